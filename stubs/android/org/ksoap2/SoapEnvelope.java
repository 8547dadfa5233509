/*
 * Stand-in for the ksoap2 library's SoapEnvelope (no registry serves ksoap2): the SOAP 1.1
 * envelope, written from the project's callers. It holds the header elements to send, the body to
 * send and the body that came back, and writes and reads the envelope with kxml2.
 */
package org.ksoap2;

import java.io.IOException;

import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

public abstract class SoapEnvelope {

	public static final int VER10 = 100;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public final int version;
	public Element[] headerOut;
	public Object bodyOut;
	public Object bodyIn;

	/**
	 * The version is only stored, and every envelope uses the SOAP 1.1 namespace. ksoap2 instead
	 * uses the SOAP 1.2 one for VER12.
	 */
	protected SoapEnvelope(int version) {
		this.version = version;
	}

	/** Writes Envelope, Header (the headerOut elements) and Body. */
	public void write(XmlSerializer writer) throws IOException {
		writer.setPrefix("soapenv", ENV);
		writer.startTag(ENV, "Envelope");
		writer.startTag(ENV, "Header");
		if (headerOut != null) {
			for (Element element : headerOut) {
				element.write(writer);
			}
		}
		writer.endTag(ENV, "Header");
		writer.startTag(ENV, "Body");
		writeBody(writer);
		writer.endTag(ENV, "Body");
		writer.endTag(ENV, "Envelope");
	}

	protected abstract void writeBody(XmlSerializer writer) throws IOException;

	/** Reads an answer envelope, leaving its body in bodyIn. */
	public void parse(XmlPullParser parser) throws IOException, XmlPullParserException {
		parser.nextTag();
		parser.require(XmlPullParser.START_TAG, ENV, "Envelope");
		parser.nextTag();
		if (parser.getName().equals("Header")) {
			skip(parser);
			parser.nextTag();
		}
		parser.require(XmlPullParser.START_TAG, ENV, "Body");
		parser.nextTag();
		if (parser.getEventType() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("Fault")) {
				SoapFault fault = new SoapFault();
				fault.parse(parser);
				bodyIn = fault;
			} else {
				bodyIn = parseBody(parser);
			}
		}
	}

	protected abstract Object parseBody(XmlPullParser parser) throws IOException, XmlPullParserException;

	protected static void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
		int depth = 1;
		while (depth > 0) {
			int event = parser.next();
			if (event == XmlPullParser.START_TAG) {
				depth++;
			} else if (event == XmlPullParser.END_TAG) {
				depth--;
			}
		}
	}
}
