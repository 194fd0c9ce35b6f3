/*
 * Two UTF-8 helpers for hash-object storage: text to bytes, and a stream's whole content parsed as
 * a JSON object.
 */
package ananas.sf4lib.server.store.hashobject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class Util {

    public static byte[] stringToByteArray(String str) {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static JSONObject loadJSON(InputStream in) throws IOException {
        // Reads to the end but leaves closing the stream to the caller, as AbstractHOJson does
        // with try-with-resources.
        return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
    }
}
