/*
 * Draws a pen settings panel: a title, a sample stroke in the current color and thickness, a 5 by
 * 4 color palette and a 3 by 4 grid of thickness cells, all laid out in fixed units multiplied by
 * px_scale. While it draws, onDraw records each cell's rectangle, and onTouch tests a press
 * against those rectangles to pick a color or thickness by index. Each pick stores the value,
 * passes it to the comment toolbar and requests a redraw, so the highlighted cell and the sample
 * stroke follow the selection. onMeasure sets px_scale before drawing and caps it so the
 * 440-unit-wide panel fits the offered width.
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
import android.view.View.OnTouchListener;

import java.util.Vector;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;

public class APenColorView extends View implements OnTouchListener{
	/**
	 * Toolbar that receives every color and thickness pick; it must be non-null before any cell is
	 * touched.
	 */
	ACommentToolbar m_ctb;
	/**
	 * Hit rectangles of the 20 palette cells in row-major order, so position i matches case i of
	 * OnColorBtnClick; onDraw fills them, so a touch before the first draw hits nothing.
	 */
	Vector aryColorRects;
	/**
	 * Hit rectangles of the 12 thickness cells in row-major order; position i selects thickness (i
	 * + 1) * 2.
	 */
	Vector aryThickRects;

	/**
	 * Current pen thickness; picks only produce even values from 2 to 24, and the default 10
	 * highlights the fifth cell, the first of the second row.
	 */
	protected int m_nLineThick = 10;
	/**
	 * Current pen color in normal RGB order; the default blue is palette cell 6, so that cell
	 * starts highlighted.
	 */
	protected int m_clrLine	= Color.rgb(0,0,255);

	/**
	 * Multiplier from layout units to pixels, used by PxToScaledPx and by the stroke and circle
	 * sizes.
	 */
	float px_scale;

	public APenColorView(Context context, ACommentToolbar ctb) {
		super(context);

		m_ctb = null;
		aryColorRects = null;
		aryThickRects = null;

		setBackgroundColor(Color.WHITE);
		aryColorRects = new Vector();
		aryThickRects = new Vector();
		setOnTouchListener(this);

		m_ctb = ctb;

        px_scale = OZStorage.getDensityDPI();

        // Above density 1 the scale grows at a quarter of the rate: density 2 gives 1 + 2 / 4 =
        // 1.5 and density 3 gives 1.75. At or below 1 the density is used as is, and onMeasure
        // recomputes the value.
        if(px_scale > 1.0f){
        	px_scale = 1.0f + px_scale / 4.0f;
        }
	}

	@Override
	protected void onDraw(Canvas canvas) {
		String strTitle = OZAndroidResource.getResource("pen.dlg.title");
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);    // 생성자로 플레그를 넘김.

		p.setTextSize(PxToScaledPx(16)); // 텍스트의 크기를 지정
		p.setColor(Color.BLACK);      // 글자 색 지정
		canvas.drawText(strTitle, PxToScaledPx(20), PxToScaledPx(30), p); // 폰트 전용 함수 입력.

		// 안의 사각 박스
		Rect rect = new Rect(PxToScaledPx(20), PxToScaledPx(50),PxToScaledPx(210), PxToScaledPx(140));
		int clrInside = Color.rgb(255, 255, 255);
		p.setStyle(Paint.Style.FILL); // Paint의 스타일을 채우기로 지정
		p.setColor(clrInside);
		canvas.drawRect(rect, p);

		p.setStyle(Paint.Style.STROKE);
		p.setColor(Color.rgb(220, 220, 220)); // 색 지정
		p.setStrokeWidth(2); // 라인 굵기를 지정
		canvas.drawRect(rect, p);

		// 샘플 펜.
		p.setColor(m_clrLine);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);    // set the join to round you want
		p.setStrokeCap(Paint.Cap.ROUND);      // set the paint cap to round too
		// Uses 4/3 of the thickness, scaled: thickness 10 at scale 1.5 gives a 20-pixel stroke,
		// the same as the diameter of the matching thickness sample circle.
		p.setStrokeWidth(m_nLineThick * (4.0f / 3.0f) * px_scale); // set the width
		Path path = new Path();
		path.moveTo(PxToScaledPx(40), PxToScaledPx(70));
		path.cubicTo(PxToScaledPx(40), PxToScaledPx(70), PxToScaledPx(50), PxToScaledPx(150), PxToScaledPx(190), PxToScaledPx(80));
		canvas.drawPath(path, p);

		// 팔레트
		Rect rcColor = new Rect(PxToScaledPx(230), PxToScaledPx(50), PxToScaledPx(270), PxToScaledPx(90));
		int	nR = 0;
		int nG = 0;
		int nB = 0;
		// Rows i and columns j walk the palette in the same row-major order as OnColorBtnClick's
		// cases, so the color set here for cell i * 4 + j must stay equal to that case's color.
		for(int i=0; i<5; i++){
			for(int j=0; j<4; j++){
				if(i == 0){						// Gray
					if(j == 0){
						nR = 0; nG = 0; nB = 0;
					}else if(j == 1){
						nR = 152; nG = 152; nB = 152;
					}else if(j == 2){
						nR = 192; nG = 192; nB = 192;
					}else if(j == 3){
						nR = 255; nG = 255; nB = 255;
					}
				}else if(i == 1){				// Primary
					if(j == 0){
						nR = 255; nG = 0; nB = 0;
					}else if(j == 1){
						nR = 0; nG = 255; nB = 0;
					}else if(j == 2){
						nR = 0; nG = 0; nB = 255;
					}else if(j == 3){
						nR = 255; nG = 255; nB = 0;
					}
				}else if(i == 2){
					if(j == 0){
						nR = 0; nG = 255; nB = 255;
					}else if(j == 1){
						nR = 255; nG = 0; nB = 255;
					}else if(j == 2){
						nR = 113; nG = 143; nB = 143;
					}else if(j == 3){
						nR = 16; nG = 97; nB = 163;
					}
				}else if(i == 3){				// Dark
					if(j == 0){
						nR = 80; nG = 66; nB = 92;
					}else if(j == 1){
						nR = 94; nG = 63; nB = 48;
					}else if(j == 2){
						nR = 245; nG = 99; nB = 86;
					}else if(j == 3){
						nR = 93; nG = 125; nB = 77;
					}
				}else if(i == 4){				// Bright
					if(j == 0){
						nR = 182; nG = 33; nB = 107;
					}else if(j == 1){
						nR = 46; nG = 165; nB = 252;
					}else if(j == 2){
						nR = 130; nG = 123; nB = 0;
					}else if(j == 3){
						nR = 166; nG = 126; nB = 133;
					}
				}

				// 선택된 색상 배경.
				if(m_clrLine == Color.rgb(nR,nG,nB)){
					Rect rcGray = new Rect(rcColor.left - PxToScaledPx(2), rcColor.top - PxToScaledPx(2), rcColor.right + PxToScaledPx(2), rcColor.bottom + PxToScaledPx(2));
					p.setStyle(Paint.Style.FILL); // Paint의 스타일을 채우기로 지정
					p.setColor(Color.rgb(239, 239, 239));;
					canvas.drawRect(rcGray, p);

					p.setStyle(Paint.Style.STROKE);
					p.setColor(Color.rgb(125, 125, 125));; // 색 지정
					p.setStrokeWidth(2); // 라인 굵기를 지정
					canvas.drawRect(rcGray, p);
				}
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.rgb(nR,nG,nB));
				canvas.drawRect(rcColor, p);

				p.setStyle(Paint.Style.STROKE);
				p.setColor(Color.rgb(220, 220, 220));	// color
				p.setStrokeWidth(2);	// line weight
				canvas.drawRect(rcColor, p);

				// 그룹에 저장.
				if(aryColorRects.size() < 20){
					aryColorRects.add(new Rect(rcColor));
				}

				// Cells are 40 units wide on a 50-unit stride, which leaves a 10-unit gap. After
				// four columns the rectangle has moved 200 units, and the row step below moves it
				// back.
				rcColor.left += PxToScaledPx(50);
				rcColor.right += PxToScaledPx(50);
			}

			rcColor.left -= PxToScaledPx(200);
			rcColor.right -= PxToScaledPx(200);

			rcColor.top += PxToScaledPx(50);
			rcColor.bottom += PxToScaledPx(50);
		}
		// 굵기 리스트.
		Rect rcThick = new Rect(PxToScaledPx(20), PxToScaledPx(150), PxToScaledPx(60), PxToScaledPx(190));
		Rect rcSample = new Rect(PxToScaledPx(40), PxToScaledPx(170), PxToScaledPx(41), PxToScaledPx(171));
		// nCnt runs from 1 to 12 across the grid and stands for thickness nCnt * 2, the same
		// mapping OnThickBtnClick uses.
		int nCnt = 1;
		for(int i=0; i<3; i++){
			for(int j=0; j<4; j++){
				// 선택된 굵기 배경.
				if(m_nLineThick == nCnt * 2){
					Rect rcGray = new Rect(rcThick.left - PxToScaledPx(2), rcThick.top - PxToScaledPx(2), rcThick.right + PxToScaledPx(2), rcThick.bottom + PxToScaledPx(2));
					p.setStyle(Paint.Style.FILL); // Paint의 스타일을 채우기로 지정
					p.setColor(Color.rgb(239, 239, 239));;
					canvas.drawRect(rcGray, p);

					p.setStyle(Paint.Style.STROKE);
					p.setColor(Color.rgb(125, 125, 125));; // 색 지정
					p.setStrokeWidth(2); // 라인 굵기를 지정
					canvas.drawRect(rcGray, p);
				}

				// 기본 상자
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.rgb(255, 255, 255));
				canvas.drawRect(rcThick, p);

				p.setStyle(Paint.Style.STROKE);
				p.setColor(Color.rgb(220, 220, 220));	// color
				p.setStrokeWidth(2);	// line weight
				canvas.drawRect(rcThick, p);
				// 굵기 예제
				p.setStyle(Paint.Style.FILL);
				p.setColor(Color.rgb(128, 128, 128));
				// A radius of nCnt * 4/3 * px_scale gives a diameter equal to the sample stroke
				// width for thickness nCnt * 2.
				canvas.drawCircle(rcSample.left, rcSample.top, nCnt * (4.0f / 3.0f) * px_scale, p);

				nCnt++;

				// 그룹에 저장.
				if(aryThickRects.size() < 12){
					aryThickRects.add(new Rect(rcThick));
				}

				rcThick.left += PxToScaledPx(50);
				rcThick.right += PxToScaledPx(50);

				rcSample.left += PxToScaledPx(50);
				rcSample.right += PxToScaledPx(50);
			}

			rcThick.left -= PxToScaledPx(200);
			rcThick.right -= PxToScaledPx(200);

			rcThick.top += PxToScaledPx(50);
			rcThick.bottom += PxToScaledPx(50);

			rcSample.left -= PxToScaledPx(200);
			rcSample.right -= PxToScaledPx(200);

			rcSample.top += PxToScaledPx(50);
			rcSample.bottom += PxToScaledPx(50);
		}
	}

	/**
	 * Index 0 gives thickness 2 and index 11 gives 24; the value is sent to the toolbar through
	 * both calls before the panel is redrawn.
	 */
	public void OnThickBtnClick(int nIndex){
		m_nLineThick = (nIndex + 1) * 2;
		m_ctb.nativeThickValue(ACommentToolbar.PEN, m_nLineThick);
		m_ctb.setThick(ACommentToolbar.PEN, m_nLineThick);
		postInvalidate();
	}

	public void OnColorBtnClick(int nIndex){
		// Cases 0 to 19 follow the palette that onDraw draws row by row; any other index leaves
		// the color unchanged but still sends it on.
		switch(nIndex){
			case 0:
				m_clrLine = Color.rgb(0, 0, 0);
				break;
			case 1:
				m_clrLine = Color.rgb(152, 152, 152);
				break;
			case 2:
				m_clrLine = Color.rgb(192, 192, 192);
				break;
			case 3:
				m_clrLine = Color.rgb(255, 255, 255);
				break;
			case 4:
				m_clrLine = Color.rgb(255, 0, 0);
				break;
			case 5:
				m_clrLine = Color.rgb(0, 255, 0);
				break;
			case 6:
				m_clrLine = Color.rgb(0, 0, 255);
				break;
			case 7:
				m_clrLine = Color.rgb(255, 255, 0);
				break;
			case 8:
				m_clrLine = Color.rgb(0, 255, 255);
				break;
			case 9:
				m_clrLine = Color.rgb(255, 0, 255);
				break;
			case 10:
				m_clrLine = Color.rgb(113, 143, 143);
				break;
			case 11:
				m_clrLine = Color.rgb(16, 97, 163);
				break;
			case 12:
				m_clrLine = Color.rgb(80, 66, 92);
				break;
			case 13:
				m_clrLine = Color.rgb(94, 63, 48);
				break;
			case 14:
				m_clrLine = Color.rgb(245, 99, 86);
				break;
			case 15:
				m_clrLine = Color.rgb(93, 125, 77);
				break;
			case 16:
				m_clrLine = Color.rgb(182, 33, 107);
				break;
			case 17:
				m_clrLine = Color.rgb(46, 165, 252);
				break;
			case 18:
				m_clrLine = Color.rgb(130, 123, 0);
				break;
			case 19:
				m_clrLine = Color.rgb(166, 126, 133);
				break;
			default:
				break;
		}

		// red and blue are swapped before handing the color to the toolbar
		int nColor = Color.rgb(Color.blue(m_clrLine), Color.green(m_clrLine), Color.red(m_clrLine));
		m_ctb.nativeColorValue(ACommentToolbar.PEN, nColor);
		m_ctb.setColor(ACommentToolbar.PEN, nColor);
		// Redraws this panel with the new highlight, then asks the toolbar to refresh its buttons.
		postInvalidate();
		m_ctb.btnInvalidate();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Only a press selects. A cell counts as hit only strictly inside its rectangle, so a
		// touch on a border or in a gap does nothing. Color and thickness cells do not overlap, so
		// at most one loop acts.
		if(e.getAction() == MotionEvent.ACTION_DOWN) {
			int X = (int)e.getX();
			int Y = (int)e.getY();
			for(int i = 0; i < aryColorRects.size(); i ++){
				Rect rc = (Rect)aryColorRects.get(i);
				if(X > rc.left && X < rc.right && Y > rc.top && Y < rc.bottom){
					OnColorBtnClick(i);
					break;
				}
			}
			for(int i = 0; i < aryThickRects.size(); i ++){
				Rect rc = (Rect)aryThickRects.get(i);
				if(X > rc.left && X < rc.right && Y > rc.top && Y < rc.bottom){
					OnThickBtnClick(i);
					break;
				}
			}
		} else if(e.getAction() == MotionEvent.ACTION_UP) {

		}

		// Returning false leaves the event unconsumed, even after a press that selected a cell.
		return false;
	}

	/** 440 x 300 units, at the density's scale or smaller: the panel fits the width it is given. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float scale = OZStorage.getDensityDPI() > 1 ? 1 + OZStorage.getDensityDPI() / 4 : OZStorage.getDensityDPI();
		px_scale = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? scale : Math.min(scale, MeasureSpec.getSize(widthMeasureSpec) / 440f);
		setMeasuredDimension(PxToScaledPx(440), PxToScaledPx(300));
	}

	private int PxToScaledPx(int valueInPx)
	{
		// Rounds to the nearest pixel: 50 units at scale 1.5 gives 75.
		return Math.round(valueInPx * px_scale);
	}
}
