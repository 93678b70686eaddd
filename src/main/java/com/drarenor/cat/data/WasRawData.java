/*
 * Status code constants plus a holder for a status and raw text. RetData starts its status at
 * DATA.
 */
package com.drarenor.cat.data;

public class WasRawData {
	
	public static final String DATA = "D";
	public static final String ERROR = "E";
	public static final String ERROR_NETWORK = "EN";

	public String mErr;
	public String mData;
}
