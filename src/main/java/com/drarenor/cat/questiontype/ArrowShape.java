/*
 * Object type that sets the inherited typeName to ArrowShape and holds one arrow colour string.
 */
package com.drarenor.cat.questiontype;

public class ArrowShape extends ObjectType {

	private String arrowColor;

	public ArrowShape() {
		typeName = "ArrowShape";
	}

	public String getArrowColor() {
		return arrowColor;
	}

	public void setArrowColor(String arrowColor) {
		this.arrowColor = arrowColor;
	}
}
