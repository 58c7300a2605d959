// Stand-in for the AMap search SDK 2.x PoiSearch: only what this app calls. Searches the offline
// PlaceTable (keyword in title or snippet, within the bound, nearest first, paged) and answers
// onPoiSearched(result, 0) on the main thread.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PlaceTable;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Objects;

public class PoiSearch {
	public interface OnPoiSearchListener {
		void onPoiSearched(PoiResult result, int rCode);

		void onPoiItemDetailSearched(PoiItemDetail detail, int rCode);
	}

	public static class Query {
		private final String keyword;
		private final String category;
		private final String city;
		private int pageSize = 20;
		private int pageNum = 0;

		public Query(String keyword, String category, String city) {
			this.keyword = keyword;
			this.category = category;
			this.city = city;
		}

		public void setPageSize(int pageSize) {
			this.pageSize = pageSize;
		}

		public void setPageNum(int pageNum) {
			this.pageNum = pageNum;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof Query))
				return false;
			Query q = (Query) o;
			return Objects.equals(keyword, q.keyword) && Objects.equals(category, q.category)
					&& Objects.equals(city, q.city) && pageSize == q.pageSize && pageNum == q.pageNum;
		}

		@Override
		public int hashCode() {
			return Objects.hash(keyword, category, city, pageSize, pageNum);
		}
	}

	public static class SearchBound {
		private final LatLonPoint center;
		private final int range;

		public SearchBound(LatLonPoint center, int radiusInMeters) {
			this.center = center;
			this.range = radiusInMeters;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Query query;
	private SearchBound bound;
	private OnPoiSearchListener listener;

	public PoiSearch(Context context, Query query) {
		this.query = query;
	}

	public void setBound(SearchBound bound) {
		this.bound = bound;
	}

	public void setOnPoiSearchListener(OnPoiSearchListener listener) {
		this.listener = listener;
	}

	/**
	 * Only the keyword filters hits in this stub; the Query's category and city are never read,
	 * while AMap's search uses them to narrow the results.
	 */
	public void searchPOIAsyn() {
		final SearchBound b = bound;
		String kw = query.keyword == null ? "" : query.keyword;
		ArrayList<PoiItem> hits = new ArrayList<>();
		for (PoiItem p : PlaceTable.all()) {
			if (!p.getTitle().contains(kw) && !p.getSnippet().contains(kw))
				continue;
			if (b != null && PlaceTable.distance(b.center, p.getLatLonPoint()) > b.range)
				continue;
			hits.add(p);
		}
		if (b != null)
			hits.sort(Comparator.comparingDouble(p -> PlaceTable.distance(b.center, p.getLatLonPoint())));
		int from = Math.min(hits.size(), Math.max(0, query.pageNum) * query.pageSize);
		int to = Math.min(hits.size(), from + query.pageSize);
		final PoiResult result = new PoiResult(query, new ArrayList<>(hits.subList(from, to)));
		handler.post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onPoiSearched(result, 0);
			}
		});
	}
}
