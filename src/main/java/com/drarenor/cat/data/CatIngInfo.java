/*
 * Mutable state for one test run. It holds identifying code strings, a level and a scale. Between
 * the CAT markers come three parallel sets of fields prefixed P, C and L: scale, question count,
 * added-question count, correct and incorrect tallies, an added-exam flag, a result and a level.
 */
package com.drarenor.cat.data;

public class CatIngInfo {

	public String TCODE = null;
	public String FCODE = null;
	public String ACODE = null;
	public String TNAME = null;
	public String ECODE = null;
	public String UnifiSID = null;
	
	public int iLevel;
	public int iScale;
	public String sBEFLProgram = null;
	
	public String sStuGrade = null; //학생학년
	public String sBeflLevel = null; //학생레벨
	
	// CAT START
	public int iPSCALE = 0;
	public int iCSCALE = 0;
	public int iLSCALE = 0;
	
	public int iPExamCNT = 0;
	public int iCExamCNT = 0;
	public int iLExamCNT = 0;
	
	public int iPAddExamCNT = 0;
	public int iCAddExamCNT = 0;
	public int iLAddExamCNT = 0;
	
	public int iSPCNT = 0;
	public int iSCCNT = 0;
	public int iSLCNT = 0;
	
	/**
	 * Starts as "NEXT", and sEvalType starts as "3"; the other strings start null and the counters
	 * start at 0.
	 */
	public String sExamInfo = "NEXT";
	
	public int iSPCorrectCNT = 0;
	public int iSCCorrectCNT = 0;
	public int iSLCorrectCNT = 0;

	public int iSPInCorrectCNT = 0;
	public int iSCInCorrectCNT = 0;
	public int iSLInCorrectCNT = 0;
	
	public boolean bSPAddExam = false;
	public boolean bSCAddExam = false;
	public boolean bSLAddExam = false;
	
	public int iTScale = 0;
	public int iFScale = 0;
	
	public String sTResult = null;
	public String sFResult = null;
	
	public String sEvalType = "3";
	
	public String sPResult = null;
	public String sCResult = null;
	public String sLResult = null;
	
	public String sSPLevel = null;
	public String sSCLevel = null;
	public String sSLLevel = null;
	// CAT END
}
