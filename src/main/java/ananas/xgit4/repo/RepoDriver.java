/*
 * A driver finds repositories and opens one from its found info.
 */
package ananas.xgit4.repo;

public interface RepoDriver {

    public RepoFinder getFinder();

    public Repo open(RepoInfo info);

}
