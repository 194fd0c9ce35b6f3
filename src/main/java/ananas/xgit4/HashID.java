package ananas.xgit4;

import java.util.Arrays;
import java.util.HexFormat;

/**
 * The id of a hash object, equal by value; its text form is lower-case hex.
 */
public final class HashID {

    private final byte[] _bytes;

    private HashID(byte[] bytes) {
        this._bytes = bytes;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof HashID) && Arrays.equals(this._bytes, ((HashID) obj)._bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(this._bytes);
    }

    @Override
    public String toString() {
        return HexFormat.of().formatHex(this._bytes);
    }

    public static class Factory {

        /**
         * Gives null for null; text that is no hex id throws IllegalArgumentException.
         */
        public static HashID create(String text) {
            if (text == null) {
                return null;
            }
            byte[] ba = HexFormat.of().parseHex(text);
            if (ba.length == 0) {
                throw new IllegalArgumentException("not a hash id: '" + text + "'");
            }
            return new HashID(ba);
        }
    }
}
