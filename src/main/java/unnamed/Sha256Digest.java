/*
 * SHA-256 built on GeneralDigest. The base class buffers input into 4-byte words and calls
 * processWord, which fills the first 16 schedule slots and runs compress once a 64-byte block is
 * complete. doFinal calls finish for the padding and length, writes the eight state words
 * big-endian into out, and resets so the instance can hash again. The out array needs at least 32
 * bytes.
 */
package unnamed;

public final class Sha256Digest extends GeneralDigest {
    /**
     * hash0 to hash7 are the running state: set to fixed start values in reset and added to after
     * each compress.
     */
    private int hash0;
    private int hash1;
    private int hash2;
    private int hash3;
    private int hash4;
    private int hash5;
    private int hash6;
    private int hash7;
    /**
     * Slots 0 to 15 hold the current block's words; compress fills 16 to 63 and then clears 0 to
     * 15.
     */
    private int[] schedule;
    /**
     * Number of words stored for the current block, from 0 up to 16.
     */
    private int wordIndex;
    /**
     * One constant per round; compress reads indices 0 to 63.
     */
    private static int[] ROUND_CONSTANTS = {1116352408, 1899447441, -1245643825, -373957723, 961987163, 1508970993, -1841331548, -1424204075, -670586216, 310598401, 607225278, 1426881987, 1925078388, -2132889090, -1680079193, -1046744716, -459576895, -272742522, 264347078, 604807628, 770255983, 1249150122, 1555081692, 1996064986, -1740746414, -1473132947, -1341970488, -1084653625, -958395405, -710438585, 113926993, 338241895, 666307205, 773529912, 1294757372, 1396182291, 1695183700, 1986661051, -2117940946, -1838011259, -1564481375, -1474664885, -1035236496, -949202525, -778901479, -694614492, -200395387, 275423344, 430227734, 506948616, 659060556, 883997877, 958139571, 1322822218, 1537002063, 1747873779, 1955562222, 2024104815, -2067236844, -1933114872, -1866530822, -1538233109, -1090935817, -965641998};

    public Sha256Digest() {
        this.schedule = new int[64];
        // reset loads the start values of the state, which would otherwise be 0.
        reset();
    }

    @Override
    public final String getAlgorithmName() {
        return "SHA-256";
    }

    @Override
    public final int getDigestSize() {
        return 32;
    }

    protected final void processWord(byte[] in, int inOff) {
        // Joins four bytes big-endian; e.g. bytes 0x01 0x02 0x03 0x04 give 0x01020304. The & 255
        // keeps negative bytes from sign-extending.
        this.schedule[this.wordIndex] = ((in[inOff] & 255) << 24) | ((in[inOff + 1] & 255) << 16) | ((in[inOff + 2] & 255) << 8) | ((in[inOff + 3] & 255) << 0);
        this.wordIndex++;
        // The sixteenth word completes a 64-byte block.
        if (this.wordIndex == 16) {
            compress();
        }
    }

    private static void writeBigEndian(int value, byte[] out, int outOff) {
        // >> and >>> give the same byte here, because the cast keeps only the low 8 bits.
        out[outOff] = (byte) (value >> 24);
        out[outOff + 1] = (byte) (value >>> 16);
        out[outOff + 2] = (byte) (value >>> 8);
        out[outOff + 3] = (byte) value;
    }

    @Override
    protected final void processLength(long bitLength) {
        // The length needs words 14 and 15. A wordIndex of 15 means word 14 already holds data, so
        // that block is compressed first. For example, a 56-byte message fills 14 words, and the
        // padding word becomes word 14, so the length goes into a fresh zeroed block.
        if (this.wordIndex > 14) {
            compress();
        }
        // High and low 32 bits of the bit count; e.g. 3 input bytes give bitLength 24, so word 14
        // is 0 and word 15 is 24.
        this.schedule[14] = (int) (bitLength >>> 32);
        this.schedule[15] = (int) bitLength;
    }

    @Override
    public final int doFinal(byte[] out) {
        // finish pads the message, stores the length and compresses the last block.
        finish();
        writeBigEndian(this.hash0, out, 0);
        writeBigEndian(this.hash1, out, 4);
        writeBigEndian(this.hash2, out, 8);
        writeBigEndian(this.hash3, out, 12);
        writeBigEndian(this.hash4, out, 16);
        writeBigEndian(this.hash5, out, 20);
        writeBigEndian(this.hash6, out, 24);
        writeBigEndian(this.hash7, out, 28);
        // The result lives only in out afterwards, and the digest is ready for a new message.
        reset();
        return 32;
    }

    @Override
    public final void reset() {
        // Also clears the base class word buffer and byte count.
        super.reset();
        this.hash0 = 1779033703;
        this.hash1 = -1150833019;
        this.hash2 = 1013904242;
        this.hash3 = -1521486534;
        this.hash4 = 1359893119;
        this.hash5 = -1694144372;
        this.hash6 = 528734635;
        this.hash7 = 1541459225;
        this.wordIndex = 0;
        // Clears all 64 schedule words, not only the 16 message words.
        for (int i = 0; i != this.schedule.length; i++) {
            this.schedule[i] = 0;
        }
    }

