/*
 * Shows a results table of recommended items in which each row offers a main name and an optional
 * second name. Tapping a name looks up its preview through CatManager, shows the thumbnail and
 * details in a side panel via setData, highlights that cell and records its code in pCode. The
 * highlight lives in sel_idx1 (main name) and sel_idx2 (second name), and a click sets one of them
 * and clears the other; getView repaints from them because rows are recycled. The first bound row
 * fills the panel and pCode once. The report button resets the view and then queues sendEmail
 * through a Handler, and the preview button launches an external app with the current code.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatResultInfoList;
import com.drarenor.cat.data.CatResultPreview;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.memberview.MemberDeatilView;
import com.drarenor.cat.memberview.MemberDefaultView;

import java.io.File;
import java.util.ArrayList;

public class CatResultView_3 extends LinearLayout {
	private RelativeLayout catResultViewP3, cat_result_3_table;
	private LayoutInflater inflater;
	/**
	 * Source of the table rows; the adapter shares its mLists list, and setInitData reads the code
	 * of its first entry.
	 */
	private CatResultInfoList catResultInfoList;
	/**
	 * preview and thumbUri keep the first bound row's panel data so setInitData can show it again;
	 * name clicks use local copies and leave these fields untouched.
	 */
	private CatResultPreview preview;
	public ListView result3_listView;
	private Result3_ListAdapter result3_ListAdapter;
	public ImageView result3_title;

	private TextView result3_pname, result3_programnm, result3_book_number;
	private TextView result3_audio_number, result3_book_info;
	
	private ImageView result3_book_thumb;
	 
	public Button result3_list_bt, result3_report_bt, result3_preview_bt;
	
	private Context context;
	private CatResultMainView catResultMainView;
	public ObjectActivity objActivity;
	private Uri thumbUri;
	
	/**
	 * Tag strings put on the two name cells so clearBtn can find them among each row's children
	 * without the holder.
	 */
	private final String M_PNAME_TAG = "1000";
	private final String P_PNAME_TAG = "1001";
	
	private CatManager cManager;
	/**
	 * Code of the shown preview, sent as the Preview extra; it stays null until a row is bound or
	 * a name tapped, and the preview button does nothing while it is null.
	 */
	private String pCode = null;
	
	/**
	 * Runs on the looper thread that created this view, so the message from setInitData reaches
	 * sendEmail 100 ms later on that thread rather than inside the click.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			catResultMainView.sendEmail();
		}
	};
	
	/**
	 * Clears both selections, scrolls to the top and shows the stored first preview and its code
	 * again, if a row was ever bound, before the delayed send.
	 */
	public void setInitData(){
		sel_idx1 = -1;
		sel_idx2 = -1;
		result3_listView.setSelectionFromTop(0, 0);
		clearBtn();
		if(preview != null){
			setData(thumbUri, preview);
			// Takes the code from entry 0 of the list; preview is set only once a row has been
			// bound, so the list has at least one entry here.
			pCode = catResultInfoList.mLists.get(0).M_PCODE;
		}
		// The handler ignores the message's what value; only the delay matters.
		handler.sendEmptyMessageDelayed(0, 100);
	}
	
	class CatR3ViewHolder {
		public TextView step;
		public TextView programnm;
		public TextView m_pname;
		public TextView p_pname;
	}

	/**
	 * Row positions of the highlighted main-name and second-name cells, -1 for none.
	 */
	int sel_idx1 = -1, sel_idx2 = -1;
	
	class Result3_ListAdapter extends ArrayAdapter<CatResultInfoList.CatResultInfo> {

		private ArrayList<CatResultInfoList.CatResultInfo> items;
		/**
		 * True until the first row with a non-null item is bound; that bind loads the panel once
		 * for the life of this adapter.
		 */
		private boolean isFirst = true;
		
		public Result3_ListAdapter(Context context, int textViewResourceId, ArrayList<CatResultInfoList.CatResultInfo> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			CatR3ViewHolder catR3ViewHolder = null;

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.question_catresult_p3_list_item, null);

				catR3ViewHolder = new CatR3ViewHolder();
				catR3ViewHolder.step = (TextView) convertView.findViewById(R.id.step);
				catR3ViewHolder.programnm = (TextView) convertView.findViewById(R.id.programnm);
				catR3ViewHolder.m_pname = (TextView) convertView.findViewById(R.id.m_pname);
				catR3ViewHolder.p_pname = (TextView) convertView.findViewById(R.id.p_pname);
				catR3ViewHolder.m_pname.setTag(M_PNAME_TAG);
				catR3ViewHolder.p_pname.setTag(P_PNAME_TAG);
				convertView.setTag(catR3ViewHolder);
			} else {
				catR3ViewHolder = (CatR3ViewHolder) convertView.getTag();
			}

			final CatResultInfoList.CatResultInfo catResultInfo = items.get(position);

			if (catResultInfo != null) {

				// Even positions get the lighter gray, odd positions the darker one.
				if (position % 2 == 0){
					convertView.setBackgroundColor(Color.parseColor("#eeeeee"));
				}else{
					convertView.setBackgroundColor(Color.parseColor("#d6d6d6"));
				}
				
				if(isFirst){
					// The thumbnail path is the public storage path plus
					// TextbookPreview/<code>/th_01.jpg; whether the file exists is not checked
					// here.
					File thumbFile = new File(Utils.getExternalStoragePublicPath(context) + "TextbookPreview/" + catResultInfo.M_PCODE +"/th_01.jpg");
					thumbUri = Uri.fromFile(thumbFile);
					String step = catResultInfo.STEP;
					String code = catResultInfo.M_PCODE;
					preview = cManager.getCatResultPreview(step, code);
					setData(thumbUri, preview);
					isFirst = false;
					pCode = catResultInfo.M_PCODE;
				}
				
				
				catR3ViewHolder.step.setText(catResultInfo.STEP);
				catR3ViewHolder.programnm.setText(catResultInfo.PROGRAMNM);
				catR3ViewHolder.m_pname.setText(catResultInfo.M_PNAME);
				// The listener is replaced on each bind and captures this row's item and position,
				// so a recycled cell acts for its current row.
				catR3ViewHolder.m_pname.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View v) {
						File thumbFile = new File(Utils.getExternalStoragePublicPath(context) + "TextbookPreview/" + catResultInfo.M_PCODE +"/th_01.jpg");
						Uri thumbUri = Uri.fromFile(thumbFile);
						String step = catResultInfo.STEP;
						String code = catResultInfo.M_PCODE;
						CatResultPreview preview = cManager.getCatResultPreview(step, code);
						setData(thumbUri, preview);
						// clearBtn wipes the highlights on all attached rows before this cell is
						// colored, leaving one highlighted cell on screen.
						clearBtn();
						v.setBackgroundColor(0xff6ba8fc);
						sel_idx1 = position;
						sel_idx2 = -1;
						pCode = catResultInfo.M_PCODE;
					}
					
				});
				// Only a non-empty second name gets a click listener; a null or empty one blanks
				// the cell and makes it non-clickable.
				if(catResultInfo.P_PNAME != null && catResultInfo.P_PNAME.length() != 0){
					catR3ViewHolder.p_pname.setClickable(true);
					catR3ViewHolder.p_pname.setText(catResultInfo.P_PNAME);
					catR3ViewHolder.p_pname.setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							File thumbFile = new File(Utils.getExternalStoragePublicPath(context) + "TextbookPreview/" + catResultInfo.P_PCODE +"/th_01.jpg");
							Uri thumbUri = Uri.fromFile(thumbFile);
							String step = catResultInfo.STEP;
							String code = catResultInfo.P_PCODE;
							CatResultPreview preview = cManager.getCatResultPreview(step, code);
							setData(thumbUri, preview);
							clearBtn();
							v.setBackgroundColor(0xff6ba8fc);
							sel_idx1 = -1;
							sel_idx2 = position;
							pCode = catResultInfo.P_PCODE;
						}
						
					});
				}else{
					catR3ViewHolder.p_pname.setText("");
					catR3ViewHolder.p_pname.setClickable(false);
				}
				
				// Both highlights are cleared first because a recycled row may carry one from
				// another position, then repainted from sel_idx1 or sel_idx2; after a tap on the
				// main name at position 5 and a scroll, only the row bound at position 5 shows it
				// again.
				catR3ViewHolder.m_pname.setBackgroundColor(0);
				catR3ViewHolder.p_pname.setBackgroundColor(0);
				
				if(sel_idx1 == position){
					catR3ViewHolder.m_pname.setBackgroundColor(0xff6ba8fc);
				}else if(sel_idx2 == position){
					catR3ViewHolder.p_pname.setBackgroundColor(0xff6ba8fc);
				}
			}
			return convertView;
		}
	}

	/**
	 * Only calls the superclass, so no layout is inflated and setLayout, setListener and the other
	 * setup never run for a view built this way.
	 */
	public CatResultView_3(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public CatResultView_3(Context context, CatResultMainView catResultMainView, CatResultInfoList catResultInfoList) {
		super(context);
		this.context = context;
		this.catResultMainView = catResultMainView;
		this.catResultInfoList = catResultInfoList;
		// cManager is fetched before setLayout because binding rows, which can start once the
		// adapter is attached, calls getCatResultPreview.
		cManager = CatManager.getInstant();
		setLayout(context);
		setListener();
	}
	
	
	 /**
     * 결과 표 화면을 비트맵으로 가져오기
     */
	public Bitmap getBitMapImg(){
		// Uses the view's drawing cache, so the bitmap shows the table as currently drawn.
		// a capture from an earlier report was recycled after use: build a new one
		cat_result_3_table.destroyDrawingCache();
		cat_result_3_table.buildDrawingCache();
		// destroyDrawingCache before buildDrawingCache forces a new capture instead of returning
		// an earlier cached bitmap.
		return cat_result_3_table.getDrawingCache();
	}
	
	 /**
     * 버튼 초기화
     */
	public void clearBtn(){
		// Walks only the rows the ListView currently holds as children; rows bound later are
		// cleared in getView.
		for(int i = 0 ; i < result3_listView.getChildCount() ; i++){
			ViewGroup item = (ViewGroup) result3_listView.getChildAt(i);
			// Each row is cast to ViewGroup and only its direct children are checked, so a tagged
			// cell is found only if it sits directly under the row root.
			for(int j = 0 ; j < item.getChildCount() ; j++ ){
				View tv = item.getChildAt(j);
				if(tv != null){
					String tag = (String)tv.getTag();
					Utils.logD("CLEAR", "TAG : " + tag);
					Utils.logD("CLEAR", "class : " + tv.getClass().toString());
					if(tag != null){
						if(tag.equals(M_PNAME_TAG))
							tv.setBackgroundColor(Color.TRANSPARENT);
						else if(tag.equals(P_PNAME_TAG))
							tv.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		}
	}
	
	public void setLayout(Context context) {
		inflater = LayoutInflater.from(context);
		catResultViewP3 = (RelativeLayout) inflater.inflate(R.layout.question_catresult_p3, null);
		cat_result_3_table = (RelativeLayout) catResultViewP3.findViewById(R.id.cat_result_3_table);
		result3_title = (ImageView) catResultViewP3.findViewById(R.id.result3_title);
		result3_listView = (ListView) catResultViewP3.findViewById(R.id.result3_list);
		result3_book_thumb = (ImageView) catResultViewP3.findViewById(R.id.result3_book_thumb);
		result3_pname = (TextView) catResultViewP3.findViewById(R.id.result3_pname);
		result3_programnm = (TextView) catResultViewP3.findViewById(R.id.result3_programnm);
		result3_book_number = (TextView) catResultViewP3.findViewById(R.id.result3_book_number);
		result3_audio_number = (TextView) catResultViewP3.findViewById(R.id.result3_audio_number);
		result3_book_info = (TextView) catResultViewP3.findViewById(R.id.result3_book_info);
		result3_list_bt = (Button) catResultViewP3.findViewById(R.id.result3_list_bt);
		result3_report_bt = (Button) catResultViewP3.findViewById(R.id.result3_report_bt);
		result3_preview_bt = (Button) catResultViewP3.findViewById(R.id.result3_preview_bt);
		
		// The adapter is built here from catResultInfoList, so the constructor must assign that
		// list before calling setLayout.
		result3_ListAdapter = new Result3_ListAdapter(context, android.R.layout.simple_list_item_1, catResultInfoList.mLists);
		result3_listView.setAdapter(result3_ListAdapter);
		
		result3_listView.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
		
		addView(catResultViewP3, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}
	
	public void setListener(){
		result3_list_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(catResultMainView.objActivity instanceof MemberActivity){
					catResultMainView.objActivity.setVisibleScrollIndex(false);
					MemberActivity memberActivity = (MemberActivity) catResultMainView.objActivity;
					MemberDefaultView memberDefaultView = memberActivity.memberDefaultView;
					MemberDeatilView memberDetailView = memberActivity.memberDetailView;
					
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
		
		result3_report_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// Resets selection, scroll and panel, and setInitData then queues the email send.
				setInitData();
			}
		});
		
		result3_preview_bt.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				if(pCode != null){
					// With no launchable app for this package the intent is null and a notice
					// dialog is shown instead of starting anything.
					Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.kibnet.befly_c");
					if(intent != null){
						intent.putExtra("Preview", pCode);
						context.startActivity(intent);
					}else{
						CustomDialog dialog = new CustomDialog(objActivity, 0, "알림", "BeflyC 어플리케이션이 설치 되지 않았습니다.\n설치하고 사용하십시오.", 0, null, null);
						dialog.show();
					}
				}
			}
		});
	}
	
	public void setData(Uri thumbUri, CatResultPreview preview){
		result3_book_thumb.setImageURI(thumbUri);
		// Fills the side panel: the product name with each "@!" turned into a space, the program
		// name, the features, and book and audio counts parsed from PRODUCT_INFO.
		String pname = preview.PRODUCT_NAME;
		String programnm = preview.PROGRAMNM;
		String number_info = preview.PRODUCT_INFO;
		String[] numbers;
		String info = preview.FEATURES;
		result3_pname.setText(pname.replace("@!", " "));
		result3_programnm.setText(programnm);
		
		if(number_info == null || number_info.length() == 0){
			result3_book_number.setText("0 권");
			result3_audio_number.setText("0 개");
		}else{
			// Parentheses are dropped and the rest split on "/" keeping empty parts, so "(3/)"
			// gives ["3", ""] and shows 3권 and 0개, while a null or empty value shows zero for
			// both.
			number_info = number_info.replace("(", "");
			number_info = number_info.replace(")", "");
			numbers = number_info.split("/", -1);
			numbers[0] = numbers[0].equals("") ? "0" : numbers[0];
			numbers[1] = numbers[1].equals("") ? "0" : numbers[1];
			result3_book_number.setText(numbers[0] + "권");
			result3_audio_number.setText(numbers[1] + "개");
		}
		
		result3_book_info.setText(info);
		
	}
}
