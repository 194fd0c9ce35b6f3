/*
 * Checks the local object bank against git's loose-object layout. A blob gets git's id and is
 * stored under a two-character folder. It reads back with its type, length and bytes, and adding
 * it again gives the same id. The class also checks HashID parsing of null, malformed and empty
 * input, and that a declared length which does not match the stream is refused.
 */
package ananas.xgit4.repo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ananas.xgit4.HashID;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ObjectBankTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    @Test
    public void blobHasGitIdAndReadsBack() throws Exception {
        final ObjectBank bank = LocalFileObjectBankFactory.create(_tmp.newFolder("objects"), null, null, null);
        final byte[] ba = "hello\n".getBytes(StandardCharsets.UTF_8);
        final ZippedObject obj = bank.addObject(ZippedObject.blob, ba.length, new ByteArrayInputStream(ba));
        // what `git hash-object` gives for the same content
        assertEquals("ce013625030ba8dba906f756967f9e9ca394464a", obj.id().toString());
        assertTrue(new File(bank.getPath(), "ce/013625030ba8dba906f756967f9e9ca394464a").isFile());

        // Upper-case hex finds the lower-case file, so parsing accepts either case for the same
        // id.
        final ZippedObject again = bank.getObject(HashID.Factory.create("CE013625030BA8DBA906F756967F9E9CA394464A"));
        assertTrue(again.exists());
        assertEquals(ZippedObject.blob, again.type());
        // 6 is the plain length of "hello\n", not the zipped size.
        assertEquals(6, again.length());
        try (InputStream in = again.openPlainInputStream()) {
            assertArrayEquals(ba, in.readAllBytes());
        }
        // Adding identical content a second time gives the same id instead of failing.
        assertEquals(obj.id(), bank.addObject(ZippedObject.blob, ba.length, new ByteArrayInputStream(ba)).id());
        assertFalse(bank.getObject(HashID.Factory.create("0123456789012345678901234567890123456789")).exists());
    }

    @Test
    public void hashIdParsesOnlyHex() {
        // null gives null, while empty or non-hex text throws IllegalArgumentException.
        assertNull(HashID.Factory.create(null));
        assertThrows(IllegalArgumentException.class, () -> HashID.Factory.create("not-an-id"));
        assertThrows(IllegalArgumentException.class, () -> HashID.Factory.create(""));
    }

    @Test
    public void wrongLengthIsRefused() throws Exception {
        final ObjectBank bank = LocalFileObjectBankFactory.create(_tmp.newFolder("objects"), null, null, null);
        final byte[] ba = "abc".getBytes(StandardCharsets.UTF_8);
        // The declared length is 5 but the stream holds 3 bytes, so addObject throws IOException.
        assertThrows(IOException.class, () -> bank.addObject(ZippedObject.blob, 5, new ByteArrayInputStream(ba)));
    }
}
