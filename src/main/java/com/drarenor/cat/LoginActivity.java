/*
 * Logs a user in: a non-empty id and password go to SyncManager, and the result comes back through
 * onUserEvent. On success the returned code is saved, the member table is reset if the id changed,
 * a trace is sent and a sync popup runs. syncResultListener then opens the main screen only when
 * teacher info is present. A network failure falls back to the saved code in offline mode. Saved
 * user info fills in the id and the auto-login box, and Back asks for confirmation before syncing
 * and exiting.
 */
package com.drarenor.cat;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.cat.data.DialogMsg;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.DefineEvent;
import com.drarenor.cat.manager.SyncManager;
import com.drarenor.cat.manager.SyncPopup;

public class LoginActivity extends ObjectActivity implements SyncManager.INetworkResultListener{
	
	public static final String SAVED_TCODE = "saved_tcode";
	private EditText login_id_text;
	private EditText login_pass_text;
	private Button  login_ok_bt;
	private TextView ver_text;
	private Handler mHandler= new Handler();
	/**
	 * Only the checkbox listener sets this; onCreate checks the box after setListener has run, so
	 * a saved "Y" also sets it to true.
	 */
	private boolean isAutoLogin;
	private CheckBox login_save_check;
	private String tcode;
	private Toast toast;
	/**
	 * Id taken from the saved user info; it is compared after login to detect a different user.
	 */
	String oldId_str = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		setLayout();
		setListener();
		toast   = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_LONG);
		
		String userInfo = Utils.getUserInfo(getApplicationContext());
		
		// Saved info is "flag#id"; the flag and the id restore the checkbox and the id field.
		if(!userInfo.equals("")) {
			String[] info = userInfo.split("#");
			String isAuto = info[0];
			String id = info[1];
			login_id_text.setText(id);
			oldId_str = id;
			
			if(isAuto.equals("Y")) {
				login_save_check.setChecked(true);
			}
		}
	}
	
	
	public void setLayout() {
		
		login_id_text   = (EditText) findViewById(R.id.login_id_text);
		login_pass_text = (EditText) findViewById(R.id.login_pass_text);
		login_ok_bt     = (Button)  findViewById(R.id.login_ok_bt);
		login_save_check = (CheckBox) findViewById(R.id.login_save_check);
		ver_text = (TextView) findViewById(R.id.ver_text);
		String testVersion = "";

		if(ActivityManager.isDebugging) {
			// Debug builds show "_D" after the version.
			testVersion = "_D";
		}
		
		PackageManager pManager = getPackageManager();
		
		String version = "";
		PackageInfo pInfo;
		// If the package lookup fails, the version text keeps its layout value.
		try {
			pInfo = pManager.getPackageInfo(getPackageName(), 0);
			version = pInfo.versionName;
			
			ver_text.setText("Ver "+version+testVersion);
		} catch (Exception e) {
		}
	}
	
	public void setListener() {
		login_ok_bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both fields are trimmed; an empty one shows a toast and sends nothing.
				String id = login_id_text.getText().toString().trim();
				if(id.length() == 0) {
					showToast(DialogMsg.DIA_MSG_LOGIN_ID_ERR);
					return;
				}
				
				String pw = login_pass_text.getText().toString().trim();
				if(pw.length() == 0) {
					showToast(DialogMsg.DIA_MSG_LOGIN_PW_ERR);
					return;
				}
				
				SyncManager.getInstant().was_login(LoginActivity.this, id, pw);
			}
		});
		
		login_save_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAutoLogin = isChecked;
			}
		});
	}

	public void showToast(String msg) {
		toast.setText(msg);
		toast.show();
	}



	public void goMainActivity() {
		// E.g. with the box checked and id abc this gives "Y#abc", which onCreate and the intro
		// screen read back.
		String userInfo = (isAutoLogin ? "Y" : "N")
				 + "#" + login_id_text.getText();
		 Utils.putUserInfo(getApplicationContext(), userInfo);
		 
		 actManager.changeActivity(this, ActivityManager.MAIN_ACTIVITY);
	}
	
	@Override
	public void onUserEvent(int type, int ret, int per, Object etc) {
		if (type == DefineEvent.USER_EVENT_LOGIN) {
			if(ret == DefineEvent.SYNC_OK) { // 성공
				ActivityManager.isOffLine = false;
				// On success, etc carries the teacher code string.
				tcode = (String) etc;
				
				Utils.putTCode(getApplicationContext(), tcode);
				
				Utils.logD("OLD", oldId_str);
				Utils.logD("NEW", login_id_text.getText().toString());
				
				// Differences in case alone count as the same id, so the members are kept.
				if(!oldId_str.equalsIgnoreCase(login_id_text.getText().toString())) {
					CatManager.getInstant().resetMemberTable();
				}

				SyncManager.getInstant().was_insertTeacherTrace("1", tcode);
				// The popup is built on the main thread, where the handler was created.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						SyncPopup sypopup = new SyncPopup(LoginActivity.this);
						sypopup.startSync(tcode, 2, syncResultListener);
					}
				});
				
			} else if (ret == DefineEvent.SYNC_ERROR_LOGIN_FAIL) { // 아이디/비밀번호 불일치
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						showToast(DialogMsg.DIA_MSG_LOGIN_NOT_MATCH_ERR);
					}
				});
			} else { // 장애 발생
				// Any failure other than a mismatch switches to offline mode: it syncs with the
				// saved code when there is one, and otherwise only shows a dialog.
				ActivityManager.isOffLine = true;
				tcode = Utils.getTCode(getApplicationContext());
				if(tcode.equals("")) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							new CustomDialog(
									  LoginActivity.this,
									  0, 
									  "확인", 
									  "네트워크 연결상태가 좋지 않습니다.",
									  0, 
									  null, 
									  null
									  ).show();
						}
					});
				} else {	
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							SyncPopup sypopup = new SyncPopup(LoginActivity.this);
							sypopup.startSync(tcode, 2, syncResultListener);
						}
					});
				}
			} 
		}
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true for every key, so none get default handling; Back opens the exit dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			 new CustomDialog(
					  LoginActivity.this,
					  5, 
					  "알림", 
					  DialogMsg.DIA_MSG_FINISH,
					  1, 
					  null, 
					  new View.OnClickListener(){
				     		@Override
				     		public void onClick(View v) {
				     			// Online, a sync with the saved code runs first and the app exits
				     			// whatever its result.
				     			if(Utils.isNetworkAvailable(getApplicationContext())) {
				     				tcode = Utils.getTCode(getApplicationContext());
				     				mHandler.post(new Runnable() {
										@Override
										public void run() {
											
											SyncPopup sypopup = new SyncPopup(LoginActivity.this);
											sypopup.startSync(tcode, 1 , new SyncPopup.ISyncResultListener() {
												@Override
												public void onSyncRetEvent(int ret) {
									     			actManager.exitApp(LoginActivity.this);
												}
											});
											
										}
				     				});
				     			} else {
				     				actManager.exitApp(LoginActivity.this);
				     			}
				      		}
				    	 }
					  
					  ).show(); 
		 }
		
		return true;
	}
	
	SyncPopup.ISyncResultListener syncResultListener= new SyncPopup.ISyncResultListener() {
			@Override
			public void onSyncRetEvent(int ret) {
				CatManager cManager = CatManager.getInstant();
				// A nonzero ret is a sync error: stored teacher info still opens the main screen,
				// otherwise the saved code and the password are cleared.
				if(ret != 0) {
					showToast(DialogMsg.DIA_MSG_SYNC_ERR);
					if(cManager.isTeacherInfo()) {
						goMainActivity();
					}else{
						Utils.putTCode(getApplicationContext(), "");
						login_pass_text.setText("");
					}
					
				} else {
					// The sync succeeded, but without teacher info the user stays here with the
					// code and password cleared.
					if(cManager.isTeacherInfo()) {
						goMainActivity();
					}else{
						showToast(DialogMsg.DIA_MSG_SYNC_TEACHER_ERR);
						Utils.putTCode(getApplicationContext(), "");
						login_pass_text.setText("");
					}
				}
			}
	};
}
