/*
 * Singleton service over the app's SQLite database that stores student records, runs an adaptive
 * multi-area test, and builds result and book-recommendation reports. Test state lives in the
 * shared mCatIngInfo: init must run first, setTeacherInfo supplies TCODE and ACODE, setEvalType
 * sets the evaluation type, and getStartQuestion sets the level, the student code and the first
 * item. Each getNextQuestion scores the shown item and moves the scale. It then asks isEndExam and
 * getQuestionCountCompare whether to stop, add items or switch area (P, then C, then L), and
 * fetches the next item. Each step is written to the CAT_EVALUATION tables, which the report
 * methods read once setResult marks the evaluation complete.
 */
package com.drarenor.cat.manager;

import android.content.Context;
import android.database.Cursor;

import com.drarenor.cat.data.AddressInfoList;
import com.drarenor.cat.data.CatIngInfo;
import com.drarenor.cat.data.CatQuestionInfo;
import com.drarenor.cat.data.CatResult;
import com.drarenor.cat.data.CatResultInfoList;
import com.drarenor.cat.data.CatResultList;
import com.drarenor.cat.data.CatResultPreview;
import com.drarenor.cat.data.CatXmlInfo;
import com.drarenor.cat.data.GradeInfoList;
import com.drarenor.cat.data.RetData;
import com.drarenor.cat.data.StudentInfoList;
import com.drarenor.cat.data.TeacherInfo;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

/**
 * All database work goes through the DBCtrl obtained in init, and query results come back as
 * RetData. Most query methods check the size of mRows before reading a row, so an empty result
 * yields a default-filled object instead of a read of row 0.
 */
public class CatManager {
	private static final String LOG_TAG = CatManager.class.getSimpleName();
	
	/**
	 * Shared instance handed out by getInstant. closeInstant resets it to null, so the next
	 * getInstant builds a fresh manager that needs init again.
	 */
	private static CatManager mSubManager = null;
	private DBCtrl mDBCtrl;
	/**
	 * Running test state shared by every exam method. Callers can read progress fields from it
	 * directly. init and clearData replace it as a whole, which drops the teacher codes, the
	 * student code and every counter at once.
	 */
	public CatIngInfo mCatIngInfo = null;
	private Context mCtx      = null;

	/**
	 * Creates the manager on the first call only. The new instance has no DBCtrl and no session
	 * until init is called, so a query method called before init throws NullPointerException on
	 * mDBCtrl.
	 */
	public static CatManager getInstant()
	{
	    if( mSubManager == null )
	    {
	        mSubManager = new CatManager();
	    }
	    return mSubManager;
	}

	/**
	 * Calls close on the current instance if there is one, then clears the reference either way,
	 * so a later getInstant returns a new, uninitialised manager.
	 */
	public static void closeInstant()
	{
	    if( mSubManager != null )
	    {
	        mSubManager.close();
	    }
	    mSubManager = null;
	}
	
	public Context getContext()
	{
	    return this.mCtx;
	}
	
	public void close() {
		
	}

	/**
	 * Must run before any other instance method: it binds the context, fetches the DBCtrl for that
	 * context and starts an empty session. Calling it again replaces the session state but keeps
	 * nothing from the earlier one.
	 */
	public void init(Context ctx)
	{
	    mCtx      = ctx;
	    mDBCtrl = DBCtrl.getInstant(ctx);
	    mCatIngInfo = new CatIngInfo();
	}
	
	/**
	 * Starts a new empty session without touching the database handle. Because the whole
	 * CatIngInfo is replaced, the TCODE and ACODE copied by setTeacherInfo are gone too.
	 * setTeacherInfo must run again before a new test if the evaluation row written by
	 * saveEvaluation should carry them.
	 */
	public void clearData()
	{
		mCatIngInfo = new CatIngInfo();
	}
	
	//db table log
	public void logTable(String table_name) {
	    mDBCtrl.logTable(table_name);
	}
	
	/**
	 * Inserts dashes into a phone number according to its length once existing dashes are
	 * stripped. Null becomes an empty string. Any stripped length outside 7 to 11 is returned
	 * exactly as given, dashes included, and so is an 11-character number starting with 02.
	 * Characters other than dashes, such as spaces, are kept and count toward the length.
	 */
	public static String getFormatPhoneNumber(final String PhoneNumber)
	{
		String _sRetVal = PhoneNumber;
		if( _sRetVal == null )
		{
			_sRetVal = "";
		}
		else
		{
			final String _sPhone = _sRetVal.replace("-", "");
			if( _sPhone.length() >= 7 && _sPhone.length() <= 11 )
			{
				// The first two characters choose the layout. Numbers starting with 02 that are 9
				// or 10 characters long get a two-character prefix, while 7- or 8-character 02
				// numbers fail the length test and fall through to the general branch.
				final String _sAreaCode = _sPhone.substring(0, 2);
				Utils.logD("PHONE 1,2", "string:["+_sAreaCode+"]");
				if( _sAreaCode.equalsIgnoreCase("02") && _sPhone.length() >= 9  )
				{
					if( _sPhone.length() == 9 )
					{
						// Example: 021234567 becomes 02-123-4567, and on the next branch the
						// 10-character 0212345678 becomes 02-1234-5678.
						_sRetVal =  _sPhone.substring(0, 2)+"-"+_sPhone.substring(2, 5)+"-"+_sPhone.substring(5, 9);							
					}
					else if( _sPhone.length() == 10 )
					{
						_sRetVal =  _sPhone.substring(0, 2)+"-"+_sPhone.substring(2, 6)+"-"+_sPhone.substring(6, 10);							
					}
				}
				else
				{
					// General layouts: 7 characters split 3-4 (1234567 to 123-4567), 8 split 4-4,
					// and 9 split 2-3-4. 10 characters split 3-3-4 (0311234567 to 031-123-4567),
					// and 11 split 3-4-4 (01012345678 to 010-1234-5678).
					if( _sPhone.length() == 7 )
					{
						_sRetVal =  _sPhone.substring(0,3)+"-"+_sPhone.substring(3, 7);					
					}
					else if( _sPhone.length() == 8 )
					{
						_sRetVal =  _sPhone.substring(0, 4)+"-"+_sPhone.substring(4, 8);							
					}
					else if( _sPhone.length() == 9 )
					{
						_sRetVal =  _sPhone.substring(0, 2)+"-"+_sPhone.substring(2, 5)+"-"+_sPhone.substring(5, 9);							
					}
					else if( _sPhone.length() == 10 )
					{
						_sRetVal =  _sPhone.substring(0, 3)+"-"+_sPhone.substring(3, 6)+"-"+_sPhone.substring(6, 10);							
					}
					else if( _sPhone.length() == 11 )
					{
						_sRetVal =  _sPhone.substring(0, 3)+"-"+_sPhone.substring(3, 7)+"-"+_sPhone.substring(7, 11);	
					}
				}
		    }
		}
		return _sRetVal;
	}
	
	/**
	 * Loads the teacher tied to the most recent login in TB_SETUP and copies TCODE, ACODE and
	 * TNAME into the session; saveEvaluation later writes these codes into the evaluation row.
	 * When no row matches, it returns a default TeacherInfo and leaves the session's codes as they
	 * were.
	 */
	public TeacherInfo setTeacherInfo()
	{
		String str_sql = "SELECT	T.TCODE, T.ACODE, T.TNAME" +
                " FROM	TB_TEACHER T	, TB_SETUP S" +
                " WHERE	T.TCODE = S.TCODE" +
                " AND		S.CLASTLOGINDATE IN (SELECT MAX(CLASTLOGINDATE) FROM TB_SETUP)";
		// The subquery picks the latest CLASTLOGINDATE. If several setup rows share that value,
		// several teachers can match, and only row 0 is used.
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		TeacherInfo info = new TeacherInfo();
		
		if( wData.mRows.size() > 0 )
		{
			info.TCODE 	= wData.getRowData("TCODE", 0);
			info.ACODE	= wData.getRowData("ACODE", 0);
			info.TNAME	= wData.getRowData("TNAME", 0);
			mCatIngInfo.TCODE 	= info.TCODE;
			mCatIngInfo.ACODE	= info.ACODE;
			mCatIngInfo.TNAME	= info.TNAME;
		}
		return info;
	}
	
