/*
 * Adds nothing to Path. The second constructor starts the path as a copy of src's contours.
 */
package oz.util;

import android.graphics.Path;

/**
 * The path type of the sign views: a plain android.graphics.Path, drawn by Skia.
 */
public class OZPathSkia extends Path {

	public OZPathSkia() {
		super();
	}

	public OZPathSkia(Path src) {
		super(src);
	}
}
