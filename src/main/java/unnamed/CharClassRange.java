package unnamed;

/**
 * Classifies characters against up to two inclusive ranges plus digits and brackets.
 */
final class CharClassRange {

    public char rangeStart, rangeEnd;

    public char secondRangeStart, secondRangeEnd;

    /**
     * When set, digits count as part of a run in the bidi search.
     */
    public boolean weak;

    /**
     * Returns 33554432 for digits, 16777216 for characters inside one of the
     * ranges, 67108864 for brackets and 0 otherwise.
     */
    public final int classify(final char c) {
        int type = 0x0;
        // Digits are tested first, so a range that covers '0'..'9' never yields the range type.
        if (c >= '0' && c <= '9')
            type = 33554432;
        else if ((c >= rangeStart && c <= rangeEnd)
                || (c >= secondRangeStart && c <= secondRangeEnd))
            type = 16777216;
        else if (c == ')' || c == ']' || c == '}' || c == '(' || c == '['
                || c == '{')
            type = 67108864;
        return type;
    }
}
