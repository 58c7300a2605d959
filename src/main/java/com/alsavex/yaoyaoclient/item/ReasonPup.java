/*
 * Wraps a full-screen PopupWindow whose content is a CancleResonWidget built for a given Task. The
 * popup is created in the constructor, so showAtBottom, dismiss and isShowing can be called
 * straight away.
 */
package com.alsavex.yaoyaoclient.item;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.alsavex.yaoyaoclient.bean.Task;

public class ReasonPup {

	private Context _context;
	private Task _task; 
	private PopupWindow popupWindow;
	
	public ReasonPup(Context context,Task task){
		_context=context;
		_task=task;
		init();
	}
	
	private void init(){
		// The widget receives this wrapper along with the task.
		popupWindow=new PopupWindow(new CancleResonWidget(_context,this,_task), LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		// Focusable so the popup takes key and text input; ADJUST_RESIZE makes the window resize
		// when the soft keyboard opens.
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	public void showAtBottom(View parent){
		popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
	}
	
	public void dismiss(){
		// Dismissing only while showing makes repeated calls harmless.
		if(popupWindow.isShowing()){
			popupWindow.dismiss();
		}
	}
	
	public boolean isShowing(){
		return popupWindow.isShowing();
	}
	
}
