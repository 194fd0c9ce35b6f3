/*
 * Turns a URI into repository info, using the given context.
 */
package ananas.xgit4.repo;

import java.net.URI;

public interface RepoFinder {

    public RepoInfo discover(RepoContext context, URI uri);

}
