package des;

import java.security.SecureRandom;

/**
 * Generateur de blocs de bits
 */
public class blockbit {

	private final SecureRandom _random = new SecureRandom();

	/**
	 * @param size Nombre de bits
	 * @return un bloc de size bits tires au hasard, ecrit en '0' et '1'
	 */
	public String random(int size) {
		StringBuilder bits = new StringBuilder();
		for(int i = 0; i < size; i++) {
			bits.append(_random.nextBoolean() ? '1' : '0');
		}
		return bits.toString();
	}
}
