/*
 * Delegates the whole ZippedObject interface to one target fixed at construction, with no change
 * to arguments or results: path, owner bank, existence, type, both lengths, id and the three
 * stream openers. A subclass that overrides one method changes only that call.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hands every call to the wrapped object.
 */
public class ZippedObjectWrapper implements ZippedObject {

    /**
     * Set once in the constructor and never replaced; a null target is not checked, so the first
     * forwarded call would throw NullPointerException.
     */
    private final ZippedObject _target;

    public ZippedObjectWrapper(ZippedObject target) {
        this._target = target;
    }

    @Override
    public File getPath() {
        return _target.getPath();
    }

    @Override
    public ObjectBank ownerBank() {
        return _target.ownerBank();
    }

    @Override
    public boolean exists() {
        return _target.exists();
    }

    @Override
    public String type() {
        return _target.type();
    }

    @Override
    public long length() {
        return _target.length();
    }

    @Override
    public HashID id() {
        return _target.id();
    }

    @Override
    public long lengthZipped() {
        return _target.lengthZipped();
    }

    @Override
    public InputStream openPlainInputStream() throws IOException {
        return _target.openPlainInputStream();
    }

    @Override
    public InputStream openZippedInputStream() throws IOException {
        return _target.openZippedInputStream();
    }

    @Override
    public OutputStream openZippedOutputStream() throws IOException {
        return _target.openZippedOutputStream();
    }
}
