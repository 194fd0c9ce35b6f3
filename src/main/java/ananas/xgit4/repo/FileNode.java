/*
 * Anything that sits at a path in the local file system.
 */
package ananas.xgit4.repo;

import java.io.File;

public interface FileNode {

    public File getPath();

}
