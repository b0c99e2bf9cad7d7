/*
 * Base view for the input fields the engine places on a page through setComponentBounds. A static
 * slot admits one open editor dialog per window. Subclasses check ableOpenInputComponentDialog,
 * take the slot with openInputComponentDialog and free it in closeInputComponentDialog, and
 * onCloseInputComponent closes any other holder. The prev/next buttons depend on ids the engine
 * returns after nativeFindPrevNextComponent, and showPrevNextComp moves to a neighbour.
 * onTouchEvent detects taps and passes them to onClick, and onDialogKey routes dialog keys to
 * overridable hooks.
 */
package oz.client.shape.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.io.IOException;

import oz.main.OZPageView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.util.OZButton;

/**
 * Base of the input components the engine places on a page. It keeps the engine's flags, the
 * one-dialog-at-a-time bookkeeping, the prev/next neighbours and the keyboard hooks of the
 * component dialogs.
 */
public class OZInputComponent extends FrameLayout {

	/**
	 * Set by each subclass's constructor, such as 10 for the image picker.
	 */
	public int m_inputControlType;
	public boolean m_isEnabled = true;
	public boolean m_isEform;
	public boolean isInputRender;
	public boolean isAutoCloseAtItemClick;
	/**
	 * When set, the sign pad asks the engine for neighbours before opening, and isShowPrevNextBtn
	 * can return true.
	 */
	public boolean m_prevNextBtn;
	/**
	 * Set by commits and by onCloseInputComponent(true); UpdateValue clears it after one redraw.
	 */
	public boolean isUpdateValue;
	public String m_tooltipText = "";
	/** View ids of the previous and next input components; -1 means none. */
	public int m_prevCompId = -1;
	/**
	 * View.NO_ID is -1, which is why -1 means no neighbour in the checks below.
	 */
	public int m_nextCompId = -1;
	/** Status bits set by the engine (2, 32, 64, ...). */
	public int m_status;

	/** Bounds on the page in screen pixels, and the zoom they were given at. */
	RectF m_bounds = new RectF();
	/**
	 * hasSignSize divides the bounds by this to get the unzoomed size.
	 */
	float m_zoom = 1f;

	/** The only component whose dialog is open, or null. */
	static OZInputComponent s_openDialogComponent = null;
	/**
	 * Static, so one flag serves every component in the process; the sign pad sets it while its
	 * layer is up.
	 */
	static boolean s_ignoreScrollEvent = false;

	/**
	 * Asset names that createButton resolves through OZStorage.getImagePath.
	 */
	static final String BTN_CANCEL = "resource/default_btn_init_icon@2x.png";
	static final String BTN_CONFIRM = "resource/default_btn_confirm_icon@2x.png";
	static final String BTN_PREV = "resource/default_btn_prev_icon@2x.png";
	static final String BTN_NEXT = "resource/default_btn_next_icon@2x.png";

	public OZInputComponent(Context context) {
		super(context);
	}

	public void setStatus(int status) {
		m_status = status;
	}

	public boolean isStatus(int status) {
		// Example: with status 34 (2 and 32 set), isStatus(32) is true and isStatus(64) is false.
		return (m_status & status) != 0;
	}

	/** True when any of the given bits is set. */
	public boolean isStatus(int[] status) {
		// An empty array gives false.
		for (int s : status) {
			if (isStatus(s)) return true;
		}
		return false;
	}

	//	===========================================================================================================
	//	Dialog bookkeeping
	//	===========================================================================================================

	public boolean ableOpenInputComponentDialog() {
		// Goes through getOpenDialogComponent, so a holder in another window or a detached one
		// does not block.
		return getOpenDialogComponent() == null;
	}

	/**
	 * The slot is one per viewer window: a component of another window, or one that has left the
	 * window (its page was closed), does not count.
	 */
	public OZInputComponent getOpenDialogComponent() {
		OZInputComponent open = s_openDialogComponent;
		// Root views tell windows apart. A stale entry is not cleared here; it is only ignored
		// until it is overwritten.
		if (open == null || !open.isAttachedToWindow() || open.getRootView() != getRootView()) return null;
		return open;
	}

	public void openInputComponentDialog(OZInputComponent component) {
		// Overwrites any holder without closing it, so callers check ableOpenInputComponentDialog
		// first.
		s_openDialogComponent = component;
	}

	protected void closeInputComponentDialog() {
		// Only the current holder can free the slot.
		if (s_openDialogComponent == this) s_openDialogComponent = null;
	}

	/**
	 * Ends the input on this component. true marks the value as changed; any other component's
	 * open dialog is closed.
	 */
	public void onCloseInputComponent(boolean isChanged) {
		if (isChanged) isUpdateValue = true;
		OZInputComponent open = s_openDialogComponent;
		// Reads the raw static rather than getOpenDialogComponent, so a holder in another window,
		// or a detached one, is closed as well.
		if (open != null && open != this) open.closeInputComponentDialog();
	}

