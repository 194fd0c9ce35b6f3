package ananas.sf4lib.server.store.hashobject;

import ananas.xgit4.HashID;
import ananas.xgit4.repo.ZippedObject;

/**
 * A stored object that never changes; its newest mutable record is kept beside it.
 */
public interface HOStatic extends ZippedObject {

    /**
     * Gives null when no mutable record was written.
     */
    public HashID getMutableId();
}
