/*
 * Object type that only sets the inherited typeName to Img.
 */
package com.drarenor.cat.questiontype;

public class Img extends ObjectType {
	public Img() {
		typeName = "Img";
	}
}
