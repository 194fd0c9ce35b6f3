package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.IOException;
import java.io.InputStream;

/**
 * A folder of hash objects, each kept by its id.
 */
public interface ObjectBank extends FileNode {

    /**
     * Gives the object for the id, whether or not it exists.
     */
    public ZippedObject getObject(HashID id);

    public ZippedObject addObject(String type, long length, InputStream in) throws IOException;

}
