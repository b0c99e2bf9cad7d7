/*
 * Builds a search bar and hands each search to the native nativeSearchText, passing the typed
 * text, a bit mask made from the FR_ constants and the checkbox states. init() must run before
 * setShow(true), the setters or setInvisible(), since it creates the text field and, through
 * getChildView, both checkboxes. The static isSearchShow and AToolbarView.isShow are kept
 * opposite: showing search hides every AToolbarView sibling, and closing it shows them again. The
 * settings button opens a dialog that reuses one options panel each time.
 */
package oz.viewer.ui.main;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.viewer.ui.dlg.OZLinearLayout;

public class ASearchView extends FrameLayout{
	/**
	 * Bit flags combined with OR: for example, Next with only whole word checked sends 1|8|2 = 11,
	 * and Previous with both boxes checked sends 8|2|4 = 14, so FR_DOWN is left out only for
	 * Previous.
	 */
	private final static int			FR_DOWN				 = 0x00000001;
	private final static int			FR_WHOLEWORD	 = 0x00000002;
	private final static int			FR_MATCHCASE	 = 0x00000004;
	private final static int			FR_FINDNEXT	 = 0x00000008;
	
	int					m_isDownFlags = FR_DOWN;
	/**
	 * Static, so the flag is shared by every instance; the constructor resets it to false.
	 */
	public  static boolean 		isSearchShow = false;
	public  boolean 		isSearchBottomShow = false;
	EditText et = null;
	Context m_context;
	CheckBox caseCheckBox,wordCheckBox;
	
	ViewGroup m_settingView;
	LinearLayout searchLayout = null;
	ImageButton config;
	public ASearchView(Context context) {
		super(context);
		m_context = context;
		isSearchShow = false;
		
	}

