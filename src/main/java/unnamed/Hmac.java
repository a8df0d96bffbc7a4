/*
 * Computes an HMAC over a given digest whose block is 64 bytes. init derives the inner and outer
 * pads from the key and starts the inner hash, and update feeds message bytes. doFinal finishes
 * the inner hash, hashes the outer pad and the inner result into out, then starts the inner hash
 * again, so another message can follow under the same key without calling init again.
 */
package unnamed;

/**
 * HMAC (RFC 2104) over a digest with a 64-byte block.
 */
public final class Hmac {

    private static final int BLOCK_LENGTH = 64;

    private GeneralDigest digest;

    private byte[] inputPad = new byte[BLOCK_LENGTH];

    private byte[] outputPad = new byte[BLOCK_LENGTH];

    public Hmac(GeneralDigest digest) {
        this.digest = digest;
    }

    public final int getMacSize() {
        return digest.getDigestSize();
    }

    public final void init(byte[] key) {
        digest.reset();
        byte[] k = key;
        // A key longer than a block is replaced by its digest; a shorter key is zero-filled by the
        // loop below.
        if (k.length > BLOCK_LENGTH) {
            k = new byte[digest.getDigestSize()];
            digest.update(key, 0, key.length);
            digest.doFinal(k);
        }
        for (int i = 0; i < BLOCK_LENGTH; i++) {
            byte b = i < k.length ? k[i] : 0;
            inputPad[i] = (byte) (b ^ 0x36);
            outputPad[i] = (byte) (b ^ 0x5C);
        }
        digest.update(inputPad, 0, BLOCK_LENGTH);
    }

    public final void update(byte[] in, int len) {
        digest.update(in, 0, len);
    }

    public final int doFinal(byte[] out) {
        byte[] inner = new byte[digest.getDigestSize()];
        digest.doFinal(inner);
        digest.update(outputPad, 0, BLOCK_LENGTH);
        digest.update(inner, 0, inner.length);
        int len = digest.doFinal(out);
        digest.update(inputPad, 0, BLOCK_LENGTH);
        return len;
    }
}
