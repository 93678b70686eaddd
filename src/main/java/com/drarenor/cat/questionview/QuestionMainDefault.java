/*
 * Runs a timed diagnosis screen, or, when no student is given, a test mode that pages through the
 * question codes in questionActivity.xmlList. The constructor inflates the layout, looks up the
 * views, wires the buttons, starts a countdown and shows the first question, in that order,
 * because the listeners and startQuestion use the views that setLayout finds. In a diagnosis, each
 * Next press grades the shown question and asks CatManager for the following one. The P, C and L
 * progress bars then move according to the stage the reply names, and an END reply starts a sync
 * and opens the result view. Debug mode adds text views for the question code, type, answer and
 * scale.
 */
package com.drarenor.cat.questionview;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarenor.cat.ActivityManager;
import com.drarenor.cat.ObjectActivity;
import com.drarenor.cat.QuestionActivity;
import com.drarenor.cat.R;
import com.drarenor.cat.data.CatXmlInfo;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.etc.CustomDialog;
import com.drarenor.cat.etc.CustomDialog_Search;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.manager.CatManager;
import com.drarenor.cat.manager.SyncPopup;

import java.text.SimpleDateFormat;
import java.util.Date;

public class QuestionMainDefault extends QuestionMainObject {
	private TextView remainTimeTextView, qCodeTextView, qTypeTextView, answerTextView, scaleTextView;
	private ProgressBar p_progress, c_progress, l_progress;
	private Button finish_bt, next_question_bt, back_question_bt;
	private ImageView xml_err;
	private CountDownTimer timer;
	private String qCode;
	/**
	 * Holds only the reply from getStartQuestion; the click handler and nextQuestion use locals of
	 * the same name, and this field hides the parent's public catXmlInfo.
	 */
	private CatXmlInfo catXmlInfo;
	String scode;
	private CatManager cManager;
	/**
	 * True exactly when the constructor got a null studentInfo; it picks the test branch in the
	 * click handler and in startQuestion.
	 */
	private boolean isTest = false;
	Context context;
	StudentInfoList.StudentInfo studentInfo;

	public QuestionMainDefault(QuestionActivity questionActivity, StudentInfoList.StudentInfo studentInfo) {
		super(questionActivity, questionActivity.getApplicationContext());  // 문제 풀이 액티비티
		context = questionActivity.getApplicationContext();
		this.studentInfo = studentInfo;  // 진단 받는 학생 정보
		if (this.studentInfo == null) {
			isTest = true;  // 테스트 여부
		}

		// Inflated with no parent and then added with match-parent params, so the question layout
		// fills this view.
		question_main_layout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.question_default, null);
		addView(question_main_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		cManager = CatManager.getInstant();
		setLayout();  // 스크롤 뷰와 버튼, 각종 정보 제시 뷰
		setListener();  // 버튼에 대한 리스너
		startTimer();  // 문제풀이 시간 측정 및 표시
		startQuestion();  // 문제 제시
	}

