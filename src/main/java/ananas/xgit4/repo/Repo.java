/*
 * Gives a repository's object bank and its extension folders.
 */
package ananas.xgit4.repo;

import ananas.xgit4.repo.ext.XGitExtends;

public interface Repo {

    public ObjectBank getBank();

    public XGitExtends getExtends();

}
