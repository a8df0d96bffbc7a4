package unnamed;

/**
 * Collects input into 4-byte words and hands each full word to processWord. Subclasses own the
 * block state and compression.
 */
public abstract class GeneralDigest {
    private long byteCount;
    private int bufferOffset = 0;
    private byte[] buffer = new byte[4];

    protected GeneralDigest() {
    }

    public String getAlgorithmName() {
        return "GeneralDigest";
    }

    public int doFinal(byte[] out) {
        return 0;
    }

    public int getDigestSize() {
        return 0;
    }

    private void updateByte(byte in) {
        this.buffer[this.bufferOffset++] = in;
        if (this.bufferOffset == this.buffer.length) {
            processWord(this.buffer, 0);
            this.bufferOffset = 0;
        }
        this.byteCount++;
    }

    public final void update(byte[] in, int inOff, int len) {
        // fill up the partial word first
        for (; this.bufferOffset != 0 && len > 0; len--) {
            updateByte(in[inOff]);
            inOff++;
        }
        // Whole words skip the buffer only when it is empty, which the loop above ensures. The
        // last 1 to 4 bytes still go through updateByte.
        while (len > this.buffer.length) {
            processWord(in, inOff);
            inOff += this.buffer.length;
            len -= this.buffer.length;
            this.byteCount += this.buffer.length;
        }
        for (; len > 0; len--) {
            updateByte(in[inOff]);
            inOff++;
        }
    }

    // appends the padding byte, zero bytes and the message length in bits
    public final void finish() {
        // The length is taken before padding, so padding bytes are not counted. For example, 3
        // input bytes give 24.
        long bitLength = this.byteCount << 3;
        updateByte(Byte.MIN_VALUE);
        while (this.bufferOffset != 0) {
            updateByte((byte) 0);
        }
        processLength(bitLength);
        compress();
    }

    public void reset() {
        this.byteCount = 0L;
        this.bufferOffset = 0;
        for (int i = 0; i < this.buffer.length; i++) {
            this.buffer[i] = 0;
        }
    }

    protected abstract void compress();

    protected abstract void processWord(byte[] in, int inOff);

    protected abstract void processLength(long bitLength);
}
