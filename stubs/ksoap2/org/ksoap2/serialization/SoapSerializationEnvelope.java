// Small working replacement of the ksoap2 SOAP client members that NetCtrl calls.
package org.ksoap2.serialization;

import android.util.Base64;

import org.ksoap2.SoapEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import java.io.IOException;

/**
 * Envelope whose body is a SoapObject: one child element per property. The reply is read as the
 * text of the single child of the response element.
 */
public class SoapSerializationEnvelope extends SoapEnvelope {

	/** Children in the body element's namespace when true, in no namespace when false. */
	public boolean dotNet;
	/** No xsi:type on the children when true. */
	public boolean implicitTypes;

	boolean base64;
	private Object response;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The text of the response element's child, a String; null when it has none. */
	public Object getResponse() {
		// A String, where ksoap2 gives a SoapPrimitive for a text reply.
		return response;
	}

	@Override
	protected void writeBody(XmlSerializer xw) throws IOException {
		if (!(bodyOut instanceof SoapObject))
			throw new IOException("bodyOut is not a SoapObject");
		SoapObject so = (SoapObject) bodyOut;
		String childNamespace = dotNet ? so.namespace : "";

		// With dotNet the children inherit the default namespace; otherwise the body element takes
		// a prefix so the children can stay in no namespace.
		xw.setPrefix(dotNet ? "" : "n0", so.namespace);
		xw.startTag(so.namespace, so.name);
		for (int i = 0; i < so.propertyNames.size(); i++) {
			Object value = so.propertyValues.get(i);
			String text;
			String type;
			if (value == null) {
				text = null;
				type = null;
			} else if (value instanceof byte[] && base64) {
				text = Base64.encodeToString((byte[]) value, Base64.NO_WRAP);
				type = "base64Binary";
			} else if (value instanceof String) {
				text = (String) value;
				type = "string";
			} else {
				// Integer, Long and Boolean fail here; ksoap2 writes them as int, long and
				// boolean.
				throw new IOException("Cannot serialize " + value.getClass().getName());
			}

			xw.startTag(childNamespace, so.propertyNames.get(i));
			if (!implicitTypes && type != null)
				xw.attribute(XSI, "type", "d:" + type);
			if (text != null)
				xw.text(text);
			xw.endTag(childNamespace, so.propertyNames.get(i));
		}
		xw.endTag(so.namespace, so.name);
	}

	@Override
	protected void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
		response = null;
		int event;
		while ((event = xp.next()) != XmlPullParser.END_DOCUMENT) {
			if (event == XmlPullParser.START_TAG) {
				response = xp.nextText();
				return;
			}
			// The end of the response element, which had no child.
			if (event == XmlPullParser.END_TAG)
				return;
		}
	}
}
