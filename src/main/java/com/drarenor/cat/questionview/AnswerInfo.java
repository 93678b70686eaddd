/*
 * Carries an all-correct flag plus answer strings and correctness flags, keeping the given arrays
 * by reference.
 */
package com.drarenor.cat.questionview;

public class AnswerInfo
{
	boolean isAllCorrect;
	
	String[] answer;
	
	boolean[] isCorrect;
	
	public AnswerInfo(boolean isAllCorrect,String[] answer,boolean[] isCorrect)
	{
		this.isAllCorrect = isAllCorrect;
		this.answer = answer;
		this.isCorrect = isCorrect;
	}
}
