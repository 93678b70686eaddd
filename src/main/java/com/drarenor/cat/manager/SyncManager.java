/*
 * Runs data synchronisation between the device's local SQLite database and a remote server, mostly
 * on background threads: login, upload of locally changed rows, download of server tables, an
 * app-info lookup and a per-teacher usage counter. Most public methods start a new Thread that
 * builds a ParamList, calls NetCtrl.getMethodResult with a server method name, and runs the raw
 * reply through checkWas_ParserString. The parsed rows are then written through DBCtrl, and
 * results and progress go back through INetworkResultListener.onUserEvent on that worker thread.
 * init must run before any of these calls, because it sets the context and the three controllers
 * they all share. The single shared instance comes from getInstant.
 */
package com.drarenor.cat.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.drarenor.cat.data.AppInfo;
import com.drarenor.cat.data.ParamList;
import com.drarenor.cat.data.RetData;
import com.drarenor.cat.data.WasRawData;
import com.drarenor.cat.db.DBCtrl;
import com.drarenor.cat.etc.Utils;
import com.drarenor.cat.net.NetCtrl;
import com.drarenor.cat.parser.ParserCtrl;

import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;

public class SyncManager {
	
	private final static String LOG_TAG = SyncManager.class.getSimpleName();
	/**
	 * Shared instance handed out by getInstant; closeInstant resets it to null so the next
	 * getInstant builds a fresh manager that needs init again.
	 */
	private static SyncManager mMainManager = null;
	
	/**
	 * The three controllers are null until init assigns them; every sync, upload and query method
	 * dereferences them.
	 */
	private NetCtrl mNetCtrl;
	private ParserCtrl mParserCtrl;
	private DBCtrl mDBCtrl;

	private Context mCtx = null;
	
	/**
	 * Name of the private SharedPreferences file that holds the counters kept by
	 * was_insertTeacherTrace.
	 */
	public final static String YoonCatPreferences = "YoonCatPreferences";
	/**
	 * Prefix of each counter key; the full key appends teacher code, type and agency code
	 * separated by underscores.
	 */
	public final static String KEY_CAT_COUNT = "KEY_CAT_COUNT_";
	
	//------------------------------------------------------------------------------------- instant

	public static SyncManager getInstant(){

		// Lazy creation only builds the object; the caller must still call init with a Context
		// before use.
		if(mMainManager == null){
	    	
	    	mMainManager = new SyncManager();

		}
		
		return mMainManager;
	}
	
	/**
	 * close has an empty body, so this only drops the shared reference.
	 */
	public static void closeInstant(){
		
		if(mMainManager != null){
			mMainManager.close();
		}
		
		mMainManager = null;
	}
	
	public Context getContext(){
		
		return mCtx;
		
	}
	
	public void close(){

	}
	
	
	public void logTable(String table_name){
		mDBCtrl.logTable(table_name);
	}
	
	/**
	 * Keeps the context for SharedPreferences and XML parsing, takes the shared DBCtrl and creates
	 * a fresh NetCtrl and ParserCtrl each time it is called.
	 */
	public void init(Context ctx){
		
		mCtx = ctx;
		mDBCtrl = DBCtrl.getInstant(ctx);
		mNetCtrl = new NetCtrl(ctx);
		mParserCtrl= new ParserCtrl(ctx);
		
	}

	/**
	 * Callback for every result: type is the USER_EVENT_* operation, ret a SYNC_* code (0 for app
	 * info), per a 0–100 progress value, and etc a payload that varies by call (date string,
	 * TCODE, table name, AppInfo or null).
	 */
	public interface INetworkResultListener{
		
		public void onUserEvent(int type, int ret, int per, Object etc);
		
	}
	
	//------------------------------------------------------------------------------------------
	
	private void sendEvent(INetworkResultListener act, int type, int ret, int per, Object etc){
		
		// A null listener is allowed; the event is then dropped and the work still runs.
		if(act != null){
			act.onUserEvent(type, ret, per, etc);
		}
		
	}
	
	//-----------------------------------------------------------------------------------------
	
	private RetData checkWas_ParserString(INetworkResultListener act, WasRawData rawData, int type){
		// Convenience overload: progress 0 and a null payload for any error event.
		return checkWas_ParserString(act, rawData, type, 0);
	}
	
	//-----------------------------------------------------------------------------------------
	
	private RetData checkWas_ParserString(INetworkResultListener act, WasRawData rawData, int type, int per){
		
		return checkWas_ParserString(act, rawData, type, per, null);
	}
	//-----------------------------------------------------------------------------------------
	private RetData checkWas_ParserString(INetworkResultListener act, WasRawData rawData, int type, int per, String ret){
		
		// Returns null after sending an error event when mErr is "E" (server) or "EN" (network),
		// so callers treat null as "stop here". Any other mErr counts as success: the parsed data
		// is returned, or an empty RetData when mData is null or unparseable, so callers go on
		// without an error event.
		RetData data = null;
		
		if(rawData.mErr.toUpperCase().equalsIgnoreCase("E")){
			
			sendEvent(act, type, DefineEvent.SYNC_ERROR_SERVER, per, ret);
			
		}else if(rawData.mErr.toUpperCase().equalsIgnoreCase("EN")){
			
			sendEvent(act, type, DefineEvent.SYNC_ERROR_NETWORK, per, ret);
			
		}else{
			
			if(rawData.mData != null){
				
				data = mParserCtrl.parserString(rawData.mData);
				
				if(data != null)
					return data;
			}
			
			data = new RetData();
			
		}
			
		return data;
	}

