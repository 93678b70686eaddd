// Small working replacement of the ksoap2 SOAP client members that NetCtrl calls.
package org.ksoap2.serialization;

/**
 * Lets an envelope send byte[] properties as base64 text.
 */
public class MarshalBase64 {

	public void register(SoapSerializationEnvelope envelope) {
		// Replies stay text; ksoap2 reads them back as byte[].
		envelope.base64 = true;
	}
}
