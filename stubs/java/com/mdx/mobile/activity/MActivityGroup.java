// Stand-in for the com.mdx.mobile framework's MActivityGroup: only what this app calls.
package com.mdx.mobile.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.widget.AMLayout;

/** Activity group that shows one child activity at a time inside an AMLayout. */
public abstract class MActivityGroup extends ActivityGroup implements MHandler.Owner {

	/** This activity's handler: what setId registers in Frame.HANDLES. */
	protected MHandler handler;

	private boolean backConsumed;
	private AMLayout container;
	private final SparseArray<Child> children = new SparseArray<Child>();
	private Child current;

	private static class Child {
		final String tag;
		final Intent intent;

		Child(String tag, Intent intent) {
			this.tag = tag;
			this.intent = intent;
		}
	}

	/** Replaces onCreate; runs before onStart. */
	protected abstract void create(Bundle savedInstanceState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new MHandler(this);
		create(savedInstanceState);
		dataLoad(null);
	}

	/** Registers this activity's handler in Frame.HANDLES under id. */
	public void setId(String id) {
		handler.register(id);
	}

	/** Gets MHandler.sent(what, obj) on the main thread. */
	@Override
	public void disposeMsg(int what, Object obj) {
	}

	/** Called once with null after create. */
	public void dataLoad(int[] types) {
	}

	/** The view that shows the current child's window. */
	public void setContentLayout(AMLayout layout) {
		container = layout;
	}

	/** Registers a child under key; it is started by setCurrent. tag is its LocalActivityManager id. */
	public void addChild(int key, String tag, Intent intent) {
		children.put(key, new Child(tag, intent));
	}

	/** Starts or brings back the child of key and shows it alone; unknown keys are ignored. */
	public void setCurrent(int key) {
		Child c = children.get(key);
		if (c == null || container == null)
			return;
		if (c == current && container.getChildCount() == 1)
			return;
		View decor = getLocalActivityManager().startActivity(c.tag, c.intent).getDecorView();
		current = c;
		container.removeAllViews();
		if (decor.getParent() != null)
			((ViewGroup) decor.getParent()).removeView(decor);
		container.addView(decor, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Group-level key hook, asked before the child sees the Back key; true = consumed. */
	public boolean onkeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN && onkeyDown(event.getKeyCode(), event)) {
				backConsumed = true;
				return true;
			}
			if (event.getAction() == KeyEvent.ACTION_UP && backConsumed) {
				backConsumed = false;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	/** Unregisters and calls destroy() only when the activity is really going away. */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((isFinishing() || isDestroyed()) && handler.release())
			destroy();
	}

	/**
	 * Teardown hook, called once after the handler is unregistered. Public because it overrides
	 * the (hidden, empty) public Context.destroy() of android-all.
	 */
	@Override
	public void destroy() {
	}
}
