/*
 * Object type that only sets the inherited typeName to OX.
 */
package com.drarenor.cat.questiontype;

public class OX extends ObjectType {

	public OX() {
		typeName = "OX";
	}

}
