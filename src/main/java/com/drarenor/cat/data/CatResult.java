/*
 * A plain record of one test result. Shared evaluation type, step and kind strings come first,
 * then groups under the CP, CC, CL and B headings. P, C and L each have result and average strings
 * and an int point. C and L add _S variants, while P and B add recommendation, guide-book and
 * study-aim strings.
 */
package com.drarenor.cat.data;

public class CatResult {

	public String EVAL_TYPE;
	
	public String RESULT_STEP;
	
	public String PGKIND;
	
	// CP
	public String P_RESULT;
	public String P_SCALE;
	public String P_AVG_RESULT;
	public String P_AVG_SCALE;
	public int P_POINT;
	public String P_RECOMMAND;
	public String P_GUIDE_BOOK;
	public String P_STUDY_AIM;

	// CC
	public String C_RESULT;
	public String C_SEMESTER;
	public String C_AVG_RESULT;
	public String C_AVG_SEMESTER;
	public int C_POINT;

	public String C_SEMESTER_S;
	public String C_AVG_SEMESTER_S;
	
	// CL
	public String L_RESULT;
	public String L_SEMESTER;
	public String L_AVG_RESULT;
	public String L_AVG_SEMESTER;
	public int L_POINT;
	
	public String L_SEMESTER_S;
	public String L_AVG_SEMESTER_S;
	
	// B
	public String B_RESULT_STEP;
	public String B_AVG_SEMESTER;
	public String B_SEMESTER;
	public String B_RECOMMAND;
	public String B_GUIDE_BOOK;
	public String B_STUDY_AIM;
}
