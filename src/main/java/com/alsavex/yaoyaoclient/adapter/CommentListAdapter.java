/*
 * Supplies list rows for Comment items: each getView call takes the comment at that position and
 * hands it to a newly built CommentListItem.
 */
package com.alsavex.yaoyaoclient.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.adapter.MAdapter;
import com.alsavex.yaoyaoclient.bean.Comment;
import com.alsavex.yaoyaoclient.item.CommentListItem;

import java.util.List;

public class CommentListAdapter extends MAdapter<Comment> {

	private CommentListItem commentListItem;
	
	public CommentListAdapter(Context context, List<Comment> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Comment comment = this.get(position);
		
		// A new row is built on every call and convertView is never reused, so the commentListItem
		// field only holds the most recent row.
		commentListItem = new CommentListItem(getContext());
		commentListItem.setData(comment);

		return commentListItem;
	}
}
