// Stand-in for ksoap2's org.ksoap2.SoapFault: a SOAP Fault received in a reply.
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {
    public String faultstring;

    public SoapFault(String faultstring) {
        super(faultstring);
        this.faultstring = faultstring;
    }
}
