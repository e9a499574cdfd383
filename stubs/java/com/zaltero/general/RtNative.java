/*
 * Stand-in for the reading engine's Java API (com.zaltero.general, a native runtime that is not
 * available): library set-up and base64. The library works without being unlocked; unlocking
 * always refuses, as no licence key can be checked here.
 */
package com.zaltero.general;

public class RtNative {
    static boolean initialized;

    public static int initLibrary() {
        initialized = true;
        return 0;
    }

    public static int initFixedMemoryManager(int size, int flags) {
        return size > 0 ? 0 : 6;
    }

    /** Always refuses (128, licence error): the stand-in holds no licence to check a key against. */
    public static int unlockLibrary(byte[] sn, byte[] key) {
        return 128;
    }

    public static int destroyMemoryManager() {
        return 0;
    }

    public static int destroyLibrary() {
        initialized = false;
        return 0;
    }

    public static byte[] base64Decode(byte[] data, int offset, int length) {
        try {
            return java.util.Base64.getMimeDecoder().decode(java.util.Arrays.copyOfRange(data, offset, offset + length));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    public static String base64EncodeToString(byte[] data, int offset, int length) {
        return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOfRange(data, offset, offset + length));
    }
}
