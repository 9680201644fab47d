/*
 * Stand-in for the ksoap2 library (org.ksoap2), which no package registry here serves: only the
 * members that MWMS calls. bodyOut holds the request, bodyIn the parsed reply.
 */
package org.ksoap2;

public class SoapEnvelope {
	public static final int VER11 = 110;
	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	public Object bodyIn;
	public Object bodyOut;
	public int version;

	public SoapEnvelope(int version) {
		this.version = version;
	}
}
