/*
 * Accumulates one row per question in mLists. addData copies its six strings into a new
 * CatResultData and appends it, keeping call order and duplicates. Order numbers and the
 * correctness mark stay raw strings and are not parsed here.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class CatResultList {

	public static class CatResultData {
		public String B_PRO; // (난이도)
		public String QUESTION_ORDER; // (대 순서)
		public String QUESTION_ORDER_SUB; // (중 순서)
		public String IS_CORRECT; //(채점내용)
		public String TARGET; //(목표)
		public String B_LEVEL; //(단원)
	}

	public ArrayList<CatResultData> mLists;
	
	public CatResultList() {
		mLists = new ArrayList<CatResultList.CatResultData>();
	}
	
	public void addData(String B_PRO, String QUESTION_ORDER, String QUESTION_ORDER_SUB, String IS_CORRECT, String TARGET, String B_LEVEL) {
		CatResultData rdata = new CatResultData();
		
		rdata.B_PRO = B_PRO;
		rdata.QUESTION_ORDER = QUESTION_ORDER;
		rdata.QUESTION_ORDER_SUB = QUESTION_ORDER_SUB;
		rdata.IS_CORRECT = IS_CORRECT;
		rdata.TARGET = TARGET;
		rdata.B_LEVEL = B_LEVEL;
		
		mLists.add(rdata);
 	}
}
