// Stand-in for the maker's fork of org.json, which no registry serves: a thin class that hands on
// to org.json:json.
package org.json.fbfork;

public class JSONObject extends org.json.JSONObject {
    public JSONObject(String source) {
        super(source);
    }
}
