/*
 * Supplies the driver manager; the nested factory builds the default context.
 */
package ananas.xgit4.repo;

public interface RepoContext {

    public RepoDriverManager getDriverManager();

    public static class Factory {

        public static RepoContext defaultContext() {
            return new DefaultRepoContext();
        }
    }
}
