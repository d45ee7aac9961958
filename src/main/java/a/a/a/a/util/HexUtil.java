/*
 * Converts byte arrays to lowercase hex text, two characters per byte with the high nibble first;
 * an empty array gives an empty string.
 */
package a.a.a.a.util;

public class HexUtil {
    public static HexEncoder encoder = new HexEncoder();

    public static class HexEncoder {
        public static final char[] hexChars = "0123456789abcdef".toCharArray();

        public static String toHex(byte[] data) {
            char[] chars = new char[data.length * 2];
            for (int i = 0; i < data.length; i++) {
                // The mask undoes sign extension: byte -1 becomes 255 and yields "ff", whereas
                // unmasked -1 >>> 4 would index far past the 16-entry table.
                int value = data[i] & 0xFF;
                chars[i * 2] = hexChars[value >>> 4];
                chars[(i * 2) + 1] = hexChars[value & 15];
            }
            return new String(chars);
        }
    }
}
