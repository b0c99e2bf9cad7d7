/*
 * Mirrors a slider's position into the toolbar. A color slider writes its value into its own text
 * field, rebuilds the color from all three fields and previews it on tv_Color. It then stores the
 * color through getConvert10to16 as the font or fill string. The transparency slider updates the
 * percent label and m_alpha instead. isFontMenu chooses text color and m_fontColorStringValue, or
 * background color and m_fillColorStringValue.
 */
package oz.viewer.ui.main;

import android.graphics.Color;
import android.widget.SeekBar;

/**
 * colorType 0, 1 and 2 set the red, green and blue fields; 3 sets transparency.
 */
class ColorSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		final int colorType;
		final boolean isFontMenu;
		final AMemoToolbar toolbar;

		ColorSeekBarListener(AMemoToolbar toolbar, int colorType, boolean isFontMenu) {
			this.toolbar = toolbar;
			this.colorType = colorType;
			this.isFontMenu = isFontMenu;
		}

		 @Override
		 public void onProgressChanged(SeekBar seekBar, int pos, boolean isTouched){
			 if(colorType == 0){
			 	// The field is written before the parse below, so the new position is part of the
			 	// color.
			 	toolbar.m_editRed.setText(Integer.toString(pos));
			 }
			 else if(colorType == 1){
			 	toolbar.m_editGreen.setText(Integer.toString(pos));
			 }else if(colorType==2){
				toolbar.m_editBlue.setText(Integer.toString(pos));
			 }

	
			 // All three fields are parsed again, so each must already hold a number.
			 if(colorType!=3){
				 int red = Integer.parseInt(toolbar.m_editRed.getText().toString());
				 int green = Integer.parseInt(toolbar.m_editGreen.getText().toString());
				 int blue = Integer.parseInt(toolbar.m_editBlue.getText().toString());
				 if(isFontMenu){
					 // Alpha is fixed at 255 here, so the preview is always opaque whatever
					 // m_alpha holds.
					 toolbar.tv_Color.setTextColor(Color.argb(255, red, green, blue));
					 toolbar.m_fontColorStringValue = toolbar.getConvert10to16(red, green, blue);
				 }else{
					 toolbar.tv_Color.setBackgroundColor(Color.argb(255, red, green, blue));
					 toolbar.m_fillColorStringValue = toolbar.getConvert10to16(red, green, blue);
				 }
			 }else{				 
				 // The percent is truncated: pos 128 gives 50%. The alpha is the inverse, 255 -
				 // 128 = 127.
				 toolbar.tv_transparent.setText((int)(pos * 100.0F / 255.0F) + "%");
				 toolbar.m_alpha = 255-pos;
			 }
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onStopTrackingTouch(SeekBar seekBar) {
		}
	 }
