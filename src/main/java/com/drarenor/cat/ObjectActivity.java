/*
 * Base activity for the app's screens: it holds the shared ActivityManager, a main-thread Handler
 * and the stored teacher code. It also offers a common tab bar, a three-dot scroll index, an
 * offline marker and text input filters. Subclasses that show the tab bar call setTabInfo after
 * setContentView and fill scroll_index themselves. The tab listener then moves between screens
 * through the manager and may close the current one. finish and the tab branches write the
 * manager's mActivityNumber as screens close or switch, and onResume refreshes the offline marker
 * from a static flag each time the screen returns.
 */
package com.drarenor.cat;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drarenor.cat.etc.Utils;

import java.util.regex.Pattern;

public class ObjectActivity extends Activity
{
	public ActivityManager actManager;
	protected Handler mHandler = new Handler();
	public String tcode;
	public String scode;

	public static final int NONE_TAB = 10;
	public static final int TAB_1 = 11;
	public static final int TAB_2 = 12;
	
	protected FrameLayout main_tab;
	protected RelativeLayout main_tab_1;
	protected RelativeLayout main_tab_2;
	protected Button main_tab_1_bt1;
	protected Button main_tab_1_bt2;
	protected Button main_tab_2_bt1;
	protected Button main_tab_2_bt2;
	protected Button main_tab_2_bt3;
	protected Button main_tab_2_bt4;
	protected Button main_tab_2_bt5;
	protected Button main_tab_2_bt6;
	protected Button main_tab_2_bt7;
	
	protected ImageView tab_ci;
	protected ImageView off_line_img;
	
	/**
	 * A subclass fills this after setContentView. Both scroll index methods touch every slot, so
	 * all three must be set before either is called.
	 */
	public ImageView[] scroll_index = new ImageView[3];
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		mHandler = new Handler();
		
		actManager = ActivityManager.getInstant();
		
