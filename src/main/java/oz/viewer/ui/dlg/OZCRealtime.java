/*
 * Shows a horizontal bar where the user sets a refresh period in hours, minutes and seconds, with
 * close, refresh, start and stop buttons whose clicks are handed to native methods. init builds
 * the whole bar once and must run before the other methods, since the fields and buttons are
 * created there. Callers then switch buttons on or off and read or write the three fields through
 * the integer ids declared below, and read the sanitised text from getComponentText. setShow and
 * the close button keep the static shown flag, the sibling toolbar and the tree view in step:
 * showing the bar hides the toolbar, and hiding it brings the toolbar back.
 */
package oz.viewer.ui.dlg;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputType;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.viewer.ui.main.AToolbarView;
import oz.viewer.ui.main.ATreeView;

public class OZCRealtime extends FrameLayout {
	
	Context m_context;
	/**
	 * Static, so every instance shares one flag; it is reset by the constructor, set by setShow,
	 * cleared by the close button and setInvisible, and read by isShow.
	 */
	static public boolean isRefreshShow = false;
	private boolean isInit;
	/**
	 * Ids 1 to 3 select a button for setComponentEnable and getComponentEnable, and ids 4 to 6
	 * select a field for setComponentText and getComponentText; any other id is ignored, or gives
	 * false or "0".
	 */
	private final int i_btnStart = 1;
	private final int i_btnStop = 2;
	private final int i_btnRefresh = 3;
	private final int i_strHour = 4;
	private final int i_strMin = 5;
	private final int i_strSec = 6;
	EditText hour = null;
	EditText min = null;
	EditText sec = null;
	ImageButton startBtn = null;
	ImageButton stopBtn = null;
	ImageButton refreshBtn = null;
	LinearLayout refreshLayout = null;
	
	public OZCRealtime(Context context) {
		super(context);
		this.m_context = context;
		this.isInit = false;
		isRefreshShow = false;
	}
	
	public boolean isInit() {
		return this.isInit;
	}
	
