/*
 * Stand-in for the native report engine's input history: it feeds the frame's
 * HistoryNavigationManager from the report's #revision and #change lines, adds the toolbar button
 * whose command shows the history screen, and draws a stored signature path (as a sign pad writes
 * it) into a PNG for MainFrameView.nativeGetSignImage.
 */
package engine;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import oz.main.MainFrameView;
import oz.viewer.ui.main.HistoryNavigationManager;
import oz.viewer.ui.main.HistoryNavigationUtil;

public class HistoryEngine {
	/** The history button's toolbar id and command. */
	public static final int BUTTON = 31, COMMAND = 59160;
	static final String SIGN = "data:image/ozvp;";

	/**
	 * Gives the frame a new manager holding the revisions (#revision USERID|USERNAME|TIME|SAVETIME|ADDRESS)
	 * and changed inputs (#change ID|TYPE|PAGE|VERSION|NAME|VALUE) of text, and the history button
	 * when there are revisions. The manager numbers revisions from index 0 down, so the newest
	 * save goes first; changes go newest version first, so simple mode shows a component's last value.
	 */
	static void feed(MainFrameView frame, String text) {
		List<String[]> revisions = new ArrayList<>(), changes = new ArrayList<>();
		for (String line : text.split("\\r?\\n")) {
			if (line.startsWith("#revision ")) revisions.add(line.substring(10).split("\\|", 5));
			else if (line.startsWith("#change ")) changes.add(line.substring(8).split("\\|", 6));
		}
		HistoryNavigationManager manager = new HistoryNavigationManager(frame);
		frame.m_historyManager = manager;
		if (revisions.isEmpty()) return;
		revisions.sort((a, b) -> Long.compare(Long.parseLong(b[3]), Long.parseLong(a[3])));
		for (String[] r : revisions)
			manager.addRevision(r[0], r[1], Long.parseLong(r[2]), Long.parseLong(r[3]), r.length > 4 ? r[4] : "");
		changes.sort((a, b) -> Integer.parseInt(b[3]) - Integer.parseInt(a[3]));
		for (String[] c : changes) {
			// The component's id is also its z-order: one row per component and page.
			int id = Integer.parseInt(c[0]);
			manager.addItem(id, Integer.parseInt(c[1]), 0, Integer.parseInt(c[2]), Integer.parseInt(c[3]), id, c[4], c[5], c[5]);
		}
		manager.ForceUpdate();
		frame.m_toolbar.addButton(BUTTON, COMMAND);
	}

	/** The history button's command: shows the history screen; once it closes the manager cleans up. */
	static void show(MainFrameView frame) {
		final HistoryNavigationManager manager = frame.m_historyManager;
		Dialog dialog = HistoryNavigationUtil.makeHistoryDialog(frame.getContext(), manager);
		if (dialog == null) return;
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				manager.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * A transparent width x height PNG with the signature path after the prefix of value drawn in
	 * black (InputEngine.signPath). Null for any other value.
	 */
	static byte[] signImage(String value, int width, int height) {
		if (value == null || !value.startsWith(SIGN) || width <= 0 || height <= 0) return null;
		Path path = InputEngine.signPath(value.substring(SIGN.length()), 0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(Math.max(2, Math.min(width, height) / 100f));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeJoin(Paint.Join.ROUND);
		new Canvas(bitmap).drawPath(path, paint);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
