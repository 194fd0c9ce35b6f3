/*
 * Exercises the hash-object store at three levels: typed DAOs through a shared transaction, raw
 * HOJson mutable chains in a temporary object bank, and the generic string DAO and the token DAO
 * against hand-built connections. Each record splits into a static part, fixed at insert, and a
 * mutable part that update rewrites. The tests check which fields survive an update and which keep
 * their inserted value. The transaction is opened once from service.properties, while each
 * bank-level test gets a fresh temporary folder.
 */
package ananas.sf4lib.server.store.hashobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import ananas.sf4lib.server.ServiceConfiguration;
import ananas.sf4lib.server.auth.model.Account;
import ananas.sf4lib.server.auth.model.HOTokenDAO;
import ananas.sf4lib.server.auth.model.Token;
import ananas.sf4lib.server.core.TheServiceFactory;
import ananas.sf4lib.server.store.StoreTransaction;
import ananas.sf4lib.store.hashobject.HOStoreConnImpl;
import ananas.xgit4.HashID;
import ananas.xgit4.repo.LocalFileObjectBankFactory;
import ananas.xgit4.repo.ObjectBank;
import ananas.xgit4.repo.Repo;

import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collections;
import java.util.Properties;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HashObjectStoreTest {

    /**
     * Opened once in openSession and shared by the two DAO round-trip tests.
     */
    private static StoreTransaction _tran;

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @BeforeClass
    public static void openSession() throws Exception {
        final Properties prop = new Properties();
        try (InputStream in = new FileInputStream("service.properties")) {
            prop.load(in);
        }
        _tran = new TheServiceFactory().createServiceContext(new ServiceConfiguration(prop)).openStoreSession().beginTransaction();
    }

    @Test
    public void tokenInsertGetUpdateDelete() {
        final Token token = new Token();
        final long expire = System.nanoTime();
        token.expire = expire;
        token.random_id = 7;
        _tran.insert(token);
        assertNotNull(token.id);

        // Any well-formed 40-hex id serves as the account here; no account with that id has to
        // exist.
        final HashID account = HashID.Factory.create("0123456789012345678901234567890123456789");
        token.bind_account_id = account;
        token.bind_auth_ids = Collections.singleton(account);
        // Zeroing expire checks that update keeps the inserted value, while the binding fields set
        // just above are stored.
        token.expire = 0;
        _tran.update(token);
        // get takes the id as a string here and as a HashID at the delete check below.
        final Token back = _tran.get(Token.class, token.id.toString());
        assertEquals(token.id, back.id);
        assertEquals(7, back.random_id);
        assertEquals(account, back.bind_account_id);
        assertEquals(token.bind_auth_ids, back.bind_auth_ids);
        assertEquals("the static part stays as inserted", expire, back.expire);

        _tran.delete(back);
        assertNull(_tran.get(Token.class, token.id));
    }

    @Test
    public void accountInsertGetUpdateDelete() {
        final Account account = new Account();
        account.create_time = System.nanoTime();
        account.creator_hash = "creator";
        _tran.insert(account);
        assertNotNull(account.id);

        account.tokenSet = Collections.singleton(account.id);
        // creator_hash is static, so the read-back still holds "creator", while tokenSet is
        // mutable and takes the new value.
        account.creator_hash = "changed";
        _tran.update(account);
        final Account back = _tran.get(Account.class, account.id);
        assertEquals(account.create_time, back.create_time);
        assertEquals("creator", back.creator_hash);
        assertEquals(account.tokenSet, back.tokenSet);
        // authSet was never set, so it reads back as null rather than an empty set.
        assertNull(back.authSet);

        _tran.delete(back);
        assertNull(_tran.get(Account.class, account.id));
    }

    @Test
    public void mutableRecordsChainAndKeepTheirOwner() throws Exception {
        // Only the objects folder is passed; the fourth argument, null here, is the temp folder
        // that writeFailuresReachTheCaller replaces with a file.
        final ObjectBank bank = LocalFileObjectBankFactory.create(_tmp.newFolder("objects"), null, null, null);
        // The length 2 is the byte count of "{}"; a declared length that does not match the stream
        // is refused, as ObjectBankTest checks.
        final HOStatic owner = (HOStatic) AbstractHOJson.create(bank.addObject("Test", 2, new ByteArrayInputStream(Util.stringToByteArray("{}"))));
        // A second static object whose only use is to show that a mutable record cannot be read
        // through the wrong owner.
        final HOStatic other = (HOStatic) AbstractHOJson.create(bank.addObject("Test", 1, new ByteArrayInputStream(Util.stringToByteArray("1"))));
        final HOJson json = (HOJson) owner;
        // A fresh static object has no mutable record yet.
        assertNull(json.getMutableId());

        json.updateMutable(new JSONObject(Collections.singletonMap("n", 1)));
        final HashID first = json.getMutableId();
        // Each update writes a new mutable object whose parent is the previous head, so after two
        // updates the chain runs from the second record to the first, and the first has no parent.
        json.updateMutable(new JSONObject(Collections.singletonMap("n", 2)));
        assertEquals(2, json.getMutableJSON().getIntValue("n"));

        // Reopening the head by its id rebuilds the chain from the bank instead of from json's
        // in-memory state.
        final HOMutable newest = AbstractHOMutable.newInstance(owner, bank.getObject(json.getMutableId()));
        assertEquals(first, newest.getParentId());
        assertNull(newest.getParent().getParentId());
        // Reading the first record through other throws, because that record belongs to owner.
        assertThrows(RuntimeException.class, () -> AbstractHOMutable.newInstance(other, bank.getObject(first)).getJSONObject());
    }

    /**
     * Model for the string DAO: text is the static part and state is the mutable part.
     */
    static class Note {
        HashID id;
        String text;
        JSONObject state;
    }

    /**
     * Adapts Note to Dao4HOString. The getters give the id, static text and mutable state for
     * writing, the four-argument setModel fills all three, and the two-argument one sets only the
     * id.
     */
    private static AbstractDao4HOString<Note> noteDao() {
        return new AbstractDao4HOString<Note>(new Dao4HOString<Note>() {
            public Class<Note> modelClass() {
                return Note.class;
            }

            public HashID getId(Note obj) {
                return obj.id;
            }

            public String getStatic(Note obj) {
                return obj.text;
            }

            public JSONObject getMutable(Note obj) {
                return obj.state;
            }

            public void setModel(Note obj, HashID id, String static_, JSONObject mutable) {
                obj.id = id;
                obj.text = static_;
                obj.state = mutable;
            }

            public void setModel(Note obj, HashID id) {
                obj.id = id;
            }
        });
    }

    @Test
    public void stringModelReadsBack() {
        final AbstractDao4HOString<Note> dao = noteDao();
        final HOStoreConnImpl conn = new HOStoreConnImpl();
        final Note note = new Note();
        // Non-ASCII text checks that the static part reads back intact, and nanoTime makes the
        // text differ between runs.
        note.text = "a note, 笔记 " + System.nanoTime();
        note.state = new JSONObject(Collections.singletonMap("read", true));
        // insert sets note.id, which the get below needs.
        dao.insert(conn, note);

        final Note back = (Note) dao.get(conn, Note.class, note.id);
        assertEquals(note.text, back.text);
        assertEquals(true, back.state.getBooleanValue("read"));
    }

    /**
     * Every type name maps to the same bank and getRepo gives null, so only code that stays within
     * the bank can work through this connection.
     */
    private static HOStoreConnection connectionTo(final ObjectBank bank) {
        return new HOStoreConnection() {
            public File getPath() {
                return bank.getPath();
            }

            public ObjectBank getBank(String typename) {
                return bank;
            }

            public Repo getRepo() {
                return null;
            }
        };
    }

    @Test
    public void writeFailuresReachTheCaller() throws Exception {
        final File objects = _tmp.newFolder("objects");
        // Both connections share one objects folder; they differ only in the temp folder.
        final HOStoreConnection good = connectionTo(LocalFileObjectBankFactory.create(objects, null, null, null));
        // the temp folder is a file, so every add fails
        final HOStoreConnection broken = connectionTo(LocalFileObjectBankFactory.create(objects, null, null, _tmp.newFile("temp")));

        final HOTokenDAO tokens = new HOTokenDAO();
        final Token token = new Token();
        // A write failure must reach the caller as a RuntimeException rather than being swallowed.
        assertThrows(RuntimeException.class, () -> tokens.insert(broken, token));
        // Inserted through good, so the update on broken starts from a stored token and fails only
        // on the write.
        tokens.insert(good, token);
        assertThrows(RuntimeException.class, () -> tokens.update(broken, token));

        final AbstractDao4HOString<Note> notes = noteDao();
        final Note note = new Note();
        note.text = "note";
        note.state = new JSONObject(Collections.singletonMap("read", false));
        // The same check for the string DAO: insert and update on broken throw, and the insert on
        // good gives the update a stored note.
        assertThrows(RuntimeException.class, () -> notes.insert(broken, note));
        notes.insert(good, note);
        assertThrows(RuntimeException.class, () -> notes.update(broken, note));
    }
}
