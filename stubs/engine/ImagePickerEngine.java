/*
 * Stand-in for the native report engine's image picker components: it places an ICImagePickerWnd
 * for each "#image NAME [middle] [disabled]" line of the shown page, where the line stands in the
 * page text, and keeps each picker's image (PNG) as its value.
 */
package engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oz.client.shape.ui.ICImagePickerWnd;

public class ImagePickerEngine {
	/** A picker's size in points, and its image's size in pixels. */
	static final int WIDTH = 200, HEIGHT = 120, IMAGE_WIDTH = 400, IMAGE_HEIGHT = 240;

	static ImagePickerEngine current;

	final ReportEngine engine;
	/** Each picker line: page, text line it stands at, name, options. */
	final List<String[]> lines = new ArrayList<>();
	final Map<String, byte[]> values = new HashMap<>();
	final Map<ICImagePickerWnd, String> placed = new HashMap<>();

	ImagePickerEngine(ReportEngine engine) {
		this.engine = engine;
	}

	static ImagePickerEngine of(ReportEngine engine) {
		if (current == null || current.engine != engine) current = new ImagePickerEngine(engine);
		return current;
	}

	/** The value the engine keeps for the picker called name, or null. */
	public static byte[] value(String name) {
		return current == null ? null : current.values.get(name);
	}

	static void parse(ReportEngine engine, String text) {
		ImagePickerEngine pickers = of(engine);
		pickers.lines.clear();
		int page = 0, line = 0;
		for (String textLine : text.split("\\r?\\n")) {
			if (textLine.startsWith("#page")) {
				page++;
				line = 0;
			} else if (textLine.startsWith("#image ")) {
				String[] words = textLine.substring(7).trim().split("\\s+", 2);
				pickers.lines.add(new String[] { String.valueOf(page), String.valueOf(line), words[0], words.length > 1 ? words[1] : "" });
			} else if (!textLine.startsWith("#")) {
				line++;
			}
		}
	}

	/** Replaces the pickers in the frame by those of the shown page, at the page's zoom. */
	static void place(ReportEngine engine) {
		ImagePickerEngine pickers = of(engine);
		for (ICImagePickerWnd picker : pickers.placed.keySet()) picker.removeFromParent();
		pickers.placed.clear();
		for (String[] pickerLine : pickers.lines) {
			if (Integer.parseInt(pickerLine[0]) != engine.page) continue;
			ICImagePickerWnd picker = new ICImagePickerWnd(engine.frame.getContext());
			picker.setMiddle(pickerLine[3].contains("middle"));
			picker.m_isEnabled = !pickerLine[3].contains("disabled");
			byte[] value = pickers.values.get(pickerLine[2]);
			Bitmap image = value == null ? null : BitmapFactory.decodeByteArray(value, 0, value.length);
			if (image == null) {
				image = Bitmap.createBitmap(IMAGE_WIDTH, IMAGE_HEIGHT, Bitmap.Config.ARGB_8888);
				image.eraseColor(Color.WHITE);
			}
			picker.init(image);
			// The engine's page view is child 0.
			engine.frame.addView(picker, 1);
			pickers.placed.put(picker, pickerLine[2]);
		}
		follow(engine, (int) engine.frame.m_pageView.getScrollPositionX(), (int) engine.frame.m_pageView.getScrollPositionY());
	}

	/** Keeps the shown page's pickers at their lines, the page scrolled by (sx, sy): a picker's top is at its line's text top. */
	static void follow(ReportEngine engine, int sx, int sy) {
		ImagePickerEngine pickers = of(engine);
		float zoom = engine.zoom;
		for (Map.Entry<ICImagePickerWnd, String> placed : pickers.placed.entrySet())
			for (String[] pickerLine : pickers.lines)
				if (Integer.parseInt(pickerLine[0]) == engine.page && pickerLine[2].equals(placed.getValue()))
					placed.getKey().setComponentBounds(ReportEngine.MARGIN * zoom - sx, (ReportEngine.MARGIN + (Integer.parseInt(pickerLine[1]) - 1) * ReportEngine.LINE + 6) * zoom - sy, WIDTH * zoom, HEIGHT * zoom, zoom);
	}

	static void setImage(ICImagePickerWnd picker, byte[] png) {
		if (current != null && current.placed.containsKey(picker)) current.values.put(current.placed.get(picker), png);
	}
}
