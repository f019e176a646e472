/*
 * Holds an RSA exponent and modulus as BigIntegers; the no-argument constructor lets BaseMessage
 * rebuild a key from XML, where both values are decimal text.
 */
package rsa;

import java.math.BigInteger;

/**
 * Clef RSA (publique ou privee) : exposant et module
 */
public class KeyRSA {

	private BigInteger _exponent = null;
	private BigInteger _modulus = null;

	public KeyRSA() {
	}

	public KeyRSA(BigInteger exponent, BigInteger modulus) {
		_exponent = exponent;
		_modulus = modulus;
	}

	public BigInteger getExponent() {
		return _exponent;
	}

	public BigInteger getModulus() {
		return _modulus;
	}
}
