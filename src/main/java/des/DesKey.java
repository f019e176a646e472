package des;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Clef DES de 64 bits, ecrite en '0' et '1'
 */
public class DesKey {

	public static final int SIZE = 64;

	private final String _bits;

	/**
	 * @param bits Les bits de la clef ; les zeros de tete perdus en route (par un BigInteger) sont remis
	 */
	public DesKey(String bits) {
		_bits = "0".repeat(Math.max(0, SIZE - bits.length())) + bits;
	}

	SecretKey getSecretKey() {
		byte[] bytes = new byte[SIZE / 8];
		for(int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(_bits.substring(8 * i, 8 * i + 8), 2);
		}
		return new SecretKeySpec(bytes, "DES");
	}

	@Override
	public String toString() {
		return _bits;
	}
}