	public void init(){
		// A second call returns here, so the bar's views are never built or added twice.
		if(searchLayout!=null)
			return;
		
		// consumes touches so they do not reach the views below the search bar
		searchLayout = new LinearLayout(m_context){
			@Override
			public boolean onTouchEvent(MotionEvent event){
				return true;
			}
		};
		searchLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		searchLayout.setOrientation(LinearLayout.VERTICAL);
		searchLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		LinearLayout line = new LinearLayout(m_context);
		line.setOrientation(LinearLayout.HORIZONTAL);
		line.setGravity(Gravity.CENTER_VERTICAL);
		int dpi = (int)OZStorage.getDensityDPI();
		line.setPadding(15*dpi, 5*dpi, 15*dpi, 5*dpi);
		
		
		ImageButton buttonClose = new ImageButton(m_context);
		buttonClose.setBackgroundColor(Color.argb(0, 0, 0, 0));
		try {
			Drawable d = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.
					getImagePath("resource/toolbar_close@2x.png")));
			d.setAlpha(220);
			buttonClose.setImageDrawable(d);
			buttonClose.setAdjustViewBounds(true);
			buttonClose.setPadding(0, 0, 0, 0);
			// Multiplying before dividing keeps the size from truncating to zero: a 64 px image
			// gives 64*3/4 = 48, whereas 3/4 in int would be 0.
			buttonClose.setLayoutParams(
				new LayoutParams(d.getIntrinsicWidth()*3/4,d.getIntrinsicHeight()*3/4));
		} catch (Exception e1) {
		}

		buttonClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing resets the query and both options, so the next time the bar is shown it
				// starts empty.
				ASearchView.isSearchShow = false;
				isSearchBottomShow = false;
				et.setText("");
				wordCheckBox.setChecked(false);
				caseCheckBox.setChecked(false);
				setVisibility(View.INVISIBLE);
		    	InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		    	
		    	searchLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		    	
		    	// The static flag and the sibling toolbars are updated together so they stay in
		    	// step with isSearchShow.
		    	AToolbarView.isShow = true;
				setShowToolbar(true);
				refreshTreeView();

				
			}
		});
		
		
		
		
		et = new EditText(m_context);
		et.setSingleLine(true);
		et.setFocusableInTouchMode(true);
		et.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et.setTextColor(Color.BLACK);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search key runs a search. It always searches forward, the
				// same as the Next button.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
					int matchflag = FR_DOWN | FR_FINDNEXT;
					if(wordCheckBox.isChecked())
						matchflag|=FR_WHOLEWORD;
					if(caseCheckBox.isChecked())
						matchflag|=FR_MATCHCASE;
					nativeSearchText(et.getText().toString(),matchflag,true,
							wordCheckBox.isChecked(),caseCheckBox.isChecked());
				}
		     
				// Returning false leaves the action unconsumed, so the editor's default handling
				// still runs after the search.
				return false;
			}
		});
		line.addView(buttonClose);
		
		TextView spaceView = new TextView(m_context);
		spaceView.setBackgroundDrawable(null);
		spaceView.setWidth((int)OZStorage.getDensityDPI() *10);
		line.addView(spaceView);

		
		// The layout weight of 1.0 lets the edit field take the row width left over after the
		// fixed buttons and spacers.
		OZLinearLayout editLayout = new OZLinearLayout(m_context);
		editLayout.addView(et);
		line.addView(editLayout,new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,1.0f));
		
		spaceView = new TextView(m_context);
		spaceView.setBackgroundDrawable(null);
		spaceView.setWidth((int)OZStorage.getDensityDPI() *10);
		line.addView(spaceView);
		line.setBackgroundColor(Color.argb(255, 217, 217, 217));
		
		
		searchLayout.addView(line, new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		
		// Creating the options panel here also creates wordCheckBox and caseCheckBox, which every
		// search listener reads.
		m_settingView = getChildView(m_context);
		ImageButton buttonPre=new ImageButton(m_context);
		buttonPre.setBackgroundColor(Color.argb(0, 0, 0, 0));
		ImageButton buttonNext=new ImageButton(m_context);
		buttonNext.setBackgroundColor(Color.argb(0, 0, 0, 0));
		try {
			Drawable d=OZStorage.getDrawable(getResources().getAssets().open(OZStorage.
					getImagePath("resource/toolbar_prev@2x.png")));
			d.setAlpha(200);
			buttonPre.setImageDrawable(d);
			buttonPre.setAdjustViewBounds(true);
			buttonPre.setPadding(0, 0, 0, 0);
			buttonPre.setLayoutParams(
					new LayoutParams(d.getIntrinsicWidth()*4/5,d.getIntrinsicHeight()*4/5));

			d=OZStorage.getDrawable(getResources().getAssets().open(OZStorage.
					getImagePath("resource/toolbar_next@2x.png")));
			d.setAlpha(200);
			buttonNext.setImageDrawable(d);
			buttonNext.setAdjustViewBounds(true);
			buttonNext.setPadding(0, 0, 0, 0);
			buttonNext.setLayoutParams(
					new LayoutParams(d.getIntrinsicWidth()*4/5,d.getIntrinsicHeight()*4/5));
			
		} catch (Exception e1) {
		}
		
		
		buttonPre.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// FR_DOWN is omitted and next is false, which marks this as a backward search.
				int matchflag = FR_FINDNEXT;
				if(wordCheckBox.isChecked())
					matchflag|=FR_WHOLEWORD;
				if(caseCheckBox.isChecked())
					matchflag|=FR_MATCHCASE;
				
				nativeSearchText(et.getText().toString(),matchflag,false,wordCheckBox.isChecked(),caseCheckBox.isChecked());
				
			}
		});
		buttonNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int matchflag = FR_DOWN | FR_FINDNEXT;
				if(wordCheckBox.isChecked())
					matchflag|=FR_WHOLEWORD;
				if(caseCheckBox.isChecked())
					matchflag|=FR_MATCHCASE;
				
				nativeSearchText(et.getText().toString(),matchflag,true,wordCheckBox.isChecked(),caseCheckBox.isChecked());
				
			}
		});
		
		
		line.addView(buttonPre);
		spaceView = new TextView(m_context);
		spaceView.setBackgroundDrawable(null);
		spaceView.setWidth((int)OZStorage.getDensityDPI() *10);
		line.addView(spaceView);
		line.addView(buttonNext);
		spaceView = new TextView(m_context);
		spaceView.setBackgroundDrawable(null);
		spaceView.setWidth((int)OZStorage.getDensityDPI() *10);
		line.addView(spaceView);
	
		config = new ImageButton(m_context);
		config.setBackgroundColor(Color.argb(0, 0, 0, 0));
		try {
			Drawable d=OZStorage.getDrawable(getResources().getAssets().open(OZStorage.
					getImagePath("resource/toolbar_setting@2x.png")));
			d.setAlpha(220);
			config.setImageDrawable(d);
			config.setAdjustViewBounds(true);
			config.setPadding(0, 0, 0, 0);
			config.setLayoutParams(
					new LayoutParams(d.getIntrinsicWidth()*4/5,d.getIntrinsicHeight()*4/5));
		} catch (Exception e1) {
		}
		
		config.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
		    	InputMethodManager imm = (InputMethodManager)et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		    	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

				showSettingDialog();
			}
		});
		
		line.addView(config);


		addView(searchLayout,new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT,Gravity.LEFT
				|Gravity.TOP));
		
	}
	
	/**
	 * Builds a fresh dialog on each call around the one shared m_settingView, with a tappable
	 * close label above it.
	 */
	final void showSettingDialog(){

		final LinearLayout ll = new LinearLayout(m_context);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView tv = new TextView(m_context);
		tv.setTextSize(25);
		tv.setTextColor(Color.BLACK);
		tv.setText(OZAndroidResource.getResource("close.label"));
		LinearLayout line = new LinearLayout(m_context);
		line.setBackgroundColor(Color.rgb(190, 190, 190));
		int dpi = (int)OZStorage.getDensityDPI();
		line.setPadding(10*dpi, 5*dpi, 10*dpi,5*dpi);
		line.addView(tv);
		ll.addView(line);
		// A view can have only one parent, so m_settingView can be added here again only because
		// the dismiss listener detaches it.
		ll.addView(m_settingView);
		final Dialog dlg = new Dialog(m_context);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.addContentView(ll, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		dlg.show();
		tv.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				// Removing all children detaches m_settingView, so the next call to
				// showSettingDialog can add it to a new layout.
				ll.removeAllViews();
			}
		});

	}
	
	public native void nativeSearchText(String findwhat, int flags, boolean next, boolean wholeword ,boolean casesensitive);
	/**
	 * Showing puts the bar in front and focuses the field. Hiding clears the query and options and
	 * is skipped when init() has not run. Either way, the search and toolbar flags are updated and
	 * the sibling toolbars are set to the opposite state.
	 */
	public void setShow(boolean show)
	{
		if(show){
			this.setVisibility(View.VISIBLE);
			this.bringToFront();
			InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
			// A toggle can hide a keyboard that is already up.
			imm.toggleSoftInputFromWindow(et.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0); 
			et.requestFocus();
		}
		else
		{
			// The null check lets setShow(false) be called before init(); the flag and toolbar
			// updates below still run.
			if(et!=null)
			{
				et.setText("");
				wordCheckBox.setChecked(false);
				caseCheckBox.setChecked(false);
				setVisibility(View.INVISIBLE);
		    	InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(
		    			Context.INPUT_METHOD_SERVICE);  
		    	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		    	isSearchBottomShow = false;
			}
			
		}
		isSearchShow = show;
		AToolbarView.isShow = !show;
    	setShowToolbar(!show);

	}
	/**
	 * The parent must already be set, because it is cast and iterated without a null check; every
	 * AToolbarView child gets the same state.
	 */
	final void setShowToolbar(boolean show)
	{
		ViewGroup parent = (ViewGroup)this.getParent();
		for(int i = 0; i <parent.getChildCount();i++){
			if(parent.getChildAt(i) instanceof AToolbarView)
				((AToolbarView) parent.getChildAt(i)).setShow(show);
		}
	}
	/**
	 * Only the first ATreeView found is re-initialised. The cast requires the parent, when there
	 * is one, to be a MainFrameView.
	 */
	final void refreshTreeView(){
		MainFrameView mainframe = (MainFrameView) this.getParent();
		if (mainframe == null)
			return;
		int count = mainframe.getChildCount();
		for(int i = 0; i<count;i++){
			View view = mainframe.getChildAt(i);
			if (view instanceof ATreeView){
				((ATreeView)view).init();
				break;
			}
		}
	}

	public void setMatchcase(boolean caseflags) {
		caseCheckBox.setChecked(caseflags);
	
	}

	public void setMatchWholeWord(boolean wholeflags) {
		wordCheckBox.setChecked(wholeflags);
	}
	public void setFindWhat(String findstr){
		et.setText(findstr); 
	}

	public void setBringToFront() {
		this.bringToFront();
	}

	public boolean isSearchShow(){
		return isSearchShow;
	}

	/**
	 * Unlike closing, this uses GONE, so the bar takes no layout space, and it leaves the query,
	 * options and toolbars untouched.
	 */
	public void setInvisible() {
		this.setVisibility(View.GONE);
		isSearchShow = false;
    	InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
    	imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		
	}
	

	/**
	 * Builds the panel shown in the settings dialog and assigns both checkbox fields as a side
	 * effect, so calling it again replaces the ones the listeners read.
	 */
	public ViewGroup getChildView(Context c){
		LinearLayout ll = new LinearLayout(c);
		ll.setPadding(ll.getPaddingLeft(), 0, ll.getPaddingRight(), 0);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);

		wordCheckBox = new CheckBox(c);
		wordCheckBox.setPadding(wordCheckBox.getPaddingLeft(), 0, wordCheckBox.getPaddingRight(), 0);
		wordCheckBox.setTextSize(25);
		wordCheckBox.setTextColor(Color.BLACK);
		wordCheckBox.setText(OZAndroidResource.getResource("word.unit.text") + "     ");

		
		LinearLayout wordLine = new LinearLayout(c);

		int dpi = (int)OZStorage.getDensityDPI();
		// Padding is scaled by the integer density from OZStorage: with 2, the word row gets 60,
		// 60, 120 and 0 px.
		wordLine.setPadding(30*dpi, 30*dpi, 60*dpi, 0);
		wordLine.addView(wordCheckBox);
		ll.addView(wordLine);
		
		caseCheckBox = new CheckBox(c);
		caseCheckBox.setPadding(caseCheckBox.getPaddingLeft(), 0, caseCheckBox.getPaddingRight(), 0);
		caseCheckBox.setTextColor(Color.BLACK);
		caseCheckBox.setTextSize(25);
		caseCheckBox.setText(OZAndroidResource.getResource("case.sensetive.text"));
		LinearLayout caseLine = new LinearLayout(c);
		caseLine.setPadding(30*dpi, 15*dpi, 60*dpi, 30*dpi);
		
		caseLine.addView(caseCheckBox);
		ll.addView(caseLine);
		return ll;
	}

}
