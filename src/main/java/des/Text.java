/*
 * Enciphers a string as UTF-8 bytes with DES in ECB mode with PKCS5 padding and writes the result
 * as lowercase hex, or turns such hex back into the text. Both directions share one cipher helper,
 * which wraps any crypto failure in an IllegalArgumentException.
 */
package des;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.HexFormat;

import javax.crypto.Cipher;

/**
 * Texte chiffre ou dechiffre en DES ; le texte chiffre s'ecrit en hexadecimal
 */
public class Text {

	private final String _text;

	public Text(String text) {
		_text = text;
	}

	public Text DesTextEncipheringHexa(DesKey key) {
		byte[] crypted = cipher(Cipher.ENCRYPT_MODE, key, _text.getBytes(StandardCharsets.UTF_8));
		return new Text(HexFormat.of().formatHex(crypted));
	}

	public Text DesTextDecipheringHexa(DesKey key) {
		// Hex of odd length or with non-hex digits makes parseHex throw before any deciphering.
		byte[] clear = cipher(Cipher.DECRYPT_MODE, key, HexFormat.of().parseHex(_text));
		return new Text(new String(clear, StandardCharsets.UTF_8));
	}

	private static byte[] cipher(int mode, DesKey key, byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(mode, key.getSecretKey());
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return _text;
	}
}
