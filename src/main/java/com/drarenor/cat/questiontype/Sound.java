/*
 * Object type that only sets the inherited typeName to Sound.
 */
package com.drarenor.cat.questiontype;

public class Sound extends ObjectType {

	public Sound() {
		typeName = "Sound";
	}
}
