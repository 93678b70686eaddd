/*
 * Wraps one read-write SQLite database stored in the app's public external storage folder behind a
 * process-wide instance obtained with getInstant. init must run first, because it opens the
 * database into mDB, which every other method uses directly. Writes go through insertAllRecvData,
 * execSQL and deleteTableAllData. Reads go through getTableData, which copies a query's whole
 * result into a RetData of string rows, and getLastUpdateDateString, which finds the latest
 * timestamp in a column. Most failures are logged and reported as false, -1 or null rather than
 * thrown.
 */
package com.drarenor.cat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.drarenor.cat.data.RetData;
import com.drarenor.cat.etc.Utils;

public class DBCtrl {

	private static final String LOG_TAG = DBCtrl.class.getSimpleName();

	/**
	 * Shared instance created by getInstant and cleared by closeInstant.
	 */
	private static DBCtrl mDBManager = null;
	/**
	 * Open database handle set by init; it stays null until then.
	 */
	public  SQLiteDatabase mDB = null;
	private Context mCtx = null;

	// Creating Database related parts
	public static final String ASSETS_DB_FILE_NAME = "BeflyC.db";
	public static final String ASSETS_DB_PATH = "DB/";

	// table name
	public static final String TABLE_BC_COMMONDETAIL  = "BC_COMMONDETAIL";
	public static final String TABLE_TB_Setup         = "TB_Setup";
	public static final String TABLE_TB_Teacher       = "TB_Teacher";
	public static final String TABLE_BC_SOURCE        = "BC_SOURCE";
	public static final String TABLE_CAT_EVALUATION   = "CAT_EVALUATION";
	public static final String TABLE_CAT_EVALUATION_DETAIL = "CAT_EVALUATION_DETAIL";
	public static final String TABLE_CAT_RESULT_RECOMMAND = "CAT_RESULT_RECOMMAND";
	public static final String TABLE_CAT_EXAM_INFO = "CAT_EXAM_INFO";
	public static final String TABLE_CAT_AVGGRADE = "CAT_AVGGRADE";
	public static final String TABLE_CAT_Question = "CAT_Question";
	public static final String TABLE_CAT_Question_Property = "CAT_Question_Property";
	public static final String TABLE_CAT_Question_XML = "CAT_Question_XML";
	public static final String TABLE_BC_TEXT_CURRICULUM = "BC_TEXT_CURRICULUM";
	public static final String CAT_STEP_SEMESTER = "CAT_STEP_SEMESTER";
	public static final String TABLE_BC_TEXTPREVIEW = "BC_TEXTPREVIEW";

	// 0 : 검사 초기화시 사용 Table  1:검사시 사용
	public static final String[][] TABLE_LIST_QUESTION =  {   
		{
			TABLE_BC_COMMONDETAIL,
			TABLE_TB_Setup,
			TABLE_TB_Teacher,
			TABLE_BC_SOURCE,
			TABLE_CAT_EVALUATION,
			TABLE_CAT_EVALUATION_DETAIL,
		},
		{ 
			TABLE_CAT_RESULT_RECOMMAND,		
			TABLE_CAT_EXAM_INFO,
			TABLE_CAT_AVGGRADE,
			TABLE_CAT_Question,
			TABLE_CAT_Question_Property,
			TABLE_CAT_Question_XML,
			TABLE_BC_TEXT_CURRICULUM,
			CAT_STEP_SEMESTER,
			TABLE_BC_TEXTPREVIEW
		},
		{
			TABLE_BC_COMMONDETAIL,
			TABLE_TB_Setup,
			TABLE_TB_Teacher,
			TABLE_BC_SOURCE,
			TABLE_CAT_EVALUATION,
			TABLE_CAT_EVALUATION_DETAIL,
			TABLE_CAT_RESULT_RECOMMAND,		
			TABLE_CAT_EXAM_INFO,
			TABLE_CAT_AVGGRADE,
			TABLE_CAT_Question,
			TABLE_CAT_Question_Property,
			TABLE_CAT_Question_XML,
			TABLE_BC_TEXT_CURRICULUM,
		}
	};

	// 검사 초기화시 사용 Table
	public static final String[]  TABLE_LIST_RECENT_DAYS= { 
		TABLE_BC_SOURCE,
		TABLE_CAT_EVALUATION,
		TABLE_CAT_EVALUATION_DETAIL
	};

