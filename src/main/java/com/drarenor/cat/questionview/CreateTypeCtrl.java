/*
 * Builds one question screen from a Question's list of ObjectType entries, placing each visible
 * entry in a FrameLayout at absolute pixel margins and collecting its hit areas into a
 * QuestionInfo. createQuestion must be called first, because it sets the question that createType,
 * createPlainText and getAddedLayout read. It then sends each entry through createType, which
 * records the entry's kind in nowObject and calls a per-kind builder. Most builders hand their
 * view to getAddedLayout, which wraps it in a horizontal row with group label, number image and
 * border. That method also appends sound, choice, drag and line regions and answer-check positions
 * to lists held in fields.
 */
package com.drarenor.cat.questionview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarenor.cat.R;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.questiontype.ArrowShape;
import com.drarenor.cat.questiontype.DropBox;
import com.drarenor.cat.questiontype.HtmlText;
import com.drarenor.cat.questiontype.Img;
import com.drarenor.cat.questiontype.InputBox;
import com.drarenor.cat.questiontype.KeyBoard;
import com.drarenor.cat.questiontype.OX;
import com.drarenor.cat.questiontype.ObjectType;
import com.drarenor.cat.questiontype.PlainText;
import com.drarenor.cat.questiontype.Sound;
import com.drarenor.cat.questiontype.UnformedShape;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("UseSparseArrays")
public class CreateTypeCtrl {
	/**
	 * Set by createQuestion; qType and groupCount are read during every build, so createType or
	 * getAddedLayout called earlier would dereference null.
	 */
	private Question question;

    /**
     * The same QuestionInfo instance is filled and returned by createQuestion, together with the
     * field lists below, which nothing here empties.
     */
    private QuestionInfo qInfo = new QuestionInfo();
    private ArrayList<SoundInfo> soundList = new ArrayList<SoundInfo>();
    private ArrayList<SelectNumberInfo> select_number_List = new ArrayList<SelectNumberInfo>();
    private ArrayList<DragStartInfo> drag_start_List = new ArrayList<DragStartInfo>();
    private ArrayList<DragEndInfo> drag_end_List = new ArrayList<DragEndInfo>();
    private ArrayList<LineStartInfo> line_start_List = new ArrayList<LineStartInfo>();
    private ArrayList<LineEndInfo> line_end_List = new ArrayList<LineEndInfo>();
    /**
     * Keyed by group ID, with 0 used for whole-question grading. Each value is the top-left point
     * for an answer-check image; a repeated group ID replaces the earlier point.
     */
    private HashMap<Integer, Point> answer_check_img_Map = new HashMap<Integer, Point>();

    /**
     * getAddedLayout receives only a View, so it reads this name to tell Sound and DropBox entries
     * apart from other kinds.
     */
    private String nowObject = "";
	private Context qCtx;
	/**
	 * Loaded once from assets in the constructor; createHtmlText and createPlainText choose one by
	 * matching the entry's fontName, and an unmatched name keeps the default typeface.
	 */
	Typeface DotUm, Yoon_MyungMun_B, Yoon_BaeUm_M, Yoon_I_M;
	private QuestionTypeObject qObject;
	/**
	 * In explanation mode the stem number comes from catXmlInfo, and answer blanks (useType "5")
	 * stay visible; otherwise those blanks are hidden.
	 */
	private boolean isExplain;
	
	public CreateTypeCtrl(QuestionTypeObject qObject, boolean isExplain){
		this.qObject = qObject;
		qCtx = qObject.getContext();
		this.isExplain = isExplain;
		
		// 글꼴설정
	    DotUm = Typeface.createFromAsset(qCtx.getAssets(), "fonts/DotUm.ttf");
	    Yoon_MyungMun_B = Typeface.createFromAsset(qCtx.getAssets(), "fonts/Yoon_MyungMun_B.ttf");
	    Yoon_BaeUm_M = Typeface.createFromAsset(qCtx.getAssets(), "fonts/Yoon_BaeUm_M.ttf");
	    Yoon_I_M = Typeface.createFromAsset(qCtx.getAssets(), "fonts/Yoon_I_M.ttf");
	}
	
