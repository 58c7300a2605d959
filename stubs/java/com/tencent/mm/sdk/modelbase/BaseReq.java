// Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages) BaseReq: only what this app calls.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
