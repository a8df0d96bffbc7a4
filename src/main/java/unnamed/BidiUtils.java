/*
 * Prepares text for right-to-left display in two steps. First each left-to-right run is reversed,
 * then the whole line is reversed with its brackets swapped, so runs of Latin letters and digits
 * read forward again while the rest comes out reversed. For example, "RR ab", with R any character
 * in the right-to-left range, becomes "ab RR". reorderText builds the new string, and visualIndex
 * replays the same steps on a single caret index, so the two must keep the same run rules. Both
 * use two static CharClassRange tables that the first constructor call fills, and the static
 * INSTANCE makes that call at class load.
 */
package unnamed;

/**
 * Reorders text for right-to-left display.
 */
public final class BidiUtils {

    /**
     * ltrRanges covers a to z and A to Z and is weak, so digits also start and end runs; rtlRanges
     * covers 1424 to 1983 and is not weak.
     */
    private static CharClassRange ltrRanges, rtlRanges;

    private static boolean mirroringDisabled = true;

    private static boolean reorderingEnabled = true;

    private static BidiUtils INSTANCE = new BidiUtils();

    public BidiUtils() {
        // Only the first instance fills the tables, turns reordering on and clears
        // mirroringDisabled; later instances change nothing.
        if (rtlRanges == null) {
            ltrRanges = new CharClassRange();
            ltrRanges.rangeStart = 'a';
            ltrRanges.rangeEnd = 'z';
            ltrRanges.weak = true;
            ltrRanges.secondRangeStart = 'A';
            ltrRanges.secondRangeEnd = 'Z';
            rtlRanges = new CharClassRange();
            rtlRanges.rangeStart = 1424;
            rtlRanges.rangeEnd = 1983;
            rtlRanges.weak = false;
            reorderingEnabled = true;
            mirroringDisabled = false;
        }
    }

    public final static BidiUtils getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the index of the first letter or digit at or after index and below maxIndex, or -1
     * if there is none. A digit ends the search just as a letter does, since setting runStart
     * stops the loop.
     */
    private final static int findRunStart(final String text, int index,
                                          final int maxIndex) {
        int runStart = -1;
        while (runStart < 0 && index < maxIndex) {
            final char c = text.charAt(index);
            final int type = ltrRanges.classify(c);
            if (type == 16777216) {
                runStart = index;
                break;
            }
            if (ltrRanges.weak && type == 33554432)
                runStart = index;
            index++;
        }
        return runStart;
    }

    /**
     * Scans forward from runStart until a right-to-left character, a bracket or maxIndex. It then
     * backs off to just past the last letter or digit, so trailing spaces and punctuation stay
     * outside the run; e.g. in "ab ?R" the run from 0 ends at 2.
     */
    private final static int findRunEnd(final String text, final int runStart,
                                        final int maxIndex) {
        int runEnd = maxIndex;
        for (int i = runStart + 1; i < maxIndex; i++) {
            final int type = rtlRanges.classify(text.charAt(i));
            if (type == 16777216 || type == 67108864) {
                runEnd = i;
                break;
            }
            if (rtlRanges.weak && type == 33554432) {
                runEnd = i;
                break;
            }
        }
        for (int i = runEnd - 1; i >= runStart; i--) {
            final int type = ltrRanges.classify(text.charAt(i));
            if (type == 16777216) {
                runEnd = i + 1;
                break;
            }
            if (ltrRanges.weak && type == 33554432) {
                runEnd = i + 1;
                break;
            }
        }
        return runEnd;
    }

    /**
     * True for characters in the right-to-left range and also for the space character (32).
     */
    public final static boolean isRtlChar(final char c) {
        if ((c >= rtlRanges.rangeStart && c <= rtlRanges.rangeEnd) || c == 32)
            return true;
        return false;
    }

