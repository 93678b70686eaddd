package com.drarenor.cat.questionview;

import com.drarenor.cat.questiontype.ObjectType;

import java.util.ArrayList;

/**
 * One question as parsed from its XML: code, type, answer, group count and the objects drawn on
 * the page, in document order. Values are the attribute strings, null when missing.
 */
public class Question {

	private String qCode;
	/**
	 * Package-visible, so code in this package may set it without the setter.
	 */
	String qType;
	private String answer;
	private String groupCount;
	private ArrayList<ObjectType> typeList;

	public void setqCode(String qCode) {
		this.qCode = qCode;
	}

	public String getqType() {
		return qType;
	}

	public void setqType(String qType) {
		this.qType = qType;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getGroupCount() {
		return groupCount;
	}

	public void setGroupCount(String groupCount) {
		this.groupCount = groupCount;
	}

	public ArrayList<ObjectType> getTypeList() {
		return typeList;
	}

	/**
	 * The given list itself is stored, so later changes to it show through getTypeList; it is null
	 * until set.
	 */
	public void setTypeList(ArrayList<ObjectType> typeList) {
		this.typeList = typeList;
	}
}
