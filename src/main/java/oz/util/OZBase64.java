/*
 * Decodes Base64 text into bytes with the Android Base64 decoder's default flags.
 */
package oz.util;

import android.util.Base64;

public class OZBase64 {
	public static byte[] decode(String str) {
		return Base64.decode(str, Base64.DEFAULT);
	}
}
