// Stand-in for ksoap2's org.ksoap2.serialization.SoapObject: a method call with its parameters,
// kept in the order they were added.
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
    private final String namespace;
    private final String name;
    private final List<String> names = new ArrayList<String>();
    private final List<Object> values = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        names.add(name);
        values.add(value);
        return this;
    }

    /**
     * Appends the method element. With dotNet it carries xmlns="namespace" and its children sit in
     * that namespace; otherwise it is prefixed and its children are unqualified. A null value is
     * written as xsi:nil="true" (the envelope declares the xsi prefix).
     */
    public void write(StringBuilder xml, boolean dotNet) {
        String tag = dotNet ? name : "n0:" + name;
        xml.append('<').append(tag).append(dotNet ? " xmlns=\"" : " xmlns:n0=\"")
                .append(escape(namespace)).append("\">");
        for (int i = 0; i < names.size(); i++) {
            String key = names.get(i);
            Object value = values.get(i);
            if (value == null) {
                xml.append('<').append(key).append(" xsi:nil=\"true\" />");
            } else {
                xml.append('<').append(key).append('>').append(escape(value.toString()))
                        .append("</").append(key).append('>');
            }
        }
        xml.append("</").append(tag).append('>');
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
