/*
 * Inflates one gzip member into a byte array. decompress skips the gzip header with readHeader,
 * then inflate reads deflate blocks until the final one, building Huffman tables with table and
 * reading symbols with decode. Every output byte goes through put. Header parsing and bit reading
 * share the cursor pos, and the bit readers share bitBuffer and bitCount, so the header must be
 * fully skipped before the first call to bits. Reading past the end of the input, or reading a
 * code that is in no table, ends as an IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Inflates a gzip member (RFC 1952 header around RFC 1951 deflate data).
 */
public final class GzipDecoder {

    /**
     * Deflate base match lengths for symbols 257 to 285, indexed by symbol minus 257; LENGTH_EXTRA
     * gives how many extra bits are added, e.g. symbol 266 has base 13 plus 1 bit, so length 13 or
     * 14.
     */
    private static final int[] LENGTH_BASE = {3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 15, 17, 19, 23, 27, 31,
            35, 43, 51, 59, 67, 83, 99, 115, 131, 163, 195, 227, 258};
    private static final int[] LENGTH_EXTRA = {0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 2, 2, 2, 2,
            3, 3, 3, 3, 4, 4, 4, 4, 5, 5, 5, 5, 0};
    /**
     * Base distances for distance codes 0 to 29, with DIST_EXTRA extra bits, e.g. code 6 has base
     * 9 plus 2 bits, so distance 9 to 12.
     */
    private static final int[] DIST_BASE = {1, 2, 3, 4, 5, 7, 9, 13, 17, 25, 33, 49, 65, 97, 129, 193,
            257, 385, 513, 769, 1025, 1537, 2049, 3073, 4097, 6145, 8193, 12289, 16385, 24577};
    private static final int[] DIST_EXTRA = {0, 0, 0, 0, 1, 1, 2, 2, 3, 3, 4, 4, 5, 5, 6, 6,
            7, 7, 8, 8, 9, 9, 10, 10, 11, 11, 12, 12, 13, 13};
    /**
     * Order in which a dynamic block header sends the 3-bit lengths of the code-length alphabet.
     */
    private static final int[] CODE_LENGTH_ORDER = {16, 17, 18, 0, 8, 7, 9, 6, 10, 5, 11, 4, 12, 3, 13, 2, 14, 1, 15};

    private byte[] in;
    private int pos;
    /**
     * Bits are consumed least significant first. After each call to bits, bitCount stays below 8,
     * so only the unused part of the current byte is ever buffered.
     */
    private int bitBuffer;
    private int bitCount;
    /**
     * The output also serves as the window that back-references copy from. It starts at 1024 bytes
     * and outLength counts the valid bytes.
     */
    private byte[] out = new byte[1024];
    private int outLength;