	/** Called when the dialog closes: a changed value is shown by redrawing the page. */
	public void UpdateValue() {
		// One redraw per change; further calls do nothing until the flag is set again.
		if (!isUpdateValue) return;
		isUpdateValue = false;
		OZPageView page = getPageView();
		if (page != null) page.postInvalidate();
		postInvalidate();
	}

	/** Fits the dialog to the screen: the min width, but never wider than the screen less a margin. */
	public void onDialogChangeOrientation(Dialog dlg) {
		Window w = dlg.getWindow();
		if (w == null) return;
		w.setLayout(OZStorage.DpToPx(getContext(), 550, true, true, true), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	/** Opens the component's editor (keyboard navigation); subclasses open their own. */
	protected void Open() {
	}

	public float getOZInputComponentTitleTextSize() {
		// A dp value: getTooltipTextView applies it with COMPLEX_UNIT_DIP.
		return 17f;
	}

	//	===========================================================================================================
	//	Buttons
	//	===========================================================================================================

	/** An OZButton showing the asset image; the text is shown only when the image is missing. */
	protected OZButton createButton(String imgPath, String text) {
		OZButton btn = new OZButton(getContext(), this);
		// TextView's setMinWidth/Height and View's setMinimumWidth/Height are separate minimums;
		// both pairs are cleared so a small icon sets the button's size.
		btn.setMinWidth(0);
		btn.setMinHeight(0);
		btn.setMinimumWidth(0);
		btn.setMinimumHeight(0);
		btn.setContentDescription(text);
		int w = LinearLayout.LayoutParams.WRAP_CONTENT, h = LinearLayout.LayoutParams.WRAP_CONTENT;
		try {
			Drawable d = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(imgPath)));
			// A drawable with empty bounds counts as missing. Otherwise its bounds become the
			// button's layout size.
			if (d.getBounds().width() > 0) {
				w = d.getBounds().width();
				h = d.getBounds().height();
				btn.setBackgroundDrawable(d);
			} else {
				btn.setText(text);
			}
		} catch (IOException e) {
			btn.setText(text);
		}
		// LinearLayout parameters, because the buttons go into LinearLayout bars.
		btn.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		return btn;
	}

	public OZButton getCancelButton() {
		return createButton(BTN_CANCEL, OZAndroidResource.getResource(60020));
	}

	public OZButton getConfirmButton() {
		return createButton(BTN_CONFIRM, OZAndroidResource.getResource(60019));
	}

	/** Disabled (faded) when there is no previous component. */
	public OZButton getPrevButton() {
		OZButton btn = createButton(BTN_PREV, "<");
		btn.setEnabled(isShowPrevBtn());
		return btn;
	}

	public OZButton getNextButton() {
		OZButton btn = createButton(BTN_NEXT, ">");
		btn.setEnabled(isShowNextBtn());
		return btn;
	}

	//	===========================================================================================================
	//	Prev / next navigation
	//	===========================================================================================================

	/** The engine answers by calling setPrevNextComponent. */
	public native void nativeFindPrevNextComponent();

	public void setPrevNextComponent(int prevId, int nextId) {
		m_prevCompId = prevId;
		m_nextCompId = nextId;
	}

	public boolean isShowPrevBtn() {
		return m_prevCompId != View.NO_ID;
	}

	public boolean isShowNextBtn() {
		return m_nextCompId != View.NO_ID;
	}

	public boolean isShowPrevNextBtn() {
		// Needs both the flag and at least one neighbour.
		return m_prevNextBtn && (isShowPrevBtn() || isShowNextBtn());
	}

	/**
	 * Opens the component with the given view id once the caller has closed its own input. A
	 * dialog's dismiss is delivered after this post, so the slot this component still holds then
	 * is handed over here.
	 */
	public void showPrevNextComp(int id, boolean isPrev) {
		if (id == View.NO_ID) return;
		// Looks the id up in this window's view tree; an id that is not found, is not an input
		// component or is this component does nothing.
		View v = getRootView().findViewById(id);
		if (v instanceof OZInputComponent && v != this) {
			final OZInputComponent comp = (OZInputComponent) v;
			// Posted on the target, so it runs after the current event finishes.
			comp.post(new Runnable() {
				public void run() {
					// Frees the slot only when this component still holds it in this window, so
					// the target's Open can take it.
					if (getOpenDialogComponent() == OZInputComponent.this) closeInputComponentDialog();
					comp.Open();
				}
			});
		}
	}

	//	===========================================================================================================
	//	Scroll and keyboard
	//	===========================================================================================================

	public void beginIgnoreScrollEvent() {
		s_ignoreScrollEvent = true;
	}

