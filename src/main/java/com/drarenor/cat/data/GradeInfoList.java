/*
 * Lists grade entries in insertion order. addInfo copies a code, a name and a level string into a
 * new GradeInfo and appends it to the public mLists.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class GradeInfoList {
	
	public static class GradeInfo {
		public String CommonCD;
		public String CommonNM;
		public String BeflLevel;
	}

	public ArrayList<GradeInfo> mLists;
	
	public GradeInfoList() {
		mLists = new ArrayList<GradeInfoList.GradeInfo>();
	}
	
	public void addInfo(String CommonCD, String CommonNM, String BeflLevel) {
		GradeInfo gInfo = new GradeInfo();
		
		gInfo.CommonCD = CommonCD;
		gInfo.CommonNM = CommonNM;
		gInfo.BeflLevel = BeflLevel;
		
		mLists.add(gInfo);
 	}
}
