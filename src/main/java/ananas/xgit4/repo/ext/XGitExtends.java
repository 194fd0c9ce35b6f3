package ananas.xgit4.repo.ext;

import java.io.File;

/**
 * Folders that this program keeps inside a repository, beside git's own.
 */
public interface XGitExtends {

    public File getPath(String name);

}
