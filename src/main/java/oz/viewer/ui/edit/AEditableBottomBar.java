/*
 * Draws a rounded, translucent toolbar with five image buttons in this order: hand/select, pen,
 * clear all, memo and add image. The buttons drive a shared AEditableBaseView. In image picker
 * mode each button acts on the base view directly. In the other mode a button first finds the view
 * with id 4003, casts it to AMemoToolbar, and acts only when nativeIsDocSizeZero() is false; the
 * bar is then shown again. setShow and animationStart control showing and fading the bar,
 * setModeBackground swaps the hand and pen icons, and the first sized onDraw applies the comment
 * toolbar's visibility flags to the buttons.
 */
package oz.viewer.ui.edit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import oz.main.MainFrameView;
import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.viewer.ui.main.ACommentToolbar;
import oz.viewer.ui.main.AMemoToolbar;

public class AEditableBottomBar extends LinearLayout { 
	Context m_context;
	
	/**
	 * WRAP_CONTENT lets each button take the size of its image.
	 */
	public final int ICON_SIZE = LayoutParams.WRAP_CONTENT;
	public AImageButton m_handBtn, m_penBtn, m_garbageBtn, m_memoBtn, m_imagePutBtn;
	/**
	 * Ten dp in pixels, used as the unit for all button and bar padding.
	 */
	private int m_gap_10;
	AEditableBaseView m_baseView;
	/**
	 * Bottom padding; onDraw leaves this strip out of the rounded background.
	 */
	private int m_bottom_gap;
	
	boolean m_isEditableImagePicker;
	ACommentToolbar m_commentToolbar;
	
	/**
	 * Created only outside picker mode; setShow, the shown caller of animationStart, returns early
	 * in picker mode.
	 */
	AlphaAnimation fadeOut = null;
	int animation_interval = 5000;
	MainFrameView m_mfView;
	/**
	 * Lets setVisibleBtn run exactly once, on the first draw with a nonzero size.
	 */
	boolean m_isFirst = true;
	
	public AEditableBottomBar(Context context, AEditableBaseView baseView, boolean isEditableImagePicker, ACommentToolbar commentToolbar, MainFrameView mfView) {
		super(context);
		m_context = context;
		m_baseView = baseView;
		
		m_isEditableImagePicker = isEditableImagePicker;
		m_commentToolbar = commentToolbar;
		
		m_mfView = mfView;
		
		m_gap_10 = OZStorage.DpToPx(getContext(), 10, true);
		// Scales 15 by the value from OZStorage.getDensityDPI, so the gap follows screen density.
		m_bottom_gap = (int)(15 * OZStorage.getDensityDPI());
		
		// Side padding is three gaps, i.e. 30 dp.
		setPadding(3 * m_gap_10, 0, 3 * m_gap_10, m_bottom_gap);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.TRANSPARENT);
		
		if (!m_isEditableImagePicker) {
			fadeOut = new AlphaAnimation( 1.0f, 0.0f );
			
			fadeOut.setDuration(animation_interval);
			fadeOut.setFillAfter(true);
		}
		
		// Outside picker mode the bar starts hidden and appears through setShow.
		if (!m_isEditableImagePicker)
			setVisibility(View.GONE);
		
