/*
 * Fixed Korean texts shown in dialogs, grouped by the screen they serve: login, member handling,
 * search, questions, student info, network, self-study saving, sync and a missing companion app.
 */
package com.drarenor.cat.data;

public class DialogMsg {

	/**
	 * The login prompts ask for the ID, then the password. The mismatch text embeds \n so it shows
	 * on two lines.
	 */
	public final static String DIA_MSG_LOGIN_ID_ERR = "아이디를 입력하세요.";
	public final static String DIA_MSG_LOGIN_PW_ERR = "비밀번호를 입력하세요.";
	public final static String DIA_MSG_LOGIN_NOT_MATCH_ERR = "아이디/비밀번호가 맞지 않습니다.\n다시한번 확인해 주세요.";

	public final static String DIA_MSG_LOGIN_ERR = "로그인 실패하였습니다.";
	public final static String DIA_MSG_MEMBER_DELETE_ERR = "해당 회원정보 삭제가 실패했습니다.";

	/**
	 * Tells the user no word was combined and points to a bracketed menu label for help.
	 */
	public final static String DIA_MSG_PHONICS_ERR = "조합 된 단어가 없습니다.\n[단어조합보기]를 참고 하세요.";
	
	
	public final static String DIA_MSG_SYNC_ERR = "동기화가 실패하였습니다. 잠시 후 다시 시도해 주십시오.";
	

	/**
	 * Member-screen prompts: confirm deletion; when no test record exists, offer to start the
	 * diagnostic test or self-directed study; reject a bad date; report that nothing is selected.
	 */
	public final static String DIA_MSG_MEMBER_DELETE = "삭제하시겠습니까?";
	public final static String DIA_MSG_MEMBER_MOVE_QUESTION = "응시정보가 없습니다.\n진단평가를 응시하시겠습니까?";
	public final static String DIA_MSG_MEMBER_MOVE_SELF = "응시정보가 없습니다.\n자기주도 학습을 응시하시겠습니까?";
	public final static String DIA_MSG_MEMBER_DATE_ERR = "입력한 날짜를 확인해주세요.";
	public final static String DIA_MSG_MEMBER_CHECK_ERR = "선택 된 항목이 없습니다.";
	
	public final static String DIA_MSG_FINISH = "프로그램을 종료 하시겠습니까?";
	
	public final static String DIA_MSG_LOGOUT = "로그 아웃 하시겠습니까?";
	
	/**
	 * The address search asks for at least two characters and the member search for at least one;
	 * CustomDialog_Search shows these when a shorter key is entered.
	 */
	public final static String DIA_MSG_SEARCH_ADDRESS = "지역명을 2자 이상 입력해 주십시오.";
	public final static String DIA_MSG_SEARCH_MEMBER = "이름을 1자 이상 입력해 주십시오.";
	
	public final static String DIA_MSG_QUESTION_NO_QUESTION = "문제 정보가 존재하지 않습니다.";
	public final static String DIA_MSG_QUESTION_NOT_PLAY = "음성을 듣고 문제를 푸세요.";
	public final static String DIA_MSG_QUESTION_NO_ANSWER = "문제를 풀지 않았습니다.";
	
	/**
	 * Warns that a stopped evaluation's results are not saved. The next text says extra questions
	 * follow because the score was high.
	 */
	public final static String DIA_MSG_QUESTION_FINISH = "평가를 종료하시겠습니까?\n중단 된 평가결과는 저장되지 않습니다.";
	public final static String DIA_MSG_QUESTION_GOOD = "성적이 우수하여 정밀한 진단을 위해 추가로 평가가 진행됩니다.";
	
	/**
	 * Student-info checks for a missing name, a missing school, a missing contact number and a
	 * badly formed contact number.
	 */
	public final static String DIA_MSG_INFO_NAME_ERR = "이름을 입력하세요.";
	public final static String DIA_MSG_INFO_SCHOOL_ERR = "학교명을 입력하세요.";
	public final static String DIA_MSG_INFO_TEL_ERR_1 = "학생 연락처를 입력하세요.";
	public final static String DIA_MSG_INFO_TEL_ERR_2 = "학생 연락처 형식이 맞지 않습니다.";
	
	public final static String DIA_MSG_INFO_SAVE_ERR = "응시자 정보를 저장하지 못했습니다.";
	
	
	/**
	 * Network failures: a download stopped by a communication error, a weak connection, and no
	 * internet at all. _2 and _4 carry the same text.
	 */
	public final static String DIA_MSG_NET_ERR_1 = "다운로드 중 장애가 발생 하여 다운로드가 중단 됩니다.\n- 네크워크 통신 오류";
	public final static String DIA_MSG_NET_ERR_2 = "네트워크 연결상태가 좋지 않습니다.";
	public final static String DIA_MSG_NET_ERR_3 = "인터넷이 연결 되어 있지 않습니다.\n연결후에 재시도 해주십시오.";
	public final static String DIA_MSG_NET_ERR_4 = "네트워크 연결상태가 좋지 않습니다.";
	
	public final static String DIA_MSG_SELF_SAVE_ERR = "저장에 실패했습니다.";
	public final static String DIA_MSG_SELF_CHECK_ERR = "체크가 안된 항목이 있습니다.\n모두 체크해주세요.";

	public final static String DIA_MSG_SYNC_TEACHER_ERR = "선생님 정보를 가져올 수 없습니다.\n관리자에게 문의 하십시오.";

	/**
	 * Says a required companion application is not installed and asks the user to install it
	 * first.
	 */
	public final static String DIA_MSG_NOT_BEFLYC = "BeflyC 어플리케이션이 설치 되지 않았습니다.\n설치하고 사용하십시오.";

}
