/*
 * Object type that sets the inherited typeName to DropBox and stores a border string.
 */
package com.drarenor.cat.questiontype;

public class DropBox extends ObjectType {

	private String border;

	public DropBox() {
		typeName = "DropBox";
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

}
