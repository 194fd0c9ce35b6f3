/*
 * Opens local repositories: discover picks the repository folder, and open builds a repo whose
 * object bank is its "objects" subfolder, using SHA-1, default compression and temporary files in
 * that same subfolder.
 */
package ananas.xgit4.repo;

import ananas.xgit4.repo.ext.XGitExtends;

import java.io.File;
import java.net.URI;

/**
 * Opens a repository in a local folder: its ".git" folder when it has one, else the folder itself.
 */
class LocalRepoDriver implements RepoDriver, RepoFinder {

    @Override
    public RepoFinder getFinder() {
        return this;
    }

    @Override
    public RepoInfo discover(RepoContext context, URI uri) {
        // new File(URI) throws IllegalArgumentException unless the URI is an absolute hierarchical
        // "file:" URI.
        final File dir = new File(uri);
        final File git = new File(dir, ".git");
        final File path = git.isDirectory() ? git : dir;
        return () -> path;
    }

    @Override
    public Repo open(RepoInfo info) {
        return new MyRepo(info.getPath());
    }

    private static class MyRepo implements Repo, XGitExtends {

        private final File _path;
        private final ObjectBank _bank;

        MyRepo(File path) {
            this._path = path;
            this._bank = LocalFileObjectBankFactory.create(new File(path, "objects"), null, null, null);
        }

        @Override
        public ObjectBank getBank() {
            return this._bank;
        }

        @Override
        public XGitExtends getExtends() {
            return this;
        }

        @Override
        public File getPath(String name) {
            // A name resolves against the repository folder, so "config" gives {repo}/config,
            // whether or not that file exists.
            return new File(this._path, name);
        }
    }
}
