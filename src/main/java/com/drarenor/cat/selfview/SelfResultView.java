/*
 * Shows one student's self-study assessment result as a view and lets it be sent by email as an
 * image. The constructor inflates the layout, looks up the child views and attaches one click
 * listener to both buttons. setData then parses an "@#"-separated result string, fills the labels,
 * score bars and final-grade image, and stores the string through CatManager under the activity's
 * scode. The report button captures the view into a bitmap, writes it as a JPEG and hands the file
 * to a send intent. The list button, shown only inside MemberActivity, hides this result and shows
 * the member view again.
 */
package com.drarenor.cat.selfview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.MemberActivity;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.data.TeacherInfo;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.memberview.MemberDeatilView;
import com.drarenor.cat.memberview.MemberDefaultView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SelfResultView extends RelativeLayout{
	
	/**
	 * Root inflated from R.layout.self_result; every child lookup and the screen capture go
	 * through it.
	 */
	private RelativeLayout self_result_view;
	private Context context;
	private CatManager cManager = CatManager.getInstant();
	
	private ObjectActivity objActivity;
	private StudentInfoList.StudentInfo sInfo;
	
	private TextView self_result_student_name, self_result_student_grade, 
	self_result_teacher_name, self_result_score_text_1,
	self_result_score_text_2, self_result_score_text_3, self_result_msg_text;
	
	private ImageView self_result_score_image_1, self_result_score_image_2, 
	self_result_score_image_3, self_result_final_score_image;
	
	private Button self_result_report_bt, self_result_list_bt;
	
	private String sResult;
	/**
	 * Built on the first report and reused by later reports, so a later setData does not change
	 * the image that is sent.
	 */
	public Bitmap resultBitmap;
	/**
	 * Set during capture so a second report request made before the first finishes does not start
	 * another capture.
	 */
	private boolean isReporting = false;
	
	/**
	 * Decides whether the list button is visible, both at setup and after each capture.
	 */
	private boolean isMemberActivity = false;
	
	/**
	 * Inflates nothing and wires no views; only the activity constructor sets up the layout,
	 * buttons and listener.
	 */
	public SelfResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public SelfResultView(ObjectActivity objActivity, StudentInfoList.StudentInfo sInfo) {
		super(objActivity.getApplicationContext());
		this.objActivity = objActivity;
		this.context = objActivity.getApplicationContext();
		this.sInfo = sInfo;
		LayoutInflater inflater = LayoutInflater.from(context);
        self_result_view = (RelativeLayout)inflater.inflate(R.layout.self_result, null);
        addView(self_result_view, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // Must be set before setLayout, because setLayout reads it to hide the list button.
        isMemberActivity = objActivity instanceof MemberActivity;
        
        setLayout();
        setListener();
	}

	public void setLayout() {
		
		self_result_student_name = (TextView)self_result_view.findViewById(R.id.self_result_student_name);
		self_result_student_grade = (TextView)self_result_view.findViewById(R.id.self_result_student_grade);
		self_result_teacher_name = (TextView)self_result_view.findViewById(R.id.self_result_teacher_name);
		self_result_score_text_1 = (TextView)self_result_view.findViewById(R.id.self_result_score_text_1);
		self_result_score_text_2 = (TextView)self_result_view.findViewById(R.id.self_result_score_text_2);
		self_result_score_text_3 = (TextView)self_result_view.findViewById(R.id.self_result_score_text_3);
		self_result_msg_text = (TextView)self_result_view.findViewById(R.id.self_result_msg_text);
		
		self_result_score_image_1 = (ImageView)self_result_view.findViewById(R.id.self_result_score_image_1);
		self_result_score_image_2 = (ImageView)self_result_view.findViewById(R.id.self_result_score_image_2);
		self_result_score_image_3 = (ImageView)self_result_view.findViewById(R.id.self_result_score_image_3);
		self_result_final_score_image = (ImageView)self_result_view.findViewById(R.id.self_result_final_score_image);
		
		self_result_report_bt = (Button)self_result_view.findViewById(R.id.self_result_report_bt);
		self_result_list_bt = (Button)self_result_view.findViewById(R.id.self_result_list_bt);
		
		// The list button only makes sense inside MemberActivity, so other hosts never see it.
		if (!isMemberActivity) self_result_list_bt.setVisibility(View.GONE);
		
	}
	
	public void setListener() {
		
		self_result_report_bt.setOnClickListener(selfResultClickListener);
		self_result_list_bt.setOnClickListener(selfResultClickListener);
		
	}
	
	 /**
	  * One listener serves both buttons and tells them apart by comparing the clicked view with
	  * each button field.
	  */
	 OnClickListener selfResultClickListener =  new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (v == self_result_report_bt) {
					String path = makeResultImg();
					// A null path means the JPEG could not be written, so no email is started.
					if (path != null) sendEmail(path);
					
				} else if (v == self_result_list_bt) {
					if (objActivity instanceof MemberActivity) {
						MemberActivity mActivity = (MemberActivity)objActivity;
						
						MemberDefaultView memberDefaultView = mActivity.memberDefaultView;
						MemberDeatilView memberDetailView = mActivity.memberDetailView;
						
						// The list button returns to whichever member view is current. It does so
						// only when that view is showing this result, and it restores the list and
						// tab state TAB_1.
						if (mActivity.isMemberDefaultView) {
							if (memberDefaultView.isResultView) {
								memberDefaultView.memberDefaultLayout.setVisibility(View.VISIBLE);
								memberDefaultView.sResultView.setVisibility(View.GONE);
								memberDefaultView.isResultView = false;
								
								mActivity.setTabStatus(ObjectActivity.TAB_1);
							}
						} else {
							if (memberDetailView.isResultView) {
								memberDetailView.memberDetailLayout.setVisibility(View.VISIBLE);
								memberDetailView.sResultView.setVisibility(View.GONE);
								memberDetailView.isResultView = false;
								
								mActivity.setTabStatus(ObjectActivity.TAB_1);
							}
						}
						
						
					}
				}
			}
		};
		
		// sStudyCnt holds "@#"-separated fields: three part scores, the overall result (1-3) and a message
		public void setData(String sStudyCnt) {
			
			// The string needs at least five fields with numeric first four. Example:
			// "12@#8@#15@#2@#Good. Keep going? Yes" gives scores 12, 8 and 15, result 2 and the
			// message text. Fewer fields throw ArrayIndexOutOfBoundsException, and a non-number
			// throws NumberFormatException.
			String[] resultStrings = sStudyCnt.split("@#");
			int p1_score = Integer.parseInt(resultStrings[0]);
			int p2_score = Integer.parseInt(resultStrings[1]);
			int p3_score = Integer.parseInt(resultStrings[2]);
			int result = Integer.parseInt(resultStrings[3]);
			String msg = resultStrings[4];
			
			TeacherInfo tInfo = cManager.setTeacherInfo();
                
            // Starts each sentence on its own line: "Good. Keep going? Yes" becomes "Good.\nKeep
            // going?\nYes".
            msg = msg.replace(". ", ".\n").replace("? ", "?\n");
            
            self_result_student_name.setText(sInfo.Name);
            self_result_student_grade.setText(sInfo.school_year_name);
            self_result_teacher_name.setText(tInfo.TNAME);
            self_result_score_text_1.setText(p1_score+"");
            self_result_score_text_2.setText(p2_score+"");
            self_result_score_text_3.setText(p3_score+"");
            self_result_msg_text.setText(msg);
            
            setScoreBarWidth(self_result_score_image_1, p1_score);
            setScoreBarWidth(self_result_score_image_2, p2_score);
            setScoreBarWidth(self_result_score_image_3, p3_score);
           
			// 1, 2 and 3 select the high, mid and low result images. Any other value leaves the
			// image as it was.
			switch(result) {
			case 1:
				self_result_final_score_image.setImageResource(R.drawable.selfstudy_table_menu04_high_result);
				break;
			case 2:
				self_result_final_score_image.setImageResource(R.drawable.selfstudy_table_menu04_mid_result);
				break;
			case 3:
				self_result_final_score_image.setImageResource(R.drawable.selfstudy_table_menu04_low_result);
				break;
			default:
				break;
			}
			
			// The raw string is stored only after every field has parsed, so a parse failure saves
			// nothing.
			sResult = sStudyCnt;
			cManager.saveSelfTest(objActivity.scode, sResult);
			
		}
		
		// Score bar width grows with the score
		public void setScoreBarWidth(ImageView score_image, int score) {
			ViewGroup.LayoutParams params = score_image.getLayoutParams();
			// The width is in pixels, truncated to int. A score of 12 gives 222 px, and a score of
			// 7 gives 129.5, which truncates to 129.
			params.width = (int)(score * 18.5);
			score_image.setLayoutParams(params);
		}
		
		public String makeResultImg() {
			if (resultBitmap == null) {
				
				if (isReporting) return "";
				
				isReporting = true;
				
				// Capture the view without its buttons, then add a 10px white strip on top
				self_result_report_bt.setVisibility(View.GONE);
				self_result_list_bt.setVisibility(View.GONE);
				
				// The buttons are hidden just for the capture and shown again right after. The
				// list button returns only for a MemberActivity host, matching the rule in
				// setLayout.
				self_result_view.buildDrawingCache();
				Bitmap captureBitmap = self_result_view.getDrawingCache();
				
				self_result_report_bt.setVisibility(View.VISIBLE);
				if (isMemberActivity) self_result_list_bt.setVisibility(View.VISIBLE);
				
				// The stretched copy serves only as a target 10px taller than the capture. The
				// white fill then covers all of it, and the original is drawn at y=10.
				resultBitmap = Bitmap.createScaledBitmap(captureBitmap, 
						captureBitmap.getWidth(), captureBitmap.getHeight()+10, true);
				
				Canvas canvas = new Canvas(resultBitmap); 
				canvas.drawColor(android.graphics.Color.WHITE); 
				canvas.drawBitmap(captureBitmap, 0, 10, null); 				
				
				// The capture has been copied into resultBitmap, so it is released here.
				captureBitmap.recycle();
			}
			
			String imgPath = null;
			
            try { 
            	// The file name is fixed, so each report overwrites the previous file in the same
            	// directory.
            	imgPath = Utils.getExternalStoragePublicPath(context) + "자기주도 학습 결과표" + ".jpeg";
                
                FileOutputStream fileOS = new FileOutputStream(imgPath); 
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOS); 
                fileOS.close();

            } catch (IOException e) { 
                // A failed write returns null, which stops the click handler from sending.
                e.printStackTrace();
                imgPath = null;
            } 
            
            // The flag is cleared after both success and failure, so a later report can capture
            // again.
            isReporting = false;
            return imgPath;
            
		}
		
		/**
		 * Builds an ACTION_SEND intent with the student's name in the subject, a fixed body and
		 * the JPEG attached as a file Uri. A recipient is filled in only when the parents' email
		 * is non-empty; otherwise the user enters one in the chosen app.
		 */
		public void sendEmail(String imgPath) {

			Intent sendIntent = new Intent(Intent.ACTION_SEND);	
			sendIntent.setType("plain/text");
			if (sInfo.parentsEmail != null && sInfo.parentsEmail.length() > 0) {
				sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { sInfo.parentsEmail });
			}
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "[한빛교실] "+sInfo.Name + " 학생의 자기주도 학습능력 평가 결과표");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, "한빛교실 자기주도 학습능력 평가를 이용해 주셔서 감사합니다.");
			Uri uri = Uri.fromFile(new File(imgPath));
			sendIntent.putExtra(Intent.EXTRA_STREAM, uri);			
			
			// The intent is started from the host activity, not the application context the view
			// was built with.
			objActivity.startActivity(sendIntent);
		}

}
