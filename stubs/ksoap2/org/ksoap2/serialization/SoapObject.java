// Small working replacement of the ksoap2 SOAP client members that NetCtrl calls.
package org.ksoap2.serialization;

import java.util.ArrayList;

/**
 * The body element of a request: a name in a namespace and its properties, one child element
 * each, in the order added.
 */
public class SoapObject {

	final String namespace;
	final String name;
	final ArrayList<String> propertyNames = new ArrayList<String>();
	final ArrayList<Object> propertyValues = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	/** value: a String (sent as text), a byte[] (base64, needs MarshalBase64) or null (empty). */
	public void addProperty(String name, Object value) {
		// Returns void, where ksoap2 returns this SoapObject.
		propertyNames.add(name);
		propertyValues.add(value);
	}
}
