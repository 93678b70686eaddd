/*
 * Member screen that stacks up to three views in one FrameLayout and switches among them with
 * changeView: the default list view, a detail view for one student code and a registration view.
 * The default view is created once and then hidden or shown. The detail view survives a trip to
 * registration but is removed on return to the default view. The registration view is built new on
 * each call and removed by either other switch. The back key first closes a result view inside the
 * default view before normal handling.
 */
package com.drarenor.cat;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.memberview.MemberDeatilView;
import com.drarenor.cat.memberview.MemberDefaultView;
import com.drarenor.cat.memberview.MemberRegView;

public class MemberActivity extends ObjectActivity
{
	public static final int MEMBER_DEFAULT_VIEW = 100;
	public static final int MEMBER_DETAIL_VIEW = 101;
	public static final int MEMBER_REG_VIEW = 102;
	
	private FrameLayout main_layout;
	
	public MemberDefaultView memberDefaultView;
	public MemberDeatilView memberDetailView;
	public MemberRegView memberRegView;
	
	/**
	 * True only while the default view is the one showing. onKeyDown checks it before it reads
	 * memberDefaultView's fields.
	 */
	public boolean isMemberDefaultView = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_member);
		
		// setTabInfo and the scroll_index lookups must run before changeView, because changeView
		// hides the scroll indexes and the base class's tab methods use these fields.
		setTabInfo();
		
		main_layout = (FrameLayout)findViewById(R.id.member_main_layout);
		scroll_index[0] = (ImageView)findViewById(R.id.scroll_index_1);
		scroll_index[1] = (ImageView)findViewById(R.id.scroll_index_2);
		scroll_index[2] = (ImageView)findViewById(R.id.scroll_index_3);
		
		changeView(MEMBER_DEFAULT_VIEW, null, false);
	}

	public void changeView(int type, String scode, boolean reload)
	{
		setVisibleScrollIndex(false);
		
		if(type == MEMBER_DEFAULT_VIEW)
		{
			isMemberDefaultView = true;
			
			if(memberDetailView != null)
			{
				main_layout.removeView(memberDetailView);
				memberDetailView = null;
			}
			if(memberRegView != null)
			{
				main_layout.removeView(memberRegView);
				memberRegView = null;
			}
			
			if(memberDefaultView == null)
			{
				memberDefaultView = new MemberDefaultView(this);
				main_layout.addView(memberDefaultView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
			else
			{
				// reload makes the kept default view refresh its student list. Without it, the
				// list it already holds is shown again.
				if(reload)
					memberDefaultView.updateStudentInfoList();
				
				memberDefaultView.setVisibility(View.VISIBLE);
			}
		}
		else if(type == MEMBER_DETAIL_VIEW)
		{
			isMemberDefaultView = false;
			
			if(memberRegView != null)
			{
				main_layout.removeView(memberRegView);
				memberRegView = null;
			}
			
			if(memberDefaultView != null)
				memberDefaultView.setVisibility(View.GONE);
			
			if(memberDetailView == null)
			{
				memberDetailView = new MemberDeatilView(this, scode);
				main_layout.addView(memberDetailView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}
			else
			{
				// scode is used only when the detail view is built or reloaded. With reload false,
				// an existing detail view keeps the student it already shows.
				memberDetailView.isReload = reload;
				
				if(reload)
					memberDetailView.setData(scode);
				
				memberDetailView.setVisibility(View.VISIBLE);
			}
		}
		else if(type == MEMBER_REG_VIEW)
		{
			isMemberDefaultView = false;
			
			if(memberDefaultView != null)
				memberDefaultView.setVisibility(View.GONE);
			if(memberDetailView != null)
				memberDetailView.setVisibility(View.GONE);
			
			// A new registration view is added on top of the hidden views, so the earlier views
			// keep their state underneath it.
			memberRegView = new MemberRegView(this, scode);
			main_layout.addView(memberRegView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		}
	}

	public void moveQuestionActivity(final String scode)
	{
		new CustomDialog(this, 1, "알림", "응시정보가 없습니다.\n진단평가를 응시하시겠습니까?", 1, null, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// The student code is left in a static field on ActivityManager before the switch,
				// since changeActivity takes only the screen constant.
				ActivityManager.intent_question_scode = scode;
				
				ActivityManager.getInstant().changeActivity(ActivityManager.QUESTION_ACTIVITY);
			}
		}).show();
	}
	
	public void moveSelfActivity(final String scode)
	{
		new CustomDialog(this, 1, "알림", "응시정보가 없습니다.\n자기주도 학습을 응시하시겠습니까?", 1, null, new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				ActivityManager.intent_self_scode = scode;
				ActivityManager.getInstant().changeActivity(ActivityManager.SELF_ACTIVITY);
			}
		}).show();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean returnValue;
		
		// Back closes an open result view first
		if(keyCode == KeyEvent.KEYCODE_BACK && isMemberDefaultView && memberDefaultView.isResultView)
		{
			if(memberDefaultView.cResultView != null)
				memberDefaultView.cResultView.setVisibility(View.GONE);
			if(memberDefaultView.sResultView != null)
				memberDefaultView.sResultView.setVisibility(View.GONE);
			
			memberDefaultView.memberDefaultLayout.setVisibility(View.VISIBLE);
			
			memberDefaultView.isResultView = false;
			setTabStatus(ObjectActivity.TAB_1);
			setVisibleScrollIndex(false);
			
			returnValue = true;
		}
		else
		{
			// Other keys, and back outside a result view, go to the base handling. ObjectActivity
			// does not override onKeyDown, so this is the platform Activity behaviour.
			returnValue = super.onKeyDown(keyCode, event);
		}
		
		return returnValue;
	}
}