    public static byte[] decompress(byte[] data) throws IOException {
        GzipDecoder decoder = new GzipDecoder();
        decoder.in = data;
        try {
            decoder.readHeader();
            decoder.inflate();
        } catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException("Truncated gzip data");
        }
        // out is usually larger than the data, so only outLength bytes are copied out.
        byte[] result = new byte[decoder.outLength];
        System.arraycopy(decoder.out, 0, result, 0, decoder.outLength);
        return result;
    }

    private void readHeader() throws IOException {
        if ((in[0] & 0xFF) != 0x1F || (in[1] & 0xFF) != 0x8B || in[2] != 8) {
            throw new IOException("Not gzip data");
        }
        int flags = in[3];
        // The fixed header is 10 bytes; the optional fields follow in RFC 1952 order: extra, name,
        // comment, header CRC.
        pos = 10;
        if ((flags & 4) != 0) {
            // FEXTRA holds a 2-byte little-endian length, then that many bytes.
            pos += 2 + (in[pos] & 0xFF) + ((in[pos + 1] & 0xFF) << 8);
        }
        if ((flags & 8) != 0) {
            // FNAME, and FCOMMENT below, are zero-terminated; the loop stops just past the zero.
            while (in[pos++] != 0) {
            }
        }
        if ((flags & 16) != 0) {
            while (in[pos++] != 0) {
            }
        }
        if ((flags & 2) != 0) {
            pos += 2;
        }
    }

    /**
     * Loads whole bytes above the buffered bits until n are available, then returns the low n.
     * E.g. with buffer 10110 and count 5, bits(3) returns 110 = 6 and leaves 10 with count 2.
     */
    private int bits(int n) {
        while (bitCount < n) {
            bitBuffer |= (in[pos++] & 0xFF) << bitCount;
            bitCount += 8;
        }
        int value = bitBuffer & ((1 << n) - 1);
        bitBuffer >>>= n;
        bitCount -= n;
        return value;
    }

    private void put(int b) {
        // Capacity doubles when full, e.g. 1024 becomes 2048, so appending stays amortised
        // constant time.
        if (outLength == out.length) {
            byte[] bigger = new byte[out.length * 2];
            System.arraycopy(out, 0, bigger, 0, outLength);
            out = bigger;
        }
        out[outLength++] = (byte) b;
    }

    private void inflate() throws IOException {
        int last;
        do {
            last = bits(1);
            int type = bits(2);
            if (type == 0) {
                // A stored block starts on a byte boundary, so the leftover bits of the current
                // byte are dropped. pos += 4 skips LEN and its complement.
                bitBuffer = 0;
                bitCount = 0;
                int len = (in[pos] & 0xFF) | ((in[pos + 1] & 0xFF) << 8);
                pos += 4;
                for (int i = 0; i < len; i++) {
                    put(in[pos++]);
                }
            } else if (type == 1) {
                // Fixed codes use literal lengths 8, 9, 7 and 8 over the ranges 0–143, 144–255,
                // 256–279 and 280–287. The 5-bit distance lengths are stored from index 288, and
                // 30 of them are used.
                int[] lengths = new int[320];
                for (int i = 0; i < 288; i++) {
                    lengths[i] = i < 144 ? 8 : i < 256 ? 9 : i < 280 ? 7 : 8;
                }
                for (int i = 288; i < 320; i++) {
                    lengths[i] = 5;
                }
                inflateBlock(table(lengths, 0, 288), table(lengths, 288, 30));
            } else if (type == 2) {
                int literals = bits(5) + 257;
                int distances = bits(5) + 1;
                int codes = bits(4) + 4;
                int[] codeLengths = new int[19];
                for (int i = 0; i < codes; i++) {
                    // Lengths that are not sent stay 0, and table leaves them out.
                    codeLengths[CODE_LENGTH_ORDER[i]] = bits(3);
                }
                int[][] codeTable = table(codeLengths, 0, 19);
                int[] lengths = new int[literals + distances];
                // Literal and distance lengths are read as one sequence, then split at literals.
                // Symbol 16 repeats the previous length 3–6 times, 17 writes 3–10 zeros, and 18
                // writes 11–138 zeros.
                for (int i = 0; i < lengths.length;) {
                    int symbol = decode(codeTable);
                    if (symbol < 16) {
                        lengths[i++] = symbol;
                        continue;
                    }
                    int repeat;
                    int value = 0;
                    if (symbol == 16) {
                        value = lengths[i - 1];
                        repeat = 3 + bits(2);
                    } else if (symbol == 17) {
                        repeat = 3 + bits(3);
                    } else {
                        repeat = 11 + bits(7);
                    }
                    while (repeat-- > 0) {
                        lengths[i++] = value;
                    }
                }
                inflateBlock(table(lengths, 0, literals), table(lengths, literals, distances));
            } else {
                throw new IOException("Bad deflate block");
            }
        } while (last == 0);
    }

    /**
     * Symbols below 256 are literal bytes and 256 ends the block. Larger symbols give a length,
     * then a distance is read. The copy runs byte by byte, so a length longer than the distance
     * repeats output: distance 1 and length 4 after 'a' gives 'aaaa'.
     */
    private void inflateBlock(int[][] literalTable, int[][] distanceTable) {
        while (true) {
            int symbol = decode(literalTable);
            if (symbol < 256) {
                put(symbol);
            } else if (symbol == 256) {
                return;
            } else {
                symbol -= 257;
                int length = LENGTH_BASE[symbol] + bits(LENGTH_EXTRA[symbol]);
                int d = decode(distanceTable);
                int distance = DIST_BASE[d] + bits(DIST_EXTRA[d]);
                for (int i = 0; i < length; i++) {
                    put(out[outLength - distance]);
                }
            }
        }
    }

    /**
     * Canonical Huffman table: [0] the count of codes of each length, [1] the symbols sorted by
     * code.
     */
    private static int[][] table(int[] lengths, int offset, int n) {
        // counts[0] is cleared so unused symbols take no code space. next[len] is where the
        // symbols of that length start, so symbols sort by length, then by value. E.g. lengths
        // {2,1,3,3} give symbols [1,0,2,3].
        int[] counts = new int[16];
        int[] symbols = new int[n];
        for (int i = 0; i < n; i++) {
            counts[lengths[offset + i]]++;
        }
        counts[0] = 0;
        int[] next = new int[16];
        for (int len = 1; len < 16; len++) {
            next[len] = next[len - 1] + counts[len - 1];
        }
        for (int i = 0; i < n; i++) {
            if (lengths[offset + i] != 0) {
                symbols[next[lengths[offset + i]]++] = i;
            }
        }
        return new int[][] {counts, symbols};
    }

    /**
     * Builds the code one bit at a time, most significant first. first is the first code of the
     * current length and index is its slot in symbols. With the example above, bits 1,0 give code
     * 2 at length 2; first is 2, so the result is symbols[1] = 0.
     */
    private int decode(int[][] table) {
        int code = 0;
        int first = 0;
        int index = 0;
        for (int len = 1; len < 16; len++) {
            code |= bits(1);
            int count = table[0][len];
            if (code - first < count) {
                return table[1][index + code - first];
            }
            index += count;
            first = (first + count) << 1;
            code <<= 1;
        }
        // No code of up to 15 bits matched; this exception type lets decompress report it as an
        // IOException.
        throw new ArrayIndexOutOfBoundsException("Bad Huffman code");
    }
}
