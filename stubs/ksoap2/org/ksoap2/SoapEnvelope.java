// Small working replacement of the ksoap2 SOAP client members that NetCtrl calls.
package org.ksoap2;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SOAP 1.1 envelope: writes Envelope/Header/Body around the body element and reads the reply
 * body back. What goes inside the body is left to the subclass.
 */
public class SoapEnvelope {

	public static final int VER11 = 110;

	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	private static final String XSD = "http://www.w3.org/2001/XMLSchema";
	protected static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

	/** Set as soap:encodingStyle on the Envelope when not null. */
	public String encodingStyle;
	/** The body element to send. */
	public Object bodyOut;

	/**
	 * Ignores version; ksoap2 picks the namespaces by it.
	 */
	public SoapEnvelope(int version) {
	}

	/** The request as UTF-8 bytes. */
	public byte[] write() throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XmlSerializer xw = XmlPullParserFactory.newInstance().newSerializer();
			xw.setOutput(out, "UTF-8");
			xw.startDocument("UTF-8", null);
			xw.setPrefix("i", XSI);
			xw.setPrefix("d", XSD);
			xw.setPrefix("v", ENV);
			xw.startTag(ENV, "Envelope");
			if (encodingStyle != null)
				xw.attribute(ENV, "encodingStyle", encodingStyle);
			xw.startTag(ENV, "Header").endTag(ENV, "Header");
			xw.startTag(ENV, "Body");
			writeBody(xw);
			xw.endTag(ENV, "Body");
			xw.endTag(ENV, "Envelope");
			xw.endDocument();
			return out.toByteArray();
		} catch (XmlPullParserException e) {
			throw new IOException(e.toString());
		}
	}

	/** Reads a reply; a SOAP Fault becomes an IOException. */
	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser xp = factory.newPullParser();
		xp.setInput(in, null);

		// Up to the first element inside Body.
		boolean inBody = false;
		while (true) {
			int event = xp.next();
			if (event == XmlPullParser.END_DOCUMENT)
				throw new IOException("SOAP reply without body element");
			if (event != XmlPullParser.START_TAG)
				continue;
			if (inBody)
				break;
			inBody = "Body".equals(xp.getName());
		}

		if ("Fault".equals(xp.getName())) {
			String fault = "";
			while (xp.next() != XmlPullParser.END_DOCUMENT) {
				if (xp.getEventType() == XmlPullParser.START_TAG && "faultstring".equals(xp.getName())) {
					fault = xp.nextText();
					break;
				}
			}
			// Thrown from parse as a plain IOException; ksoap2 keeps a SoapFault as the body and
			// throws it from getResponse.
			throw new IOException("SOAP Fault: " + fault);
		}
		parseBody(xp);
	}

	/** Writes the content of Body. */
	protected void writeBody(XmlSerializer xw) throws IOException {
	}

	/** Reads the body element the parser stands on (a START_TAG). */
	protected void parseBody(XmlPullParser xp) throws IOException, XmlPullParserException {
	}
}
