/*
 * Stores and reads content-addressed objects in a folder. addObject streams content once through a
 * hash and a compressor into a temporary file, then names the file by the hash and moves it into
 * place. getObject only computes a path from an id, so handles exist before, or without, their
 * files. Reading inflates the file and parses or skips the plain header on every call.
 */
package ananas.xgit4.repo;

import ananas.xgit4.HashID;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.DigestOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * Makes banks that keep each object as a git loose object: zlib of "type SP length NUL content",
 * named by the hash of that, in the file "xx/yyyy..." under the bank folder.
 */
public class LocalFileObjectBankFactory {

    /**
     * A null algorithm means SHA-1, a null zip level the default compression, and a null temp
     * folder the bank folder itself.
     */
    public static ObjectBank create(File path, String algorithm, Integer zipLevel, File tempDir) {
        // Example: create(dir, null, null, null) hashes with SHA-1, compresses at
        // Deflater.DEFAULT_COMPRESSION and writes temporary files into dir itself.
        return new MyBank(path, (algorithm == null) ? "SHA-1" : algorithm,
                (zipLevel == null) ? Deflater.DEFAULT_COMPRESSION : zipLevel, (tempDir == null) ? path : tempDir);
    }

    /**
     * Its settings are fixed at creation; no folder is made until the first object is added.
     */
    private static class MyBank implements ObjectBank {

        private final File _path;
        private final String _algorithm;
        private final int _zip_level;
        private final File _temp_dir;

        MyBank(File path, String algorithm, int zipLevel, File tempDir) {
            this._path = path;
            this._algorithm = algorithm;
            this._zip_level = zipLevel;
            this._temp_dir = tempDir;
        }

        @Override
        public File getPath() {
            return this._path;
        }

        @Override
        public ZippedObject getObject(HashID id) {
            // No disk access: a handle is built for any id, and exists() tells whether the object
            // is stored.
            return new MyObject(this, id);
        }

        @Override
        public ZippedObject addObject(String type, long length, InputStream in) throws IOException {
            // Creating the temp folder first lets a fresh bank accept its first object.
            this._temp_dir.mkdirs();
            final File tmp = File.createTempFile("add", ".tmp", this._temp_dir);
            // Made here rather than by the stream so finally can end it and free its native
            // memory; DeflaterOutputStream does not end a deflater it was given.
            final Deflater def = new Deflater(this._zip_level);
            try {
                // the id is the hash of the plain header and content, known only once all is written
                final MessageDigest md = MessageDigest.getInstance(this._algorithm);
                // The digest wraps the compressor, so it hashes the plain header and content while
                // only compressed bytes reach the file; closing finishes the compressed data
                // before the digest is read.
                try (OutputStream out = new DigestOutputStream(new DeflaterOutputStream(new FileOutputStream(tmp), def), md)) {
                    // For type "blob" and length 5 the header is "blob 5" followed by one NUL
                    // byte.
                    out.write((type + " " + length + "\0").getBytes(StandardCharsets.UTF_8));
                    // The bytes read must match the declared length exactly, whether there are
                    // fewer or more; on a mismatch the temp file is still deleted in finally.
                    if (in.transferTo(out) != length) {
                        throw new IOException("the content is not " + length + " bytes long");
                    }
                }
                // With SHA-1 the digest is 20 bytes, so the id is 40 hex characters.
                final ZippedObject obj = this.getObject(HashID.Factory.create(HexFormat.of().formatHex(md.digest())));
                final File file = obj.getPath();
                // An existing file has the same hash and so the same content; it is kept and the
                // temp file is dropped in finally, where the delete after a move finds nothing.
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    Files.move(tmp.toPath(), file.toPath());
                }
                return obj;
            } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name shows up only here, on the first add, not when the
                // bank is created.
                throw new IOException(e);
            } finally {
                def.end();
                tmp.delete();
            }
        }
    }

    private static class MyObject implements ZippedObject {

        private final MyBank _bank;
        private final HashID _id;
        private final File _file;

        MyObject(MyBank bank, HashID id) {
            String hex = id.toString();
            this._bank = bank;
            this._id = id;
            // The first two hex characters name a subfolder and the rest the file: id "0a1b2c..."
            // lives at {bank}/0a/1b2c....
            this._file = new File(new File(bank.getPath(), hex.substring(0, 2)), hex.substring(2));
        }

        @Override
        public File getPath() {
            return this._file;
        }

        @Override
        public ObjectBank ownerBank() {
            return this._bank;
        }

        @Override
        public boolean exists() {
            return this._file.exists();
        }

        @Override
        public String type() {
            // Type and length are not cached; each call inflates the start of the file again and
            // throws RuntimeException if it cannot be read.
            return this.readHeader()[0];
        }

        @Override
        public long length() {
            // This is the plain content size parsed from the header, not the file size, which
            // lengthZipped gives.
            return Long.parseLong(this.readHeader()[1]);
        }

        @Override
        public HashID id() {
            return this._id;
        }

        @Override
        public long lengthZipped() {
            return this._file.length();
        }

        @Override
        public InputStream openPlainInputStream() throws IOException {
            // On a header error the stream is closed before rethrowing, so the file is not left
            // open; on success the caller owns the stream and sees only content.
            final InputStream in = new InflaterInputStream(this.openZippedInputStream());
            try {
                skipHeader(in);
            } catch (IOException e) {
                in.close();
                throw e;
            }
            return in;
        }

        @Override
        public InputStream openZippedInputStream() throws IOException {
            return new FileInputStream(this._file);
        }

        @Override
        public OutputStream openZippedOutputStream() throws IOException {
            // The caller supplies finished compressed bytes; the parent folder is created and any
            // existing file is overwritten.
            this._file.getParentFile().mkdirs();
            return new FileOutputStream(this._file);
        }

        private String[] readHeader() {
            try (InputStream in = new InflaterInputStream(this.openZippedInputStream())) {
                // A header such as "blob 5" splits into ["blob", "5"].
                return skipHeader(in).split(" ");
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Reads up to and including the NUL, giving "type length".
         */
        private static String skipHeader(InputStream in) throws IOException {
            final StringBuilder sb = new StringBuilder();
            // Each byte is widened to a char on its own, so the header is read as single-byte
            // text; reaching the end before the NUL means the object has no valid header.
            for (int b = in.read(); b != 0; b = in.read()) {
                if (b < 0) {
                    throw new IOException("no object header");
                }
                sb.append((char) b);
            }
            return sb.toString();
        }
    }
}
