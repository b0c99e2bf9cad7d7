/*
 * Runs ExampleActivity under Robolectric against a ReportServer. It launches the activity with an
 * intent naming the server's sales.txt and one REGION parameter, then runs the posted main-looper
 * work. It draws the window's decor view into a bitmap saved as target/example.png and prints the
 * server's request count. The finally block stops the server even when a step throws.
 */
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import server.ReportServer;

/**
 * The README's start: runs ExampleActivity under Robolectric (the host) against the report server
 * stand-in, prints the listener's lines and writes target/example.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleStart {
	@Test
	public void start() throws Exception {
		ReportServer server = ReportServer.start();
		try {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExampleActivity.class)
					.putExtra("url", server.url("sales.txt")).putExtra("params", "REGION=South\n");
			ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class, intent).setup().get();
			// Runs the tasks queued on the main looper, such as view posts, before the window is
			// drawn.
			ShadowLooper.idleMainLooper();
			View root = activity.getWindow().getDecorView();
			// Math.max keeps the bitmap at least 1x1, because Bitmap.createBitmap rejects a zero
			// width or height when the decor view was never given a size.
			Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// mkdirs creates the target directory when it is missing, so the FileOutputStream
			// below can open the file.
			new File("target").mkdirs();
			try (FileOutputStream out = new FileOutputStream("target/example.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("requests at the server: " + server.requests + "; screenshot: target/example.png");
		} finally {
			server.stop();
		}
	}
}
