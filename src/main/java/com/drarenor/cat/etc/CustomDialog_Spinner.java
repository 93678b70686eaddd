/*
 * A full-screen translucent dialog that shows a list of strings and writes the tapped row into a
 * text view on the calling screen. The constructor uses the type code to cast the given layout to
 * one of four screen classes and reads the list and the target text view from that screen's public
 * fields. onCreate then dims the window and fills the ListView from that list. A tap copies the
 * row text, does extra work for some type codes (a linked second field, stored indexes, email
 * input filters, a level image) and closes the dialog.
 */
package com.drarenor.cat.etc;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.memberview.MemberDefaultView;
import com.drarenor.cat.memberview.MemberRegView;
import com.drarenor.cat.questionview.QuestionInsertView;
import com.drarenor.cat.selfview.SelfInsertView;

import java.util.ArrayList;

public class CustomDialog_Spinner extends Dialog {
    /**
     * Type codes passed to the constructor. Each one picks the class the layout is cast to and the
     * list and text view the dialog uses. A code with no matching case sets none of these fields.
     */
    public final static int MEMBER_DEFAULT_SEARCH    = 100;
    public final static int MEMBER_REG_GENDER        = 101;
    public final static int MEMBER_REG_SCHOOL        = 102;
    public final static int MEMBER_REG_YEAR          = 103;
    public final static int MEMBER_REG_PARENT        = 104;
    public final static int MEMBER_REG_S_EMAIL       = 105;
    public final static int MEMBER_REG_P_EMAIL       = 106;
    public final static int QUESTION_INSERT_YEAR     = 107;
    public final static int QUESTION_INSERT_BEFL     = 108;
    public final static int SELF_INSERT_YEAR         = 109;

	private ListView mListView;
	
	/**
	 * Set once in the constructor. The click handler reads it again to decide which extra steps
	 * run after the row text is copied.
	 */
	private int type = 0;

    private ObjectActivity objActivity;
    /**
     * The rows shown in the list. The click handler indexes this list by the tapped position, so
     * its order must match the display order.
     */
    private ArrayList<String> targetData;
    private TextView targetTextView;

    //member reg variable
    private MemberRegView memberRegView;

    //member variable
    private MemberDefaultView memberDefaultView;

    //question variable
    private QuestionInsertView questionInsertView;

    //self insert variable
    private SelfInsertView selfInsertView;

    //sub target (school year, question level)
    private TextView subTargetTextView;
    /**
     * This is a raw list because its contents differ by type. For MEMBER_REG_SCHOOL it holds one
     * list of year strings per school, and the click handler casts each entry to
     * ArrayList<String>. For QUESTION_INSERT_YEAR it holds one level string per row. In both cases
     * its index must line up with targetData.
     */
    private ArrayList subTargetData;

	/**
	 * paramRlLayout must be the screen class that matches paramType; otherwise the cast in the
	 * switch throws ClassCastException.
	 */
	public CustomDialog_Spinner(ObjectActivity paramActivity, RelativeLayout paramRlLayout, int paramType) {
		super(paramActivity, android.R.style.Theme_Translucent_NoTitleBar);

        objActivity = paramActivity;
        type     = paramType;
        
        switch ( type ) {
//self insert viewer cast
        case SELF_INSERT_YEAR:
            selfInsertView = (SelfInsertView) paramRlLayout;
            targetTextView = selfInsertView.self_insert_year_type;
            targetData     = selfInsertView.CommonNM;
        	break;
//member default viewer cast
        case MEMBER_DEFAULT_SEARCH:
            memberDefaultView = (MemberDefaultView) paramRlLayout;
            targetData        = memberDefaultView.targetData;
            targetTextView    = memberDefaultView.member_search_type;
            break;
//member reg viewer cast
        case MEMBER_REG_GENDER:
            memberRegView   = (MemberRegView) paramRlLayout;
            targetData      = memberRegView.genderList;
            targetTextView  = memberRegView.member_reg_gender_type;
            break;
        case MEMBER_REG_SCHOOL:
            memberRegView    = (MemberRegView) paramRlLayout;
            targetData       = memberRegView.schoolList;
            // Here subTargetData takes the whole nested yearList. When a school is tapped, the
            // first entry of that school's list is written into the year field.
            subTargetData    = memberRegView.yearList;
            targetTextView   = memberRegView.member_reg_school_type;
            subTargetTextView= memberRegView.member_reg_year_type;

            break;
        case MEMBER_REG_YEAR:

            memberRegView   = (MemberRegView) paramRlLayout;
            // The year list depends on the school picked earlier: school_type_index holds that
            // school's index, which is set when a school row is tapped.
            targetData      = memberRegView.yearList.get(memberRegView.school_type_index);
            targetTextView  = memberRegView.member_reg_year_type;
            break;
        case MEMBER_REG_PARENT:
            memberRegView   = (MemberRegView) paramRlLayout;
            targetData      = memberRegView.parentList;
            targetTextView  = memberRegView.member_reg_parent_type;
            break;
        case MEMBER_REG_S_EMAIL:
            memberRegView   = (MemberRegView) paramRlLayout;
            // Student and parent email pickers share emailList and differ only in the text view
            // they fill.
            targetData      = memberRegView.emailList;
            targetTextView  = memberRegView.member_reg_student_email_type;
            break;
        case MEMBER_REG_P_EMAIL:
            memberRegView   = (MemberRegView) paramRlLayout;
            targetData      = memberRegView.emailList;
            targetTextView  = memberRegView.member_reg_parent_email_type;
            break;
//question
        case QUESTION_INSERT_YEAR:
            questionInsertView = (QuestionInsertView) paramRlLayout;
            targetData         = questionInsertView.CommonNM;
            // CommonBeflLevel is indexed in step with CommonNM: the tapped year's position picks
            // its level.
            subTargetData      = questionInsertView.CommonBeflLevel;
            targetTextView     = questionInsertView.question_insert_year_type;
            subTargetTextView  = questionInsertView.question_insert_grade_type;
            break;
        case QUESTION_INSERT_BEFL:
            questionInsertView = (QuestionInsertView) paramRlLayout;
            targetData         = questionInsertView.BeflLevel;
            targetTextView     = questionInsertView.question_insert_grade_type;
            break;
        }
    }
	
	protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // A fresh LayoutParams replaces all window attributes. FLAG_DIM_BEHIND with dimAmount 0.8
        // darkens the activity behind the dialog.
        WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
        lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;      
        lpWindow.dimAmount = 0.8f;
        getWindow().setAttributes(lpWindow);

        setContentView(R.layout.custom_dialog_spinner);
        setLayout();
    }
	
	private void setLayout() {
		mListView = (ListView)findViewById(R.id.spinner_list);
		
		// With this ArrayAdapter constructor, R.layout.simple_text must have a TextView as its
		// root view. The adapter shows each element of targetData as one row.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(), R.layout.simple_text, targetData);
        mListView.setAdapter(adapter);
        
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

                    targetTextView.setText(targetData.get(position));
                    if(type == MEMBER_REG_SCHOOL) {
                        // Example: tapping school row 2 takes yearList.get(2), shows its first
                        // year and stores 2 in school_type_index. A later MEMBER_REG_YEAR dialog
                        // then lists yearList.get(2).
                        ArrayList<String> tmpData = (ArrayList<String>) subTargetData.get(position);
                        subTargetTextView.setText(tmpData.get(0));

                        memberRegView.school_type_index = position;

                    } else if (type == MEMBER_REG_YEAR) {
                        memberRegView.school_year_index = position;
                    } else if (type == MEMBER_REG_S_EMAIL) {
                        // Row 0 hides the '@' mark and applies the include-mark filter, so the
                        // user types a full address. Any other row supplies the domain from the
                        // list. In that case anything from '@' onward is cut off (for example
                        // "name@host" becomes "name"), the mark is shown and the except-mark
                        // filter replaces the include-mark one. Both branches keep the
                        // 20-character length filter.
                        if(position == 0) {
                            memberRegView.member_reg_student_email_mark.setVisibility(View.INVISIBLE);
                            memberRegView.member_reg_student_email.setFilters(new InputFilter[]{objActivity.emailFilter_includeMark, objActivity.lengthFilter_20});
                        } else {
                            String student_email = memberRegView.member_reg_student_email.getText().toString();
                            int markIndex = student_email.indexOf("@");
                            if(markIndex != -1) {
                                student_email = student_email.substring(0, markIndex);
                                memberRegView.member_reg_student_email.setText(student_email);
                            }
                            memberRegView.member_reg_student_email_mark.setVisibility(View.VISIBLE);
                            memberRegView.member_reg_student_email.setFilters(new InputFilter[]{objActivity.emailFilter_exceptMark, objActivity.lengthFilter_20});
                        }
                    } else if (type == MEMBER_REG_P_EMAIL) {
                        // Same handling as the student email branch, applied to the parent email
                        // field and its mark.
                        if(position == 0) {
                            memberRegView.member_reg_parent_email_mark.setVisibility(View.INVISIBLE);
                            memberRegView.member_reg_parent_email.setFilters(new InputFilter[]{objActivity.emailFilter_includeMark, objActivity.lengthFilter_20});
                        } else {
                            String parent_email = memberRegView.member_reg_parent_email.getText().toString();
                            int markIndex = parent_email.indexOf("@");
                            if(markIndex != -1) {
                                parent_email = parent_email.substring(0, markIndex);
                                memberRegView.member_reg_parent_email.setText(parent_email);
                            }
                            memberRegView.member_reg_parent_email_mark.setVisibility(View.VISIBLE);
                            memberRegView.member_reg_parent_email.setFilters(new InputFilter[]{objActivity.emailFilter_exceptMark, objActivity.lengthFilter_20});
                        }
                    } else if (type == QUESTION_INSERT_YEAR) {
                        // The level string is shown with a " 단계" suffix. The same CommonBeflLevel
                        // entry is parsed as an int to choose the image, so Integer.parseInt
                        // throws NumberFormatException if the entry is not numeric.
                        subTargetTextView.setText((String) subTargetData.get(position) + " 단계");
                        questionInsertView.setBeflImg(Integer.parseInt(questionInsertView.CommonBeflLevel.get(position)));
                    } else if (type == QUESTION_INSERT_BEFL) {
                        // List rows start at 0 and image levels at 1, so row 0 selects level 1.
                        questionInsertView.setBeflImg(position + 1);
                    }
                    // Every tap closes the dialog, including taps with no extra handling.
                    cancel();
				}
			});
	}
	
}
