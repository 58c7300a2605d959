// Stand-in for the com.mdx.mobile framework's Frame (static registry and helpers): only what this app calls.
package com.mdx.mobile;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.mdx.mobile.manage.MHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Frame {

	/** Handlers of live activities, by the id given to setId. */
	public static final Handles HANDLES = new Handles();

	public static final Cache ImageCache = new Cache();

	public static final InitConfig INITCONFIG = new InitConfig();

	/** Everything above is built statically, so there is nothing left to set up. */
	public static void init(Context context) {
	}

	public static AppInfo getApp(Context context, String packageName) throws PackageManager.NameNotFoundException {
		return new AppInfo(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
	}

	public static String getDeviceid(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/** Opens the package installer on the APK file. */
	public static void install(Context context, String apkPath) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

	public static class AppInfo {
		private final String versionName;

		AppInfo(String versionName) {
			this.versionName = versionName;
		}

		public String getVersionName() {
			return versionName;
		}
	}

	/** Thread-safe: Timer threads look handlers up. */
	public static class Handles {
		private final Map<String, List<MHandler>> map = new HashMap<String, List<MHandler>>();

		/** The handlers registered under id, oldest first, or null when there are none. */
		public synchronized List<MHandler> get(String id) {
			List<MHandler> l = map.get(id);
			return l == null || l.isEmpty() ? null : new ArrayList<MHandler>(l);
		}

		public synchronized void add(String id, MHandler h) {
			List<MHandler> l = map.get(id);
			if (l == null)
				map.put(id, l = new ArrayList<MHandler>());
			if (!l.contains(h))
				l.add(h);
		}

		public synchronized void remove(MHandler h) {
			for (List<MHandler> l : map.values())
				l.remove(h);
		}

		/** Finishes every registered activity (on the main thread). */
		public void closeAll() {
			List<MHandler> all = new ArrayList<MHandler>();
			synchronized (this) {
				for (List<MHandler> l : map.values())
					for (MHandler h : l)
						if (!all.contains(h))
							all.add(h);
			}
			for (MHandler h : all)
				h.finishOwner();
		}
	}

	public static class Cache {
		/** Clears Universal Image Loader's memory cache when it has been set up. */
		public void clean() {
			if (ImageLoader.getInstance().isInited())
				ImageLoader.getInstance().clearMemoryCache();
		}
	}
}
