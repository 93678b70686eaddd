/*
 * A table-shaped result: optional column names in mColunms, rows as string arrays in mRows, and a
 * status that starts at WasRawData.DATA.
 */
package com.drarenor.cat.data;

import java.util.ArrayList;

public class RetData {
	
	public String mErr;
	public String[] mColunms;
	
	public ArrayList<String[]> mRows;
	
	public RetData() {
		mErr = WasRawData.DATA;
		
		mColunms = null;
		
		mRows = new ArrayList<String[]>();
	}
	
	public void addRow(String[] r) {
		mRows.add(r);
	}
	
	public String getColunmName(int idx) {
		String data = null;
	
		if(mColunms != null) {
			data = mColunms[idx];
		}
		
		return data;
	}
	
	/**
	 * Matches names ignoring case and returns the first hit. It returns -1 when there are no
	 * columns or no match.
	 */
	public int getColunmIdx(String name) {
		
		if(mColunms != null) {
			for(int i=0; i<mColunms.length; i++) {
				if(mColunms[i].toUpperCase().equalsIgnoreCase(name.toUpperCase()) == true) {
					return i;
				}
			}
		}
		
		return -1;
	}
	
	/**
	 * Returns null without reading rows when mColunms is null. Otherwise the name must exist,
	 * because -1 used as an array index throws.
	 */
	public String getRowData(String col_name, int row_idx) {
		String data = null;
		String[] row;
		if(mColunms != null) {
			row = mRows.get(row_idx);
			data = row[getColunmIdx(col_name)];
		}
		return data;
	}
	
	public String getRowData(int col_idx, int row_idx) {
		String data = null;
		
		String[] row = mRows.get(row_idx);
		if(row != null) {
			data = row[col_idx];
		}
		
		return data;
	}
	
	public String[] getRow(int idx) {
		return mRows.get(idx);
	}
}
