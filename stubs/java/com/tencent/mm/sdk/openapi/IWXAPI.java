// Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages) IWXAPI: only what this app calls.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
