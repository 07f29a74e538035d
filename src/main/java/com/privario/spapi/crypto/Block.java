package com.privario.spapi.crypto;

/**
 * Container for binary data, used for encryption and decryption.
 * <p>
 * Contents modified and returned on calls to {@link Crypto#encryptBlock(int, int, Block)} and {@link Crypto#decryptBlock(int, int, Block)}.
 */
public class Block {

    /** Variable modified by calls to {@link Crypto#encryptBlock(int, int, Block)} and {@link Crypto#decryptBlock(int, int, Block)} */
    byte[] mBlock;

    /**
     * The array is stored by reference, not copied, so the native encrypt and decrypt calls change
     * the caller's array in place.
     */
    public Block(byte[] block) {
        this.mBlock = block;
    }

    /**
     * Gets the contents of the block
     *
     * @return contents of block
     */
    public byte[] getBlock() {
        // Returns the same array the block holds, which after a crypto call holds the transformed
        // data.
        return mBlock;
    }

}
