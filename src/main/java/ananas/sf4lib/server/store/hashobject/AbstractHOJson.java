/*
 * Reads a stored object's content as one JSON object, with mutable record handling inherited from
 * AbstractHOStatic; create is the only way to build one, as the constructor is private.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.io.InputStream;

public class AbstractHOJson extends AbstractHOStatic implements HOJson {

    private AbstractHOJson(ZippedObject object) {
        super(object);
    }

    @Override
    public JSONObject getStaticJSONObject() throws IOException {
        // The stream is already past the header, and it is closed even when parsing fails.
        try (InputStream in = this.openPlainInputStream()) {
            return Util.loadJSON(in);
        }
    }

    public static HOJson create(ZippedObject object) {
        return new AbstractHOJson(object);
    }
}
