/*
 * Object type that sets the inherited typeName to HtmlText and keeps one border string.
 */
package com.drarenor.cat.questiontype;

public class HtmlText extends ObjectType {

	private String border;

	public HtmlText() {
		typeName = "HtmlText";
	}

	public String getBorder() {
		return border;
	}

	public void setBorder(String border) {
		this.border = border;
	}

}
