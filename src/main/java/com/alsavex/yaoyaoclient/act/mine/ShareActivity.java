/*
 * Screen with two buttons that share one fixed link, title and app_code thumbnail through the
 * WeChat SDK, one to a chat and one to the timeline. onCreate creates and registers the IWXAPI
 * instance that weChatShare later uses to send the request, so sharing relies on onCreate having
 * run first.
 */
package com.alsavex.yaoyaoclient.act.mine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.utils.Util;
import com.alsavex.yaoyaoclient.widget.GeneralHeadWidget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareActivity extends Activity {
	
	/**
	 * Link and title shared by both buttons; the description is always passed as empty.
	 */
	private static final String url = "www.sharedemo.example/shareapp/download.htm";
	private static final String title = "要办事，找人人跑腿呀。新用户有10元红包哦：）";
	/**
	 * Created and registered in onCreate before any button can be tapped.
	 */
	private IWXAPI api;
	
	@ViewInject(R.id.ghw_head) private GeneralHeadWidget ghw_head; 
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_activity);
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this,
				"YOUR_WECHAT_APP_ID", false);
		api.registerApp("YOUR_WECHAT_APP_ID");
		ghw_head.showBackButtonAndTitle("返回", true, "分享应用", this);
	}
	
	@OnClick({R.id.btn_share_to_friend, R.id.btn_share_to_timeline})
    public void _onClick(View sender) {
            
            switch (sender.getId()) {
                    case R.id.btn_share_to_friend:
                            weChatShare(url, title, "", R.drawable.app_code, false);
                            break;
                    case R.id.btn_share_to_timeline:
                        weChatShare(url, title, "", R.drawable.app_code, true);
                            break;
                    default:
                            break;
            }
    }
	
	private void weChatShare(String url, String title, String description, int bitmapID, boolean isTimeline){
		// 微信 webpge 类型
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url; // 微信分享的  web 地址 
        
        // 自定义分享内容
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = description;
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), bitmapID);
        // The drawable is decoded to a Bitmap and sent as bytes, since the message carries its
        // thumbnail as raw data.
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        
        // 创建 webpage 类型的  Request 
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // isTimeline picks the scene: true posts to the timeline, false sends to a chat.
        req.scene = isTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        
        // 向微信发送请求 
        api.sendReq(req);
	        
	}
	
	 /**
	  * Makes a per-request tag from the type and the current milliseconds, for example "webpage"
	  * and 1234 give "webpage1234"; a null type gives just "1234".
	  */
	 private String buildTransaction(final String type) {
         return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
 }

}