	/**
	 * FrameLayout draws children in the order they are added, so this makes three passes. Shapes
	 * are added first, to lie behind everything else; the other kinds follow in list order; drop
	 * boxes go last, so they sit on top. Example: [Img, DropBox, UnformedShape, PlainText] is
	 * added as UnformedShape, Img, PlainText, DropBox.
	 */
	public QuestionInfo createQuestion(Question question) {
		this.question = question;
    	FrameLayout questionLayout = new FrameLayout(qCtx);

		ArrayList<ObjectType> typeList = question.getTypeList();
		ArrayList<ObjectType> unformedShapeList = new ArrayList<ObjectType>();
		ArrayList<ObjectType> dropBoxList = new ArrayList<ObjectType>();
		 
		//박스와 빈칸객체 우선출력(맨 뒤에 추가)
    	for (int i=0; i<typeList.size(); i++) {
			ObjectType type = typeList.get(i);
    		if (type.getTypeName().equals("UnformedShape")) {
    			unformedShapeList.add(type);
    		}
    		else if (type.getTypeName().equals("DropBox")) {
    			dropBoxList.add(type);
    		}
    	}
    	for (int i=0; i<unformedShapeList.size(); i++) {
			ObjectType type = unformedShapeList.get(i);
    		createType(questionLayout, type);
    	}
		for (int i=0; i<typeList.size(); i++) {
			ObjectType type = typeList.get(i);
    		if (!type.getTypeName().equals("UnformedShape") && !type.getTypeName().equals("DropBox"))
    			createType(questionLayout, type);
    	}
    	for (int i=0; i<dropBoxList.size(); i++) {
			ObjectType type = dropBoxList.get(i);
    		createType(questionLayout, type);
    	}
    	
    	// qType must be an integer string; anything else throws NumberFormatException before the
    	// result is filled.
    	qInfo.setQuestionType(Integer.parseInt(question.getqType()));
    	qInfo.setQuestionLayout(questionLayout);
        qInfo.setSoundList(soundList);
        qInfo.setSelect_number_List(select_number_List);
        qInfo.setDrag_start_List(drag_start_List);
        qInfo.setDrag_end_List(drag_end_List);
        qInfo.setLine_start_List(line_start_List);
        qInfo.setLine_end_List(line_end_List);
        qInfo.setAnswer_check_img_Map(answer_check_img_Map);
        return qInfo;
	}
	
	/**
	 * createParams runs before the visibility test, so a hidden entry with unparsable geometry
	 * still throws. Each cast relies on the type name matching the object's class, and a name with
	 * no branch adds nothing.
	 */
	public void createType(FrameLayout layout, ObjectType ot) {
		String typeName = ot.getTypeName();
		FrameLayout.LayoutParams params = createParams(ot); 
		 	if (ot.getVisible().equals("0")) return;
		 	if (typeName.equals("DropBox")) {
				nowObject = "DropBox";
				DropBox dropBox = (DropBox) ot;
				createDropBox(layout, params, dropBox);
			}
			else if (typeName.equals("HtmlText")) {
				nowObject = "HtmlText";
				HtmlText htmlText = (HtmlText) ot;
				createHtmlText(layout, params, htmlText);
			}
			else if (typeName.equals("Img")) {
				Img img = (Img)ot;
				nowObject = "Img";
				createImg(layout, params, img);
			}
			else if (typeName.equals("PlainText")) {
				nowObject = "PlainText";
				PlainText plainText = (PlainText) ot;
				createPlainText(layout, params, plainText);
			}
			else if (typeName.equals("Sound")) {
				nowObject = "Sound";
				Sound sound = (Sound) ot;
				createSound(layout, params, sound);
			}
			else if (typeName.equals("UnformedShape")) {
				nowObject = "UnformedShape";
				UnformedShape unformedShape = (UnformedShape) ot;
				createUnformedShape(layout, params, unformedShape);
			}
			else if (typeName.equals("ArrowShape")) {
				nowObject = "ArrowShape";
				ArrowShape arrowShape = (ArrowShape) ot;
				createArrowShape(layout, params, arrowShape);
			}
			else if (typeName.equals("InputBox")) {
				nowObject = "InputBox";
				InputBox inputBox = (InputBox) ot;
				createInputBox(layout, params, inputBox);
			}
			else if (typeName.equals("KeyBoard")) {
				nowObject = "KeyBoard";
				KeyBoard keyBoard = (KeyBoard) ot;
				createKeyBoard(layout, params, keyBoard);
			}
			else if (typeName.equals("OX")) {
				nowObject = "OX";
				OX ox = (OX) ot;
				createOX(layout, params, ox);
			}
	}
	
