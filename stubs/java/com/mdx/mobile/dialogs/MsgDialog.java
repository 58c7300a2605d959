// Stand-in for the com.mdx.mobile framework's MsgDialog: only what this app calls.
package com.mdx.mobile.dialogs;

import com.mdx.mobile.InitConfig;

/** A dialog that shows a server error. */
public interface MsgDialog {

	void setMsg(InitConfig.ErrMsg msg);

	void toLogin();

	void show();

	void dismiss();
}
