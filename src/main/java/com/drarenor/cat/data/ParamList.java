/*
 * Builds an ordered list of key/value parameters, each tagged with a type constant. The
 * constructors start the list empty or with one entry, and addParamData appends. The static
 * newParamData factories build entries without adding them anywhere. Duplicate keys are all kept.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class ParamList {
	
	/**
	 * Type tags for ParamData.type; value stays a String whichever tag is set.
	 */
	public final static int PARAM_TYPE_STRING = 0;
	public final static int PARAM_TYPE_BYTEARRAY = 1;
	public static class ParamData {
		public int type;
		public String key;
		public String value;
		
		public ParamData(int type, String key, String value) {
			this.type = type;
			this.key = key;
			this.value = value;
		}
		
		/**
		 * Defaults the type to PARAM_TYPE_STRING.
		 */
		public ParamData(String key, String value) {
			this.type = PARAM_TYPE_STRING;
			this.key = key;
			this.value = value;
		}
	}
	
	public ArrayList<ParamData> mParamList;
	
	public ParamList() {
		mParamList = new ArrayList<ParamData>();
	}
	
	public ParamList(int type, String key, String value) {
		mParamList = new ArrayList<ParamData>();
		
		mParamList.add(new ParamData(type, key, value));
	}
	
	public ParamList(String key, String value) {
		mParamList = new ArrayList<ParamData>();
		
		mParamList.add(new ParamData(key, value));
	}
	
	public static ParamData newParamData(String key, String value) {
		return new ParamData(key, value);
	}
	public static ParamData newParamData(int type, String key, String value) {
		return new ParamData(type, key, value);
	}
	
	public void addParamData(String key, String value) {
		mParamList.add(new ParamData(key, value));
	}
	public void addParamData(int type, String key, String value) {
		mParamList.add(new ParamData(type, key, value));
	}
	/**
	 * Appends the given object itself, so later changes to it show in the list.
	 */
	public void addParamData(ParamData data) {
		mParamList.add(data);
	}
}
