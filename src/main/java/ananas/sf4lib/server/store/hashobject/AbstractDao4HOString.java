/*
 * Adapts a Dao4HOString delegate into a StoreDAO whose static part is plain text instead of JSON.
 * Insert stores that string as bytes in the bank, gives the model the id the bank returns, and
 * then attaches the mutable JSON part unless the stored object already has one. Get rebuilds a
 * model from the stored string and mutable JSON, and update rewrites only the mutable part. Bank
 * selection casts the connection to HOStoreConnection and uses the model class's simple name, and
 * the Dao4HOString methods forward to the delegate.
 */
package ananas.sf4lib.server.store.hashobject;

import ananas.sf4lib.server.store.StoreConnection;
import ananas.sf4lib.server.store.StoreDAO;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.ZippedObject;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AbstractDao4HOString<T> implements StoreDAO, Dao4HOString<T> {

    /**
     * Delegate that turns a model into an id, a static string and mutable JSON, and fills a model
     * back from them.
     */
    private final Dao4HOString<T> _del;

    public AbstractDao4HOString(final Dao4HOString<T> delegate) {
        this._del = delegate;
    }

    // implement: StoreDAO

    @Override
    public Class<?> getModelClass() {
        return _del.modelClass();
    }

    @Override
    public Class<?> getConnectionClass() {
        return HOStoreConnection.class;
    }

    @Override
    public String getStoreName() {
        // For a model class a.b.Note this gives "Note", which is also the bank name requested in
        // __get_bank.
        return _del.modelClass().getSimpleName();
    }

    @Override
    public Object get(final StoreConnection conn, final Class<?> aModelClass, final Object id) {
        // A null id gives null; any other id is parsed as a HashID from its toString form.
        if (id == null) {
            return null;
        }
        final ObjectBank bank = __get_bank(conn);
        final HashID hid = HashID.Factory.create(id.toString());
        final ZippedObject zo = bank.getObject(hid);
        // An absent object and a failed read or construction both give null, the latter after
        // printing the stack trace.
        if (zo.exists()) {
            try {
                final HOString hostr = AbstractHOString.newInstance(zo);
                final String str = hostr.getStringValue();
                final JSONObject mutable = hostr.getMutableJSON();
                // newInstance needs an accessible no-argument constructor on aModelClass.
                T obj = (T) aModelClass.newInstance();
                _del.setModel(obj, hid, str, mutable);
                return obj;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public void insert(final StoreConnection conn, final Object obj0) {
        final ObjectBank bank = __get_bank(conn);
        final String type = this.getStoreName();
        try {
            final T obj = (T) obj0;
            final String static_ = _del.getStatic(obj);
            // The static string is converted to bytes and added under the store name; the returned
            // object id is then set on the model.
            final byte[] ba = Util.stringToByteArray(static_);
            final InputStream in = new ByteArrayInputStream(ba);
            final ZippedObject zo = bank.addObject(type, ba.length, in);
            in.close();
            _del.setModel(obj, zo.id());

            // update mutable
            final HOString ho = AbstractHOString.newInstance(zo);
            // When the stored object already carries a mutable part, that part is kept and the
            // model's mutable JSON is not written.
            if (ho.getMutableId() != null) {
                return;
            }
            final JSONObject mutable = _del.getMutable(obj);
            // Nothing is written for a null or empty mutable JSON.
            if (mutable != null && mutable.size() > 0) {
                ho.updateMutable(mutable);
            }

        } catch (IOException e) {
            // I/O errors are wrapped unchecked.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void update(final StoreConnection conn, final Object obj0) {
        final ObjectBank bank = __get_bank(conn);
        final T obj = (T) obj0;
        // The id comes from the model through the delegate; when no object has that id, nothing is
        // updated. The mutable JSON is handed over unchecked for null or empty, and errors become
        // RuntimeException.
        final HashID id = _del.getId(obj);
        final ZippedObject zo = bank.getObject(id);
        if (zo.exists()) {
            try {
                final HOString hostr = AbstractHOString.newInstance(zo);
                final JSONObject mutable = _del.getMutable(obj);
                hostr.updateMutable(mutable);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    private ObjectBank __get_bank(final StoreConnection conn) {
        // Fails with ClassCastException for a connection of any other type.
        final HOStoreConnection con2 = (HOStoreConnection) conn;
        final String type = this.getStoreName();
        final ObjectBank bank = con2.getBank(type);
        return bank;
    }

    @Override
    public void delete(final StoreConnection conn, final Object obj) {
        final ObjectBank bank = __get_bank(conn);
        // When the object exists, its file on disk is removed; otherwise delete does nothing.
        final HashID id = _del.getId((T) obj);
        final ZippedObject zo = bank.getObject(id);
        if (zo.exists()) {
            final File fzo = zo.getPath();
            fzo.delete();
        }
    }

    // implement: Dao4HOString<T>

    @Override
    public Class<T> modelClass() {
        // These members just delegate.
        return _del.modelClass();
    }

    @Override
    public HashID getId(T obj) {
        return _del.getId(obj);
    }

    @Override
    public String getStatic(T obj) {
        return _del.getStatic(obj);
    }

    @Override
    public JSONObject getMutable(T obj) {
        return _del.getMutable(obj);
    }

    @Override
    public void setModel(T obj, HashID id, String static_, JSONObject mutable) {
        _del.setModel(obj, id, static_, mutable);
    }

    @Override
    public void setModel(T obj, HashID id) {
        _del.setModel(obj, id);
    }
}
