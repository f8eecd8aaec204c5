/*
 * Retrofit converter for every type except NoBodyEntity. It parses the reply as XML, takes the
 * text of the root element and decodes that text as JSON into the requested type, using one shared
 * Gson instance. Returning null for NoBodyEntity leaves that type to another factory, such as
 * NobodyConverterFactory.
 */
package com.zallazo.wuqi.mlbx.http.bean;

import android.util.Xml;

import com.google.gson.Gson;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * ASMX的GET接口返回 <string xmlns="http://tempuri.org/">JSON</string>：取出文本再用Gson解析
 */
public class SOAPDataConverterFactory extends Converter.Factory {

    private final Gson gson = new Gson();

    public static SOAPDataConverterFactory create() {
        return new SOAPDataConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        if (type == NoBodyEntity.class) {
            return null;
        }
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(value.charStream());
                    // nextTag moves to the first start tag, the root element. nextText then
                    // returns its text content, and it throws if the root holds child elements.
                    parser.nextTag();
                    return gson.fromJson(parser.nextText(), type);
                } catch (XmlPullParserException e) {
                    // Parser errors are wrapped in IOException, the checked exception convert is
                    // allowed to throw, so the call fails instead of crashing; the body is still
                    // closed in finally.
                    throw new IOException(e);
                } finally {
                    value.close();
                }
            }
        };
    }
}
