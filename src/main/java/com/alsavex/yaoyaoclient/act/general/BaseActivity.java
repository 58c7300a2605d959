package com.alsavex.yaoyaoclient.act.general;

import android.app.Activity;

/**
 * 
 * Activity基类
 * 
 */
public class BaseActivity extends Activity {

}
