/*
 * Radio-button input component for a form page. In eForm dialog mode a tap opens a popup list of
 * the group's visible options; otherwise a tap flips m_isChecked and reports it to native code. In
 * the popup, touches run through setTouch, actionUp, toggle and checkRadioButton, which move the
 * pending index m_newSelectedIndex and resync the visible buttons. confirm passes the chosen
 * option's original index to native code. The dismiss listener clears the dialog, list and group
 * data, so these exist only while the popup is open and each opening rebuilds them.
 */
package oz.client.shape.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.ArrayList;

import oz.main.OZPageView;
import oz.main.OZStorage;

public class ICRadioWnd extends OZInputComponent{

	/**
	 * Set through setRadioButtonType and compared with DIALOG and DIALOG_AT_PREV_NEXT in onClick
	 * to choose between the popup and a direct toggle.
	 */
	int m_dialogType ;

	final int DIALOG = 1;
	final int DIALOG_AT_PREV_NEXT = 2;

	/**
	 * Both are positions in m_groupData, not original option indices: m_selectedIndex is the
	 * committed choice and m_newSelectedIndex the pending one while the popup is open; -1 means no
	 * choice.
	 */
	int m_selectedIndex;
	int m_newSelectedIndex;
	/**
	 * Holds only the shown options, in their original order; each entry keeps its original index
	 * for native calls.
	 */
	RadioGroupData m_groupData[];

	boolean m_isUnCheckable;
	Dialog mPopupDlg;
	ListView lv;

	/**
	 * The ACTION_DOWN position and a flag raised once the finger travels more than 5 px, which
	 * suppresses the delayed row highlight.
	 */
	float m_moveX, m_moveY;
	boolean m_isMoved;
	/**
	 * Used only by the direct-toggle path in onClick.
	 */
	boolean m_isChecked;

	public ICRadioWnd(Context context) {
		super(context);
		bringToFront();

		m_inputControlType = 4;
	}

	protected void setCheck(boolean bCheck){
		m_isChecked = bCheck;
	}


	public native void nativeOnCheck(boolean bSelect);

