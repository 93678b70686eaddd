/*
 * Shows one student's diagnostic results as three full-screen pages stacked in this frame, flipped
 * by horizontal flings, with a question-review overlay and a report-image export. setView fetches
 * three result sets by the student's code, builds one page per set and records them in mPages. The
 * fling listener calls changeNext or changePrev, which slide between neighbouring mPages entries,
 * move nowPage, and use isChanging to refuse a new flip until the incoming animation ends.
 * sendEmail first calls makeResultImg, which joins captures of pages 1 and 3 into one JPEG at
 * imgPath, and then attaches that file to a send intent.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatResult;
import com.drarenor.cat.data.CatResultInfoList;
import com.drarenor.cat.data.CatResultList;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CatResultMainView extends FrameLayout
{
	/**
	 * Application context taken from the activity; the AttributeSet constructor leaves it,
	 * objActivity and sInfo unset and builds no pages.
	 */
	private Context context;

	/**
	 * Indices of the three result pages within mPages.
	 */
	public final int CAT_RESULT_P1 = 0;
	public final int CAT_RESULT_P2 = 1;
	public final int CAT_RESULT_P3 = 2;
	
	private CatManager cManager;
	private CatResult catResult;
	private CatResultList catResultList;
	private CatResultInfoList catResultInfoList;
	
	private CatResultView_1 catResultView_1;
	private CatResultView_2 catResultView_2;
	private CatResultView_3 catResultView_3;
	
	private QuestionMainReview qMainReview;

	private StudentInfoList.StudentInfo sInfo;
	private GestureDetector mGesDetector;
	/**
	 * A fling counts only if its vertical drift stays within 250 px, it moves more than 120 px
	 * sideways, and its horizontal speed exceeds 200 px/s.
	 */
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	/**
	 * Index equals page number; only index 0 starts visible.
	 */
	public LinearLayout[] mPages = new LinearLayout[3];
	public ObjectActivity objActivity;
	public String imgPath;
	/**
	 * Set once a JPEG has been written; from then on makeResultImg returns at once, so later page
	 * changes never refresh the file.
	 */
	public boolean hasReportFile = false;
	
	/**
	 * While true, flings are ignored so the pages cannot move under the review overlay.
	 */
	public boolean isQuestionReview = false;
	public boolean isMemberActivity = false;

	public CatResultMainView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public CatResultMainView(ObjectActivity objActivity, StudentInfoList.StudentInfo sInfo)
	{
		super(objActivity.getApplicationContext());
		
		this.objActivity = objActivity;
		this.context = objActivity.getApplicationContext();
		this.sInfo = sInfo;

		this.mGesDetector = new GestureDetector(new onGestureListener());
		
		if(objActivity instanceof MemberActivity)
			isMemberActivity = true;

		// A fixed file name, so every export overwrites the same file.
		imgPath = Utils.getExternalStoragePublicPath(context) + "CAT 진단평가 결과표" + ".jpeg";
		
		objActivity.setVisibleScrollIndex(true);
		setView();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		mGesDetector.onTouchEvent(event);
		return true;
	}

	public class onGestureListener extends GestureDetector.SimpleOnGestureListener 
	{

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY)
		{
			if(isQuestionReview)
				return false;
			
			// Example: a drag from (300,100) to (100,200) drifts 100 px vertically, under 250, and
			// moves 200 px left; at velocityX -800 it reaches changeNext.
			if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
				return false;

			// right to left swipe
			if(e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// ignore flings that are also fast vertical swipes
				if(   (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
					||(e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY))
				{

				}
				else
				{
					// Reached only when the vertical part is not itself a fast swipe; a 150 px
					// vertical drift at 300 px/s is dropped although it passes the 250 px limit.
					Utils.logD("G", "Left Swipe");
					changeNext();
				}
			}
			else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// ignore flings that are also fast vertical swipes
				if(   (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY)
				   || (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY))
				{

				}
				else
				{
					Utils.logD("G", "Right Swipe");
					// A rightward fling goes back one page.
					changePrev();
				}
			}

			// The result is not used, since onTouchEvent returns true regardless.
			return false;
		}
	}
	
	public void setView()
	{
		// All three result sets are looked up by the same student code, one per page.
		cManager = CatManager.getInstant();
		catResult = cManager.getCatResult(sInfo.SCODE);
		catResultList = cManager.getCatResultList(sInfo.SCODE);
		catResultInfoList = cManager.getCatResultInfo(sInfo.SCODE);
		
		catResultView_1 = new CatResultView_1(context, this, catResult, sInfo);
		catResultView_2 = new CatResultView_2(context, this, catResultList);
		catResultView_3 = new CatResultView_3(context, this, catResultInfoList);
		catResultView_3.objActivity = objActivity;
		
		// Only page 1 starts visible, matching nowPage = 0.
		catResultView_2.setVisibility(View.INVISIBLE);
		catResultView_3.setVisibility(View.INVISIBLE);
		
		// Outside MemberActivity the list buttons stay hidden; makeResultImg restores them under
		// the same condition.
		if(!isMemberActivity)
		{
			catResultView_1.result1_list_bt.setVisibility(View.GONE);
			catResultView_2.result2_list_bt.setVisibility(View.GONE);
			catResultView_3.result3_list_bt.setVisibility(View.GONE);
		}
		
		// FrameLayout draws children in add order, so later pages sit above earlier ones when both
		// are visible during a slide.
		addView(catResultView_1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(catResultView_2, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(catResultView_3, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		mPages[0] = catResultView_1;
		mPages[1] = catResultView_2;
		mPages[2] = catResultView_3;
	}
	

	/**
	 * True from the start of a slide until the incoming page's animation ends; read and written
	 * through the synchronized accessors below.
	 */
	boolean isChanging = false;
	
	/**
	 * Index of the page in view, kept within 0 to 2.
	 */
	public int nowPage = 0;
	
	public synchronized boolean isChanging()
	{
		return isChanging;
	}
	
	public synchronized void setIsChanging(boolean isChanging)
	{
		this.isChanging = isChanging;
	}
	
	public void changeNext()
	{
		int newPage = nowPage + 1;
		Animation inAnimation;	//나타날 이미지를 처리할 애니메이션
		
		Utils.logD("G", "changeNext nowPage : " + nowPage);
		Utils.logD("G", "changePrev temp : " + newPage);
		
		// A fling during a running slide is dropped, so two slides never overlap.
		if(!isChanging())
		{
			if(newPage <= mPages.length-1)
			{
				inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
				
				// Both pages must be visible for the in and out animations to show.
				mPages[newPage].setVisibility(View.VISIBLE);
				mPages[nowPage].setVisibility(View.VISIBLE);
				
				mPages[newPage].startAnimation(inAnimation);
				mPages[nowPage].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_left_out));	//나가는 이미지 애니메이션 적용.
				
				setIsChanging(true);
				inAnimation.setAnimationListener(new Animation.AnimationListener() 
				{
					public void onAnimationStart(Animation arg0)
					{
					}

					public void onAnimationRepeat(Animation arg0)
					{
					}

					public void onAnimationEnd(Animation arg0)
					{
						// nowPage was already advanced when the slide started, so nowPage-1 is the
						// page that slid out; going from 0 to 1 hides index 0.
						mPages[nowPage-1].setVisibility(View.INVISIBLE);
						Utils.logD("G", "changeNext hide : " + (nowPage-1));
						setIsChanging(false);
					}
				});
				
				// Set right after starting the slide so the end callback can derive the outgoing
				// page from it.
				nowPage = newPage;
			}
			else
			{
				// At the last page newPage is 3, out of range; nowPage stays 2 and nothing moves.
				nowPage = mPages.length-1;
			}	
			
			// The activity's page indicator is updated even when no slide took place.
			objActivity.setStatusScrollIndex(nowPage);
		}

	}
	
	public void changePrev()
	{
		int newPage = nowPage - 1;
		Animation inAnimation;	//나타날 이미지를 처리할 애니메이션
		
		Utils.logD("G", "changePrev nowPage : " + nowPage);
		Utils.logD("G", "changePrev temp : " + newPage);
		
		if(!isChanging())
		{
			// On page 0 newPage is -1, so nothing moves and nowPage stays 0.
			if(newPage >= 0)
			{
				inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
				
				mPages[newPage].setVisibility(View.VISIBLE);
				mPages[nowPage].setVisibility(View.VISIBLE);
				
				mPages[newPage].startAnimation(inAnimation);
				mPages[nowPage].startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.push_right_out));
				
				setIsChanging(true);
				inAnimation.setAnimationListener(new Animation.AnimationListener() 
				{
					public void onAnimationStart(Animation arg0)
					{
					}

					public void onAnimationRepeat(Animation arg0)
					{
					}

					public void onAnimationEnd(Animation arg0)
					{
						// Mirror of changeNext: nowPage+1 is the page that left; going from 2 to 1
						// hides index 2.
						mPages[nowPage+1].setVisibility(View.INVISIBLE);
						Utils.logD("G", "changeNext hide : " + (nowPage+1));
						setIsChanging(false);
					}
				});
				
				nowPage = newPage;
			}
			
			objActivity.setStatusScrollIndex(nowPage);
		}

	}

	
	/**
	 * Serves the three pages as adapter items, returning the page views themselves rather than
	 * reusing convertView, with the position as both item and id.
	 */
	public class ImageAdapter extends BaseAdapter
	{
		public int getCount()
		{
			return mPages.length;
		}

		public Object getItem(int position)
		{
			return position;
		}

		public long getItemId(int position)
		{
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			return mPages[position];
		}
	}
	
	public void showQuestionReview(String question_order)
	{
		// Set first so that flings stop before the overlay appears.
		isQuestionReview = true;
		
		mPages[nowPage].setVisibility(View.GONE);
		objActivity.setVisibleScrollIndex(false);
		objActivity.setTabStatus(ObjectActivity.NONE_TAB);
		// A new review view is built on each call and added last, so it draws above the pages.
		qMainReview = new QuestionMainReview(objActivity, context, this, sInfo.SCODE, question_order);
		addView(qMainReview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void goResultMainView()
	{
		isQuestionReview = false;
		
		// nowPage is unchanged during review, so this re-shows exactly the page hidden by
		// showQuestionReview.
		mPages[nowPage].setVisibility(View.VISIBLE);
		objActivity.setVisibleScrollIndex(true);
		removeView(qMainReview);
	}
	
	public void makeResultImg()
	{
		if (hasReportFile)
			return;

		FileOutputStream mFos = null;
		Bitmap mSaveBitmap = null;

		// Page 2 is not part of the report; only pages 1 and 3 are adjusted and captured.
		catResultView_3.result3_listView.setVerticalScrollBarEnabled(false);
		catResultView_1.result1_title.setVisibility(View.INVISIBLE);
		catResultView_1.result1_list_bt.setVisibility(View.INVISIBLE);
		catResultView_1.result1_report_bt.setVisibility(View.INVISIBLE);
		catResultView_3.result3_title.setVisibility(View.INVISIBLE);
		catResultView_3.result3_list_bt.setVisibility(View.INVISIBLE);
		catResultView_3.result3_report_bt.setVisibility(View.INVISIBLE);

		// 제목과 버튼을 숨긴 상태로 결과 화면을 캡처한다.
		Bitmap captureBitmap_1 = catResultView_1.getBitMapImg();
		Bitmap captureBitmap_2 = catResultView_3.getBitMapImg();

		// Restored right after capture so the screen looks unchanged to the user.
		catResultView_3.result3_listView.setVerticalScrollBarEnabled(true);
		catResultView_1.result1_title.setVisibility(View.VISIBLE);
		catResultView_1.result1_report_bt.setVisibility(View.VISIBLE);
		catResultView_3.result3_title.setVisibility(View.VISIBLE);
		catResultView_3.result3_report_bt.setVisibility(View.VISIBLE);
		
		// List buttons come back only in MemberActivity, since setView hid them otherwise.
		if(isMemberActivity)
		{
			catResultView_1.result1_list_bt.setVisibility(View.VISIBLE);
			catResultView_3.result3_list_bt.setVisibility(View.VISIBLE);
		}			

		// Canvas is capture 1's width by both heights plus 70 px; captures of 800x600 and 760x400
		// give 800x1070, and drawColor then paints over the stretched copy.
		mSaveBitmap = Bitmap.createScaledBitmap(captureBitmap_1,
				captureBitmap_1.getWidth(), captureBitmap_1.getHeight() + captureBitmap_2.getHeight() + 70, true);
		Canvas canvas = new Canvas(mSaveBitmap);

		canvas.drawColor(Color.WHITE);
		canvas.drawBitmap(captureBitmap_1, 0.0f, -10.0f, null);
		// Page 3 is drawn 24 px from the left, 50 px below page 1's height, and page 1 is shifted
		// 10 px up; with heights 600 and 400, page 3 spans y 650 to 1050, leaving 20 px at the
		// bottom.
		canvas.drawBitmap(captureBitmap_2, 24.0f, captureBitmap_1.getHeight() + 50, null);

		// The captures are no longer needed once drawn and must not be used after recycling.
		captureBitmap_1.recycle();
		captureBitmap_2.recycle();

		try
		{
			// JPEG at quality 100, replacing any earlier file at imgPath.
			mFos = new FileOutputStream(imgPath);
			mSaveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, mFos);

			hasReportFile = true;

			Utils.logD("AAA", "Create Report File");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// On a failed write hasReportFile stays false, so a later send tries again.
		}
		finally
		{
			// Runs whether or not the write succeeded, freeing the combined bitmap and closing the
			// stream.
			if (mSaveBitmap != null)
			{
				mSaveBitmap.recycle();
				mSaveBitmap = null;
			}

			if (mFos != null)
			{
				try
				{
					mFos.close();
					mFos = null;
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Ensures the report image exists, then opens a send chooser with it attached; sends nothing
	 * while the image cannot be written.
	 */
	public void sendEmail()
	{
		String writtenSomething = null;

		makeResultImg();
		if (!hasReportFile)
			return;
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		// A recipient is added only for a non-empty parent address; otherwise the sending app is
		// left to ask for one.
		emailIntent.setType("plain/text");

		if (sInfo.parentsEmail != null && sInfo.parentsEmail.length() > 0)
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { sInfo.parentsEmail });

		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "[한빛학습] " + sInfo.Name + " 학생의 CAT진단평가 결과표");

		writtenSomething = "한빛학습 진단평가를 이용해 주셔서 감사합니다.";
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, writtenSomething);

		// The attachment points at the file makeResultImg just wrote.
		Uri uri = Uri.fromFile(new File(imgPath));
		emailIntent.putExtra(Intent.EXTRA_STREAM, uri);

		// The intent is started as is, without wrapping it in a chooser intent.
		objActivity.startActivity(emailIntent);
	}
}
