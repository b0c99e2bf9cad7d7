/*
 * An image button on a transparent background that carries a toolbar index and a command id in
 * public fields.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageButton;

	public class AToolbarButton extends ImageButton{
		public int m_index ;
		public int m_command_id;
		
		public AToolbarButton(Context context, int index, int command_id){
			super(context);
			m_index = index;
			m_command_id = command_id;
			
			
			setBackgroundColor(Color.TRANSPARENT);
		}
		
	}
