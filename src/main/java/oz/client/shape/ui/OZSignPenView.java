/*
 * Turns pen touches inside the parent window into a normalized signature. Each touch is mapped
 * into the sign's own width and height, drawn as a smoothed Path on the window's m_path, and
 * recorded as text commands in m_path_buffer, optionally followed by packed time and pressure
 * bytes. onTouchPen letterboxes each event and routes down, move and up to touch_start, touch_move
 * and touch_up, which share the last-point fields and the cancel-gesture state. checkCancel runs
 * at each step and, after two qualifying left-to-right strokes across the middle, wipes the path
 * and buffer.
 */
package oz.client.shape.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

import oz.util.OZByte6Array;

/** Pen 필기입력을 위한 View Class */
public class OZSignPenView extends View {
    /** SignPad Wnd 컨텍스트. */
    ICSignPadWnd m_wnd;
    /**
     * Previous event position in sign coordinates; the 4-unit move threshold and the quadTo
     * control point are measured from it.
     */
    private float mX;
    private float mY;
    /**
     * Pen-down position, held until the first real move writes it as the stroke's start.
     */
    private float moveX;
    private float moveY;
    /**
     * Pressure of the latest event; touch_up encodes this value because the up event's pressure is
     * not passed to it.
     */
    private float msPressure;
    /**
     * True from pen-down until the first move of at least 4 units; while it is true, nothing of
     * the stroke is in the path or buffer.
     */
    private boolean moveflag;
    /** (시작하는) 좌표 추가정보.  */
    private byte[] firstextBytes;
    /** 터치 진행 상태. (1 - 터치중, 0 - 대기) */
    private int     m_nLoopState;
    /** 취소동작 상태. (-1 - 취소동작 아님, 0 - 시도, 2 - 취소 완료) */
    private int     m_nCancelState;
    /** Cancel 동작을 위한 bottom(Max) 위치 */
    private double  m_nOldYMax_Cancel;
    /** Cancel 동작을 위한 top(Min) 위치 */
    private float  nMinTop_Cancel   = 0.0f;
    /** Cancel 동작을 위한 top(Max) 위치 */
    private float  nMaxTop_Cancel   = 0.0f;
    /** 마지막 터치 좌표 */
    private float nOldX, nOldY;
    /** 펜 서명 첫 시작 타임스탬프. */
    private long     first_time = 0;
    boolean  isMove = false;