    protected final void compress() {
        // expand the 16 message words to the 64-word schedule
        for (int t = 16; t <= 63; t++) {
            int dt2 = this.schedule[t - 2];
            int dt1 = this.schedule[t - 15];
            // Each new word mixes words t-2, t-7, t-15 and t-16; e.g. word 16 uses words 14, 9, 1
            // and 0.
            this.schedule[t] = (((dt2 >>> 19) | (dt2 << 13)) ^ ((dt2 >>> 17) | (dt2 << 15)) ^ (dt2 >>> 10)) + this.schedule[t - 7] + (((dt1 >>> 18) | (dt1 << 14)) ^ ((dt1 >>> 7) | (dt1 << 25)) ^ (dt1 >>> 3)) + this.schedule[t - 16];
        }
        // Working copies of the state; the state itself changes only once the block is done.
        int a = this.hash0;
        int b = this.hash1;
        int c = this.hash2;
        int d = this.hash3;
        int e = this.hash4;
        int f = this.hash5;
        int g = this.hash6;
        int h = this.hash7;
        int t = 0;
        // eight rounds per pass, with the working variables rotated by renaming
        for (int i = 0; i < 8; i++) {
            // t runs from 0 to 63 across the 8 passes, using one constant and one schedule word
            // per round.
            int h2 = h + ((((e >>> 11) | (e << 21)) ^ ((e >>> 25) | (e << 7)) ^ ((e >>> 6) | (e << 26))) + ((e & f) ^ (~e & g)) + ROUND_CONSTANTS[t] + this.schedule[t]);
            t++;
            int d2 = d + h2;
            int h3 = h2 + (((a >>> 13) | (a << 19)) ^ ((a >>> 22) | (a << 10)) ^ ((a >>> 2) | (a << 30))) + ((a & b) ^ (a & c) ^ (b & c));
            int g2 = g + (((d2 >>> 11) | (d2 << 21)) ^ ((d2 >>> 25) | (d2 << 7)) ^ ((d2 >>> 6) | (d2 << 26))) + ((d2 & e) ^ (~d2 & f)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            int c2 = c + g2;
            int g3 = g2 + (((h3 >>> 13) | (h3 << 19)) ^ ((h3 >>> 22) | (h3 << 10)) ^ ((h3 >>> 2) | (h3 << 30))) + ((h3 & a) ^ (h3 & b) ^ (a & b));
            int f2 = f + (((c2 >>> 11) | (c2 << 21)) ^ ((c2 >>> 25) | (c2 << 7)) ^ ((c2 >>> 6) | (c2 << 26))) + ((c2 & d2) ^ (~c2 & e)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            int b2 = b + f2;
            int f3 = f2 + (((g3 >>> 13) | (g3 << 19)) ^ ((g3 >>> 22) | (g3 << 10)) ^ ((g3 >>> 2) | (g3 << 30))) + ((g3 & h3) ^ (g3 & a) ^ (h3 & a));
            int e2 = e + (((b2 >>> 11) | (b2 << 21)) ^ ((b2 >>> 25) | (b2 << 7)) ^ ((b2 >>> 6) | (b2 << 26))) + ((b2 & c2) ^ (~b2 & d2)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            int a2 = a + e2;
            int e3 = e2 + (((f3 >>> 13) | (f3 << 19)) ^ ((f3 >>> 22) | (f3 << 10)) ^ ((f3 >>> 2) | (f3 << 30))) + ((f3 & g3) ^ (f3 & h3) ^ (g3 & h3));
            int d3 = d2 + (((a2 >>> 11) | (a2 << 21)) ^ ((a2 >>> 25) | (a2 << 7)) ^ ((a2 >>> 6) | (a2 << 26))) + ((a2 & b2) ^ (~a2 & c2)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            // By the end of a pass all eight of a to h have been reassigned, each again holding
            // its own letter's value, so the next pass can reuse the same naming.
            h = h3 + d3;
            d = d3 + (((e3 >>> 13) | (e3 << 19)) ^ ((e3 >>> 22) | (e3 << 10)) ^ ((e3 >>> 2) | (e3 << 30))) + ((e3 & f3) ^ (e3 & g3) ^ (f3 & g3));
            int c3 = c2 + (((h >>> 11) | (h << 21)) ^ ((h >>> 25) | (h << 7)) ^ ((h >>> 6) | (h << 26))) + ((h & a2) ^ (~h & b2)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            g = g3 + c3;
            c = c3 + (((d >>> 13) | (d << 19)) ^ ((d >>> 22) | (d << 10)) ^ ((d >>> 2) | (d << 30))) + ((d & e3) ^ (d & f3) ^ (e3 & f3));
            int b3 = b2 + (((g >>> 11) | (g << 21)) ^ ((g >>> 25) | (g << 7)) ^ ((g >>> 6) | (g << 26))) + ((g & h) ^ (~g & a2)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            f = f3 + b3;
            b = b3 + (((c >>> 13) | (c << 19)) ^ ((c >>> 22) | (c << 10)) ^ ((c >>> 2) | (c << 30))) + ((c & d) ^ (c & e3) ^ (d & e3));
            int a3 = a2 + (((f >>> 11) | (f << 21)) ^ ((f >>> 25) | (f << 7)) ^ ((f >>> 6) | (f << 26))) + ((f & g) ^ (~f & h)) + ROUND_CONSTANTS[t] + this.schedule[t];
            t++;
            e = e3 + a3;
            a = a3 + (((b >>> 13) | (b << 19)) ^ ((b >>> 22) | (b << 10)) ^ ((b >>> 2) | (b << 30))) + ((b & c) ^ (b & d) ^ (c & d));
        }
        // Adding the working values to the previous state finishes the block; int overflow gives
        // the addition modulo 2^32.
        this.hash0 += a;
        this.hash1 += b;
        this.hash2 += c;
        this.hash3 += d;
        this.hash4 += e;
        this.hash5 += f;
        this.hash6 += g;
        this.hash7 += h;
        // Resetting wordIndex and words 0 to 15 prepares the next block, and the zeroed words let
        // padding and processLength leave gaps as zeros.
        this.wordIndex = 0;
        for (int i = 0; i < 16; i++) {
            this.schedule[i] = 0;
        }
    }
}
