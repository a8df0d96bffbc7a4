/*
 * Turns the low four bits of a value into a lowercase hex digit, e.g. 0x2B gives 'b'.
 */
package unnamed;

/**
 * Hexadecimal digit characters.
 */
public final class HexDigits {

    private static final String DIGITS = "0123456789abcdef";

    public static char toHexChar(int value) {
        return DIGITS.charAt(value & 0xF);
    }
}
