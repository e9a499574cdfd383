/*
 * Declares paired encrypt and decrypt operations keyed by a byte array, each offered for output
 * streams, input streams and whole byte buffers.
 */
package com.zaltero.ninemonth.util;

import java.io.InputStream;
import java.io.OutputStream;

public interface Crypto
{
    public OutputStream encrypt(OutputStream stream, byte[] key);

    public InputStream encrypt(InputStream stream, byte[] key);

    public OutputStream decrypt(OutputStream stream, byte[] key);

    public InputStream decrypt(InputStream stream, byte[] key);

    public byte[] encrypt(byte[] buffer, byte[] key);

    public byte[] decrypt(byte[] buffer, byte[] key);
}
