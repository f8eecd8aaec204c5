/*
 * Sends SOAP 1.1 calls to the service whose URL and namespace the constructor reads from string
 * resources. getWebServiceMessage builds a request for the named method, adds each key at index i
 * with the value at the same index, posts it with a 15-second timeout, and returns the response's
 * text. Any failure is printed and yields null. The call blocks until the reply arrives.
 */
package com.zallazo.wuqi.mlbx.util;

import android.content.Context;

import com.zallazo.wuqi.mlbx.R;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class WebServiceConMethod {
	private Context context = null;
	private String WebServiceURL = null;
	private String WebServiceNameSpace = null;
	public WebServiceConMethod(Context context) {
		this.context = context;
		//服务器地址及命名空间
		this.WebServiceURL = this.context.getResources().getString(R.string.WebServiceURL);
		this.WebServiceNameSpace = this.context.getResources().getString(R.string.WebServiceNameSpace);
	}
	
	public String getWebServiceMessage(String webServiceMethod, String[] arrKey, String[] arrValue) {
		//针对每个方法有不同的soapAction
		String soapAction = this.WebServiceNameSpace + webServiceMethod;
        SoapObject request = new SoapObject(this.WebServiceNameSpace, webServiceMethod);
        if (arrKey != null) {
        	// arrValue must be at least as long as arrKey, or indexing past its end throws before
        	// any request is sent.
        	for(int i = 0; i < arrKey.length; i++){
            	request.addProperty(arrKey[i], arrValue[i]);
            }
		}
        SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        soapEnvelope.bodyOut = request;
        // dotNet set to true makes ksoap2 encode the request in the form that .NET web services
        // expect.
        soapEnvelope.dotNet = true;
        String xmlData = null;
        try {
        	// The timeout is 15000 ms; a slower reply throws and the method returns null.
        	HttpTransportSE httptranSE = new HttpTransportSE(this.WebServiceURL, 15000);
        	httptranSE.call(soapAction, soapEnvelope);
        	if (soapEnvelope.getResponse() != null) {
        		xmlData = soapEnvelope.getResponse().toString();
			}
        } catch(Exception e){
        	e.printStackTrace();
        }
        return xmlData;
	}
}