	public void setLayout() {
		question_scroll_view = (ScrollView) question_main_layout.findViewById(R.id.question_scroll_view);  // 문제 보여주는 스크롤 뷰
		remainTimeTextView = (TextView) question_main_layout.findViewById(R.id.remainTimeTextView);  // 남은 시간 체크 텍스트 뷰
		p_progress = (ProgressBar) question_main_layout.findViewById(R.id.p_progress);  // 튜토리얼 상태 표시
		c_progress = (ProgressBar) question_main_layout.findViewById(R.id.c_progress);  // 단계평가 상태 표시
		l_progress = (ProgressBar) question_main_layout.findViewById(R.id.l_progress);  // 수준평가 상태 표시
		finish_bt = (Button) question_main_layout.findViewById(R.id.finish_bt);  // 문제풀이 종료 버튼
		next_question_bt = (Button) question_main_layout.findViewById(R.id.next_question_bt);  // 다음 문제풀이 버튼
		back_question_bt = (Button) question_main_layout.findViewById(R.id.back_question_bt);  // 이전 문제풀이 버튼
		xml_err = (ImageView) question_main_layout.findViewById(R.id.xml_err);  // 평가 에러 이미지 뷰

		// The four debug text views are found only in debug mode and stay null otherwise, so every
		// use of them is guarded by ActivityManager.isDebugging.
		if (ActivityManager.isDebugging) {  // 디버깅 모드
			qCodeTextView = (TextView) question_main_layout.findViewById(R.id.qCodeTextView);  // 큐코드 텍스트 뷰
			qTypeTextView = (TextView) question_main_layout.findViewById(R.id.qTypeTextView);  // 큐타입 텍스트 뷰
			answerTextView = (TextView) question_main_layout.findViewById(R.id.answerTextView);  // 정답 텍스트 뷰
			scaleTextView = (TextView) question_main_layout.findViewById(R.id.scaleTextView);  // 스케일 텍스트 뷰
			qCodeTextView.setVisibility(VISIBLE);
			qTypeTextView.setVisibility(VISIBLE);
			answerTextView.setVisibility(VISIBLE);
			scaleTextView.setVisibility(VISIBLE);
		}
	}

	public void setListener() {
		finish_bt.setOnClickListener(questionButtonClickListener);  // 문제풀이 종료 버튼 리스너 달기
		next_question_bt.setOnClickListener(questionButtonClickListener);  // 다음 문제풀이 버튼 리스너 달기
		back_question_bt.setOnClickListener(questionButtonClickListener);  // 이전 문제풀이 버튼 리스너 달기

		// The question code becomes clickable only in debug test mode, where tapping it opens the
		// question search dialog.
		if (ActivityManager.isDebugging && isTest) {  // 테스트 하는 경우 및 디버깅 모드인 경우
			qCodeTextView.setOnClickListener(questionButtonClickListener);  // 큐코드 텍스트 뷰 리스너 달기
		}
	}