	/**
	 * Values are parsed as floats and truncated toward zero, so "12.7" gives 12 and "-3.5" gives
	 * -3. Position goes only into the left and top margins; width and height become exact pixel
	 * sizes.
	 */
	public FrameLayout.LayoutParams createParams(ObjectType ot) {
		int x = (int)Float.parseFloat(ot.getX());
		int y = (int)Float.parseFloat(ot.getY());
		int w = (int)Float.parseFloat(ot.getW());
		int h = (int)Float.parseFloat(ot.getH());
		
		FrameLayout.LayoutParams linearlayoutParams = new FrameLayout.LayoutParams( w, h);	
		linearlayoutParams.setMargins(x, y, 0, 0);
		return linearlayoutParams;
	}
	    
    /**
     * Produces an empty blue TextView that serves as a drop target; dragged answers are shown in
     * it later through the DragEndInfo that getAddedLayout records.
     */
    public void createDropBox(FrameLayout layout, FrameLayout.LayoutParams params, DropBox dropBox){
    	String groupID = dropBox.getGroupID();
    	String useType = dropBox.getUseType();
    	String numPos = dropBox.getNumPos();
    	String border = dropBox.getBorder();
    	String answerIndex = dropBox.getAnswerIndex();
    	int fontSize = Integer.parseInt(dropBox.getFontSize());
   
    	TextView view = new TextView(qCtx);
    	view.setText("");
    	view.setTextColor(Color.BLUE);
    	view.setTextSize(fontSize);
    	
    	// CreateType
		// Drop boxes pass "0" for IsQOrderDisplay, numType and selNum, so they get no number, spot
		// or group label. Their answerIndex is used later for matching.
		LinearLayout linearlayout = getAddedLayout(view, params, groupID, "0", useType, "0", numPos, "0", border, fontSize, answerIndex);
    	layout.addView(linearlayout);
    }

    /**
     * The raw text is set first because getAddedLayout may prefix the question number to it. The
     * combined text is then read back, stripped and parsed as HTML, so the prefix also passes
     * through Html.fromHtml.
     */
    public void createHtmlText(FrameLayout layout, FrameLayout.LayoutParams params, HtmlText htmlText){
    	
    	String text;
    	String groupID = htmlText.getGroupID();
    	String useType = htmlText.getUseType();
    	String numType = htmlText.getNumType();	// 번호 유형
    	String numPos = htmlText.getNumPos();	// 번호 위치
    	String selNum = htmlText.getSelNum();	// 선지 번호
    	text = htmlText.getText();
    	String border = htmlText.getBorder();
    	String fontName = htmlText.getFontName();
    	int fontSize = Integer.parseInt(htmlText.getFontSize());
    	TextView view = new TextView(qCtx);
    	view.setText(text);
		view.setTextSize(fontSize);
		view.setTextColor(Color.BLACK);
		
		// 글씨체 설정
		if (fontName.equals("돋움체")) view.setTypeface(DotUm);
		else if (fontName.equals("윤선생명문체 B"))	view.setTypeface(Yoon_MyungMun_B);
		else if (fontName.equals("윤선생배움체 M"))	view.setTypeface(Yoon_BaeUm_M);
		else if (fontName.equals("윤선생아이체 M"))	view.setTypeface(Yoon_I_M);

		// IsQOrderDisplay is fixed to "0" here, so HTML text never shows a group label or
		// registers a per-group check position.
		LinearLayout linearlayout = getAddedLayout(view, params, groupID, "0", useType, numType, numPos, selNum, border, fontSize, "0");
		layout.addView(linearlayout);
		
		// clear tags
		String htm = "<html><body>" + view.getText().toString().replace("<p>", "").replace("</p>", "").replace("<P>", "").replace("</P>", "") + "</body></html>";
		Utils.logD("text", htm);
		view.setText(Html.fromHtml(htm));
    }	

    /**
     * The source name is resolved to a file path and decoded; a null drawable leaves the view
     * blank. FIT_XY stretches the image to the box, and border "0" means images never get a framed
     * background.
     */
    public void createImg(FrameLayout layout, FrameLayout.LayoutParams params, Img img){
    	String groupID = img.getGroupID();
    	String IsQOrderDisplay = img.getIsQOrderDisplay();
    	String useType = img.getUseType();
    	String numType = img.getNumType();
    	String numPos = img.getNumPos();
    	String selNum = img.getSelNum();
    	String src = img.getSrc();
    	int fontSize = Integer.parseInt(img.getFontSize());
    	ImageView view = new ImageView(qCtx);
    	view.setScaleType(ImageView.ScaleType.FIT_XY);
    	
    	String path = Utils.getResourcePathName(qCtx, src);
		Drawable drawable = Drawable.createFromPath(path);
    	view.setImageDrawable(drawable);
    	
    	// CreateType
		LinearLayout linearlayout = getAddedLayout(view, params, groupID, IsQOrderDisplay, useType, numType, numPos, selNum, "0", fontSize, "0");
    	layout.addView(linearlayout);
    }
    