	public void endIgnoreScrollEvent() {
		s_ignoreScrollEvent = false;
	}

	public static boolean isIgnoreScrollEvent() {
		return s_ignoreScrollEvent;
	}

	public boolean isOpenKeyboard() {
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		// isAcceptingText reports whether an editor is connected to the input method.
		return imm != null && imm.isAcceptingText();
	}

	/** Moves the focus to this component and hides the soft keyboard. */
	public void removeKeyboardByDummy() {
		// The component is made focusable so requestFocus can pull focus away from an edit field;
		// the keyboard is then hidden for this window.
		setFocusableInTouchMode(true);
		requestFocus();
		InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) imm.hideSoftInputFromWindow(getWindowToken(), 0);
	}

	/** Dispatches a key of the open dialog to the hooks below; used by the dialog builder. */
	boolean onDialogKey(KeyEvent evt) {
		// Only key-down events count, so each press is handled once and not again on release.
		if (evt.getAction() != KeyEvent.ACTION_DOWN) return false;
		switch (evt.getKeyCode()) {
		case KeyEvent.KEYCODE_TAB:
			return OnTabKeyPress(evt);
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_NUMPAD_ENTER:
			return OnEnterKeyPress(evt);
		case KeyEvent.KEYCODE_ESCAPE:
			return OnESCKeyPress(evt);
		case KeyEvent.KEYCODE_DEL:
		case KeyEvent.KEYCODE_FORWARD_DEL:
			return OnDelKeyPress(evt);
		}
		// Unhandled keys return false, leaving them to the dialog's default handling.
		return false;
	}

	protected boolean OnTabKeyPress(KeyEvent evt) {
		// The hooks return false, meaning not consumed, until a subclass overrides them.
		return false;
	}

	protected boolean OnEnterKeyPress(KeyEvent evt) {
		return false;
	}

	protected boolean OnESCKeyPress(KeyEvent evt) {
		return false;
	}

	protected boolean OnDelKeyPress(KeyEvent evt) {
		return false;
	}

	//	===========================================================================================================
	//	Page
	//	===========================================================================================================

	/** The OZPageView beside this component or beside one of its ancestors. */
	public OZPageView getPageView() {
		// Walks up from the parent and, at each level, scans that ViewGroup's children; the first
		// OZPageView found wins.
		for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent()) {
			ViewGroup g = (ViewGroup) p;
			for (int i = 0; i < g.getChildCount(); i++) {
				if (g.getChildAt(i) instanceof OZPageView) return (OZPageView) g.getChildAt(i);
			}
		}
		return null;
	}

	/** The engine's focus call; true focuses the field, false blurs it. */
	public native void nativeOnFocus(boolean bFocused);

	/** A tap on the component; each kind opens its own input. */
	public void onClick(OZPageView page) {
	}

	float m_downX, m_downY;

	/** A finger put down and lifted within the touch slop is a tap. */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_downX = ev.getX();
			m_downY = ev.getY();
			// Returning true on down is what lets the later up event reach this view.
			return true;
		case MotionEvent.ACTION_UP:
			int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
			// Example: with a slop of 24 px, a lift 10 px away is a tap and one 30 px away is not;
			// onClick can receive a null page.
			if (Math.abs(ev.getX() - m_downX) <= slop && Math.abs(ev.getY() - m_downY) <= slop) onClick(getPageView());
			return true;
		}
		// Moves, cancels and other actions go to FrameLayout's handling.
		return super.onTouchEvent(ev);
	}

	public boolean onTouch(MotionEvent event, OZPageView dv, boolean isOnly, boolean isFront, boolean execUitl) {
		return false;
	}

	/** Places the component at (l, t) with size w x h, in screen pixels at the given zoom. */
	public void setComponentBounds(float l, float t, float w, float h, float zoom) {
		// The bounds and zoom are stored before any layout, because hasSignSize reads them.
		m_bounds.set(l, t, l + w, t + h);
		m_zoom = zoom;
		ViewGroup.LayoutParams lp = getLayoutParams();
		// The engine places components while the page draws: lay out again only for a new size.
		if (lp == null || lp.width != Math.round(w) || lp.height != Math.round(h)) {
			// Example: a width of 120.4 rounds to 120, so a later call with 120.2 causes no new
			// layout.
			if (lp == null) lp = new FrameLayout.LayoutParams(0, 0);
			lp.width = Math.round(w);
			lp.height = Math.round(h);
			setLayoutParams(lp);
		}
		// Positioning by setX and setY needs no layout pass.
		setX(l);
		setY(t);
	}

	public void removeFromParent() {
		// Frees the dialog slot before detaching; the sign pad's override of the close call also
		// removes its layer.
		closeInputComponentDialog();
		if (getParent() instanceof ViewGroup) ((ViewGroup) getParent()).removeView(this);
	}
}