	//==========================================================================================
	//	SYSDATE
	//==========================================================================================
	
	/**
	 * SYSDATE
	 * */
	public void was_getDBDate(final INetworkResultListener act) {
		
		// Reports the server's date: on success sends SYNC_OK with the first cell of the first
		// reply row; on an error only the error event from checkWas_ParserString is sent.
		Utils.logD(LOG_TAG, " was_getDBDate()~ ");
		
		new Thread() {
			public void run() {
				
				Utils.logD(LOG_TAG, " was_getDBDate()~ Thread");
				
				WasRawData rawData = mNetCtrl.getMethodResult("readDBDate", null);
			
				RetData oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_DB_DATE);
				
				if(oData != null){
					String sDBDate = oData.getRowData(0, 0);
				
					Utils.logD(LOG_TAG, "DB Date : " + sDBDate);
				
					sendEvent(act, DefineEvent.USER_EVENT_DB_DATE, DefineEvent.SYNC_OK, 0, sDBDate);
				}
			}
		}.start();
	}

	//==========================================================================================
	//	login
	//==========================================================================================
	
	/**
	 * login
	 * */
	public void was_login(final INetworkResultListener act, final String id, final String pw) {
		
		Utils.logD(LOG_TAG, " was_login()~ ");
		
		new Thread() {
			public void run() {
				
				Utils.logD(LOG_TAG, " was_login()~ Thread");
				
				// The password is sent as an uppercase SHA-256 hex string, never as typed.
				ParamList pList = new ParamList();
					
				pList.addParamData("sID", id);
					
				pList.addParamData("sPass", hashSha256(pw));
				
				WasRawData rawData = mNetCtrl.getMethodResult("readLogin", pList);
			
				RetData oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_LOGIN);
				
				if(oData != null){
					
					Utils.logD(LOG_TAG, " was_login()~ oData.mRows.size() : " + oData.mRows.size());
				
					// An empty reply counts as wrong credentials and goes to the else branch,
					// which sends SYNC_ERROR_LOGIN_FAIL.
					if(oData.mRows.size() > 0){

						// Removes any earlier setup row for this ID so each login leaves one fresh
						// row; getACode reads TCODE and ACODE back from this table.
						mDBCtrl.execSQL("	DELETE					FROM	TB_SETUP		WHERE	ID =		?", new String[]{id});
					
						// The statement lists 19 columns but only 18 placeholders: CLastLoginDate
						// gets SQLite's local current time and CProcDate receives the last
						// argument.
						String sql = "" +
								"  INSERT INTO TB_SETUP " +
								"  (                           " +
								"  	 TCode				" +
								"  	,ACode				" +
								"  	,TelManGap			" +
								"  	,TelManSHM			" +
								"  	,VisitGap			" +
								"  	,VisitSHM			" +
								"  	,EndSyncDate		" +
								"  	,ID					" +
								"  	,Password			" +
								"  	,SyncM				" +
								"  	,FirstLoginDate		" +
								"  	,LastLoginDate		" +
								"  	,ExtNum				" +
								"  	,LocalNum			" +
								"  	,ProcDate			" +
								"  	,TELVIEW			" +
								"  	,YD1				" +
								"  	,CLastLoginDate		" +
								"  	,CProcDate         " +

								"  )                      " +
								
								"  VALUES                 " +
								"  (                                                	 " +
								"  		 ? " + 
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
								"  		,? " +
				
								"  		,datetime('now','localtime') " +
								"  		,? " +
								
								"  );";
					
						// Arguments follow the column list by position: TCODE and ACODE by name,
						// then reply columns 2–16 for TelManGap through YD1, and reply column 18
						// for CProcDate, so reply column 17 is skipped. ID and Password come from
						// reply columns 7 and 8, not from the method's parameters. String.valueOf
						// turns a null cell into the text null.
						String[] args = new String[]{
								String.valueOf(oData.getRowData("TCODE"		,0)),
								String.valueOf(oData.getRowData("ACODE"		,0)),
								String.valueOf(oData.getRowData(2			,0)),
								String.valueOf(oData.getRowData(3			,0)),
								String.valueOf(oData.getRowData(4			,0)),
								String.valueOf(oData.getRowData(5			,0)),
								String.valueOf(oData.getRowData(6			,0)),
								String.valueOf(oData.getRowData(7			,0)),
								String.valueOf(oData.getRowData(8			,0)),
								String.valueOf(oData.getRowData(9			,0)),
								String.valueOf(oData.getRowData(10			,0)),
								String.valueOf(oData.getRowData(11			,0)),
								String.valueOf(oData.getRowData(12			,0)),
								String.valueOf(oData.getRowData(13			,0)),
								String.valueOf(oData.getRowData(14			,0)),
								String.valueOf(oData.getRowData(15			,0)),
								String.valueOf(oData.getRowData(16			,0)),
								String.valueOf(oData.getRowData(18			,0))
						};
					
						mDBCtrl.execSQL(sql, args);
					
						// The success payload is the teacher code, which later upload, download
						// and trace calls take as tcode.
						sendEvent(act, DefineEvent.USER_EVENT_LOGIN, DefineEvent.SYNC_OK, 0, oData.getRowData("TCODE"		,0));
					
					}else{
						
						sendEvent(act, DefineEvent.USER_EVENT_LOGIN, DefineEvent.SYNC_ERROR_LOGIN_FAIL, 0, null);
						
					}
				}
				
			}
		}.start();
	}
	
	//==========================================================================================
	//	upload
	//==========================================================================================

	public void was_uploadData(final INetworkResultListener act, final String tcode) {
		
		// Uploads in a chain, and each step runs only if the one before it succeeded: BC_SOURCE,
		// CAT_Evaluation, CAT_EVALUATION_DETAIL, then the query log. Only rows with OFFLINECUD set
		// are sent, and the flag is cleared only after the server accepts them. Rows from a failed
		// step are therefore sent again on the next upload.
		Utils.logD(LOG_TAG, " was_saveData()~ ");
		
		new Thread() {
			public void run() {
				
				Utils.logD(LOG_TAG, " was_uploadData()~ Thread");
				
				RetData oData = null;
				
				/**
				 * Source
				 * */
				
				String str_sql1 = "SELECT SCODE,TCODE,NAME,SOURCE_TYPE,SEX,FATHER_NAME,MONTH_NAME,PARENT_INTEREST, "+ 
								 " STUDY_INDUCUMENT,SCHOOL_TEXT,SCHOOL_CODE,SCHOOL_YEAR,ZIP_CODE,ADDRESS1,ADDRESS2, "+ 
								 " COLLECTION_CODE, strftime('%Y-%m-%d %H:%M:%S', REG_DT) AS REG_DT, PHONE,MOBILE_PHONE,EMAIL,PARENT_EMAIL,SGRADE,SMEMO, "+ 
								 " strftime('%Y-%m-%d %H:%M:%S', EXAM_DT)   AS EXAM_DT,SRESULT,CATRESULT,OTHER_NAME,NAME_KIND, strftime('%Y-%m-%d %H:%M:%S', UPDATE_DT) AS UPDATE_DT " + 
								 " FROM BC_SOURCE  " +
								 " WHERE OFFLINECUD IS NOT NULL"; 

				// BC_SOURCE rows are selected for every teacher, not only tcode; strftime gives
				// dates a fixed text format for the server.
				oData = mDBCtrl.getTableData(str_sql1, null);
				
				String sendStr = mParserCtrl.getRawString(oData);
				
				// The selected table is serialised by getRawString and sent as the single bInBytes
				// parameter, the same pattern used by every upload step.
				ParamList pList = new ParamList(1, "bInBytes", sendStr);
				
				WasRawData rawData = mNetCtrl.getMethodResult("saveSourceMerge", pList);
			
				oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_UPLOAD_DATA);

				Utils.logD(LOG_TAG, " was_uploadData()~ oData : " + oData);
				
				if(oData != null){
					
					String str_sql2 = "UPDATE BC_SOURCE SET OFFLINECUD = NULL  WHERE OFFLINECUD IS NOT NULL";

					mDBCtrl.execSQL(str_sql2, null);
					
					// Progress 25 after the first of four steps, then 50, 75 and finally 100 with
					// SYNC_END.
					sendEvent(act, DefineEvent.USER_EVENT_UPLOAD_DATA, DefineEvent.SYNC_OK, 100/4, "BC_SOURCE");
					
					/**
					 * Evaluation
					 * */

					str_sql1  = "SELECT E_CODE  " +
							" ,M_CODE " +
							" ,A_CODE " +
							" ,T_CODE " +
							" , strftime('%Y-%m-%d %H:%M:%S', EVAL_DT) as Column1 " +
							" ,EVAL_TYPE " +
							" ,CAT_STATUS " + 
							" ,P_CORRECT_COUNT " +
							" ,P_INCORRECT_COUNT " +
							" ,C_CORRECT_COUNT " +
							" ,C_INCORRECT_COUNT  " +
							" ,L_CORRECT_COUNT  " +
							" ,L_INCORRECT_COUNT  " +
							" ,BEFL_LEVEL  " +
							" ,P_SCALE  " +
							" ,P_RESULT  " +
							" ,P_AVG_RESULT  " +
							" ,C_SCALE  " +
							" ,C_RESULT  " +
							" ,C_AVG_RESULT  " +
							" ,L_SCALE  " +
							" ,L_RESULT " + 
							" , L_AVG_RESULT " + 
							" , strftime('%Y-%m-%d %H:%M:%S', CREATE_DT ) as Column2 " + 
							" , strftime('%Y-%m-%d %H:%M:%S', LAST_UPDATE_DT) as Column3 " +
							" ,P_AVG_SCALE  " +
							" ,C_AVG_SCALE  " +
							" ,L_AVG_SCALE " +
							" FROM CAT_Evaluation " +
							" WHERE T_CODE = ? " +
							" AND  OFFLINECUD IS NOT NULL";
					
					// From here on, only the given teacher's rows are uploaded.
					oData = mDBCtrl.getTableData(str_sql1, new String[]{tcode});
					
					sendStr = mParserCtrl.getRawString(oData);
					
					ParamList pList1 = new ParamList(1, "bInBytes", sendStr);
					
					rawData = mNetCtrl.getMethodResult("saveEvaluationMerge", pList1);
				
					oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_UPLOAD_DATA);
					
					Utils.logD(LOG_TAG, " was_uploadData()~ oData : " + oData);

					if(oData != null){
						
						// Clears the flag on all of this teacher's evaluation rows.
						str_sql2 = "UPDATE CAT_EVALUATION SET OFFLINECUD = NULL  WHERE T_CODE = ?";
						
						mDBCtrl.execSQL(str_sql2, new String[]{tcode});
						
						sendEvent(act, DefineEvent.USER_EVENT_UPLOAD_DATA, DefineEvent.SYNC_OK, 100/2, "CAT_EVALUATION");
						
						/**
						 * Evaluation_Detail
						 * */

						str_sql1 = "SELECT A.E_CODE  " +
								" ,A.M_CODE  " +
								" ,A.QUESTION_ORDER  " +
								" , A.QUESTION_SUB_ORDER  " +
								" ,A.Q_CODE  " +
								" ,A.BEFL_PROGRAM  " +
								" ,A.ANSWER  " +
								" , A.IS_CORRECT  " +
								" , strftime('%Y-%m-%d %H:%M:%S', A.CREATE_DT ) CREATE_DT  " +
								" ,strftime('%Y-%m-%d %H:%M:%S',  A.LAST_UPDATE_DT ) LAST_UPDATE_DT  " +
								" FROM CAT_EVALUATION_DETAIL A " +
								" INNER JOIN CAT_EVALUATION B " +
								" ON B.E_CODE = A.E_CODE " +
								" AND B.M_CODE = A.M_CODE  " +
								" WHERE B.T_CODE = ? " +
								" AND A.OFFLINECUD IS NOT NULL";

						oData = mDBCtrl.getTableData(str_sql1, new String[]{tcode});
						
						sendStr = mParserCtrl.getRawString(oData);
						
						ParamList pList2 = new ParamList(1, "bInBytes", sendStr);
						
						rawData = mNetCtrl.getMethodResult("saveEvaluationDetailMerge", pList2);
					
						oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_UPLOAD_DATA);
						
						Utils.logD(LOG_TAG, " was_uploadData()~ oData : " + oData);
						
						if(oData != null){
							
							// Clears detail flags by E_CODE alone, for every evaluation of this
							// teacher.
							str_sql2 = "UPDATE CAT_EVALUATION_DETAIL SET OFFLINECUD = NULL  WHERE E_CODE IN (SELECT E_CODE FROM CAT_EVALUATION WHERE T_CODE = ?)";
							
							mDBCtrl.execSQL(str_sql2, new String[]{tcode});
							
							sendEvent(act, DefineEvent.USER_EVENT_UPLOAD_DATA, DefineEvent.SYNC_OK, (100/4)*3, "CAT_EVALUATION_DETAIL");
							
						}
						
						/**
						 * delete info
						 * */
						
						str_sql1 = "SELECT QUERYSTRING FROM BC_QUERYLOG  WHERE TCODE = ?";
						
						// This step sits outside the detail step's success check, so the query log
						// is sent whenever the evaluation step succeeded. The local log is deleted
						// and SYNC_END sent only when the server accepts it.
						oData = mDBCtrl.getTableData(str_sql1, new String[]{tcode});
						
						sendStr = mParserCtrl.getRawString(oData);
						
						ParamList pList3 = new ParamList(1, "bInBytes", sendStr);
						
						rawData = mNetCtrl.getMethodResult("deleteServerInfo", pList3);
					
						oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_UPLOAD_DATA);
						
						Utils.logD(LOG_TAG, " was_uploadData()~ oData : " + oData);
						
						if(oData != null){
							
							str_sql2 = "DELETE FROM  BC_QUERYLOG WHERE TCODE = ? ";
							
							mDBCtrl.execSQL(str_sql2, new String[]{tcode});
							
							sendEvent(act, DefineEvent.USER_EVENT_UPLOAD_DATA, DefineEvent.SYNC_END, 100, "BC_QUERYLOG");
							
						}
					}
				}
				
				
			}
		}.start();
	}	
	
	//==========================================================================================
	//	download
	//==========================================================================================

	public void was_getSyncData(final INetworkResultListener act, final String tcode, final int syncType) {
		
		// Reads the server's table catalog, then pulls each catalog table that appears in a local
		// list chosen by syncType: 1, 2 and 0 pick TABLE_LIST_QUESTION entries 0, 1 and 2, and any
		// negative value picks TABLE_LIST_RECENT_DAYS. Tables are processed in catalog order. idx
		// counts the tables handled so far and the list length is the total, which together drive
		// the progress value.
		Utils.logD(LOG_TAG, " was_getSyncData()~ ");
		
		new Thread() {
			public void run() {
				
				Utils.logD(LOG_TAG, " was_getSyncData()~ Thread"+"  syncType : " + syncType);
			
				
				//테이블 명과 구분
				WasRawData rawData = mNetCtrl.getMethodResult("readSyncTables", null);
			
				RetData oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_SYNC_DATA);
				
				Utils.logD(LOG_TAG, " was_getSyncData()~ oData : " + oData);
				
				if(oData != null){
					
					int idx = 0;
					
					for(int i=0; i<oData.mRows.size(); i++){
						
						String table_name = oData.getRowData("TABLE_NAME", i);
						String kind = oData.getRowData("SYNC_KIND", i);
						String date_column = oData.getRowData("MAXDT_COLUMN", i);
						String term = oData.getRowData("TERM", i);
						String key_column = oData.getRowData("KEY_COLUMN", i);
						String description = oData.getRowData("DESCRIPTION", i);
						
						String[] table_list = null;
						
						if(syncType == 1){
							table_list = DBCtrl.TABLE_LIST_QUESTION[0];
						}else if(syncType == 2){
							table_list = DBCtrl.TABLE_LIST_QUESTION[1];
						}else if(syncType == 0){
							table_list = DBCtrl.TABLE_LIST_QUESTION[2];
						}else if(syncType < 0){
							table_list = DBCtrl.TABLE_LIST_RECENT_DAYS;
						}
						
						// Names are matched case-insensitively; break stops at the first match, so
						// each catalog row advances idx at most once.
						for(int j=0; j < table_list.length; j++){
							if(table_list[j].toUpperCase().equalsIgnoreCase(table_name.toUpperCase())){
								// was_getSyncServer returns true on every path shown, including
								// after a server error, so one table's failure does not stop the
								// loop.
								if(was_getSyncServer(act, syncType, DefineEvent.USER_EVENT_SYNC_DATA, 
										idx, table_list.length 
										, tcode, table_name, kind, date_column, term, key_column, description) == false){
									return;
								}
													
								idx++;
								break;
							}
						}
					}
					
						//테이블에 모든 데이타가 들어 가면..
						sendEvent(act, DefineEvent.USER_EVENT_SYNC_DATA, DefineEvent.SYNC_END, 100, null);
				}
			}
		}.start();
	}
	
	/**
	 * Syncs one table. A negative syncType first deletes recent local rows, then the newest local
	 * date is sent so the server can reply with rows for this table. SYNC_KIND decides how the
	 * reply is stored. Progress within the table runs from idx*100/count toward (idx+1)*100/count.
	 */
	private boolean was_getSyncServer(INetworkResultListener act, int syncType, int type, int idx, int count 
			, String tcode, String table_name, String kind, String date_column, String term, String key_column, String description){
		
		Utils.logD("IntroActivity", "was_getSyncServer  idx: " + idx);
		Utils.logD("IntroActivity", "was_getSyncServer  count: " + count);

		// A negative syncType is a day offset: -3 deletes rows dated at or after three days before
		// now. The yyyy-MM-dd HH:mm:ss text sorts like the date itself, so the string comparison
		// works.
		if(syncType < 0){
			
			Calendar currentDate = Calendar.getInstance();
			currentDate.add(Calendar.DATE, syncType); //syncType 일수 만큼 이전 날짜를 구함.
			
			SimpleDateFormat dateprint = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			String str_sql1 = "DELETE FROM "+table_name+" WHERE "+ date_column +" >=  '"+dateprint.format(currentDate.getTime())+"'";
			
			Utils.logD(LOG_TAG, "delete ............. str_sql1 : " + str_sql1);
			
			mDBCtrl.execSQL(str_sql1, null);
		}
		
		// Read after any deletion, so the newest date still in the table is what goes to the
		// server as sMaxDate.
		String max_date = mDBCtrl.getLastUpdateDateString(table_name, date_column);
	
		ParamList pList = new ParamList();
		
		pList.addParamData("sTcode", tcode);
		pList.addParamData("sTabName", table_name);
		pList.addParamData("sMaxDate", max_date);
		pList.addParamData("sTerm", term);
		
		Utils.logD(LOG_TAG, " was_getSyncServer()~ table_name : " + table_name);
		Utils.logD(LOG_TAG, " was_getSyncServer()~ max_date : " + max_date);
		Utils.logD(LOG_TAG, " was_getSyncServer()~ term : " + term);
		
		WasRawData rawData = mNetCtrl.getMethodResult("readSynchFromServer", pList);
	
		RetData oData = checkWas_ParserString(act, rawData, DefineEvent.USER_EVENT_SYNC_DATA);
		
		Utils.logD(LOG_TAG, " was_getSyncServer()~ mData : " + rawData.mData);
		
		int per;
		
		if(oData != null){
			
			// SYNC_KIND must be numeric text; 1 replaces the whole table, 2 replaces a recent
			// window, 3 replaces rows by key, and any other value stores nothing but still
			// advances progress.
			switch(Integer.valueOf(kind.trim())){
		
			case 1:		//--------------------------------- 전체를 지우고..
				
				String str_sql1;
				
				mDBCtrl.deleteTableAllData(table_name);
				
				for(int i=0; i<oData.mRows.size(); i++){
					
					// Column list, placeholders and values are all built from mColunms with
					// ADDCOLUMN parts folded in, so the three counts match.
					str_sql1 = "INSERT INTO " + table_name + " (" + getHeaderToInsertString(oData.mColunms) + ") VALUES (" + getInsertPlaceholders(oData.mColunms) +")";
					mDBCtrl.execSQL(str_sql1, getInsertValues(oData.mColunms, oData.getRow(i)));
					
					// Example: idx 1, count 4, 10 rows, i 5 gives 25 + 500/10/4 = 37.5, cast down
					// to 37.
					per = (int)((idx * (100f / count)) + ((i*100f) / oData.mRows.size() / count));
					
					Utils.logD("IntroActivity", "setProgressValue  per1: " + per);
				
					sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
					
				}
				
				break;
				
			case 2:		//--------------------------------- 해당조건날짜 이후 것들을 지우고..
				
				Calendar currentDate = Calendar.getInstance();
				// TERM is a day count; for example, 7 deletes local rows dated within the last
				// seven days before the reply rows are inserted.
				currentDate.add(Calendar.DATE,  Integer.valueOf(term.trim()) * -1 ); //term 일 이전 날짜를 구함.
				
				SimpleDateFormat dateprint = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				
				String str_sql2 = "DELETE FROM "+table_name+" WHERE "+ date_column +" >=  '"+dateprint.format(currentDate.getTime())+"'";
				
				Utils.logD(LOG_TAG, "str_sql1 : " + str_sql2);
				
				mDBCtrl.execSQL(str_sql2, null);
				
				for(int i=0; i<oData.mRows.size(); i++){
					
					String str_sql3 = "INSERT INTO " + table_name + " (" + getHeaderToInsertString(oData.mColunms) + ") VALUES (" + getInsertPlaceholders(oData.mColunms) +")";
					
					Utils.logD(LOG_TAG, "str_sql2 : " + str_sql3);
	
					mDBCtrl.execSQL(str_sql3, getInsertValues(oData.mColunms, oData.getRow(i)));
					
					per = (int)((idx * (100f / count)) + ((i*100f) / oData.mRows.size() / count));
					
					Utils.logD("IntroActivity", "setProgressValue  per2: " + per);
					
					sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
					
				}
				
				break;
				
			case 3:		//--------------------------------- 조건 KEY_COLUMN 으로 지우고... [|]구분자로 합침.
				
				// Question XML rows are replaced by key, and every resource path found in the
				// row's XML is downloaded.
				if(table_name.toUpperCase().equalsIgnoreCase("CAT_Question_XML".toUpperCase())){
					
					for(int i=0; i<oData.mRows.size(); i++){
						
						String str_sql6 = "DELETE FROM "+table_name+" WHERE "+getWhereString(key_column, oData, i);
						
						mDBCtrl.execSQL(str_sql6, getWhereArgs(key_column, oData, i));
						
						String str_sql4 = "INSERT INTO " + table_name + " (" + getHeaderToInsertString(oData.mColunms) + ") VALUES (" + getInsertPlaceholders(oData.mColunms) +");";
						
						mDBCtrl.execSQL(str_sql4, getInsertValues(oData.mColunms, oData.getRow(i)));
						
						// The XML text is rebuilt from the XML column plus its continuation
						// columns before paths are extracted.
						ArrayList<String> res_list = ParserCtrl.getXmlResult_Strng(mCtx, getXmlString(oData.mColunms, oData.getRow(i)));
						
						for(int n = 0;  n <  res_list.size(); n++){
							
							String path = res_list.get(n);
							
							// A failed download is only logged; the row stays inserted and the
							// loop continues.
							if(mNetCtrl.downloadRes(path) == false){
								
								Utils.logD(LOG_TAG, "resource err");
								
							}
							
						}
						
						per = (int)((idx * (100f / count)) + ((i*100f) / oData.mRows.size() / count));
						
						Utils.logD("IntroActivity", "setProgressValue  per31: " + per);
						
						sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
						
					}
					
				}else //-------------------------------------------------------------------------------------------------------------------------BC_TEXTPREVIEW
					
					if(table_name.toUpperCase().equalsIgnoreCase("BC_TEXTPREVIEW".toUpperCase())) {
					
					for(int i=0; i<oData.mRows.size(); i++){
						
						String file_name =  oData.getRowData("FILE_NAME", i);
						String product_no =  oData.getRowData("PRODUCT_NO", i);
						
						// Only rows whose FILE_NAME is th_01.jpg are stored; other rows just
						// advance progress.
						if((file_name != null) && file_name.equalsIgnoreCase("th_01.jpg")){
							
							Utils.logD(LOG_TAG, "code : " + product_no);
							Utils.logD(LOG_TAG, "file : " + file_name);
							

							// The row is replaced only when the thumbnail download for its
							// PRODUCT_NO succeeds, so a failed download leaves the old row
							// unchanged.
							if(mNetCtrl.downloadPreviewThumnil(product_no) == false){
							
								Utils.logD(LOG_TAG, "resource err");
								
							}else{
								
								String str_sql5 = "DELETE FROM "+table_name+" WHERE "+getWhereString(key_column, oData, i);
								
								mDBCtrl.execSQL(str_sql5, getWhereArgs(key_column, oData, i));
								
								String str_sql4 = "INSERT INTO " + table_name + " (" + getHeaderToInsertString(oData.mColunms) + ") VALUES (" + getInsertPlaceholders(oData.mColunms) +");";
								
								mDBCtrl.execSQL(str_sql4, getInsertValues(oData.mColunms, oData.getRow(i)));
								
							}
						}
						
						per = (int)((idx * (100f / count)) + ((i*100f) / oData.mRows.size() / count));
						
						Utils.logD("IntroActivity", "setProgressValue  per31: " + per);
				
						sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
						
					}
					
				}else{
				
					for(int i=0; i<oData.mRows.size(); i++){
						
						String str_sql4 = "DELETE FROM "+table_name+" WHERE "+getWhereString(key_column, oData, i);
						mDBCtrl.execSQL(str_sql4, getWhereArgs(key_column, oData, i));
						
						String str_sql5 = "INSERT INTO " + table_name + " (" + getHeaderToInsertString(oData.mColunms) + ") VALUES (" + getInsertPlaceholders(oData.mColunms) +");";
						
						Utils.logD(LOG_TAG, "str_sql2 : " + str_sql5);
						
						mDBCtrl.execSQL(str_sql5, getInsertValues(oData.mColunms, oData.getRow(i)));
						
						per = (int)((idx * (100f / count)) + ((i*100f) / oData.mRows.size() / count));
						
						Utils.logD("IntroActivity", "setProgressValue  per32: " + per);
						
						sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
					
					}
				}
				
				break;
			
			default:
					break;
			}
			
		}
		
		// Closing progress for this table, e.g. idx 1 of count 4 gives 50. It is sent even when
		// the reply was an error.
		per = (int)((idx+1) * (100f / count)); 
		Utils.logD("IntroActivity", "setProgressValue  per_r: " + per);
		sendEvent(act, type, DefineEvent.SYNC_OK, per, table_name);
		
		return true;
	}

	/**
	 * 0 < Column > 클로스 이름중에 삽입 하게 될 스터링을 가져옴
	 * */
	private String getHeaderToInsertString(String[] columns){
		
		try{
			StringBuffer sb = new StringBuffer();
			
			for(int i=0; i<columns.length; i++){
				
				if(columns[i].indexOf("ADDCOLUMN") == -1){
					
					if(sb.length() > 0){
						sb.append(",");
					}
					
					if(columns[i].equalsIgnoreCase("JOIN") == true){
						sb.append("["+columns[i]+"]");
					}else{
						sb.append(columns[i] );
					}
				}
				
				
			}
			
			return sb.toString();
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * KEY_COLUMN ([|] 구분) 으로 WHERE 조건 문자열을 만듦
	 * */
	private String getWhereString(String strData, RetData oData, int row_idx){
		
		
		try{
			StringBuffer sb = new StringBuffer();
			String[] strArray = strData.split("[|]");
			
			for(int i=0; i<strArray.length; i++){
				sb.append(strArray[i]+" = ? ");
				if(i!=strArray.length-1)  sb.append(" AND ");
			}
			
			return sb.toString();
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
		
	}
	
	/**
	 * Values follow the key order used by getWhereString, read from the given reply row by column
	 * name.
	 */
	private String[] getWhereArgs(String strData, RetData oData, int row_idx){
		
		try{
			String[] strArray = strData.split("[|]");
			String[] args = new String[strArray.length];
			
			for(int i=0; i<strArray.length; i++){
				args[i] = String.valueOf(oData.getRowData(strArray[i], row_idx));
			}
			
			return args;
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * INSERT 문에 쓰일 ? 바인딩 문자열 (ADDCOLUMN 제외)
	 * */
	private String getInsertPlaceholders(String[] columns){
		
		try{
			
			StringBuffer sb = new StringBuffer();
			
			for(int i=0; i<columns.length; i++){
				
				if(columns[i].indexOf("ADDCOLUMN") == -1){

					if(sb.length() > 0){
						sb.append(",");
					}
					
					sb.append("?");
				}
			}
			
			return sb.toString();
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
	}
	
	/**
	 * 
	 * 값은 ? 에 바인딩되므로 (')를 그대로 넘겨줌.
	 * ADDCOLUMN 컬럼의 값은 앞 컬럼의 값에 이어 붙임.
	 * */
	private String[] getInsertValues(String[] columns, String[] raw_data){
		
		try{
			
			ArrayList<String> output = new ArrayList<String>();		
						
			StringBuffer sb = null;
			
			for(int i=0; i<columns.length; i++){
				
				if(columns[i].indexOf("ADDCOLUMN") > -1){

					sb.append(raw_data[i]);
					
				}else{
					
					if(sb != null){
						output.add(sb.toString());
					}
					
					sb = new StringBuffer();
					sb.append(raw_data[i]);
				}
				
			}
			
			// Flushes the last value, which the loop only saves when a later regular column
			// starts.
			if(sb != null){
				output.add(sb.toString());
			}
			
			String[] endout = new String[output.size()];
			
			for(int i=0; i<output.size(); i++){
				endout[i] = output.get(i);
			}
			
			return endout;
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
	}
	
	
	/**
	 * 0 < XML-ROW-DATA > 클로스 이름중에서 XML과 관련 되어 있는 문자 합침.
	 * */
	private String getXmlString(String[] columns, String[] raw_data){
		
		try{
			
			StringBuffer sb = new StringBuffer();
			
			boolean isXmlFound = false;
			
			for(int i=0; i<columns.length; i++){
				
				if(columns[i].indexOf("ADDCOLUMN") > -1 && isXmlFound == true){
					
					sb.append(raw_data[i]);
					
				}else if(columns[i].toUpperCase().equalsIgnoreCase("XML")){
					
					isXmlFound = true;
					
					sb.append(raw_data[i]);
					
				}
			}
			
			return sb.toString();
			
		}catch(Exception Ex){
			
			Ex.printStackTrace();
			
			return null;
		}
		
		
	}
	
	//==============================================================================================
	
	public void testDownloadResource(String url_path){
		
		mNetCtrl.downloadRes(url_path);
		
	}

	//==========================================================================================
	//	앱 버전 정보 조회
	//==========================================================================================
	
	public void jsp_readAppInfo(final INetworkResultListener act) {
		
		Utils.logD(LOG_TAG, " jsp_readAppInfo()~ ");
		
		new Thread() {
			
			public void run() {
				
				Utils.logD(LOG_TAG, " jsp_readAppInfo()~ Thread");
				
				String sConnectUrl = "http://cat-sync.example:30000/app/sync.jsp?method=readAppInfo"
							+ "&params=CATM&params=ANDROID"; 
				
				Utils.logD(LOG_TAG, "url : " + sConnectUrl);
				
				try{
					
				InputStream is = mNetCtrl.getHttp(sConnectUrl);
				
				RetData oData = mParserCtrl.receiveJspParsing(is);
				
				if(oData != null){
					
					AppInfo output = new AppInfo();
					
					if(oData.mRows.size() > 0){
						
						output.APPURL = oData.getRowData("APPURL", 0);
						output.APPVER = oData.getRowData("APPVER", 0);
						output.REG_DT = oData.getRowData("REG_DT", 0);
					
						Utils.logD(LOG_TAG, "APPURL : " + output.APPURL);
						Utils.logD(LOG_TAG, "APPVER : " + output.APPVER);
						Utils.logD(LOG_TAG, "REG_DT : " + output.REG_DT);
						
						sendEvent(act, DefineEvent.USER_EVENT_APP_INFO, 0, 0, output);
					
					}else{
						
						sendEvent(act, DefineEvent.USER_EVENT_APP_INFO, 0, 0, output);
						
					}
				}else{
					sendEvent(act, DefineEvent.USER_EVENT_APP_INFO, 0, 0, null);					
				}
				
			}catch(Exception Ex){
				
				sendEvent(act, DefineEvent.USER_EVENT_APP_INFO, 0, 0, null);
				
			}
		}
	}.start();
	}
	
	
	
	//==========================================================================================
	//	TB_SETUP테이블에서 ACODE 선생님 정보를 가져옴
	//==========================================================================================
	

	public String getACode(String tcode){

		String str_sql = "SELECT   ACODE  FROM   TB_SETUP  WHERE  TCODE = ?";
		
		RetData wData = mDBCtrl.getTableData(str_sql, new String[]{tcode});

		String rowData = "";
		
		Utils.logD(LOG_TAG, "getACode() cnt: " + wData.mRows.size());
		
		if(wData.mRows.size() > 0){
			
			rowData =  wData.getRowData("ACODE", 0);
			
			Utils.logD(LOG_TAG, "getACode() ACODE: " + rowData);
			
		}

		return rowData;

	}
	
	//==========================================================================================
	//	Teacher Trace
	//==========================================================================================

	public void was_insertTeacherTrace(final String type, final String tcode) {
		
		Utils.logD(LOG_TAG, " was_sendCatCount()~ "+" tcode : " + tcode);
		
		new Thread() {
			public void run() {
				// Locks on the manager so two traces cannot both read the same count before either
				// writes it back.
				synchronized (SyncManager.this) {
					
					String acode = getACode(tcode);
					
					String key_value = KEY_CAT_COUNT + tcode  + "_" + type + "_" + acode;
					
					SharedPreferences mySharedPreferences = mCtx.getSharedPreferences(YoonCatPreferences, Context.MODE_PRIVATE);

					// A missing key reads as 0, so the first call sends 1.
					int cnt = mySharedPreferences.getInt(key_value, 0) + 1;
					
					Utils.logD(LOG_TAG, "was_sendCatCount() key_value : " + key_value);
					
					SharedPreferences.Editor editor = mySharedPreferences.edit();

					ParamList pList = new ParamList();
					
					pList.addParamData("sFormat"		, "M");
					pList.addParamData("sAgencyNo"		, acode);
					pList.addParamData("sTeacherNo"		, tcode);
					pList.addParamData("sType"			, type);
					pList.addParamData("sCount"			, "" + cnt);

					pList.addParamData("sText"			, "android");
					
					WasRawData rawData = mNetCtrl.getMethodResult("insertTeacherTrace", pList);
				
					Utils.logD(LOG_TAG, "was_sendCatCount() send sCount: " + cnt);

					Utils.logD(LOG_TAG, " was_sendCatCount()~ "+" ret : " + rawData.mErr);
					
					// Only a "D" reply resets the counter to 0; any other reply, including an
					// error, stores the new count so the next call sends a larger one.
					if(rawData.mErr.toUpperCase().equalsIgnoreCase("D")){

						editor.putInt(key_value, 0);
						Utils.logD(LOG_TAG, "was_sendCatCount() err sCount: 0");
					}else{

						editor.putInt(key_value, cnt);
						Utils.logD(LOG_TAG, "was_sendCatCount() err sCount: "+ cnt);
					}
					
					editor.commit();
				}
			}
		}.start();
	}
	/**
	 * Returns 64 uppercase hex characters of the SHA-256 of the UTF-8 bytes, or an empty string if
	 * hashing throws.
	 */
	private String hashSha256(String text){

		String hashString = "";

		try {

			MessageDigest md = MessageDigest.getInstance("SHA-256");
			md.update(text.getBytes("UTF-8"));
			byte[] digest = md.digest();
			
			hashString = toHexString(digest);

		} catch (Exception e) {

		}

		return hashString;
	}

	private String toHexString(byte[] bytes) {

		StringBuilder sb = new StringBuilder(bytes.length * 2);

		Formatter formatter = new Formatter(sb);

		for (byte b : bytes) {

			// Formatter treats a negative byte as unsigned for %x, so -1 gives ff and every byte
			// yields exactly two digits before the final uppercasing.
			formatter.format("%02x", b);

		}

		return sb.toString().toUpperCase();

	}
}
