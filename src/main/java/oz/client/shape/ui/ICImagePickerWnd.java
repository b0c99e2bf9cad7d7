/*
 * Ties an image field to the page. init builds a full-size button whose background is the image. A
 * tap walks up the view parents to the MainFrameView and opens its editable image view on this
 * component. setImage takes the edited result back, puts it on the button and sends it to the
 * engine as PNG bytes.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.io.ByteArrayOutputStream;

import oz.main.MainFrameView;
import oz.resource.OZAndroidResource;
import oz.util.OZButton;

/**
 * Image picker input component (input type 10): an OZButton showing the component's image. A tap
 * opens the image editor on that image; the edited image comes back through setImage and goes to
 * the engine. The engine tells whether the button sits in the middle of the component, where
 * OZButton draws an English caption rotated.
 */
public class ICImagePickerWnd extends OZInputComponent {

	boolean m_isMiddle = false;
	/** The component's image. */
	public Bitmap bitmap;
	OZButton m_button;

	public ICImagePickerWnd(Context context) {
		super(context);
		// Type 10 marks this component kind for the rest of the input code.
		m_inputControlType = 10;
	}

	public void setMiddle(boolean isMiddle) {
		m_isMiddle = isMiddle;
	}

	public boolean isMiddle() {
		return m_isMiddle;
	}

	/** Builds the button with the image and the caption; call after setMiddle. */
	public void init(Bitmap image) {
		bitmap = image;
		// Removes any earlier button, so calling init again leaves one button rather than a stack
		// of them.
		removeAllViews();
		m_button = new OZButton(getContext(), this);
		m_button.setText(OZAndroidResource.getResource(61059));
		m_button.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
		// The button copies the enabled state at init time; a later change of m_isEnabled does not
		// reach it.
		m_button.setEnabled(m_isEnabled);
		m_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stops at the first MainFrameView found; when none is above the component, the
				// tap does nothing.
				for (ViewParent p = getParent(); p instanceof ViewGroup; p = p.getParent())
					if (p instanceof MainFrameView) {
						((MainFrameView) p).m_commentToolbar.m_baseView.showEditableImageView(ICImagePickerWnd.this);
						return;
					}
			}
		});
		addView(m_button, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** The edited image: shown on the button and handed to the engine as PNG. */
	public void setImage(Bitmap image) {
		// A null image leaves both the shown bitmap and the engine's value unchanged.
		if (image == null)
			return;
		bitmap = image;
		m_button.setBackgroundDrawable(new BitmapDrawable(getResources(), image));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect and the engine receives the
		// exact pixels.
		image.compress(Bitmap.CompressFormat.PNG, 100, out);
		nativeSetImage(out.toByteArray());
	}

	/** The engine keeps the PNG as the component's value. */
	public native void nativeSetImage(byte[] png);
}
