/*
 * Object type that sets the inherited typeName to InputBox and holds a border string.
 */
package com.drarenor.cat.questiontype;

public class InputBox extends ObjectType {

	private String border;

	public InputBox() {
		typeName = "InputBox";
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}
}
