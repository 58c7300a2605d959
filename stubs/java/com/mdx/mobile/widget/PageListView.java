// Stand-in for the com.mdx.mobile framework's PageListView: only what this app calls.
package com.mdx.mobile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.mdx.mobile.adapter.MAdapter;

import java.util.List;

/**
 * ListView that loads pages: start/reload ask for the first page at once; once the last data row
 * is shown (seen by the scroll listener, which ListView also calls after each layout) the next
 * page is asked for on a later main-thread turn. A page has come once addData runs or the rows
 * grow (an adapter that the app sets and fills itself). No header views are ever added.
 */
public class PageListView extends ListView {

	public interface PageRun {
		void run(int page);
	}

	private PageRun loader;
	private View loadView;
	private int firstPage = 1, page = 1;
	/** Bumped by start/reload, so a next-page request queued before them is dropped. */
	private int generation;
	/** Rows shown when the next page was asked for. */
	private int asked = Integer.MAX_VALUE;
	private boolean started, ended, loading, replace;

	public PageListView(Context context) {
		super(context);
		listen();
	}

	public PageListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listen();
	}

	public PageListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		listen();
	}

	private void listen() {
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int state) {
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				ListAdapter a = getListAdapter();
				int rows = a == null ? 0 : a.getCount();
				if (rows > asked)
					loading = false;
				if (!started || ended || loading || loader == null || rows == 0 || visible == 0
						|| first + visible < rows)
					return;
				loading = true;
				asked = rows;
				final int gen = generation;
				// Posted: this runs inside layout, where the caller's footer changes would not relayout.
				post(new Runnable() {
					@Override
					public void run() {
						if (gen == generation && !ended)
							loader.run(++page);
					}
				});
			}
		});
	}

	/** Sets the page loader; does not load. */
	public void setLoadData(PageRun run) {
		loader = run;
	}

	/** Resets paging and asks for firstPage at once. */
	public void start(int firstPage) {
		this.firstPage = firstPage;
		reload();
	}

	/** Resets paging and asks for the first page at once; the next addData replaces the rows. */
	public void reload() {
		generation++;
		page = firstPage;
		asked = Integer.MAX_VALUE;
		started = true;
		ended = false;
		loading = true;
		replace = true;
		if (loader != null)
			loader.run(page);
	}

	/** A page arrived: the first one after start/reload (or with no adapter) becomes the adapter, later ones are appended. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addData(MAdapter<?> adapter) {
		loading = false;
		ListAdapter cur = getListAdapter();
		if (replace || !(cur instanceof MAdapter)) {
			replace = false;
			setAdapter(adapter);
		} else {
			((MAdapter) cur).addAll((List) adapter.getList());
		}
	}

	/** An adapter set by the app pages on from here, as one from start/reload does. */
	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		if (adapter != null)
			started = true;
	}

	/** No more pages until start/reload. */
	public void endPage() {
		ended = true;
	}

	/** Attaches the load-more footer (once). */
	public void setLoadView(View v) {
		if (loadView != null)
			removeFooterView(loadView);
		loadView = v;
		if (v != null)
			addFooterView(v, null, false);
	}

	/** The adapter given to setAdapter/addData, without the footer wrapper. */
	public ListAdapter getListAdapter() {
		ListAdapter a = getAdapter();
		if (a instanceof HeaderViewListAdapter)
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		return a;
	}
}
