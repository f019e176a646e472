package rsa;

import java.math.BigInteger;

/**
 * Chiffrement RSA d'un nombre plus petit que le module de la clef
 */
public class RSA {

	public static BigInteger encrypt(BigInteger message, KeyRSA key) {
		return message.modPow(key.getExponent(), key.getModulus());
	}

	public static BigInteger decrypt(BigInteger message, KeyRSA key) {
		return message.modPow(key.getExponent(), key.getModulus());
	}
}
