/*
 * Carries two time values plus, for the P, C and L prefixes, a scale, a question count and an
 * added-question count, each starting at zero.
 */
package com.drarenor.cat.data;

public class CatQuestionInfo {

	public int pTime;
	public int pclTime;
	
	public int iPSCALE = 0;
	public int iCSCALE = 0;
	public int iLSCALE = 0;
	
	public int iPExamCNT = 0;
	public int iCExamCNT = 0;
	public int iLExamCNT = 0;
	
	public int iPAddExamCNT = 0;
	public int iCAddExamCNT = 0;
	public int iLAddExamCNT = 0;
}
