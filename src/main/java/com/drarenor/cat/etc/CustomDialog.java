package com.drarenor.cat.etc;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenor.cat.R;

/**
 * Message dialog with an icon, a title, a message and one or two buttons. buttonType 0 shows one
 * button that only closes, 1 shows cancel (left) and confirm (right), 2 shows retry (left) and
 * cancel (right). Every button closes the dialog first and then runs its listener, if any.
 */
public class CustomDialog extends Dialog {

	/**
	 * Types other than 1 and 2, including 0, fall to the single-button branch in setLayout.
	 */
	private static final int BUTTON_TYPE_CANCEL_OK = 1;
	private static final int BUTTON_TYPE_RETRY_CANCEL = 2;

	private ImageView img_icon;
	private TextView tv_title;
	private TextView tv_content;
	private Button bt_left;
	private Button bt_right;

	private int icon;
	private String title;
	private String message;
	private int buttonType;
	private View.OnClickListener leftListener;
	private View.OnClickListener rightListener;

	public CustomDialog(Context context, int icon, String title, String message, int buttonType,
			View.OnClickListener leftListener, View.OnClickListener rightListener) {
		// The translucent, title-less theme lets the dim set in onCreate show around the layout.
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		this.icon = icon;
		this.title = title;
		this.message = message;
		this.buttonType = buttonType;
		this.leftListener = leftListener;
		this.rightListener = rightListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The window attributes are set before setContentView, and only the dim flag and its 0.8
		// amount are given.
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		lpWindow.dimAmount = 0.8f;
		getWindow().setAttributes(lpWindow);

		setContentView(R.layout.custom_dialog);

		setLayout();
	}

	private void setLayout() {

		// All five ids must be in custom_dialog; a missing one leaves a null that the calls below
		// dereference.
		img_icon = (ImageView)findViewById(R.id.img_icon);
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_content = (TextView)findViewById(R.id.tv_content);
		bt_left = (Button)findViewById(R.id.bt_left);
		bt_right = (Button)findViewById(R.id.bt_right);

		// 0 means no icon; n picks popup_icon0n (the callers pass 1, 4 and 5).
		int iconRes = getIconResource(icon);
		if(iconRes == 0) {
			img_icon.setVisibility(View.GONE);
		} else {
			img_icon.setImageResource(iconRes);
			img_icon.setVisibility(View.VISIBLE);
		}

		tv_title.setText(title);
		tv_content.setText(message);

		// The layout is shared by all types, so the button texts are set here.
		if(buttonType == BUTTON_TYPE_CANCEL_OK) {
			bt_left.setText("취소");
			bt_right.setText("확인");
		}

		else if(buttonType == BUTTON_TYPE_RETRY_CANCEL) {
			bt_left.setText("재시도");
			bt_right.setText("취소");
		}

		else {
			bt_left.setVisibility(View.GONE);
			bt_right.setText("확인");
		}

		bt_left.setOnClickListener(customDialogClickListener);
		bt_right.setOnClickListener(customDialogClickListener);
	}

	/**
	 * Any number but 1, 4 or 5 gives 0, which hides the icon.
	 */
	private int getIconResource(int icon) {
		switch(icon) {
		case 1:
			return R.drawable.popup_icon01;
		case 4:
			return R.drawable.popup_icon04;
		case 5:
			return R.drawable.popup_icon05;
		}
		return 0;
	}

	View.OnClickListener customDialogClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The dialog is closed before the listener runs, so it is gone even when the listener
			// throws or shows another dialog.
			dismiss();

			// A null listener still leaves the button closing the dialog.
			if(v == bt_left && leftListener != null) {
				leftListener.onClick(v);
			}

			else if(v == bt_right && rightListener != null) {
				rightListener.onClick(v);
			}
		}
	};
}
