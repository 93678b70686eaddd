/*
 * Builds one page of a result screen: it inflates a layout, wires two buttons, and fills labels
 * and bar graphs from a CatResult and a student's info. The four-argument constructor runs
 * setLayout, setListener and setData in that order, and setData relies on the view references that
 * setLayout stores in fields. Each bar is sized by drawGraph, which sets an image's height and
 * lifts its top margin by the same amount so the bar rises from a fixed base; getPGHeight maps a
 * scale step to a pixel height for each table kind. The list button hides this result view inside
 * a MemberActivity, the report button hands off to CatResultMainView.sendEmail, and getBitMapImg
 * returns a freshly built snapshot of the inflated page.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatResult;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.memberview.MemberDeatilView;
import com.drarenor.cat.memberview.MemberDefaultView;

/**
 * Holds a single child, the inflated page, sized to fill this layout, and every view lookup goes
 * through that child.
 */
public class CatResultView_1 extends LinearLayout{
	private RelativeLayout catResultViewP1;
	
	/**
	 * Owner of this page, used for the host activity reference and for sending the report.
	 */
	private CatResultMainView catResultMainView;
	
	/**
	 * Supplies the name and grade labels; it must be non-null before setData runs.
	 */
	private StudentInfoList.StudentInfo sInfo;
	
	private ImageView
	pPoint,cPoint,lPoint,
	pResult,pAvgResult,cResult,cAvgResult,lResult,lAvgResult,
	table_bg,red_box,
	no_test_data;
	
	private TextView
	result1_name,result1_grade,
	pPoint_text_1,pPoint_text_2,cPoint_text_1,cPoint_text_2,lPoint_text_1,lPoint_text_2,
	pResult_text_1,pResult_text_2,cResult_text_1,cResult_text_2,lResult_text_1,lResult_text_2,
	pAvgResult_text,cAvgResult_text,lAvgResult_text,
	pRecommand,pGuideBook,pStudyAim,
	bRecommand,bGuideBook,bStudyAim;
	
	public ImageView result1_title;
	public Button result1_list_bt,result1_report_bt;
	
	/**
	 * Left margins for the red box, indexed by B_RESULT_STEP; only steps 0 to 17 exist, so any
	 * other step makes setData throw ArrayIndexOutOfBoundsException.
	 */
	private int[] redbox_leftMargin = new int[18];
	
	/**
	 * Parallel to result_table_cell_img_id and table_cell_texts: the same index picks the cell
	 * view, its replacement drawable and its text.
	 */
	private int[] result_table_cell_id = new int[]{
			R.id.table_cell_1,
			R.id.table_cell_2,
			R.id.table_cell_3,
			R.id.table_cell_4,
			R.id.table_cell_5
	};
	
	private int[] result_table_cell_img_id = new int[]{
			R.drawable.test_table_menu03_cell01_2,
			R.drawable.test_table_menu03_cell02_2,
			R.drawable.test_table_menu03_cell03_2,
			R.drawable.test_table_menu03_cell04_2,
			R.drawable.test_table_menu03_cell05_2
	};
	
	private TextView[] table_cell_texts = new TextView[5];
	
	/**
	 * Only fills the margin table and never inflates the page, so setLayout must run before
	 * setListener or setData, or their view fields are still null.
	 */
	public CatResultView_1(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		redbox_leftMargin[0] = 0;
		redbox_leftMargin[1] = 155;
		redbox_leftMargin[2] = 215;
		redbox_leftMargin[3] = 276;
		redbox_leftMargin[4] = 336;
		redbox_leftMargin[5] = 397;
		redbox_leftMargin[6] = 457;
		redbox_leftMargin[7] = 517;
		redbox_leftMargin[8] = 578;
		redbox_leftMargin[9] = 638;
		redbox_leftMargin[10] = 698;
		redbox_leftMargin[11] = 758;
		redbox_leftMargin[12] = 819;
		redbox_leftMargin[13] = 879;
		redbox_leftMargin[14] = 939;
		redbox_leftMargin[15] = 999;
		redbox_leftMargin[16] = 1059;
		redbox_leftMargin[17] = 1119;
	}
	
