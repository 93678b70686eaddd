/*
 * Holds one question's code, program, order positions, answer, rate, scale parameter and XML text,
 * plus a returned value string.
 */
package com.drarenor.cat.data;

public class CatXmlInfo {

	public String QCODE = null;
	public String sBEFLProgram = null;
	
	public int mOrder;
	public int mOrderSub;
	public int mMaxOrder;
	public String mAnswer;
	public int liRate;
	
	public String scale; //CAT 파라미터
	
	public String xml;
	
	public String lsRetVal;
}