    /** 생성자.
     * @param context   컨텍스트.
     * @param m_wnd SignPad Wnd 컨텐스트. */
    public OZSignPenView(Context context, ICSignPadWnd m_wnd) {
        super(context);
        this.m_wnd      = m_wnd;
        m_nLoopState    = 0;
        m_nCancelState  = 0;
        m_nOldYMax_Cancel = 0;
        init();
    }
    /** 경로 버퍼를 비우고 초기화 한다. */
    public void clear() {
        // Emptying the buffer first makes init reset the path as well.
        m_wnd.m_path_buffer.setLength(0);
        init();
    }
    /** 초기화 한다. */
    public void  init() {
        // The path is reset only when the buffer is empty, so a view built over an existing buffer
        // keeps its drawing; a repaint happens either way.
        if (m_wnd.m_path_buffer.length() == 0)  {
            m_wnd.m_path.reset();
            m_wnd.m_path_buffer.setLength(0);
        }
        m_wnd.repaint();
    }
    /** 펜터치 이벤트 다운.
     * @param x 좌표(X).
     * @param y 좌표(Y).
     * @param pressure 필압.   */
    private void touch_start(float x, float y, float pressure) {
        // A down at exactly the last recorded point is ignored, leaving all stroke state as it
        // was.
        if (x == nOldX && y == nOldY)   return;
        nOldX = x; nOldY = y;
        m_nLoopState = 1;
        nMinTop_Cancel = 0.0f;
        nMaxTop_Cancel = 0.0f;
        // Cancel zone: the left strip and the middle 60% of the height. Example: width 300 and
        // height 200 give x < 60 and 40 < y < 160; a start at (20,100) in state 0 gets the band
        // 80..120 below.
        if (nOldX < Math.max(10.0, m_wnd.m_sWidth * 0.2)
                && nOldY > m_wnd.m_sHeight * 0.2
                && nOldY < m_wnd.m_sHeight * 0.8) {
            if (m_nCancelState > 0) {
                // A second cancel stroke counts only if it starts more than 10% of the height
                // below the lowest point of the first. Example: height 200 and previous maximum y
                // 100 need y > 120; a start at 130 gets the band 120..150.
                if ((m_nOldYMax_Cancel + m_wnd.m_sHeight * 0.1) < nOldY) {
                    nMinTop_Cancel = Math.max((int) (nOldY - Math.max(20.0, m_wnd.m_sHeight * 0.1)),
                            (int) (m_nOldYMax_Cancel + m_wnd.m_sHeight * 0.1));
                    nMaxTop_Cancel = (int) (nOldY + Math.max(20.0, m_wnd.m_sHeight * 0.1));
                }
                else    m_nCancelState = 0;
            }
            else    m_nCancelState = 0;
        }
        else m_nCancelState = -1;
        // First candidate stroke: the band is ±max(20, 10% of height) around the start y.
        if (m_nCancelState == 0) {
            nMinTop_Cancel = nOldY - Math.max(20.0f, m_wnd.m_sHeight * 0.1f);
            nMaxTop_Cancel = nOldY + Math.max(20.0f, m_wnd.m_sHeight * 0.1f);
        }
        
        // 취소인지 체크.
        if (checkCancel(x, y, false))
            return;
        
        // 4bytes for seconds + 4bytes for milliseconds and pressure (4095 maps to 1.0f)
        if ((((m_wnd.m_pointExtBytesLength>>>4) & 0x0000000F) +
                 (m_wnd.m_pointExtBytesLength      & 0x0000000F)) == 8) {
            // 8-byte header: bytes 0-3 are the whole seconds (big-endian), then a 20-bit
            // millisecond offset, then 12 bits of pressure. Example: offset 250 (0xFA) and
            // pressure 0.5 (2047 = 0x7FF) give bytes 00 0F A7 FF.
            long ms          = System.currentTimeMillis();
            // Truncated to whole seconds; later offsets in this stroke are measured from this
            // value.
            first_time       = (ms / 1000) * 1000;
            int  iCur        = (int) (ms / (long) 1000);
            byte[] t = new byte[8];
            t[0]  = (byte)((iCur >>> 24) & 0x000000FF);
            t[1]  = (byte)((iCur >>> 16) & 0x000000FF);
            t[2]  = (byte)((iCur >>>  8) & 0x000000FF);
            t[3]  = (byte)((iCur >>>  0) & 0x000000FF);
            int  ims         = (int) (ms - first_time);
            // Pressure 0.0 to 1.0 maps onto 0 to 4095, which fits the 12 bits packed below.
            int  iPressure   = (int) (4095 * pressure);
            t[4]  = (byte)((ims>>>12) & 0x000000FF);
            t[5]  = (byte)((ims>> 4)  & 0x000000FF);
            t[6]  = (byte)(((ims<< 4)  & 0x000000F0) | ((iPressure>> 8) & 0x0000000F));
            t[7]  = (byte)((iPressure >>>  0) & 0x000000FF);
            // Kept until the first move writes it right after the stroke's "M" point.
            firstextBytes    = t; // overWrite
        }
        mX  = x;
        mY  = y;
        moveX= x;
        moveY= y;
        moveflag = true;
        msPressure  = pressure;
        // Reset only after the cancel check above has used the previous stroke's maximum.
        m_nOldYMax_Cancel = 0;
        m_wnd.nativeSetTouch(true);
    }
    /** 작업좌표를 SIGN 좌표로 변환(0~ 1.0f)하여 추가한다. */
    private void appendPoint(String command, float x, float y) {
        // Coordinates become fractions of the sign size with three decimals. Example: x 150 and y
        // 50 on a 300 by 200 sign give "M0.500,0.250 ".
        if (command != null)
            m_wnd.m_path_buffer.append(command);
        // Locale.US keeps '.' as the decimal mark, since ',' separates x and y.
        m_wnd.m_path_buffer.append(String.format(Locale.US, "%.3f", x / m_wnd.m_sWidth));
        m_wnd.m_path_buffer.append(",");
        m_wnd.m_path_buffer.append(String.format(Locale.US, "%.3f", y / m_wnd.m_sHeight));
        m_wnd.m_path_buffer.append(" ");
    }
    /** 좌표 추가정보. (SIGN 좌표값에 반영됨). */
    private void  appendExtra(byte[] bytes, int len) {
        // A zero length appends nothing, not even the ':' marker.
        if (len == 0) return;
        OZByte6Array b6Array = new OZByte6Array(len);
        for (int ii=0; ii<len; ii++) b6Array.set(ii, bytes[ii]);
        // Extra bytes follow their point as ':' plus the OZByte6Array text and a space.
        m_wnd.m_path_buffer.append(':');
        m_wnd.m_path_buffer.append(b6Array.toString());
        m_wnd.m_path_buffer.append(' ');
    }
    /** Touch 이동. */
    private void touch_move(float x, float y, float pressure) {
        // Cancel check against the previous position, before nOldX moves on.
        checkCancel(x, y, false);
        // The threshold compares against the previous event, not the last recorded point, because
        // mX and mY are updated on every call below.
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= 4 || dy >= 4) {
            // firstpoint
            if (moveflag) {
                // In draw mode 1, each new stroke first wipes the bitmap, path and buffer, so only
                // the latest stroke remains.
                if (m_wnd.m_signDrawMode == 1)   {
                    m_wnd.nativeClearBitmap();
                    this.clear();
                    // A second repaint is queued on the view's thread after the clear.
                    this.post(new Runnable() {
                        @Override
                        public void run() {
                            m_wnd.repaint();
                        }
                    });
                }
                // A zero-length segment at the pen-down point gives the path its starting dot.
                m_wnd.m_path.moveTo(moveX, moveY);
                m_wnd.m_path.lineTo(moveX, moveY);
                appendPoint("M", moveX, moveY);
                if (firstextBytes != null) {
                    appendExtra(firstextBytes, firstextBytes.length);
                    firstextBytes = null;
                }
                moveflag = false;
            }
            // The previous point is the control point and the midpoint is the end. Example:
            // previous (10,10) and new (20,30) curve toward (15,20), which smooths the line.
            m_wnd.m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
            appendPoint("L", x, y);

            // 4bytes for milliseconds and pressure (4095 maps to 1.0f)
            if ((m_wnd.m_pointExtBytesLength & 0x0000000F) == 0x04) {
                // Per-point 4 bytes: a 20-bit millisecond offset from first_time and 12 bits of
                // pressure. Offsets above 1048575 ms lose their upper bits. Example: an
                // m_pointExtBytesLength of 0x44 gives an 8-byte header at the start and 4 bytes
                // per point.
                int iPressure  = (int) (4095 * pressure);
                long ms         = System.currentTimeMillis();
                int iCur        = (int) (ms / (long) 1000);
                byte[] t = new byte[4];
                int ims         = (int) (ms - first_time);
                t[0]  = (byte)((ims>>>12) & 0x000000FF);
                t[1]  = (byte)((ims>> 4)  & 0x000000FF);
                t[2]  = (byte)(((ims<< 4)  & 0x000000F0) | ((iPressure>> 8) & 0x0000000F));
                t[3]  = (byte)((iPressure>> 0) & 0x000000FF);
                appendExtra(t, t.length);
            }
        }
        // Updated on every event, recorded or not.
        mX = x;
        mY = y;
        msPressure  = pressure;
        nOldX = x;
        nOldY = y;
        // Tracks the lowest point of the stroke, which the next touch_start compares against for
        // the second cancel stroke.
        m_nOldYMax_Cancel = Math.max(m_nOldYMax_Cancel, nOldY);
        m_wnd.nativeSetTouch(true);
    }
    /** Touch 업 이벤트. */
    private void touch_up(float x, float y) {
        if (m_nLoopState < 0) {
            m_nCancelState = -1;
            return;
        }
        // A completed cancel has already erased everything, so no stroke state is updated.
        if (checkCancel(x, y, true))
            return;
        // Only a stroke that has started gets a final segment, and only if the pen moved since the
        // last event.
        if (!moveflag) {
            if (mX != x || mY != y) {
                m_wnd.m_path.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                appendPoint("L", x, y);
                // 4bytes for milliseconds and pressure (4095 maps to 1.0f)
                if ((m_wnd.m_pointExtBytesLength & 0x0000000F) == 0x04) {
                    // Uses the last move's pressure.
                    int iPressure  = (int) (4095 * msPressure);
                    long ms         = System.currentTimeMillis();
                    int iCur        = (int) (ms / (long) 1000);
                    byte[] t = new byte[4];
                    int ims         = (int) (ms - first_time);
                    t[0]  = (byte)((ims>>>12) & 0x000000FF);
                    t[1]  = (byte)((ims>> 4)  & 0x000000FF);
                    t[2]  = (byte)(((ims<< 4)  & 0x000000F0) | ((iPressure>> 8) & 0x0000000F));
                    t[3]  = (byte)((iPressure>> 0) & 0x000000FF);
                    appendExtra(t, t.length);
                }
            }
        }
        else {
            // A tap with no 4-unit move is discarded along with its pending header bytes.
            moveflag = false;
            firstextBytes = null;
        }

        m_nLoopState = 0;
        nOldX = x; nOldY = y;
        // The lowest point includes the lift position.
        m_nOldYMax_Cancel = Math.max(m_nOldYMax_Cancel, (double) y);
        m_wnd.nativeSetTouch(false);
    }
    /** [기능] 취소동작 처리를 위한 부분. 중앙 높이에서 좌측에서 우측으로 긋는 동작을 두 번 하면 취소된다. */
    private boolean checkCancel(float x, float y, boolean check) {
        // Acts only while the state is 0 or more; -1 means this gesture cannot cancel. Leaving the
        // band sets -1. On pen-up (check true), the last move x must lie in the right strip, x >
        // width - max(10, 20% of width), for example > 240 at width 300. The first such stroke
        // makes the state 1; the second reaches 2, clears the path and buffer, and returns true.
        // On down and move, a step more than 5 units left of the previous x ends the gesture.
        if (m_nCancelState >= 0) {
            if (y < nMinTop_Cancel || y > nMaxTop_Cancel) {
                m_nCancelState = -1;
            }
            else {
                if (check) {
                    if (nOldX > m_wnd.m_sWidth - Math.max(10.0, m_wnd.m_sWidth * 0.2)){
                        m_nCancelState++;
                        if (m_nCancelState == 2) {
                            m_wnd.m_path.reset();
                            m_wnd.m_path_buffer.setLength(0);
                            m_nCancelState = -1;
                            m_nLoopState  = 0;
                            m_wnd.repaint();
                            return true;
                        }
                    }
                    else    m_nCancelState = -1;
                }
                else {
                    if (nOldX - 5.0f > x)    m_nCancelState = -1;
                }
            }
        }
        return false;
    }
    /** Touch event handle.
     * @param event MotionEvet */
    public boolean onTouchPen(MotionEvent event) {
        float curX = event.getX();
        float curY = event.getY();
        // The position becomes relative to the window's top-left corner.
        float constraintX = curX - m_wnd.m_left;
        float constraintY = curY - m_wnd.m_top;
        float pressure    = event.getPressure();
        float leftPosition = m_wnd.m_left;
        float rightPosition = m_wnd.m_right;
        float topPosition = m_wnd.m_top;
        float bottomPosition = m_wnd.m_bottom;
        
        // Fit the sign area into the window keeping its aspect ratio
        if ((rightPosition - leftPosition) * m_wnd.m_sHeight < (bottomPosition - topPosition) * m_wnd.m_sWidth) {
            float cy = (bottomPosition - topPosition - m_wnd.m_sHeight * (rightPosition - leftPosition) / m_wnd.m_sWidth) / 2;
            topPosition += cy;
            bottomPosition -= cy;
            constraintY -= cy;
        }
        else {
            float cx = (rightPosition - leftPosition - m_wnd.m_sWidth * (bottomPosition - topPosition) / m_wnd.m_sHeight) / 2;
            leftPosition += cx;
            rightPosition -= cx;
            constraintX -= cx;
        }
        // Scales from window pixels to sign units; in the example above, the factor is 1 on both
        // axes.
        constraintX = constraintX / ((rightPosition - leftPosition) / m_wnd.m_sWidth);
        constraintY = constraintY / ((bottomPosition - topPosition) / m_wnd.m_sHeight);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touch_start(constraintX, constraintY, pressure);
                break;
            case MotionEvent.ACTION_UP:
            // A secondary pointer lifting also ends the stroke and clears the window's priority
            // flag.
            case MotionEvent.ACTION_POINTER_UP:
                touch_up(constraintX, constraintY);
                m_wnd.isPriority = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(constraintX, constraintY, pressure);
                break;
        }
        // Every event is reported as consumed; other actions, such as cancel, change no state.
        return true;
    }
}