	/**
	 * Stores the owner and student first because setListener and setData read them, then inflates,
	 * wires buttons and fills data for this one CatResult.
	 */
	public CatResultView_1(Context context, CatResultMainView catResultMainView,CatResult catResult,StudentInfoList.StudentInfo sInfo) {
		super(context);
		redbox_leftMargin[0] = 0;
		redbox_leftMargin[1] = 155;
		redbox_leftMargin[2] = 215;
		redbox_leftMargin[3] = 276;
		redbox_leftMargin[4] = 336;
		redbox_leftMargin[5] = 397;
		redbox_leftMargin[6] = 457;
		redbox_leftMargin[7] = 517;
		redbox_leftMargin[8] = 578;
		redbox_leftMargin[9] = 638;
		redbox_leftMargin[10] = 698;
		redbox_leftMargin[11] = 758;
		redbox_leftMargin[12] = 819;
		redbox_leftMargin[13] = 879;
		redbox_leftMargin[14] = 939;
		redbox_leftMargin[15] = 999;
		redbox_leftMargin[16] = 1059;
		redbox_leftMargin[17] = 1119;
		
		this.catResultMainView = catResultMainView;
		this.sInfo = sInfo;
		setLayout(context);
		setListener();
		setData(catResult);
	}
	
	public void setLayout(Context context){
		// Inflating with a null root means the page's root layout attributes from XML are not
		// applied; the LayoutParams given in addView below decide its size instead.
		catResultViewP1 = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.question_catresult_p1, null);
		
		result1_title = (ImageView)catResultViewP1.findViewById(R.id.result1_title);
		result1_name = (TextView)catResultViewP1.findViewById(R.id.result1_name);
		result1_grade = (TextView)catResultViewP1.findViewById(R.id.result1_grade);
		pPoint = (ImageView)catResultViewP1.findViewById(R.id.pPoint);
		cPoint = (ImageView)catResultViewP1.findViewById(R.id.cPoint);
		lPoint = (ImageView)catResultViewP1.findViewById(R.id.lPoint);
		pPoint_text_1 = (TextView)catResultViewP1.findViewById(R.id.pPoint_text_1);
		pPoint_text_2 = (TextView)catResultViewP1.findViewById(R.id.pPoint_text_2);
		cPoint_text_1 = (TextView)catResultViewP1.findViewById(R.id.cPoint_text_1);
		cPoint_text_2 = (TextView)catResultViewP1.findViewById(R.id.cPoint_text_2);
		lPoint_text_1 = (TextView)catResultViewP1.findViewById(R.id.lPoint_text_1);
		lPoint_text_2 = (TextView)catResultViewP1.findViewById(R.id.lPoint_text_2);
		pResult = (ImageView)catResultViewP1.findViewById(R.id.pResult);
		pAvgResult = (ImageView)catResultViewP1.findViewById(R.id.pAvgResult);
		cResult = (ImageView)catResultViewP1.findViewById(R.id.cResult);
		cAvgResult = (ImageView)catResultViewP1.findViewById(R.id.cAvgResult);
		lResult = (ImageView)catResultViewP1.findViewById(R.id.lResult);
		lAvgResult = (ImageView)catResultViewP1.findViewById(R.id.lAvgResult);
		table_bg = (ImageView)catResultViewP1.findViewById(R.id.table_bg);
		red_box = (ImageView)catResultViewP1.findViewById(R.id.red_box);
		
		table_cell_texts[0] = (TextView)catResultViewP1.findViewById(R.id.table_cell_1_text);
		table_cell_texts[1] = (TextView)catResultViewP1.findViewById(R.id.table_cell_2_text);
		table_cell_texts[2] = (TextView)catResultViewP1.findViewById(R.id.table_cell_3_text);
		table_cell_texts[3] = (TextView)catResultViewP1.findViewById(R.id.table_cell_4_text);
		table_cell_texts[4] = (TextView)catResultViewP1.findViewById(R.id.table_cell_5_text);
		
