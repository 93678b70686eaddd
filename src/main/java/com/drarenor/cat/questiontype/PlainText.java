/*
 * Object type that sets the inherited typeName to PlainText and keeps a border string.
 */
package com.drarenor.cat.questiontype;

public class PlainText extends ObjectType {

	private String border;

	public PlainText() {
		typeName = "PlainText";
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

}
