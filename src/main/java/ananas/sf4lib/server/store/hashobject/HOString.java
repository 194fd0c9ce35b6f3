/*
 * Access to a stored object whose fixed part is a string, plus the newest record of its changing
 * part.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;

public interface HOString {

    public String getStringValue() throws IOException;

    public JSONObject getMutableJSON();

    public HashID getMutableId();

    public void updateMutable(JSONObject json) throws IOException;
}
