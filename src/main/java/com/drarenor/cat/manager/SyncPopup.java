/*
 * Shows a dimmed dialog while SyncManager runs a sync, turning its progress events into a progress
 * bar and one final code for the listener. startSync calls show first, which runs onCreate and
 * creates the bar and Handler the later steps use. Login mode only downloads, update mode only
 * uploads, and any other mode uploads for the first half of the bar, then downloads for the second
 * half. Results go out through the Handler.
 */
package com.drarenor.cat.manager;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.drarenor.cat.R;
import com.drarenor.cat.etc.Utils;

public class SyncPopup extends Dialog implements SyncManager.INetworkResultListener {
	ProgressBar mProgressBar;
	ISyncResultListener mISyncResultListener;
	Handler mHandler;
	String mTcode;
	int mSyncMode;
	
	public interface ISyncResultListener {
		public void onSyncRetEvent(int ret);
	}
	
	public SyncPopup(Activity act){
		super(act, android.R.style.Theme_Translucent_NoTitleBar);
	}

	public static final int VMemberSyncView_Mode_Update = 1;
	public static final int VMemberSyncView_Mode_Login = 2;
	public static final int VMemberSyncView_Mode_VMember = 3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();  
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;  
        lpWindow.dimAmount = 0.8f;  
        getWindow().setAttributes(lpWindow);

		setContentView(R.layout.sync_popup);

		mProgressBar = (ProgressBar) findViewById(R.id.progress_horizontal);
		mHandler = new Handler();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			// Consuming the back key keeps the user from closing the dialog mid-sync.
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void startSync(String tcode , int syncMode, ISyncResultListener lis){
		show();
		mISyncResultListener = lis;
		mTcode = tcode;
		mProgressBar.setProgress(0);
		mSyncMode = syncMode;
		if (Utils.isNetworkAvailable(getContext())) {
			if (mSyncMode == VMemberSyncView_Mode_Login ) {
				SyncManager.getInstant().was_getSyncData(this, mTcode, 1);
			} else {
				SyncManager.getInstant().was_uploadData(this, mTcode);
			}	
		} else {
			sendResult(VMemberSyncView_Ret_Err_net);
		}
	}
	
	public static final int VMemberSyncView_Ret_OK = 0;
	public static final int VMemberSyncView_Ret_Err = 1;
	public static final int VMemberSyncView_Ret_Err_net = 2;
	
	
	/**
	 * Posting lets callbacks from another thread update the bar on the thread that ran onCreate.
	 */
	private void setProgressValue(final int value){
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				mProgressBar.setProgress(value);
			}
		});
	}
	
	private void sendResult(final int ret){
		try {
			if (mISyncResultListener !=null){
				mHandler.post(new Runnable() {
					
					@Override
					public void run() {
						try {
							mISyncResultListener.onSyncRetEvent(ret);
						} catch (Exception e) {
							e.printStackTrace();
							cancel();
						}
					}
				});
			}
			
			// Cancels right away, before the posted listener call runs.
			cancel();
		} catch (Exception e) {
			e.printStackTrace();
			cancel();
		}
	}

	@Override
	public void onUserEvent(int type, int ret, int per, Object etc) {
		if (type == DefineEvent.USER_EVENT_UPLOAD_DATA) {
			if (ret == DefineEvent.SYNC_OK) {

				// continue
				if (mSyncMode == VMemberSyncView_Mode_Update) {
					setProgressValue(per);
				} else {
					// In combined mode the upload fills 0 to 50: per 60 shows 30.
					setProgressValue(per/2);
				}
				
			} else if (ret == DefineEvent.SYNC_END) {
				if (mSyncMode == VMemberSyncView_Mode_Update) {
					sendResult(VMemberSyncView_Ret_OK);
				} else {
					// Combined mode switches to the download at 50 percent, and only while a
					// network is still available.
					setProgressValue(50);
					if (Utils.isNetworkAvailable(getContext())) {
						if (mSyncMode != VMemberSyncView_Mode_Login ) {
							SyncManager.getInstant().was_getSyncData(this,
									mTcode, -7);
						}
					} else {
						sendResult(VMemberSyncView_Ret_Err_net);
					}
					

				}
			} else {
				// Any result other than SYNC_OK or SYNC_END, such as a negative error code, ends
				// with Ret_Err.
				sendResult(VMemberSyncView_Ret_Err);
			}
		} else if (type == DefineEvent.USER_EVENT_SYNC_DATA) {
			if (ret == DefineEvent.SYNC_OK) {
				if ( mSyncMode == VMemberSyncView_Mode_Login ) {
					setProgressValue(per);
				} else{
					// Combined mode maps the download into 50 to 100: per 40 shows 70.
					setProgressValue(per/2 + 50);
				}				
			} else if (ret == DefineEvent.SYNC_END) {
				setProgressValue(100);
				sendResult(VMemberSyncView_Ret_OK);
			} else {
				sendResult(VMemberSyncView_Ret_Err);
			}
		}
	}
}
