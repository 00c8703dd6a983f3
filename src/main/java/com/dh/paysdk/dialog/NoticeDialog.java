/*
 * Shows a two-button notice using resources that ResourceHelper finds by name. The constructor
 * sets the style and layout, so the title, message and button setters find their views in that
 * layout and can run before show.
 */
package com.dh.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dh.common.ResourceHelper;

/**
 * Notice with a title, a message and two buttons
 */
public class NoticeDialog {
	private final Activity activity;
	private final Dialog dialog;

	public NoticeDialog(Activity activity, boolean cancelable) {
		this.activity = activity;
		// If the style name is not found, its id is 0 and Dialog falls back to the default dialog
		// theme.
		dialog = new Dialog(activity, ResourceHelper.getStyleRes("dh_pay_DialogNotice", activity));
		dialog.setContentView(ResourceHelper.getLayoutRes("dh_pay_dialog_notice_two_layout", activity));
		dialog.setCancelable(cancelable);
	}

	private View view(String idName) {
		// Each lookup goes through getIdentifier again. Every named view must exist in the layout,
		// or the cast and setText fail on null.
		return dialog.findViewById(ResourceHelper.getIdRes(idName, activity));
	}

	public void setNoticeTitle(String title) {
		((TextView) view("dialog_twobtn_title")).setText(title);
	}

	public void setNoticeMessage(String message) {
		((TextView) view("dialog_twobtn_content")).setText(message);
	}

	public void setNegativeButton(String text, View.OnClickListener listener) {
		// The first button slot, dialog_btn01, is the negative one; dialog_btn02 is the positive
		// one.
		setButton("dialog_btn01", text, listener);
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		setButton("dialog_btn02", text, listener);
	}

	private void setButton(String idName, String text, View.OnClickListener listener) {
		Button button = (Button) view(idName);
		button.setText(text);
		button.setOnClickListener(listener);
	}

	public void show() {
		dialog.show();
	}

	public void closeDialog() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
