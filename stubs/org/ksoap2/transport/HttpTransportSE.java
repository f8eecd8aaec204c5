// Stand-in for ksoap2's org.ksoap2.transport.HttpTransportSE: POSTs a SOAP 1.1 envelope with
// java.net.HttpURLConnection (so http.proxyHost/http.proxyPort apply) and parses the reply with
// android.util.Xml's pull parser.
package org.ksoap2.transport;

import android.util.Xml;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpTransportSE {
    private final String url;
    private final int timeout;

    public HttpTransportSE(String url, int timeout) {
        this.url = url;
        this.timeout = timeout;
    }

    /**
     * Sends envelope.bodyOut and stores the reply's result in the envelope. Throws SoapFault for
     * a Fault in the reply, IOException for any other HTTP status than 200.
     */
    public void call(String soapAction, SoapEnvelope envelope) throws IOException, XmlPullParserException {
        byte[] request = envelope.toXml().getBytes("UTF-8");
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        byte[] reply;
        int status;
        try {
            con.setConnectTimeout(timeout);
            con.setReadTimeout(timeout);
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            // Only Content-Type and SOAPAction headers are sent here, unlike ksoap2's
            // HttpTransportSE, which also sends its own User-Agent and asks for gzip replies that
            // it then unpacks.
            con.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
            OutputStream out = con.getOutputStream();
            out.write(request);
            out.close();
            status = con.getResponseCode();
            reply = readAll(status >= 400 ? con.getErrorStream() : con.getInputStream());
        } finally {
            con.disconnect();
        }
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new ByteArrayInputStream(reply), "UTF-8");
        try {
            envelope.parse(parser);
        } catch (SoapFault fault) {
            throw fault;
        } catch (IOException | XmlPullParserException e) {
            if (status == 200) {
                throw e;
            }
        }
        if (status != 200) {
            throw new IOException("HTTP " + status);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
        }
        return bytes.toByteArray();
    }
}