	/**
	 * Runs the same latest-login query as setTeacherInfo but only reports whether a row exists. It
	 * returns false after resetMemberTable has emptied TB_TEACHER and TB_SETUP.
	 */
	public boolean isTeacherInfo()
	{
		String str_sql = "SELECT	T.TCODE, T.ACODE, T.TNAME" +
                " FROM	TB_TEACHER T	, TB_SETUP S" +
                " WHERE	T.TCODE = S.TCODE" +
                " AND		S.CLASTLOGINDATE IN (SELECT MAX(CLASTLOGINDATE) FROM TB_SETUP)";
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		
		if( wData.mRows.size() > 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Lists one teacher's students whose name contains the given text, newest registration first.
	 * Each entry carries the school-year name looked up in common-code group 00002 and the phone
	 * reformatted by getFormatPhoneNumber.
	 */
	public StudentInfoList getStudentInfoList(String tcode, String name)
	{
		String str_sql = "SELECT " +
		 " A.SCODE AS SCODE,  " +
		 " A.NAME AS NAME,  " +
		 " A.SCHOOL_YEAR AS SCHOOL_YEAR  , " +
		 " 	C.SUBCOMMON_NAME AS SCHOOL_YEAR_NAME , A.SCHOOL_TEXT AS SCHOOL_TEXT,  " +
		 " A.ADDRESS1 AS ADDRESS1, " +
		 " A.ADDRESS2 AS ADDRESS2, " +
		 " 	A.PHONE AS PHONE, " +
		 " A.CATRESULT AS CAT_CNT, A.SRESULT AS STUDY_CNT, " +
		 " A.SMEMO AS SMEMO,  " +
		 " A.SGRADE AS SGRADE , " +
		 " 	A.REG_DT AS REG_DT " +
		 " FROM BC_SOURCE A " +
		 		" 	LEFT JOIN BC_COMMONDETAIL C ON A.SCHOOL_YEAR = C.SUBCOMMON_CODE and C.COMMON_CODE = '00002' " +
					" 	WHERE A.TCode = ? " +
						" and A.NAME LIKE ? " + 
						" 	ORDER BY A.REG_DT DESC ";
		Utils.logD(LOG_TAG, "getGradeInfo str_sql: "+str_sql);
		// Both values are bound as parameters. An empty name gives the pattern %% and matches
		// every non-null name, while a null name is concatenated into the literal text %null%.
		RetData wData = mDBCtrl.getTableData(str_sql, new String[]{ tcode, "%" + name + "%" });
		Utils.logD(LOG_TAG, "getStudentInfoList() cnt: "+wData.mRows.size());
		
		StudentInfoList info = new StudentInfoList();
		for( int i = 0; i < wData.mRows.size(); i++ )
		{
			String lsSCODE = wData.getRowData("SCODE", i);
			String sName = wData.getRowData("NAME", i);
			String School = wData.getRowData("SCHOOL_TEXT", i);
			String school_year = wData.getRowData("SCHOOL_YEAR", i);
			String school_year_name = wData.getRowData("SCHOOL_YEAR_NAME", i);	
			String address2 = wData.getRowData("ADDRESS2", i);	
			String phone = wData.getRowData("PHONE", i);
			// Only the returned copy is formatted; the stored PHONE value is left as it is.
			phone = getFormatPhoneNumber(phone);
			String sCatCnt = wData.getRowData("CAT_CNT", i);
			String sStudyCnt = wData.getRowData("STUDY_CNT", i);
			String ADDRESS1 = wData.getRowData("ADDRESS1", i);
			String SMEMO = wData.getRowData("SMEMO", i);
			String SGRADE = wData.getRowData("SGRADE", i);

			Utils.logD(LOG_TAG, "getGradeInfo sName: "+sName);
			Utils.logD(LOG_TAG, "getGradeInfo SCODE: "+lsSCODE);
			info.addStudentInfo(lsSCODE,sName, School, school_year, school_year_name, ADDRESS1, address2, phone, sCatCnt, sStudyCnt, SMEMO, SGRADE);
		}
		return info;
	}
	
	/**
	 * Returns the grades of common-code group 00002 that have an exam configuration, each with its
	 * BEFL_LEVEL, ordered by OTHER2. The inner join drops any grade without a CAT_EXAM_INFO row.
	 */
	public GradeInfoList getGradeInfo()
	{
		String str_sql = "SELECT " + 
				"   A.SUBCOMMON_CODE, A.SUBCOMMON_NAME, B.BEFL_LEVEL " +
				"FROM " + 
				"     BC_COMMONDETAIL A " +
				"          INNER JOIN CAT_EXAM_INFO B " +
				"              ON  A.SUBCOMMON_CODE = B.GRADE " + 
				"WHERE " + 
				"    A.COMMON_CODE = '00002' ORDER BY A.OTHER2";
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		
		GradeInfoList info = new GradeInfoList();
		
		for( int i = 0; i < wData.mRows.size(); i++ )
		{
			String sCode = wData.getRowData("SUBCOMMON_CODE", i);
			String sName = wData.getRowData("SUBCOMMON_NAME", i);
			String sLev = wData.getRowData("BEFL_LEVEL", i);
			info.addInfo(sCode, sName, sLev);
		}
		
		return info;
	}

	public void setEvalType(String sEvalType) {
		mCatIngInfo.sEvalType = sEvalType;
	}
	
	/**
	 * Reads the CAT_EXAM_INFO row for a level into a new CatQuestionInfo without touching the
	 * session. It also reads the two time columns that initCatQuestionInfo skips. When the level
	 * has no row, the object keeps its defaults.
	 */
	public CatQuestionInfo getCatQuestionInfo(int iLevel,String sEvalType) {
		String str_sql = "SELECT " + 
				"   P_SCALE, P_COUNT, PA_COUNT, " + 
				"          C_SCALE, C_COUNT, CA_COUNT, " + 
				"          L_SCALE, L_COUNT, LA_COUNT , PCL_TIME  , P_TIME " + 
				"FROM " + 
				"     CAT_EXAM_INFO " + 
				"WHERE " + 
				"    BEFL_LEVEL = "+iLevel;
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		
		CatQuestionInfo info = new CatQuestionInfo();
		
		if( wData.mRows.size() > 0 )
		{
			int index = 0;
			// Each column is parsed with Integer.valueOf, so a null or non-numeric value in the
			// table throws NumberFormatException to the caller.
			info.pclTime = Integer.valueOf(wData.getRowData("PCL_TIME", index));
			info.pTime = Integer.valueOf(wData.getRowData("P_TIME", index));
			info.iPSCALE = Integer.valueOf(wData.getRowData("P_SCALE", index));
			info.iCSCALE = Integer.valueOf(wData.getRowData("C_SCALE", index));
			info.iLSCALE = Integer.valueOf(wData.getRowData("L_SCALE", index));
			info.iPExamCNT = Integer.valueOf(wData.getRowData("P_COUNT", index));
			info.iPAddExamCNT = Integer.valueOf(wData.getRowData("PA_COUNT", index));
			
			// Only evaluation type 3 loads the C and L question counts; every other type zeroes
			// them. sEvalType must not be null, since equalsIgnoreCase is called on it.
			if( sEvalType.equalsIgnoreCase("3") )
			{
				info.iCExamCNT = Integer.valueOf(wData.getRowData("C_COUNT", index));
				info.iLExamCNT = Integer.valueOf(wData.getRowData("L_COUNT", index));
				info.iCAddExamCNT = Integer.valueOf(wData.getRowData("CA_COUNT", index));
				info.iLAddExamCNT = Integer.valueOf(wData.getRowData("LA_COUNT", index));
			}
			else
			{
				info.iCExamCNT = 0;
				info.iLExamCNT = 0;
				info.iCAddExamCNT = 0;
				info.iLAddExamCNT = 0;
			}
		}
		return info;
	}
	
	//시험 값 설정
	private void initCatQuestionInfo(int iLevel,String sBEFLProgram)
	{
		// Seeds the session for a new test: it records the starting program, takes an evaluation
		// code from getECODE and stores the starting level, then loads the per-area scales and
		// counts for that level. It reads mCatIngInfo.sEvalType, so setEvalType must be called
		// first.
		String str_sql = "SELECT " + 
				"   P_SCALE, P_COUNT, PA_COUNT, " + 
				"          C_SCALE, C_COUNT, CA_COUNT, " + 
				"          L_SCALE, L_COUNT, LA_COUNT " + 
				"FROM " + 
				"     CAT_EXAM_INFO " + 
				"WHERE " + 
				"    BEFL_LEVEL = "+iLevel;
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		mCatIngInfo.sBEFLProgram = sBEFLProgram;
		//평가 코드
		mCatIngInfo.ECODE = getECODE();
		//시작 레벨
		mCatIngInfo.iLevel = iLevel;
		
		// Scales, counts and all progress counters are reset only when the level has a
		// CAT_EXAM_INFO row. Otherwise the values from any earlier test in this CatIngInfo remain
		// in place.
		if( wData.mRows.size() > 0 )
		{
			mCatIngInfo.iPSCALE = Integer.valueOf(wData.getRowData("P_SCALE", 0)); //파닉스 문제
			mCatIngInfo.iCSCALE = Integer.valueOf(wData.getRowData("C_SCALE", 0));	//듣기/말하기 문제
			mCatIngInfo.iLSCALE = Integer.valueOf(wData.getRowData("L_SCALE", 0));	//읽기/쓰기 문제
			mCatIngInfo.iPExamCNT = Integer.valueOf(wData.getRowData("P_COUNT", 0));		//파닉스 문제 수
			mCatIngInfo.iPAddExamCNT = Integer.valueOf(wData.getRowData("PA_COUNT", 0));	//파닉스 추가문제 수
			
			// With type other than 3 the C and L counts stay 0. isEndExam and
			// getQuestionCountCompare then add nothing for those areas, so the planned total is
			// the P count alone.
			if( mCatIngInfo.sEvalType.equalsIgnoreCase("3") )
			{
				mCatIngInfo.iCExamCNT = Integer.valueOf(wData.getRowData("C_COUNT", 0));
				mCatIngInfo.iLExamCNT = Integer.valueOf(wData.getRowData("L_COUNT", 0));
				mCatIngInfo.iCAddExamCNT = Integer.valueOf(wData.getRowData("CA_COUNT", 0));
				mCatIngInfo.iLAddExamCNT = Integer.valueOf(wData.getRowData("LA_COUNT", 0));
			}
			else
			{
				mCatIngInfo.iCExamCNT = 0;
				mCatIngInfo.iLExamCNT = 0;//해당 미실시
				mCatIngInfo.iCAddExamCNT = 0;
				mCatIngInfo.iLAddExamCNT = 0;
			}
			
			// The working scale starts at the P area's scale whatever sBEFLProgram was passed, and
			// every area counter starts at zero. getStartQuestion sets the P counter to 1 once the
			// first item has been fetched.
			mCatIngInfo.iScale = mCatIngInfo.iPSCALE;
			mCatIngInfo.iSPCNT = 0;
			mCatIngInfo.iSCCNT = 0;
			mCatIngInfo.iSLCNT = 0;
			mCatIngInfo.iSPCorrectCNT = 0;
			mCatIngInfo.iSCCorrectCNT = 0;
			mCatIngInfo.iSLCorrectCNT = 0;
			mCatIngInfo.iSPInCorrectCNT = 0;
			mCatIngInfo.iSCInCorrectCNT = 0;
			mCatIngInfo.iSLInCorrectCNT = 0;
			mCatIngInfo.bSPAddExam = false;
			mCatIngInfo.bSCAddExam = false;
			mCatIngInfo.bSLAddExam = false;
			// Result and level labels start empty. setLStartScale and setResult later parse
			// sCResult and sLResult as integers, so those parses need a scored C or L item first.
			mCatIngInfo.sExamInfo = "NEXT";
			mCatIngInfo.sPResult = "";
			mCatIngInfo.sCResult = "";
			mCatIngInfo.sLResult = "";
			mCatIngInfo.sSPLevel = "";
			mCatIngInfo.sSCLevel = "";
			mCatIngInfo.sSLLevel = "";
		}
	}
	
	//평가 코드 생성
	public String getECODE() {
		// Computes the next evaluation code as the current maximum E_CODE plus one, or 1 when
		// CAT_EVALUATION is empty; for example, a largest code of 41 yields 42. Nothing is written
		// to the table here, and saveEvaluation fetches the code again immediately before its
		// insert.
		String str_sql = "SELECT " + 
				"    (CASE WHEN MAX(E_CODE) IS NULL THEN 1 ELSE MAX(E_CODE) + 1 END) E_CODE " + 
				"FROM " + 
				"      CAT_EVALUATION ";
		RetData wData = mDBCtrl.getTableData(str_sql, null);
		
		String sRet = null;
		
		if( wData.mRows.size() > 0)
		{
			sRet = wData.getRowData("E_CODE", 0);
		}
		
		return sRet;
	}
	
	//회원정보 저장
	public String setExUserInfo(String lsSCODE,String TCODE,String Name,String School,String school_year, String address1,String address2,String phone,String sGrade,String sMemo)
	{
		// Creates or updates a student row and makes that student the session's current one. A
		// null or empty lsSCODE means a new student; otherwise the student's earlier evaluations
		// are deleted before the update, so a retest starts with no stored result. Returns the
		// student code on success and null when the write fails.
		if( lsSCODE == null )
		{
			lsSCODE = "";
		}
		String formatPhoneNumber = getFormatPhoneNumber(phone);
		String sql_str = "";
		String[] sql_args;
		if( lsSCODE.length() <= 0 )
		{
			// New codes are lowercase random UUID strings. The new row gets OFFLINECUD C, and
			// EXAM_DT, UPDATE_DT and REG_DT are all set to the local current time.
			lsSCODE = UUID.randomUUID().toString().toLowerCase();
			sql_str = "INSERT INTO BC_SOURCE(SCODE, TCODE, NAME, SCHOOL_TEXT, " + 
					"                 SCHOOL_YEAR, ADDRESS1, ADDRESS2, PHONE, SGRADE, " + 
					"                 SMEMO, EXAM_DT, OFFLINECUD, UPDATE_DT , REG_DT ) " + 
					" VALUES(?, ?,  ?, ?,  ?, ?, ?,  ?, ?,  ?, datetime('now','localtime'), 'C', datetime('now','localtime'), datetime('now','localtime') )";	
			sql_args = new String[]{ lsSCODE, TCODE, Name, School, school_year, address1, address2, formatPhoneNumber, sGrade, sMemo };
		}
		else
		{
			// Both evaluation tables are cleared for this student before the update runs, whether
			// or not the update then succeeds.
			String del_str1 = "DELETE FROM CAT_EVALUATION WHERE M_CODE=? ";
			mDBCtrl.execSQL(del_str1, new String[]{ lsSCODE });
			String del_str2 = "DELETE FROM CAT_EVALUATION_DETAIL WHERE M_CODE=? ";
			mDBCtrl.execSQL(del_str2, new String[]{ lsSCODE });
			
			// OFFLINECUD keeps C or U if it already holds one and becomes U otherwise, so a row
			// created locally stays marked C. The same CASE appears in every update in this class.
			sql_str = "UPDATE   BC_SOURCE " + 
					"SET      NAME = ?, " + 
					"         SCHOOL_TEXT = ?, " + 
					"         SCHOOL_YEAR = ?, " + 
					"         ADDRESS1 = ?, " + 
					"         ADDRESS2 = ?, " + 
					"         PHONE = ?, " + 
					"         SGRADE = ?, " + 
					"         SMEMO = ?, " + 
					"         EXAM_DT = datetime('now','localtime'), " + 
					"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END), " + 
					"         UPDATE_DT = datetime('now','localtime') " + 
					" WHERE    SCODE = ? ";
			sql_args = new String[]{ Name, School, school_year, address1, address2, formatPhoneNumber, sGrade, sMemo, lsSCODE };
		}
		// Only a successful write moves the session to this student and records TCODE and the
		// school year. setResult uses sStuGrade to look up the grade average.
		if( mDBCtrl.execSQL(sql_str, sql_args) )
		{
			mCatIngInfo.UnifiSID = lsSCODE;
			mCatIngInfo.TCODE = TCODE;
			mCatIngInfo.sStuGrade = school_year;
			return mCatIngInfo.UnifiSID;
		}
		else
		{
			return null;
		}
	}
	
	//시험 문제
	private CatXmlInfo getExamQuestion(boolean isFirst)
	{
		// Picks one unasked question for the current area and scale, loads its follow-up scales
		// and result labels into the session, and records it in CAT_EVALUATION_DETAIL. lsRetVal is
		// OK on success and ERR when a write fails. It is END or NEXT when no question is left at
		// this scale.
		Utils.logD(LOG_TAG, "getExamQuestion() iLevel : "+mCatIngInfo.iLevel);
		Utils.logD(LOG_TAG, "getExamQuestion() iScale : "+mCatIngInfo.iScale);
		
		String lsQuery = "";
		
		CatXmlInfo info = new CatXmlInfo();
		String e_code = mCatIngInfo.ECODE;
		if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
		{
			String lsLevel = "";
			// For the P area, the level narrows the pool to one of four BEFL_LEVEL labels: level
			// 1, levels 2 to 4, levels 5 to 7, and every other level including 0 and 8 or more.
			if( mCatIngInfo.iLevel == 1 )
			{
				lsLevel = "예비초등파닉스";
			}
			else if( mCatIngInfo.iLevel > 1 && mCatIngInfo.iLevel <5 )
			{
				lsLevel = "초등파닉스";
			}
			else if( mCatIngInfo.iLevel > 4 && mCatIngInfo.iLevel <8  )
			{
				lsLevel = "예비중학파닉스";
			}
			else
			{
				lsLevel = "중등파닉스";
			}
			// Only sub-question 1 of active questions (STATUS 1) is considered. The NOT IN
			// subquery removes any question already recorded for this evaluation code and student,
			// so a question is never shown twice within one evaluation.
			lsQuery = "SELECT A.BEFL_SCALE, " +
					" A.Q_CODE, A.BEFL_PROGRAM, B.F_CODE, " + 
					" A.TBEFL_LEVEL, A.FBEFL_LEVEL, " + 
					" C.XML, A.T_RESULT, A.F_RESULT " + 
					" FROM CAT_QUESTION  A " + 
					" 	INNER JOIN CAT_QUESTION_INFO B " + 
					" 		ON A.Q_CODE = B.Q_CODE " + 
					" 		AND B.QUESTION_ORDER = 1 " + 
					" 		AND B.STATUS = 1 " + 
					" 	INNER JOIN CAT_QUESTION_XML C " + 
					" 		ON A.Q_CODE = C.Q_CODE " + 
					" WHERE   A.BEFL_PROGRAM = '" + mCatIngInfo.sBEFLProgram + "' " + 
					" AND A.BEFL_LEVEL = '" + lsLevel + "' " + 
					" AND A.BEFL_SCALE = " + mCatIngInfo.iScale + " " + 
					" 	AND A.Q_CODE NOT IN (SELECT E.Q_CODE " + 
					" FROM CAT_EVALUATION D " + 
					" 		INNER JOIN CAT_EVALUATION_DETAIL E " + 
					" 			ON D.E_CODE = E.E_CODE " + 
					" 			AND D.M_CODE = E.M_CODE " + 
					" WHERE D.E_CODE = " + e_code + " " + 
					" AND D.M_CODE = '" + mCatIngInfo.UnifiSID + "' " + 
					" AND E.Q_CODE = A.Q_CODE);";
		}
		else
		{
			lsQuery = "SELECT A.BEFL_SCALE, A.Q_CODE, A.BEFL_PROGRAM, B.F_CODE, " + 
					" A.TBEFL_LEVEL, A.FBEFL_LEVEL, " + 
					" C.XML, A.T_RESULT, A.F_RESULT " + 
					" FROM CAT_QUESTION  A " + 
					" 	INNER JOIN CAT_QUESTION_INFO  B " + 
					" 		ON A.Q_CODE = B.Q_CODE " + 
					" 		AND B.QUESTION_ORDER = 1 " + 
					" 		AND B.STATUS = 1 " + 
					" 	INNER JOIN CAT_QUESTION_XML C " + 
					" 		ON A.Q_CODE = C.Q_CODE " + 
					" WHERE   A.BEFL_PROGRAM = '" + mCatIngInfo.sBEFLProgram + "' " + 
					" AND A.BEFL_SCALE = " + mCatIngInfo.iScale + " " + 
					" 	AND A.Q_CODE NOT IN (SELECT E.Q_CODE " + 
					" FROM CAT_EVALUATION D " + 
					" 		INNER JOIN CAT_EVALUATION_DETAIL E " + 
					" 			ON D.E_CODE = E.E_CODE " + 
					" 			AND D.M_CODE = E.M_CODE " + 
					" WHERE D.E_CODE = " + e_code + " " + 
					" AND D.M_CODE = '" + mCatIngInfo.UnifiSID + "' " + 
					" AND E.Q_CODE = A.Q_CODE);";
		}
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		int data_cnt = wData.mRows.size();
		// When no candidate is left, evaluation type 1 and the L area return END. P or C under
		// other types return NEXT, so getNextQuestion moves on to the following area.
		if( data_cnt <= 0)
		{
			if( mCatIngInfo.sEvalType.equalsIgnoreCase("1") )
			{
				info.lsRetVal = "END";
			}
			else if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("L") )
			{
				info.lsRetVal = "END";
			}
			else
			{
				info.lsRetVal = "NEXT";
			}		
		}
		else
		{
			boolean isProgress = true;
			int lirow = 0;
			Random rd = new Random();
			// With several candidates, one row is chosen uniformly at random; with exactly one,
			// row 0 is used.
			if( data_cnt > 1 )
			{
				lirow = rd.nextInt(data_cnt);
			}
			info.lsRetVal = "OK";
			info.xml = wData.getRowData("XML", lirow);
			
			// TBEFL_LEVEL and FBEFL_LEVEL are the scales to use after a correct or a wrong answer,
			// and T_RESULT and F_RESULT are the matching result labels. getNextQuestion applies
			// one of the two pairs depending on isAllCorrect.
			mCatIngInfo.iTScale = Integer.valueOf(wData.getRowData("TBEFL_LEVEL", lirow)); //맞았을때
			mCatIngInfo.iFScale = Integer.valueOf(wData.getRowData("FBEFL_LEVEL", lirow)); //틀렸을때
			mCatIngInfo.sTResult = wData.getRowData("T_RESULT", lirow);
			mCatIngInfo.sFResult = wData.getRowData("F_RESULT", lirow);
			String lsFCODE = wData.getRowData("F_CODE", lirow);
			info.QCODE = wData.getRowData("Q_CODE", lirow);
			
			Utils.logD("BOK", "getExamQuestion() TBEFL_LEVEL : "+mCatIngInfo.iTScale);
			Utils.logD("BOK", "getExamQuestion() FBEFL_LEVEL : "+mCatIngInfo.iFScale);
			Utils.logD("BOK", "getExamQuestion() T_RESULT : "+mCatIngInfo.sTResult);
			Utils.logD("BOK", "getExamQuestion() F_RESULT : "+mCatIngInfo.sFResult);
			
			info.scale = wData.getRowData("BEFL_SCALE", lirow);
			Utils.logD(LOG_TAG, "getExamQuestion() BEFL_SCALE : "+info.scale);
			// Only the first question creates the evaluation row. If that insert fails, the detail
			// insert is skipped, so no detail rows are written without their parent row.
			if( isFirst )
			{
				if( !saveEvaluation(true,0, mCatIngInfo.sEvalType))
				{
					isProgress = false;
					info.lsRetVal = "ERR";
				}
			}
			// Detail rows for the question's F_CODE are inserted with empty answers, which
			// getNextQuestion fills in later.
			if( isProgress )
			{
				if( !saveEvaluation_Detail(true, lsFCODE, "", "", false) )
				{
					info.lsRetVal = "ERR";
				}			
			}
		}
		return info;
	}
	
	/**
	 * Creates the evaluation row when pbKind is true, or rewrites its counters and CAT_STATUS when
	 * it is false. piStatus 1 marks the evaluation complete and 0 marks it in progress. Returns
	 * the execSQL result.
	 */
	private boolean saveEvaluation(boolean pbKind,int piStatus,String psEvalType)
	{
		String lsQuery = "";
		if( pbKind )
		{
			// ECODE is fetched again here so that the inserted code is the current maximum plus
			// one at insert time.
			mCatIngInfo.ECODE = getECODE();
			int iLevel = mCatIngInfo.iLevel;
			
			String lsLevel = "";
			// Maps the level to the CAT_AVGGRADE grade key. Levels up to 6 stay the same, 7 gives
			// 6, 8 and 9 give 7, 10 and 11 give 8, 12 and 13 give 9, 14 and 15 give 10, 16 gives
			// 11, and anything higher gives 12. For example, level 9 reads the averages of grade
			// 7.
			if( iLevel <= 6 )
			{
				lsLevel = ""+iLevel;
			}
			else if( iLevel == 7 )
			{
				lsLevel = "6";
			}
			else if( iLevel == 8 || iLevel == 9 )
			{
				lsLevel = "7";
			}
			else if( iLevel == 10 || iLevel == 11 )
			{
				lsLevel = "8";
			}
			else if( iLevel == 12 || iLevel == 13 )
			{
				lsLevel = "9";
			}
			else if( iLevel == 14 || iLevel == 15 )
			{
				lsLevel = "10";
			}
			else if( iLevel == 16 )
			{
				lsLevel = "11";
			}
			else
			{
				lsLevel = "12";
			}
			// The row is built with INSERT ... SELECT from CAT_AVGGRADE, copying that grade's
			// average results and scales. No evaluation row is inserted when that grade has no
			// average row. All counts and CAT_STATUS start at 0.
			lsQuery = "INSERT INTO CAT_EVALUATION(E_CODE, M_CODE, A_CODE, T_CODE, " + 
					"             EVAL_DT, EVAL_TYPE, CAT_STATUS, " + 
					"             P_CORRECT_COUNT, P_INCORRECT_COUNT, " + 
					"             C_CORRECT_COUNT, C_INCORRECT_COUNT, " + 
					"             L_CORRECT_COUNT, L_INCORRECT_COUNT, " + 
					"             BEFL_LEVEL, P_RESULT, P_AVG_RESULT, " + 
					"             C_RESULT, C_AVG_RESULT, L_RESULT, L_AVG_RESULT, " + 
					"             P_AVG_SCALE, C_AVG_SCALE, L_AVG_SCALE, " + 
					"             CREATE_DT, LAST_UPDATE_DT, OFFLINECUD) " +
					"SELECT   "+mCatIngInfo.ECODE+", '"+mCatIngInfo.UnifiSID+"', "+mCatIngInfo.ACODE+", "+mCatIngInfo.TCODE+", " + 
					"         datetime('now','localtime') "+
					", " + psEvalType + ", 0, " + 
					"         0, 0, 0, 0, 0, 0, " + 
					"         "+iLevel+", '', P_RESULT, " + 
					"         '', C_RESULT, '', L_RESULT, " + 
					"         P_SCALE, C_SCALE, L_SCALE, " + 
					"         datetime('now','localtime') , datetime('now','localtime') , 'C' " +
					"FROM     CAT_AVGGRADE " + 
					"WHERE    GRADE = '"+lsLevel+"' ";
					
		}
		else
		{
			// Writes the six session counters and the status to the row for the current ECODE. The
			// scales and result labels are written separately, by setResult.
			lsQuery = "UPDATE CAT_EVALUATION " + 
					"SET " + 
					"  P_CORRECT_COUNT = "+mCatIngInfo.iSPCorrectCNT+", " + 
					"     P_INCORRECT_COUNT = "+mCatIngInfo.iSPInCorrectCNT+", " + 
					"     C_CORRECT_COUNT = "+mCatIngInfo.iSCCorrectCNT+", " + 
					"     C_INCORRECT_COUNT = "+mCatIngInfo.iSCInCorrectCNT+", " + 
					"     L_CORRECT_COUNT = "+mCatIngInfo.iSLCorrectCNT+", " + 
					"     L_INCORRECT_COUNT = "+mCatIngInfo.iSLInCorrectCNT+", " + 
					"     CAT_STATUS = "+piStatus+", " + 
					"     LAST_UPDATE_DT = datetime('now','localtime') , " + 
					"     OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
					"WHERE    E_CODE = "+mCatIngInfo.ECODE;
		}
		return mDBCtrl.execSQL(lsQuery, null);	
	}
	
	/**
	 * Inserts the detail rows of a newly shown question when pbKind is true, or stores the answer
	 * to one sub-question of the current question when it is false. Both forms use the session's
	 * ECODE and student code.
	 */
	private boolean saveEvaluation_Detail(boolean pbKind, String psFCODE,String psOrderNo,String psAnswer,boolean isCorrect)
	{
		String lsQuery = "";
		if( pbKind )
		{
			// The new question's number is the sum of the area counters plus one, because the
			// counters are only incremented after a question is fetched. Example: with 4 P and 2 C
			// questions counted, the new item gets QUESTION_ORDER 7. One row is inserted per
			// active CAT_QUESTION_INFO row sharing the F_CODE, each keeping its own QUESTION_ORDER
			// as the sub order.
			int liQuestionOrder = mCatIngInfo.iSPCNT+mCatIngInfo.iSCCNT+mCatIngInfo.iSLCNT+1;
			lsQuery = "INSERT INTO CAT_EVALUATION_DETAIL(E_CODE, M_CODE, QUESTION_ORDER, QUESTION_SUB_ORDER, " + 
					"                BEFL_PROGRAM, " + 
					" Q_CODE, CREATE_DT, LAST_UPDATE_DT, OFFLINECUD) " + 
					" SELECT   "+mCatIngInfo.ECODE+", '"+mCatIngInfo.UnifiSID+"', "+liQuestionOrder+", " + 
					" QUESTION_ORDER, '"+mCatIngInfo.sBEFLProgram+"', " + 
					" Q_CODE, datetime('now','localtime') , datetime('now','localtime') , 'C' " + 
					" FROM     CAT_QUESTION_INFO " + 
					" WHERE    F_CODE = "+ psFCODE + 
					" AND      STATUS = 1";
		}
		else
		{
			// By answer time the counters already include the current question, so their plain sum
			// identifies it. With the example above, the answers update QUESTION_ORDER 7 at sub
			// order psOrderNo.
			int liQuestionOrder = mCatIngInfo.iSPCNT+mCatIngInfo.iSCCNT+mCatIngInfo.iSLCNT;
			lsQuery = "UPDATE   CAT_EVALUATION_DETAIL " + 
					"SET      ANSWER = '" +psAnswer +"', " + 
					"         IS_CORRECT = "+(isCorrect ? "1" : "0") +", " + 
					"         LAST_UPDATE_DT = datetime('now','localtime') , " + 
					"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
					"WHERE    E_CODE = "+mCatIngInfo.ECODE+" " + 
					"AND      M_CODE = '"+mCatIngInfo.UnifiSID+"' " + 
					"AND      QUESTION_ORDER = "+ liQuestionOrder + " " + 
					"AND      QUESTION_SUB_ORDER = "+psOrderNo;
		}
		return mDBCtrl.execSQL(lsQuery, null);
	}
	
	//실제 시험 시작
	public CatXmlInfo getStartQuestion( String scode, String sBEFLProgram, int iLevel ) {
		// initCatQuestionInfo resets the session first. The student code is set before
		// getExamQuestion because both its exclusion query and the evaluation insert use it.
		initCatQuestionInfo(iLevel,sBEFLProgram);
		mCatIngInfo.UnifiSID = scode;
		
		CatXmlInfo info = getExamQuestion(true);
		if( info.lsRetVal.equalsIgnoreCase("OK") )
		{
			// The first item counts as P question 1 whatever area was requested. Progress is
			// reported against a fixed 12: (1/12)*100 is 8.33, truncated to 8.
			mCatIngInfo.iSPCNT = 1;
			float ldRate = ((float)1/12) * 100;
			info.liRate = (int)ldRate;
		}
		info.sBEFLProgram = mCatIngInfo.sBEFLProgram;
		return info;
	}
	
	//다음 시험
	public CatXmlInfo getNextQuestion(boolean isAllCorrect,String[] answer,boolean[] isCorrect)
	{
		// Scores the item just answered, saves its sub-answers, and decides between ending, adding
		// items, switching area or continuing. It returns either the next item or a status in
		// lsRetVal: END, ADD or ERR.
		CatXmlInfo info = new CatXmlInfo();
		
		if( isAllCorrect )
		{
			// On a correct answer the working scale jumps to TBEFL_LEVEL, but the area's own scale
			// becomes the old working scale plus one. Example: working scale 5 and TBEFL_LEVEL 7
			// give iScale 7 and, in the P area, iPSCALE 6.
			int liSCALE = mCatIngInfo.iScale;
			mCatIngInfo.iScale = mCatIngInfo.iTScale; //맞았을때
			liSCALE = liSCALE + 1;
			
			if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
			{
				mCatIngInfo.iSPCorrectCNT = mCatIngInfo.iSPCorrectCNT + 1;
				mCatIngInfo.sPResult = mCatIngInfo.sTResult;
				mCatIngInfo.sSPLevel = ""+mCatIngInfo.iTScale;
				mCatIngInfo.iPSCALE = liSCALE;
			}
			else if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("C") )
			{
				mCatIngInfo.iSCCorrectCNT = mCatIngInfo.iSCCorrectCNT + 1;
				mCatIngInfo.sCResult = mCatIngInfo.sTResult;
				mCatIngInfo.sSCLevel = ""+mCatIngInfo.iTScale;
				mCatIngInfo.iCSCALE = liSCALE;
			}
			else
			{
				mCatIngInfo.iSLCorrectCNT = mCatIngInfo.iSLCorrectCNT + 1;
				mCatIngInfo.sLResult = mCatIngInfo.sTResult;
				mCatIngInfo.sSLLevel = ""+mCatIngInfo.iTScale;
				mCatIngInfo.iLSCALE = liSCALE;
			}
		}
		else
		{
			// On a wrong answer, both the working scale and the area scale take FBEFL_LEVEL. The
			// area's incorrect count and result label follow the wrong-answer values.
			mCatIngInfo.iScale = mCatIngInfo.iFScale; //틀렸을때
			if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
			{
				mCatIngInfo.iSPInCorrectCNT = mCatIngInfo.iSPInCorrectCNT + 1; 
				mCatIngInfo.sPResult = mCatIngInfo.sFResult;
				mCatIngInfo.sSPLevel = ""+mCatIngInfo.iFScale;
				mCatIngInfo.iPSCALE = mCatIngInfo.iScale;
			}
			else if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("C") )
			{
				mCatIngInfo.iSCInCorrectCNT = mCatIngInfo.iSCInCorrectCNT + 1;
				mCatIngInfo.sCResult = mCatIngInfo.sFResult;
				mCatIngInfo.sSCLevel = ""+mCatIngInfo.iFScale;
				mCatIngInfo.iCSCALE = mCatIngInfo.iScale;
			}
			else
			{
				mCatIngInfo.iSLInCorrectCNT = mCatIngInfo.iSLInCorrectCNT + 1; 
				mCatIngInfo.sLResult = mCatIngInfo.sFResult;
				mCatIngInfo.sSLLevel = ""+mCatIngInfo.iFScale;
				mCatIngInfo.iLSCALE = mCatIngInfo.iScale;
			}
		}
		