	OnClickListener questionButtonClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == finish_bt) {  // 문제 종료 혹은 평가 종료 버튼
				// Test mode leaves straight for the test list without asking for confirmation.
				if (studentInfo == null) {  // 테스트하는 경우
					questionType.mediaPlayer.reset();
					questionActivity.setTabStatus(ObjectActivity.TAB_1);
					questionActivity.goTestList();
				} else {
					// The player is reset before the dialog opens, so the audio stays stopped
					// whatever the user then picks; only the confirm callback switches to student
					// entry.
					questionType.mediaPlayer.reset();
					new CustomDialog(questionActivity, 0, "알림", "평가를 종료하시겠습니까?\n중단 된 평가결과는 저장되지 않습니다.", 1, null, new OnClickListener() {
						@Override
						public void onClick(View v) {
							questionActivity.setTabStatus(ObjectActivity.TAB_1);
							questionActivity.changeView(QuestionActivity.INSERT_STUDENT_INFO, null);
						}
					}).show();
				}
			} else if (v == next_question_bt) {  // 다음 문제 버튼
				// Test mode wraps around: with 5 codes, index 4 goes to 0, and the new question is
				// drawn and its debug info filled.
				if (isTest) {
					questionType.mediaPlayer.reset();
					if (questionActivity.test_index == questionActivity.xmlList.size() - 1) {
						questionActivity.test_index = 0;
					} else {
						questionActivity.test_index++;
					}
					qCode = questionActivity.xmlList.get(questionActivity.test_index);
					CatXmlInfo catXmlInfo = cManager.selectQuestionXML(qCode);
					Question question = pCtrl.getXmlResult(catXmlInfo.xml);
					getQuestionView(question, isReview);
					setTestInfo(question, catXmlInfo);

				} else {
					// A diagnosis moves on only through nextQuestion, which treats a null result
					// as an unanswered question.
					AnswerInfo answerInfo = questionType.checkAnswer();
					nextQuestion(answerInfo);
				}
			} else if (v == back_question_bt) {  // 이전 문제 버튼
				questionType.mediaPlayer.reset();
				// Back wraps the other way, so index 0 goes to the last code; startQuestion makes
				// this button visible only in test mode.
				if (questionActivity.test_index == 0) {
					questionActivity.test_index = questionActivity.xmlList.size() - 1;
				} else {
					questionActivity.test_index--;
				}
				qCode = questionActivity.xmlList.get(questionActivity.test_index);
				CatXmlInfo catXmlInfo = cManager.selectQuestionXML(qCode);
				Question question = pCtrl.getXmlResult(catXmlInfo.xml);
				getQuestionView(question, isReview);
				setTestInfo(question, catXmlInfo);

			} else if (v == qCodeTextView) {  // 큐코드 검색 대화상자
				CustomDialog_Search dia_Search = new CustomDialog_Search(questionActivity, CustomDialog_Search.QUESTION_SEARCH_DIALOG);
				dia_Search.show();
			}
		}
	};

	/** 문제 풀이 시간 측정 및 표시 */
	public void startTimer() {
		SimpleDateFormat timeFormat = new SimpleDateFormat("mm:ss");
		// Counts down qTime minutes plus one second, ticking once a second; for example, a qTime
		// of 40 gives 2,401,000 ms, and each tick formats the remaining milliseconds as minutes
		// and seconds.
		timer = new CountDownTimer((questionActivity.qTime * 60 * 1000) + 1000, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				String remainTime = timeFormat.format(new Date(millisUntilFinished));
				remainTimeTextView.setText(remainTime);
			}

			@Override
			public void onFinish() {
				remainTimeTextView.setText("00:00");
			}
		};
		timer.start();
	}

	/**
	 * The screen is left (finish, end of diagnosis, test list or activity end): the countdown
	 * stops with it.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		timer.cancel();
	}

	/** 진단 진행 */
	public void startQuestion() {
		// Test mode hides the test list, shows Back and starts at the question at
		// questionActivity.test_index.
		if (isTest) {  // 테스트 하는 경우
			questionActivity.question_test_list_view.setVisibility(View.GONE);
			back_question_bt.setVisibility(VISIBLE);
			isTest = true;
			qCode = questionActivity.xmlList.get(questionActivity.test_index);
			CatXmlInfo catXmlInfo = cManager.selectQuestionXML(qCode);
			Question question = pCtrl.getXmlResult(catXmlInfo.xml);
			getQuestionView(question, isReview);
			setTestInfo(question, catXmlInfo);

		} else {  //  테스트 하지 않는 경우
			// 이전 평가 정보가 있는 경우
			if (studentInfo.sCatCnt != null && studentInfo.sCatCnt.length() > 0) {
				scode = CatManager.getInstant().setExUserInfo(null, questionActivity.tcode, studentInfo.Name,
						studentInfo.School, studentInfo.school_year, studentInfo.address1, studentInfo.address2, studentInfo.phone,
						studentInfo.SGrade, studentInfo.SMemo);
				// Every diagnosis starts in stage P; SGrade must be a decimal integer string, or
				// parseInt throws NumberFormatException.
				catXmlInfo = CatManager.getInstant().getStartQuestion(scode, "P", Integer.parseInt(studentInfo.SGrade));  // 진단 시작 (문항정보)

			} else {  // 이전 평가 정보가 없는 경우
				scode = CatManager.getInstant().setExUserInfo(studentInfo.SCODE, questionActivity.tcode, studentInfo.Name,
						studentInfo.School, studentInfo.school_year, studentInfo.address1, studentInfo.address2, studentInfo.phone,
						studentInfo.SGrade, studentInfo.SMemo);
				catXmlInfo = CatManager.getInstant().getStartQuestion(scode, "P", Integer.parseInt(studentInfo.SGrade));
			}

			studentInfo.SCODE = scode;

			qCode = catXmlInfo.QCODE;
			// The first question counts as P question one, and the P bar takes the reply's liRate.
			pQuestionNumber += 1;
			p_progress.setProgress(catXmlInfo.liRate);

			Question question = pCtrl.getXmlResult(catXmlInfo.xml);
			getQuestionView(question, isReview);
			if (ActivityManager.isDebugging) {  // 디버깅 모드인 경우
				setTestInfo(question, catXmlInfo);
			}
		}
	}

	/** 다음 문제 제시 */
	@SuppressWarnings("deprecation")
	public void nextQuestion(AnswerInfo answerInfo) {
		if (answerInfo == null) {  // 문제를 풀지 않은 경우
			// An unanswered question only shows a notice; no answer is sent, and the same question
			// stays on screen.
			new CustomDialog(questionActivity, 0, "알림", "문제를 풀지 않았습니다.", 0, null, null).show();
		} else {
			questionType.mediaPlayer.reset();

			boolean isAllCorrect = answerInfo.isAllCorrect;
			String[] answer = answerInfo.answer;
			boolean[] isCorrect = answerInfo.isCorrect;

			// The grading result goes to CatManager, whose reply carries the next code, the return
			// value, the stage rate and the stage letter.
			CatXmlInfo catXmlInfo = CatManager.getInstant().getNextQuestion(isAllCorrect, answer, isCorrect);  // 다음 문제 정보
			Utils.logD(LOG_TAG, "xml QCODE : " + catXmlInfo.QCODE);
			Utils.logD(LOG_TAG, "xml ret   : " + catXmlInfo.lsRetVal);
			Utils.logD(LOG_TAG, "xml liRate   : " + catXmlInfo.liRate);
			Utils.logD(LOG_TAG, "xml sBEFLProgram\t   : " + catXmlInfo.sBEFLProgram);

			qCode = catXmlInfo.QCODE;  // 다음 큐코드
			sBEFLProgram = catXmlInfo.sBEFLProgram;  // 해당 진행상황 코드
			// The error image is hidden on every advance, so it shows only for the latest ERR
			// reply.
			xml_err.setVisibility(View.GONE);

			if (catXmlInfo.lsRetVal.equalsIgnoreCase("END")) {  // 진단이 끝난 경우
				// The result view opens at once without waiting for the sync; when the sync
				// finishes, any result other than OK marks the app offline and the network icon
				// follows.
				SyncPopup sypopup = new SyncPopup(questionActivity);
				sypopup.startSync(questionActivity.tcode, SyncPopup.VMemberSyncView_Mode_Update, new SyncPopup.ISyncResultListener() {
					@Override
					public void onSyncRetEvent(int ret) {
						if (ret == SyncPopup.VMemberSyncView_Ret_OK) {
							ActivityManager.isOffLine = false;
						} else {
							ActivityManager.isOffLine = true;
						}
						questionActivity.setNetworkImg(ActivityManager.isOffLine);
					}
				});
				questionActivity.changeView(QuestionActivity.CATRESULT_MAIN_VIEW, studentInfo);

			} else if (catXmlInfo.lsRetVal.equalsIgnoreCase("ERR")) {  // 평가 에러 발생
				// On ERR, no new question is loaded and the current one stays on screen.
				xml_err.setVisibility(View.VISIBLE);
			} else {
				// 추가 평가
				if (catXmlInfo.lsRetVal.equalsIgnoreCase("ADD")) {
					// On ADD, a second getNextQuestion with the same answers gives the question to
					// show. The bar of the stage named in the ADD reply is zeroed and given its
					// alternate drawable so it can fill again; for example, a P bar at 100 drops
					// to 0.
					new CustomDialog(questionActivity, 0, "알림", "성적이 우수하여 정밀한 진단을 위해 추가로 평가가 진행됩니다.", 0, null, null).show();
					catXmlInfo = CatManager.getInstant().getNextQuestion(isAllCorrect, answer, isCorrect);  // 다음 문제 정보
					if (sBEFLProgram.equals("P")) {
						p_progress.setProgress(0);
						p_progress.setProgressDrawable(getResources().getDrawable(R.drawable.question_progress_style_1_2));
					} else if (sBEFLProgram.equals("C")) {
						c_progress.setProgress(0);
						c_progress.setProgressDrawable(getResources().getDrawable(R.drawable.question_progress_style_2_2));
					} else if (sBEFLProgram.equals("L")) {
						l_progress.setProgress(0);
						l_progress.setProgressDrawable(getResources().getDrawable(R.drawable.question_progress_style_3_2));
					}
					qCode = catXmlInfo.QCODE;
					sBEFLProgram = catXmlInfo.sBEFLProgram;
				}
				// 진행 상황 표시
				if (sBEFLProgram.equals("P")) {
					pQuestionNumber += 1;
					if (p_progress.getProgress() != 100) {
						p_progress.setProgress(catXmlInfo.liRate);
					}
				} else if (sBEFLProgram.equals("C")) {
					// The first C question marks P as done. For example, after the last P item a
					// reply naming C with cQuestionNumber 0 sets P to 100, shows the C bar, raises
					// cQuestionNumber to 1 and gives C the liRate; L works the same way against C.
					if (cQuestionNumber == 0) {
						p_progress.setProgress(100);
						c_progress.setVisibility(View.VISIBLE);
					}
					cQuestionNumber += 1;
					if (c_progress.getProgress() != 100) {
						c_progress.setProgress(catXmlInfo.liRate);
					}
				} else if (sBEFLProgram.equals("L")) {
					if (lQuestionNumber == 0) {
						c_progress.setProgress(100);
						l_progress.setVisibility(View.VISIBLE);
					}
					lQuestionNumber += 1;
					if (l_progress.getProgress() != 100) {
						l_progress.setProgress(catXmlInfo.liRate);
					}
				}

				// 문제 보여주기
				Question question = pCtrl.getXmlResult(catXmlInfo.xml);
				// The new question replaces the old one in the scroll view, and debug mode also
				// refreshes the info views.
				getQuestionView(question, isReview);

				if (ActivityManager.isDebugging) {  // 디버깅 모드인 경우
					setTestInfo(question, catXmlInfo);
				}
			}
		}
	}

	/** 문제 정보 보여주기 */
	public void setTestInfo(Question question, CatXmlInfo catXmlInfo) {
		// Test mode without debugging has no debug text views to fill.
		if (!ActivityManager.isDebugging) {
			return;
		}
		String typeName = "";
		// Only type codes 1, 3 and 4 get a name; any other code leaves the type label blank after
		// the prefix.
		if (question.getqType().equals("1")) {
			typeName = "선택형";
		} else if (question.getqType().equals("3")) {
			typeName = "드래그";
		} else if (question.getqType().equals("4")) {
			typeName = "선긋기";
		}

		// Shows the qCode field rather than the reply's code, so callers set qCode before calling.
		qCodeTextView.setText(qCode);
		qTypeTextView.setText("QTYPE: " + typeName);
		answerTextView.setText("정답: " + question.getAnswer());
		scaleTextView.setText("Scale: " + catXmlInfo.scale);
	}

	/** 테스트 모드로 특정 문제 선택 */
	public void showTestQuestion(String temp_qCode) {
		CatXmlInfo catXmlInfo = cManager.selectQuestionXML(temp_qCode);
		// A null or empty XML only shows a notice, and the current question, qCode and test_index
		// are left as they were.
		if (catXmlInfo.xml == null || catXmlInfo.xml.equals("")) {
			new CustomDialog(questionActivity, 0, "알림", "문제 정보가 존재하지 않습니다.", 0, null, null).show();
		} else {
			qCode = temp_qCode;
			// test_index moves to the first position of this code in xmlList, so Next and Back
			// continue from the chosen question.
			questionActivity.test_index = questionActivity.xmlList.indexOf(qCode);

			// 문제 보여주기
			Question question = pCtrl.getXmlResult(catXmlInfo.xml);
			getQuestionView(question, isReview);
			setTestInfo(question, catXmlInfo);
		}
	}
}
