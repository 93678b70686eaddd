/*
 * Runs app startup. When online it first asks the server for app info, which may hand off to an
 * upgrade; otherwise it starts a worker thread that unpacks a resource zip and copies the database
 * from assets into external storage. The worker reports progress 0-40 for the zip and 40-60 for
 * the database, then posts database init and the network data sync to the main thread, whose
 * events move the bar from 60 to 100. When the sync ends, goNextActivity picks the main or login
 * screen; copy and sync failures show dialogs offering a retry or offline use.
 */
package com.drarenor.cat;

import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.drarenor.cat.data.AppInfo;
import com.drarenor.cat.data.DialogMsg;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.DefineEvent;
import com.drarenor.cat.manager.SyncManager;
import com.drarenor.cat.manager.SyncPopup;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Receives SyncManager results for both the app info request and the data sync through
 * onUserEvent.
 */
public class IntroActivity extends ObjectActivity  implements SyncManager.INetworkResultListener{
	private static final String LOG_TAG = IntroActivity.class.getSimpleName();

	/**
	 * Created on the main thread in onCreate; the worker thread and the callbacks post all UI work
	 * through it.
	 */
	Handler mHandler;
	ProgressBar mProgressBar;
	TextView progress_text;
	private Toast toast;
	boolean isShowFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intro);
		
		mProgressBar = (ProgressBar)findViewById(R.id.progress_horizontal);
		progress_text = (TextView)findViewById(R.id.progress_text);
		mHandler = new Handler();
		toast   = Toast.makeText(getApplicationContext(),"",Toast.LENGTH_SHORT);
		
		SyncManager.getInstant().init(getApplicationContext());
		CatManager.getInstant().init(getApplicationContext());
		
		// Online, the copy starts only after the app info reply reaches onUserEvent; offline, it
		// starts at once.
		if(Utils.isNetworkAvailable(getApplicationContext())) {
			SyncManager.getInstant().jsp_readAppInfo(this);
		} else {
			startCopyAndSync();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();		
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Utils.logD(LOG_TAG, "onKeyDown() keyCode = " + keyCode);
		// Back is consumed, so the screen can't be left mid-install; other keys get default
		// handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
		} 
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void showToast(String msg) {
		toast.setText(msg);
		toast.show();
	}
	
	/**
	 * Reruns the whole sequence; finished work is skipped because the zip flag stays set and an
	 * existing database file is kept.
	 */
	View.OnClickListener btnRetryListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			startCopyAndSync();
		}
	};
	
	/**
	 * Skips the sync and moves on with the offline flag set.
	 */
	View.OnClickListener btnCancelListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ActivityManager.isOffLine = true;
			
			goNextActivity();
		}
	};

	
	private void showSyncFail() {
		Utils.logD(LOG_TAG, "showSyncFail   ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				 new CustomDialog(
						  IntroActivity.this,
						  1, 
						  "알림", 
						  DialogMsg.DIA_MSG_NET_ERR_1,
						  2, 
						  btnRetryListener, 
						  btnCancelListener
						  ).show(); 
			}
		});

	}
	
	private void showCopyFail() {
		Utils.logD(LOG_TAG, "showCopyFail   ");
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				 new CustomDialog(
						  IntroActivity.this,
						  1, 
						  "알림", 
						  "파일 설치 중 장애가 발생 하여 설치가 중단 됩니다.\n"
						  + "- 저장 공간을 확인해 주십시오. 확인을 누르면 다시 시도 합니다.",
						  0, 
						  null, 
						  btnRetryListener
						  ).show(); 
			}
		});
	}
	
	private void setProgressValue(final int value) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The bar never moves back: e.g. at 60, a sync report of per 0 maps to 60 and
				// changes nothing.
				if (value > mProgressBar.getProgress()) {
					mProgressBar.setProgress(value);
				}
			}
		});
	}
	
	/** Returns false when the copy failed; a half-written database file is then removed. */
	public boolean copyDBfile(){
        // The database comes from the assets folder and goes to the app's public external storage
        // folder.
        Utils.mkdirExternalStoragePublic(getApplicationContext());
        
        String filename = DBCtrl.ASSETS_DB_PATH + DBCtrl.ASSETS_DB_FILE_NAME;
        String sdPath = Utils.getExternalStoragePublicPath(getApplicationContext()) + DBCtrl.ASSETS_DB_FILE_NAME;
        InputStream in = null;
        FileOutputStream out = null;

	    try {
			AssetManager assetManager = getAssets();
			in = assetManager .open(filename);

	        File file = new File(sdPath);
	        // An existing database file is not checked or replaced; progress jumps straight to 60.
	        if(!file.exists()) {
				Utils.logD(LOG_TAG, "copyAssetsResToSD() sdPath : " + sdPath);
		        out = new FileOutputStream(file);
		        byte[] buf = new byte[64*1024];
		        int numread;
		        long total = 0;

				while ((numread = in.read(buf)) > 0){
				    out.write(buf, 0, numread);
				    Utils.logD(LOG_TAG, "copyAssetsResToSD() write : " + numread);
				    // Maps the bytes copied so far onto 40-60. With 52808216 bytes as the total,
				    // 26404108 bytes gives 50.
				    total += numread;
				    float temp = (total*100.0f/52808216f) * 0.2f;
					setProgressValue((int)temp + 40);
				}
				out.close();
				out = null;
	        } else {
				setProgressValue(60);
	        }
			in.close();
			// Both branches end at 60 before the sync takes over the remaining range.
			setProgressValue(60);
			return true;
			
	    } catch(Exception e) {
			Utils.logE(LOG_TAG, e.getMessage());
			// out is non-null only while this call is writing, so only a file created here is
			// deleted.
			if(out != null) {
				try { out.close(); } catch(IOException e2) { }
				new File(sdPath).delete();
			}
			try { if(in != null) in.close(); } catch(IOException e2) { }
	    }       
	    return false;
	}
	
	/** Returns false when the extraction failed; it then runs again on the next try. */
	private boolean unZipResourceFile() {
		float cpy_file_size = 0.0f;
		
		AssetManager assetManager = getAssets();
		ZipInputStream zipInputStream = null;
		
			try {
				SharedPreferences pref = this.getSharedPreferences("YOON_CATS_RES", MODE_PRIVATE);
				// Once this flag is set, the zip is not opened at all and the method returns true.
				boolean isCopySuccess = pref.getBoolean("YOON_CATS_RES", false);
				
				if(!isCopySuccess) {
					
					InputStream assetInputStream = assetManager.open("BeflyC.zip");
					zipInputStream = new ZipInputStream(assetInputStream);
					ZipEntry zipEntry = null;
					while ((zipEntry = zipInputStream.getNextEntry()) != null) {
						
						String zipEntryName = zipEntry.getName();
						String tempName = Utils.getExternalStoragePublicPath(getApplicationContext()) + zipEntryName;
						
						// Drops the last path segment to get the folder that must exist before the
						// entry is written.
						tempName = tempName.substring(0, tempName.lastIndexOf("/"));
						
						File fileDir = new File(tempName);
						
						int len = 0;
						byte[] buffer = new byte[16*1024 * 4];
						
						File file = new File(Utils.getExternalStoragePublicPath(getApplicationContext()) + zipEntryName);
						
						// Files already on storage are skipped but their sizes still count, so a
						// rerun after a failure resumes and the bar stays right.
						if (file.exists()) {
							cpy_file_size += file.length();
						} else {
							
							if (zipEntry.isDirectory()) {
								file.mkdirs();
							} else {
								fileDir.mkdirs();
								FileOutputStream outputStream = new FileOutputStream(file);
		
								try {
									while ((len = zipInputStream.read(buffer)) > 0) {
										outputStream.write(buffer, 0, len);
										cpy_file_size += len;
									}
								} catch (IOException e) {
									// A half-written file is removed, or the next run would skip it.
									outputStream.close();
									file.delete();
									throw e;
								}
								outputStream.close();
							}
						}
						// Maps bytes onto 0-40: 26404108 bytes gives 50 * 0.4 = 20.
						float temp = (cpy_file_size*100.0f/52808216f) * 0.4f;
						setProgressValue((int)temp);
					}
					
					zipInputStream.close();
				}
				
				// Reached only after every entry was handled, so an interrupted run leaves the
				// flag false and the extraction repeats.
				SharedPreferences.Editor editor = pref.edit();
				editor.putBoolean("YOON_CATS_RES", true);
				editor.commit();
				return true;
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try { if (zipInputStream != null) zipInputStream.close(); } catch (IOException e) { }
			}
			return false;
	}
	
	public void goNextActivity() {
		// User info has the form "Y#id" or "N#id"; the first field marks auto login.
		final String tCode = Utils.getTCode(getApplicationContext());
		String userInfo = Utils.getUserInfo(getApplicationContext());
		String isAuto = "";
		if(userInfo != null) {
			isAuto = userInfo.split("#")[0];
		} 
		
		// Auto login with a saved code syncs first; on sync failure the main screen opens only if
		// teacher info is stored, otherwise the code is cleared and login opens.
		if(!tCode.equals("") && isAuto.equals("Y")) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					SyncPopup sypopup = new SyncPopup(IntroActivity.this);
					sypopup.startSync(tCode, 2 , new SyncPopup.ISyncResultListener() {
						@Override
						public void onSyncRetEvent(int ret) {
							if(ret != 0) {
								showToast(DialogMsg.DIA_MSG_SYNC_ERR);
								CatManager cManager = CatManager.getInstant();
								if(cManager.isTeacherInfo()) {
									actManager.changeActivity(IntroActivity.this, ActivityManager.MAIN_ACTIVITY);
									finish();
								} else {
									Utils.putTCode(getApplicationContext(), "");
									actManager.changeActivity(IntroActivity.this, ActivityManager.LOGIN_ACTIVITY);
									finish();
								}
								
							} else {
								actManager.changeActivity(IntroActivity.this, ActivityManager.MAIN_ACTIVITY);
								finish();
							}
						}
					});
				}
			});
		} else {
			actManager.changeActivity(this, ActivityManager.LOGIN_ACTIVITY);
			finish();
		}
	}
	
	public void startCopyAndSync() {
		Thread thread = new Thread() {
			public void run() {
				Looper.prepare();
				
				setProgressValue(0);
				// A failed copy stops here: the user is told and may try again.
				if(!unZipResourceFile() || !copyDBfile()) {
					showCopyFail();
					return;
				}
				
				// DB init, UI text and the network sync are posted to the main thread only after
				// both copies succeed.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						
						// Database init waits until the file copy is done.
						DBCtrl.getInstant(getApplicationContext()).init();
						progress_text.setText("Data Loading...");
						if(Utils.isNetworkAvailable(getApplicationContext())) {
							// Sync progress and the end of the sync arrive in onUserEvent as
							// USER_EVENT_SYNC_DATA.
							SyncManager.getInstant().was_getSyncData(IntroActivity.this, "", 2);
						} else {
							showSyncFail();
						}
					}
				});
			}
		};
		thread.start();
	}
	
	
	@Override
	public void onUserEvent(int type, int ret, int per, Object etc) {
	
		// A missing reply or a failed request still goes on to the copy; only a newer version
		// starts the upgrade instead.
		if (type == DefineEvent.USER_EVENT_APP_INFO) {
			if(ret == DefineEvent.SYNC_OK) { // 성공
				AppInfo info = (AppInfo)etc;
				if(info == null) {
					startCopyAndSync();
				} else if(Utils.app_upgrade_check(getApplicationContext(), info.APPVER)){
					Utils.app_upgrade(this , info.APPURL);
				} else {
					startCopyAndSync();
				}
			} else {
				startCopyAndSync();
			}
		}else if (type == DefineEvent.USER_EVENT_SYNC_DATA) {
			if(ret == DefineEvent.SYNC_OK) { // 성공
				// Maps the sync percent onto 60-100: per 50 gives 50 * 0.4 + 60 = 80.
				setProgressValue((int)(per*0.4f + 60.0f));
			} else if(ret == DefineEvent.SYNC_END) { // 종료
				setProgressValue(100);

				ActivityManager.isOffLine = false;
				
				goNextActivity();
			} else { // 장애 발생
				// Any other result offers a retry or an offline continue.
				showSyncFail();
			}
			
		}
	}
}