		pResult_text_1 = (TextView)catResultViewP1.findViewById(R.id.pResult_text_1);
		pResult_text_2 = (TextView)catResultViewP1.findViewById(R.id.pResult_text_2);
		cResult_text_1 = (TextView)catResultViewP1.findViewById(R.id.cResult_text_1);
		cResult_text_2 = (TextView)catResultViewP1.findViewById(R.id.cResult_text_2);
		lResult_text_1 = (TextView)catResultViewP1.findViewById(R.id.lResult_text_1);
		lResult_text_2 = (TextView)catResultViewP1.findViewById(R.id.lResult_text_2);
		pAvgResult_text = (TextView)catResultViewP1.findViewById(R.id.pAvgResult_text);
		cAvgResult_text = (TextView)catResultViewP1.findViewById(R.id.cAvgResult_text);
		lAvgResult_text = (TextView)catResultViewP1.findViewById(R.id.lAvgResult_text);
		pRecommand = (TextView)catResultViewP1.findViewById(R.id.pRecommand);
		pGuideBook = (TextView)catResultViewP1.findViewById(R.id.pGuideBook);
		pStudyAim = (TextView)catResultViewP1.findViewById(R.id.pStudyAim);
		bRecommand = (TextView)catResultViewP1.findViewById(R.id.bRecommand);
		bGuideBook = (TextView)catResultViewP1.findViewById(R.id.bGuideBook);
		bStudyAim = (TextView)catResultViewP1.findViewById(R.id.bStudyAim);
		
		no_test_data = (ImageView)catResultViewP1.findViewById(R.id.no_test_data);
		
		result1_list_bt = (Button)catResultViewP1.findViewById(R.id.result1_list_bt);
		result1_report_bt = (Button)catResultViewP1.findViewById(R.id.result1_report_bt);
		
		// Adding the page here is also what lets setData find table cells through this view's own
		// findViewById.
		addView(catResultViewP1,new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}
	
