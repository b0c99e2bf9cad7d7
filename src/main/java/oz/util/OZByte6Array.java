/*
 * Keeps a fixed-length byte array, filled with set and read with get, and converts it to and from
 * the 6-bit text of the class comment. parse reads what toString writes.
 */
package oz.util;

/**
 * Bytes written as text, 6 bits per character, so they fit in a sign path without clashing with
 * its separators (' ', ',', ':'). The bytes are read as one bit string, high bit first, cut into
 * groups of 6 bits (the last group padded with zero bits), and each group is written with the
 * alphabet A-Z a-z 0-9 + / (value 0 = 'A' ... 63 = '/'). No padding characters are added, so n
 * bytes give ceil(n * 8 / 6) characters, e.g. the 4 bytes 00 1F 4F FF give "AB9P/w".
 */
public class OZByte6Array {
	static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

	byte[] m_bytes;

	public OZByte6Array(int len) {
		m_bytes = new byte[len];
	}

	public void set(int index, byte b) {
		m_bytes[index] = b;
	}

	public byte get(int index) {
		return m_bytes[index];
	}

	public int length() {
		return m_bytes.length;
	}

	@Override
	public String toString() {
		// The capacity is ceil(n * 8 / 6): 4 bytes give (32 + 5) / 6 = 6 characters.
		StringBuilder sb = new StringBuilder((m_bytes.length * 8 + 5) / 6);
		int bits = 0, nbits = 0;
		for (byte b : m_bytes) {
			// Only the low nbits bits are still unwritten. nbits stays below 14, so older bits
			// shifting out of the int lose nothing.
			bits = (bits << 8) | (b & 0xff);
			nbits += 8;
			while (nbits >= 6) {
				nbits -= 6;
				sb.append(ALPHABET.charAt((bits >>> nbits) & 0x3f));
			}
		}
		// Two or four leftover bits are shifted up to fill a group: the example's last byte FF
		// leaves 11, which is written as 110000, 'w'.
		if (nbits > 0) sb.append(ALPHABET.charAt((bits << (6 - nbits)) & 0x3f));
		return sb.toString();
	}

	/** The bytes of a text written by toString(); characters outside the alphabet are skipped. */
	public static byte[] parse(String text) {
		// The floor of length * 6 / 8 drops the pad bits, so 6 characters give 4 bytes. Skipped
		// characters leave the array short, and it is cut below.
		byte[] out = new byte[text.length() * 6 / 8];
		int bits = 0, nbits = 0, n = 0;
		for (int i = 0; i < text.length() && n < out.length; i++) {
			int v = ALPHABET.indexOf(text.charAt(i));
			if (v < 0) continue;
			bits = (bits << 6) | v;
			nbits += 6;
			if (nbits >= 8) {
				nbits -= 8;
				out[n++] = (byte) ((bits >>> nbits) & 0xff);
			}
		}
		if (n < out.length) {
			byte[] cut = new byte[n];
			System.arraycopy(out, 0, cut, 0, n);
			return cut;
		}
		return out;
	}
}
