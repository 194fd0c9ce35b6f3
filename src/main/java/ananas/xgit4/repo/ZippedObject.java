/*
 * Describes an object held in an ObjectBank: its type, id, plain and compressed sizes, and streams
 * that read the plain or compressed content or write compressed content.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public interface ZippedObject extends FileNode {

    //  100644      普通文件
    //  100755      有执行权限的文件
    //  120000      符号链接
    //  40000       目录
    //  16xxxx       子文件

    int mode_file = 100644;
    /**
     * The mode constants are plain decimal int literals whose digits copy the usual octal modes,
     * so compare them as numbers and not as permission bits.
     */
    int mode_exe = 100755;
    int mode_dir = 40000;

    String blob = "blob";
    String tree = "tree";
    String commit = "commit";
    String tag = "tag";

    public ObjectBank ownerBank();

    public boolean exists();

    public String type();

    public long length();

    public HashID id();

    public long lengthZipped();

    public InputStream openPlainInputStream() throws IOException;

    public InputStream openZippedInputStream() throws IOException;

    public OutputStream openZippedOutputStream() throws IOException;

}
