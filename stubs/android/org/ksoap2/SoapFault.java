/*
 * Stand-in for the ksoap2 library's SoapFault (no registry serves ksoap2): a SOAP Fault that came
 * back in an answer, thrown to the caller by SoapSerializationEnvelope.getResponse().
 */
package org.ksoap2;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class SoapFault extends IOException {

	public String faultcode;
	public String faultstring;

	/** Reads the Fault element the parser stands on, up to its end tag. */
	void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Keeps no faultactor or detail, unlike ksoap2's SoapFault.
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			String text = parser.nextText();
			if (name.equals("faultcode")) {
				faultcode = text;
			} else if (name.equals("faultstring")) {
				faultstring = text;
			}
		}
	}

	@Override
	public String getMessage() {
		return faultstring;
	}

	@Override
	public String toString() {
		return "SoapFault - faultcode: '" + faultcode + "' faultstring: '" + faultstring + "'";
	}
}
