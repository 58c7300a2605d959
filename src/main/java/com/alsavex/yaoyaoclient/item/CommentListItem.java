/*
 * Displays one comment row: a masked commenter phone number, the time, the text and a star rating.
 * setData fills the injected views from a Comment, hides part of the phone number and treats a
 * missing score as zero.
 */
package com.alsavex.yaoyaoclient.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.bean.Comment;

/**
 * 评论item;
 */
@SuppressLint("NewApi")
public class CommentListItem extends LinearLayout {


	@ViewInject(R.id.tv_comment_person)
	private TextView tv_comment_person;

	@ViewInject(R.id.tv_comment_time)
	private TextView tv_comment_time;

	@ViewInject(R.id.tv_comment)
	private TextView tv_comment;

	@ViewInject(R.id.rating_bar)
	private RatingBar rating_bar;

	public CommentListItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CommentListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CommentListItem(Context context) {
		super(context);
		init();
	}



	public void setData(Comment comment){
		if(comment.getPhone_mob()!=null&&comment.getPhone_mob().length()>0){
			// Keeps the first two characters and everything from index 6 on. For example,
			// 13800001111 becomes 13****01111. A null or empty number leaves the earlier text in
			// place.
			tv_comment_person.setText(comment.getPhone_mob().substring(0, 2)+"****"+comment.getPhone_mob().substring(6,comment.getPhone_mob().length()));
		}
		tv_comment_time.setText(comment.getPm_time());
		tv_comment.setText(comment.getPm_comment());

		// A null or empty score is written back to the Comment as "0.0" before parsing, so
		// Float.valueOf gets a number. For example, "4.5" sets a rating of 4.5.
		if(comment.getPm_score()==null||"".equals(comment.getPm_score())){
			comment.setPm_score("0.0");
		}
		rating_bar.setRating(Float.valueOf(comment.getPm_score()));
	}




	private void init() {
		// Inflates into this view first so that the annotated fields resolve during injection.
		LayoutInflater.from(getContext()).inflate(
				R.layout.comment_list_item, this);
		ViewUtils.inject(this);
	}

}
