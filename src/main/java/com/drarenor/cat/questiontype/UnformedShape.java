/*
 * Object type that sets the inherited typeName to UnformedShape and stores one border string.
 */
package com.drarenor.cat.questiontype;

public class UnformedShape extends ObjectType {

	private String border;

	public UnformedShape() {
		typeName = "UnformedShape";
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

}
