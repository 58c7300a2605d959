/*
 * Shows framework error messages as a native AlertDialog, not through this Dialog itself. setMsg
 * builds and shows the alert. The alert swallows every key, and the action of its one button
 * depends on the error code. The overridden show, dismiss and toLogin have empty bodies, so this
 * Dialog subclass never appears on screen by itself.
 */
package com.alsavex.yaoyaoclient.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.mdx.mobile.InitConfig;
import com.mdx.mobile.dialogs.MsgDialog;
import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;

public class ErrorDialog extends Dialog implements MsgDialog{

	private Context context;

	private AlertDialog.Builder builder;

	public ErrorDialog(Context context) {
		super(context, R.style.Dialog);
		this.context = context;
		builder = new AlertDialog.Builder(this.context);
		// Because back is consumed as well, the alert can only be closed through its button.
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			// 拦截所有按键
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				 return true;
			}
		});
	}

	@Override
	public void dismiss() {
	}

	@Override
	public void toLogin() {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void setMsg(final InitConfig.ErrMsg msg) {
		// Every call reuses the same builder, so the title, message and button are set again
		// before each new alert is shown.
		if (getContext() != null) {

			builder.setTitle("提示")
					.setMessage(msg.msg)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// For code 98 nothing further happens. For 1111 the user is
									// logged out through F.logOut. Any other code calls this
									// class's empty dismiss. The alert closes on the button click
									// in every case, as AlertDialog buttons do by default.
									switch (msg.errorCode) {
									case 98:
										break;

									case 1111:
										jumpToLogin();
										break;
									default:
										dismiss();
                                        break;
                                    }
                                }

							}).show()
					.setCanceledOnTouchOutside(false);
			}
		}

	/**
	 * 跳到登录页面
	 */
	private void jumpToLogin() {
        F.logOut(context);
    }
}
