// Stand-in for the WeChat SDK (old com.tencent.mm.sdk packages) WXWebpageObject: only what this app calls.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
