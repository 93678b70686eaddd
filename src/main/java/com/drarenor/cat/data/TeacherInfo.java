/*
 * Three public strings, TCODE, ACODE and TNAME, each null until set.
 */
package com.drarenor.cat.data;

public class TeacherInfo {

	public String TCODE = null;
	public String ACODE = null;
	
	public String TNAME = null;
}
