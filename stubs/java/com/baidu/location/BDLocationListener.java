// Stand-in for the Baidu location SDK BDLocationListener: only what this app calls.
package com.baidu.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);
}
