/*
 * Does its work in onTextChanged only. It rewrites m_et's text to the clamped value, which calls
 * this watcher again, and uses the toolbar's shared m_count to let every other call through. After
 * clamping it walks _btnSizeArray: the button whose id matches the size gets white text, a layered
 * colored background and action 0. Every other button gets a white background, black text and
 * action -1.
 */
package oz.viewer.ui.main;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import oz.util.OZButton;

/**
 * Clamps the size typed into m_et, then highlights the size button whose id matches it.
 */
class SizeFieldWatcher implements TextWatcher {
		final AMemoToolbar toolbar;

		SizeFieldWatcher(AMemoToolbar toolbar) {
			this.toolbar = toolbar;
		}

		 @Override
		 public void afterTextChanged(Editable s) {
	            
		 }
	  
		@Override
		 public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	 
		@Override
		 public void onTextChanged(CharSequence s, int start, int before, int count){
	  
			 // setText below re-enters this method; skip that nested call
			 if(toolbar.m_count==0){
					// m_count goes from 0 to 1 on the real edit and from 1 to 0 on the nested
					// call. It must therefore start at 0, and nothing else may change it between
					// the two calls.
					toolbar.m_count++;
			 }else{
					toolbar.m_count=0;
					return;
			 }
			 
	         // Empty text becomes 1. At 120 or above, m_fontSize is the cap; below it, 120 is.
	         // E.g. typing 200 gives 150 when m_fontSize is 150, and 120 when it is 40.
	         if(120<= toolbar.m_fontSize){
	        	 if(("").equals(s.toString()))toolbar.m_et.setText("1");
	        	 else if(toolbar.m_fontSize <= Integer.parseInt(s.toString())){
	        		 toolbar.m_et.setText(Integer.toString(toolbar.m_fontSize));
	        	 }else{
	        		 toolbar.m_et.setText(s.toString());
	        	 }
	         }else{
				if(("").equals(s.toString()))toolbar.m_et.setText("1");
				else if(120 < Integer.parseInt(s.toString())) toolbar.m_et.setText("120");
				else toolbar.m_et.setText(s.toString());
	         }
	         // setText put the cursor at the start; it goes back after the digits for the next one.
	         toolbar.m_et.setSelection(toolbar.m_et.getText().length());
		 
	         OZButton button = null;
			int defaultDisableColor = 0xff888888;
			int backColor=0xff0562ED;
			int ozBtnStrokeColor = 0xff0562ED;
	         // The same array is refilled for each button before that button's LayerDrawable is
	         // built.
	         Drawable[] backColorDrawabels =  new Drawable[3];
				
	         // Layer 0 is the grey base under every button's layered background.
	         backColorDrawabels[0] = new ColorDrawable(defaultDisableColor);

			// Every button is restyled on each edit, so at most the matching button keeps the
			// selected look.
			for(int i = 0; i< toolbar._btnSizeArray.size(); i++){
				button = (OZButton)toolbar._btnSizeArray.get(i);
					
				// Button ids are 2000 plus the size, so id 2012 matches the text 12.
				if(((View)toolbar._btnSizeArray.get(i)).getId()-2000 == Integer.parseInt(toolbar.m_et.getText().toString())){
					button.setTextColor(Color.WHITE); // 글자색
					Drawable selectColorDrawable = new ColorDrawable(backColor);//배경색
					backColorDrawabels[0] = new ColorDrawable(defaultDisableColor);
					
					selectColorDrawable.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));
					backColorDrawabels[1] = new InsetDrawable(new ColorDrawable(ozBtnStrokeColor), 1);//테두리색
					backColorDrawabels[2] = new InsetDrawable(selectColorDrawable, 1);
					Drawable selectBackDrawbale = new LayerDrawable(backColorDrawabels);
					// The two-argument setBackgroundDrawable is an OZButton overload, and only the
					// selected button uses it.
					button.setBackgroundDrawable(selectBackDrawbale,true);
					button.setAction(0);
						
				}else{
					// Buttons that do not match get a white background, black text and action -1.
					backColorDrawabels[1] = new InsetDrawable(new ColorDrawable(Color.WHITE), 1);
					backColorDrawabels[2] = new InsetDrawable(new ColorDrawable(Color.WHITE), 1);
					Drawable defaultBackDrawbale = new LayerDrawable(backColorDrawabels);
					button.setBackgroundDrawable(defaultBackDrawbale);
					button.setAction(-1);
					button.setTextColor(Color.BLACK);

				}
			}
		 }
	}
