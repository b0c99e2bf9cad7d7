/*
 * Draws a fixed-layout highlight-pen settings panel: a title, a preview curve in the current
 * color, opacity and thickness, a 5×4 grid of color swatches and a 3×4 grid of thickness buttons.
 * onMeasure sets px_scale first, and every coordinate in onDraw passes through PxToScaledPx, so
 * the layout is written in 440×300 design units. onDraw also records each button's rectangle into
 * aryColorRects and aryThickRects. onTouch hit-tests a press against those lists and calls
 * OnColorBtnClick or OnThickBtnClick, which update the state, push it to the toolbar and redraw.
 */
package oz.viewer.ui.main;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.Vector;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;

public class AHPenColorView extends View implements View.OnTouchListener{
	ACommentToolbar m_ctb = null;
	/**
	 * Hit areas for the 20 color swatches in grid order, filled by onDraw and read by onTouch;
	 * index i maps to the same color in OnColorBtnClick.
	 */
	Vector aryColorRects = null;
	/**
	 * Hit areas for the 12 thickness buttons, filled the same way; index i means a thickness of (i
	 * + 1) * 2.
	 */
	Vector aryThickRects = null;
	
	protected int m_alpha = 128;
	/**
	 * Once a button is pressed this is an even value from 2 to 24; the default 10 marks the fifth
	 * thickness button as selected.
	 */
	protected int m_nLineThick = 10;
	/**
	 * The default blue is not one of the 20 swatch colors, so no swatch is highlighted until one
	 * is picked.
	 */
	protected int m_clrLine = Color.BLUE;
	
	float px_scale;

	public AHPenColorView(Context context, ACommentToolbar ctb) {
		super(context);

		setBackgroundColor(Color.WHITE);
		aryColorRects = new Vector();
		aryThickRects = new Vector();
		this.setOnTouchListener(this);
		m_ctb = ctb;
		
		// A density above 1 is damped, so 2 gives 1 + 2/4 = 1.5; a density of 1 or less is used as
		// is, and onMeasure may lower the value later.
		px_scale = OZStorage.getDensityDPI();
		if(px_scale > 1)
			px_scale = 1 + (px_scale / 4);
	}

	protected void onDraw(Canvas canvas) {
		String str;
		int r = 0, g = 0, b = 0;

		str = OZAndroidResource.getResource("highlightpen.dlg.title");
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(PxToScaledPx(16));
		paint.setColor(Color.BLACK);
		canvas.drawText(str, PxToScaledPx(20), PxToScaledPx(30), paint);

		Rect InkColorRect = new Rect(PxToScaledPx(20), PxToScaledPx(50), PxToScaledPx(210), PxToScaledPx(140));
		int InkWhite = Color.rgb(255, 255, 255);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(InkWhite);
		canvas.drawRect(InkColorRect, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.rgb(220, 220, 220));
		paint.setStrokeWidth((float) 2.0);
		canvas.drawRect(InkColorRect, paint);

		// 선 그려주기
		r = Color.red(m_clrLine);
		g = Color.green(m_clrLine);
		b = Color.blue(m_clrLine);
		paint.setColor(Color.argb(m_alpha, r, g, b));
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// A thickness button's circle has radius nThickValue (half the thickness) times the same
		// factor, so its diameter equals this stroke width; thickness 10 at px_scale 1.5 gives 20
		// px.
		paint.setStrokeWidth(m_nLineThick * 1.3333334F * px_scale);

		Path path = new Path();
		path.moveTo(PxToScaledPx(40), PxToScaledPx(70));
		path.cubicTo(PxToScaledPx(40), PxToScaledPx(70), PxToScaledPx(50), PxToScaledPx(150),
				PxToScaledPx(190), PxToScaledPx(80));
		canvas.drawPath(path, paint);

		// The first swatch sits at (230, 50); each column moves 50 units right and each row 50
		// down, so swatch w*4+h spans x 230+50h to 270+50h.
		Rect InkColorBtn = new Rect(PxToScaledPx(230), PxToScaledPx(50), PxToScaledPx(270), PxToScaledPx(90));

		for (int w = 0; w < 5; w++) // 줄
		{
			for (int h = 0; h < 4; h++) // 각 줄별 4개씩
			{
				if (w == 0) {
					if (h == 0) {
						r = 0;
						g = 0;
						b = 0;
					} else if (h == 1) {
						r = 148;
						g = 148;
						b = 148;
					} else if (h == 2) {
						r = 255;
						g = 3;
						b = 0;
					} else if (h == 3) {
						r = 15;
						g = 255;
						b = 38;
					}
				} else if (w == 1) {
					if (h == 0) {
						r = 20;
						g = 0;
						b = 249;
					} else if (h == 1) {
						r = 255;
						g = 255;
						b = 64;
					} else if (h == 2) {
						r = 75;
						g = 255;
						b = 255;
					} else if (h == 3) {
						r = 255;
						g = 23;
						b = 254;
					}
				} else if (w == 2) {
					if (h == 0) {
						r = 112;
						g = 210;
						b = 247;
					} else if (h == 1) {
						r = 255;
						g = 249;
						b = 163;
					} else if (h == 2) {
						r = 224;
						g = 246;
						b = 199;
					} else if (h == 3) {
						r = 255;
						g = 154;
						b = 233;
					}
				} else if (w == 3) {
					if (h == 0) {
						r = 213;
						g = 213;
						b = 213;
					} else if (h == 1) {
						r = 244;
						g = 155;
						b = 194;
					} else if (h == 2) {
						r = 230;
						g = 245;
						b = 157;
					} else if (h == 3) {
						r = 255;
						g = 179;
						b = 156;
					}
				} else if (w == 4) {
					if (h == 0) {
						r = 226;
						g = 189;
						b = 255;
					} else if (h == 1) {
						r = 187;
						g = 191;
						b = 255;
					} else if (h == 2) {
						r = 193;
						g = 240;
						b = 255;
					} else if (h == 3) {
						r = 140;
						g = 249;
						b = 249;
					}
				}

				// The comparison ignores alpha because m_clrLine is stored opaque; the chosen
				// swatch gets a gray frame 2 units larger on each side, drawn before the swatch
				// itself.
				if (m_clrLine == Color.rgb(r, g, b)) {
					Rect clrRect = new Rect(InkColorBtn.left - PxToScaledPx(2), InkColorBtn.top - PxToScaledPx(2), InkColorBtn.right + PxToScaledPx(2),
							InkColorBtn.bottom + PxToScaledPx(2));
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.rgb(239, 239, 239));
					canvas.drawRect(clrRect, paint);

					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.rgb(125, 125, 125));
					paint.setStrokeWidth((float) 2.0);
					canvas.drawRect(clrRect, paint);
				}

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.argb(m_alpha, r, g, b));
				canvas.drawRect(InkColorBtn, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.rgb(220, 220, 220));
				paint.setStrokeWidth((float) 2.0);
				canvas.drawRect(InkColorBtn, paint);

