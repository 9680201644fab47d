/*
 * Stand-in for the ksoap2 library's HttpTransportSE: SOAP 1.1 over HTTP. call POSTs the envelope's
 * request with its SOAPAction and puts the reply's body element into bodyIn; a SOAP fault or an
 * unreadable reply throws.
 */
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		connection.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
		try {
			OutputStream out = connection.getOutputStream();
			out.write(writeRequest(envelope).getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			if (in == null) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			try {
				envelope.bodyIn = readReply(in);
			} finally {
				in.close();
			}
		} finally {
			connection.disconnect();
		}
	}

	private static String writeRequest(SoapEnvelope envelope) {
		SoapObject request = (SoapObject) envelope.bodyOut;
		boolean dotNet = envelope instanceof SoapSerializationEnvelope && ((SoapSerializationEnvelope) envelope).dotNet;
		String operation = dotNet ? request.getName() : "n0:" + request.getName();
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><v:Envelope xmlns:v=\"")
				.append(SoapEnvelope.ENV).append("\"><v:Body><").append(operation)
				.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(request.getNamespace())).append("\">");
		for (int i = 0; i < request.getPropertyCount(); i++) {
			Object value = request.getProperty(i);
			xml.append('<').append(request.getPropertyName(i)).append('>')
					.append(value == null ? "" : escape(value.toString()))
					.append("</").append(request.getPropertyName(i)).append('>');
		}
		return xml.append("</").append(operation).append("></v:Body></v:Envelope>").toString();
	}

	private static SoapObject readReply(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser parser = factory.newPullParser();
		parser.setInput(in, null);
		while (parser.next() != XmlPullParser.END_DOCUMENT) {
			if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equals("Body")
					&& SoapEnvelope.ENV.equals(parser.getNamespace())) {
				parser.nextTag();
				if (parser.getName().equals("Fault") && SoapEnvelope.ENV.equals(parser.getNamespace())) {
					// ksoap2 throws a SoapFault here, which is an IOException holding the fault
					// code and fault string. This stub throws a plain IOException with only the
					// fault string in its message.
					throw new IOException("SOAP fault: " + readFault(parser));
				}
				SoapObject reply = new SoapObject(parser.getNamespace(), parser.getName());
				while (parser.nextTag() == XmlPullParser.START_TAG) {
					String name = parser.getName();
					// Each child is kept as its text, so nested elements make nextText throw.
					// ksoap2 builds nested SoapObject and SoapPrimitive values, so getResponse
					// gives a SoapPrimitive there, not a String.
					reply.addProperty(name, parser.nextText());
				}
				return reply;
			}
		}
		throw new XmlPullParserException("no SOAP body in the reply");
	}

	private static String readFault(XmlPullParser parser) throws IOException, XmlPullParserException {
		String faultString = "";
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String text = parser.nextText();
			if (parser.getName().equals("faultstring")) {
				faultString = text;
			}
		}
		return faultString;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
}
