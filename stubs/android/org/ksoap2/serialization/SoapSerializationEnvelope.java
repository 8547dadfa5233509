/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope (no registry serves ksoap2): writes
 * the body's SoapObject as the method element in its namespace with its properties in order, and
 * reads the answer's response element back into a SoapObject whose values are text, or nested
 * SoapObjects for complex values ("anyType" when they have no name of their own).
 */
package org.ksoap2.serialization;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope extends SoapEnvelope {

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	/** The answer's first value; null when nothing came back. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).getPropertyCount() == 0) {
			return null;
		}
		return ((SoapObject) bodyIn).getProperty(0);
	}

	@Override
	protected void writeBody(XmlSerializer writer) throws IOException {
		SoapObject method = (SoapObject) bodyOut;
		writer.setPrefix("n0", method.getNamespace());
		writer.startTag(method.getNamespace(), method.getName());
		for (int i = 0; i < method.getPropertyCount(); i++) {
			writer.startTag("", method.getPropertyName(i));
			Object value = method.getProperty(i);
			if (value != null) {
				writer.text(value.toString());
			}
			writer.endTag("", method.getPropertyName(i));
		}
		writer.endTag(method.getNamespace(), method.getName());
	}

	@Override
	protected Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
		SoapObject result = new SoapObject(parser.getNamespace(), parser.getName());
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String name = parser.getName();
			result.addProperty(name, readValue(parser));
		}
		return result;
	}

	/** Text for a simple value; a SoapObject for a complex or empty one. */
	private Object readValue(XmlPullParser parser) throws IOException, XmlPullParserException {
		StringBuilder text = new StringBuilder();
		SoapObject complex = null;
		int event;
		while ((event = parser.next()) != XmlPullParser.END_TAG) {
			if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT || event == XmlPullParser.ENTITY_REF) {
				text.append(parser.getText());
			} else if (event == XmlPullParser.START_TAG) {
				if (complex == null) {
					complex = new SoapObject(parser.getNamespace(), "anyType");
				}
				complex.addProperty(parser.getName(), readValue(parser));
			}
		}
		// Simple values come back here as String, where ksoap2 gives a SoapPrimitive. Both print
		// their text with toString.
		if (complex == null && text.length() > 0) {
			return text.toString();
		}
		return complex == null ? new SoapObject("", "anyType") : complex;
	}
}