		init();
	}
	
	/**
	 * The order of addView calls sets the left-to-right button order. An exception ends
	 * construction at that point and is ignored, so only the buttons added so far remain.
	 */
	private void init() {
		try {
			m_handBtn = new AImageButton(m_context, "resource/editable_toolbar_hand_on@2x.png", ICON_SIZE);
			m_handBtn.setPadding(0, m_gap_10, 0, m_gap_10);
			m_handBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clearing the selection before repaint keeps a selected object from being
					// drawn as selected after the mode changes.
					AEditableBaseView.m_selectedObject = null;
					
					m_baseView.repaint();
					m_baseView.setMode(AEditableBaseView.MODE_SELECT);
					
					setModeBackground(m_handBtn);
					
					if (!m_isEditableImagePicker) {
						// The main frame's view with id 4003 is treated as the AMemoToolbar. The
						// memo toolbar is switched only when its document has content.
						View view = m_mfView.findViewById(4003);
						if (view != null) {
							AMemoToolbar memoToolbar = (AMemoToolbar)view;
							if (memoToolbar != null) {
								if (!memoToolbar.nativeIsDocSizeZero()) {
									memoToolbar.nativeSetMode(true);
									memoToolbar.isClickedEditBtn = true;
								}
							}						
						}
						// Showing again restarts the auto-hide fade, so each tap keeps the bar up.
						setShow(true);
					}
				}
			});
			addView(m_handBtn);
			
			m_penBtn = new AImageButton(m_context, "resource/editable_toolbar_pen_off@2x.png", ICON_SIZE);
			// A left padding of two gaps puts 20 dp between buttons; the hand button, being first,
			// has none.
			m_penBtn.setPadding(2 * m_gap_10, m_gap_10, 0, m_gap_10);
			m_penBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					AEditableBaseView.m_selectedObject = null;
					
					int mode = m_baseView.getMode();
					
					// A second tap on the pen while already in draw mode opens the comment tool
					// window instead of setting the mode again.
					if (mode == AEditableBaseView.MODE_DRAW) {
						m_baseView.showCommentToolWnd();
					} else {
						m_baseView.repaint();
						m_baseView.setMode(AEditableBaseView.MODE_DRAW);
						setModeBackground(m_penBtn);
					}
					
					if (!m_isEditableImagePicker) {
						View view = m_mfView.findViewById(4003);
						if (view != null) {
							AMemoToolbar memoToolbar = (AMemoToolbar)view;
							if (memoToolbar != null) {
								if (!memoToolbar.nativeIsDocSizeZero()) {
									memoToolbar.nativeSetMode(false);
									memoToolbar.isClickedEditBtn = false;
									m_commentToolbar.nativeSetUserInteractionEnabled(true);
								}
							}						
						}
						// Unlike the hand button, this shows the comment toolbar rather than this
						// bar.
						m_commentToolbar.setShow(true);
					}
				}
			});
			addView(m_penBtn);
			
			m_garbageBtn = new AImageButton(m_context, "resource/editable_toolbar_garbage@2x.png", ICON_SIZE);
			m_garbageBtn.setPadding(2 * m_gap_10, m_gap_10, 0, m_gap_10);
			m_garbageBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picker mode asks for confirmation at once; otherwise only a non-empty
					// document gets the prompt.
					if (m_isEditableImagePicker) {
						callAlertDlg();
					} else {
						View view = m_mfView.findViewById(4003);
						if (view != null) {
							AMemoToolbar memoToolbar = (AMemoToolbar)view;
							if (memoToolbar != null) {
								if (!memoToolbar.nativeIsDocSizeZero()) {
									callAlertDlg();
								}
							}						
						}
						setShow(true);
					}
				}
			});
			addView(m_garbageBtn);
			
			m_memoBtn = new AImageButton(m_context, "resource/editable_toolbar_memo@2x.png", ICON_SIZE);
			m_memoBtn.setPadding(2 * m_gap_10, m_gap_10, 0, m_gap_10);
			m_memoBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_isEditableImagePicker) {
						// Each tap builds a new memo view over the same base view and opens its
						// menu.
						AEditableMemoView editableMemoView = new AEditableMemoView(m_context, m_baseView);
						editableMemoView.openMenuDialog();
					} else {
						View view = m_mfView.findViewById(4003);
						if (view != null) {
							AMemoToolbar memoToolbar = (AMemoToolbar)view;
							if (memoToolbar != null) {
								if (!memoToolbar.nativeIsDocSizeZero()) {
									memoToolbar.nativeOnCreateDialog();
								}
							}						
						}
						setShow(true);
					}
				}
			});
			addView(m_memoBtn);
			
			m_imagePutBtn = new AImageButton(m_context, "resource/editable_toolbar_plus@2x.png", ICON_SIZE);
			m_imagePutBtn.setPadding(2 * m_gap_10, m_gap_10, 0, m_gap_10);
			m_imagePutBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (m_isEditableImagePicker) {
						m_baseView.showImagePutWnd();
					} else {
						View view = m_mfView.findViewById(4003);
						if (view != null) {
							AMemoToolbar memoToolbar = (AMemoToolbar)view;
							if (memoToolbar != null) {
								if (!memoToolbar.nativeIsDocSizeZero()) {
									m_baseView.showImagePutWnd();
								}
							}						
						}
						m_commentToolbar.setShow(true);
					}
				}
			});
			addView(m_imagePutBtn);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Hides the garbage, memo and image buttons according to the comment toolbar's flags. Pen,
	 * highlighter and eraser in the base view's center layout are dimmed rather than hidden.
	 * Picker mode keeps everything.
	 */
	public void setVisibleBtn() {
		if (m_isEditableImagePicker)
			return;
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) == m_garbageBtn) {
				m_garbageBtn.setVisibility(m_commentToolbar.m_isVisibleEraserAll ? View.VISIBLE : View.GONE);
			} else if (getChildAt(i) == m_memoBtn) {
				m_memoBtn.setVisibility(m_commentToolbar.m_isVisibleMemo ? View.VISIBLE : View.GONE);
			} else if (getChildAt(i) == m_imagePutBtn) {
				m_imagePutBtn.setVisibility(m_commentToolbar.m_isVisibleImage ? View.VISIBLE : View.GONE);
			}
		}
		
		// The tool controls live in the base view's center layout; without it only the bar's own
		// buttons are adjusted.
		if (m_baseView.m_centerLayout != null) {
			final ASeekBar bar = (ASeekBar) m_baseView.m_centerLayout.findViewById(AEditableBaseView.ID_THICK);
			setEnableBtn(m_commentToolbar.m_isVisiblePen, (AImageButton) m_baseView.m_centerLayout.findViewById(AEditableBaseView.ID_PEN));
			setEnableBtn(m_commentToolbar.m_isVisibleHPen, (AImageButton) m_baseView.m_centerLayout.findViewById(AEditableBaseView.ID_HPEN));
			setEnableBtn(m_commentToolbar.m_isVisibleEraser, (AImageButton) m_baseView.m_centerLayout.findViewById(AEditableBaseView.ID_ERASER));
			
			if(m_commentToolbar.m_isVisibleColor == false) {
				// With color turned off, the color controls are passed false, false through
				// setButtonProperties.
				m_baseView.setButtonProperties(m_baseView.m_view, false, false);
			}
			
			if (m_commentToolbar.m_isVisibleThick == false) {
				bar.setClickable(false);
				// The seek bar stops taking clicks at once, but setEnabled(false) waits 100 ms on
				// this view's message queue.
				postDelayed(new Runnable() {
					public void run() {
						bar.setEnabled(false);
					}
				}, 100);
			}
		}
	}
	
	/**
	 * A disabled button is drawn at alpha 128 of 255, about half opacity.
	 */
	private void setEnableBtn(boolean enabled, AImageButton btn) {
		btn.setEnabled(enabled);
		btn.setClickable(enabled);
		btn.setAlpha(enabled ? 255 : 128);
	}
	
	/**
	 * For the hand, sets hand on and shows the pen icon off in the form of the current comment
	 * mode (0 pen, 1 highlighter, 2 eraser). For the pen, it shows that icon on and the hand off.
	 * Any other button changes nothing.
	 */
	public void setModeBackground(AImageButton forceBtn) {
		try {
			Drawable drawable = null;
			if (forceBtn == m_handBtn) {
				drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_hand_on@2x.png")));
				m_handBtn.setImageDrawable(drawable);
				
				if (m_baseView.m_commentMode == 0) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_pen_off@2x.png")));
				} else if (m_baseView.m_commentMode == 1) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_hpen_off@2x.png")));
				} else if (m_baseView.m_commentMode == 2) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_eraser_off@2x.png")));
				}
				m_penBtn.setImageDrawable(drawable);
			} else if (forceBtn == m_penBtn) {
				if (m_baseView.m_commentMode == 0) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_pen_on@2x.png")));
				} else if (m_baseView.m_commentMode == 1) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_hpen_on@2x.png")));
				} else if (m_baseView.m_commentMode == 2) {
					drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_eraser_on@2x.png")));
				}
				m_penBtn.setImageDrawable(drawable);
				
				drawable = OZStorage.getDrawable(getResources().getAssets().open(OZStorage.getImagePath("resource/editable_toolbar_hand_off@2x.png")));
				m_handBtn.setImageDrawable(drawable);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Picker mode shows a dialog whose positive button clears all edits. Otherwise clearing is
	 * handed to the comment toolbar with its isEraserConfirm setting.
	 */
	public void callAlertDlg() {
		if (m_isEditableImagePicker) {
			AlertDialog.Builder dlgAlert = new AlertDialog.Builder(getContext());
			dlgAlert.setMessage(OZAndroidResource.getResource("image.edit.remove.all.edits"));
			dlgAlert.setPositiveButton(OZAndroidResource.getResource(60019) , new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Clearing replaces the middle layout's children with one new comment view
					// from getCommantView, which also becomes m_commentCanvas.
					m_baseView.m_imageEditor_middle_Layout.removeAllViews();
					m_baseView.m_imageEditor_middle_Layout.m_commentCanvas = m_baseView.m_imageEditor_middle_Layout.getCommantView();
					m_baseView.m_imageEditor_middle_Layout.addView(m_baseView.m_imageEditor_middle_Layout.m_commentCanvas);
					
					// The control list is replaced by an empty one only if it existed; a null list
					// stays null.
					if (m_baseView.m_ctrlArrayList != null) {
						m_baseView.m_ctrlArrayList = null;
						m_baseView.m_ctrlArrayList =  new ArrayList<>();
					}
					
					// Marks the base view as changed after everything was removed.
					m_baseView.m_isDirty = true;
				}
			});
			
			dlgAlert.setNegativeButton(OZAndroidResource.getResource(60020), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			
			dlgAlert.show();
		} else {
			m_commentToolbar.confirmClearForScript(m_commentToolbar.isEraserConfirm);
		}
	}

	/**
	 * Does its work on the UI thread through OZStorage.workUIThread.
	 */
	public void setShow(final boolean show) {
		if (m_isEditableImagePicker) 
			return;
		
		OZStorage.workUIThread(new Runnable() {
			public void run() {
				// 메모 다이얼로그가 뜰 때... 메모 설정 다이얼로그를 닫을 때... 메모 선 다이얼로그를 닫을 때... 꺼지지 않게...
				if ((m_baseView.m_commentTool_dialog != null && m_baseView.m_commentTool_dialog.isShowing()) ||
					(m_baseView.m_imageTool_dialog != null && m_baseView.m_imageTool_dialog.isShowing()) ||
					(m_baseView.m_commentTool_setting_dialog != null && m_baseView.m_commentTool_setting_dialog.m_commentTool_dialog != null && m_baseView.m_commentTool_setting_dialog.m_commentTool_dialog.isShowing())) {
					// Clearing the animation cancels any pending fade while a tool dialog is open.
					setAnimation(null);
					setVisibility(View.VISIBLE);
					return;
				}
				
				if (show) {
					if (m_commentToolbar.openBtn.isAutoHide()) {
						// With auto-hide on, animationStart(5000) keeps the bar opaque for 3 s,
						// then fades it over 2 s. setFillAfter leaves it at alpha 0 while it stays
						// VISIBLE.
						animationStart(5000);
						setVisibility(View.VISIBLE);
					} else {
						setVisibility(View.VISIBLE);
						setAnimation(null);
					}
					bringToFront();
				} else {
					// Both branches hide the same way: a zero-length fade, then GONE.
					if (m_commentToolbar.openBtn.isAutoHide()) {
						animationStart(0);
						setVisibility(View.GONE);
					} else {
						animationStart(0);
						setVisibility(View.GONE);
					}
				}
				postInvalidate();
			}
		});
	}
	
	/**
	 * Only 5000 is special: it becomes a 3000 ms delay plus a 2000 ms fade, 5 s in total. Any
	 * other value is a fade of that length with no delay. The bar ends up VISIBLE, so callers that
	 * hide it must set GONE afterwards.
	 */
	public void animationStart(int value) {
		if (value == 5000) {
			fadeOut.setStartOffset(3000);
			fadeOut.setDuration(2000);
		} else {
			fadeOut.setStartOffset(0);
			fadeOut.setDuration(value);
		}
		setAnimation(fadeOut);
		invalidate();
		fadeOut.startNow();
		setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		int width = getWidth();
		int height = getHeight();
		
		// A zero width or height means the bar has not been laid out yet, so the flags wait for a
		// real draw.
		if (m_isFirst && width != 0 && height != 0) {
			setVisibleBtn();
			m_isFirst = false;
		}
		
		// The background stops above the bottom gap. Radius is half its height, giving pill ends;
		// for example, height 100 and gap 30 give a 70-px-high rect with radius 35.
		RectF rect = new RectF(0, 0, width, height - m_bottom_gap);
		
		Paint paint = new Paint();
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// Alpha 191 of 255 makes the black about 75 percent opaque.
		paint.setAlpha(191);
		paint.setStyle(Style.FILL);
		
		canvas.drawRoundRect(rect, (height - m_bottom_gap) / 2, (height - m_bottom_gap) / 2, paint);
	}
}
