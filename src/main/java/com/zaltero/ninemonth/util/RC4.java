package com.zaltero.ninemonth.util;

/**
 * The RC4 stream cipher. One object is one key stream: successive calls go on where the last one
 * stopped.
 */
public class RC4 {

	private final int[] s = new int[256];

	private int i, j;

	public RC4(byte[] key) {
		for (int k = 0; k < 256; k++) {
			s[k] = k;
		}
		for (int k = 0, l = 0; k < 256; k++) {
			l = (l + s[k] + (key[k % key.length] & 0xff)) & 0xff;
			swap(k, l);
		}
	}

	private void swap(int a, int b) {
		int t = s[a];
		s[a] = s[b];
		s[b] = t;
	}

	/** The next byte of the key stream XORed with b. */
	public int next(int b) {
		i = (i + 1) & 0xff;
		j = (j + s[i]) & 0xff;
		swap(i, j);
		return (b ^ s[(s[i] + s[j]) & 0xff]) & 0xff;
	}

	/** Encrypts (or decrypts) a whole array into a new one. */
	public byte[] encrypt(byte[] data) {
		byte[] out = new byte[data.length];
		for (int k = 0; k < data.length; k++) {
			out[k] = (byte) next(data[k]);
		}
		return out;
	}
}
