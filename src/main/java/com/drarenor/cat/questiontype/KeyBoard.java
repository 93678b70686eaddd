/*
 * Object type that only sets the inherited typeName to KeyBoard.
 */
package com.drarenor.cat.questiontype;

public class KeyBoard extends ObjectType {

	public KeyBoard() {
		typeName = "KeyBoard";
	}
}
