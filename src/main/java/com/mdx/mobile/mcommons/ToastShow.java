/*
 * Shows toasts: the two-argument form always uses a long duration, and the three-argument form
 * takes the duration.
 */
package com.mdx.mobile.mcommons;

import android.content.Context;
import android.widget.Toast;

public class ToastShow {
	public static void Toast(Context context,String message)
	{
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
		
	}
	public static void Toast(Context context,String message,int showTime)
	{
		Toast.makeText(context, message, showTime).show();
		
	}
}
