/*
 * Stand-in for the ksoap2 library's DataSoapSerializationEnvelope.
 */
package org.ksoap2.serialization;

public class DataSoapSerializationEnvelope extends SoapSerializationEnvelope {
	public DataSoapSerializationEnvelope(int version) {
		super(version);
	}
}
