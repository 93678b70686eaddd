/*
 * Collects address rows in a public list: addData wraps a zip, two address lines and an extra
 * field into a new AddressInfo and appends it, keeping call order and duplicates.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class AddressInfoList {
	
	public static class AddressInfo {
		public String zip;
		public String address1;
		public String address2;
		public String etc;
	}

	public ArrayList<AddressInfo> mLists;
	
	public AddressInfoList() {
		mLists = new ArrayList<AddressInfoList.AddressInfo>();
	}
	
	public void addData(String zip, String address1, String address2, String etc) {
		AddressInfo aInfo = new AddressInfo();
		
		aInfo.zip = zip;
		aInfo.address1 = address1;
		aInfo.address2 = address2;
		aInfo.etc = etc;
		
		mLists.add(aInfo);
 	}
}
