/*
 * Sets up a bare screen for the report viewer. onCreate makes a FrameLayout the content view and
 * builds a listener whose callbacks each print one line. It passes both, with the intent's url and
 * params extras, to OZReportAPI.createViewer and keeps the returned viewer in a field.
 */
import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import oz.api.OZReportAPI;
import oz.api.OZReportCommandListener;
import oz.api.OZReportViewer;

/**
 * The app's part: a FrameLayout and a listener that prints each callback; the viewer opens the
 * report named by the intent's "url" extra with the "params" extra (NAME=value lines).
 */
public class ExampleActivity extends Activity {
	OZReportViewer viewer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout layout = new FrameLayout(this);
		setContentView(layout);
		OZReportCommandListener listener = new OZReportCommandListener() {
			public void OZProgressCommand(String major, String minor, String state) { System.out.println("progress " + major + "/" + minor + " " + state); }
			public void OZErrorCommand(String major, String minor, String title, String data) { System.out.println("error " + major + " " + minor + ": " + title + " (" + data + ")"); }
			public void OZPageChangeCommand(String value) { System.out.println("page " + value); }
			public void OZPostCommand(String var, String newvalue) { System.out.println("parameter " + var + "=" + newvalue); }
			// Every callback only prints; the paging one also answers true for each move between
			// pages.
			public boolean OZWillChangeIndex_Paging(int current_page, int next_page) { System.out.println("will page " + current_page + " -> " + next_page); return true; }
		};
		// getStringExtra returns null for a missing extra, so an intent without url or params
		// passes null to createViewer.
		viewer = OZReportAPI.createViewer(layout, listener, getIntent().getStringExtra("url"), getIntent().getStringExtra("params"));
	}
}
