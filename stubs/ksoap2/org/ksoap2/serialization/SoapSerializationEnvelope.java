/*
 * Stand-in for the ksoap2 library's SoapSerializationEnvelope: dotNet writes the request's
 * parameters in the operation's namespace, and getResponse is the reply's first value.
 */
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public void setOutputSoapObject(Object soapObject) {
		bodyOut = soapObject;
	}

	public Object getResponse() {
		return ((SoapObject) bodyIn).getProperty(0);
	}
}
