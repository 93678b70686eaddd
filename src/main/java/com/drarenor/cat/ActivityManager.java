/*
 * Routes between the app's screens through one lazily created shared instance that holds the main
 * activity and the number of the last screen requested. Callers set static flags and codes before
 * a switch; changeActivity copies them into the intent extras for the matching screen and then
 * clears them. Every non-main switch first brings the main activity to the top and then starts the
 * target from it with clear-top and single-top flags. A request for the screen number already
 * stored does nothing.
 */
package com.drarenor.cat;

import android.app.Activity;
import android.content.Intent;

import com.drarenor.cat.etc.Utils;

public class ActivityManager {
	public static boolean isDebugging = false;
	/**
	 * Read by changeActivity only for QUESTION_ACTIVITY, where a non-null value is sent as the
	 * "scode" extra and then set back to null.
	 */
	public static String intent_question_scode = null;
	/**
	 * Same one-shot use as intent_question_scode, but for SELF_ACTIVITY.
	 */
	public static String intent_self_scode = null;
	public static boolean isOffLine = false;
	/**
	 * Consumed by the next QUESTION_ACTIVITY switch, which sends "isTest"="Y" when this is set and
	 * resets it to false in either case.
	 */
	public static boolean isTest = false;
	
	public static final int MAIN_ACTIVITY        = 10;
	public static final int MEMBER_ACTIVITY      = 11;
	public static final int QUESTION_EX_ACTIVITY = 12;
	public static final int QUESTION_ACTIVITY    = 13;
	public static final int SELF_ACTIVITY        = 14;
	public static final int WORD_CHECK_ACTIVITY  = 15;
	public static final int PHONICS_SLIDE_ACTIVITY = 16;
	public static final int LOGIN_ACTIVITY = 17;

	private static ActivityManager mMainManager = null;
	
	private MainActivity mainActivity = null;
	
	/**
	 * Starts at 0, which matches no screen constant, so the first switch always runs; a repeat of
	 * the stored number makes changeActivity return false.
	 */
	public  int mActivityNumber = 0;
	
	/**
	 * 싱글톤 리턴 method.
	 */
	public static ActivityManager getInstant() {
		if(mMainManager == null) {
			mMainManager = new ActivityManager();
		}
		
		return mMainManager;
	}
	
	public void setMainActivity(MainActivity main) {
		mainActivity = main; 
	}

	/**
	 * 메인 화면으로 이동.
	 * @param act
	 */
	public void goMainMenu(Activity act) {
		Intent intent = new Intent(act, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		act.startActivity(intent);
		act.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
		
	}

	/**
	 * With a registered main activity, clears the task down to it and finishes it; otherwise only
	 * the caller is finished.
	 */
	public void exitApp(Activity act) {
		if(mainActivity != null) {
			goMainMenu(mainActivity);
			mainActivity.finish(); 
		} else {
			act.finish();
		}
	}
	
	/**
	 * 화면 전환 
	 */
	public boolean changeActivity(int activityNumber) {
		return changeActivity(mainActivity, activityNumber);
	}
	
	/**
	 * 화면 전환 
	 */
	public boolean changeActivity(Activity act, int activityNumber) {
		boolean ret = false;
		Intent intent = null;
		if(mainActivity != null) {
			act = mainActivity;
		}
		
		Utils.logD("changeActivity" , "mainActivity : " + mainActivity);
		Utils.logD("changeActivity" , "mActivityNumber 1: " + mActivityNumber);
		Utils.logD("changeActivity" , "activityNumber 2: " + activityNumber);
		
		// E.g. with 13 stored, a request for 13 returns false and starts nothing, while a request
		// for 14 stores 14 and starts that screen.
		if ( mActivityNumber != activityNumber) {
			mActivityNumber = activityNumber;

			// Non-main targets open from a main activity brought to the top, so only one screen
			// sits above it.
			if(activityNumber != MAIN_ACTIVITY) {
				goMainMenu(act);
			}
			
			if (activityNumber == MAIN_ACTIVITY) {
				intent = new Intent(act, MainActivity.class);
			} else if (activityNumber == MEMBER_ACTIVITY) {
				intent = new Intent(act, MemberActivity.class);
			} else if (activityNumber == QUESTION_EX_ACTIVITY) {
				intent = new Intent(act, QuestionEXActivity.class);
			} else if (activityNumber == QUESTION_ACTIVITY) {
				intent = new Intent(act, QuestionActivity.class);
				if(isTest) {
					intent.putExtra("isTest", "Y");
				}
				isTest = false;
				
				if(intent_question_scode != null){
					intent.putExtra("scode", intent_question_scode);
				}
				
				intent_question_scode = null;
			} else if (activityNumber == SELF_ACTIVITY) {
				intent = new Intent(act, SelfActivity.class);
				if(intent_self_scode != null){
					intent.putExtra("scode", intent_self_scode);
				}
				
				intent_self_scode = null;
			} else if (activityNumber == WORD_CHECK_ACTIVITY) {
				intent = new Intent(act, WordCheckActivity.class);
			} else if (activityNumber == PHONICS_SLIDE_ACTIVITY) {
				intent = new Intent(act, SlidesWordActivity.class);
			} else if (activityNumber == LOGIN_ACTIVITY) {
				intent = new Intent(act, LoginActivity.class);
			}
			
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			act.startActivity(intent);
			act.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
			Utils.logD("changeActivity" , "mActivityNumber 3: " + mActivityNumber);
			ret = true;
		}
		return ret;
	}
}