	/**
	 * Only stores the context; the database is not opened until init is called.
	 */
	public DBCtrl(Context context) {
		mCtx = context;
	}

	/**
	 * mDBManager가 없을경우에만 DBManager를 생성한다.
	 */
	public static DBCtrl getInstant(Context context) {
		// The context matters only on the first call: later calls return the existing instance
		// whatever is passed, and a null context before any instance exists yields null.
		if(mDBManager == null) {
			if(context != null) {
				mDBManager = new DBCtrl(context);
			}
		}
		return mDBManager;
	}

	/**
	 * DBManager 사용을 종료석킨다.
	 */
	public static void closeInstant() {

		if(mDBManager != null) 
			mDBManager.close();

		// Cleared so the next getInstant builds a fresh instance, which then needs init again.
		mDBManager = null;
	}

	/**
	 *  DB를 사용하지 않을 경우 호출한다.
	 */
	public void close() {
		mDB.close();
	}

	/**
	 * DB를 초기화 한다.
	 * @return 성공시 true, 실패시 false
	 */
	public boolean init() {

		// The folder is created first so the file path below can be opened; the file name is
		// appended directly, so the returned path must end with a separator.
		Utils.mkdirExternalStoragePublic(mCtx);

		// A missing or unreadable file makes openDatabase throw, so problems surface as an
		// exception; when the method returns, it returns true.
		mDB = SQLiteDatabase.openDatabase(
				Utils.getExternalStoragePublicPath(mCtx)+ASSETS_DB_FILE_NAME, 
				null,
				SQLiteDatabase.OPEN_READWRITE);

		return true;
	}

	/**
	 * 지정한 테이블의 전체 데이터를 삭제한다.
	 * @param tableName : 삭제하고자 하는 table 이름
	 * @return 성공시 true, 실패시 false
	 */
	public boolean deleteTableAllData(String tableName) {
		try {
			// The table name is concatenated into the SQL text, so it must be a plain table name
			// such as one of the constants above.
			mDB.execSQL("DELETE from "+tableName);

			return true;

		} catch (SQLException ex) {
			Utils.logE(LOG_TAG, ex.getMessage());
			return false;
		}  
	}

	/**
	 * 테이블에 데이터 삽입
	 * 
	 * @param table_name 						데이터 삽입 대상 table
	 * @param col 								columns
	 * @param row 								insert 할 데이터
	 * @param except_list						columns 값이 있지만 넣지 않을 data
	 * @return
	 */
	public long insertAllRecvData(String table_name, String []col, String []row , String [] except_list) {

		try {
			// col and row are parallel: row[i] is the value for col[i], so row must be at least as
			// long as col.
			ContentValues newValus = new ContentValues();  
			for(int i = 0; i < col.length; i++) {
				if(except_list != null) {
					boolean isCheck = true;
					for(int j = 0 ; j < except_list.length; j++) {
						// Names compare case-insensitively; for example col
						// {"NAME","ADDCOLUMN1","AGE"} with except_list {"age"} stores only NAME.
						if( col[i].toUpperCase().equalsIgnoreCase( except_list[j].toUpperCase() ) ) {
							isCheck = false;
							break;
						}
					}

					if( isCheck ) {
						// Columns whose name contains ADDCOLUMN are dropped only in this branch,
						// that is when an except_list is given; with a null list every column is
						// stored.
						if(col[i].toUpperCase().indexOf("ADDCOLUMN") < 0 )
							newValus.put(col[i], row[i]);
					}

				} else 
					newValus.put(col[i], row[i]);
			}

			// insert returns the new row id, or -1 if SQLite rejects the row; an exception also
			// gives -1.
			return mDB.insert(table_name, null, newValus);

		} catch (Exception e) {
			Utils.logE(LOG_TAG, e.getMessage());
			return -1;
		}
	}

	/**
	 * 테이블에 데이터 삽입
	 * 
	 * @param table_name 						데이터 삽입 대상 table
	 * @param col 								columns
	 * @param row 								insert 할 데이터
	 * @return
	 */
	public long insertAllRecvData(String table_name, String []col, String []row ) {
		// Same as the four-argument form with no exclusions, so every column, including any
		// ADDCOLUMN ones, is stored.
		return insertAllRecvData( table_name, col, row, null ); 
	}

