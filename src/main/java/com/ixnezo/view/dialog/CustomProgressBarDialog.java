/*
 * A dialog whose content is the custom progress layout, inflated and set by either constructor;
 * the context-only constructor uses the ProgressDialog style.
 */
package com.ixnezo.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galmevo.airplug.R;

public class CustomProgressBarDialog extends Dialog {

    private View viewGroup;

	//给用户提供了两种构建方式，一个只指定上下文，一个自定义style
	public CustomProgressBarDialog(Context context) {
		super(context, R.style.ProgressDialog);
		initDialog();
	}
	public CustomProgressBarDialog(Context context, int theme) {
		super(context, theme);
		initDialog();
	}

	@SuppressLint("InflateParams")
	private void initDialog(){
		viewGroup = this.getLayoutInflater().inflate(R.layout.custom_progressbar, null);
		this.setContentView(viewGroup);
	}

	public void setMsg(String msg){
		// A null message leaves the current text as it is; the label is looked up in the inflated
		// view on each call.
		if(msg != null){
			TextView tv = (TextView) viewGroup.findViewById(R.id.tv_progress_msg);
			tv.setText(msg);
		}
	}
}