		boolean lbRetVal = true;
		// Each answer is stored against sub order i+1 of the current question, so isCorrect must
		// be at least as long as answer. The loop stops at the first failed update and skips the
		// rest.
		for( int i = 0; i < answer.length; i++ )
		{
			if( !saveEvaluation_Detail(false,"",String.valueOf((i+1)), answer[i], isCorrect[i]) )
			{
				lbRetVal = false;
				break;
			}	
		}
		
		if( lbRetVal )
		{
			// isEndExam decides first. On end, the row is closed with status 1 and END is
			// returned; otherwise the counters are saved with status 0, so they are stored before
			// the next item is chosen.
			if( isEndExam() )
			{
				if( saveEvaluation(false,1, mCatIngInfo.sEvalType))
				{
					info.lsRetVal = "END";
				}
				else
				{
					info.lsRetVal = "ERR";
				}
				lbRetVal = false;
			}
			else
			{
				if( !saveEvaluation(false,0, mCatIngInfo.sEvalType) )
				{
					info.lsRetVal = "ERR";
					lbRetVal = false;
				}
			}
		}
		
		//다음 문제로 이동
		if( lbRetVal )
		{
			// getQuestionCountCompare may end the test (0) or turn on extra-item mode for the
			// current area (2). ADD is returned without fetching a question. When it returns 1, it
			// may already have switched sBEFLProgram and iScale to the next area.
			int ret = getQuestionCountCompare();
			if( ret == 0 )
			{
				info.lsRetVal = "END";
				lbRetVal = false;
			}
			else if( ret == 2 )
			{
				info.lsRetVal = "ADD";
				lbRetVal = false;
			}
		}
		
