/*
 * Loads texts.properties from this class's package as UTF-8 on the first lookup, under the class
 * lock, and keeps it. A numeric id is looked up as its decimal string.
 */
package oz.resource;

import java.io.InputStream;
import java.util.Properties;

/**
 * The viewer's texts, by key and by numeric id, from texts.properties beside this class. A key
 * without a text is its own text.
 */
public class OZAndroidResource {
	private static Properties texts;

	private static synchronized Properties texts() {
		if (texts == null) {
			texts = new Properties();
			try (InputStream in = OZAndroidResource.class.getResourceAsStream("texts.properties")) {
				texts.load(new java.io.InputStreamReader(in, "UTF-8"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return texts;
	}

	public static String getResource(String key) {
		return texts().getProperty(key, key);
	}

	public static String getResource(int id) {
		return getResource(String.valueOf(id));
	}
}