				// The list only grows until it holds 20, so it is filled on the first draw and
				// later draws leave the recorded rectangles unchanged.
				if (aryColorRects.size() < 20)
					aryColorRects.add(new Rect(InkColorBtn));

				InkColorBtn.left += PxToScaledPx(50);
				InkColorBtn.right += PxToScaledPx(50);
			}
			// Undo the four 50-unit column steps to return to the first column before moving down
			// a row.
			InkColorBtn.left -= PxToScaledPx(200);
			InkColorBtn.right -= PxToScaledPx(200);

			InkColorBtn.top += PxToScaledPx(50);
			InkColorBtn.bottom += PxToScaledPx(50);
		}
		Rect InkThickBtn = new Rect(PxToScaledPx(20), PxToScaledPx(150), PxToScaledPx(60), PxToScaledPx(190));
		// Only left and top are used, as the circle's center; button k (0..11) has its center at
		// (40 + 50*(k%4), 170 + 50*(k/4)).
		Rect InkThickCircle = new Rect(PxToScaledPx(40), PxToScaledPx(170), PxToScaledPx(41), PxToScaledPx(171));
		int nThickValue = 1;
		for (int w = 0; w < 3; w++) {
			for (int h = 0; h < 4; h++) {
				// nThickValue runs from 1 to 12, and button n stands for thickness 2n, matching
				// OnThickBtnClick.
				if (m_nLineThick == nThickValue * 2) {
					Rect selThickRect = new Rect(InkThickBtn.left - PxToScaledPx(2), InkThickBtn.top - PxToScaledPx(2), InkThickBtn.right + PxToScaledPx(2),
							InkThickBtn.bottom + PxToScaledPx(2));
					paint.setStyle(Paint.Style.FILL);
					paint.setColor(Color.rgb(239, 239, 239));
					canvas.drawRect(selThickRect, paint);

					paint.setStyle(Paint.Style.STROKE);
					paint.setColor(Color.rgb(125, 125, 125));
					paint.setStrokeWidth((float) 2.0);
					canvas.drawRect(selThickRect, paint);
				}
				// 두께 버튼들
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(InkThickBtn, paint);

				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(Color.rgb(220, 220, 220));
				paint.setStrokeWidth((float) 2.0);
				canvas.drawRect(InkThickBtn, paint);

				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.rgb(128, 128, 128));
				canvas.drawCircle(InkThickCircle.left, InkThickCircle.top, nThickValue * 1.3333334F * px_scale, paint);

				nThickValue++;

				if (aryThickRects.size() < 12)
					aryThickRects.add(new Rect(InkThickBtn));

				InkThickBtn.left += PxToScaledPx(50);
				InkThickBtn.right += PxToScaledPx(50);

				InkThickCircle.left += PxToScaledPx(50);
				InkThickCircle.right += PxToScaledPx(50);
			}
			InkThickBtn.left -= PxToScaledPx(200);
			InkThickBtn.right -= PxToScaledPx(200);

			InkThickBtn.top += PxToScaledPx(50);
			InkThickBtn.bottom += PxToScaledPx(50);

			InkThickCircle.left -= PxToScaledPx(200);
			InkThickCircle.right -= PxToScaledPx(200);

			InkThickCircle.top += PxToScaledPx(50);
			InkThickCircle.bottom += PxToScaledPx(50);
		}

	}

	public void OnThickBtnClick(int idx) {
		// idx 0 gives 2 and idx 11 gives 24; the value goes to the toolbar's native side and to
		// its own state before the redraw.
		m_nLineThick = (idx + 1) * 2;

		m_ctb.nativeThickValue(ACommentToolbar.HPEN, m_nLineThick);
		m_ctb.setThick(ACommentToolbar.HPEN, m_nLineThick);
		postInvalidate();
	}

	public void OnColorBtnClick(int idx) {

		// The indexes match the row-major draw order in onDraw; an index outside 0..19 leaves the
		// color unchanged, but that color is still sent on.
		switch (idx) {
		case 0:
			m_clrLine = Color.rgb(0, 0, 0);
			break;
		case 1:
			m_clrLine = Color.rgb(148, 148, 148);
			break;
		case 2:
			m_clrLine = Color.rgb(255, 3, 0);
			break;
		case 3:
			m_clrLine = Color.rgb(15, 255, 38);
			break;
		case 4:
			m_clrLine = Color.rgb(20, 0, 249);
			break;
		case 5:
			m_clrLine = Color.rgb(255, 255, 64);
			break;
		case 6:
			m_clrLine = Color.rgb(75, 255, 255);
			break;
		case 7:
			m_clrLine = Color.rgb(255, 23, 254);
			break;
		case 8:
			m_clrLine = Color.rgb(112, 210, 247);
			break;
		case 9:
			m_clrLine = Color.rgb(255, 249, 163);
			break;
		case 10:
			m_clrLine = Color.rgb(224, 246, 199);
			break;
		case 11:
			m_clrLine = Color.rgb(255, 154, 233);
			break;
		case 12:
			m_clrLine = Color.rgb(213, 213, 213);
			break;
		case 13:
			m_clrLine = Color.rgb(244, 155, 194);
			break;
		case 14:
			m_clrLine = Color.rgb(230, 245, 157);
			break;
		case 15:
			m_clrLine = Color.rgb(255, 179, 156);
			break;
		case 16:
			m_clrLine = Color.rgb(226, 189, 255);
			break;
		case 17:
			m_clrLine = Color.rgb(187, 191, 255);
			break;
		case 18:
			m_clrLine = Color.rgb(193, 240, 255);
			break;
		case 19:
			m_clrLine = Color.rgb(140, 249, 249);
			break;

		}
		
		// Red and blue are swapped before the color is handed to the toolbar, so rgb(255, 3, 0) is
		// sent as rgb(0, 3, 255).
		int color = Color.rgb(Color.blue(m_clrLine), Color.green(m_clrLine), Color.red(m_clrLine));
		
		m_ctb.nativeColorValue(ACommentToolbar.HPEN, color);
		m_ctb.setColor(ACommentToolbar.HPEN, color);// 색 변경 후 툴바 선택 그림 변경
		postInvalidate();
		m_ctb.btnInvalidate();
		postInvalidate();
	}

	public boolean onTouch(View v, MotionEvent event) {

		// Only presses are handled; because this always returns false, the rest of the gesture is
		// not delivered here.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			int PosX = (int) event.getX();
			int PosY = (int) event.getY();

			for (int i = 0; i < aryColorRects.size(); i++) {
				Rect rc = (Rect) aryColorRects.get(i);
				// Strict comparisons make a press that lands exactly on a button edge miss it.
				if (PosX > rc.left && PosX < rc.right && PosY > rc.top && PosY < rc.bottom) {
					// 색 변경 버튼일 경우
					OnColorBtnClick(i);
					// After a color hit the thickness list is still scanned, but the two grids do
					// not overlap, so at most one button fires.
					break;
				}
			}
			for (int i = 0; i < aryThickRects.size(); i++) {
				Rect rc = (Rect) aryThickRects.get(i);
				if (PosX > rc.left && PosX < rc.right && PosY > rc.top && PosY < rc.bottom) {
					// 두께 변경 버튼일 경우
					OnThickBtnClick(i);
					return false;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
		}

		return false;
	}
	
	/** 440 x 300 units, at the density's scale or smaller: the panel fits the width it is given. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scale = OZStorage.getDensityDPI() > 1 ? 1 + OZStorage.getDensityDPI() / 4 : OZStorage.getDensityDPI();
		// When the parent gives a width, the scale is capped so 440 units fit it; density 3 gives
		// 1.75, but a 600 px width caps it at 600/440 ≈ 1.36.
		px_scale = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? scale : Math.min(scale, MeasureSpec.getSize(widthMeasureSpec) / 440f);
		setMeasuredDimension(PxToScaledPx(440), PxToScaledPx(300));
	}

	private int PxToScaledPx(int px) {
		// Rounds to the nearest pixel, so at px_scale 1.5 a 50-unit step becomes 75 px.
		return Math.round(px * px_scale);
	}
}
