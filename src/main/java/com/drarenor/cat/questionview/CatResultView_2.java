/*
 * Shows one page of a test result as a list of per-question rows, each with an order label, an O/X
 * mark, three text fields and a button that asks the owning CatResultMainView to preview that
 * question. The constructor must run setLayout before setListener and setAdapter, because both use
 * the buttons, list view and inflater it sets up. The list button takes a MemberActivity host from
 * the result screen back to its member layout. The report button delegates to sendEmail, and
 * horizontal swipes on the list call changePrev or changeNext on the same main view.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatResultList;
import com.drarenor.cat.memberview.MemberDeatilView;
import com.drarenor.cat.memberview.MemberDefaultView;

import java.util.ArrayList;

public class CatResultView_2 extends LinearLayout {
	private RelativeLayout catResultViewP2;
	private LayoutInflater inflater;
	private ListView result2_listView;
	private Result2_ListAdapter result2_ListAdapter;
	public Button result2_list_bt;
	private Button result2_report_bt;
	private Context context;
	private CatResultMainView catResultMainView;
	
	private float startX;
	private float startY;
	
	/**
	 * Row backgrounds alternate by position through this array: even rows get the first drawable,
	 * odd rows the second.
	 */
	private int[] cellBackgrounds = { R.drawable.test_table_menu_result_cell01, R.drawable.test_table_menu_result_cell02 };

	/**
	 * Caches a row's child views in the row's tag so recycled rows skip findViewById.
	 */
	class CatR2ViewHolder {
		public TextView question_order;
		public TextView is_correct;
		public TextView target;
		public TextView b_pro;
		public TextView b_level;
		public Button showQuestion;
	}

	class Result2_ListAdapter extends ArrayAdapter<CatResultList.CatResultData> {

		private ArrayList<CatResultList.CatResultData> items;

		public Result2_ListAdapter(Context context, int textViewResourceId, ArrayList<CatResultList.CatResultData> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Reuses convertView when the list hands one back, otherwise inflates the row and stores a
		 * holder in its tag; a row whose item is null is returned without rebinding, so it keeps
		 * what a recycled view last showed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			CatR2ViewHolder catR2ViewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.question_catresult_p2_list_item, null);

				catR2ViewHolder = new CatR2ViewHolder();
				catR2ViewHolder.b_pro = (TextView) convertView.findViewById(R.id.b_pro);
				catR2ViewHolder.question_order = (TextView) convertView.findViewById(R.id.question_order);
				catR2ViewHolder.is_correct = (TextView) convertView.findViewById(R.id.is_correct);
				catR2ViewHolder.target = (TextView) convertView.findViewById(R.id.target);
				catR2ViewHolder.b_level = (TextView) convertView.findViewById(R.id.b_level);
				catR2ViewHolder.showQuestion = (Button) convertView.findViewById(R.id.showQuestion);
				convertView.setTag(catR2ViewHolder);
			} else {
				catR2ViewHolder = (CatR2ViewHolder) convertView.getTag();
			}

			CatResultList.CatResultData catResultData = items.get(position);

			if (catResultData != null) {
				// Position 3 with two backgrounds gives 3 % 2 = 1, the second drawable.
				int backgroundPos = position % cellBackgrounds.length;
				convertView.setBackgroundResource(cellBackgrounds[backgroundPos]);

				String B_PRO_result			= catResultData.B_PRO;
				// Final so the click listener below can capture the raw question order, while the
				// cell itself shows QUESTION_ORDER_SUB.
				final String QUESTION_ORDER_result = catResultData.QUESTION_ORDER;
				final String IS_CORRECT_result = catResultData.IS_CORRECT;
				String TARGET_result		= catResultData.TARGET;
				String B_LEVEL_result		= catResultData.B_LEVEL;

				catR2ViewHolder.b_pro.setText(B_PRO_result);
				catR2ViewHolder.question_order.setText(catResultData.QUESTION_ORDER_SUB);
				// Only the exact string "1" counts as correct and shows "O"; any other value shows
				// "X".
				catR2ViewHolder.is_correct.setText((IS_CORRECT_result.equals("1"))? "O" : "X");
				catR2ViewHolder.target.setText(TARGET_result);
				catR2ViewHolder.b_level.setText(B_LEVEL_result);
				
				// A new listener is set on every bind, replacing the one from the row's earlier
				// item, so a recycled button previews the current question.
				catR2ViewHolder.showQuestion.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						// 문제 미리보기
						catResultMainView.showQuestionReview(QUESTION_ORDER_result);
					}
				});
				
			}
			return convertView;
		}
	}

	public CatResultView_2(Context context, CatResultMainView catResultMainView, CatResultList resultList) {
		super(context);
		this.context = context;
		this.catResultMainView = catResultMainView;
		setLayout(context);
		setListener();
		setAdapter(resultList);
	}

	public void setLayout(Context context) {
		inflater = LayoutInflater.from(context);
		catResultViewP2 = (RelativeLayout) inflater.inflate(R.layout.question_catresult_p2, null);
		result2_listView = (ListView)catResultViewP2.findViewById(R.id.result2_list);
		result2_list_bt = (Button)catResultViewP2.findViewById(R.id.result2_list_bt);
		result2_report_bt = (Button)catResultViewP2.findViewById(R.id.result2_report_bt);
		
		// The layout is inflated with no parent and then added here to fill this LinearLayout.
		addView(catResultViewP2, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setListener(){
		
		result2_list_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Only a MemberActivity host is handled; with any other host the click does
				// nothing.
				if(catResultMainView.objActivity instanceof MemberActivity){
					catResultMainView.objActivity.setVisibleScrollIndex(false);
					MemberActivity memberActivity = (MemberActivity) catResultMainView.objActivity;
					MemberDefaultView memberDefaultView = memberActivity.memberDefaultView;
					MemberDeatilView memberDetailView = memberActivity.memberDetailView;
					
					// The host's isMemberDefaultView flag picks which member view holds this
					// result screen; the switch back happens only while that view reports
					// isResultView, and clearing that flag keeps a second click from repeating it.
					if(memberActivity.isMemberDefaultView){
						if(memberDefaultView.isResultView){
							memberDefaultView.memberDefaultLayout.setVisibility(View.VISIBLE);
							memberDefaultView.cResultView.setVisibility(View.GONE);
							memberDefaultView.isResultView = false;
							memberActivity.setTabStatus(ObjectActivity.TAB_1);
						}	
					}else{
						if(memberDetailView.isResultView){
							memberDetailView.memberDetailLayout.setVisibility(View.VISIBLE);
							memberDetailView.cResultView.setVisibility(View.GONE);
							memberDetailView.isResultView = false;
							memberActivity.setTabStatus(ObjectActivity.TAB_1);
						}
					}
				}
			}
		});
		
		result2_report_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// 리포트 보내기
				catResultMainView.sendEmail();
			}
		});
	}
	
	public void setAdapter(CatResultList resultList){
		// The adapter wraps resultList.mLists itself, so rows come from that list; the
		// simple_list_item_1 id goes to the superclass, but getView inflates its own row layout.
		result2_ListAdapter = new Result2_ListAdapter(context, android.R.layout.simple_list_item_1, resultList.mLists);
		result2_listView.setAdapter(result2_ListAdapter);
		
		
		 /**
         * 항상 over 스크롤 모드로 보여주기
         **/
		result2_listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		
		result2_listView.setOnTouchListener(new OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// 가로 스와이프로 이전/다음 페이지 이동
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					startX = event.getX();
					startY = event.getY();
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					float endX = event.getX();
					float endY = event.getY();

					// Vertical travel over 200 pixels counts as scrolling and changes no page.
					if (Math.abs(endY - startY) > 200) {
						return false;
					} else {
						// Rightward travel over 100 pixels goes back a page and leftward travel
						// over 100 goes forward; down at x=300 and up at x=450 gives 150 and calls
						// changePrev, while 40 either way does nothing.
						if (endX - startX > 100) {
							catResultMainView.changePrev();
						} else if (startX - endX > 100) {
							catResultMainView.changeNext();
						}
						startX = 0;
					}
				}

				// Returning false leaves every event to the ListView, so normal scrolling and row
				// clicks still work.
				return false;
			}
			
		});
		
	}
}
