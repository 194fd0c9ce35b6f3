package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.ZippedObjectWrapper;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The shared base of AbstractHOJson and AbstractHOString. The id of the newest mutable record is
 * kept in the file "{static object's file}.mutable".
 */
public class AbstractHOStatic extends ZippedObjectWrapper implements HOStatic {

    protected AbstractHOStatic(ZippedObject object) {
        super(object);
    }

    private File __mutable_file() {
        return new File(this.getPath().getPath() + ".mutable");
    }

    @Override
    public HashID getMutableId() {
        final File file = this.__mutable_file();
        if (!file.exists()) {
            return null;
        }
        try {
            return HashID.Factory.create(Files.readString(file.toPath()).trim());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public JSONObject getMutableJSON() {
        final HashID id = this.getMutableId();
        if (id == null) {
            return null;
        }
        return AbstractHOMutable.newInstance(this, this.ownerBank().getObject(id)).getJSONObject();
    }

    /**
     * Writes a new record, chained to the newest one, and makes it the newest.
     */
    public void updateMutable(JSONObject json) throws IOException {
        final HOMutable mutable = AbstractHOMutable.newInstance(this, json);
        if (mutable == null) {
            return;
        }
        Files.writeString(this.__mutable_file().toPath(), mutable.id().toString());
    }
}