		if( lbRetVal )
		{
			boolean lbTF = true;
			// Keeps fetching until an item or END comes back. A NEXT result moves P to C, or any
			// other area to L (after setLStartScale), and retries at that area's scale. NEXT never
			// comes from the L area, so the loop runs at most three times.
			while( lbTF )
			{
				info = getExamQuestion(false);
				if( info.lsRetVal.equalsIgnoreCase("NEXT") )
				{
					if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
					{
						mCatIngInfo.sBEFLProgram = "C";
						mCatIngInfo.sExamInfo = "NEXT";
						mCatIngInfo.iScale = mCatIngInfo.iCSCALE;
					}
					else
					{
						mCatIngInfo.sBEFLProgram = "L";
						mCatIngInfo.sExamInfo = "NEXT";
						mCatIngInfo.iScale = mCatIngInfo.iLSCALE;
						setLStartScale();
					}
				}
				else if( info.lsRetVal.equalsIgnoreCase("END") )
				{
					lbTF = false;
				}
				else
				{
					// Any result other than NEXT or END counts the item in the current area and
					// computes progress. Normal mode divides by the area's base count; for
					// example, the 3rd of 12 gives 25. Extra mode measures only the added items:
					// iSPCNT 14 with 12 base and 4 extra gives (14-12)/4*100 = 50.
					lbTF = false;
					float ldRate = 0;
					if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
					{
						mCatIngInfo.iSPCNT = mCatIngInfo.iSPCNT + 1;
						if( mCatIngInfo.bSPAddExam)
						{
							ldRate = ((float)(mCatIngInfo.iSPCNT - mCatIngInfo.iPExamCNT)/mCatIngInfo.iPAddExamCNT) * 100;
						}
						else
						{
							ldRate = ((float)(mCatIngInfo.iSPCNT)/mCatIngInfo.iPExamCNT) * 100;
						}
					}
					else if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("C") )
					{
						mCatIngInfo.iSCCNT = mCatIngInfo.iSCCNT + 1;
						if( mCatIngInfo.bSCAddExam)
						{
							ldRate = ((float)(mCatIngInfo.iSCCNT - mCatIngInfo.iCExamCNT)/mCatIngInfo.iCAddExamCNT) * 100;
						}
						else
						{
							ldRate = ((float)(mCatIngInfo.iSCCNT)/mCatIngInfo.iCExamCNT) * 100;
						}
					}
					else
					{
						mCatIngInfo.iSLCNT = mCatIngInfo.iSLCNT + 1;
						if( mCatIngInfo.bSLAddExam)
						{
							ldRate = ((float)(mCatIngInfo.iSLCNT - mCatIngInfo.iLExamCNT)/mCatIngInfo.iLAddExamCNT) * 100;
						}
						else
						{
							ldRate = ((float)(mCatIngInfo.iSLCNT)/mCatIngInfo.iLExamCNT) * 100;
						}
						
					}
					info.liRate = (int)ldRate;
				}
			}
		}
		
		// Every path that ends the test, including those decided before the fetch loop, finalises
		// the stored result here.
		if( info.lsRetVal.equalsIgnoreCase("END") )
		{
			setResult();
		}
		info.sBEFLProgram = mCatIngInfo.sBEFLProgram;
		return info;
	}
	
	/**
	 * Writes the final result labels and scales into the evaluation row with CAT_STATUS 1, then
	 * stores the evaluation code in the student's CATRESULT column. For levels 0 and 1, the P
	 * result and the grade average are picked from comma-separated pairs; higher levels store the
	 * session labels as they are.
	 */
	private void setResult()
	{
		String lsQuery = "";
		if( mCatIngInfo.iLevel <= 1 )
		{
			String lsSQL = "SELECT  P_RESULT " +
					" FROM    CAT_AVGGRADE " +
					" WHERE   GRADE = '"+mCatIngInfo.sStuGrade+"' ";
			// The average P label is looked up for the student's grade set by setExUserInfo. A
			// missing grade row falls back to a single comma, which split with limit -1 turns into
			// two empty parts.
			RetData dt = mDBCtrl.getTableData(lsSQL, null);
			String lsPAVGResult = "";
			if( dt.mRows.size() > 0 )
			{
				lsPAVGResult = dt.getRowData("P_RESULT", 0);
			}
			else
			{
				lsPAVGResult = ",";
			}
			
			String[] lsPResult;
			String[] lsAVGR;
			// Type 1 keeps only the first comma part of both labels and blanks the C and L
			// columns; for example, a P label of A,B is stored as A.
			if( mCatIngInfo.sEvalType.equalsIgnoreCase("1") )
			{
				lsPResult = mCatIngInfo.sPResult.split(",");
				lsAVGR = lsPAVGResult.split(",", -1);
				lsQuery = "UPDATE   CAT_EVALUATION " + 
						"SET      CAT_STATUS = 1, " + 
						"         P_RESULT = '"+lsPResult[0]+"', " + 
						"         C_RESULT = '', " + 
						"         L_RESULT = '', " + 
						"         P_SCALE = "+mCatIngInfo.iPSCALE+", " + 
						"         C_SCALE = 0, " + 
						"         L_SCALE = 0, " + 
						"         P_AVG_RESULT = '"+lsAVGR[0]+"', " + 
						"         LAST_UPDATE_DT = datetime('now','localtime'), " + 
						"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
						"WHERE    E_CODE = "+mCatIngInfo.ECODE+" " + 
						"AND      M_CODE = '"+mCatIngInfo.UnifiSID+"' ";
			}
			else
			{
				lsPResult = mCatIngInfo.sPResult.split(",");
				lsAVGR = lsPAVGResult.split(",", -1);
				// The lower of the C and L results decides which part is used. At 3 or more, the
				// second comma part of the P label and of the average is chosen when present;
				// otherwise the first part is used. Example: C 4 and L 3 give 3, so A,B becomes B;
				// C 2 and L 5 give 2, so A is kept.
				int liBeflResult = 0;
				if( Integer.valueOf(mCatIngInfo.sCResult) > Integer.valueOf(mCatIngInfo.sLResult) )
				{
					liBeflResult = Integer.valueOf(mCatIngInfo.sLResult);
				}
				else
				{
					liBeflResult = Integer.valueOf(mCatIngInfo.sCResult);
				}
				
				if( liBeflResult >= 3 )
				{
					// split without a limit drops trailing empty parts, so a label such as A, has
					// length 1, and its first part is used even at 3 or more.
					if( lsPResult.length > 1 )
					{
						mCatIngInfo.sPResult = lsPResult[1];
					}
					else
					{
						mCatIngInfo.sPResult = lsPResult[0];
					}
					
					if( lsAVGR.length > 1 )
					{
						lsPAVGResult = lsAVGR[1];
					}
					else
					{
						lsPAVGResult = lsAVGR[0];
					}
				}
				else
				{
					mCatIngInfo.sPResult = lsPResult[0];
					lsPAVGResult = lsAVGR[0];
				}
				// C_SCALE and L_SCALE receive the C and L result labels unquoted, so numeric
				// labels are stored as numbers in those columns.
				lsQuery = "UPDATE   CAT_EVALUATION " + 
						"SET      CAT_STATUS = 1, " + 
						"         P_RESULT = '"+mCatIngInfo.sPResult+"', " + 
						"         C_RESULT = '"+mCatIngInfo.sCResult+"', " + 
						"         L_RESULT = '"+mCatIngInfo.sLResult+"', " + 
						"         P_SCALE = "+mCatIngInfo.iPSCALE+", " + 
						"         C_SCALE = "+mCatIngInfo.sCResult+", " + 
						"         L_SCALE = "+mCatIngInfo.sLResult+", " + 
						"         P_AVG_RESULT = '"+lsPAVGResult+"', " + 
						"         LAST_UPDATE_DT = datetime('now','localtime'), " + 
						"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
						"WHERE    E_CODE = "+mCatIngInfo.ECODE+" " + 
						"AND      M_CODE = '"+mCatIngInfo.UnifiSID+"' ";
			}
		}
		else
		{
			// Above level 1 no average is written, and the labels kept in the session are stored
			// unchanged. Type 1 again blanks C and L and zeroes their scales.
			if( mCatIngInfo.sEvalType.equalsIgnoreCase("1") )
			{
				lsQuery = "UPDATE   CAT_EVALUATION " + 
						"SET      CAT_STATUS = 1, " + 
						"         P_RESULT = '"+mCatIngInfo.sPResult+"', " + 
						"         C_RESULT = '', " + 
						"         L_RESULT = '', " + 
						"         P_SCALE = "+mCatIngInfo.iPSCALE+", " + 
						"         C_SCALE = 0, " + 
						"         L_SCALE = 0, " + 
						"         LAST_UPDATE_DT = datetime('now','localtime'), " + 
						"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
						"WHERE    E_CODE = "+mCatIngInfo.ECODE+" " + 
						"AND      M_CODE = '"+mCatIngInfo.UnifiSID+"' ";
			}
			else
			{
				lsQuery = "UPDATE   CAT_EVALUATION " + 
						"SET      CAT_STATUS = 1, " + 
						"         P_RESULT = '"+mCatIngInfo.sPResult+"', " + 
						"         C_RESULT = '"+mCatIngInfo.sCResult+"', " + 
						"         L_RESULT = '"+mCatIngInfo.sLResult+"', " + 
						"         P_SCALE = "+mCatIngInfo.iPSCALE+", " + 
						"         C_SCALE = "+mCatIngInfo.sCResult+", " + 
						"         L_SCALE = "+mCatIngInfo.sLResult+", " + 
						"         LAST_UPDATE_DT = datetime('now','localtime'), " + 
						"         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END) " + 
						"WHERE    E_CODE = "+mCatIngInfo.ECODE+" " + 
						"AND      M_CODE = '"+mCatIngInfo.UnifiSID+"' ";
			}
		}	
		mDBCtrl.execSQL(lsQuery, null);
		
		
				// Points the student record at this evaluation code and marks the record changed
				// with the usual OFFLINECUD rule.
				lsQuery = "UPDATE BC_SOURCE SET CATRESULT = '"+mCatIngInfo.ECODE+"', " + 
						"    OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END), " + 
						"    UPDATE_DT = datetime('now','localtime') " + 
						"WHERE SCODE = '"+mCatIngInfo.UnifiSID+"' ";
		mDBCtrl.execSQL(lsQuery, null);
	}

	/**
	 * Reports whether the test should stop after the current item. It can only return true when
	 * the asked count equals the planned count, which is the base counts plus the extra counts of
	 * areas already in extra mode.
	 */
	private boolean isEndExam()
	{
		boolean lbRet = false;
		// Example: 10 P, 8 C and 8 L base items, with P in extra mode of 4, give a planned total
		// of 30, reached when the three counters sum to 30.
		int liExamCNT = mCatIngInfo.iPExamCNT+mCatIngInfo.iCExamCNT+mCatIngInfo.iLExamCNT;
		int liSExamCNT = mCatIngInfo.iSPCNT + mCatIngInfo.iSCCNT + mCatIngInfo.iSLCNT;
		if( mCatIngInfo.bSPAddExam ) liExamCNT = liExamCNT + mCatIngInfo.iPAddExamCNT;
		if( mCatIngInfo.bSCAddExam ) liExamCNT = liExamCNT + mCatIngInfo.iCAddExamCNT;
		if( mCatIngInfo.bSLAddExam ) liExamCNT = liExamCNT + mCatIngInfo.iLAddExamCNT;
		// At that point, type 1 judges the P area and other types judge the L area. Outside extra
		// mode the test ends when that area's correct rate is under 90 percent: 8 of 10 is 80 and
		// ends, while 9 of 10 is 90 and does not end here. Once that area is in extra mode,
		// reaching the count always ends the test.
		if( liExamCNT == liSExamCNT )
		{
			if( mCatIngInfo.sEvalType.equalsIgnoreCase("1") )
			{
				if( !mCatIngInfo.bSPAddExam )
				{
					float ldRate = ((float)mCatIngInfo.iSPCorrectCNT / mCatIngInfo.iPExamCNT) * 100;
					if( ldRate < 90 )
					{
						lbRet = true;
					}
				}
				else
				{
					lbRet = true;
				}
			}
			else
			{
				if( !mCatIngInfo.bSLAddExam )
				{		
					float ldRate = ((float)mCatIngInfo.iSLCorrectCNT / mCatIngInfo.iLExamCNT) * 100;
					if( ldRate < 90 )
					{

						lbRet = true;
					}
				}
				else
				{
					lbRet = true;
				}
			}
		}
		return lbRet;
	}

	/**
	 * Returns 0 to end, 2 to start extra-item mode in the current area, or 1 to go on, possibly
	 * after switching sBEFLProgram and iScale to the next area. Extra mode is chosen only when the
	 * area's base items reached at least 90 percent correct and isNextQuestion still finds an
	 * unasked item at the current scale.
	 */
	private int getQuestionCountCompare()
	{
		int retVal = 1;
		int liExamCNT = mCatIngInfo.iPExamCNT+mCatIngInfo.iCExamCNT+mCatIngInfo.iLExamCNT;
		if( mCatIngInfo.bSPAddExam )
			liExamCNT = liExamCNT + mCatIngInfo.iPAddExamCNT;
		if( mCatIngInfo.bSCAddExam )
			liExamCNT = liExamCNT + mCatIngInfo.iCAddExamCNT;
		if( mCatIngInfo.bSLAddExam )
			liExamCNT = liExamCNT + mCatIngInfo.iLAddExamCNT;
		
		int liSExamCNT = mCatIngInfo.iSPCNT + mCatIngInfo.iSCCNT + mCatIngInfo.iSLCNT;
		// When the asked total equals the planned total, the decision rests on the last area. With
		// type 1 the C and L counts are zero, so finishing the P base count lands here rather than
		// in the per-area branch below.
		if( liExamCNT == liSExamCNT )
		{
			// Outside L extra mode, type 3 decides on the L area and other types on the P area,
			// each only once that area's counter matches the count it is compared with. No match
			// leaves retVal at 1.
			if( !mCatIngInfo.bSLAddExam )
			{
				if( mCatIngInfo.sEvalType.equalsIgnoreCase("3") )
				{
					if( mCatIngInfo.iSLCNT == mCatIngInfo.iCExamCNT )
					{
						float ldExam = ((float)mCatIngInfo.iSLCorrectCNT / mCatIngInfo.iLExamCNT) * 100;
						if( ldExam >= 90 ) {
							if( isNextQuestion() )
							{
								mCatIngInfo.sExamInfo = "ADD";
								retVal = 2;
								mCatIngInfo.bSLAddExam = true;
							}
							else
							{
								retVal = 0;
								mCatIngInfo.sExamInfo = "END";
							}
						}
						else
						{
							retVal = 0;
							mCatIngInfo.sExamInfo = "END";
						}
					}
				}
				else
				{
					if( mCatIngInfo.iSPCNT == mCatIngInfo.iPExamCNT )
					{
						float ldExam = ((float)mCatIngInfo.iSPCorrectCNT / mCatIngInfo.iPExamCNT) * 100;
						if( ldExam >= 90 ) {
							if( isNextQuestion() )
							{
								mCatIngInfo.sExamInfo = "ADD";
								retVal = 2;
								mCatIngInfo.bSPAddExam = true;
							}
							else
							{
								retVal = 0;
								mCatIngInfo.sExamInfo = "END";
							}
						}
						else
						{
							retVal = 0;
							mCatIngInfo.sExamInfo = "END";
						}
					}
				}
			}
			else
			{
				// The L area is already in extra mode and the totals match, so the test ends.
				retVal = 0;
			}
		}
		else
		{
			// When the totals differ, only the area being tested is examined. Finishing its extra
			// items moves straight to the next area. Finishing its base items either starts extra
			// mode or moves on, and in the L area moving on means ending.
			if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
			{
				if( mCatIngInfo.bSPAddExam )
				{
					if( (mCatIngInfo.iPExamCNT + mCatIngInfo.iPAddExamCNT) == mCatIngInfo.iSPCNT )
					{
						mCatIngInfo.sBEFLProgram = "C";
						mCatIngInfo.sExamInfo = "NEXT";
						retVal = 1;
						mCatIngInfo.iScale = mCatIngInfo.iCSCALE;
					}
				}
				else
				{
					if( mCatIngInfo.iPExamCNT == mCatIngInfo.iSPCNT ) {
						
						float ldExam = ((float)mCatIngInfo.iSPCorrectCNT / mCatIngInfo.iPExamCNT) * 100;
						// Example: with 10 base P items, 9 correct gives 90 and tries extra mode,
						// while 8 correct gives 80 and switches to C at the scale stored in
						// iCSCALE.
						if( ldExam >= 90 )
						{
							if( isNextQuestion() )
							{
								mCatIngInfo.sExamInfo = "ADD";
								retVal = 2;
								mCatIngInfo.bSPAddExam = true;
							}
							else
							{
								mCatIngInfo.sBEFLProgram = "C";
								mCatIngInfo.sExamInfo = "NEXT";
								retVal = 1;
								mCatIngInfo.iScale = mCatIngInfo.iCSCALE;
							}
						}
						else
						{
							mCatIngInfo.sBEFLProgram = "C";
							mCatIngInfo.sExamInfo = "NEXT";
							retVal = 1;
							mCatIngInfo.iScale = mCatIngInfo.iCSCALE;
						}
					}
				}
			}
			else if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("C") )
			{
				if( mCatIngInfo.bSCAddExam )
				{
					if( (mCatIngInfo.iCExamCNT + mCatIngInfo.iCAddExamCNT) == mCatIngInfo.iSCCNT )
					{
						// Each switch to L also runs setLStartScale, which can raise the starting
						// L scale based on the C result.
						mCatIngInfo.sBEFLProgram = "L";
						mCatIngInfo.sExamInfo = "NEXT";
						retVal = 1;
						mCatIngInfo.iScale = mCatIngInfo.iLSCALE;
						setLStartScale();
					}
				}
				else
				{
					if( mCatIngInfo.iCExamCNT == mCatIngInfo.iSCCNT )
					{
						float ldExam = ((float)mCatIngInfo.iSCCorrectCNT / mCatIngInfo.iCExamCNT) * 100;
						if( ldExam >= 90 )
						{
							if( isNextQuestion() )
							{
								mCatIngInfo.sExamInfo = "ADD";
								retVal = 2;
								mCatIngInfo.bSCAddExam = true;
							}
							else
							{
								mCatIngInfo.sBEFLProgram = "L";
								mCatIngInfo.sExamInfo = "NEXT";
								retVal = 1;
								mCatIngInfo.iScale = mCatIngInfo.iLSCALE;
								setLStartScale();
							}
							
						}
						else
						{
							mCatIngInfo.sBEFLProgram = "L";
							mCatIngInfo.sExamInfo = "NEXT";
							retVal = 1;
							mCatIngInfo.iScale = mCatIngInfo.iLSCALE;
							setLStartScale();
						}
					}
				}
			}
			else
			{
				// The L area never switches; every way out of it sets retVal 0 and sExamInfo END.
				if( mCatIngInfo.bSLAddExam )
				{
					if( (mCatIngInfo.iLExamCNT + mCatIngInfo.iLAddExamCNT) == mCatIngInfo.iSLCNT )
					{
						mCatIngInfo.sBEFLProgram = "L";
						retVal = 0;
						mCatIngInfo.sExamInfo = "END";
					}
				}
				else
				{
					if( mCatIngInfo.iCExamCNT == mCatIngInfo.iSLCNT )
					{
						float ldExam = ((float)mCatIngInfo.iSLCorrectCNT / mCatIngInfo.iLExamCNT) * 100;
						
						if( ldExam >= 90 )
						{
							if( isNextQuestion() )
							{
								mCatIngInfo.sExamInfo = "ADD";
								retVal = 2;
								mCatIngInfo.bSLAddExam = true;
							}
							else
							{
								mCatIngInfo.sBEFLProgram = "L";
								retVal = 0;
								mCatIngInfo.sExamInfo = "END";
							}
						}
						else
						{
							mCatIngInfo.sBEFLProgram = "L";
							retVal = 0;
							mCatIngInfo.sExamInfo = "END";
						}
						
					}
				}
			}
		}
		return retVal;
	}
	
	/**
	 * Moves the L starting scale up when the C result is well above the starting level. The target
	 * level is the C result minus 2; for example, a C result of 7 gives 5. If that exceeds iLevel,
	 * the lowest L scale at that level is used. sCResult must hold an integer, or Integer.valueOf
	 * throws.
	 */
	private void setLStartScale()
	{
		String lsQuery;
		int liLevel = Integer.valueOf(mCatIngInfo.sCResult) - 2;
		Utils.logD("BOK", "setLStartScale   mCatIngInfo.sCResult : "+mCatIngInfo.sCResult);
		if( liLevel > mCatIngInfo.iLevel )
		{
			// MIN over no rows is NULL, so the CASE falls back to the current iScale. One row
			// always comes back, which is why row 0 is read without a size check.
			lsQuery = "SELECT " + 
					"(CASE WHEN MIN(BEFL_SCALE) IS NULL THEN "+mCatIngInfo.iScale+" " + 
					"ELSE MIN(BEFL_SCALE) END) SCALE " + 
					"FROM   CAT_QUESTION " + 
					"WHERE  BEFL_PROGRAM = 'L' " + 
					"AND    BEFL_LEVEL = '"+liLevel+"' ";
			
			RetData wData = mDBCtrl.getTableData(lsQuery, null);
			mCatIngInfo.iScale = Integer.valueOf(wData.getRowData("SCALE", 0));
			
		}
	}
	
	/**
	 * Checks whether at least one unasked question remains for the current area and scale, using
	 * the same filters as getExamQuestion, including the four P level labels.
	 * getQuestionCountCompare calls it before turning on extra mode.
	 */
	private boolean isNextQuestion()
	{
		boolean hasNext = true;
		String lsQuery;
		
		if( mCatIngInfo.sBEFLProgram.equalsIgnoreCase("P") )
		{
			String lsLevel = "";
			if( mCatIngInfo.iLevel == 1 )
			{
				lsLevel = "예비초등파닉스";
			}
			else if( mCatIngInfo.iLevel > 1 && mCatIngInfo.iLevel <5 )
			{
				lsLevel = "초등파닉스";
			}
			else if( mCatIngInfo.iLevel > 4 && mCatIngInfo.iLevel <8  )
			{
				lsLevel = "예비중학파닉스";
			}
			else
			{
				lsLevel = "중등파닉스";
			}
			
			lsQuery = "SELECT   A.Q_CODE, A.BEFL_PROGRAM, B.F_CODE, " + 
					"         A.TBEFL_LEVEL, A.FBEFL_LEVEL, " + 
					"         C.XML, A.T_RESULT, A.F_RESULT " + 
					"FROM     CAT_QUESTION A " + 
					"         INNER JOIN CAT_QUESTION_INFO B " + 
					"             ON  A.Q_CODE = B.Q_CODE " + 
					"             AND B.QUESTION_ORDER = 1 " + 
					"             AND B.STATUS = 1 " + 
					"         INNER JOIN CAT_QUESTION_XML C " + 
					"             ON  A.Q_CODE = C.Q_CODE " + 
					"WHERE    A.BEFL_PROGRAM = '" + mCatIngInfo.sBEFLProgram + "' " + 
					" AND      A.BEFL_LEVEL = '" + lsLevel +
					"' AND      A.BEFL_SCALE = " + mCatIngInfo.iScale + " " + 
					" AND      A.Q_CODE NOT IN (SELECT   E.Q_CODE " + 
					" FROM    CAT_EVALUATION D " + 
					"                 INNER JOIN CAT_EVALUATION_DETAIL E " + 
					"                     ON  D.E_CODE = E.E_CODE " + 
					"                     AND D.M_CODE = E.M_CODE " + 
					"         WHERE   D.E_CODE = " + mCatIngInfo.ECODE + " " + 
					"         AND     D.M_CODE = '" + mCatIngInfo.UnifiSID + "' " + 
					"         AND     E.Q_CODE = A.Q_CODE);";
		}
		else
		{
			String sLevel = String.valueOf(mCatIngInfo.iLevel);
			lsQuery = "SELECT   A.Q_CODE, A.BEFL_PROGRAM, B.F_CODE, " + 
					"         A.TBEFL_LEVEL, A.FBEFL_LEVEL, " + 
					"         C.XML, A.T_RESULT, A.F_RESULT " + 
					"FROM     CAT_QUESTION A " + 
					"         INNER JOIN CAT_QUESTION_INFO B " + 
					"             ON  A.Q_CODE = B.Q_CODE " + 
					"             AND B.QUESTION_ORDER = 1 " + 
					"             AND B.STATUS = 1 " + 
					"         INNER JOIN CAT_QUESTION_XML C " + 
					"             ON  A.Q_CODE = C.Q_CODE " + 
					"WHERE    A.BEFL_PROGRAM = '" + mCatIngInfo.sBEFLProgram + "' " + 
					" AND      A.BEFL_SCALE = " + mCatIngInfo.iScale + " " + 
					" AND      A.Q_CODE NOT IN (SELECT   E.Q_CODE " + 
					" FROM    CAT_EVALUATION D " + 
					"                 INNER JOIN CAT_EVALUATION_DETAIL E " + 
					"                     ON  D.E_CODE = E.E_CODE " + 
					"                     AND D.M_CODE = E.M_CODE " + 
					"         WHERE   D.E_CODE = " + mCatIngInfo.ECODE + " " + 
					"         AND     D.M_CODE = '" + mCatIngInfo.UnifiSID + "' " + 
					"         AND     E.Q_CODE = A.Q_CODE);";
		}
		
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		if( wData.mRows.size() <= 0)
		{
			hasNext = false;
		}
		
		return hasNext;
	}
	
	/**
	 * Builds the report for a student's completed evaluation (CAT_STATUS 1) and copies the first
	 * returned row into a CatResult. With no completed evaluation, the object keeps its defaults.
	 */
	public CatResult getCatResult(String SCODE)
	{
		// Each point value is correct*100/(correct+incorrect), with a denominator of 1 when both
		// counts are 0; for example, 7 and 3 give 70. PGKIND is '4' or '5' below level 2 ('5' only
		// when C_RESULT is set and the smaller of C_SCALE and L_SCALE exceeds 2), '3' for levels 2
		// to 4, '2' for 5 to 7, and '1' otherwise. B_RESULT_STEP takes the result of whichever of
		// C and L has the lower scale.
		String lsQuery = "SELECT " + 
				" 	B.EVAL_TYPE, " + 
				" 	B.P_CORRECT_COUNT* 100 / (CASE WHEN (B.P_CORRECT_COUNT + B.P_INCORRECT_COUNT) = 0 THEN 1 " +
			                                "                                      ELSE (B.P_CORRECT_COUNT + B.P_INCORRECT_COUNT) END)  P_POINT, " +
			                "	 B.C_CORRECT_COUNT* 100 / (CASE WHEN (B.C_CORRECT_COUNT + B.C_INCORRECT_COUNT) = 0 THEN 1 " +
			                "                                         ELSE (B.C_CORRECT_COUNT + B.C_INCORRECT_COUNT) END)   C_POINT, " +
			                "	 B.L_CORRECT_COUNT* 100 / (CASE WHEN (B.L_CORRECT_COUNT + B.L_INCORRECT_COUNT) = 0 THEN 1 " +
			                "                                         ELSE (B.L_CORRECT_COUNT + B.L_INCORRECT_COUNT) END)   L_POINT, " +
			                "	(CASE WHEN B.BEFL_LEVEL < 2 " +
                      "                     THEN (CASE WHEN B.C_RESULT = '' THEN '4' " +
                      "                                ELSE (CASE WHEN (CASE WHEN B.C_SCALE > B.L_SCALE THEN B.L_SCALE ELSE B.C_SCALE END) > 2 THEN '5' ELSE '4' END)  END) " +
                      "                   WHEN B.BEFL_LEVEL BETWEEN 2 AND 4 THEN '3' " +
                      "                   WHEN B.BEFL_LEVEL BETWEEN 5 AND 7 THEN '2' " +
                      "                   ELSE '1' END) PGKIND, " +
			    " 	C.RESULT_STEP, " + 
			    " (CASE WHEN B.C_SCALE > B.L_SCALE THEN B.L_RESULT ELSE B.C_RESULT END) B_RESULT_STEP, " + 
			    " 	B.P_RESULT, " + 
			    " (CASE " + 
				" (CASE WHEN B.BEFL_LEVEL < 2 " + 
				"                       THEN (CASE WHEN B.C_RESULT = '' THEN '4' " + 
				"                                  ELSE (CASE WHEN (CASE WHEN B.C_SCALE > B.L_SCALE THEN B.L_SCALE ELSE B.C_SCALE END) > 2 THEN '5' ELSE '4' END)  END) " + 
				"                       WHEN B.BEFL_LEVEL BETWEEN 2 AND 4 THEN '3' " + 
				"                       WHEN B.BEFL_LEVEL BETWEEN 5 AND 7 THEN '2' " + 
				"                       ELSE '1' END) " + 
				"                   WHEN 1 THEN (CASE WHEN B.P_SCALE BETWEEN 1 AND 4 THEN 3 " + 
				"                                     WHEN B.P_SCALE BETWEEN 5 AND 7 THEN 6 " + 
				"                                     WHEN B.P_SCALE BETWEEN 8 AND 10 THEN 9 " + 
				"                                     ELSE 12 END) " + 
				"                   WHEN 4 THEN (CASE WHEN B.P_SCALE BETWEEN 8 AND 13 THEN 11 " + 
				"                                     WHEN B.P_SCALE BETWEEN 14 AND 18 THEN 15 " + 
				"                                     ELSE B.P_SCALE END) " + 
				"                   ELSE B.P_SCALE END) " + " P_SCALE, " +
			    " 	B.P_AVG_RESULT, " + 
			    " (CASE " + 
				" (CASE WHEN B.BEFL_LEVEL < 2 " + 
				"                       THEN (CASE WHEN B.C_RESULT = '' THEN '4' " + 
				"                                  ELSE (CASE WHEN (CASE WHEN B.C_SCALE > B.L_SCALE THEN B.L_SCALE ELSE B.C_SCALE END) > 2 THEN '5' ELSE '4' END)  END) " + 
				"                       WHEN B.BEFL_LEVEL BETWEEN 2 AND 4 THEN '3' " + 
				"                       WHEN B.BEFL_LEVEL BETWEEN 5 AND 7 THEN '2' " + 
				"                       ELSE '1' END) " + 
				"                   WHEN 1 THEN (CASE WHEN B.P_AVG_SCALE BETWEEN 1 AND 4 THEN 3 " + 
				"                                     WHEN B.P_AVG_SCALE BETWEEN 5 AND 7 THEN 6 " + 
				"                                     WHEN B.P_AVG_SCALE BETWEEN 8 AND 10 THEN 9 " + 
				"                                     ELSE 12 END) " + 
				"                   WHEN 4 THEN (CASE WHEN B.P_AVG_SCALE BETWEEN 8 AND 13 THEN 11 " + 
				"                                     WHEN B.P_AVG_SCALE BETWEEN 14 AND 18 THEN 15 " + 
				"                                     ELSE B.P_AVG_SCALE END) " + 
				"                   ELSE B.P_AVG_SCALE END) " + " P_AVG_SCALE, " +
			    " REPLACE(C.RECOMMAND, '000', A.NAME) P_RECOMMAND, " + 
			    " C.GUIDE_BOOK P_GUIDE_BOOK, C.STUDY_AIM P_STUDY_AIM, " + 
			    " B.C_RESULT, B.C_AVG_RESULT, B.L_RESULT, B.L_AVG_RESULT, " + 
			    " REPLACE(D.RECOMMAND, 'ooo', A.NAME) B_RECOMMAND, " + 
			    " D.GUIDE_BOOK B_GUIDE_BOOK, D.STUDY_AIM B_STUDY_AIM " + 
			    "	, " + 
			    " E.STAGE_NAME C_SEMESTER_1 , E.SEMESTER_NO  C_SEMESTER_2, " + 
			    " 	G.STAGE_NAME C_AVG_SEMESTER_1, G.SEMESTER_NO  C_AVG_SEMESTER_2, " + 
			    " 	F.STAGE_NAME L_SEMESTER_1 , F.SEMESTER_NO  L_SEMESTER_2, " + 
			    " 	H.STAGE_NAME L_AVG_SEMESTER_1, H.SEMESTER_NO  L_AVG_SEMESTER_2 " +
			    "FROM      BC_SOURCE A " + 
			    "          INNER JOIN CAT_EVALUATION B " + 
			    "              ON	A.SCODE = B.M_CODE " + 
			    "              AND B.CAT_STATUS = 1 " + 
			    "          LEFT JOIN CAT_RESULT_RECOMMAND C " + 
			    "              ON	C.GRADE = (CASE WHEN B.BEFL_LEVEL <= 6 THEN B.BEFL_LEVEL " + 
			    "                                  WHEN B.BEFL_LEVEL = 7 THEN '6' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (8, 9) THEN '7' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (10, 11) THEN '8' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (12, 13) THEN '9' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (14, 15) THEN '10' " + 
			    "                                  WHEN B.BEFL_LEVEL = 16 THEN '11' " + 
			    "                                  ELSE '12' END) " + 
			    "              AND	C.CAT_RESULT = B.P_RESULT " + 
			    "              AND	C.BEFL_TYPE = 'P' " + 
			    "          LEFT JOIN CAT_RESULT_RECOMMAND D " + 
			    "              ON	D.GRADE = (CASE WHEN B.BEFL_LEVEL <= 6 THEN B.BEFL_LEVEL " + 
			    "                                  WHEN B.BEFL_LEVEL = 7 THEN '6' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (8, 9) THEN '7' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (10, 11) THEN '8' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (12, 13) THEN '9' " + 
			    "                                  WHEN B.BEFL_LEVEL IN (14, 15) THEN '10' " + 
			    "                                  WHEN B.BEFL_LEVEL = 16 THEN '11' " + 
			    "                                  ELSE '12' END) " + 
			    "              AND D.P_RESULT = (CASE WHEN B.EVAL_TYPE = 3 THEN (CASE WHEN B.BEFL_LEVEL <= 1 THEN (CASE WHEN (CASE WHEN CAST(B.C_RESULT AS INT) >= CAST(B.L_RESULT AS INT) " + 
			    "                                                                                                        THEN CAST(B.L_RESULT AS INT) " + 
			    "                                                                                                  ELSE CAST(B.C_RESULT AS INT) END) <= 2 " + 
			    "                                                                                           THEN (CASE WHEN B.P_RESULT IN ('KP1 1권', 'KP1 2권', 'KP1 4권', 'KP1 5권', 'KP1 6권', 'KP1 7권', 'KP1 8권') THEN 'KP1' " + 
			    "                                                                                                      WHEN B.P_RESULT = 'KP2' THEN 'KP2' " + 
			    "                                                                                                      WHEN B.P_RESULT = 'KP3' THEN 'KP3' " + 
			    "                                                                                                      WHEN B.P_RESULT = 'MASTER' THEN 'MASTER' " + 
			    "                                                                                                      ELSE '' END) " + 
			    "                                                                                        ELSE '' END) " + 
			    "                                                                      ELSE '' END) " + 
			    "                                      ELSE '' END) " + 
			    "              AND	D.C_RESULT = B.C_RESULT " + 
			    "              AND	D.L_RESULT = B.L_RESULT " + 
			    "              AND	D.BEFL_TYPE = 'B' " + 
			    "          LEFT JOIN CAT_STEP_SEMESTER E ON B.C_RESULT = E.STEP_NAME AND E.LEVEL_TYPE = 0 " + 
			    "          LEFT JOIN CAT_STEP_SEMESTER F ON B.L_RESULT = F.STEP_NAME AND F.LEVEL_TYPE = 0 " + 
			    "          LEFT JOIN CAT_STEP_SEMESTER G ON B.C_AVG_RESULT = G.STEP_NAME AND G.LEVEL_TYPE = 0 " + 
			    "          LEFT JOIN CAT_STEP_SEMESTER H ON B.L_AVG_RESULT = H.STEP_NAME AND H.LEVEL_TYPE = 0 " +
			    "WHERE     A.SCODE = '"+SCODE+"' ";
		// The CASE arms keyed 1 and 4 bucket P_SCALE and P_AVG_SCALE: 1-4 to 3, 5-7 to 6, 8-10 to
		// 9, else 12; or 8-13 to 11, 14-18 to 15. The recommendation joins use the same
		// level-to-grade mapping as saveEvaluation. The 000 and ooo markers in the recommendation
		// text are replaced with the student's name.
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		Utils.logD(LOG_TAG, "getCatResult() cnt: "+wData.mRows.size());
		CatResult info = new CatResult();
		if( wData.mRows.size() > 0 )
		{
			// The point columns are parsed with Integer.valueOf, so a non-numeric value throws to
			// the caller.
			info.P_POINT = Integer.valueOf(wData.getRowData("P_POINT", 0));
			info.C_POINT = Integer.valueOf(wData.getRowData("C_POINT", 0));
			info.L_POINT = Integer.valueOf(wData.getRowData("L_POINT", 0));
			Utils.logD(LOG_TAG, "getCatResult() P_POINT: "+info.P_POINT);
			Utils.logD(LOG_TAG, "getCatResult() C_POINT: "+info.C_POINT);
			Utils.logD(LOG_TAG, "getCatResult() L_POINT: "+info.L_POINT);
			info.EVAL_TYPE = wData.getRowData("EVAL_TYPE", 0);
			info.PGKIND = wData.getRowData("PGKIND", 0);
			info.RESULT_STEP = wData.getRowData("RESULT_STEP", 0);
			info.B_RESULT_STEP = wData.getRowData("B_RESULT_STEP", 0);
			info.P_RESULT = wData.getRowData("P_RESULT", 0);
			info.P_SCALE = wData.getRowData("P_SCALE", 0);
			info.P_AVG_RESULT = wData.getRowData("P_AVG_RESULT", 0);
			info.P_AVG_SCALE = wData.getRowData("P_AVG_SCALE", 0);
			info.P_RECOMMAND = wData.getRowData("P_RECOMMAND", 0);
			info.P_GUIDE_BOOK = wData.getRowData("P_GUIDE_BOOK", 0);
			info.P_STUDY_AIM = wData.getRowData("P_STUDY_AIM", 0);
			info.C_RESULT = wData.getRowData("C_RESULT", 0);
			info.C_AVG_RESULT = wData.getRowData("C_AVG_RESULT", 0);
			info.L_RESULT = wData.getRowData("L_RESULT", 0);
			info.L_AVG_RESULT = wData.getRowData("L_AVG_RESULT", 0);

			info.B_RECOMMAND = wData.getRowData("B_RECOMMAND", 0);
			info.B_GUIDE_BOOK = wData.getRowData("B_GUIDE_BOOK", 0);
			info.B_STUDY_AIM = wData.getRowData("B_STUDY_AIM", 0);
			
			String C_SEMESTER_1 = wData.getRowData("C_SEMESTER_1", 0);
			String C_SEMESTER_2 = wData.getRowData("C_SEMESTER_2", 0);
			String C_AVG_SEMESTER_1 = wData.getRowData("C_AVG_SEMESTER_1", 0);
			String C_AVG_SEMESTER_2 = wData.getRowData("C_AVG_SEMESTER_2", 0);
			String L_SEMESTER_1 = wData.getRowData("L_SEMESTER_1", 0);
			String L_SEMESTER_2 = wData.getRowData("L_SEMESTER_2", 0);
			String L_AVG_SEMESTER_1 = wData.getRowData("L_AVG_SEMESTER_1", 0);
			String L_AVG_SEMESTER_2 = wData.getRowData("L_AVG_SEMESTER_2", 0);
			
			// Full semester labels join the stage name and the semester number with a space. The
			// short forms keep only the first character of the stage name; for example, stage
			// Basic and semester 2 give Basic 2 and B2.
			info.C_SEMESTER = C_SEMESTER_1+" "+C_SEMESTER_2;
			info.C_AVG_SEMESTER = C_AVG_SEMESTER_1+" "+C_AVG_SEMESTER_2;
			info.L_SEMESTER = L_SEMESTER_1+" "+L_SEMESTER_2;
			info.L_AVG_SEMESTER = L_AVG_SEMESTER_1+" "+L_AVG_SEMESTER_2;

			// A null or empty stage name makes the short-form expression throw, and the catch
			// turns that into an empty short form.
			try
			{
				info.C_SEMESTER_S = C_SEMESTER_1.substring(0, 1) + C_SEMESTER_2;
			}
			catch (Exception e)
			{
				info.C_SEMESTER_S = "";
			}
			try
			{
				info.C_AVG_SEMESTER_S = C_AVG_SEMESTER_1.substring(0, 1) + C_AVG_SEMESTER_2;
			}
			catch (Exception e)
			{
				info.C_AVG_SEMESTER_S = "";
			}
			try
			{
				info.L_SEMESTER_S = L_SEMESTER_1.substring(0, 1) + L_SEMESTER_2;
			}
			catch (Exception e)
			{
				info.L_SEMESTER_S = "";
			}
			try
			{
				info.L_AVG_SEMESTER_S = L_AVG_SEMESTER_1.substring(0, 1) + L_AVG_SEMESTER_2;
			}
			catch (Exception e)
			{
				info.L_AVG_SEMESTER_S = "";
			}
			// The B semester is looked up from B_RESULT_STEP, with the flag telling
			// getCatResult_step whether C was not above L. Non-numeric C or L results make the
			// parse throw and leave the B semester empty.
			try
			{
				if( Integer.valueOf(info.C_RESULT) <= Integer.valueOf(info.L_RESULT) )
				{
					info.B_SEMESTER = getCatResult_step(info.B_RESULT_STEP,true);
				}
				else
				{
					info.B_SEMESTER = getCatResult_step(info.B_RESULT_STEP,false);
				}
			}
			catch ( Exception e) {
				info.B_SEMESTER = "";
			}
		}
		
		return info;
	}
	
	/**
	 * Looks up the stage and semester for a step. Only step 4 with flag false reads LEVEL_TYPE 1;
	 * every other case reads LEVEL_TYPE 0. The step is appended unquoted as a number. An unknown
	 * step returns an empty string.
	 */
	private String getCatResult_step(String step,boolean flag) {
		String lsQuery;
		String sRet = "";
		if( step.equals("4") ) {
			if( flag ) {
				lsQuery = "SELECT * FROM CAT_STEP_SEMESTER WHERE LEVEL_TYPE = 0 AND STEP_NAME="+step;
			} else {
				lsQuery = "SELECT * FROM CAT_STEP_SEMESTER WHERE LEVEL_TYPE = 1 AND STEP_NAME="+step;
			}
		} else {
			lsQuery = "SELECT * FROM CAT_STEP_SEMESTER WHERE LEVEL_TYPE = 0 AND STEP_NAME="+step;
		}

		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		
		Utils.logD(LOG_TAG, "getCatResult_step() cnt: "+wData.mRows.size());
		if( wData.mRows.size() > 0 )
		{
			String str1	= wData.getRowData("STAGE_NAME", 0);
			String str2	= wData.getRowData("SEMESTER_NO", 0);
			sRet = str1 + " " + str2;
		}
		return sRet;
	}
	
	/**
	 * Lists every answered question of the student's completed evaluation with its area name,
	 * correctness, target and level, numbering questions from 1 within each area.
	 */
	public CatResultList getCatResultList(String SCODE)
	{
		// The inner query collapses the sub-question rows of each question: IS_CORRECT is 1 only
		// when the number of correct sub-answers equals the highest sub order. Example: a question
		// with sub orders 1 to 3 gives 1 with 3 correct and 0 with 2 correct. B_LEVEL uses B_STEP2
		// only for level 0 or 1 type 3 evaluations whose lower C/L result exceeds 2.
		String lsQuery = "SELECT	B.BEFL_PROGRAM, "+
				" (CASE B.BEFL_PROGRAM WHEN 'P' THEN '파닉스' WHEN 'C' THEN '듣기/말하기' ELSE '읽기/쓰기' END) B_PRO, " + 
				" B.QUESTION_ORDER, (CASE WHEN B.QUESTION_SUB_ORDER = B.IS_CORRECT THEN 1 ELSE 0 END) IS_CORRECT, " + 
				" C.TARGET, (CASE WHEN A.BEFL_LEVEL IN ('0', '1') THEN " + 
				" (CASE A.EVAL_TYPE WHEN 3 THEN " + 
				" (CASE WHEN CAST( (CASE WHEN CAST(C_RESULT AS INT) > CAST(L_RESULT AS INT) " + 
				" THEN L_RESULT " + 
				" ELSE C_RESULT END) AS INT) > 2 THEN C.B_STEP2 ELSE C.B_STEP1 END) " + 
				" ELSE C.B_STEP1 END) " + 
				" ELSE C.B_STEP1 END) B_LEVEL " + 
			    "FROM      CAT_EVALUATION	A " + 
			    "          INNER JOIN (SELECT	E_CODE, M_CODE, QUESTION_ORDER, " + 
			    "                              BEFL_PROGRAM, " + 
			    "                              MAX(QUESTION_SUB_ORDER) QUESTION_SUB_ORDER, " + 
			    "                              SUM(IS_CORRECT) IS_CORRECT, " + 
			    "                              MAX(Q_CODE) Q_CODE " + 
			    "                      FROM	CAT_EVALUATION_DETAIL " + 
			    "                      WHERE	M_CODE = '"+SCODE+"' " + 
			    "                     GROUP BY E_CODE, M_CODE, QUESTION_ORDER, " + 
			    "                              BEFL_PROGRAM) B " + 
			    "              ON	A.E_CODE = B.E_CODE " + 
			    "              AND	A.M_CODE = B.M_CODE " + 
			    "          INNER JOIN CAT_QUESTION_INFO C " + 
			    "              ON	C.Q_CODE = B.Q_CODE " + 
			    "WHERE     A.M_CODE = '"+SCODE+"' " + 
			    "AND       A.CAT_STATUS = 1 " ;
		
		// Start numbers default to 1, so an area missing from the details still gets a start
		// number.
		int start_p = 1;
		int start_c = 1;
		int start_l = 1;
		// 영역별 첫 문항 번호
		String lsQuery_sub = "SELECT 	 "+
				"  BEFL_PROGRAM, "+
				"  MIN(QUESTION_ORDER) "+
				" START_NUM FROM"+
				"	CAT_EVALUATION_DETAIL  "+
				"  WHERE	M_CODE = '"+ SCODE + "' "+
				"  GROUP BY  "+  
				"   BEFL_PROGRAM , "+
				"  E_CODE, M_CODE";

		// Finds the first QUESTION_ORDER of each area. Example: with P items 1 to 12 and C
		// starting at 13, C item 15 is renumbered as 3.
		RetData wDataSub = mDBCtrl.getTableData(lsQuery_sub, null);
		
		for( int i = 0; i < wDataSub.mRows.size(); i++ )
		{
			String BEFL_PROGRAM = wDataSub.getRowData("BEFL_PROGRAM", i);
			String START_NUM = wDataSub.getRowData("START_NUM", i);

			if(BEFL_PROGRAM.equalsIgnoreCase("P")) {
				start_p = Integer.valueOf(START_NUM);
			} else if(BEFL_PROGRAM.equalsIgnoreCase("C")) {
				start_c = Integer.valueOf(START_NUM);
			} else if(BEFL_PROGRAM.equalsIgnoreCase("L")) {
				start_l = Integer.valueOf(START_NUM);
			} 
			
		}
		
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		
		CatResultList info = new CatResultList();
		for( int i = 0; i < wData.mRows.size(); i++ )
		{
			String BEFL_PROGRAM = wData.getRowData("BEFL_PROGRAM", i);
			String B_PRO = wData.getRowData("B_PRO", i);
			String QUESTION_ORDER = wData.getRowData("QUESTION_ORDER", i);
			String IS_CORRECT = wData.getRowData("IS_CORRECT", i);
			String TARGET = wData.getRowData("TARGET", i);
			String B_LEVEL = wData.getRowData("B_LEVEL", i);
						
			// Rows of any area other than P, C or L keep an empty per-area number.
			String QUESTION_ORDER_RET = "";
			if(BEFL_PROGRAM.equalsIgnoreCase("P")) {
				QUESTION_ORDER_RET = (Integer.valueOf(QUESTION_ORDER) - start_p +1) + "";
			} else if(BEFL_PROGRAM.equalsIgnoreCase("C")) {
				QUESTION_ORDER_RET = (Integer.valueOf(QUESTION_ORDER) - start_c +1) + "";
			} else if(BEFL_PROGRAM.equalsIgnoreCase("L")) {
				QUESTION_ORDER_RET = (Integer.valueOf(QUESTION_ORDER) - start_l +1) + "";
			} 

			info.addData(B_PRO,QUESTION_ORDER,QUESTION_ORDER_RET, IS_CORRECT, TARGET, B_LEVEL);
		}
		return info;
	}

	/**
	 * Wraps the recommendation rows from getTextBook into a CatResultInfoList, keeping the query's
	 * order.
	 */
	public CatResultInfoList getCatResultInfo(String SCode)
	{
		RetData wData = getTextBook(SCode);
		
		CatResultInfoList info = new CatResultInfoList();
		
		Utils.logD(LOG_TAG, "getCatResultInfo  cnt : "+wData.mRows.size());
		for( int i = 0; i < wData.mRows.size(); i++ )
		{
			String STEP = wData.getRowData("STEP", i);
			String PROGRAMNM = wData.getRowData("PROGRAMNM", i);
			String M_PNAME = wData.getRowData("M_PNAME", i);
			String M_PCODE = wData.getRowData("M_PCODE", i);
			String M_PINFO = wData.getRowData("M_PINFO", i);
			String P_PNAME = wData.getRowData("P_PNAME", i);
			String P_PCODE = wData.getRowData("P_PCODE", i);
			String P_PINFO = wData.getRowData("P_PINFO", i);
			
			Utils.logD(LOG_TAG, "===================> idx : "+i);
			Utils.logD(LOG_TAG, "STEP : "+STEP);
			Utils.logD(LOG_TAG, "M_PNAME : "+M_PNAME);
			Utils.logD(LOG_TAG, "M_PCODE : "+M_PCODE);
			Utils.logD(LOG_TAG, "M_PINFO : "+M_PINFO);
			Utils.logD(LOG_TAG, "P_PNAME : "+P_PNAME);
			Utils.logD(LOG_TAG, "P_PCODE : "+P_PCODE);
			Utils.logD(LOG_TAG, "P_PINFO : "+P_PINFO);
			info.addData(STEP,PROGRAMNM,M_PNAME, M_PCODE, M_PINFO, P_PNAME, P_PCODE, P_PINFO);
		}
		return info;
	}
	
	private RetData getTextBook(String MCode)
	{
		// Builds one query from five parts joined by UNION ALL; each part ends with UNION ALL, and
		// only the last part carries the ORDER BY. The first part holds two SELECTs. One takes
		// phonics books of steps 1 and 2 whose SERIES_CONSTRACTION is not below the first three
		// characters of P_RESULT for level-1 evaluations. The other takes phonics-stage books
		// whose step and minimum STUDY_ORDER depend on BEFL_LEVEL and P_RESULT.
		String lsQuery2,lsQuery3,lsQuery4,lsQuery5,lsQuery;
		
		//파닉스 추천 교재
		lsQuery2 = "SELECT	(CASE AA.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE AA.STEP END) STEP, "+
			       " (CASE AA.PROGRAM WHEN 'P' THEN '파닉스' " +
	               "                          WHEN 'R' THEN '읽기' " +
	               "                          WHEN 'W' THEN '쓰기' " +
	               "                          WHEN 'TP' THEN '시험대비' " +
	               "                          WHEN 'CN' THEN '학과목' " +
	               "                          WHEN 'C' THEN '의사소통' " +
	               "                          ELSE '' END) PROGRAMNM, " +
			       " REPLACE(AA.PRODUCT_NAME, '@!', ' ') M_PNAME, AA.SERIES_NO M_PCODE, AA.PRODUCT_INFO M_PINFO, " +
			       " REPLACE(BB.PRODUCT_NAME, '@!', ' ') P_PNAME, BB.SERIES_NO P_PCODE, BB.PRODUCT_INFO P_PINFO, " +
			       " CAST(AA.STEP AS INT)  ORDERSEQ, AA.STUDY_ORDER " +
			       "FROM     BC_TEXT_CURRICULUM AA " + 
			       "         LEFT JOIN BC_TEXT_CURRICULUM BB " +
			       "             ON	AA.PARALLEL_CODE = BB.CODE " +
			       "         LEFT JOIN CAT_EVALUATION CC " +
			       "             ON	1 = 1 " +
			       "             AND CC.BEFL_LEVEL = 1 " +
			       "             AND CC.M_CODE = '"+MCode+"' " +  
			       "WHERE	AA.STEP IN ('1', '2') " + 
			       "AND		AA.PROGRAM = 'P' " + 
			       "AND		AA.SERIES_CONSTRACTION >= SUBSTR(CC.P_RESULT, 1, 3) " +
			       "UNION ALL " +
			       "SELECT	(CASE AA.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE AA.STEP END) STEP, " +
			       " (CASE AA.PROGRAM WHEN 'P' THEN '파닉스' " +
	               "                          WHEN 'R' THEN '읽기' " +
	               "                          WHEN 'W' THEN '쓰기' " +
	               "                          WHEN 'TP' THEN '시험대비' " +
	               "                          WHEN 'CN' THEN '학과목' " +
	               "                          WHEN 'C' THEN '의사소통' " +
	               "                          ELSE '' END) PROGRAMNM, " +
			       " REPLACE(AA.PRODUCT_NAME, '@!', ' ') M_PNAME, AA.SERIES_NO M_PCODE, AA.PRODUCT_INFO M_PINFO, " +
			       " REPLACE(BB.PRODUCT_NAME, '@!', ' ') P_PNAME, BB.SERIES_NO P_PCODE, BB.PRODUCT_INFO P_PINFO, " +
			       " -1 ORDERSEQ, AA.STUDY_ORDER " +
			       "FROM     BC_TEXT_CURRICULUM AA " +
			       "         LEFT JOIN BC_TEXT_CURRICULUM BB " +
			       "             ON	AA.PARALLEL_CODE = BB.CODE " +
			       "         INNER JOIN CAT_EVALUATION CC " +
			       "             ON  1 = 1 " +
			       "             AND CC.M_CODE = '"+MCode+"' " +
			       "             AND CC.CAT_STATUS = 1 " +
			       "WHERE	AA.STAGE = 'Phonics' " +
			       "AND		AA.STEP IN (CASE WHEN CC.BEFL_LEVEL IN (0, 1) THEN  (CASE WHEN SUBSTR(CC.P_RESULT, 1, 1) = 'P' THEN 'A' " +
			       "                                                                   WHEN SUBSTR(CC.P_RESULT, 1, 1) = 'S' THEN 'A' " +
			       "                                                                   ELSE 'AAA' END) " +
			       "                          WHEN CC.BEFL_LEVEL IN (2, 3, 4) THEN 'A' " +
			       "                          WHEN CC.BEFL_LEVEL IN (5, 6, 7) THEN 'AAA' " +
			       "                          ELSE 'C' END) " +
			       "AND      AA.STUDY_ORDER > (CASE WHEN CC.BEFL_LEVEL > 7 THEN (CASE CC.P_RESULT WHEN 'DISCOVERY' THEN 0 " +
			       "                                                                              WHEN 'INVENTIONS' THEN 1 " +
			       "                                                                              WHEN 'VICTORY' THEN 2 " +
			       "                                                                              ELSE 3 END) " +
			       "                                WHEN CC.BEFL_LEVEL IN (0, 1, 2, 3, 4) THEN (CASE CC.P_RESULT WHEN 'SKILLED' THEN 2 " +
			       "                                                                                       ELSE 0 END) " +
			       "                                ELSE 0 END) " +
			       "UNION ALL ";
		
				// Second part: one phonics-stage book, picked by step A for levels 5 to 7 (AAA
				// otherwise) and by CODE 0 when P_RESULT is MASTER, else 107. Like the
				// phonics-stage rows above, it carries ORDERSEQ -1, so these rows sort before the
				// numbered steps.
				lsQuery3 = "SELECT	(CASE AA.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE AA.STEP END) STEP, " +
				           " (CASE AA.PROGRAM WHEN 'P' THEN '파닉스' " +
			               "                          WHEN 'R' THEN '읽기' " +
			               "                          WHEN 'W' THEN '쓰기' " +
			               "                          WHEN 'TP' THEN '시험대비' " +
			               "                          WHEN 'CN' THEN '학과목' " +
			               "                          WHEN 'C' THEN '의사소통' " +
			               "                          ELSE '' END) PROGRAMNM, " +
				           " REPLACE(AA.PRODUCT_NAME, '@!', ' ') M_PNAME, AA.SERIES_NO M_PCODE, AA.PRODUCT_INFO M_PINFO, " +
				           " REPLACE(BB.PRODUCT_NAME, '@!', ' ') P_PNAME, BB.SERIES_NO P_PCODE, BB.PRODUCT_INFO P_PINFO, " +
				           " -1 ORDERSEQ, AA.STUDY_ORDER " +
				           "FROM     BC_TEXT_CURRICULUM AA " +
				           "         LEFT JOIN BC_TEXT_CURRICULUM BB " +
				           "             ON	AA.PARALLEL_CODE = BB.CODE " +
				           "WHERE	AA.STAGE = 'Phonics' " +
				           "AND		AA.STEP IN (SELECT	(CASE WHEN BEFL_LEVEL IN ('0', '1') THEN 'AAA' " +
				           "                                    WHEN BEFL_LEVEL IN ('2', '3', '4') THEN 'AAA' " +
				           "                                    WHEN BEFL_LEVEL IN ('5', '6', '7') THEN 'A' " +
				           "                                    ELSE 'AAA' END) " +
				           "                      FROM	CAT_EVALUATION A " +
				           "                      WHERE	M_CODE = '"+MCode+"') " +
				           "AND		AA.CODE IN (SELECT	(CASE WHEN P_RESULT = 'MASTER' THEN 0   " +
				           "                                    ELSE 107 END) " +
				           "                      FROM	CAT_EVALUATION A " +
				           "                      WHERE	M_CODE = '"+MCode+"') " +
				           "UNION ALL ";
				
				//유창성 추천 정보
				lsQuery4 = "SELECT	(CASE A.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE A.STEP END) STEP, " +  
				       " (CASE A.PROGRAM WHEN 'P' THEN '파닉스' " +
		               "                          WHEN 'R' THEN '읽기' " +
		               "                          WHEN 'W' THEN '쓰기' " +
		               "                          WHEN 'TP' THEN '시험대비' " +
		               "                          WHEN 'CN' THEN '학과목' " +
		               "                          WHEN 'C' THEN '의사소통' " +
		               "                          ELSE '' END) PROGRAMNM, " +
				       " REPLACE(A.PRODUCT_NAME, '@!', ' ') M_PNAME, A.SERIES_NO M_PCODE, A.PRODUCT_INFO M_PINFO, " +
				       " REPLACE(B.PRODUCT_NAME, '@!', ' ') P_PNAME, B.SERIES_NO P_PCODE, B.PRODUCT_INFO P_PINFO, " +
				       " CAST(A.STEP AS INT)  ORDERSEQ, A.STUDY_ORDER " +
				       "FROM	BC_TEXT_CURRICULUM A " +
				       "     LEFT JOIN BC_TEXT_CURRICULUM B " +
				       "         ON	A.PARALLEL_CODE = B.CODE " +
				       "WHERE	A.BOOK_TYPE = 'M' " + 
				       "AND   A.PROGRAM <> 'P' " + 
				       "AND   A.STEP IN (" + 
				       "        SELECT	AAA.BEFL_LEVEL " + 
				       "         FROM	(" + 
				       "                  (SELECT	CAST( KK.BEFL_LEVEL AS NVARCHAR(15) )  BEFL_LEVEL, (CASE A.EVAL_TYPE WHEN 1 THEN (CASE WHEN AA.SCHOOL_YEAR IN ('0', '1') THEN 1 ELSE 3 END) " + 
				       "                                 ELSE CAST( (CASE WHEN CAST(A.C_RESULT AS INT) > CAST(A.L_RESULT AS INT) THEN A.L_RESULT ELSE A.C_RESULT END) AS INT) END) C_LEVEL " + 
				       "                   FROM	CAT_EXAM_INFO KK " + 
				       "                         LEFT JOIN CAT_EVALUATION A ON 1 = 1 AND A.CAT_STATUS = 1 " + 
				       "                                                    AND KK.BEFL_LEVEL >= (CASE A.BEFL_LEVEL WHEN 1 THEN 1 ELSE 3 END) " + 
				       "                         INNER JOIN BC_SOURCE AA " + 
				       "                             ON	A.M_CODE = AA.SCODE " + 
				       "                   WHERE	A.M_CODE = '"+MCode+"')" + 
				       "               ) AAA  " + 
				       "         WHERE	AAA.BEFL_LEVEL = CAST(AAA.C_LEVEL AS INT) " + 
				       "        )  " + 
				       "AND   A.PROGRAM IN (SELECT   B.SUBCOMMON_CODE " + 
				       "                    FROM    CAT_EVALUATION A " + 
				       "                            LEFT JOIN BC_COMMONDETAIL B " + 
				       "                                ON  1 = 1 " + 
				       "                                AND B.COMMON_CODE = '00019' " + 
				       "                    WHERE   A.M_CODE = '"+MCode+"' " +  
				       "                    AND     A.CAT_STATUS = 1 " + 
				       "                    AND     B.OTHER1 IN (CASE WHEN CAST( (CASE A.C_RESULT WHEN '' THEN '0' ELSE A.C_RESULT END ) AS INT) > CAST((CASE A.L_RESULT WHEN '' THEN '0' ELSE A.L_RESULT END) AS INT) THEN 'L' " + 
				       "                                              WHEN CAST( (CASE A.C_RESULT WHEN '' THEN '0' ELSE A.C_RESULT END ) AS INT)< CAST((CASE A.L_RESULT WHEN '' THEN '0' ELSE A.L_RESULT END) AS INT) THEN 'C' " + 
				       "                                              ELSE 'CL' END)) " + 
				       "UNION ALL ";				
				
				// The third part (lsQuery4) and this fourth one choose main books (BOOK_TYPE M,
				// program not P) at the step equal to the student's C level. For type 1 that level
				// is 1 when SCHOOL_YEAR is 0 or 1 and 3 otherwise; for other types it is the lower
				// of C_RESULT and L_RESULT. lsQuery4 keeps group 00019 programs whose OTHER1 is L
				// when C is higher, C when L is higher, and CL when they are equal. This part adds
				// every program of the group when the two results are equal.
				lsQuery5 = "SELECT	(CASE A.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE A.STEP END) STEP, " + 
				       " (CASE A.PROGRAM WHEN 'P' THEN '파닉스' " +
		               "                          WHEN 'R' THEN '읽기' " +
		               "                          WHEN 'W' THEN '쓰기' " +
		               "                          WHEN 'TP' THEN '시험대비' " +
		               "                          WHEN 'CN' THEN '학과목' " +
		               "                          WHEN 'C' THEN '의사소통' " +
		               "                          ELSE '' END) PROGRAMNM, " +
				       " REPLACE(A.PRODUCT_NAME, '@!', ' ') M_PNAME, A.SERIES_NO M_PCODE, A.PRODUCT_INFO M_PINFO, " +
				       " REPLACE(B.PRODUCT_NAME, '@!', ' ') P_PNAME, B.SERIES_NO P_PCODE, B.PRODUCT_INFO P_PINFO, " +
				       " CAST(A.STEP AS INT)  ORDERSEQ, A.STUDY_ORDER " +
				       "FROM	BC_TEXT_CURRICULUM A " +
				       "     LEFT JOIN BC_TEXT_CURRICULUM B " +
				       "         ON	A.PARALLEL_CODE = B.CODE " +
				       "WHERE	A.BOOK_TYPE = 'M' " +
				       "AND   A.PROGRAM <> 'P' " +
				       "AND   A.STEP IN (" +
				       "        SELECT	AAA.BEFL_LEVEL " +
				       "         FROM	(" +
				       "                  (SELECT	 CAST(KK.BEFL_LEVEL AS NVARCHAR(15)) BEFL_LEVEL, (CASE A.EVAL_TYPE WHEN 1 THEN (CASE WHEN AA.SCHOOL_YEAR IN ('0', '1') THEN 1 ELSE 3 END) " + 
				       "                                 ELSE CAST( (CASE WHEN CAST(A.C_RESULT AS INT)  > CAST(A.L_RESULT AS INT)  THEN A.L_RESULT ELSE A.C_RESULT END) AS INT) END) C_LEVEL " + 
				       "                   FROM	CAT_EXAM_INFO KK " + 
				       "                         LEFT JOIN CAT_EVALUATION A ON 1 = 1 AND A.CAT_STATUS = 1 " + 
				       "                                                    AND KK.BEFL_LEVEL >= (CASE A.BEFL_LEVEL WHEN 1 THEN 1 ELSE 3 END) " + 
				       "                         INNER JOIN BC_SOURCE AA " + 
				       "                             ON	A.M_CODE = AA.SCODE " + 
				       "                   WHERE	A.M_CODE = '"+MCode+"')" + 
				       "               ) AAA  " + 
				       "         WHERE	AAA.BEFL_LEVEL = CAST(AAA.C_LEVEL AS INT) " +  
				       "        )  " + 
				       "AND   A.PROGRAM IN (SELECT   B.SUBCOMMON_CODE " + 
				       "                    FROM    CAT_EVALUATION A " + 
				       "                            LEFT JOIN BC_COMMONDETAIL B " + 
				       "                                ON  1 = 1 " + 
				       "                                AND B.COMMON_CODE = '00019' " + 
				       "                    WHERE   A.M_CODE = '"+MCode+"' " +  
				       "                    AND     A.CAT_STATUS = 1 " + 
				       "                    AND     A.C_RESULT = A.L_RESULT) " +
				       "UNION ALL ";						
				
				// Last part: main non-phonics books at every step above the C level, in any
				// program. The ORDER BY sorts the whole union by ORDERSEQ, then STUDY_ORDER.
				lsQuery = "SELECT	(CASE A.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE A.STEP END) STEP,  " + 
				       " (CASE A.PROGRAM WHEN 'P' THEN '파닉스' " +
		               "                          WHEN 'R' THEN '읽기' " +
		               "                          WHEN 'W' THEN '쓰기' " +
		               "                          WHEN 'TP' THEN '시험대비' " +
		               "                          WHEN 'CN' THEN '학과목' " +
		               "                          WHEN 'C' THEN '의사소통' " +
		               "                          ELSE '' END) PROGRAMNM, " +
				       " REPLACE(A.PRODUCT_NAME, '@!', ' ') M_PNAME, A.SERIES_NO M_PCODE, A.PRODUCT_INFO M_PINFO, " +
				       " REPLACE(B.PRODUCT_NAME, '@!', ' ') P_PNAME, B.SERIES_NO P_PCODE, B.PRODUCT_INFO P_PINFO, " +
				       " CAST(A.STEP AS INT) ORDERSEQ, A.STUDY_ORDER " +
				       "FROM	BC_TEXT_CURRICULUM A " +
				       "     LEFT JOIN BC_TEXT_CURRICULUM B " +
				       "         ON	A.PARALLEL_CODE = B.CODE " +
				       "WHERE	A.BOOK_TYPE = 'M' " +
				       "AND   A.PROGRAM <> 'P' " +
				       "AND   A.STEP IN (" +
				       "        SELECT	AAA.BEFL_LEVEL " +
				       "         FROM	(" +
				       "                  (SELECT	CAST(KK.BEFL_LEVEL AS NVARCHAR(15) ) BEFL_LEVEL, (CASE A.EVAL_TYPE WHEN 1 THEN (CASE WHEN AA.SCHOOL_YEAR IN ('0', '1') THEN 1 ELSE 3 END) " + 
				       "                                 ELSE CAST( (CASE WHEN CAST(A.C_RESULT AS INT)  > CAST(A.L_RESULT AS INT)   THEN A.L_RESULT ELSE A.C_RESULT END) AS INT) END) C_LEVEL " + 
				       "                   FROM	CAT_EXAM_INFO KK " + 
				       "                         LEFT JOIN CAT_EVALUATION A ON 1 = 1 AND A.CAT_STATUS = 1 " + 
				       "                                                    AND KK.BEFL_LEVEL >= (CASE A.BEFL_LEVEL WHEN 1 THEN 1 ELSE 3 END) " + 
				       "                         INNER JOIN BC_SOURCE AA " + 
				       "                             ON	A.M_CODE = AA.SCODE " + 
				       "                   WHERE	A.M_CODE = '"+MCode+"')" + 
				       "               ) AAA  " + 
				       "         WHERE	AAA.BEFL_LEVEL > CAST(AAA.C_LEVEL AS INT) " + 
				       "        )  " +
				       "ORDER BY ORDERSEQ, A.STUDY_ORDER ";		
		RetData cData = mDBCtrl.getTableData(lsQuery2+lsQuery3+lsQuery4+lsQuery5+lsQuery, null);
		
		return cData;
	}
	
	/**
	 * Fetches one book's description by step, treating steps A, B and C as P just as getTextBook
	 * does, and by series number appended unquoted. Parentheses are stripped from PRODUCT_INFO, so
	 * (A1) becomes A1. An unmatched book gives a default CatResultPreview.
	 */
	public CatResultPreview getCatResultPreview(String STEP, String SERIES_NO)
	{
		String lsQuery = "SELECT	A.PRODUCT_NAME, " + 
				" REPLACE(REPLACE(A.PRODUCT_INFO, '(', ''), ')', '') PRODUCT_INFO, " + 
				" (CASE A.PROGRAM WHEN 'P' THEN '파닉스' " +
				                "             WHEN 'R' THEN '읽기' " +
				                "             WHEN 'W' THEN '쓰기' " +
				                "             WHEN 'TP' THEN '시험대비' " +
				                "             WHEN 'CN' THEN '학과목' " +
				                "             WHEN 'C' THEN '의사소통' " +
		                          "             ELSE '' END) PROGRAMNM, " +
				" A.FEATURES " + 
				"FROM      BC_TEXT_CURRICULUM A " + 
				"WHERE     (CASE A.STEP WHEN 'A' THEN 'P' WHEN 'B' THEN 'P' WHEN 'C' THEN 'P' ELSE A.STEP END) = '"+STEP+"' " + 
				"AND		A.SERIES_NO = "+SERIES_NO;
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		Utils.logD(LOG_TAG, "getTestReview() cnt: "+wData.mRows.size());
		CatResultPreview output = new CatResultPreview();
		if( wData.mRows.size() > 0 )
		{
			output.PRODUCT_NAME = wData.getRowData("PRODUCT_NAME", 0);
			output.PRODUCT_INFO = wData.getRowData("PRODUCT_INFO", 0);
			output.FEATURES = wData.getRowData("FEATURES", 0);
			output.PROGRAMNM = wData.getRowData("PROGRAMNM", 0);
			
			Utils.logD(LOG_TAG, "PRODUCT_NAME : "+output.PRODUCT_NAME);
			Utils.logD(LOG_TAG, "PRODUCT_INFO : "+output.PRODUCT_INFO);
			Utils.logD(LOG_TAG, "FEATURES : "+output.FEATURES);
			Utils.logD(LOG_TAG, "PROGRAMNM : "+output.PROGRAMNM);		
		}
		return output;
	}
	
	//풀이 보기
	public CatXmlInfo getCatReview(String scode,int order)
	{
		// Returns one question of the completed evaluation for review, selected by its overall
		// QUESTION_ORDER. The result includes the question XML, the student's answers and the
		// question's position within its area.
		CatXmlInfo output = new CatXmlInfo();
		// START is the order within the area; for example, order 15 in an area starting at 13
		// gives 3. MAX_ORDER is the last question order over all areas. Each sub-question
		// contributes one row.
		String lsQuery = "SELECT    A.BEFL_PROGRAM, A.QUESTION_ORDER, A.ANSWER, (A.QUESTION_ORDER - D.MIN_ORDER+1)  START, " + 
				"          C.MAX_ORDER, B.XML , B.Q_CODE " + 
				"FROM      CAT_EVALUATION AA " + 
				"          INNER JOIN CAT_EVALUATION_DETAIL A " + 
				"              ON  AA.E_CODE = A.E_CODE " + 
				"              AND AA.M_CODE = A.M_CODE " + 
				"          LEFT JOIN CAT_QUESTION_XML B " + 
				"              ON	A.Q_CODE = B.Q_CODE " + 
				"          INNER JOIN (SELECT  E_CODE, M_CODE, MAX(QUESTION_ORDER) MAX_ORDER " + 
				"                      FROM    CAT_EVALUATION_DETAIL " + 
				"                      WHERE   M_CODE = '"+scode+"' " +
				"                      GROUP BY E_CODE, M_CODE) C " + 
				"              ON  A.E_CODE = C.E_CODE " + 
				"              AND A.M_CODE = C.M_CODE " + 
				"          INNER JOIN (SELECT  BEFL_PROGRAM, E_CODE, M_CODE, MIN(QUESTION_ORDER) MIN_ORDER " +
				"             FROM    CAT_EVALUATION_DETAIL  " +
				"                       WHERE   M_CODE = '"+scode+"' " +
				"            GROUP BY E_CODE, M_CODE , BEFL_PROGRAM) D  " +
				"				ON  A.E_CODE = D.E_CODE  " +
				"				AND A.M_CODE = D.M_CODE  " +
				"				AND A.BEFL_PROGRAM = D.BEFL_PROGRAM  " + 
				"WHERE     AA.M_CODE = '"+scode+"' " + 
				"AND       AA.CAT_STATUS = 1 " + 
				"AND		A.QUESTION_ORDER = "+order;
		RetData wData = mDBCtrl.getTableData(lsQuery, null);
		Utils.logD(LOG_TAG, "getTestReview() cnt: "+wData.mRows.size());
		// lsRetVal starts as ERR. A found question sets it to OK, and an order with no rows, such
		// as one past MAX_ORDER, sets it to END.
		output.lsRetVal = "ERR";
		if( wData == null )
		{
			return output;
		}
		if( wData.mRows.size() > 0 )
		{
			output.sBEFLProgram = wData.getRowData("BEFL_PROGRAM", 0);
			output.mOrder = Integer.valueOf(wData.getRowData("QUESTION_ORDER", 0));
			output.mOrderSub = Integer.valueOf(wData.getRowData("START", 0));
			output.mMaxOrder = Integer.valueOf(wData.getRowData("MAX_ORDER", 0));
			output.xml = wData.getRowData("XML", 0);
			output.QCODE = wData.getRowData("Q_CODE", 0);
			
			// Sub-answers are joined with || in row order; for example, a, b and c give a||b||c.
			// XML and Q_CODE come from the first row.
			StringBuffer answer = new StringBuffer();
			for( int i = 0; i < wData.mRows.size(); i++ )
			{
				String ANSWER = wData.getRowData("ANSWER", i);
				answer.append(ANSWER);
				if( i < wData.mRows.size() - 1 )
				{
					answer.append("||");
				}
			}
			
			output.lsRetVal = "OK";
			output.mAnswer = answer.toString();
		}
		else
		{
			output.lsRetVal = "END";
		}
		return output;
	}
	
	/**
	 * Searches one teacher's students registered within a date range, optionally filtered by a
	 * keyword in the field chosen by selidx, newest first. Returns null if the query throws. key
	 * must not be null, because its length is read before the try.
	 */
	public StudentInfoList getStudentInfoListEX(String tcode, String startDay,String endDay,int selidx, String key)
	{
		String where = null;
		ArrayList<String> whereArgs = new ArrayList<String>();
		whereArgs.add(tcode);
		// The bounds are compared as text against REG_DT formatted by strftime as yyyy-MM-dd
		// HH:MM:SS, so startDay and endDay must be text in that date form.
		whereArgs.add(startDay + " 00:00:01");
		whereArgs.add(endDay + " 23:59:59");
		
		// An empty key adds no filter. selidx 0 searches the name, 1 the phone and mobile numbers,
		// 2 both address lines, and 3 the school text; any other value adds no filter. Each
		// placeholder gets its own argument, appended after the three fixed ones in placeholder
		// order.
		if( key.length() > 0 ) {
			if(selidx == 0) {
				where = " A.NAME LIKE ? ";
				whereArgs.add("%" + key + "%");
				
			} else if(selidx == 1) {
				where = " (A.PHONE LIKE ? OR A.MOBILE_PHONE LIKE ? )";
				// Dashes are removed from the key before it is matched against the phone columns.
				whereArgs.add("%" + key.replace("-", "") + "%");
				whereArgs.add("%" + key.replace("-", "") + "%");
				
			} else if(selidx == 2) {
				where = " (A.ADDRESS1 LIKE ? OR A.ADDRESS2 LIKE ? )";
				whereArgs.add("%" + key + "%");
				whereArgs.add("%" + key + "%");
				
			} else if(selidx == 3) {
				where = "A.SCHOOL_TEXT LIKE ?";
				whereArgs.add("%" + key + "%");
			} else {
				where = null;
			}
		}
		
		StringBuffer sql_str = new StringBuffer();
		sql_str.append("SELECT A.SCODE AS SCODE, A.NAME AS NAME, ");
		sql_str.append(" CASE WHEN  A.SEX = 1 THEN '남' WHEN A.SEX = 2 THEN '여' END AS SEX, A.SCHOOL_YEAR AS  SCHOOL_YEAR, ");
		sql_str.append(" C.SUBCOMMON_NAME AS SCHOOL_YEAR_NAME ,A.SCHOOL_TEXT AS SCHOOL_TEXT,  ");
		sql_str.append(" A.PHONE AS PHONE, A.MOBILE_PHONE AS MOBILE_PHONE,  A.CATRESULT AS CAT_CNT, ");
		sql_str.append(" A.SRESULT AS STUDY_CNT, A.REG_DT AS REG_DT, A.OFFLINECUD AS OFFLINECUD  ");
		sql_str.append(" FROM BC_SOURCE A  ");
		sql_str.append("  LEFT JOIN BC_COMMONDETAIL C ON A.SCHOOL_YEAR = C.SUBCOMMON_CODE and C.COMMON_CODE = '00002'  ");
		sql_str.append("  WHERE A.TCode = ?  ");
		sql_str.append(" AND strftime('%Y-%m-%d %H:%M:%S',  A.REG_DT ) ");
		sql_str.append(" between ?  and  ? ");
		if(where != null) {
			sql_str.append("  and  "+ where + "  ");
		}
		sql_str.append("  GROUP BY A.SCODE,  A.NAME, A.SCHOOL_TEXT,  C.SUBCOMMON_NAME, A.SEX, A.PHONE, A.MOBILE_PHONE, ");
		sql_str.append("  A.CATRESULT, A.SRESULT, A.REG_DT, " + 
				"  A.OFFLINECUD, A.SCHOOL_YEAR     ");
		sql_str.append(" ORDER BY A.REG_DT DESC ");

		Utils.logD(LOG_TAG, "sql_str : "+sql_str.toString());
		
		StudentInfoList list = null;
		
		try 
		{
			list = new StudentInfoList();
			
			// Uses the DBCtrl's database handle directly instead of getTableData, and reads
			// columns from the cursor by name.
			Cursor dbCursor = mDBCtrl.mDB.rawQuery(sql_str.toString(), whereArgs.toArray(new String[0]));
			
			if(dbCursor != null)
			{
				if(dbCursor.moveToFirst())
				{
					do{
						String lsSCODE = dbCursor.getString(dbCursor.getColumnIndex("SCODE"));
						String sName = dbCursor.getString(dbCursor.getColumnIndex("NAME"));
						String School = dbCursor.getString(dbCursor.getColumnIndex("SCHOOL_TEXT"));
						String school_year = dbCursor.getString(dbCursor.getColumnIndex("SCHOOL_YEAR"));
						String school_year_name = dbCursor.getString(dbCursor.getColumnIndex("SCHOOL_YEAR_NAME"));
						String phone = dbCursor.getString(dbCursor.getColumnIndex("PHONE"));
						phone = getFormatPhoneNumber(phone);
						String sCatCnt = dbCursor.getString(dbCursor.getColumnIndex("CAT_CNT"));
						String sStudyCnt = dbCursor.getString(dbCursor.getColumnIndex("STUDY_CNT"));
						
						// CATRESULT and SRESULT are reduced to flags: null, the text null, or an
						// empty value give an empty string, and anything else gives Y. For
						// example, evaluation code 42 in CATRESULT becomes Y.
						if( sCatCnt == null )
						{
							sCatCnt = "";
						}
						if( sCatCnt.equals("null") )
						{
							sCatCnt = "";
						}
						if( sCatCnt.length() > 0 )
						{
							sCatCnt = "Y";
						}
			            if( sStudyCnt == null )
		                {
		                	sStudyCnt = "";
			            }
		                if( sStudyCnt.equals("null") )
		                {
		                	sStudyCnt = "";
			            }
		                if( sStudyCnt.length() > 0 )
		                {
		                	sStudyCnt = "Y";
			            }
						
						String sex = dbCursor.getString(dbCursor.getColumnIndex("SEX"));
						String mobile = dbCursor.getString(dbCursor.getColumnIndex("MOBILE_PHONE"));
						mobile = getFormatPhoneNumber(mobile);
						String regDate = dbCursor.getString(dbCursor.getColumnIndex("REG_DT"));
						String offlinecud = dbCursor.getString(dbCursor.getColumnIndex("OFFLINECUD"));

						list.addStudentInfoEx(lsSCODE,sName, School, school_year, school_year_name, ""/*ADDRESS1*/, phone, sCatCnt, sStudyCnt, 
								sex, mobile, regDate, offlinecud);
						
					} while(dbCursor.moveToNext());
				}
				
				dbCursor.close();
			}
		} 
		catch (Exception e) {
			e.printStackTrace();
			// Any exception during the query or the row reading discards the partial list and
			// returns null.
			list = null;
		}
		
		return list;
		
	}

	
	
	//다중선택 삭제
	public void deleteStudentInfoList(String Tcode, StudentInfoList mStudentInfoList, boolean[] isCheckArray) {
		// Deletes the checked students, walking from the last index down so that removing entry i
		// does not shift entries not yet visited. isCheckArray must cover every index of mLists.
		Utils.logD(LOG_TAG, "deleteListData()~");
		for( int i = mStudentInfoList.mLists.size() -1; i >= 0; i-- )
		{
			if( isCheckArray[i] )
			{
				StudentInfoList.StudentInfo info = mStudentInfoList.mLists.get(i);
				String sql_str = "DELETE FROM BC_SOURCE WHERE  TCODE='"+Tcode+"' AND SCODE='"+info.SCODE+"' ";
				Utils.logD(LOG_TAG, "sql_str : "+sql_str);
				// The list entry and the student's evaluations are removed only after the
				// BC_SOURCE delete reports success. The exact delete statement is then stored in
				// BC_QUERYLOG together with the teacher code and the table name.
				if( mDBCtrl.execSQL(sql_str, null) )
				{
					mStudentInfoList.mLists.remove(i);
					
					//해당 회원 CAT테이블 전부 삭제~
					String del_str1 = "DELETE FROM CAT_EVALUATION WHERE M_CODE='"+info.SCODE+"' ";
					mDBCtrl.execSQL(del_str1, null);
					String del_str2 = "DELETE FROM CAT_EVALUATION_DETAIL WHERE M_CODE='"+info.SCODE+"' ";
					mDBCtrl.execSQL(del_str2, null);
					
		            String ist_str = "INSERT INTO BC_QUERYLOG(  TCODE, TABLE_NAME, QUERYSTRING  )   VALUES( '"+Tcode+"' , 'BC_SOURCE', ?   ) ";
		            Utils.logD(LOG_TAG, "ist_str : "+ist_str);
		            mDBCtrl.execSQL(ist_str, new String[]{sql_str});
		            
				}
			}
		}
	}
	
	
	//회원 정보 삭제(1명)
	public boolean deleteStudentInfoList(String Tcode, String Scode) {
		// Single-student delete with the same steps in the same order. It returns whether the
		// BC_SOURCE delete succeeded; the evaluation deletes and the log insert are attempted only
		// on success.
		Utils.logD(LOG_TAG, "deleteStudentInfoList()~");
				
		String sql_str = "DELETE FROM BC_SOURCE WHERE  TCODE='"+Tcode+"' AND SCODE='"+Scode+"' ";
				
		boolean ret = mDBCtrl.execSQL(sql_str, null);
		if(ret) {
			//해당 회원 CAT테이블 전부 삭제~
			String del_str1 = "DELETE FROM CAT_EVALUATION WHERE M_CODE='"+Scode+"' ";
			mDBCtrl.execSQL(del_str1, null);
			String del_str2 = "DELETE FROM CAT_EVALUATION_DETAIL WHERE M_CODE='"+Scode+"' ";
			mDBCtrl.execSQL(del_str2, null);
			
			String ist_str = "INSERT INTO BC_QUERYLOG(  TCODE, TABLE_NAME, QUERYSTRING  )   VALUES( '"+Tcode+"' , 'BC_SOURCE', ?   ) ";
			Utils.logD(LOG_TAG, "ist_str : "+ist_str);
			mDBCtrl.execSQL(ist_str, new String[]{sql_str});
		}
		
		return ret;
	}
	
	//개인 회원 정보 가져오기()
	public StudentInfoList.StudentInfo getStudentInfo(String tcode, String scode)
	{
		// Reads one student with every BC_SOURCE column, the sex as text and the school-year name.
		// Returns an empty StudentInfo when tcode and scode match no row.
		StringBuffer sql_str = new StringBuffer();
		sql_str.append("SELECT  ");
		sql_str.append("CASE WHEN  A.SEX = 1 THEN '남' WHEN A.SEX = 2 THEN '여' END AS SEX_T, ");
		sql_str.append("C.SUBCOMMON_NAME AS SCHOOL_YEAR_NAME , ");
		sql_str.append("A.* FROM BC_SOURCE A ");// SEX : 1 = 남, 2 = 여
		sql_str.append(" LEFT JOIN BC_COMMONDETAIL C ON A.SCHOOL_YEAR = C.SUBCOMMON_CODE and C.COMMON_CODE = '00002' ");
		sql_str.append(" WHERE A.TCode = ? AND SCODE =? ");
		
		Utils.logD(LOG_TAG, "sql_str : "+ sql_str.toString());
		RetData wData = mDBCtrl.getTableData(sql_str.toString(), new String[]{ tcode, scode });
		
		Utils.logD(LOG_TAG, "getStudentInfo() cnt: "+wData.mRows.size());
		StudentInfoList.StudentInfo output = new StudentInfoList.StudentInfo ();
		if( wData.mRows.size() > 0 )
		{
			output.SCODE = wData.getRowData("SCODE", 0);
			output.Name = wData.getRowData("NAME", 0);
			output.School = wData.getRowData("SCHOOL_TEXT", 0);
			output.school_year = wData.getRowData("SCHOOL_YEAR", 0);
			output.school_year_name = wData.getRowData("SCHOOL_YEAR_NAME", 0);
			output.address2 = wData.getRowData("ADDRESS2", 0);		
			output.phone = wData.getRowData("PHONE", 0);
			output.phone = getFormatPhoneNumber(output.phone);
			
			output.sCatCnt = wData.getRowData("CATRESULT", 0);
			output.sStudyCnt = wData.getRowData("SRESULT", 0);
			output.sex = wData.getRowData("SEX_T", 0);
			output.mobile = wData.getRowData("MOBILE_PHONE", 0);
			output.mobile = getFormatPhoneNumber(output.mobile);
						
			output.regDate = wData.getRowData("REG_DT", 0);
			output.offlinecud = wData.getRowData("OFFLINECUD", 0);
			output.address1 = wData.getRowData("ADDRESS1", 0);
			// PARENT_INTEREST is where saveStudentInfo stores its memo argument, so it is read
			// back as memo.
			output.memo = wData.getRowData("PARENT_INTEREST", 0);
			output.email = wData.getRowData("EMAIL", 0);
			output.parentsEmail = wData.getRowData("PARENT_EMAIL", 0);
			
			String parentsName1 = wData.getRowData("MONTH_NAME", 0);
			String parentsName2 = wData.getRowData("FATHER_NAME", 0);
			String parentsName3 = wData.getRowData("OTHER_NAME", 0);
			// The parent name comes from the first non-empty of MONTH_NAME (parentType 1) and
			// FATHER_NAME (parentType 2). Otherwise OTHER_NAME is used with parentType 0, even
			// when it is empty or null.
			if(parentsName1 != null && parentsName1.length() > 0) {
				output.parentsName = parentsName1;
				output.parentType = 1;
			} else if(parentsName2 != null && parentsName2.length() > 0) {
				output.parentsName = parentsName2;
				output.parentType = 2;
			} else {
				output.parentsName = parentsName3;
				output.parentType = 0;
			}
		}		
		return output;
	}
	
	//주소 검색
	public AddressInfoList searchAddress(String dong)
	{
		// Looks up zip entries whose DONG contains the given text; a null ETC is returned as an
		// empty string.
		StringBuffer sql_str = new StringBuffer();
		sql_str.append("SELECT ZIP_CODE, SIDO , GUGUN , DONG  , ");
		sql_str.append(" case when ETC is null then '' else ETC end as ETC ");
		sql_str.append(" FROM BC_ZIP  WHERE DONG LIKE ? ");
		
		Utils.logD(LOG_TAG, "sql_str : "+ sql_str.toString());
		RetData wData = mDBCtrl.getTableData(sql_str.toString(), new String[]{ "%" + dong + "%" });
		
		Utils.logD(LOG_TAG, "searchAddress() cnt: "+wData.mRows.size());
		AddressInfoList output = new AddressInfoList ();
			for( int i = 0; i < wData.mRows.size(); i++ )
			{
				String zip = wData.getRowData("ZIP_CODE", i);
				String SIDO = wData.getRowData("SIDO", i);
				String GUGUN = wData.getRowData("GUGUN", i);
				String DONG = wData.getRowData("DONG", i);
				String etc = wData.getRowData("ETC", i);
				
				// Both address strings are built the same way: SIDO, GUGUN and DONG separated by
				// spaces.
				String addr1 = SIDO+" "+GUGUN+" "+DONG;
				String addr2 = SIDO+" "+GUGUN+" "+DONG;		
				if(output != null) {
					output.addData(zip, addr1, addr2, etc);
				}
			}
		return output;
	}
	
	//디비에 회원 정보 저장
	public boolean saveStudentInfo(String lsSCODE, String TCODE,
			String Name, String sex, String phone,String school, String school_year_code, 
			String address1, String address2, String month_name, 
			String father_name,String other_name,String mobile, String email, String parents_email,String memo) {
		
		// Creates or updates a full student record. An empty lsSCODE inserts a new row under a
		// fresh lowercase UUID that is not returned to the caller, and a null lsSCODE throws on
		// length. Unlike setExUserInfo, it keeps existing evaluations and leaves the session
		// unchanged.
		String formatPhoneNumber = getFormatPhoneNumber(phone);
		String formatPhoneNumber1 = getFormatPhoneNumber(mobile);
		
		StringBuffer sql_str = new StringBuffer();
		String[] sql_args;
		
		if( lsSCODE.length() <= 0 )
		{
			String s = UUID.randomUUID().toString().toLowerCase();
			sql_str.append("INSERT INTO BC_SOURCE( ");
			sql_str.append("  SCODE, TCODE, NAME, SEX,  PHONE, ");
			sql_str.append("  SCHOOL_TEXT, SCHOOL_YEAR ,ADDRESS1 , ADDRESS2, ");
			sql_str.append("  MONTH_NAME, FATHER_NAME , OTHER_NAME , MOBILE_PHONE, ");
			sql_str.append("  EMAIL, PARENT_EMAIL , PARENT_INTEREST , ");
			sql_str.append("   EXAM_DT, OFFLINECUD, UPDATE_DT , REG_DT) ");			
			sql_str.append(" VALUES(");
			sql_str.append(" ?, ?, ?, ?, ? , ");
			sql_str.append(" ?, ?, ?, ? , ");
			sql_str.append(" ?, ?, ?, ?  , ");
			sql_str.append(" ?, ?, ?  , ");
			sql_str.append(" datetime('now','localtime'), 'C', datetime('now','localtime')  , datetime('now','localtime') )");
			// The argument order must follow the column list exactly: sixteen values for sixteen
			// placeholders, with memo going to PARENT_INTEREST.
			sql_args = new String[]{ s, TCODE, Name, sex, formatPhoneNumber,
					school, school_year_code, address1, address2,
					month_name, father_name, other_name, formatPhoneNumber1,
					email, parents_email, memo };
		}
		else
		{	
			sql_str.append("UPDATE   BC_SOURCE ");
			sql_str.append("SET      NAME = ?, ");
			sql_str.append("         SEX = ?, ");
			sql_str.append("         PHONE = ?, ");
			sql_str.append("         SCHOOL_TEXT = ?, ");
			sql_str.append("         SCHOOL_YEAR = ?, ");
			sql_str.append("         ADDRESS1 = ?, ");
			sql_str.append("         ADDRESS2 = ?, ");
			sql_str.append("         MONTH_NAME = ?, ");
			sql_str.append("         FATHER_NAME = ?, ");
			sql_str.append("         OTHER_NAME = ?, ");
			sql_str.append("         MOBILE_PHONE = ?, ");
			sql_str.append("         EMAIL = ?, ");
			sql_str.append("         PARENT_EMAIL = ?, ");
			sql_str.append("         PARENT_INTEREST = ?, ");
			sql_str.append("         EXAM_DT = datetime('now','localtime'), ");
			sql_str.append("         OFFLINECUD = (CASE OFFLINECUD WHEN 'C' ");
			sql_str.append("            THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END), ");
			sql_str.append("         UPDATE_DT = datetime('now','localtime') ");
			sql_str.append(" WHERE    SCODE = ? ");
			// The update takes fifteen values, ending with lsSCODE for the WHERE placeholder.
			sql_args = new String[]{ Name, sex, formatPhoneNumber, school, school_year_code,
					address1, address2, month_name, father_name, other_name,
					formatPhoneNumber1, email, parents_email, memo, lsSCODE };

		}

		Utils.logD(LOG_TAG, "sql_str : "+ sql_str.toString());
		
		boolean ret = mDBCtrl.execSQL(sql_str.toString(), sql_args);
		return ret;
	}
	
	//자기 진단 결과 저장
	public boolean saveSelfTest(String lsSCODE, String SRESULT) {
		// Stores the self-test result in SRESULT and marks the row updated; getStudentInfoListEX
		// later shows any non-empty SRESULT as Y.
		StringBuffer sql_str = new StringBuffer();
		sql_str.append("UPDATE    BC_SOURCE ");
		sql_str.append("SET       SRESULT = ?, ");
		sql_str.append("  OFFLINECUD = (CASE OFFLINECUD WHEN 'C' THEN OFFLINECUD WHEN 'U' THEN OFFLINECUD ELSE 'U' END), ");
		sql_str.append("  UPDATE_DT = datetime('now','localtime') ");
		sql_str.append("WHERE SCODE = ? ");
		
		Utils.logD(LOG_TAG, "sql_str : "+ sql_str.toString());
		
		boolean ret = mDBCtrl.execSQL(sql_str.toString(), new String[]{ SRESULT, lsSCODE });
		return ret;
	}
	
	//문제 XML 데이터 가져오기
	public CatXmlInfo selectQuestionXML(String q_code)
	{
		// Returns the question XML for a code; an unknown code leaves xml and QCODE at their
		// defaults.
		CatXmlInfo output = new CatXmlInfo();
		
		String sql_str = "SELECT XML FROM CAT_Question_XML WHERE Q_Code = '"+q_code+"'";
		RetData wData = mDBCtrl.getTableData(sql_str, null);
				
		Utils.logD(LOG_TAG, "searchAddress() cnt: "+wData.mRows.size());
		if( wData.mRows.size() > 0 )
		{
			output.xml = wData.getRowData("XML", 0);
			output.QCODE = q_code;
		}
		
		return output;
	}
	
	//문제 코드 가져오기
	public ArrayList<String> selectQuestionList() {
		// Lists every question code in CAT_Question_XML in ascending Q_CODE order.
		ArrayList<String> output = new ArrayList<String>();
		String sql_str = "SELECT Q_CODE FROM CAT_Question_XML Order By Q_CODE ASC";
		RetData wData = mDBCtrl.getTableData(sql_str, null);
		
		Utils.logD(LOG_TAG, "searchAddress() cnt: "+wData.mRows.size());
		for( int i = 0; i < wData.mRows.size(); i++ )
		{
			String Q_CODE = wData.getRowData("Q_CODE", i);
			if(output != null) output.add(Q_CODE);
		}
		return output;
	}
	
	//회원 정보 초기화
	public void resetMemberTable() {
		
		// Empties the student, evaluation, evaluation detail, teacher and setup tables, in that
		// order and without any condition. Afterwards isTeacherInfo returns false until a teacher
		// and setup row are stored again.
		Utils.logD(LOG_TAG, "resetMemberTable()~");
		
		String del_str1 = "DELETE FROM BC_SOURCE    ";
		mDBCtrl.execSQL(del_str1, null);
		
		String del_str2 = "DELETE FROM CAT_EVALUATION  ";
		mDBCtrl.execSQL(del_str2, null);
		
		String del_str3 = "DELETE FROM CAT_EVALUATION_DETAIL ";
		mDBCtrl.execSQL(del_str3, null);
		
		String del_str4 = "DELETE FROM TB_TEACHER  ";
		mDBCtrl.execSQL(del_str4, null);
		
		String del_str5 = "DELETE FROM TB_SETUP ";
		mDBCtrl.execSQL(del_str5, null);
		
	}
	
}
