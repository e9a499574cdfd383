/*
 * Stand-in for the reading engine's Java API (com.zaltero.general): an RSA key pair as encoded
 * bytes (X.509 public key, PKCS#8 private key).
 */
package com.zaltero.general;

public class RsaKey {
    public byte[] publicKey;
    public byte[] privateKey;
}
