/*
 * Turns a Dao4HOJson delegate into a StoreDAO that keeps model objects in an object bank. On
 * insert, the model's static part is serialized to JSON bytes and added to the bank, and the id
 * the bank returns is written back into the model. The mutable JSON part is attached to that
 * stored object afterwards and is rewritten by update. Every bank lookup goes through __get_bank,
 * which casts the connection to HOStoreConnection and picks the bank named after the model class's
 * simple name. The Dao4HOJson methods forward to the delegate without change.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AbstractDao4HOJson<T> implements StoreDAO, Dao4HOJson<T> {

    /**
     * Delegate that maps a model object to and from its id, static JSON and mutable JSON; all
     * model-specific work is done here.
     */
    private final Dao4HOJson<T> _tar;

    public AbstractDao4HOJson(Dao4HOJson<T> delegate) {
        this._tar = delegate;
    }

    // implement: StoreDAO

    @Override
    public Class<?> getModelClass() {
        return _tar.modelClass();
    }

    @Override
    public Class<?> getConnectionClass() {
        return HOStoreConnection.class;
    }

    @Override
    public String getStoreName() {
        // The simple name, e.g. "User" for a class a.b.User, also names the bank chosen in
        // __get_bank, so two model classes with the same simple name ask for the same bank.
        return _tar.modelClass().getSimpleName();
    }

    @Override
    public Object get(final StoreConnection conn, final Class<?> aModelClass, final Object id0) {
        // A null id gives null without touching the bank; any other id is turned into a HashID
        // through its toString form.
        if (id0 == null) {
            return null;
        }
        final ObjectBank bank = __get_bank(conn);
        final HashID id = HashID.Factory.create(id0.toString());
        final ZippedObject zo = bank.getObject(id);
        // A missing object gives null, and so does any read or instantiation error after its stack
        // trace is printed, so callers cannot tell the two cases apart.
        if (zo.exists()) {
            try {
                final HOJson hojs = AbstractHOJson.create(zo);
                final JSONObject static_ = hojs.getStaticJSONObject();
                final JSONObject mutable = hojs.getMutableJSON();
                // newInstance needs an accessible no-argument constructor on aModelClass; the
                // empty instance is then filled by the delegate.
                final T obj = (T) aModelClass.newInstance();
                _tar.setModel(obj, id, static_, mutable);
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * A connection that is not an HOStoreConnection fails here with ClassCastException.
     */
    private ObjectBank __get_bank(final StoreConnection conn) {
        final HOStoreConnection con2 = (HOStoreConnection) conn;
        final String type = this.getStoreName();
        final ObjectBank bank = con2.getBank(type);
        return bank;
    }

    @Override
    public void insert(final StoreConnection conn, final Object obj0) {
        final ObjectBank bank = __get_bank(conn);
        final String type = this.getStoreName();
        try {
            final T obj = (T) obj0;
            final JSONObject static_ = _tar.getStatic(obj);
            // The static JSON is serialized to text and then to bytes; the object id the bank
            // returns for these bytes is then set on the model.
            final byte[] ba = Util.stringToByteArray(JSON.toJSONString(static_));
            final InputStream in = new ByteArrayInputStream(ba);
            final ZippedObject zo = bank.addObject(type, ba.length, in);
            in.close();
            _tar.setModel(obj, zo.id());

            // update mutable
            final HOJson ho = AbstractHOJson.create(zo);
            // If the stored object already has a mutable part, insert keeps it and returns without
            // writing the model's mutable JSON.
            if (ho.getMutableId() != null) {
                return;
            }
            final JSONObject mutable = _tar.getMutable(obj);
            // A null or empty mutable JSON writes nothing.
            if (mutable != null && mutable.size() > 0) {
                ho.updateMutable(mutable);
            }

        } catch (IOException e) {
            // I/O failures are rethrown unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(final StoreConnection conn, final Object obj0) {
        final ObjectBank bank = __get_bank(conn);
        final T obj = (T) obj0;
        // The object is found by the id the delegate reads from the model; if no such object
        // exists, update does nothing. The mutable JSON is passed on as it is, even when null or
        // empty, and any failure becomes a RuntimeException.
        final HashID id = _tar.getId(obj);
        final ZippedObject zo = bank.getObject(id);
        if (zo.exists()) {
            try {
                final HOJson hojs = AbstractHOJson.create(zo);
                final JSONObject mutable = _tar.getMutable(obj);
                hojs.updateMutable(mutable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Override
    public void delete(final StoreConnection conn, final Object obj) {
        final ObjectBank bank = __get_bank(conn);
        // Delete removes the stored object's backing file when it exists; a missing object is left
        // alone.
        final HashID id = _tar.getId((T) obj);
        final ZippedObject zo = bank.getObject(id);
        if (zo.exists()) {
            final File fzo = zo.getPath();
            fzo.delete();
        }
    }

    // implement: Dao4HOJson<T>

    @Override
    public Class<T> modelClass() {
        // From here on each method forwards straight to the delegate.
        return _tar.modelClass();
    }

    @Override
    public HashID getId(T obj) {
        return _tar.getId(obj);
    }

    @Override
    public JSONObject getStatic(T obj) {
        return _tar.getStatic(obj);
    }

    @Override
    public JSONObject getMutable(T obj) {
        return _tar.getMutable(obj);
    }

    @Override
    public void setModel(T obj, HashID id, JSONObject static_, JSONObject mutable) {
        _tar.setModel(obj, id, static_, mutable);
    }

    @Override
    public void setModel(T obj, HashID id) {
        _tar.setModel(obj, id);
    }
}
