/*
 * Connection that finds a repository, opens it lazily and hands out object banks by type name,
 * caching each bank. getPath finds the repository directory through a ".snowflake" properties
 * file, found by walking up from this class's code location. getRepo opens the repository at that
 * path once. getBank first tries the repository's own bank and otherwise uses a per-type bank
 * under the "meta_banks" extension directory.
 */
package ananas.sf4lib.store.hashobject;

import ananas.sf4lib.server.store.hashobject.HOStoreConnection;
import ananas.xgit4.repo.LocalFileObjectBankFactory;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;
import ananas.xgit4.repo.RepoContext;
import ananas.xgit4.repo.RepoDriver;
import ananas.xgit4.repo.RepoInfo;
import ananas.xgit4.repo.ext.XGitExtends;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class HOStoreConnImpl implements HOStoreConnection {

    /**
     * Caches banks by type name; being a Hashtable, it rejects a null typename with
     * NullPointerException.
     */
    private final Map<String, ObjectBank> _bank_table;
    private Repo _repo;
    private File _path;

    public HOStoreConnImpl() {
        this._bank_table = new Hashtable<String, ObjectBank>();
    }

    // implement HOStoreConnection

    @Override
    public File getPath() {
        try {
            File path = this._path;
            if (path != null) {
                return path;
            }
            String fname = ".snowflake";
            URI uri = this.getClass().getProtectionDomain().getCodeSource().getLocation().toURI();
            // Each ancestor of the code location is checked for a regular file named .snowflake,
            // e.g. for /opt/app/lib/app.jar it checks /opt/app/lib/app.jar/.snowflake, then
            // /opt/app/lib/.snowflake, then /opt/app/.snowflake; on a match path becomes that
            // file, and past the root it becomes null.
            for (path = new File(uri); path != null; path = path.getParentFile()) {
                File file = new File(path, fname);
                if (file.exists() && file.isFile()) {
                    path = file;
                    break;
                }
            }
            if (path == null) {
                throw new RuntimeException("cannot find file '" + fname + "' in the path of : " + uri);
            }
            Properties prop = new Properties();
            try (InputStream in = new FileInputStream(path)) { // ".snowflake"
                prop.load(in);
            }
            String key = "repo";
            String val = prop.getProperty(key);
            if (val == null) {
                throw new RuntimeException("need property: '" + key + "'");
            }
            // The "repo" property gives the repository location; a relative value resolves against
            // the working directory, and the result is cached for later calls.
            path = new File(val);
            this._path = path;
            return path;
        } catch (URISyntaxException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ObjectBank getBank(final String typename) {
        ObjectBank bank = this._bank_table.get(typename);
        if (bank == null) {

            // (1) check bank in repository.

            Repo repo = this.getRepo();
            // When the repository has its own bank, that one bank is cached under every type name
            // asked for, so all types share it, and each new name is logged to stderr.
            bank = repo.getBank();
            if (bank != null) {
                System.err.println("set_bank_direct_to_master: ");
                System.err.println("        typename = " + typename);
                System.err.println("            path = " + bank.getPath());
                this._bank_table.put(typename, bank);
            }
        }
        if (bank == null) {

            // (2) check bank under the repository's meta_banks.

            Repo repo = this.getRepo();
            XGitExtends ext = repo.getExtends();
            File mbs = ext.getPath("meta_banks");
            File bankpath = new File(mbs, typename);
            // Otherwise a local file bank at meta_banks/typename is created and cached for that
            // type name.
            bank = LocalFileObjectBankFactory.create(bankpath, null, null, null);
            this._bank_table.put(typename, bank);
        }
        return bank;
    }

    @Override
    public Repo getRepo() {
        Repo repo = this._repo;
        if (repo == null) {
            // The repository is found and opened through the driver chosen for the path's URI, and
            // is cached after the first successful open.
            URI uri = this.getPath().toURI();
            RepoContext context = RepoContext.Factory.defaultContext();
            RepoDriver driver = context.getDriverManager().getDriver(uri);
            RepoInfo info = driver.getFinder().discover(context, uri);
            repo = driver.open(info);
            this._repo = repo;
        }
        return repo;
    }
}
