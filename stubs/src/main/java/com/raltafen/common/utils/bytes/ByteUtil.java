package com.raltafen.common.utils.bytes;

/**
 * Stand-in for the maker's common library (see README).
 */
public class ByteUtil {

    /**
     * @return value as two bytes, big-endian
     */
    public static byte[] writeUnsignedShortToBytes(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