	public void onClick(OZPageView parent) {
		if(!m_isEnabled) return;

		// && binds tighter than ||, so status flag 2 is required only for DIALOG_AT_PREV_NEXT.
		if(m_isEform && (m_dialogType == DIALOG || m_dialogType == DIALOG_AT_PREV_NEXT && isStatus(2))){

			// A tap while a popup already exists, or while another dialog blocks opening one,
			// builds nothing.
			if(mPopupDlg != null || !ableOpenInputComponentDialog()){
				if(isInputRender && !ableOpenInputComponentDialog()){
					if(getOpenDialogComponent() != this){
						onCloseInputComponent(false);
					}
				}
				return;
			}
			super.openInputComponentDialog(this);

			nativeOnFocus(true);

			// For these statuses the focus and dialog registration just made are undone before any
			// list is built.
			if(isStatus(new int[]{64, 32})){
				nativeOnFocus(false);
				closeInputComponentDialog();
				return;
			}

			// m_groupData and both indices must be filled before the adapter below reads them;
			// setRadioGroupTextData is their setter.
			nativeGetRadioGroupData();

			lv = new ListView(getContext());

			ItemsAdapter adapter = new ItemsAdapter(this,getContext(), m_groupData);
			lv.setAdapter(adapter);
			lv.setBackgroundColor(Color.WHITE);
			lv.setScrollingCacheEnabled(false);
			lv.setDivider(new ColorDrawable(Color.GRAY));
			lv.setDividerHeight(1);

			lv.setSelection(m_newSelectedIndex);


			OZInputComponentDialogBuilder builder = new OZInputComponentDialogBuilder(this, getContext());
			builder.setUseCustomView(true);
			builder.setTitle(m_tooltipText);

			builder.setMinWidth(OZStorage.DpToPx(getContext(), 550, true, true, true));
			builder.addView(lv,12000);


			builder.addButton(this.getCancelButton(), OZInputComponentDialogBuilder.SLOT_RIGHT,new View.OnClickListener(){

				public void onClick(View view) {
					endIgnoreScrollEvent();

					mPopupDlg.dismiss();
				}
			});
			// With auto-close a row tap commits at once, but when unchecking is allowed a tap only
			// flips a button, so Confirm is still needed.
			if(!isAutoCloseAtItemClick || isAutoCloseAtItemClick&&m_isUnCheckable ){
				builder.addButton(this.getConfirmButton(), OZInputComponentDialogBuilder.SLOT_RIGHT,new View.OnClickListener(){
					public void onClick(View view) {
						confirm();
						endIgnoreScrollEvent();

						mPopupDlg.dismiss();
					}
				});}

			if(m_prevNextBtn){
				nativeFindPrevNextComponent();
				if(isShowPrevNextBtn()){
					builder.addPrevNextButton(this.getPrevButton(),this.getNextButton(), OZInputComponentDialogBuilder.SLOT_LEFT,OZInputComponentDialogBuilder.SLOT_LEFT
							,new View.OnClickListener(){
						public void onClick(View view) {
							// Clearing the clickable flag keeps a quick second tap from confirming
							// and navigating twice.
							if(isShowPrevBtn()&&view.isClickable()){
								view.setClickable(false);
								confirm();
								showPrevNextComp(m_prevCompId,true);
								mPopupDlg.dismiss();
							}
						}
					},new View.OnClickListener(){
						public void onClick(View view) {
							if(isShowNextBtn()&&view.isClickable()){
								view.setClickable(false);
								confirm();
								showPrevNextComp(m_nextCompId,false);
								mPopupDlg.dismiss();
							}
						}
					}
					);}
			}

			mPopupDlg = builder.create();

			// Every way of closing the popup ends here, so the value update, focus release and
			// state reset happen once per popup.
			mPopupDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {

				public void onDismiss(DialogInterface dialog) {
					UpdateValue();
					nativeOnFocus(false);

					mPopupDlg = null;
					m_groupData = null;
					lv = null;
					closeInputComponentDialog();
				}
			});

			mPopupDlg.show();
			onDialogChangeOrientation(mPopupDlg);
		}
		else{		
			// Direct-toggle path: any other open dialog is closed first, then the flipped state is
			// sent to native code.
			if(getOpenDialogComponent()!=null){
				getOpenDialogComponent().closeInputComponentDialog();
			}
			m_isChecked = !m_isChecked;
			nativeOnCheck(m_isChecked);
			onCloseInputComponent(true);
			parent.invalidate();
		}
		
	}

	protected native void nativeOnSelchange(int nIndex);
	@Override
	public native void nativeOnFocus(boolean bFocused);

	protected native void nativeGetRadioGroupData();
	
	
	public void setRadioButtonType(int type) {m_dialogType = type;}

	/**
	 * Example: four texts with showFlags {true,false,true,true} and selectedIndex 2 give three
	 * entries with original indices 0, 2 and 3, and the stored index becomes 1. A hidden or absent
	 * selectedIndex becomes -1. isenables and showFlags must be at least as long as texts.
	 */
	public void setRadioGroupTextData(String texts[], boolean isenables[], boolean showFlags[], int selectedIndex, boolean isUnCheckable){

		ArrayList <RadioGroupData> arrData = new ArrayList <RadioGroupData>();
		int new_selectedIndex = -1;

		for(int i=0;i<texts.length;i++){
			if(showFlags[i]){
				arrData.add(new RadioGroupData(this,texts[i],isenables[i],i));
				if(i == selectedIndex)
					new_selectedIndex = arrData.size()-1;
			}
		}
		selectedIndex = new_selectedIndex;
		m_groupData = new RadioGroupData[arrData.size()];
		 arrData.toArray(m_groupData);

		 m_selectedIndex = selectedIndex;
		 m_newSelectedIndex = selectedIndex;

		 m_isUnCheckable = isUnCheckable;
	}
	/**
	 * Builds a fresh row on every getView call: a text view of weight 1 beside a radio button,
	 * both given the row position as id, which toggle reads as the new index.
	 */
	class ItemsAdapter extends BaseAdapter{
		RadioGroupData items[];
		final ICRadioWnd wnd;
		Drawable defaultBackground;

		public ItemsAdapter(ICRadioWnd wnd, Context context, RadioGroupData items[]){
			this.wnd = wnd;
			this.items = items;
		}


		public View getView(final int position, View convertView, final ViewGroup parent) {
			LinearLayout ll = new LinearLayout(wnd.getContext());
			ll.setPadding(OZStorage.padding_10, 0, OZStorage.padding_10, 0);
			ll.setOrientation(LinearLayout.HORIZONTAL);


			TextView txtView = new TextView(wnd.getContext());
			txtView.setText(items[position].getText());
			txtView.setId(position);

			txtView.setSingleLine(false);
			txtView.setGravity(Gravity.CENTER_VERTICAL);


			ll.addView(txtView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.f));

			RadioButton rb = new RadioButton(wnd.getContext());
			rb.setEnabled(items[position].isEnable());
			rb.setClickable(items[position].isEnable());

			rb.setId(position);

			// Disabled rows get grey text and no touch listeners, so they cannot be selected.
			if(items[position].isEnable()){
				txtView.setTextColor(Color.BLACK);
				txtView.setOnTouchListener(new View.OnTouchListener() {

					public boolean onTouch(View v, MotionEvent e) {
						setTouch(v, e);
						return true;
					}
				});
				rb.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent e) {
						setTouch(v,e);
						return true;
					}
				});
			}
			else{
				txtView.setTextColor(Color.LTGRAY);
				txtView.setOnTouchListener(null);
				rb.setOnTouchListener(null);
			}


			ll.addView(rb, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));

			// Overwritten on each call; it resets a highlighted row's background in actionUp and
			// on cancel.
			defaultBackground = txtView.getBackground();

			// Checked state comes from the pending index, so rows rebuilt while scrolling show the
			// current choice.
			if(position == m_newSelectedIndex){
				rb.setChecked(true);
			}
			else{
				rb.setChecked(false);
			}
			return ll;
		}
		public int getCount() {
			return items.length;
		}
		public Object getItem(int pos) {
			return pos;
		}
		public long getItemId(int pos) {
			return pos;
		}
		/**
		 * Applies the tap, removes the highlight and, in auto-close mode without unchecking,
		 * commits and closes at once.
		 */
		final void actionUp(final View v){
			toggle(v);

			((ViewGroup)v.getParent()).setBackgroundDrawable(defaultBackground);
			if(isAutoCloseAtItemClick && !m_isUnCheckable){
				confirm();
				endIgnoreScrollEvent();

				mPopupDlg.dismiss();
			}
		}
		/**
		 * The listeners return true, so the list never handles these touches itself; highlight and
		 * selection both run 150 ms after the event.
		 */
		final void setTouch(final View v, MotionEvent e){
			if(e.getAction() == MotionEvent.ACTION_DOWN ){
				m_moveX = e.getX();
				m_moveY = e.getY();

				wnd.postDelayed(new Runnable() 
				{
					public void run() {
						if(!m_isMoved){
							((ViewGroup)v.getParent()).setBackgroundColor(-667568);
						}
					}
				}, 150);

				m_isMoved = false;
			}
			else if(e.getAction() == MotionEvent.ACTION_UP ) {
				wnd.postDelayed(new Runnable() 
				{
					public void run() {
						// A tap still waiting when an earlier one has closed the dialog is dropped.
						if(mPopupDlg != null)
							actionUp(v);
					}
				}, 150);
			}
			else if(e.getAction() == MotionEvent.ACTION_MOVE ) {
				// A move of more than 5 px on either axis cancels the pending highlight.
				if(Math.abs(e.getX() - m_moveX)>5 || Math.abs(e.getY() - m_moveY)>5){
					m_isMoved = true;
				}
			}
			else if(e.getAction() == MotionEvent.ACTION_CANCEL){
				wnd.postDelayed(new Runnable() 
				{
					public void run() {
						((ViewGroup)v.getParent()).setBackgroundDrawable(defaultBackground);
					}
				}, 150);
			}
		}
	}

	/**
	 * Takes the pending index from the view id, then climbs past the row layout to the ListView to
	 * resync all visible rows. In uncheckable mode a tapped button is not forced on, leaving
	 * checkRadioButton to flip it.
	 */
	public void toggle(View v)
	{
		if(v instanceof RadioButton){
			RadioButton rb = (RadioButton)v;
			if(!m_isUnCheckable){
				rb.setChecked(true);
			}
		}

		m_newSelectedIndex = v.getId();
		ViewParent parent = v.getParent().getParent();
		if(parent instanceof ListView){
			checkRadioButton((ListView)parent);
		}
	}
	/**
	 * Recurses through rows. Each text view's row button with the same id is checked only if it
	 * matches m_newSelectedIndex; in uncheckable mode the matching button flips, so tapping the
	 * chosen row clears it. With -1 every visible button is unchecked.
	 */
	public void checkRadioButton(ViewGroup vg) {
		int nCnt = vg.getChildCount();
		for(int i=0; i<nCnt; i++)
		{ 
			View vNext = vg.getChildAt(i); 
			if(vNext instanceof RadioButton){
				RadioButton btnNext = (RadioButton)vNext;
				if (btnNext.isChecked() && (m_newSelectedIndex != btnNext.getId())){ 
					btnNext.setChecked(false); 
				} 
			}
			else if( vNext instanceof TextView){
				TextView txtview = (TextView)vNext;
				
				for(int j=0; j<nCnt; j++){
					View v = vg.getChildAt(j); 
					if(v instanceof RadioButton && txtview.getId() == ((RadioButton)v).getId()){
						RadioButton rb =(RadioButton)v;
						if(m_newSelectedIndex != rb.getId()){
							if (rb.isChecked()){ 
								rb.setChecked(false); 
							} 
						}
						else{
							if(m_isUnCheckable){
								if(rb.isChecked())
									rb.setChecked(false);
								else
									rb.setChecked(true);
							}
							else
								rb.setChecked(true);
						}
					}
				}
			}
			else //check if another radio buttons present
				checkRadioButton((ViewGroup)vNext);
		}
	}
	/**
	 * Accumulates across the recursion and is only set true there; confirm resets it after each
	 * check.
	 */
	boolean isChecked;
	public boolean isCheckedRadioButton(ViewGroup parent){
		int nCnt = parent.getChildCount();
		for(int i=0; i<nCnt; i++)
		{ 
			View v = parent.getChildAt(i); 
			if(v instanceof RadioButton){
				RadioButton rb = (RadioButton)v;
				if (rb.isChecked()){ 
					isChecked = true;
				} 
			}
			else if(v instanceof ViewGroup) //check if another radio buttons present
				isCheckedRadioButton((ViewGroup)v);
		}
		return isChecked;
	}
	class RadioGroupData{
		private String m_text ;
		private boolean isenable;
		private int real_index;

		final ICRadioWnd wnd;
		public RadioGroupData(ICRadioWnd wnd,String text, boolean enable, int index){
			this.wnd = wnd;
			this.m_text = text;
			this.isenable = enable;
			this.real_index = index;
		}
		public String getText(){ return m_text ;}
		public boolean isEnable(){ return isenable;}
		public int getIndex(){ return real_index;}

	}

	@Override
	protected void closeInputComponentDialog(){
		if(mPopupDlg != null){
			mPopupDlg.dismiss();
			mPopupDlg =null;
		}
		super.closeInputComponentDialog();
	}
	/**
	 * In uncheckable mode with no visible button checked, the pending index returns to the
	 * committed one, flagging an update when they differed. Example: pending row 1 holding
	 * original index 2 sends nativeOnSelchange(2); an index of -1 sends nothing.
	 */
	final void confirm(){
		if(m_isUnCheckable && !isCheckedRadioButton(lv)){
			if(m_newSelectedIndex!=m_selectedIndex){
				this.isUpdateValue = true;
			}
			m_newSelectedIndex = m_selectedIndex;
		}
		isChecked = false;
		if(m_newSelectedIndex>=0){
			nativeOnSelchange(m_groupData[m_newSelectedIndex].getIndex());

			onCloseInputComponent(true);
		}
	}
	@Override
	protected void onConfigurationChanged(Configuration conf) {
		// The dialog is re-laid out only while showing and only for landscape or portrait.
		if(mPopupDlg!=null && mPopupDlg.isShowing() && (conf.orientation == Configuration.ORIENTATION_LANDSCAPE || conf.orientation == Configuration.ORIENTATION_PORTRAIT )){
			onDialogChangeOrientation(mPopupDlg);
		}
		super.onConfigurationChanged(conf);
	}
	@Override
	protected void Open(){
		super.Open();
		// With the keyboard up, it is hidden and scroll events are ignored for 200 ms before the
		// popup opens.
		if(isOpenKeyboard()){
			removeKeyboardByDummy();
			beginIgnoreScrollEvent();
			postDelayed(new Runnable() 
			{
				public void run()
				{
					endIgnoreScrollEvent();
					onClick(getPageView());
				}
			}, 200);
		}
		else{
			onClick(getPageView());
		}
	}

	@Override
	protected boolean OnTabKeyPress(KeyEvent evt) {
		boolean isShift = evt.isShiftPressed();

		// Tab commits, then moves to the previous component with Shift, or the next one without.
		confirm();
		showPrevNextComp(isShift ? m_prevCompId : m_nextCompId,isShift);
		mPopupDlg.dismiss();
		return true;
	}
	@Override
	protected boolean OnEnterKeyPress(KeyEvent event){
		confirm();
		endIgnoreScrollEvent();

		mPopupDlg.dismiss();

		return true;
	}
	@Override
	protected boolean OnESCKeyPress(KeyEvent event) {
		endIgnoreScrollEvent();

		mPopupDlg.dismiss();

		return true;
	}
	@Override
	protected boolean OnDelKeyPress(KeyEvent event) {
		// Delete clears the choice only when unchecking is allowed; otherwise the key is reported
		// as unhandled.
		if(m_isUnCheckable){
			m_newSelectedIndex = -1;
			checkRadioButton(lv);
			return true;
		}
		return false;		
	}
}
