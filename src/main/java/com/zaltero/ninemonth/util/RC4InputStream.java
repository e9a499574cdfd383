package com.zaltero.ninemonth.util;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decrypts (or encrypts) with RC4 what it reads from the stream it wraps.
 */
public class RC4InputStream extends FilterInputStream {

	private final RC4 rc4;

	public RC4InputStream(InputStream in, byte[] key) {
		super(in);
		rc4 = new RC4(key);
	}

	@Override
	public int read() throws IOException {
		int b = in.read();
		return b < 0 ? b : rc4.next(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		int n = in.read(b, off, len);
		for (int k = 0; k < n; k++) {
			b[off + k] = (byte) rc4.next(b[off + k]);
		}
		return n;
	}
}
