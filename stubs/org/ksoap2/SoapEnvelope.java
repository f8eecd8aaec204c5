// Stand-in for ksoap2's org.ksoap2.SoapEnvelope, written from this app's callers: a SOAP 1.1
// envelope that writes the request for bodyOut and keeps the result of the reply.
package org.ksoap2;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapEnvelope {
    public static final int VER11 = 110;
    static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    /** The request, a SoapObject naming the method and its parameters. */
    public Object bodyOut;
    /** Write the method element in the form .NET ASMX services expect. */
    public boolean dotNet;
    private Object response;

    /**
     * The version is ignored: this stub always writes SOAP 1.1, while ksoap2 takes the envelope
     * namespaces from it.
     */
    public SoapEnvelope(int version) {
    }

    /** The result of the last call: a SoapPrimitive, or null when the reply carried none. */
    public Object getResponse() throws SoapFault {
        return response;
    }

    /** The SOAP 1.1 request document for bodyOut. */
    public String toXml() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:xsi=\"" + XSI + "\""
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        ((SoapObject) bodyOut).write(xml, dotNet);
        return xml.append("</soap:Body></soap:Envelope>").toString();
    }

    /**
     * Reads a SOAP 1.1 reply from a namespace-aware parser: keeps the text of the first child of
     * the Body's first element, or throws SoapFault when the Body holds a Fault.
     */
    public void parse(XmlPullParser p) throws IOException, XmlPullParserException {
        response = null;
        if (!toStart(p, "Body")) {
            throw new XmlPullParserException("no SOAP Body", p, null);
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        if ("Fault".equals(p.getName())) {
            throw new SoapFault(toStart(p, "faultstring") ? p.nextText() : null);
        }
        if (p.nextTag() != XmlPullParser.START_TAG) {
            return;
        }
        boolean nil = "true".equals(p.getAttributeValue(XSI, "nil"));
        String text = p.nextText();
        if (!nil && text.length() > 0) {
            response = new SoapPrimitive(text);
        }
    }

    private static boolean toStart(XmlPullParser p, String name) throws IOException, XmlPullParserException {
        for (int ev = p.next(); ev != XmlPullParser.END_DOCUMENT; ev = p.next()) {
            if (ev == XmlPullParser.START_TAG && name.equals(p.getName())) {
                return true;
            }
        }
        return false;
    }
}
