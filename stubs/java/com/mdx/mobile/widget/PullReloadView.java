// Stand-in for the com.mdx.mobile framework's PullReloadView: only what this app calls.
package com.mdx.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh around one scrollable child (list or ScrollView). A downward drag that starts
 * while the child is at its top is taken from the child; when the finger lifts after at least
 * THRESHOLD px, onRefresh() runs (main thread, inside the touch dispatch). The child is shifted
 * down while pulling and the container draws its own one-line header above it.
 */
public class PullReloadView extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** Pull distance (px of finger travel) needed to refresh. */
	public static final int THRESHOLD = 60;

	private OnRefreshListener listener;
	private final int slop;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float startY, pull;
	private boolean pulling, refreshing;

	public PullReloadView(Context context) {
		this(context, null);
	}

	public PullReloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		slop = ViewConfiguration.get(context).getScaledTouchSlop();
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(14 * getResources().getDisplayMetrics().density);
		setWillNotDraw(false);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	/** Hides the refresh header; nothing to do when idle. */
	public void refreshComplete() {
		if (refreshing) {
			refreshing = false;
			shift(0);
		}
	}

	public void onRefreshComplete() {
		refreshComplete();
	}

	private boolean childAtTop() {
		for (int i = 0; i < getChildCount(); i++)
			if (getChildAt(i).canScrollVertically(-1))
				return false;
		return true;
	}

	/** Starts pulling once the finger has gone down a little with the child at its top. */
	private void track(MotionEvent ev) {
		float dy = ev.getY() - startY;
		if (!pulling && dy > slop / 2f && childAtTop())
			pulling = true;
		if (pulling) {
			pull = Math.max(0, dy);
			shift(pull / 2);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = false;
			pull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			track(ev);
			break;
		}
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			pulling = false;
			pull = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			track(ev);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			boolean fire = pulling && pull >= THRESHOLD && ev.getActionMasked() == MotionEvent.ACTION_UP;
			pulling = false;
			pull = 0;
			refreshing = fire;
			shift(fire ? THRESHOLD / 2f : 0);
			if (fire && listener != null)
				listener.onRefresh();
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private void shift(float y) {
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).setTranslationY(y);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View c = getChildCount() > 0 ? getChildAt(0) : null;
		float top = c == null ? 0 : c.getTranslationY();
		if (top <= 0)
			return;
		String text = refreshing ? "正在刷新..." : pull >= THRESHOLD ? "松开刷新" : "下拉刷新";
		canvas.drawText(text, getWidth() / 2f, top / 2 + paint.getTextSize() / 3, paint);
	}
}
