// Stand-in for the xUtils 2 (com.lidroid.xutils) library: only what this app calls.
package com.lidroid.xutils.view;

/** Kind of resource for @ResInject; the app uses only String. */
public enum ResType {
	String
}
