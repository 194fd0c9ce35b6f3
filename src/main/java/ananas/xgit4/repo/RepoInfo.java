package ananas.xgit4.repo;

/**
 * A found repository; its path is the repository folder.
 */
public interface RepoInfo extends FileNode {
}
