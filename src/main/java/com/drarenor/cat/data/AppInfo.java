/*
 * A bare holder of three public strings, each null until assigned.
 */
package com.drarenor.cat.data;

public class AppInfo {

	public String APPVER;
	public String APPURL;
	public String REG_DT;

}
