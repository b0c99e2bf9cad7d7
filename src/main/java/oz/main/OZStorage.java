/*
 * Static settings and helpers for the whole viewer. The paddings and icon-bar sizes are turned
 * into pixels once, from the system density, when the class loads, and keep those values
 * afterwards. It converts density units to pixels, decodes @2x asset images, classifies the
 * device, holds the viewer's language and runs work on the main thread.
 */
package oz.main;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * Viewer-wide settings and helpers: screen density, dp to px, paddings, the UI-thread runner, asset
 * images, the viewer's language and the temp folder.
 */
public class OZStorage {
	/**
	 * The system font scale factor, read once when the class loads.
	 */
	public static float m_scaledDensity = Resources.getSystem().getDisplayMetrics().scaledDensity;
	/**
	 * Truncated, not rounded. Example: 5 units at density 1.5 gives 7.5, which becomes 7.
	 */
	public static int padding_5 = getPaddingInt(5);
	public static int padding_10 = getPaddingInt(10);
	public static int padding_20 = getPaddingInt(20);
	/** x, y: width and height of the sign pad's icon bars. */
	public static Point m_SignPadiconMargin = new Point(getPaddingInt(110), getPaddingInt(50));
	public static Point m_SignPadPrevNexticonMargin = new Point(getPaddingInt(110), getPaddingInt(50));
	/**
	 * The JVM's temp folder system property.
	 */
	public static String tmpCacheDir = System.getProperty("java.io.tmpdir");
	/**
	 * Starts as Locale.US, and the shown code never changes it.
	 */
	private static Locale viewerLocale = Locale.US;

	public static float getDensityDPI() {
		return Resources.getSystem().getDisplayMetrics().density;
	}

	public static int getPaddingInt(float dp) {
		// Truncates the result, unlike DpToPx, which rounds.
		return (int) (dp * getDensityDPI());
	}

	public static int DpToPx(Context context, float dp, boolean isWidth) {
		// Adding 0.5 before the int cast rounds to the nearest pixel. Example: 10 units at density
		// 1.33 gives 13.3, plus 0.5 is 13.8, which becomes 13.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Like DpToPx, but never more than the screen's width (or height) less a margin. */
	public static int DpToPx(Context context, int dp, boolean isWidth, boolean limitToScreen, boolean withMargin) {
		int px = DpToPx(context, dp, isWidth);
		if (limitToScreen) {
			int screen = isWidth ? context.getResources().getDisplayMetrics().widthPixels : context.getResources().getDisplayMetrics().heightPixels;
			// Example: 400 units at density 3 is 1200 px, on a 1080 px screen with a padding_20 of
			// 60. The result is min(1200, 1020), which is 1020.
			px = Math.min(px, screen - (withMargin ? padding_20 : 0));
		}
		return px;
	}

	/** Asset images live under resource/ as named; the path is used as given. */
	public static String getImagePath(String path) {
		return path;
	}

	/** Decodes the image and closes the stream, which every caller opens for this call alone. */
	public static Drawable getDrawable(InputStream is) {
		Bitmap bitmap = BitmapFactory.decodeStream(is);
		try {
			// A failure to close is ignored, and the decoded bitmap is still returned.
			is.close();
		} catch (IOException e) {
		}
		// @2x images are drawn at half their pixel size per density unit, and measure so.
		if (bitmap != null) bitmap.setDensity(DisplayMetrics.DENSITY_XHIGH);
		BitmapDrawable drawable = new BitmapDrawable(Resources.getSystem(), bitmap);
		// Bounds are set to the intrinsic size, which is scaled from the XHIGH density (320) to
		// the system's. Example: a 100 px image on a 480 density screen measures 150 px, and the
		// drawable can be drawn without the caller setting bounds.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		return drawable;
	}

	public static Drawable getResourceDrawable(Drawable drawable) {
		return drawable;
	}

	/** An icon's height on this screen: its @2x pixel height scaled to the density, as getDrawable measures it. */
	public static int getButtonSizeWithScreen(Drawable drawable) {
		return drawable.getIntrinsicHeight();
	}

	public static boolean isTablet(Context context) {
		// Large and extra-large screen layouts both count as tablets; everything else counts as a
		// small device.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isSmallDevice(Context context) {
		return !isTablet(context);
	}

	public static Locale getViewerLocale() {
		return viewerLocale;
	}

	public static boolean isViewerLanguageEquals(Locale locale) {
		return viewerLocale.getLanguage().equals(locale.getLanguage());
	}

	public static void workUIThread(Runnable runnable) {
		// On the main thread the runnable runs at once, before this call returns. Elsewhere it is
		// posted, and this call returns before it runs.
		if (Looper.myLooper() == Looper.getMainLooper()) runnable.run();
		else new Handler(Looper.getMainLooper()).post(runnable);
	}
}
