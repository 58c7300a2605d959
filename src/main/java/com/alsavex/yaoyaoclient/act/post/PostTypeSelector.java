/*
 * Shows a small chooser for the three task kinds. Each button stores its type in F.TASK_TYPE (buy
 * 1, post 4, do 3) before opening HelpToBuy, which reads that value in init and when sending the
 * task. The chooser then closes itself, and cancel only closes it. The value must be set before
 * HelpToBuy starts, because its onCreate reads it at once.
 */
package com.alsavex.yaoyaoclient.act.post;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alsavex.yaoyaoclient.F;
import com.alsavex.yaoyaoclient.R;
import com.alsavex.yaoyaoclient.utils.IntentUtil;

/**
 * 
 * 帮我送、帮我买、帮我办选择
 * 
 */
public class PostTypeSelector extends Activity implements View.OnClickListener {
	private Button help_to_post;
	private Button help_to_buy;
	private Button help_to_do;
	private Button cancel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.post_type_selector_layout);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the window fills the width and wraps its
		// content height.
		getWindow().setLayout(-1, -2);
		this.initView();
		this.initListener();

	}
	private void initView() {
		this.help_to_buy = ((Button) findViewById(R.id.help_to_buy));
		this.help_to_post = ((Button) findViewById(R.id.help_to_post));
		this.help_to_do = ((Button) findViewById(R.id.help_to_do));
		this.cancel = ((Button) findViewById(R.id.cancel));

	}
	private void initListener() {
		this.help_to_buy.setOnClickListener(this);
		this.help_to_post.setOnClickListener(this);
		this.help_to_do.setOnClickListener(this);
		this.cancel.setOnClickListener(this);

	}
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			finish();
			break;
		case R.id.help_to_buy:
			F.TASK_TYPE = 1;
			IntentUtil.go(this, HelpToBuy.class);
			finish();
			break;
		case R.id.help_to_post:
			F.TASK_TYPE = 4;
			IntentUtil.go(this, HelpToBuy.class);
			finish();
			break;
		case R.id.help_to_do:
			F.TASK_TYPE = 3;
			IntentUtil.go(this, HelpToBuy.class);
			finish();
			break;
		default:
			break;

		}
	}

}
