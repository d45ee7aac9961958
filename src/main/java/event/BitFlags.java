/*
 * Defines single-bit flag masks; hasFlag ANDs value with flag, so hasFlag(6, FLAG_FOUR) is true
 * since 6 & 4 = 4.
 */
package event;

/**
 * 位标志工具类
 */
public class BitFlags {
    public static final int FLAG_TWO = 2;    // 0b10
    public static final int FLAG_FOUR = 4;   // 0b100
    public static final int FLAG_EIGHT = 8;  // 0b1000
    public static final int ALL = Integer.MAX_VALUE; // 0x7FFFFFFF

    public static boolean hasFlag(int value, int flag) {
        return (value & flag) != 0;
    }
}
