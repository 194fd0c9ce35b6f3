/*
 * Reads a stored object's whole content as a UTF-8 string, with mutable record handling inherited
 * from AbstractHOStatic; newInstance is the only way to build one.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.repo.ZippedObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AbstractHOString extends AbstractHOStatic implements HOString {

    private AbstractHOString(ZippedObject object) {
        super(object);
    }

    @Override
    public String getStringValue() throws IOException {
        try (InputStream in = this.openPlainInputStream()) {
            // All content is read into memory before decoding, and the stream is closed either
            // way.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static HOString newInstance(ZippedObject object) {
        return new AbstractHOString(object);
    }
}