    /**
     * Text with double spaces or line breaks is left unparsed, because HTML parsing collapses runs
     * of whitespace and ignores newlines. Double-spaced text also gets a slightly larger, shifted
     * box.
     */
    public void createPlainText(FrameLayout layout, FrameLayout.LayoutParams params, PlainText plainText){
    	String text;
    	String groupID = plainText.getGroupID();
    	String IsQOrderDisplay = plainText.getIsQOrderDisplay();
    	String useType = plainText.getUseType();
    	String numType = plainText.getNumType();
    	String numPos = plainText.getNumPos();
    	String selNum = plainText.getSelNum();
    	text = plainText.getText().trim();
    	String border = plainText.getBorder();
    	String fontName = plainText.getFontName();
    	int fontSize = Integer.parseInt(plainText.getFontSize());
		TextView view = new TextView(qCtx);
		
		boolean hasSpace = false;
		if (text.contains("  ")) hasSpace = true;
		
		view.setText(text);
		view.setTextSize(fontSize);
		view.setTextColor(Color.BLACK);
		// 글씨체 설정
		if (fontName.equals("돋움체"))	view.setTypeface(DotUm);
		else if (fontName.equals("윤선생명문체 B"))	view.setTypeface(Yoon_MyungMun_B);
		else if (fontName.equals("윤선생배움체 M"))	view.setTypeface(Yoon_BaeUm_M);
		else if (fontName.equals("윤선생아이체 M"))	view.setTypeface(Yoon_I_M);

		// These changes alter the shared params object itself, so both getAddedLayout and the drag
		// rectangle below see the widened and moved box.
		if (hasSpace) {
			params.width += 5;
			params.leftMargin += 2;
			params.topMargin += 4;
		}
		LinearLayout linearlayout = getAddedLayout(view, params, groupID, IsQOrderDisplay, useType, numType, numPos, selNum, border, fontSize, "0");
		layout.addView(linearlayout);
		
		// 순서 배열 저장
		if (question.getqType().equals("3") && useType.equals("3")) {		// 순서 배열 type && 선지
	    	Rect touchRect = new Rect(params.leftMargin - 50, params.topMargin, params.leftMargin + params.width + 50, params.topMargin + params.height + 100);
	    	drag_start_List.add(new DragStartInfo(Integer.parseInt(groupID), touchRect, view));
		}
		
		// clear tags 
		if (!hasSpace && !text.contains("\n")) {
			String htm = "<html><body>" + view.getText().toString().replace("<p>", "").replace("</p>", "").replace("<P>", "").replace("</P>", "") + "</body></html>";
			Utils.logD("text", htm);
			view.setText(Html.fromHtml(htm));
		}
	}
    
    /**
     * Shows a fixed speaker icon and records a SoundInfo holding either the sound source or, when
     * that is empty, the plain source in the third slot.
     */
    public void createSound(FrameLayout layout, FrameLayout.LayoutParams params, Sound sound){
    	
    	String groupID = sound.getGroupID();
    	String IsQOrderDisplay = sound.getIsQOrderDisplay();
    	String useType = sound.getUseType();
    	String numType = sound.getNumType();
    	String numPos = sound.getNumPos();
    	String selNum = sound.getSelNum();
    	String sndSrc = sound.getSndSrc();
    	String src = sound.getSrc();
    	int fontSize = Integer.parseInt(sound.getFontSize());
    	
    	ImageView view = new ImageView(qCtx);
    	if (isExplain) {
    		view.setImageResource(R.drawable.test_sound_02);
    	} else {
    		view.setImageResource(R.drawable.test_sound_02);
    	}
    	// CreateType
		LinearLayout linearlayout = getAddedLayout(view, params, groupID, IsQOrderDisplay, useType, numType, numPos, selNum, "0", fontSize, "0");
    	layout.addView(linearlayout);
    	
		// getAddedLayout always assigns FrameLayout.LayoutParams to the row it returns, so this
		// cast holds; the touch area uses the row's final margins shifted 50 down, the same offset
		// as the other regions.
		FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams)linearlayout.getLayoutParams();
    	Rect touchRect = new Rect(linearParams.leftMargin, linearParams.topMargin + 50, linearParams.leftMargin + linearParams.width, linearParams.topMargin + linearParams.height + 50);

