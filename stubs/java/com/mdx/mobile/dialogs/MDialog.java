// Stand-in for the com.mdx.mobile framework's MDialog: only what this app calls.
// loadData does not reach the maker's protobuf server (not rebuilt): every request is answered
// asynchronously on the main thread with Son.NO_SERVER and build null.
package com.mdx.mobile.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.mdx.mobile.manage.Updateone;
import com.mdx.mobile.server.Son;

public abstract class MDialog extends Dialog {

	private final Handler handler = new Handler(Looper.getMainLooper());

	public MDialog(Context context, int theme) {
		super(context, theme);
	}

	/** UI-build hook, called from onCreate (replaces Dialog.create()). */
	@Override
	public abstract void create();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		create();
	}

	/** Shown while loadData runs. */
	public void showLoad() {
	}

	public void closeLoad() {
	}

	/** showLoad(), then each request is answered later, on the main thread: closeLoad() and disposeMessage. */
	public void loadData(Updateone... reqs) {
		showLoad();
		for (final Updateone u : reqs) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					closeLoad();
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
}
