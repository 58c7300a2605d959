// Stand-in for the com.mdx.mobile framework's MHandler: only what this app calls.
package com.mdx.mobile.manage;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.mdx.mobile.Frame;

/** Main-thread handler of one activity: sent(what, obj) from any thread reaches its disposeMsg. */
public class MHandler extends Handler {

	/** Implemented by the activities that own an MHandler. */
	public interface Owner {
		void disposeMsg(int what, Object obj);
	}

	private final Activity activity;
	private volatile boolean released;

	/** activity must implement Owner. */
	public MHandler(Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	public void sent(int what, Object obj) {
		if (!released)
			obtainMessage(what, obj).sendToTarget();
	}

	@Override
	public void handleMessage(Message msg) {
		if (!released)
			((Owner) activity).disposeMsg(msg.what, msg.obj);
	}

	/** Registers this handler in Frame.HANDLES under id. */
	public void register(String id) {
		Frame.HANDLES.add(id, this);
	}

	/**
	 * Unregisters and drops pending and later messages, when the owner goes away. True only the
	 * first time.
	 */
	public boolean release() {
		if (released)
			return false;
		released = true;
		Frame.HANDLES.remove(this);
		removeCallbacksAndMessages(null);
		return true;
	}

	/** Finishes the owner on the main thread. */
	public void finishOwner() {
		post(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}
}