    	if (!sndSrc.equals("")) {
    		soundList.add(new SoundInfo(Integer.parseInt(groupID), sndSrc, "", view, touchRect));
    	} else {// sndSrc = "";
    		soundList.add(new SoundInfo(Integer.parseInt(groupID), "", src, view, touchRect));
    	}
    }
    
    /**
     * Draws two backgrounds: one over the entry's own box, raised 5 px, and a 70 px wide piece
     * whose left edge is 75 px left of the box, leaving a 5 px gap. Example: left 200 puts the
     * side piece from 125 to 195. It records no touch region and has no row wrapper.
     */
    public void createUnformedShape(FrameLayout layout, FrameLayout.LayoutParams params, UnformedShape unformedShape){
    	ImageView unformView_1 = new ImageView(qCtx);
        unformView_1.setBackgroundResource(R.drawable.test_look_text_bg);
        
        FrameLayout.LayoutParams params_1 = new FrameLayout.LayoutParams(params.width, params.height);
        params_1.leftMargin = params.leftMargin;
        params_1.topMargin = params.topMargin - 5;
        layout.addView(unformView_1, params_1);
        
        ImageView unformView_2 = new ImageView(qCtx);
        unformView_2.setBackgroundResource(R.drawable.test_look_bg);
        FrameLayout.LayoutParams params_2 = new FrameLayout.LayoutParams(70, params.height);
        params_2.leftMargin = params.leftMargin - 75;
        params_2.topMargin = params.topMargin - 5;
        layout.addView(unformView_2, params_2);
    }

    public void createArrowShape(FrameLayout layout, FrameLayout.LayoutParams params, ArrowShape arrowShape){}

    public void createInputBox(FrameLayout layout, FrameLayout.LayoutParams params, InputBox inputBox){}

    public void createKeyBoard(FrameLayout layout, FrameLayout.LayoutParams params, KeyBoard keyBoard){}

    public void createOX(FrameLayout layout, FrameLayout.LayoutParams params, OX ox){}

	
	/**
	 * Wraps the view in a horizontal row holding a group label, an optional answer background, a
	 * number area and a border box. The number area goes before or after the border box depending
	 * on numPos. Any pieces placed in front shift the row left and widen it, so the content stays
	 * at its original x. At most one touch region is recorded per call, chosen in the order
	 * numbered choice, drop box, line start, line end.
	 */
	public LinearLayout getAddedLayout(View view, FrameLayout.LayoutParams params, String groupID, String IsQOrderDisplay, 
					String useType, String numType, String numPos, String selNum, String border, int fontSize, String answerIndex) {
    
    	LinearLayout linearlayout = new LinearLayout(qCtx);
    	// Width of the pieces placed in front of the view; it is subtracted from the left margin
    	// at the end.
    	int leftMargin_diff = 0;	// 위치 조정을 위한 마진 조정 변수
    	int width_diff = 0;			// 위치 조정을 위한 너비 조정 변수
    	int topMargin_diff_select = 0;
    	int topMargin_diff_line = 0;
    	
    	// ** type 구분 ** ---------------------------
		boolean isSelectNum = false;			// type 1이면서 Sound 아닐때 선지 있으면 true
		if (question.getqType().equals("1") && !nowObject.equals("Sound")){
			if (!selNum.equals("0")) isSelectNum = true;
		}
    	boolean isDropBox = nowObject.equals("DropBox") ? true : false;		// 순서배제 dropbox
    	boolean isLineStart = numType.equals("2") ? true : false;			// 선긋기 시작
    	boolean isLineEnd = false;				// 선긋기 끝
    	// Line-end status depends only on question type "4" and a non-zero choice number, while
    	// line start depends only on numType "2".
    	if (question.qType.equals("4") && !selNum.equals("0")) {
    		isLineEnd = true;
    	}
    	
    	// 선지 번호 및 그룹 번호 추가
    	if (useType.equals("1")) {
    		int question_number = 1;
    		if (isExplain == true) {
    			question_number = qObject.qMainObject.catXmlInfo.mOrderSub;
    		} else {
    			if (qObject.qMainObject.sBEFLProgram.equals("P"))
            		question_number = qObject.qMainObject.pQuestionNumber;
    			else if (qObject.qMainObject.sBEFLProgram.equals("C"))
            		question_number = qObject.qMainObject.cQuestionNumber;
    			else if (qObject.qMainObject.sBEFLProgram.equals("L"))
            		question_number = qObject.qMainObject.lQuestionNumber;
            	
    		}
    		String text = question_number + ". " + ((TextView) view).getText().toString(); 
			((TextView) view).setText(text);
			
			// With a single group the whole question is graded once, so one check position, 40 px
			// left and 20 px above the stem, is stored under key 0.
			if (question.getGroupCount().equals("1")) {	// 문항 단위 채점
				Point XY = new Point(params.leftMargin - 40, params.topMargin - 20);
				answer_check_img_Map.put(0, XY);
			}
    		
    	}

    	// answerBG 사이즈 지정
    	int width = params.width;
    	int height = params.height;

    	// Choices in question type "1" are at least 55 px tall. The row is later raised 17 px;
    	// borderless text choices get a 17 px top margin inside it, so the text stays in place
    	// while the row's background moves up.
    	if (question.getqType().equals("1") && useType.equals("3")) {				// type 1, 선지일때만 작동
        	int bgsize = 40;
        	topMargin_diff_select = -17;		// answerBG낮추는 top 높이
        	if (height < bgsize + 15) {
        		height = bgsize + 15;
        	}
    	}
    	// Answer blanks in question type "1" all get at least the same 110 px height, so their
    	// backgrounds line up.
    	if (height < 110 && question.getqType().equals("1") && useType.equals("5")){		// answerBG 크기 통일
        	height = 110;
    	}
    	
    	// All three values must be integer strings; callers pass "0" where a field does not apply,
    	// and anything else non-numeric throws here.
    	int groupID_int = Integer.parseInt(groupID);
    	int selNum_int = Integer.parseInt(selNum);
    	int answerIndex_int = Integer.parseInt(answerIndex);
    	
    	// view 크기 지정
    	if (isLineEnd && view instanceof TextView) {	// 선긋기 끝 처리, 글자 크기 키우기
    		((TextView) view).setTextSize(60); 
    		topMargin_diff_line = (85 - height) / 2;
    		height = 85;
    	}
    	
    	// add numTypeLayout
    	LinearLayout numTypeLayout = new LinearLayout(qCtx);
    	// The number area takes its width from its content and the row's current height.
    	LinearLayout.LayoutParams numTypeViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, height);
    	numTypeLayout.setLayoutParams(numTypeViewParams);
    	
    	// add selNumView
		ImageView selNumView = new ImageView(qCtx);
		LinearLayout.LayoutParams selNumViewParams = new LinearLayout.LayoutParams(75, 55);
		selNumView.setLayoutParams(selNumViewParams);	
		
		// add groupIDView
		TextView groupIdView = new TextView(qCtx);
		// The label is always the row's first child, 35 px wide, and shows "N) ". It is hidden
		// further down when the group is not displayed, and only a shown label adds its 35 px to
		// the offsets.
		LinearLayout.LayoutParams groupIdViewParams = new LinearLayout.LayoutParams(35, height);
		groupIdView.setLayoutParams(groupIdViewParams);
		groupIdView.setTextSize(fontSize);
		groupIdView.setTextColor(Color.BLACK);
		groupIdView.setText(groupID + ") ");
		linearlayout.addView(groupIdView);
		
		// When grading is per group, each displayed group stores its check position 75 px left and
		// 15 px above the entry, keyed by group ID.
		if (!question.getGroupCount().equals("1") && !IsQOrderDisplay.equals("0")) {
			Point XY = new Point(params.leftMargin - 75, params.topMargin - 15);
			answer_check_img_Map.put(groupID_int, XY);
		}
		
		// answerIndex 설정
		if (useType.equals("5")) {		// type 1 답안칸 처리
			ImageView explainView = new ImageView(qCtx);
			explainView.setScaleType(ImageView.ScaleType.FIT_XY);
			explainView.setImageResource(R.drawable.test_answer_bg);
			LinearLayout.LayoutParams explainViewParams = new LinearLayout.LayoutParams(70, LinearLayout.LayoutParams.MATCH_PARENT);
			explainViewParams.gravity = Gravity.TOP;
			linearlayout.addView(explainView, explainViewParams);

			width_diff += 75;
			leftMargin_diff += 75;
			view.setPadding(10, 10, 10, 10);
			
			if (!isExplain) linearlayout.setVisibility(View.GONE);		// 답안지만 !!
		}
		if (!question.getGroupCount().equals("1") && !IsQOrderDisplay.equals("0")) {
			Point XY = new Point(params.leftMargin - 75, params.topMargin - 15);
			answer_check_img_Map.put(groupID_int, XY);
		}
		
		// add borderLayout(border, answerBG)
    	LinearLayout borderLayout = new LinearLayout(qCtx);
    	LinearLayout.LayoutParams borderLayoutParams;
    	// Answer blanks use the answer text background. Bordered entries enlarged as line ends get
    	// 40 px more width and a centred line border. Other bordered entries use the unadjusted
    	// params height, left-aligned for border "3" and centred otherwise. Borderless entries
    	// keep the computed size.
    	if (useType.equals("5")) {		// answerBG 처리(top margin 부분 너비 height적용)
    		borderLayoutParams = new LinearLayout.LayoutParams(width, height);
        	borderLayoutParams.leftMargin = 5;
    		borderLayout.setBackgroundResource(R.drawable.test_answer_text_bg);
    	} else if (!border.equals("0")) {		// border O
    		if (topMargin_diff_line != 0) {
    			width += 40;
    			borderLayoutParams = new LinearLayout.LayoutParams(width, height);
    	    	borderLayout.setBackgroundResource(R.drawable.line_border);
    	    	borderLayout.setGravity(Gravity.CENTER);
        	} else {
	        	if (border.equals("3")) {			// border 3이면 왼쪽 정렬
	        		borderLayoutParams = new LinearLayout.LayoutParams(width, params.height);
	        		view.setPadding(5, 0, 0, 0);
	        		borderLayout.setGravity(Gravity.CENTER_VERTICAL);
	        	} else {
	        		borderLayoutParams = new LinearLayout.LayoutParams(width, params.height);
	        		borderLayout.setGravity(Gravity.CENTER);
	        	}
	    		borderLayout.setBackgroundResource(R.drawable.border);
        	}
    	} else {								// border X
    		borderLayoutParams = new LinearLayout.LayoutParams(width, height);
    		if (question.getqType().equals("1") && useType.equals("3") && view instanceof TextView){		// type 1, 선지(string형)
				borderLayoutParams.topMargin = 17;
			}
    	}
		borderLayout.setLayoutParams(borderLayoutParams);
		borderLayout.addView(view);
		
		// set LinearLayout
		if (numPos.equals("6")) {					// 번호 위치 뒤인 경우(해당 문항 6일때만 뒤 구현)
			linearlayout.addView(borderLayout);
			if (!numType.equals("0")) {			// no setting
				linearlayout.addView(numTypeLayout);
				numTypeLayout.setGravity(Gravity.CENTER);

			}
		} else {
			if (!numType.equals("0")) {			// no setting
				linearlayout.addView(numTypeLayout);
				if (numPos.equals("12")) {	// 번호 위치 앞 - 가운데
					numTypeLayout.setGravity(Gravity.CENTER);
				}
			}
			linearlayout.addView(borderLayout);
		}
		
		// selNumView 설정
		if (selNum.equals("0")) {
			selNumView.setVisibility(View.GONE);
		} else {
			if (isLineEnd) {
				if (selNum.equals("1")) {
					selNumView.setImageResource(R.drawable.spot_1);
				} else if (selNum.equals("2")) {
					selNumView.setImageResource(R.drawable.spot_2);
				} else if (selNum.equals("3")) {
					selNumView.setImageResource(R.drawable.spot_3);
				} else if (selNum.equals("4")) {
					selNumView.setImageResource(R.drawable.spot_4);
				} else if (selNum.equals("5")) {
					selNumView.setImageResource(R.drawable.spot_5);
				}
			} else {
				if (selNum.equals("1")) {
					selNumView.setImageResource(R.drawable.test_answer_green_01);
				} else if (selNum.equals("2")) {
					selNumView.setImageResource(R.drawable.test_answer_green_02);
				} else if (selNum.equals("3")) {
					selNumView.setImageResource(R.drawable.test_answer_green_03);
				} else if (selNum.equals("4")) {
					selNumView.setImageResource(R.drawable.test_answer_green_04);
				} else if (selNum.equals("5")) {
					selNumView.setImageResource(R.drawable.test_answer_green_05);
				}
			}
		}

		// numTypeLayout에 채움
		ImageView spotView = null;
		// numType "1" holds the choice image and shifts the row left by 75. numType "2" holds a
		// plain spot and widens the row without shifting it. Any other non-zero value holds the
		// choice image and shifts by 80.
		if (!numType.equals("0")) {					// 출력 X
			if (numType.equals("1")) {				// 1 녹색 체크
				numTypeLayout.addView(selNumView);
				leftMargin_diff += 75;
				width_diff += 75;
			} else {								// 2, 3 체크 없고 점O or 없음
		        spotView = new ImageView(qCtx);
		    	LinearLayout.LayoutParams spotViewParams = new LinearLayout.LayoutParams(55, 55);
		    	spotView.setLayoutParams(spotViewParams);
		    	spotView.setImageResource(R.drawable.spot_normal);
				if (numType.equals("2")) {			// 1) 색 O - 선긋기 시작
					numTypeLayout.addView(spotView);
					width_diff += 80;
				} else {							// 3) 색 X - 선긋기 끝
					numTypeLayout.addView(selNumView);
					leftMargin_diff += 80;
					width_diff += 80;
				}
			}
		}
		
		// 그룹 번호 표시 여부
		if (IsQOrderDisplay.equals("0") || groupID.equals("0")) {
			groupIdView.setVisibility(View.GONE);
		} else {			// MCQ 순서 배열 그룹아이디 고정 위치
			leftMargin_diff += 35;
			width_diff += 35;
		}
		
		
		// 위치(linearParams) 설정
    	FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams( width + width_diff, height);
    	linearParams.leftMargin = params.leftMargin - leftMargin_diff;
		if (numType.equals("3") && view instanceof TextView )
			linearParams.topMargin = params.topMargin - topMargin_diff_line;
		else if (question.getqType().equals("1") && useType.equals("3") && view instanceof TextView)		// type 1, 선지(string형)
			linearParams.topMargin = params.topMargin + topMargin_diff_select;
		else
			linearParams.topMargin = params.topMargin;
		linearlayout.setLayoutParams(linearParams);
		
		// check click event
		if (isSelectNum) {					// type 1 시작
	    	// The choice's tap area is the 75 by 55 px number slot at the row's left edge, moved
	    	// 50 px down like the other regions. Example: row left 190 and top 200 give Rect(190,
	    	// 250, 265, 305).
	    	Rect touchRect = new Rect(linearParams.leftMargin, linearParams.topMargin + 50, linearParams.leftMargin + 75, linearParams.topMargin + 55 + 50);
	    	SelectNumberInfo selectNumberInfo = new SelectNumberInfo(selNum, touchRect, selNumView);
	    	select_number_List.add(selectNumberInfo);
		} else if (isDropBox) {
	    	// The drop target covers the whole row plus 50 px above and below; the view is cast to
	    	// TextView, which holds for the empty text made by createDropBox.
	    	Rect touchRect = new Rect(linearParams.leftMargin, linearParams.topMargin - 50, linearParams.leftMargin + width + width_diff, linearParams.topMargin + height + 50);
	    	drag_end_List.add(new DragEndInfo(groupID_int, answerIndex_int, touchRect, (TextView) view));
		} else if (isLineStart) {
	    	Rect touchRect = new Rect(linearParams.leftMargin, linearParams.topMargin + 50, linearParams.leftMargin + width + width_diff, linearParams.topMargin + height + 50);
	    	// Line start anchor sits 28 px right of the object's right edge, where the 55 px spot
	    	// follows the view (numPos "6"), or 28 px right of its left edge, where the spot comes
	    	// first, at half the object's height. Example: x=100, w=200, y=50, h=40 gives (328, 70)
	    	// or (128, 70).
	    	Point centerXY = new Point(params.leftMargin + (numPos.equals("6") ? params.width : 0) + 28, params.topMargin + params.height / 2);
	    	LineStartInfo lineStartInfo = new LineStartInfo(groupID_int, touchRect, centerXY, spotView);
	    	line_start_List.add(lineStartInfo);
		} else if (isLineEnd) {
	    	// The anchor sits 42 px left of the entry, at half its height; with numType "3" this
	    	// is near the middle of the 75 px spot that begins 80 px left of the entry. Example: x
	    	// = 500, y = 100, height 40 give (458, 120).
	    	Rect touchRect = new Rect(linearParams.leftMargin, linearParams.topMargin + 50, linearParams.leftMargin + width + width_diff, linearParams.topMargin + height + 50);
	    	Point centerXY = new Point(params.leftMargin - 42, params.topMargin + params.height / 2);
	    	LineEndInfo lineEndInfo = new LineEndInfo(selNum_int, touchRect, centerXY, selNumView);
	    	line_end_List.add(lineEndInfo);
		}
		return linearlayout;

	}
    
}
