// Stand-in for the maker's fork of org.json, which no registry serves: a thin class that hands on
// to org.json:json.
package org.json.fbfork;

public class XML {
    public static String toString(Object object) {
        return org.json.XML.toString(object);
    }

    public static org.json.JSONObject toJSONObject(String xml) {
        return org.json.XML.toJSONObject(xml);
    }
}
