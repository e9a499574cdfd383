package com.zaltero.ninemonth.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Encrypts (or decrypts) with RC4 what it writes to the stream it wraps.
 */
public class RC4OutputStream extends FilterOutputStream {

	private final RC4 rc4;

	public RC4OutputStream(OutputStream out, byte[] key) {
		super(out);
		rc4 = new RC4(key);
	}

	@Override
	public void write(int b) throws IOException {
		out.write(rc4.next(b));
	}
}
