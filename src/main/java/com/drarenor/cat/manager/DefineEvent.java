/*
 * Integer codes passed to SyncManager listeners: event types saying which operation reported, and
 * results where SYNC_OK means progress continues, SYNC_END means done, and negative values are
 * errors.
 */
package com.drarenor.cat.manager;

public class DefineEvent {
	public static final int USER_EVENT_DB_INIT = 0;
	public static final int USER_EVENT_DOWNLAD_QUESTION_XML = 1001;
	public static final int USER_EVENT_LOGIN = 1002;
	public static final int USER_EVENT_DB_DATE = 1003;
	
	public static final int USER_EVENT_UPLOAD_DATA = 1010;
	public static final int USER_EVENT_SYNC_DATA = 1020;
	public static final int USER_EVENT_APP_INFO = 1030;

	public static final int SYNC_OK = 0;
	public static final int SYNC_END = 100;
	public static final int SYNC_ERROR_NETWORK = -1;
	public static final int SYNC_ERROR_SERVER = -2;
	public static final int SYNC_ERROR_PARSER = -3;
	public static final int SYNC_ERROR_ETC = -100;
	public static final int SYNC_ERROR_LOGIN_FAIL = -1000;
}