	public void init() {
		
		// A second call returns at once, so the views are never built or added twice.
		if(isInit()) return;
		
		this.isInit = true;
		
		refreshLayout = new LinearLayout(m_context);
		refreshLayout.setBackgroundColor(Color.TRANSPARENT);
		refreshLayout.setOrientation(LinearLayout.VERTICAL);
		refreshLayout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		// consume touches so they do not reach the views below the bar
		refreshLayout.setOnTouchListener(new OnTouchListener() {			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// The cast binds before the multiplication, so a fractional density is truncated first;
		// for example a density of 1.5 becomes 1, giving 15 pixels of side padding instead of 22.
		int scale_width = (int)OZStorage.getDensityDPI() * 15;
		int scale_height = (int)OZStorage.getDensityDPI() * 5;
		layout.setPadding(scale_width, scale_height, scale_width, scale_height);
		ImageButton closeButton;
		{
			//period
			TextView label = new TextView(m_context);
			label.setTextColor(Color.BLACK);
			String str = OZAndroidResource.getResource("realtime.dlg.period.label");
			label.setText("  " + str);
			
			// Fixed width for each number field; at density 2 each field is 60 pixels wide.
			int general_scale = (int)OZStorage.getDensityDPI() * 30;

			OZLinearLayout hourLayout = new OZLinearLayout(m_context);
			hourLayout.setLayoutParams(new FrameLayout.LayoutParams(general_scale, LayoutParams.WRAP_CONTENT));
			hour = new EditText(m_context);
			hour.setSingleLine(true);
			hour.setTextColor(Color.BLACK);
			hour.setFocusableInTouchMode(true);
			// Each field starts at "0", which matches what getComponentText returns for an empty
			// field.
			hour.setText("0");
			hour.setInputType(InputType.TYPE_CLASS_NUMBER);
			hour.setGravity(Gravity.CENTER);
			hour.setPadding(0, 0, 0, 0);
			hourLayout.addView(hour, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			TextView hourLabel = new TextView(m_context);
			str = OZAndroidResource.getResource("realtime.dlg.hour.label");
			hourLabel.setText(str + " ");
			hourLabel.setTextColor(Color.BLACK);
			
			OZLinearLayout minLayout = new OZLinearLayout(m_context);
			minLayout.setLayoutParams(new FrameLayout.LayoutParams(general_scale, LayoutParams.WRAP_CONTENT));
			min = new EditText(m_context);
			min.setSingleLine(true);
			min.setTextColor(Color.BLACK);
			min.setFocusableInTouchMode(true);
			min.setText("0");
			min.setInputType(InputType.TYPE_CLASS_NUMBER );
			min.setGravity(Gravity.CENTER);
			min.setPadding(0, 0, 0, 0);
			minLayout.addView(min, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			
			TextView minLabel = new TextView(m_context);
			str = OZAndroidResource.getResource("realtime.dlg.min.label");
			minLabel.setText(str + " ");
			minLabel.setTextColor(Color.BLACK);
			
			OZLinearLayout secLayout = new OZLinearLayout(m_context);
			secLayout.setLayoutParams(new FrameLayout.LayoutParams(general_scale, LayoutParams.WRAP_CONTENT));
			sec = new EditText(m_context);
			sec.setSingleLine(true);
			sec.setTextColor(Color.BLACK);
			sec.setFocusableInTouchMode(true);
			sec.setText("0");
			sec.setInputType(InputType.TYPE_CLASS_NUMBER );
			sec.setGravity(Gravity.CENTER);
			sec.setPadding(0, 0, 0, 0);
			secLayout.addView(sec, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));

			
			TextView secLabel = new TextView(m_context);
			str = OZAndroidResource.getResource("realtime.dlg.sec.label");
			secLabel.setText(str + " ");
			secLabel.setTextColor(Color.BLACK);
			
			
			closeButton = new ImageButton(m_context);
			closeButton.setBackgroundColor(Color.TRANSPARENT);
			closeButton.setPadding(0, 0, 0, 0);
			closeButton.setAdjustViewBounds(true);
			
			Resources resources = getResources();
			// If an image cannot be opened, the exception is swallowed and the button stays
			// without a picture. The close button's size is set only when its image loads: an 80
			// by 80 image gives a 60 by 60 button.
			try {
				InputStream stream = resources.getAssets().open(OZStorage.getImagePath("resource/toolbar_close@2x.png"));
				Drawable drawable = OZStorage.getDrawable(stream);				
				drawable.setAlpha(220);
				closeButton.setImageDrawable(drawable);
				closeButton.setLayoutParams(new LayoutParams(drawable.getIntrinsicWidth() * 3 / 4, drawable.getIntrinsicHeight() * 3 / 4));
			}catch(Exception e) {
				
			}
		
			refreshBtn = new ImageButton(m_context);
			refreshBtn.setBackgroundColor(Color.TRANSPARENT);
			refreshBtn.setPadding(0, 0, 0, 0);
			refreshBtn.setAdjustViewBounds(true);
			
			try {
				InputStream stream = resources.getAssets().open(OZStorage.getImagePath("resource/toolbar_refresh@2x.png"));
				Drawable drawable = OZStorage.getDrawable(stream);
				drawable.setAlpha(220);
				refreshBtn.setImageDrawable(drawable);
			}catch(Exception e) {
				
			}
			
			refreshBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The native refresh is posted to this view's message queue, so it runs after
					// the click handling has returned rather than inside it.
					post(new Runnable() {
						public void run() {
							nativeOnBtnRefresh();
						};
					});
				}
			});
			
			startBtn = new ImageButton(m_context);
			startBtn.setBackgroundColor(Color.TRANSPARENT);
			startBtn.setPadding(0, 0, 0, 0);
			startBtn.setAdjustViewBounds(true);
			
			try {
				InputStream stream = resources.getAssets().open(OZStorage.getImagePath("resource/toolbar_start@2x.png"));
				Drawable drawable = OZStorage.getDrawable(stream);
				drawable.setAlpha(220);
				startBtn.setImageDrawable(drawable);
			}catch(Exception e) {
				
			}
			
			startBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Unlike refresh, start and stop call native code directly from the click.
					nativeOnOK();
				}
			});
			
			stopBtn = new ImageButton(m_context);
			stopBtn.setBackgroundColor(Color.TRANSPARENT);
			stopBtn.setPadding(0, 0, 0, 0);
			stopBtn.setAdjustViewBounds(true);
			
			try {
				InputStream stream = resources.getAssets().open(OZStorage.getImagePath("resource/toolbar_stop@2x.png"));
				Drawable drawable = OZStorage.getDrawable(stream);
				drawable.setAlpha(220);
				stopBtn.setImageDrawable(drawable);
			}catch(Exception e) {
				
			}
			
			// Stop starts disabled; setComponentEnable with id 2 is the only way this code turns
			// it back on.
			stopBtn.setEnabled(false);
			
			stopBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					nativeOnStop();
				}
			});

			// The empty TextViews act as fixed-width gaps. A full gap of 10 density units
			// separates the groups, and a half gap sits between each field and its unit label.
			int general_padding = (int)OZStorage.getDensityDPI() * 10;
			
			layout.addView(closeButton);
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			layout.addView(label, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			layout.addView(hourLayout, new LinearLayout.LayoutParams(general_scale, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding / 2, 1));
			layout.addView(hourLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			layout.addView(minLayout, new LinearLayout.LayoutParams(general_scale, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding / 2, 1));
			layout.addView(minLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			layout.addView(secLayout, new LinearLayout.LayoutParams(general_scale, LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding / 2, 1));
			layout.addView(secLabel, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			
			layout.addView(refreshBtn);
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			
			layout.addView(startBtn);
			layout.addView(new TextView(m_context), new LinearLayout.LayoutParams(general_padding, 1));
			
			layout.addView(stopBtn);
			
			// The scroll view lets the bar scroll sideways when the row is wider than the screen.
			HorizontalScrollView scrollView = new HorizontalScrollView(getContext());
		
			// Light grey with alpha 229 of 255, so the views below show through faintly.
			scrollView.setBackgroundColor(Color.argb(229, 217, 217, 217));
			scrollView.addView(layout, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			refreshLayout.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			
			OZUtilView.addComponentSeperaterView(m_context, refreshLayout);
		}

		addView(refreshLayout, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.LEFT | Gravity.TOP));
		// Close hides the bar and clears the flag before notifying native code. It then shows the
		// toolbar and re-initialises the tree view, the same steps setShow(false) takes apart from
		// the native call.
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isRefreshShow = false;
				setVisibility(INVISIBLE);
				closeKeyboard();				
				nativeOnRefreshClose();
				
				AToolbarView.isShow = true;
				setShowToolbar(true);
				refreshTreeView();
			}
		});
		
		
		// The bar stays hidden after init until setShow(true) is called.
		setVisibility(INVISIBLE);
	}
	
	public void setShow(boolean visibility) {
		
		// The flag, the toolbar and the tree view are updated at once on the calling thread, while
		// the visibility change itself is handed to OZStorage.workUIThread.
		isRefreshShow = visibility;
		
		if(visibility) {
			// bringToFront keeps the bar drawn above its siblings in the parent frame.
			OZStorage.workUIThread(new Runnable() {
				public void run() {
					setVisibility(VISIBLE);
					bringToFront();
				}
			});
		}
		else {
			OZStorage.workUIThread(new Runnable() {
				public void run() {
					setVisibility(INVISIBLE);
				}
			});
		}
		AToolbarView.isShow = !visibility;
		setShowToolbar(!visibility);
		refreshTreeView();
	}
	
	/**
	 * Requires the view to be attached, because the parent is cast and walked without a null
	 * check. Every AToolbarView child of the parent receives the flag, not just the first one.
	 */
	final void setShowToolbar (boolean visibility) {
		
		ViewGroup parentFrame = (ViewGroup)getParent();
		for(int i = 0; i < parentFrame.getChildCount(); i++) {
			if(parentFrame.getChildAt(i) instanceof AToolbarView) {
				((AToolbarView)parentFrame.getChildAt(i)).setShow(visibility);
			}
		}
	}
	
	final void refreshTreeView() {
		// The parent must be a MainFrameView for the cast to succeed; a detached view returns
		// without doing anything.
		MainFrameView mainFrame = (MainFrameView)getParent();
		if(mainFrame == null) return;
		int count = mainFrame.getChildCount();
		for(int i = 0; i < count; i++) {
			View view = mainFrame.getChildAt(i);
			if(view instanceof ATreeView) {

				((ATreeView)view).init();
				// Only the first ATreeView found is re-initialised.
				break;
			}
		}
	}
	
	public boolean isShow() {
		return isRefreshShow;
	}
	
	/**
	 * Takes button ids 1 to 3; field ids and any unknown id fall through with no effect.
	 */
	public void setComponentEnable(int id, boolean enabled) {
		
		switch(id) {
		case i_btnStart:
			startBtn.setEnabled(enabled);
			break;
		case i_btnStop:
			stopBtn.setEnabled(enabled);
			break;
		case i_btnRefresh:
			refreshBtn.setEnabled(enabled);
			break;
		}
		
	}
	
	/**
	 * Returns false for any id that is not a button id, so a false result does not show that the
	 * id was valid.
	 */
	public boolean getComponentEnable(int id) {
		switch(id) {
		case i_btnStart:
			return startBtn.isEnabled();
		case i_btnStop:
			return stopBtn.isEnabled();
		case i_btnRefresh:
			return refreshBtn.isEnabled();
		}
		return false;
	}
	
	public void setComponentText(int id, String text) {
		switch(id) {
		case i_strHour:
			hour.setText(text);
			break;
		case i_strMin:
			min.setText(text);
			break;
		case i_strSec:
			sec.setText(text);
			break;
		}
	}
	
	/**
	 * Returns a text that Integer.parseInt accepts, falling back to "0". For example " 12 " gives
	 * "12", "1a" gives "0", "-5" gives "-5", and an unknown id leaves str null and gives "0".
	 */
	public String getComponentText(int id) {
		String str = null;
		switch(id) {
		case i_strHour:
			str = hour.getText().toString();
			break;
		case i_strMin:
			str = min.getText().toString();
			break;
		case i_strSec:
			str = sec.getText().toString();
			break;
		}
		
		if(str == null || "".equals(str)) {
			return "0";
		}
		
		String result = str.trim();
		// Digits beyond the int range also fail to parse, so "99999999999" gives "0".
		try {
			Integer.parseInt(result);
			return result;
		} catch (Throwable e) {
			return "0";
		}
		
	}
	
	public void setBringToFront() {
		bringToFront();
	}
	
	/**
	 * Uses GONE rather than INVISIBLE, so the bar takes no layout space. Unlike the close button,
	 * it does not touch the toolbar or the tree view and does not call nativeOnRefreshClose.
	 */
	public void setInvisible() {
		setVisibility(GONE);
		isRefreshShow = false;
		closeKeyboard();
	}
	
	/**
	 * Hides the soft keyboard for each field's window, so it closes whichever field had the focus.
	 */
	public void closeKeyboard() {
		InputMethodManager manager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(hour.getWindowToken(), 0);
		manager.hideSoftInputFromWindow(min.getWindowToken(), 0);	
		manager.hideSoftInputFromWindow(sec.getWindowToken(), 0);
	}
	
	/**
	 * The four callbacks are implemented in native code: OK runs on start, Stop on stop,
	 * BtnRefresh on refresh and RefreshClose on close.
	 */
	public native void nativeOnOK();
	public native void nativeOnStop();
	public native void nativeOnBtnRefresh();
	public native void nativeOnRefreshClose();
	
}
