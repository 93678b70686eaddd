/*
 * Holds student records in a public list built by two add methods, each filling a different subset
 * of StudentInfo fields. Fields that a method skips stay null, and parentType stays 0.
 */
package com.drarenor.cat.data;

import java.io.Serializable;
import java.util.ArrayList;

public class StudentInfoList {
	
	/**
	 * Serializable with a fixed version id, so single records can go where Serializable is
	 * required; the outer list class is not.
	 */
	public static class StudentInfo implements Serializable{
		private static final long serialVersionUID = 1L;
		public String SCODE;
		public String Name;
		public String sex;
		public String School;
		public String school_year;
		public String school_year_name;
		public String address1;
		public String address2;
		public String SGrade;
		public String SMemo;
		public String phone;
		public String sCatCnt;
		public String sStudyCnt;
		public String mobile;
		public String regDate;// 등록일
		public String offlinecud;
		public int parentType;
		public String parentsEmail;
		public String parentsName;
		public String email;// 학생 이메일
		public String memo;// 메모
	}

	public ArrayList<StudentInfo> mLists;
	
	public StudentInfoList() {
		mLists = new ArrayList<StudentInfoList.StudentInfo>();
	}
	
	/**
	 * Fills the code, name, school, both year fields, both address lines, phone, the two counts,
	 * memo and grade. sex, mobile, regDate and offlinecud stay null.
	 */
	public void addStudentInfo(String SCOD, String Name, String school, 
			String school_year, String school_year_name,
			String address1, String address2, String phone, 
			String sCatCnt, String sStudyCnt, String SMemo, String SGrade) {
		StudentInfo sInfo = new StudentInfo();
		
		sInfo.SCODE = SCOD;
		sInfo.Name = Name;
		sInfo.School = school;
		sInfo.school_year = school_year;
		sInfo.school_year_name = school_year_name;
		sInfo.address2 = address2;
		sInfo.phone = phone;
		sInfo.sCatCnt = sCatCnt;
		sInfo.sStudyCnt = sStudyCnt;
		sInfo.address1 = address1;
		sInfo.SMemo = SMemo;
		sInfo.SGrade = SGrade;
		
		mLists.add(sInfo);
 	}
	/**
	 * Takes no address1, SMemo or SGrade, leaving them null, but adds sex, mobile, regDate and
	 * offlinecud. Neither method sets the parent, email or memo fields.
	 */
	public void addStudentInfoEx(String SCOD, String Name, String school, 
			String school_year, String school_year_name,
			String address2, String phone, String sCatCnt, String sStudyCnt,
			String sex, String mobile, String regDate, String offlinecud
			) {
		StudentInfo sInfo = new StudentInfo();
		
		sInfo.SCODE = SCOD;
		sInfo.Name = Name;
		sInfo.School = school;
		sInfo.school_year = school_year;
		sInfo.school_year_name = school_year_name;
		sInfo.address2 = address2;
		sInfo.phone = phone;
		sInfo.sCatCnt = sCatCnt;
		sInfo.sStudyCnt = sStudyCnt;
		sInfo.sex = sex;
		sInfo.mobile = mobile;
		sInfo.regDate = regDate;
		sInfo.offlinecud = offlinecud;
		
		mLists.add(sInfo);
 	}
}
