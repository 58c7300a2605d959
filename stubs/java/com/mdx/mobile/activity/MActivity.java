// Stand-in for the com.mdx.mobile framework's MActivity: only what this app calls.
// loadData does not reach the maker's protobuf server (not rebuilt): every request is answered
// asynchronously on the main thread with Son.NO_SERVER and build null.
package com.mdx.mobile.activity;

import android.app.Activity;
import android.os.Bundle;

import com.mdx.mobile.manage.MHandler;
import com.mdx.mobile.manage.Updateone;
import com.mdx.mobile.server.Son;

public abstract class MActivity extends Activity implements MHandler.Owner {

	/** This activity's handler: what setId registers in Frame.HANDLES. */
	protected MHandler handler;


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

	/** Each request is answered later, on the main thread, in disposeMessage. */
	public void loadData(Updateone... reqs) {
		for (final Updateone u : reqs) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					try {
						disposeMessage(new Son(u.method, Son.NO_SERVER));
					} catch (Exception e) {
					}
				}
			});
		}
	}

	public void disposeMessage(Son son) throws Exception {
	}

	/**
	 * Teardown hook, called once after the handler is unregistered. Public because it overrides
	 * the (hidden, empty) public Context.destroy() of android-all.
	 */
	@Override
	public void destroy() {
	}

	/**
	 * Unregisters and calls destroy() only when the activity is really going away: a subclass
	 * may call super.onDestroy() from onStop and still expect its messages.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if ((isFinishing() || isDestroyed()) && handler.release())
			destroy();
	}
}
