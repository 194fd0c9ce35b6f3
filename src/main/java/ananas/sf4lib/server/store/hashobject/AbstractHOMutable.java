/*
 * Wraps a stored object as a mutable JSON record tied to an owner, kept as a root with a "head"
 * (parent id, owner id, timestamp) and a "body". Reading is lazy: getParentId and getJSONObject
 * both call __load, which parses the stored content once and caches it. The JSON factory builds
 * the envelope, using the owner's current mutable id as the parent, and writes it to the owner's
 * bank. getParent follows that id through the bank, so records form a chain back to one with no
 * parent.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;
import ananas.xgit4.repo.ZippedObjectWrapper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public class AbstractHOMutable extends ZippedObjectWrapper implements HOMutable {

    interface Const {
        String type = "Mutable";
    }

    private final HOStatic _owner;

    /**
     * Holds the caller's "body" object itself, so changes made through getJSONObject are not
     * written back to the stored bytes.
     */
    private JSONObject _json_body;
    /**
     * Non-null only after a successful parse, which makes it the marker that __load has already
     * run.
     */
    private JSONObject _json_root;
    private HashID _parent_id;

    private AbstractHOMutable(ZippedObject object, HOStatic owner) {
        super(object);
        this._owner = owner;
    }

    @Override
    public HOStatic getOwner() {
        return _owner;
    }

    @Override
    public HOMutable getParent() {
        // Returns null for a missing parent id, which ends the chain.
        HashID id = this.getParentId();
        if (id == null) {
            return null;
        }
        ObjectBank bank = this.ownerBank();
        ZippedObject obj = bank.getObject(id);
        return newInstance(this._owner, obj);
    }

    @Override
    public HashID getOwnerId() {
        return this._owner.id();
    }

    @Override
    public HashID getParentId() {
        this.__load();
        return this._parent_id;
    }

    @Override
    public JSONObject getJSONObject() {
        this.__load();
        return this._json_body;
    }

    /**
     * Leaves all fields null when the object does not exist or reading fails, so getters return
     * null and the next call tries to parse again. An owner id that differs from the head's throws
     * before anything is cached.
     */
    private synchronized void __load() {
        if (this._json_root != null) {
            return;
        }
        if (!this.exists()) {
            return;
        }
        try (InputStream in = this.openPlainInputStream()) {
            JSONObject root = Util.loadJSON(in);
            JSONObject head = root.getJSONObject("head");
            JSONObject body = root.getJSONObject("body");
            String parent = head.getString("parent");
            String headOwner = head.getString("owner");
            String ownerId = this._owner.id().toString();
            if (!headOwner.equals(ownerId)) {
                throw new RuntimeException("the owner-id not match" + headOwner + " vs " + ownerId);
            }
            this._json_root = root;
            this._json_body = body;
            this._parent_id = HashID.Factory.create(parent);
        } catch (IOException e) {
            e.printStackTrace(); // IGNORE
        }
    }

    // static util

    public static HOMutable newInstance(HOStatic owner, ZippedObject targetMutable) {
        return new AbstractHOMutable(targetMutable, owner);
    }

    /**
     * The parent is read from the owner at call time, so each new record points at whatever
     * mutable the owner currently holds, or null if it holds none.
     */
    public static HOMutable newInstance(HOStatic owner, JSONObject json) {
        if (json == null) {
            return null;
        }
        JSONObject root = new JSONObject();
        JSONObject head = new JSONObject();
        JSONObject body = json;
        root.put("head", head);
        root.put("body", body);
        HashID parent_id = owner.getMutableId();
        String parent = (parent_id == null) ? null : parent_id.toString();
        String ownerId = owner.id().toString();
        head.put("parent", parent);
        head.put("owner", ownerId);
        head.put("timestamp", System.currentTimeMillis());
        String content = JSON.toJSONString(root);
        byte[] ba = Util.stringToByteArray(content);
        InputStream in = new ByteArrayInputStream(ba);
        try {
            ObjectBank bank = owner.ownerBank();
            // The declared length is ba.length, which matches exactly the bytes the stream yields.
            ZippedObject obj = bank.addObject(Const.type, ba.length, in);
            in.close();
            return newInstance(owner, obj);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
