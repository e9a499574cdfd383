/*
 * Adapts the RC4 cipher to the Crypto interface for byte arrays and for input and output streams.
 * Each decrypt method delegates to its encrypt counterpart, since RC4 XORs the same keystream in
 * both directions.
 */
package com.zaltero.ninemonth.util;

import java.io.InputStream;
import java.io.OutputStream;

public class RC4Crypto implements Crypto {

	@Override
	public OutputStream decrypt(OutputStream oc, byte[] key) {
		return this.encrypt(oc, key);
	}

	
	
	@Override
	public byte[] decrypt(byte[] oc, byte[] key) {
		return this.encrypt(oc, key);
	}



	@Override
	public InputStream decrypt(InputStream ic, byte[] key) {
		return this.encrypt(ic, key);
	}

	@Override
	public OutputStream encrypt(OutputStream oc, byte[] key) {
		RC4OutputStream rcout = new RC4OutputStream(oc, key);
		return rcout;
		
	}

	@Override
	public InputStream encrypt(InputStream ic, byte[] key) {
		RC4InputStream rcin = new RC4InputStream(ic, key);
		return rcin;
	}

	@Override
	public byte[] encrypt(byte[] array, byte[] key) {
		
		// A new RC4 is built for every call, so the keystream restarts and each array is processed
		// independently.
		RC4 rc4 = new RC4(key);
		
		return rc4.encrypt(array);
	}

}
