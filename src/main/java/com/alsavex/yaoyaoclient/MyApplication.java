/*
 * Application subclass that sets up process-wide services once at start-up: F's static state, the
 * Frame library, the device id, the image loader, JPush and the WeChat API. It also keeps the
 * application context in app_context and in F.CONTEXT for code that has no Activity at hand.
 */
package com.alsavex.yaoyaoclient;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.mdx.mobile.Frame;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.utils.Log;

public class MyApplication extends Application{
    public static Context app_context;
	/**
	 * One layout-params object per application, shared by every caller of getWindowParams.
	 */
	private WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
	public LocationClient mLocationClient;
	private MyLocationListener mMyLocationListener;
	private IWXAPI api;
	public WindowManager.LayoutParams getWindowParams() {
		return windowParams;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		// F.init runs first and fills F.deviceId, F.version and the values from the properties
		// asset.
		F.init(getApplicationContext());
		Frame.init(getApplicationContext());
		F.CONTEXT = getApplicationContext();
	    app_context = getApplicationContext();

        //获取IMEI号
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // F.DEVICEID is separate from F.deviceId set in F.init. A null or empty IMEI is replaced
        // by the device's own id, and only when that is missing too by a fixed non-empty value.
        F.DEVICEID = tm.getDeviceId();
        if (TextUtils.isEmpty(F.DEVICEID)) {
            F.DEVICEID = Frame.getDeviceid(getApplicationContext());
        }

        if (F.DEVICEID == null || F.DEVICEID.length() == 0) {
            F.DEVICEID = "000000000000000";
        }

		initImageLoader(getApplicationContext());
 		JPushInterface.init(this);
 		JPushInterface.setDebugMode(false);
        Log.LOG = true;
        
        // The WeChat API object is created and then registered under the same id string.
        api = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID",false);
		api.registerApp("WECHAT_APP_ID");
	}

	/**
	 * Uses an 8 MiB disk cache (8 * 1024 * 1024 = 8,388,608 bytes), MD5 file names, a weak memory
	 * cache and thread priority NORM_PRIORITY - 2 = 3. Only one size per image is kept in memory.
	 * LIFO order loads the newest requests first.
	 */
	public static void initImageLoader(Context context) {
		final ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(8 * 1024 * 1024)
                .tasksProcessingOrder(QueueProcessingType.LIFO);
		ImageLoader.getInstance().init(builder.build());
	}
	/**
	 * Each fix overwrites F.location, so only the latest location is kept.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			F.location = location;
		}


	}

}