    /**
     * Works on the first maxIndex characters only; characters from maxIndex on keep their places.
     */
    public final static String reorderText(final String text, final int maxIndex) {
        int runStart = 0, runEnd, i;
        // With mirroring enabled the rest runs only if some character lies in the right-to-left
        // range; with it disabled the scan is skipped and runs are reversed regardless.
        boolean containsRtl = mirroringDisabled;
        if (!containsRtl) {
            for (i = 0; i < maxIndex; i++) {
                final char c = text.charAt(i);
                if (rtlRanges.classify(c) == 16777216) {
                    containsRtl = true;
                    break;
                }
            }
        }
        char[] reorderedText = null;
        if (containsRtl && ltrRanges != null) {
            reorderedText = text.toCharArray();
            // Each run is reversed in place and the search resumes at its end; once findRunStart
            // gives -1 the loop stops.
            while (runStart < maxIndex) {
                runStart = findRunStart(text, runStart, maxIndex);
                if (runStart < 0)
                    break;
                runEnd = findRunEnd(text, runStart, maxIndex);
                int rl = runStart;
                int rh = runEnd - 1;
                while (rl < rh) {
                    final char tmp = reorderedText[rl];
                    reorderedText[rl] = reorderedText[rh];
                    reorderedText[rh] = tmp;
                    rl++;
                    rh--;
                }
                runStart = runEnd;
                runEnd = 0;
            }
        }
        if (containsRtl && !mirroringDisabled) {
            if (reorderedText == null)
                reorderedText = text.toCharArray();
            int l = 0, h = maxIndex - 1;
            // Reverses the whole span and flips each bracket, which reversal would otherwise leave
            // facing the wrong way. l <= h includes the middle character of an odd span, so its
            // bracket is flipped too.
            while (l <= h) {
                char cl = reorderedText[l];
                char ch = reorderedText[h];
                switch (ch) {
                case '(':
                    ch = ')';
                    break;
                case ')':
                    ch = '(';
                    break;
                case '[':
                    ch = ']';
                    break;
                case ']':
                    ch = '[';
                    break;
                case '{':
                    ch = '}';
                    break;
                case '}':
                    ch = '{';
                    break;
                }
                switch (cl) {
                case '(':
                    cl = ')';
                    break;
                case ')':
                    cl = '(';
                    break;
                case '[':
                    cl = ']';
                    break;
                case ']':
                    cl = '[';
                    break;
                case '{':
                    cl = '}';
                    break;
                case '}':
                    cl = '{';
                    break;
                }
                reorderedText[l] = ch;
                reorderedText[h] = cl;
                l++;
                h--;
            }
        }
        return reorderedText == null ? text : new String(reorderedText);
    }

    /**
     * Gives the place the character at caretIndex lands after reorderText with the same text and
     * maxIndex, or -1 when no step moves it. For example, caret 3 in "RR ab" goes to 4 within its
     * run, then to 0 when the line is reversed.
     */
    public final static int visualIndex(final String text, final int maxIndex,
                                        int caretIndex) {
        int runStart = 0, runEnd, i;
        boolean containsRtl = mirroringDisabled;
        if (!containsRtl) {
            for (i = 0; i < maxIndex; i++) {
                final char c = text.charAt(i);
                if (rtlRanges.classify(c) == 16777216) {
                    containsRtl = true;
                    break;
                }
            }
        }
        int newCaretIndex = -1;
        if (containsRtl && ltrRanges != null) {
            while (runStart < maxIndex) {
                runStart = findRunStart(text, runStart, maxIndex);
                if (runStart < 0)
                    break;
                runEnd = findRunEnd(text, runStart, maxIndex);
                int rl = runStart;
                int rh = runEnd - 1;
                while (rl < rh) {
                    // A caret at either end of a pair moves to the other end, as its character
                    // does; after the move the later pairs lie between the two, so it moves once.
                    if (caretIndex == rh) {
                        newCaretIndex = rl;
                        caretIndex = rl;
                    } else if (caretIndex == rl) {
                        newCaretIndex = rh;
                        caretIndex = rh;
                    }
                    rl++;
                    rh--;
                }
                runStart = runEnd;
                runEnd = 0;
            }
        }
        if (containsRtl && !mirroringDisabled) {
            int l = 0, h = maxIndex - 1;
            while (l <= h) {
                // caretIndex is left unchanged here because l and h only move inward and cannot
                // meet it again after one match.
                if (caretIndex == l)
                    newCaretIndex = h;
                else if (caretIndex == h)
                    newCaretIndex = l;
                l++;
                h--;
            }
        }
        return newCaretIndex;
    }

    public static String reorder(String text) {
        // Null, empty and one-character text is returned as is.
        if (text != null && text.length() >= 2 && reorderingEnabled) {
            text = reorderText(text, text.length());
        }
        return text;
    }
}
