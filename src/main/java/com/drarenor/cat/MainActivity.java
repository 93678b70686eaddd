/*
 * Main menu screen: six menu images each pass a screen constant to the shared ActivityManager's
 * changeActivity. A test button, shown only when debugging, does the same after raising a static
 * test flag. Logout and the back key each open a confirmation dialog. Its OK action runs a
 * SyncPopup sync for the teacher code before leaving, either to the login screen or by finishing.
 * onCreate must look up the views before attaching the listener, because setListener uses the
 * fields that setLayout fills.
 */
package com.drarenor.cat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.drarenor.cat.data.DialogMsg;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.SyncPopup;

public class MainActivity extends ObjectActivity
{
	private ImageView main_menu_bt_1;
	private ImageView main_menu_bt_2;
	private ImageView main_menu_bt_3;
	private ImageView main_menu_bt_4;
	private ImageView main_menu_bt_5;
	private ImageView main_menu_bt_6;
	private ImageView main_logout_bt;
	private Button main_test_bt;
	
	int old_Ver;
	SharedPreferences pref;
	int program_Ver;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		actManager.setMainActivity(this);
		
		setLayout();
		setListener();
	}

	public void setLayout()
	{
		main_menu_bt_1 = (ImageView)findViewById(R.id.main_menu_bt_1);
		main_menu_bt_2 = (ImageView)findViewById(R.id.main_menu_bt_2);
		main_menu_bt_3 = (ImageView)findViewById(R.id.main_menu_bt_3);
		main_menu_bt_4 = (ImageView)findViewById(R.id.main_menu_bt_4);
		main_menu_bt_5 = (ImageView)findViewById(R.id.main_menu_bt_5);
		main_menu_bt_6 = (ImageView)findViewById(R.id.main_menu_bt_6);
		main_logout_bt = (ImageView)findViewById(R.id.main_logout_bt);
		main_test_bt = (Button)findViewById(R.id.main_test_bt);
		
		// The test button keeps the visibility the layout gives it unless the static debugging
		// flag is on.
		if(ActivityManager.isDebugging)
		{
			main_test_bt.setVisibility(View.VISIBLE);
		}
	}

	public void setListener()
	{
		main_menu_bt_1.setOnClickListener(mainClickListener);
		main_menu_bt_2.setOnClickListener(mainClickListener);
		main_menu_bt_3.setOnClickListener(mainClickListener);
		main_menu_bt_4.setOnClickListener(mainClickListener);
		main_menu_bt_5.setOnClickListener(mainClickListener);
		main_menu_bt_6.setOnClickListener(mainClickListener);
		
		main_logout_bt.setOnClickListener(mainClickListener);
		main_test_bt.setOnClickListener(mainClickListener);
	}
	
	/**
	 * One listener serves all eight views and picks its branch by comparing the clicked view's
	 * identity with the stored fields, so a new view needs both a branch here and a
	 * setOnClickListener call in setListener.
	 */
	View.OnClickListener mainClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			if(v == main_menu_bt_1)
			{
				actManager.changeActivity(ActivityManager.QUESTION_EX_ACTIVITY);
			}
			else if(v == main_menu_bt_2)
			{
				actManager.changeActivity(ActivityManager.QUESTION_ACTIVITY);
			}
			else if(v == main_menu_bt_3)
			{
				actManager.changeActivity(ActivityManager.SELF_ACTIVITY);
			}
			else if(v == main_menu_bt_4)
			{
				actManager.changeActivity(ActivityManager.WORD_CHECK_ACTIVITY);
			}
			else if(v == main_menu_bt_5)
			{
				actManager.changeActivity(ActivityManager.PHONICS_SLIDE_ACTIVITY);
			}
			else if(v == main_menu_bt_6)
			{
				actManager.changeActivity(ActivityManager.MEMBER_ACTIVITY);
			}
			else if(v == main_logout_bt)
			{
				new CustomDialog(MainActivity.this, 5, "알림", DialogMsg.DIA_MSG_LOGOUT, 1, null, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// The sync below runs under the logged-in teacher's code, read before it is
						// cleared.
						tcode = Utils.getTCode(getApplicationContext());
						// Clearing the stored code logs the user out even if the sync then reports
						// failure.
						Utils.putTCode(getApplicationContext(), "");
			    		
						SyncPopup sypopup = new SyncPopup(MainActivity.this);
						// The screen switches to login whatever result code the sync passes back.
						sypopup.startSync(tcode, 1, new SyncPopup.ISyncResultListener()
				        {
							@Override
							public void onSyncRetEvent(int ret)
							{
								actManager.changeActivity(ActivityManager.LOGIN_ACTIVITY);
							}
						});
					}
				}).show();
			}
			else if(v == main_test_bt)
			{
				// The static flag is raised before the switch so it is already set when the
				// question screen is opened.
				ActivityManager.isTest = true;
				
				actManager.changeActivity(ActivityManager.QUESTION_ACTIVITY);
			}
		}
	};
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				new CustomDialog(this, 5, "알림", DialogMsg.DIA_MSG_FINISH, 1, null, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						// Offline, the screen closes at once without a sync. Online, the current
						// code is re-read and the sync is posted to the handler, so it starts
						// after this click handler returns, and finish runs only from the sync's
						// result callback.
						if(Utils.isNetworkAvailable(getApplicationContext()))
						{
							tcode = Utils.getTCode(getApplicationContext());
							mHandler.post(new Runnable()
							{
								@Override
								public void run()
								{
									SyncPopup sypopup = new SyncPopup(MainActivity.this);
									sypopup.startSync(tcode, 1, new SyncPopup.ISyncResultListener()
							        {
										@Override
										public void onSyncRetEvent(int ret)
										{
											finish();
										}
									});
								}
							});
						}
						else
						{
							finish();
						}
					}
				}).show();
				break;
		}
		// Returning true for every key code keeps all keys away from the default Activity
		// handling, so back never closes this screen without the dialog.
		return true;
	}
}