	/**
	 * Runs a query and copies every row into a RetData as strings, with the column names in
	 * mColunms; returns null if the query or the copy throws.
	 */
	public RetData getTableData(String sql_str, String[] value){
		Cursor dbCursor = null;
		RetData ret = null;
		try {

			// A null bind array is replaced by an empty one, so the SQL must then contain no
			// placeholders.
			if(value == null)
				dbCursor = mDB.rawQuery(sql_str, new String [] {} );

			else
				dbCursor = mDB.rawQuery(sql_str, value );

			ret = new RetData();

			if(dbCursor != null) {

				int col_cnt = dbCursor.getColumnCount();

				ret.mColunms = dbCursor.getColumnNames();

				if(dbCursor.moveToFirst()) {
					do {
						String [] row = new String[col_cnt];
						for(int j = 0; j < col_cnt; j++) {
							row[j] = dbCursor.getString(j);
							// SQL NULL and the text "null" in any letter case both become "", so
							// callers cannot tell them apart from an empty string.
							if(row[j] == null)
								row[j] = "";
							else {
								if(row[j].equalsIgnoreCase("null"))
									row[j] = "";

								if(row[j].equalsIgnoreCase("NULL"))
									row[j] = "";
							}
						}
						ret.addRow(row);
					} while(dbCursor.moveToNext());
				}
				dbCursor.close();
			}
		} catch (Exception e) {
			ret = null;
		}

		return ret;
	}

	/**
	 * 쿼리를 실행시킨다.
	 * @param sql_str 쿼리문
	 * @param value 쿼리문에서 '?'로 되어있는 placeholder에 들어갈 땔 value
	 * @return 성공시 true, 실패시 false
	 */
	public boolean execSQL(String sql_str, String[] value){

		try {

			// Without values the plain execSQL form is used; with values they are bound to the ?
			// placeholders in order.
			if(value == null)
				mDB.execSQL(sql_str);

			else
				mDB.execSQL(sql_str, value);

			return true;

		} catch (Exception e) {
			Utils.logE(LOG_TAG, e.getMessage());
			return false;
		}
	}

	/**
	 * 해당 테이블의 최대 업데이트 날짜를 가져 온다. 
	 * 
	 * @param table_name 테이블 이름
	 * @param col_name 업데이트 날짜 col_name
	 * @return
	 */
	public String getLastUpdateDateString(String table_name, String col_name) {
		String tmp = null;
		try {
			// With a null or empty column name no query runs and null is returned instead of the
			// default date.
			if(col_name != null && col_name != "") {
				// The alias repeats the column name so getColumnIndex below finds the formatted
				// value; for example col_name UPDATE_DATE gives SELECT strftime(...,
				// MAX(UPDATE_DATE)) AS UPDATE_DATE FROM the table.
				String str_sql = "SELECT  strftime('%Y-%m-%d %H:%M:%S',  MAX("
						+ col_name
						+ ") )  AS "
						+ col_name
						+ " FROM " + table_name;

				Cursor dbCursor = mDB.rawQuery(str_sql, null);

				// Default result when the table gives no rows, the maximum is NULL, or the query
				// fails.
				tmp = "2000-01-01 00:00:00";
				if(dbCursor != null) {
					int cnt = dbCursor.getCount();

					if(cnt <= 0) 
						tmp = "2000-01-01 00:00:00";
					else {						
						if(dbCursor.moveToFirst()) {
							int columnIndex = dbCursor.getColumnIndex(col_name);
							tmp = dbCursor.getString( columnIndex );
							if(tmp == null) 
								tmp = "2000-01-01 00:00:00";
						}
						dbCursor.close();
					}
				}
			}
		} catch (Exception Ex) {
			tmp = "2000-01-01 00:00:00";
			Ex.printStackTrace();
		}
		return tmp;
	}

	/**
	 * 테이블 데이터 확인용 
	 * @param table_name
	 */
	public void logTable(String table_name) {

		// Debug helper that writes every column of every row to the log, one line per value.
		Cursor dbCursor = mDB.rawQuery("Select * from " + table_name, null);
		if(dbCursor != null) {
			int columnCount = dbCursor.getColumnCount();

			if(dbCursor.moveToFirst()) {
				do {

					for(int i = 0; i < columnCount; i++) {
						Utils.logD(LOG_TAG, "name : " + dbCursor.getColumnName(i) + ", data : " + dbCursor.getString(i));
					}

				} while(dbCursor.moveToNext());
			}
			dbCursor.close();
		}
	}
}
