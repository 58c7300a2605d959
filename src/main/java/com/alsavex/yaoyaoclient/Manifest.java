/*
 * Constant permission names: a custom JPush message permission and the Android APN-settings
 * permission.
 */
package com.alsavex.yaoyaoclient;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="permission.JPUSH_MESSAGE";
        public static final java.lang.String WRITE_APN_SETTINGS="android.permission.WRITE_APN_SETTINGS";
    }
}