	/**
	 * The list button acts only when the owner's activity is a MemberActivity; in any other
	 * activity a click does nothing.
	 */
	public void setListener(){
		result1_list_bt.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(catResultMainView.objActivity instanceof MemberActivity){
					catResultMainView.objActivity.setVisibleScrollIndex(false);
					
					MemberActivity memberActivity = (MemberActivity)catResultMainView.objActivity; 
					MemberDefaultView memberDefaultView = memberActivity.memberDefaultView;
					MemberDeatilView memberDetailView = memberActivity.memberDetailView;
					
					// Whichever member view is current is restored only if it is showing a result;
					// otherwise the click just hides the scroll index.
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
		
		result1_report_bt.setOnClickListener(new View.OnClickListener() {		
			public void onClick(View v) {
				catResultMainView.sendEmail();
			}
		});
	}
	
	/**
	 * Name and grade are always set; everything else runs only when PGKIND is non-null and not the
	 * text "null". Call it once per instance, because drawGraph subtracts from the current margins
	 * and a second call would lift every bar again.
	 */
	public void setData(CatResult catResult){
		
		result1_name.setText(sInfo.Name);
		result1_grade.setText(sInfo.school_year_name);
		
		if(catResult.PGKIND !=null && !catResult.PGKIND.equals("null")){
			/**
			 * 테이블 값 채우기
			 */
			int pgKind = Integer.parseInt(catResult.PGKIND);
			
			// Kinds 1 to 5 pick a background; any other value keeps the layout's image, and
			// getPGHeight then returns 0, so those bars get no height.
			switch(pgKind){
			case 1:
				table_bg.setImageResource(R.drawable.test_table_menu03_01);
				break;
			case 2:
				table_bg.setImageResource(R.drawable.test_table_menu03_02);
				break;
			case 3:
				table_bg.setImageResource(R.drawable.test_table_menu03_03);
				break;
			case 4:
				table_bg.setImageResource(R.drawable.test_table_menu03_04);
				break;
			case 5:
				table_bg.setImageResource(R.drawable.test_table_menu03_05);
				break;
			}
			
			/**
			 * 퍼센트
			 */
			int pPoint_data =  (int) (catResult.P_POINT *0.85f);
			// The percentage is scaled by 0.85 and truncated, so 100 gives an 85-pixel bar; no
			// text moves with this bar.
			drawGraph(pPoint, null, pPoint_data);
			pPoint_text_1.setText(catResult.P_POINT+"%");
			pPoint_text_2.setText(catResult.P_POINT+"%");
			
			// 개인 성적
			pResult_text_1.setText(catResult.P_RESULT);
			// P_SCALE must parse as an int or NumberFormatException is thrown. With kind 1, a
			// scale of 6 gives (6-4)*11+33 = 55 pixels.
			int p_height = getPGHeight(pgKind, Integer.parseInt(catResult.P_SCALE));
			drawGraph(pResult, pResult_text_2, p_height);
			pResult_text_2.setText(catResult.P_RESULT);
			
			int p_avg_height = getPGHeight(pgKind, Integer.parseInt(catResult.P_AVG_SCALE));
			drawGraph(pAvgResult, pAvgResult_text, p_avg_height);
			pAvgResult_text.setText(catResult.P_AVG_RESULT);
			
			// 시행을 안했다면 점수 시행 안함으로
			if(catResult.EVAL_TYPE.equals("1")){
				// EVAL_TYPE must be non-null. In this branch only fixed placeholder texts and
				// no_test_data change; the other bars, the red box and the table cells keep their
				// layout defaults.
				cPoint_text_1.setText("미시행");
				cPoint_text_2.setText("0%");
				
				lPoint_text_1.setText("미시행");
				lPoint_text_2.setText("0%");
				
				cResult_text_1.setText("응시하지 않았습니다.");
				
				lResult_text_1.setText("응시하지 않았습니다.");
				
				no_test_data.setVisibility(View.VISIBLE);
			}else{
				int result_step = Integer.parseInt(catResult.B_RESULT_STEP);
				
				RelativeLayout.LayoutParams red_boxParams = (RelativeLayout.LayoutParams) red_box.getLayoutParams();
				// The step picks an absolute margin, for example step 5 places the box at 397.
				red_boxParams.leftMargin = redbox_leftMargin[result_step];
				red_box.setLayoutParams(red_boxParams);
				red_box.setVisibility(View.VISIBLE);
				
				int cell_index;
				
				// Steps map to cells as 0–2 to 0, 3–4 to 1, 5–7 to 2, 8–11 to 3 and 12 and above
				// to 4; for example step 9 lands in cell 3.
				if(result_step <= 2){
					cell_index = 0;
				}else if(result_step <=4){
					cell_index = 1;
				}else if(result_step <=7){
					cell_index = 2;
				}else if(result_step <=11){
					cell_index = 3;
				}else{
					cell_index = 4;
				}
				
				// Searching from this layout reaches the cell because the inflated page was added
				// as a child in setLayout.
				ImageView result_table_cell = (ImageView)findViewById(result_table_cell_id[cell_index]);
				result_table_cell.setImageResource(result_table_cell_img_id[cell_index]);
				
				// Only the chosen cell gets text; the other four keep whatever the layout defines.
				table_cell_texts[cell_index].setText(catResult.B_SEMESTER);
				
				// 동료 학습 평가 100점 환산 도수
				int cPoint_data = (int) (catResult.C_POINT * 0.85f);
				// Same 0.85 scaling as the first percentage bar, truncated toward zero.
				drawGraph(cPoint, null, cPoint_data);
				cPoint_text_1.setText(catResult.C_POINT+"%");
				cPoint_text_2.setText(catResult.C_POINT+"%");
				
				// 선생님 학습 평가 100점 환산 도수
				int lPoint_data = (int) (catResult.L_POINT * 0.85f);
				drawGraph(lPoint, null, lPoint_data);
				lPoint_text_1.setText(catResult.L_POINT+"%");
				lPoint_text_2.setText(catResult.L_POINT+"%");
				
				// 학기 정보
				int cResult_data = Integer.parseInt(catResult.C_RESULT)*8 - 4;
				// Each result step becomes 8 pixels minus 4, so a result of 3 gives a 20-pixel
				// bar; a result of 0 gives -4.
				drawGraph(cResult, cResult_text_2, cResult_data);
				cResult_text_1.setText(catResult.C_SEMESTER);
				cResult_text_2.setText(catResult.C_SEMESTER_S);
				
				int cAvgResult_data = Integer.parseInt(catResult.C_AVG_RESULT)*8 - 4;
				drawGraph(cAvgResult, cAvgResult_text, cAvgResult_data);
				cAvgResult_text.setText(catResult.C_AVG_SEMESTER_S);
				
				// 교사 정보
				int lResult_data = Integer.parseInt(catResult.L_RESULT)*8 - 4;
				drawGraph(lResult, lResult_text_2, lResult_data);
				lResult_text_1.setText(catResult.L_SEMESTER);
				lResult_text_2.setText(catResult.L_SEMESTER_S);
				
				int lAvgResult_data = Integer.parseInt(catResult.L_AVG_RESULT)*8 - 4;
				drawGraph(lAvgResult, lAvgResult_text, lAvgResult_data);
				lAvgResult_text.setText(catResult.L_AVG_SEMESTER_S);
				
				bRecommand.setText(catResult.B_RECOMMAND);
				bGuideBook.setText(catResult.B_GUIDE_BOOK);
				bStudyAim.setText(catResult.B_STUDY_AIM);
			}

			// These three texts are set in both branches, after the evaluation-type choice.
			pRecommand.setText(catResult.P_RECOMMAND);
			pGuideBook.setText(catResult.P_GUIDE_BOOK);
			pStudyAim.setText(catResult.P_STUDY_AIM);
		}
	}
	
	/**
	 * 그래프 그리기
	 * @param graphImg 그래프 이미지
	 * @param graphText 그래프와 함께 옮길 텍스트 (없으면 null)
	 * @param changeValue 그래프 높이
	 */
	public void drawGraph(ImageView graphImg, TextView graphText,int changeValue){	

		// Height is set absolutely but the top margin is reduced relative to its current value;
		// with a 55-pixel bar and a margin of 200, the margin becomes 145, keeping the bar's
		// bottom edge where it was.
		RelativeLayout.LayoutParams graphImgParams = (RelativeLayout.LayoutParams) graphImg.getLayoutParams();
		graphImgParams.height = changeValue;
		graphImgParams.topMargin -= changeValue;
		graphImg.setLayoutParams(graphImgParams);
		
		// A companion label, when given, moves up by the same amount so it stays on top of its
		// bar.
		if(graphText != null){
			RelativeLayout.LayoutParams graphTextParams = (RelativeLayout.LayoutParams) graphText.getLayoutParams();
			graphTextParams.topMargin -= changeValue;
			graphText.setLayoutParams(graphTextParams);			
		}
	}
	
	/**
	 * 학기 단계 부분 그래프를 그리는 부분
	 */
	public int getPGHeight(int pgKind,int value){
		// Each kind is a piecewise linear table over its scale steps, and any step or kind that no
		// branch matches stays at 0. For example kind 2 with step 7 gives (7-4)*6+41 = 59, and
		// kind 3 with step 18 gives 131.
		float height = 0f;
		switch(pgKind){
		case 1:
			if(value < 5 & value > 0){
				height = value * 8;
			}else if(value < 8 & value > 4){
				height = (value-4) * 11 + 33;
			}else if(value < 11 & value > 7){
				height = (value-7) * 11 + 66;
			}else if(value == 11){
				height = 132;
			}
			break;
		case 2:
			if(value <3 & value > 0){
				height = value * 10;
			}else if(value < 5 & value > 2){
				height = (value-2) * 10 + 20;
			}else if(value < 10 & value > 4){
				height = (value-4) * 6 + 41;
			}else if(value < 12 & value > 9){
				height = (value-9) * 15 + 71;
			}else if(value == 12){
				height = 121;
			}else if(value == 13){
				height = 132;
			}
			break;
		case 3:
			if(value == 1){
				height = 8;
			}else if(value < 6 & value > 1){
				height = (value-1) * 7 + 8;
			}else if(value < 8 & value > 5){
				height = (value-5) * 7 + 36;
			}else if(value < 11 & value > 7){
				height = (value-7) * 7 + 51;
			}else if(value < 15 & value > 10){
				height = (value-10) * 7 + 73;
			}else if(value < 18 & value > 14){
				height = (value-14) * 7 + 102;
			}else if(value == 18){
				height = 131;
			}
			break;
		case 4:
			if(value < 8 & value > 0){
				height = value * 6;
			}else if(value < 14 & value > 7){
				height = (value-7) * 4 + 48;
			}else if(value < 19 & value > 13){
				height = (value-13) * 5 + 75;
			}else if(value == 19){
				height = 129;
			}
			break;
		case 5:
			if(value < 5 & value > 0){
				height = value * 7;
			}else if(value < 10 & value > 4){
				height = (value-4) * 4 + 30;
			}else if(value < 13 & value > 9){
				height = (value-9) * 4 + 50;
			}else if(value < 16 & value > 12){
				height = (value-12) * 8 + 63;
			}else if(value < 18 & value > 15){
				height = (value-15) * 10 + 89;
			}else if(value == 18){
				height = 123;
			}else if(value == 19){
				height = 130;
			}
			break;
		}
		
		// The float is truncated, although every branch shown produces a whole number.
		return (int) height;
	}
	
	public Bitmap getBitMapImg(){
		// a capture from an earlier report was recycled after use: build a new one
		catResultViewP1.destroyDrawingCache();
		catResultViewP1.buildDrawingCache();
		// The returned bitmap belongs to the page's drawing cache, so the next call here destroys
		// it; callers must finish with one capture before asking for another.
		return catResultViewP1.getDrawingCache();
	}
}
