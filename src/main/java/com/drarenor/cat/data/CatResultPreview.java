/*
 * A plain holder for a program name and a product's name, info and features strings.
 */
package com.drarenor.cat.data;

public class CatResultPreview {

	public String PROGRAMNM;
	
	public String PRODUCT_NAME;
	public String PRODUCT_INFO;
	public String FEATURES;
}
