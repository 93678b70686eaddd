/*
 * Gathers result rows in insertion order. addData copies its eight string arguments field for
 * field into a new CatResultInfo and appends it to the public mLists. Each row pairs a step and
 * program name with two name/code/info triples, one prefixed M_ and one P_.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class CatResultInfoList {
	
	public static class CatResultInfo {
		public String STEP;
		public String PROGRAMNM;
		public String M_PNAME;
		public String M_PCODE;
		public String M_PINFO;
		public String P_PNAME; 
		public String P_PCODE; 
		public String P_PINFO;
	}

	public ArrayList<CatResultInfo> mLists;
	
	public CatResultInfoList() {
		mLists = new ArrayList<CatResultInfoList.CatResultInfo>();
	}
	
	public void addData(String STEP, String PROGRAMNM, String M_PNAME, String M_PCODE, String M_PINFO
							, String P_PNAME, String P_PCODE, String P_PINFO) {
		CatResultInfo aInfo = new CatResultInfo();
		
		aInfo.STEP = STEP;
		aInfo.PROGRAMNM = PROGRAMNM;
		aInfo.M_PNAME = M_PNAME;
		aInfo.M_PCODE = M_PCODE;
		aInfo.M_PINFO = M_PINFO;
		aInfo.P_PNAME = P_PNAME;
		aInfo.P_PCODE = P_PCODE;
		aInfo.P_PINFO = P_PINFO;
		
		mLists.add(aInfo);
 	}
}
