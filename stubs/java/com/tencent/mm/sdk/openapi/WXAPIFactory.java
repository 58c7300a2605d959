// Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages) WXAPIFactory: only what this app calls.
// There is no WeChat here: every request sent through any IWXAPI is recorded in SENT and accepted.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> SENT = new ArrayList<>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				return true;
			}
		};
	}
}