		// tcode is read once here; a screen that outlives a login re-reads it before it uses it.
		tcode = Utils.getTCode(getApplicationContext());
	}

	@Override
	protected void onDestroy()
	{
		Utils.logD("onDestroy", "ok");
		super.onDestroy();
	}

	@Override
	public void finish()
	{
		// This runs for the back key too, since the default back handling calls finish. The intro
		// screen leaves the number untouched, the main screen resets it to 0, and every other
		// screen sets it back to MAIN_ACTIVITY.
		if(this.getClass() == IntroActivity.class)
		{
			Utils.logD("ObjectActivity", "IntroActivity.class");
		}
		else if(this.getClass() == MainActivity.class)
		{
			Utils.logD("ObjectActivity", "MainActivity.class");
			
			actManager.mActivityNumber = 0;
		}
		else
		{
			actManager.mActivityNumber = ActivityManager.MAIN_ACTIVITY;
		}
		
		super.finish();
	}
	
	public Handler getHandler()
	{
		return mHandler;
	}
	
	/**
	 * Must follow setContentView with a layout that has the tab views. MainActivity never calls
	 * it, so off_line_img stays null there, which setNetworkImg tolerates.
	 */
	public void setTabInfo()
	{
		main_tab = (FrameLayout)findViewById(R.id.main_tab);
		main_tab_1 = (RelativeLayout)findViewById(R.id.main_tab_1);
		main_tab_2 = (RelativeLayout)findViewById(R.id.main_tab_2);
		
		main_tab_1_bt1 = (Button)findViewById(R.id.main_tab_1_bt1);
		main_tab_1_bt2 = (Button)findViewById(R.id.main_tab_1_bt2);
		main_tab_2_bt1 = (Button)findViewById(R.id.main_tab_2_bt1);
		main_tab_2_bt2 = (Button)findViewById(R.id.main_tab_2_bt2);
		main_tab_2_bt3 = (Button)findViewById(R.id.main_tab_2_bt3);
		main_tab_2_bt4 = (Button)findViewById(R.id.main_tab_2_bt4);
		main_tab_2_bt5 = (Button)findViewById(R.id.main_tab_2_bt5);
		main_tab_2_bt6 = (Button)findViewById(R.id.main_tab_2_bt6);
		main_tab_2_bt7 = (Button)findViewById(R.id.main_tab_2_bt7);
		
		tab_ci = (ImageView)findViewById(R.id.tab_ci);
		off_line_img = (ImageView)findViewById(R.id.off_line_img);
		
		main_tab_1_bt1.setOnClickListener(mainTabClickListener);
		main_tab_1_bt2.setOnClickListener(mainTabClickListener);
		main_tab_2_bt1.setOnClickListener(mainTabClickListener);
		main_tab_2_bt2.setOnClickListener(mainTabClickListener);
		main_tab_2_bt3.setOnClickListener(mainTabClickListener);
		main_tab_2_bt4.setOnClickListener(mainTabClickListener);
		main_tab_2_bt5.setOnClickListener(mainTabClickListener);
		main_tab_2_bt6.setOnClickListener(mainTabClickListener);
		main_tab_2_bt7.setOnClickListener(mainTabClickListener);
		
		tab_ci.setOnClickListener(mainTabClickListener);
	}
	
	View.OnClickListener mainTabClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// The logo image acts as a second home button.
			if(v == main_tab_1_bt1 || v  == tab_ci)
			{
				actManager.changeActivity(ActivityManager.MAIN_ACTIVITY);
				actManager.mActivityNumber = ActivityManager.MAIN_ACTIVITY;
			}
			else if(v == main_tab_1_bt2)
			{
				setTabStatus(TAB_2);
			}
			else if(v == main_tab_2_bt1)
			{
				// When the switch succeeds and this is not the main screen, finish runs first and
				// sets mActivityNumber to MAIN_ACTIVITY. The assignment after it then overwrites
				// that with the target, so swapping the two steps would leave MAIN_ACTIVITY
				// recorded. The main screen itself is not finished here.
				if(actManager.changeActivity(ActivityManager.MEMBER_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.MEMBER_ACTIVITY;
			}
			else if(v == main_tab_2_bt2)
			{
				if(actManager.changeActivity(ActivityManager.QUESTION_EX_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.QUESTION_EX_ACTIVITY;
			}
			else if(v == main_tab_2_bt3)
			{
				if(actManager.changeActivity(ActivityManager.QUESTION_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.QUESTION_ACTIVITY;
			}
			else if(v == main_tab_2_bt4)
			{
				if(actManager.changeActivity(ActivityManager.SELF_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.SELF_ACTIVITY;
			}
			else if(v == main_tab_2_bt5)
			{
				if(actManager.changeActivity(ActivityManager.WORD_CHECK_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.WORD_CHECK_ACTIVITY;
			}
			else if(v == main_tab_2_bt6)
			{
				if(actManager.changeActivity(ActivityManager.PHONICS_SLIDE_ACTIVITY) && ObjectActivity.this.getClass() != MainActivity.class)
				{
					finish();
				}
				actManager.mActivityNumber = ActivityManager.PHONICS_SLIDE_ACTIVITY;
			}
			else if(v == main_tab_2_bt7)
			{
				setTabStatus(TAB_1);
			}
		}
	};

	public void setTabStatus(int type)
	{
		// NONE_TAB hides the whole bar but leaves each row's own visibility as it was. Any value
		// other than the three constants changes nothing.
		if(type == NONE_TAB)
		{
			main_tab.setVisibility(View.GONE);
		}
		else if(type == TAB_1)
		{
			main_tab_1.setVisibility(View.VISIBLE);
			main_tab_2.setVisibility(View.GONE);
			
			main_tab.setVisibility(View.VISIBLE);
		}
		else if(type == TAB_2)
		{
			main_tab_1.setVisibility(View.GONE);
			main_tab_2.setVisibility(View.VISIBLE);
			
			main_tab.setVisibility(View.VISIBLE);
		}
	}
	
	public void setVisibleScrollIndex(boolean isVisible)
	{
		// INVISIBLE rather than GONE keeps the dots' space in the layout, so showing them again
		// does not shift other views.
		for(int i = 0; i < scroll_index.length; i++)
		{
			if(isVisible)
				scroll_index[i].setVisibility(View.VISIBLE);
			else
				scroll_index[i].setVisibility(View.INVISIBLE);
		}
	}
	
	public void setStatusScrollIndex(int selectedIndex)
	{
		// When selectedIndex is 0 to 2 exactly one dot gets the on image: for example, 1 lights
		// the middle dot and turns 0 and 2 off. Any other value turns all three off.
		for(int i = 0; i < scroll_index.length; i++)
		{
			if(i == selectedIndex)
				scroll_index[i].setImageResource(R.drawable.main_scroll_btn_on);
			else
				scroll_index[i].setImageResource(R.drawable.main_scroll_btn_off);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// The offline flag is static, so a change made while another screen was in front shows up
		// when this one resumes.
		setNetworkImg(ActivityManager.isOffLine);
	}
	
	public void setNetworkImg(boolean isOffLine)
	{
		if(off_line_img != null)
		{
			if(isOffLine)
			{
				off_line_img.setVisibility(View.VISIBLE);
			}
			else
			{
				off_line_img.setVisibility(View.GONE);
			}
		}
	}
	public InputFilter exceptSpecialCharacterFilter = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Drops input made only of special characters; pure digits are let through
			Pattern ps_special = Pattern.compile("^[!@#$%^&*()_+\\-={}|;'<>?~＠§※☆★♡♥\"\\\\⊙♬○●＂‘’“”\\[\\]♩♪◐◑☞♨☎≠￦」「▲▼◀▶◆■♧♣♤♠×±≒÷△∇◁▷◇□★♂♀＄￡€]+$");
			Pattern ps_number = Pattern.compile("^[0-9]+$");
			// The whole inserted text is matched, not a slice. Typing "@" matches, returns "" and
			// is dropped. Pasting "a@" fails the match, returns null and is kept as typed.
			boolean return_value = (ps_special.matcher(source).matches() && !ps_number.matcher(source).matches());
			
			// For an InputFilter, null keeps the inserted text unchanged and "" replaces it with
			// nothing.
			return return_value ? "" : null;
		}
	};
	
	public InputFilter emailFilter_includeMark = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Letters, digits, dot, underscore, at sign and hyphen are allowed. For example, "a b"
			// contains a space, fails the match, and the whole insertion is dropped.
			Pattern ps = Pattern.compile("^[a-zA-Z0-9._@-]+$");
			boolean return_value = ps.matcher(source).matches();
			
			return return_value ? null : "";
		}
	};
	
	public InputFilter emailFilter_exceptMark = new InputFilter()
	{
		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
		{
			// Same rule as the filter above but without the at sign, so typing "@" is dropped
			// here.
			Pattern ps = Pattern.compile("^[a-zA-Z0-9._-]+$");
			boolean return_value = ps.matcher(source).matches();
			
			return return_value ? null : "";
		}
	};
	
	/**
	 * LengthFilter trims any insertion that would push the text past 10 or 20 characters.
	 */
	public InputFilter lengthFilter_10 = new InputFilter.LengthFilter(10);
	public InputFilter lengthFilter_20 = new InputFilter.LengthFilter(20);
}
