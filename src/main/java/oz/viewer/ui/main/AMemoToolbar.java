/*
 * Edits the properties of one memo or label object through a chain of dialogs, keeping the edited
 * values in fields and passing them to native methods. Public setters load the current caption,
 * alignment, font, fill, misc flags and a 17-color palette, and they translate engine codes into
 * the IDs of the buttons that should start selected. openMenuDialog shows the label dialog, whose
 * menu buttons go through dialogCreate to the paragraph, font, fill and misc dialogs, and from the
 * font and fill dialogs to an RGB picker. Buttons in those dialogs rewrite the shared fields and
 * repaint themselves by walking the view tree, so the layouts and the tree walks depend on each
 * other's child order. Back and dismiss handling lives in separate listener classes that are given
 * this view. Although the class extends ScrollView, the view starts GONE and most of its toolbar
 * methods are empty.
 */
package oz.viewer.ui.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;

import oz.main.OZStorage;
import oz.resource.OZAndroidResource;
import oz.util.OZButton;
import oz.util.OZScrollableDialogBuilder;

/**
 * Implements View.OnClickListener, but its onClick is empty; every dialog button gets its own
 * listener instead.
 */
public class AMemoToolbar extends ScrollView implements View.OnClickListener {
	int bg_alpha = 0;
		
	int bg_color = 0;
	
	boolean bCommentMode = false;
	boolean m_pwShowing = false;
	boolean m_isAll = false;
	Context mContext = null;
	int TOOLBAR_ICON_HEIGHT = 40;   // 툴바 아이콘 높이값. 아이폰은 40
	
	/**
	 * Palette of 17 cells as opaque Android colors: each entry is the setColorPicker input with
	 * bytes 0 and 2 swapped and alpha forced to 0xFF. setFont and setFill compare against it, and
	 * index i paints the cell whose ID is ICON_ID_MEMO_COLOR1_1 + i.
	 */
	int[] m_colors = new int[17];
	/**
	 * The same 17 palette colors exactly as passed to setColorPicker, unswapped and without alpha;
	 * setMemoFontColor and setMemoFillColor index it by cell position.
	 */
	int[] m_realColors = new int[17];
	
	// 메모 버튼
	private final String BG_DEF_MEMO_PARAGRAPH = "resource/memo_paragraph@2x.png";
	private final String BG_DEF_MEMO_FONT = "resource/memo_font@2x.png";
	private final String BG_DEF_MEMO_FILL = "resource/memo_fill@2x.png";
	private final String BG_DEF_MEMO_ETC = "resource/memo_etc@2x.png";
	
	/**
	 * Alignment icon paths; getPath maps each alignment, style and strike-out button ID back to
	 * one of these when setBtnDrawable repaints the button.
	 */
	private final String BG_DEF_MEMO_HORIZONTAL_LEFT = "resource/memo_horizontal_left@2x.png";
	private final String BG_DEF_MEMO_HORIZONTAL_CENTER = "resource/memo_horizontal_center@2x.png";
	private final String BG_DEF_MEMO_HORIZONTAL_RIGHT = "resource/memo_horizontal_right@2x.png";
	private final String BG_DEF_MEMO_HORIZONTAL_DIST = "resource/memo_horizontal_dist@2x.png";
	private final String BG_DEF_MEMO_HORIZONTAL_JUSTIFY = "resource/memo_horizontal_justify@2x.png";
	
	private final String BG_DEF_MEMO_VERTICAL_TOP = "resource/memo_vertical_top@2x.png";
	private final String BG_DEF_MEMO_VERTICAL_CENTER = "resource/memo_vertical_center@2x.png";
	private final String BG_DEF_MEMO_VERTICAL_BOTTOM = "resource/memo_vertical_bottom@2x.png";
	private final String BG_DEF_MEMO_VERTICAL_DIST = "resource/memo_vertical_dist@2x.png";
	private final String BG_DEF_MEMO_VERTICAL_JUSTIFY = "resource/memo_vertical_justify@2x.png";

	/**
	 * Besides its own button, the bold icon sets the size of every icon cell and, at two thirds,
	 * of every size and color cell, because getSubMenuButton and getBtnLayout measure it instead
	 * of the icon they show.
	 */
	private final String BG_DEF_MEMO_BOLD = "resource/memo_bold@2x.png";
	private final String BG_DEF_MEMO_ITALIC = "resource/memo_italic@2x.png";
	private final String BG_DEF_MEMO_STRIKEOUT1 = "resource/memo_strikeout1@2x.png";
	private final String BG_DEF_MEMO_STRIKEOUT2 = "resource/memo_strikeout2@2x.png";
	private final String BG_DEF_MEMO_UNDERLINE = "resource/memo_underline@2x.png";
	
	private final String BG_DEF_MEMO_COLORPICKER = "resource/memo_colorpicker@2x.png";
	
	private final String BG_DEF_MEMO_ICON_DELETE = "resource/memo_icon_delete@2x.png";
	private final String BG_DEF_MEMO_ICON_SETTING = "resource/memo_icon_setting@2x.png";
	private final String BG_DEF_MEMO_ICON_SIZE = "resource/memo_icon_size@2x.png";
	
	/**
	 * Button IDs double as state: they go into setId, are compared against the m_ fields to decide
	 * which button starts selected, and are passed to dialogCreate to choose the next dialog.
	 */
	private final int ICON_ID_MEMO_LABEL =  1000;
	private final int ICON_ID_MEMO_CANCEL =  1001;
	private final int ICON_ID_MEMO_COMPLETE =  1002;
	private final int ICON_ID_MEMO_BACKCONFIRM =  1003;
	
	private final int ICON_ID_MEMO_PARAGRAPH =  1100;
	
	private final int ICON_ID_MEMO_FONT =  1200;
	
	private final int ICON_ID_MEMO_FILL =  1300;
	private final int ICON_ID_MEMO_COLORPICKER_FILLCOLOR = 1311; 
	
	private final int ICON_ID_MEMO_ETC =  1400;
	
	private final int ICON_ID_MEMO_HORIZONTAL_LEFT = 1111;
	private final int ICON_ID_MEMO_HORIZONTAL_CENTER = 1112;
	private final int ICON_ID_MEMO_HORIZONTAL_RIGHT = 1113;
	private final int ICON_ID_MEMO_HORIZONTAL_DIST = 1114;
	private final int ICON_ID_MEMO_HORIZONTAL_JUSTIFY = 1115;

	private final int ICON_ID_MEMO_VERTICAL_TOP = 1121;
	private final int ICON_ID_MEMO_VERTICAL_CENTER = 1122;
	private final int ICON_ID_MEMO_VERTICAL_BOTTOM = 1123;
	private final int ICON_ID_MEMO_VERTICAL_DIST = 1124;
	private final int ICON_ID_MEMO_VERTICAL_JUSTIFY = 1125;

	private final int ICON_ID_MEMO_BOLD = 1211;
	private final int ICON_ID_MEMO_ITALIC = 1212;
	private final int ICON_ID_MEMO_UNDERLINE = 1213;
	private final int ICON_ID_MEMO_STRIKEOUT1 = 1221;
	private final int ICON_ID_MEMO_STRIKEOUT2 = 1222;
	
	/**
	 * Size button IDs are 2000 plus the point size, so SIZE14 is 2014; selectFontSizeButton
	 * subtracts 2000 to compare a button with a size, and changeDrawable and setBtnDrawable test
	 * the 2008–2060 range.
	 */
	private final int ICON_ID_MEMO_SIZE8 = 2008;
	private final int ICON_ID_MEMO_SIZE9 = 2009;
	private final int ICON_ID_MEMO_SIZE10 = 2010;
	private final int ICON_ID_MEMO_SIZE11 = 2011;
	private final int ICON_ID_MEMO_SIZE12 = 2012;
	private final int ICON_ID_MEMO_SIZE14 = 2014;
	private final int ICON_ID_MEMO_SIZE16 = 2016;
	private final int ICON_ID_MEMO_SIZE20 = 2020;
	private final int ICON_ID_MEMO_SIZE24 = 2024;
	private final int ICON_ID_MEMO_SIZE32 = 2032;
	private final int ICON_ID_MEMO_SIZE44 = 2044;
	private final int ICON_ID_MEMO_SIZE60 = 2060;
	private final int ICON_ID_MEMO_SIZESCROLL = 1247;
	
	/**
	 * Palette cell IDs run without gaps from 1261 to 1277, so an ID minus ICON_ID_MEMO_COLOR1_1
	 * gives the palette index 0–16 used by setColorBtnDrawable; the font picker cell at 1278
	 * closes the range that addMenuLayout pads.
	 */
	private final int ICON_ID_MEMO_COLOR1_1 = 1261;
	private final int ICON_ID_MEMO_COLOR1_2 = 1262;
	private final int ICON_ID_MEMO_COLOR1_3 = 1263;
	private final int ICON_ID_MEMO_COLOR1_4 = 1264;
	private final int ICON_ID_MEMO_COLOR1_5 = 1265;
	private final int ICON_ID_MEMO_COLOR1_6 = 1266;
	private final int ICON_ID_MEMO_COLOR2_1 = 1267;
	private final int ICON_ID_MEMO_COLOR2_2 = 1268;
	private final int ICON_ID_MEMO_COLOR2_3 = 1269;
	private final int ICON_ID_MEMO_COLOR2_4 = 1270;
	private final int ICON_ID_MEMO_COLOR2_5 = 1271;
	private final int ICON_ID_MEMO_COLOR2_6 = 1272;
	private final int ICON_ID_MEMO_COLOR3_1 = 1273;
	private final int ICON_ID_MEMO_COLOR3_2 = 1274;
	private final int ICON_ID_MEMO_COLOR3_3 = 1275;
	private final int ICON_ID_MEMO_COLOR3_4 = 1276;
	private final int ICON_ID_MEMO_COLOR3_5 = 1277;
	private final int ICON_ID_MEMO_COLORPICKER_FONTCOLOR = 1278;
	
	
	private final int ICON_ID_MEMO_ICON_DELETE = 1501;
	private final int ICON_ID_MEMO_ICON_SETTING = 1502;
	private final int ICON_ID_MEMO_ICON_SIZE = 1503;
	
	/**
	 * Values stored with OZButton.setAction to record whether a toggle button is shown selected;
	 * setMemoFontStyle and setMemoFontStyleEx read them back to build style codes.
	 */
	private final int BTN_CHECKED = 0;
	private final int BTN_UNCHECKED = -1;
	
	/**
	 * Negative codes for style states that have no button of their own (plain, bold plus italic,
	 * no line, underline plus a strike-out), so they can never equal a real button ID in
	 * checkFontStyle or checkFontStyleEx.
	 */
	private final int ICON_ID_MEMO_PLAIN = -100;
	private final int ICON_ID_MEMO_BOLD_ITALIC = -101;
	private final int ICON_ID_MEMO_NONEOPTION = -200;
	private final int ICON_ID_MEMO_UNDERLINE_STRIKEOUT1 = -201;
	private final int ICON_ID_MEMO_UNDERLINE_STRIKEOUT2 = -202;
	
	/**
	 * Modes for getSeekBar and getSeekbarLayout; only SEEKBAR_TRASPARENT inverts the bar, showing
	 * 255 minus the alpha, and updates the percent label instead of a color.
	 */
	protected final static int SEEKBAR_RED = 0;
	protected final static int SEEKBAR_GREEN = 1;
	protected final static int SEEKBAR_BLUE = 2;
	protected final static int SEEKBAR_TRASPARENT = 3;
	
	/**
	 * Modes for getCheckLayout, each bound to one boolean field; CHECKLINE also adds the two
	 * word-wrap option rows below its box.
	 */
	protected final static int CHECKFILL = 0;
	protected final static int CHECKBORDER = 1;
	protected final static int CHECKCLIPING = 2;
	protected final static int CHECKLINE = 3;
	protected final static int CHECKPRINT = 4;

	/**
	 * Label text put into the label dialog's edit field the next time dialogLabelCreate runs.
	 */
	String m_caption = "";

	/**
	 * m_hAlign and m_vAlign hold a button ID after setParagraphAlign and an engine code 0–4 after
	 * setMemoParagraph; m_fontStyle and m_fontStyleEx likewise hold button IDs after setFont and
	 * engine codes after setFontSytles, setMemoFontStyle or setMemoFontStyleEx.
	 */
	int m_hAlign;
	int m_vAlign;
	int m_fontStyle;
	int m_fontStyleEx;
	int m_fontSize;
	/**
	 * m_fontColor and m_fillColor hold the ID of the selected palette cell, or the picker ID when
	 * the color is not in the palette; the Real fields hold the byte-swapped color without alpha
	 * that views paint with, and the StringValue fields hold it as six hex digits.
	 */
	int m_fontColor;
	int m_fontRealColor;
	String m_fontColorStringValue;
	boolean m_transparent;
	int m_fillColor;
	int m_fillRealColor;
	/**
	 * Fill alpha 0–255; the transparency label shows 100 minus alpha as a percent of 255, so 255
	 * reads 0% and 0 reads 100%.
	 */
	int m_alpha;
	String m_fillColorStringValue;
	boolean m_isShowBorder;
	boolean m_isCliping;
	boolean m_wordWrap;
	/**
	 * Word-wrap option code built from the two option boxes in getCheckLayout; isIgnoreSpace turns
	 * it back into box states.
	 */
	int m_wordWrapType;
	boolean m_isPrintable;
	boolean m_isChangeable;
	boolean m_isEditable;
	boolean m_isMovealbe;

	/**
	 * The label dialog's edit field; dialogCreate sends its text through nativeSetLabelText when
	 * leaving the label dialog for a sub-dialog.
	 */
	EditText m_labelEditText;

	ACommentToolbar m_commenttoolbar;

	/**
	 * True until dialogLabelCreate's delayed task has run its keyboard branch once.
	 */
	boolean isFirst = true; 

	/**
	 * Delete-confirmation alert from callAlertDlg, kept so isShowingDialog and closeShowingDialog
	 * can find it.
	 */
	Dialog m_dialog;
	/**
	 * Write positions for setColorPicker into m_colors and m_realColors; openMenuDialog resets
	 * both to 0 together, which keeps the two arrays on the same index.
	 */
	int colorCount ;
	int realColorCount ;
	/**
	 * Set just before a programmatic dismiss. The next dismiss listener to run clears it and
	 * cancels instead of committing.
	 */
	boolean m_isForceCloseDialog;
	
	/**
	 * Drops only the comment-toolbar reference; open dialogs and all other fields are left as they
	 * are.
	 */
	public void dispose() {

		m_commenttoolbar = null;

	}

	
	/**
	 * Starts hidden with the fixed view ID 4003; no dialog is built until openMenuDialog is
	 * called.
	 */
	public AMemoToolbar(Context context) {
		super(context);
		mContext = context;
		
		setId(4003);
		this.setVisibility(View.GONE);
		
	}
	
	/**
	 * The toolbar hooks from here to setLabelCaption have empty bodies, and isShow reports true
	 * whatever the state.
	 */
	public void setAutoHide(boolean isAuto) {
	}
		
	public void setToolbarBackgroundColor(int alpha) {
	}

	public void setToolbarBackgroundTransparency(int alpha) {

	}
	
	
	public void setShow(boolean bVisible, boolean wait) {
	}

	public boolean isShow() {
		return true;
	}
	
	public void removeAll() {
		
	}
	
	public void inits() {
	}
	
	public void setInputMode(boolean set) {
		
	}
	
	public void setAddView()
	{		
	}
		
	/**
	 * Takes effect the next time dialogLabelCreate fills its edit field; an open label dialog is
	 * not updated.
	 */
	public void setLabelCaption(String caption)
	{	
		m_caption = caption;
	}
	
	/**
	 * Turns engine alignment codes into the IDs of the buttons to show selected. The codes order
	 * center, left or top, right or bottom, distribute, justify as 0–4, so h 1 selects
	 * ICON_ID_MEMO_HORIZONTAL_LEFT; a value outside 0–4 leaves the field unchanged.
	 * setMemoParagraph is the inverse.
	 */
	public void setParagraphAlign(int h, int v)
	{
		switch(h)
		{
			case 0:
				m_hAlign = ICON_ID_MEMO_HORIZONTAL_CENTER;
				break;
			case 1:
				m_hAlign = ICON_ID_MEMO_HORIZONTAL_LEFT;
				break;
			case 2:
				m_hAlign = ICON_ID_MEMO_HORIZONTAL_RIGHT;
				break;
			case 3:
				m_hAlign = ICON_ID_MEMO_HORIZONTAL_DIST;
				break;
			case 4:
				m_hAlign = ICON_ID_MEMO_HORIZONTAL_JUSTIFY;
				break;
		}
		
		switch(v)
		{
			case 0:
				m_vAlign = ICON_ID_MEMO_VERTICAL_CENTER;
				break;
			case 1:
				m_vAlign = ICON_ID_MEMO_VERTICAL_TOP;
				break;
			case 2:
				m_vAlign = ICON_ID_MEMO_VERTICAL_BOTTOM;
				break;
			case 3:
				m_vAlign = ICON_ID_MEMO_VERTICAL_DIST;
				break;
			case 4:
				m_vAlign = ICON_ID_MEMO_VERTICAL_JUSTIFY;
				break;
		}
	}
	
	/**
	 * Loads the font state: style codes 0–3 and extra codes 0–5 become button IDs or the negative
	 * combined codes, the size is kept as given, and the color is swapped into painting order and
	 * matched against the palette. A code outside the listed cases leaves the previous field value
	 * in place.
	 */
	public void setFont(int fontStyle, int fontExStyle, int fontSize, int fontColor)
	{
		switch(fontStyle)
		{
			case 0:
			// 일반
			{
				m_fontStyle = ICON_ID_MEMO_PLAIN;
			}
			break;
			case 1:
			// 볼드체
			{
				m_fontStyle = ICON_ID_MEMO_BOLD;				
			}
			break;
			case 2:
			// 이텔릭체 
			{
				m_fontStyle = ICON_ID_MEMO_ITALIC;				
			}
			break;
			case 3:
			// 볼드 이텔릭체 
			{
				m_fontStyle = ICON_ID_MEMO_BOLD_ITALIC;				
			}
			break;
		}
		
		switch(fontExStyle)
		{
			case 0:
			// 표시항목 없음
			{
				m_fontStyleEx = ICON_ID_MEMO_NONEOPTION;				
			}
			break;
			case 1:
			// 밑줄 
			{
				m_fontStyleEx = ICON_ID_MEMO_UNDERLINE;				
			}
			break;
			case 2:
			// 취소선1
			{
				m_fontStyleEx = ICON_ID_MEMO_STRIKEOUT1;				
			}
			break;
			case 3:
			// 취소선2
			{
				m_fontStyleEx = ICON_ID_MEMO_STRIKEOUT2;				
			}
			break;
			case 4:
			// 밑줄 + 취소선1 
			{
				m_fontStyleEx = ICON_ID_MEMO_UNDERLINE_STRIKEOUT1;				
			}
			break;
			case 5:
			// 밑줄 + 취소선2 
			{
				m_fontStyleEx = ICON_ID_MEMO_UNDERLINE_STRIKEOUT2;				
			}
			break;
		
		}
		
		m_fontSize = fontSize;
		
		// RGB값을 BGR 로 바꿔준다.  
		if ( fontColor != 0 ) {
			int nR = fontColor & 0xFF;
			int nG = (fontColor & 0xFF00) ;
			int nB = (fontColor & 0xFF0000);
			// Bytes 0 and 2 trade places and byte 1 stays put, because shifts bind tighter than |.
			// Anything above bit 23 is dropped. Example: 0x112233 gives nR 0x33, nG 0x2200, nB
			// 0x110000 and fontColor 0x332211. Zero swaps to itself, so skipping it changes nothing.
			fontColor = nG | nB >> 16 | nR << 16;
		}

		// Saved before alpha is added, so the label dialog and the picker can OR in 0xFF000000
		// themselves when they paint it.
		m_fontRealColor = fontColor;
		// Palette entries are all opaque, so the lookup value must carry full alpha to compare
		// equal.
		fontColor |= 0xFF000000;
		
		boolean isDefine = false;
		// There is no break, but once fontColor becomes an index 0–16 no palette entry can equal
		// it, since every entry has alpha 0xFF; the first matching cell therefore wins.
		for ( int i = 0; i < m_colors.length; i++ ) {
			if ( m_colors[i] == fontColor ) {
				fontColor = i; 
				isDefine = true;
			}
		}
		
		// Index i maps to ICON_ID_MEMO_COLOR1_1 + i; a match at index 7, for example, gives
		// ICON_ID_MEMO_COLOR2_2 (1268).
		if ( isDefine == true ) { 
			switch(fontColor)
			{
				case 0:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_1;
				}
				break;
				
				case 1:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_2;		
				}
				break;
	
				case 2:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_3;
				}
				break;
	
				case 3:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_4;
				}
				break;
	
				case 4:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_5;
				}
				break;
			
				case 5:
				{
					m_fontColor = ICON_ID_MEMO_COLOR1_6;
				}
				break;
	
				case 6:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_1;
				}
				break;
	
				case 7:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_2;
				}
				break;
	
				case 8:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_3;
				}
				break;
				
				case 9:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_4;
				}
				break;
	
				case 10:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_5;
				}
				break;
	
				case 11:
				{
					m_fontColor = ICON_ID_MEMO_COLOR2_6;
				}
				break;
	
				case 12:
				{
					m_fontColor = ICON_ID_MEMO_COLOR3_1;
				}
				break;
	
				case 13:
				{
					m_fontColor = ICON_ID_MEMO_COLOR3_2;
				}
				break;
	
				case 14:
				{
					m_fontColor = ICON_ID_MEMO_COLOR3_3;
				}
				break;
				
				case 15:
				{
					m_fontColor = ICON_ID_MEMO_COLOR3_4;
				}
				break;
	
				case 16:
				{
					m_fontColor = ICON_ID_MEMO_COLOR3_5;
				}
				break;
			}
			
		}
		else {
			
			// A color outside the palette selects the picker cell when the font dialog is built.
			m_fontColor = ICON_ID_MEMO_COLORPICKER_FONTCOLOR;
		}
	}
	
	/**
	 * Fill counterpart of setFont's color handling: the swapped color goes to m_fillRealColor and
	 * a palette match picks a cell ID, otherwise the fill picker ID. The transparent flag and
	 * alpha are stored as given.
	 */
	public void setFill(boolean transparent, int fillColor, int alpha)
	{
		m_transparent = transparent;
		// BGR 로 바꿔준다  
		if ( fillColor != 0 ) {
			int nR = (fillColor & 0xFF);
			int nG = (fillColor & 0xFF00) ;
			int nB = (fillColor & 0xFF0000);
			fillColor = nG | nB >> 16 | nR << 16;
		}

		
		m_fillRealColor = fillColor;
		fillColor |= 0xFF000000;

		boolean isDefine = false;
		// As in setFont, the first matching palette entry decides, because a small index can never
		// equal an opaque entry.
		for ( int i = 0; i < m_colors.length; i++ ) {
			if ( m_colors[i] == fillColor ) {
				fillColor = i; 
				isDefine = true;
			}
		}
		
		// Index i again maps to ICON_ID_MEMO_COLOR1_1 + i, so a match at index 0 selects the cell
		// with ID 1261.
		if ( isDefine == true ) { 
		
			switch(fillColor)
			{
				case 0:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_1;
				}
				break;
				
				case 1:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_2;		
				}
				break;
	
				case 2:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_3;
				}
				break;
	
				case 3:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_4;
				}
				break;
	
				case 4:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_5;
				}
				break;
			
				case 5:
				{
					m_fillColor = ICON_ID_MEMO_COLOR1_6;
				}
				break;
	
				case 6:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_1;
				}
				break;
	
				case 7:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_2;
				}
				break;
	
				case 8:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_3;
				}
				break;
				
				case 9:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_4;
				}
				break;
	
				case 10:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_5;
				}
				break;
	
				case 11:
				{
					m_fillColor = ICON_ID_MEMO_COLOR2_6;
				}
				break;
	
				case 12:
				{
					m_fillColor = ICON_ID_MEMO_COLOR3_1;
				}
				break;
	
				case 13:
				{
					m_fillColor = ICON_ID_MEMO_COLOR3_2;
				}
				break;
	
				case 14:
				{
					m_fillColor = ICON_ID_MEMO_COLOR3_3;
				}
				break;
				
				case 15:
				{
					m_fillColor = ICON_ID_MEMO_COLOR3_4;
				}
				break;
	
				case 16:
				{
					m_fillColor = ICON_ID_MEMO_COLOR3_5;
				}
				break;
			}
		}
		else {

			m_fillColor = ICON_ID_MEMO_COLORPICKER_FILLCOLOR;
		}
		m_alpha = alpha;
	}
	
	/**
	 * Stores the misc flags that dialogEtcCreate later shows as check boxes.
	 */
	public void setEtc(boolean isShowBorder, boolean isCliping, boolean wordWrap, int wordWrapType, boolean isPrintable)
	{
		m_isShowBorder = isShowBorder;
		m_isCliping = isCliping;
		m_wordWrap = wordWrap;
		m_wordWrapType = wordWrapType;
		m_isPrintable = isPrintable;
	}
	
	/**
	 * Opens the label dialog, the entry point to all the others. The palette counters are reset
	 * after it is built, so the next round of setColorPicker calls overwrites the palette from
	 * index 0; more than 17 calls without a reset would run past the arrays.
	 */
	public void openMenuDialog() {
		
		dialogCreate(ICON_ID_MEMO_LABEL);
		colorCount = 0;
		realColorCount = 0;
	
	}
	
	public void changeDrawableInputMode() {
		
	}
	
	public boolean isClickedEditBtn = false;
	
	public boolean isMemoEditMode() {
		return isClickedEditBtn;
	}

	/**
	 * m_isChangeable decides whether the label dialog offers its four menu buttons, and
	 * m_isEditable whether its text field takes input.
	 */
	public void setProperties(boolean isChangeable, boolean isEditable, boolean isMovealbe) {
		m_isChangeable = isChangeable;
		m_isEditable = isEditable;
	}
	
	/**
	 * Asks before deleting the object being edited; only the positive button calls
	 * nativeDeleteEditObject, after closing the alert. The alert is stored in m_dialog so the
	 * dialog checks can find it.
	 */
	public void callAlertDlg()
	{
		// 메시지 다이얼로그 창 생성
		AlertDialog.Builder alertBtn = new AlertDialog.Builder(getContext());

		alertBtn.setMessage(OZAndroidResource.getResource("memo.delete.confirm.message"));

		// 수정 버튼 클릭
		alertBtn.setPositiveButton(OZAndroidResource.getResource(60019), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				nativeDeleteEditObject();
			}
		});
		// 취소
		alertBtn.setNegativeButton(OZAndroidResource.getResource(60020), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		m_dialog = alertBtn.show();
	}
	
	/**
	 * Inverse of setParagraphAlign: turns an alignment button ID back into the engine code 0–4 in
	 * m_hAlign or m_vAlign. Any other ID, such as a style or size button, changes nothing, which
	 * getSubMenuButton relies on when it calls this for every selected button.
	 */
	final void setMemoParagraph(int id)
	{
		switch(id)
		{
		case ICON_ID_MEMO_HORIZONTAL_LEFT:
			m_hAlign = 1;
			break;
		case ICON_ID_MEMO_HORIZONTAL_CENTER:
			m_hAlign = 0;
			break;
		case ICON_ID_MEMO_HORIZONTAL_RIGHT:
			m_hAlign = 2;
			break;
		case ICON_ID_MEMO_HORIZONTAL_DIST:
			m_hAlign = 3;
			break;
		case ICON_ID_MEMO_HORIZONTAL_JUSTIFY:
			m_hAlign = 4;
			break;
		case ICON_ID_MEMO_VERTICAL_TOP:
			m_vAlign = 1;
			break;
		case ICON_ID_MEMO_VERTICAL_CENTER:
			m_vAlign = 0;
			break;
		case ICON_ID_MEMO_VERTICAL_BOTTOM:
			m_vAlign = 2;
			break;
		case ICON_ID_MEMO_VERTICAL_DIST:
			m_vAlign = 3;
			break;
		case ICON_ID_MEMO_VERTICAL_JUSTIFY:
			m_vAlign = 4;
			break;
		}
	}
	
	/**
	 * Reads the bold and italic buttons and stores the engine style code: bold adds 1 and italic
	 * adds 2, so both selected gives 3 and neither gives 0, the codes setFont takes. v must sit in
	 * the font dialog's first row: its parent is the cell, the cell's parent is the row, and cells
	 * 0 and 1 hold bold and italic.
	 */
	final void setMemoFontStyle(View v)
	{
		int checkBold = 1;
		int checkItalic = 2;
		
		ViewGroup layout = (ViewGroup) v.getParent().getParent();
		ViewGroup btnLayout = (ViewGroup)layout.getChildAt(0);
		
		OZButton btn = (OZButton)btnLayout.getChildAt(0);
		int nIndex = 0;
		
		if(btn.getAction() == BTN_CHECKED)
		{
			nIndex = checkBold;
		}
		else
		{
			nIndex = checkBold - checkBold;
		}
		
		btnLayout = (ViewGroup)layout.getChildAt(1);
		
		btn = (OZButton)btnLayout.getChildAt(0);
		if(btn.getAction() == BTN_CHECKED)
		{
			nIndex += checkItalic;
		}
		
		m_fontStyle = nIndex;
	}
	/**
	 * Recomputes the extra-style code (0 none, 1 underline, 2 and 3 the strike-outs, 4 and 5
	 * underline with one of them) from the toggle buttons around v, so it must match the row
	 * layout built by dialogFontCreate.
	 */
	final void setMemoFontStyleEx(View v, int btnID, int mode) {
		
		// When btnID is underline, three getParent steps from v reach the font dialog's vertical
		// layout, whose child 2 is the second row (child 1 is a spacer); itemUnderline and
		// itemStrikeout are that row's first and second buttons, the two strike-outs.
		if(btnID == ICON_ID_MEMO_UNDERLINE) {
			ViewGroup layout = (ViewGroup) v.getParent().getParent().getParent();
			ViewGroup btnLayout = (ViewGroup)layout.getChildAt(2);
			
			OZButton itemUnderline = (OZButton)((ViewGroup)btnLayout.getChildAt(0)).getChildAt(0);
			OZButton itemStrikeout = (OZButton)((ViewGroup)btnLayout.getChildAt(1)).getChildAt(0);
			
			// mode 0 adds underline to the strike-out state: neither strike-out gives 1, the first
			// gives 4, the second gives 5; any other mode gives 0, 2 or 3. Both strike-outs
			// selected matches no case and keeps the old code.
			if(mode == 0) {
				if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout.getAction() == BTN_UNCHECKED)
					m_fontStyleEx = 1;
				else if(itemUnderline.getAction() == BTN_CHECKED && itemStrikeout.getAction() == BTN_UNCHECKED)
					m_fontStyleEx = 4;
				else if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout.getAction() == BTN_CHECKED)
					m_fontStyleEx = 5;
			}
			else {
				if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout.getAction() == BTN_UNCHECKED)
					m_fontStyleEx = 0;
				else if(itemUnderline.getAction() == BTN_CHECKED && itemStrikeout.getAction() == BTN_UNCHECKED)
					m_fontStyleEx = 2;
				else if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout.getAction() == BTN_CHECKED)
					m_fontStyleEx = 3;
			}
		}
		else
		{
			// Otherwise the same vertical layout is reached; cell 2 of row 0 is underline, and
			// cells 0 and 1 of row 2 are the strike-outs.
			OZButton itemUnderline = (OZButton)((ViewGroup)((ViewGroup)((ViewGroup) v.getParent().getParent().getParent()).getChildAt(0)).getChildAt(2)).getChildAt(0);
			OZButton itemStrikeout1 = (OZButton)((ViewGroup)((ViewGroup)((ViewGroup) v.getParent().getParent().getParent()).getChildAt(2)).getChildAt(0)).getChildAt(0);
			OZButton itemStrikeout2 = (OZButton)((ViewGroup)((ViewGroup)((ViewGroup) v.getParent().getParent().getParent()).getChildAt(2)).getChildAt(1)).getChildAt(0);
			
			// The six ifs cover each allowed combination; underline with the second strike-out
			// selected, for example, gives 5. Both strike-outs selected matches none and keeps the
			// old code.
			if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout1.getAction() == BTN_UNCHECKED && itemStrikeout2.getAction() == BTN_UNCHECKED)
				m_fontStyleEx = 0;
			if(itemUnderline.getAction() == BTN_CHECKED && itemStrikeout1.getAction() == BTN_UNCHECKED && itemStrikeout2.getAction() == BTN_UNCHECKED)
				m_fontStyleEx = 1;
			if(itemUnderline.getAction() == BTN_CHECKED && itemStrikeout1.getAction() == BTN_CHECKED && itemStrikeout2.getAction() == BTN_UNCHECKED)
				m_fontStyleEx = 4;
			if(itemUnderline.getAction() == BTN_CHECKED && itemStrikeout1.getAction() == BTN_UNCHECKED && itemStrikeout2.getAction() == BTN_CHECKED)
				m_fontStyleEx = 5;
			if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout1.getAction() == BTN_CHECKED && itemStrikeout2.getAction() == BTN_UNCHECKED)
				m_fontStyleEx = 2;
			if(itemUnderline.getAction() == BTN_UNCHECKED && itemStrikeout1.getAction() == BTN_UNCHECKED && itemStrikeout2.getAction() == BTN_CHECKED)
				m_fontStyleEx = 3;
			
		}
	}
	  
	/**
	 * Maps a size button to its point size; the ID is 2000 plus the size, so SIZE24 (2024) gives
	 * 24. Any other ID keeps the current size.
	 */
	final void setMemoFontSize(int btnID)
	{
		switch(btnID)
		{
			case ICON_ID_MEMO_SIZE8:
				m_fontSize = 8;
				break;
			case ICON_ID_MEMO_SIZE9:
				m_fontSize = 9;
				break;
			case ICON_ID_MEMO_SIZE10:
				m_fontSize = 10;
				break;
			case ICON_ID_MEMO_SIZE11:
				m_fontSize = 11;
				break;
			case ICON_ID_MEMO_SIZE12:
				m_fontSize = 12;
				break;
			case ICON_ID_MEMO_SIZE14:
				m_fontSize = 14;
				break;
			case ICON_ID_MEMO_SIZE16:
				m_fontSize = 16;
				break;
			case ICON_ID_MEMO_SIZE20:
				m_fontSize = 20;
				break;
			case ICON_ID_MEMO_SIZE24:
				m_fontSize = 24;
				break;
			case ICON_ID_MEMO_SIZE32:
				m_fontSize = 32;
				break;
			case ICON_ID_MEMO_SIZE44:
				m_fontSize = 44;
				break;
			case ICON_ID_MEMO_SIZE60:
				m_fontSize = 60;
				break;
		}
	}
	
	/**
	 * btnID is a palette index 0–16 here, not a button ID. The raw palette value is byte-swapped
	 * into m_fontRealColor and written as hex in that same byte order: raw 0x123456 gives 0x563412
	 * and "563412".
	 */
	final void setMemoFontColor(int btnID)
	{
		int nB = m_realColors[btnID] & 0xFF;
		int nG = (m_realColors[btnID] & 0xFF00) >> 8;
		int nR = (m_realColors[btnID] & 0xFF0000) >> 16;
		
		m_fontRealColor = (m_realColors[btnID] & 0xFF) << 16 | m_realColors[btnID] & 0xFF00 | (m_realColors[btnID] & 0xFF0000) >> 16; 
		m_fontColorStringValue = getConvert10to16(nB, nG, nR);
	}
	
	/**
	 * Fill counterpart of setMemoFontColor, with the same index rule and byte order.
	 */
	final void setMemoFillColor(int btnID)
	{			
		int nB = m_realColors[btnID] & 0xFF;
		int nG = (m_realColors[btnID] & 0xFF00) >> 8;
		int nR = (m_realColors[btnID] & 0xFF0000) >> 16;

		m_fillRealColor = (m_realColors[btnID] & 0xFF) << 16 | m_realColors[btnID] & 0xFF00 | (m_realColors[btnID] & 0xFF0000) >> 16; 
		m_fillColorStringValue = getConvert10to16(nB, nG, nR);
	}
	

// CPP <-> JAVA -------------------------------------------------------

	public void setColorPicker(int color)
	{		
		// Appends one palette color. The raw value goes to m_realColors and the swapped opaque
		// value to m_colors, so the two arrays stay aligned; more than 17 calls before
		// openMenuDialog resets the counters run past the arrays.
		m_realColors[realColorCount++] = color;
		
		// RGB값을 BGR 로 바꿔준다.  
		if ( color != 0 ) {
			int nR = (color & 0xFF);
			int nG = (color & 0xFF00) ;
			int nB = (color & 0xFF0000);
			// Bytes 0 and 2 trade places here as well: 0x0000FF becomes 0xFF0000.
			color = nG | nB >> 16 | nR << 16;
		}
			
		// Alpha is forced so the entry matches the opaque lookups in setFont and setFill and can
		// paint a ColorDrawable directly.
		color = 0xFF000000 | color;
		
		m_colors[colorCount++] = color;
	}

	/**
	 * Reports whether any of the seven dialogs this view can open is on screen; a reference left
	 * over from a closed dialog counts only while its isShowing is true.
	 */
	public boolean isShowingDialog() {
		
		if ( mDialogLabel != null && mDialogLabel.isShowing() ) {
			return true;
		}
		
		if ( mDialogParagraph != null && mDialogParagraph.isShowing() ) {
			return true;
		}
		
		if ( mDialogFont != null && mDialogFont.isShowing() ) {
			return true;
		}
		
		if ( mDialogFill != null && mDialogFill.isShowing() ) {
			return true;
		}

		if ( mDialogEtc != null && mDialogEtc.isShowing() ) {
			return true;
		}
		
		if ( mDialogColorPicker != null && mDialogColorPicker.isShowing() ) {
			return true;
		}
		
		if ( m_dialog != null && m_dialog.isShowing() ) {
			return true;
		}
		
		return false;
		
	}

	/**
	 * Closes only the first showing dialog, in the order listed, and drops its reference. The flag
	 * is set before dismiss because the dismiss listener reads it to cancel instead of committing.
	 */
	public void closeShowingDialog() {
		if ( mDialogLabel != null && mDialogLabel.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogLabel.dismiss();
			mDialogLabel = null;
			return;
		}
		
		if ( mDialogParagraph != null && mDialogParagraph.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogParagraph.dismiss();
			mDialogParagraph = null;
			return;
		}
		
		if ( mDialogFont != null && mDialogFont.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogFont.dismiss();
			mDialogFont = null;
			return;
		}
		
		if ( mDialogFill != null && mDialogFill.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogFill.dismiss();
			mDialogFill = null;
			return;
		}
		
		if ( mDialogEtc != null && mDialogEtc.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogEtc.dismiss();
			mDialogEtc = null;
			return;
		}
		
		if ( mDialogColorPicker != null && mDialogColorPicker.isShowing() ) {
			m_isForceCloseDialog = true;
			mDialogColorPicker.dismiss();
			mDialogColorPicker = null;
			return;
		}
		
		// The delete alert has no dismiss listener to clear the flag, so it is not set for it.
		if ( m_dialog != null && m_dialog.isShowing() ) {
			m_dialog.dismiss();
			m_dialog = null;
			return;
		}
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Dialogs are closed before the new configuration is applied. The close is forced, so the
		// engine gets a cancel instead of a commit.
		closeShowingDialog();
		super.onConfigurationChanged(newConfig);
	}
	
	
	/**
	 * Declared native; each needs its native library loaded, or the JVM throws
	 * UnsatisfiedLinkError on the call. This view itself calls nativeSetLabelText, nativeOnCancel,
	 * nativeDeleteEditObject, nativeIsMemoType and nativeIsDocSizeZero.
	 */
	public native void nativeSetInvisible(int bInvisible);
	public native void nativeSetShowCommentToolbar(boolean isShow);
	public native void nativeSelectItem(int type);
	public native void nativeOnCreateDialog();
	
	public native void nativeSetLabelText(String caption);
	public native void nativeOnOk();
	public native void nativeOnCancel();
	public native void nativeOnOkParagraph(int h, int v);
	public native void nativeOnOkFont(int fontStyle, int fontExStyle, int fontSize, String fontColor);

	public native void nativeOnOkFill(boolean transparent, String fillColor, int alpha);
	public native void nativeOnOkFillColor(String fillColor);
	
	public native void nativeOnOkEtc(boolean isShowBorder, boolean isClip, boolean isWordWrap, int wordWrapType, boolean isPrintable);
	
	public native void nativeSetMode(boolean isEdit);  
	public native boolean nativeIsShowMemoBtn();  
	public native void nativeDeleteEditObject();
	public native boolean nativeIsDocSizeZero();
	public native boolean nativeIsMemoType();
	
// CPP <-> JAVA -------------------------------------------------------	
	
	
	public void btnInvalidate() {
		
	}
	
	// 텍스트 메뉴 레이아웃 파라메터 
		
	private LinearLayout.LayoutParams getBtnLayout(int type) {
		
		// 기존텍스트 메뉴버튼하고 장평, 자간 버튼하고 크기 다름..
		// 텍스트 메뉴 버튼만 그림 파일 받아서 사이즈 구한다
		Drawable dr = null;
		// Every size comes from the bold icon, whatever button is laid out. Types 1 and 2 (size
		// and color cells) get two thirds of it and any other type the full size, all with weight
		// 1; a 96 by 96 icon gives 64 by 64.
		try {
			dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(getPath(ICON_ID_MEMO_BOLD))));
		} catch (IOException e) {
			e.printStackTrace();
		}
		// buttonWidth is a field, not a local: each call leaves its width there, and
		// dialogFontCreate sizes the picker row with it after building the size buttons.
		buttonWidth = 0;
		int nHeight = 0;
		
		if(type == 1) {
			buttonWidth = dr.getIntrinsicWidth()*2/3;
			nHeight = dr.getIntrinsicHeight()*2/3;			
		}
		else if(type == 2) {
			buttonWidth = dr.getIntrinsicWidth()*2/3;
			nHeight = dr.getIntrinsicHeight()*2/3;
		}
		
		else {
			buttonWidth = dr.getIntrinsicWidth();
			nHeight = dr.getIntrinsicHeight();		
		}
		
		
		return new LinearLayout.LayoutParams(buttonWidth, nHeight, 1);
	}
	int buttonWidth = 0;
	/**
	 * One reference per dialog kind; closeShowingDialog clears them, and dialogCreate dismisses
	 * mDialogLabel, mDialogFont or mDialogFill through them before opening the next dialog.
	 */
	Dialog mDialogLabel, mDialogParagraph, mDialogFont, mDialogColorPicker, mDialogFill, mDialogEtc;
	/**
	 * Created only on Android 4.0 and later; older versions get the m_et text field instead.
	 */
	HorizontalPicker _horizontalPicker = null;
	/**
	 * Size buttons of the latest font dialog as OZButton objects in a raw list, filled by
	 * getSubMenuButton and repainted by selectFontSizeButton.
	 */
	ArrayList _btnSizeArray = new ArrayList();
	EditText m_et;
	/**
	 * Holds the count argument from the last onTextChanged call of textWatcherInput.
	 */
	int m_count;
	final void dialogCreate(int btnID) {
		
		// Dispatches a menu button ID to the dialog it opens; IDs without a case, such as the
		// back, cancel and complete buttons, do nothing here.
		switch(btnID) {
		case ICON_ID_MEMO_LABEL:
			dialogLabelCreate();
			break;
		case ICON_ID_MEMO_PARAGRAPH:
			// The label dialog's dismiss listener makes no engine call on an ordinary dismiss;
			// the text is sent below. These branches need mDialogLabel and m_labelEditText, so
			// they only follow dialogLabelCreate.
			mDialogLabel.dismiss();
			nativeSetLabelText(m_labelEditText.getText().toString());
			dialogParagraphCreate();
			break;
		case ICON_ID_MEMO_FONT:
			mDialogLabel.dismiss();
			nativeSetLabelText(m_labelEditText.getText().toString());
			dialogFontCreate();
			break;
		case ICON_ID_MEMO_FILL:
			mDialogLabel.dismiss();
			nativeSetLabelText(m_labelEditText.getText().toString());
			dialogFillCreate();
			break;
		case ICON_ID_MEMO_ETC:
			mDialogLabel.dismiss();
			nativeSetLabelText(m_labelEditText.getText().toString());
			dialogEtcCreate();
			break;
		case ICON_ID_MEMO_COLORPICKER_FONTCOLOR:
			// Dismissing the font dialog runs its listener, which commits the font; the picker
			// cell has set isClickedColorPicker, so the label dialog does not reopen. The color
			// picker commits again and rebuilds the font dialog when it closes.
			mDialogFont.dismiss();
			dialogColorPickerCreate(true);
			break;
		case ICON_ID_MEMO_COLORPICKER_FILLCOLOR:
			mDialogFill.dismiss();
			dialogColorPickerCreate(false);
			break;
		}
		
	}
	
	/**
	 * Builds and shows the first dialog: a text field holding the caption in the memo's font and
	 * fill colors and, if m_isChangeable, a row of four menu buttons leading to the sub-dialogs.
	 * Confirm is handled by LabelOkListener and closing by LabelDismissListener.
	 */
	final void dialogLabelCreate() {
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nativeOnCancel();
				// cancel() also dismisses; the dismiss listener makes no engine call then.
				mDialogLabel.cancel();
			}			
		};	
		
		View.OnClickListener okListener = new LabelOkListener(this);	

		LinearLayout lo = new LinearLayout(getContext());
		lo.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);

		String title = "";
				
		// The title text depends on the native object type.
		if(this.nativeIsMemoType()) {
			title = OZAndroidResource.getResource(62039); 
		}
		else
			title = OZAndroidResource.getResource(61059);  
	    
	    OZButton btnCancel = getMenuButton("resource/default_btn_init_icon@2x.png", ICON_ID_MEMO_CANCEL, false);
	    OZButton btnOK = getMenuButton("resource/default_btn_confirm_icon@2x.png", ICON_ID_MEMO_COMPLETE, false);
	    
	    OZScrollableDialogBuilder builder = createBuilder(btnCancel, title, btnOK, cancelListener, okListener);
	    
		m_labelEditText = new EditText(getContext());
		m_labelEditText.setWidth(400);
		m_labelEditText.setHeight(200);
		m_labelEditText.setGravity(Gravity.TOP);
		m_labelEditText.setText(m_caption);
		// The Real fields carry no alpha, so 0xFF000000 is ORed in; a stored 0x563412 paints as
		// 0xFF563412.
		m_labelEditText.setTextColor(0xFF000000 | m_fontRealColor);
		m_labelEditText.setBackgroundColor(0xFF000000 | m_fillRealColor);
		builder.addView(m_labelEditText, OZScrollableDialogBuilder.SLOT_BODY);	

		// The menu row is only built for changeable objects, so the dialogCreate branches that
		// dismiss mDialogLabel are only reached through it.
		if(m_isChangeable) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.weight = 1;
			// Each menu button shows its icon at two thirds size, tinted blue, and its click calls
			// dialogCreate with the given ID.
			addMenuLayout(lo, getMenuButton(BG_DEF_MEMO_PARAGRAPH, ICON_ID_MEMO_PARAGRAPH, true), params, Gravity.CENTER);
			addMenuLayout(lo, getMenuButton(BG_DEF_MEMO_FONT, ICON_ID_MEMO_FONT, true), params, Gravity.CENTER);
			addMenuLayout(lo, getMenuButton(BG_DEF_MEMO_FILL, ICON_ID_MEMO_FILL, true), params, Gravity.CENTER);
			addMenuLayout(lo, getMenuButton(BG_DEF_MEMO_ETC, ICON_ID_MEMO_ETC, true), params, Gravity.CENTER);
			lo.setBackgroundColor(0xFFDBEEF4);
			builder.addView(lo, OZScrollableDialogBuilder.SLOT_BODY);	
		}
		

		// The dismiss listener is attached before show, so every way of closing, including cancel
		// and closeShowingDialog, reaches it.
		mDialogLabel = builder.create();
		mDialogLabel.setOnDismissListener(new LabelDismissListener(this));
	    mDialogLabel.show();
		
		// A read-only object gets a disabled field; otherwise the field takes focus and the
		// keyboard is forced up after 100 ms.
		if(m_isEditable == false) {
			m_labelEditText.setClickable(false);
			m_labelEditText.setFocusableInTouchMode(false);
			m_labelEditText.setEnabled(false);
		}
		else {			
			m_labelEditText.requestFocus();

			// 메모가 포커스를 먼저 가지고 그 다음에 키보드 올라오는 현상 때문에 100ms 후에 키보드 띄우도록 한다 
			postDelayed(new Runnable() {
					@Override
					public void run() {
						
						// The keyboard is forced on the first open and afterwards only while
						// nativeIsDocSizeZero is false; tablets never get it forced, yet isFirst
						// is still cleared.
						if ( isFirst || nativeIsDocSizeZero() == false ) {
							if ( OZStorage.isTablet(mContext) == false ) {
								InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(m_labelEditText, InputMethodManager.SHOW_FORCED);
							}
							
							isFirst = false;
						}
					}
				}
			, 100);
			
		}
	}

    /**
     * Builds the alignment dialog: two rows of five buttons, horizontal above and vertical below,
     * with the current choices marked by getSubMenuButton. It has no right button, so
     * createBuilder fills that slot with a spacer; back and close go to ParagraphCloseListener and
     * ParagraphDismissListener.
     */
    private void dialogParagraphCreate() {	
		View.OnClickListener btnBackListener = new ParagraphCloseListener(this);	
		
		LinearLayout lo = new LinearLayout(getContext());
		lo.setOrientation(LinearLayout.VERTICAL);
		lo.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);   
			
		OZButton btnBefore = getMenuButton("resource/default_btn_prev_icon_d@2x.png", ICON_ID_MEMO_BACKCONFIRM, false);
		
		OZScrollableDialogBuilder builder = createBuilder(btnBefore, OZAndroidResource.getResource("chart.format.change.para"), null, btnBackListener, null);
		
		TextView titleSub = getTextView(OZAndroidResource.getResource("para.attr.dlg.label1"));
		builder.addView(titleSub, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		
		LinearLayout menuLayoutHorizontal = new LinearLayout(getContext());
		// Building these buttons also converts m_hAlign and m_vAlign to engine codes through
		// setMemoParagraph, for whichever buttons match.
		addMenuLayout(menuLayoutHorizontal, getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_LEFT, ICON_ID_MEMO_HORIZONTAL_LEFT), params, Gravity.CENTER);
		addMenuLayout(menuLayoutHorizontal, getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_CENTER, ICON_ID_MEMO_HORIZONTAL_CENTER), params, Gravity.CENTER);
		addMenuLayout(menuLayoutHorizontal, getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_RIGHT, ICON_ID_MEMO_HORIZONTAL_RIGHT), params, Gravity.CENTER);
		addMenuLayout(menuLayoutHorizontal, getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_DIST, ICON_ID_MEMO_HORIZONTAL_DIST), params, Gravity.CENTER);
		addMenuLayout(menuLayoutHorizontal, getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_JUSTIFY, ICON_ID_MEMO_HORIZONTAL_JUSTIFY), params, Gravity.CENTER);
		
		lo.addView(menuLayoutHorizontal);
		lo.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));

		LinearLayout menuLayoutVertical = new LinearLayout(getContext());
		addMenuLayout(menuLayoutVertical, getSubMenuButton(BG_DEF_MEMO_VERTICAL_TOP, ICON_ID_MEMO_VERTICAL_TOP), params, Gravity.CENTER);
		addMenuLayout(menuLayoutVertical, getSubMenuButton(BG_DEF_MEMO_VERTICAL_CENTER, ICON_ID_MEMO_VERTICAL_CENTER), params, Gravity.CENTER);
		addMenuLayout(menuLayoutVertical, getSubMenuButton(BG_DEF_MEMO_VERTICAL_BOTTOM, ICON_ID_MEMO_VERTICAL_BOTTOM), params, Gravity.CENTER);
		addMenuLayout(menuLayoutVertical, getSubMenuButton(BG_DEF_MEMO_VERTICAL_DIST, ICON_ID_MEMO_VERTICAL_DIST), params, Gravity.CENTER);			
		addMenuLayout(menuLayoutVertical, getSubMenuButton(BG_DEF_MEMO_VERTICAL_JUSTIFY, ICON_ID_MEMO_VERTICAL_JUSTIFY), params, Gravity.CENTER);
		
		lo.addView(menuLayoutVertical);
		
		LinearLayout btnLayout = new LinearLayout(getContext());
		btnLayout.addView(lo, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setBackgroundColor(0xFFEFEFEF);
		builder.addView(btnLayout, OZScrollableDialogBuilder.SLOT_BODY);	

		mDialogParagraph = builder.create();
		mDialogParagraph.setOnDismissListener(new ParagraphDismissListener(this));
	    mDialogParagraph.show();
	}

	/**
	 * Builds the font dialog in three sections: style toggles, sizes and colors. Their child order
	 * is fixed by the tree walks in setMemoFontStyle, setMemoFontStyleEx and changeDrawable: the
	 * style layout holds row, spacer, row, and the size layout the same before its picker row.
	 */
	final void dialogFontCreate() {
		View.OnClickListener btnBackListener = new FontCloseListener(this);	
		
		LinearLayout lo = new LinearLayout(getContext());
		lo.setOrientation(LinearLayout.VERTICAL);
		lo.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);
			
		OZButton btnBefore = getMenuButton("resource/default_btn_prev_icon_d@2x.png", ICON_ID_MEMO_BACKCONFIRM, false);
		
		OZScrollableDialogBuilder builder = createBuilder(btnBefore, OZAndroidResource.getResource("chart.format.change.font"), null, btnBackListener, null);
		
		TextView titleStyle = getTextView(OZAndroidResource.getResource("chart.format.change.fontStyle.label"));
		builder.addView(titleStyle, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
				
		LinearLayout menuLayoutStyle1 = new LinearLayout(getContext());
		addMenuLayout(menuLayoutStyle1, getSubMenuButton(BG_DEF_MEMO_BOLD, ICON_ID_MEMO_BOLD), params, Gravity.CENTER );
		addMenuLayout(menuLayoutStyle1, getSubMenuButton(BG_DEF_MEMO_ITALIC, ICON_ID_MEMO_ITALIC), params, Gravity.CENTER);
		addMenuLayout(menuLayoutStyle1, getSubMenuButton(BG_DEF_MEMO_UNDERLINE, ICON_ID_MEMO_UNDERLINE), params, Gravity.CENTER);		
		// Blank filler cells keep both rows at four cells; they never get an ID, so setBtnDrawable
		// stops when it reaches one.
		addMenuLayout(menuLayoutStyle1, getSubMenuButton("", 0), params, Gravity.CENTER);		
		lo.addView(menuLayoutStyle1);
		// This spacer is child 1 of the style layout, which is why the second style row is found
		// at child 2.
		lo.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		
		LinearLayout menuLayoutStyle2 = new LinearLayout(getContext());
		addMenuLayout(menuLayoutStyle2, getSubMenuButton(BG_DEF_MEMO_STRIKEOUT1, ICON_ID_MEMO_STRIKEOUT1), params, Gravity.CENTER);
		addMenuLayout(menuLayoutStyle2, getSubMenuButton(BG_DEF_MEMO_STRIKEOUT2, ICON_ID_MEMO_STRIKEOUT2), params, Gravity.CENTER);
		addMenuLayout(menuLayoutStyle2, getSubMenuButton("", 0), params, Gravity.CENTER);
		addMenuLayout(menuLayoutStyle2, getSubMenuButton("", 0), params, Gravity.CENTER);
		
		lo.addView(menuLayoutStyle2);
		
		LinearLayout btnLayout = new LinearLayout(getContext());
		btnLayout.addView(lo, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setBackgroundColor(0xFFEFEFEF);
		builder.addView(btnLayout, OZScrollableDialogBuilder.SLOT_BODY);
		
		// 글자 크기
		TextView titleSize = getTextView(OZAndroidResource.getResource("chart.format.change.fontSize.label"));
		builder.addView(titleSize, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout sizeLayout = new LinearLayout(getContext());
		sizeLayout.setOrientation(LinearLayout.VERTICAL);
		sizeLayout.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);
					
		// Only this dialog's size buttons are kept; an earlier font dialog's are dropped.
		_btnSizeArray.clear();
		LinearLayout fontSizeOfLine1 = new LinearLayout(getContext());
		// Each size button shows its point size as text and starts selected when that text equals
		// m_fontSize.
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE8), params, Gravity.CENTER);		
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE9), params, Gravity.CENTER);		
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE10), params, Gravity.CENTER);
			
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE11), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE12), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine1, getSubMenuButton("", ICON_ID_MEMO_SIZE14), params, Gravity.CENTER);
		
		sizeLayout.addView(fontSizeOfLine1);
		sizeLayout.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		
		LinearLayout fontSizeOfLine2 = new LinearLayout(getContext());
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE16), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE20), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE24), params, Gravity.CENTER);
		
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE32), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE44), params, Gravity.CENTER);
		addMenuLayout(fontSizeOfLine2, getSubMenuButton("", ICON_ID_MEMO_SIZE60), params, Gravity.CENTER);
		
		sizeLayout.addView(fontSizeOfLine2);
		sizeLayout.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		
		HorizontalPicker.OnItemSelectedListener onSelectedListener = new HorizontalPicker.OnItemSelectedListener() {
			public void onItemSelected(HorizontalPicker picker, HorizontalPickerItemViewHolder vh) {
				
				selectFontSizeButton(picker.getValue());
			}
		};
		
		HorizontalPicker.OnItemClickedListener onClickedListener = new HorizontalPicker.OnItemClickedListener() {
			public void onItemClicked(HorizontalPicker picker, HorizontalPickerItemViewHolder itemViewHolder) {
				selectFontSizeButton(picker.getValue());
			}
		};
		
		// The picker runs up to 120, or further when the current size is larger so that size stays
		// reachable; for 144 the maximum becomes 144.
		int maxValue = 120;
		
		if(m_fontSize>120) {
			maxValue = m_fontSize;
		}
		
			// The picker row is back button, picker and next button at 1, 4 and 1 times
			// buttonWidth, so sizeLayout gets 6 × buttonWidth; buttonWidth 64 gives 384 px.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			
			_horizontalPicker = new HorizontalPicker(getContext(), maxValue);
			_horizontalPicker.setOnItemClickedListener(onClickedListener);
			_horizontalPicker.setOnItemSelectedListener(onSelectedListener);
			_horizontalPicker.setBackgroundColor(0xFFFFFFFF);
			_horizontalPicker.setValue(m_fontSize);
			
			// The same three-slot array serves both arrow buttons: a gray base, a white face inset
			// by 1 px and the arrow icon inset by 1 px, which leaves a 1 px gray frame.
			Drawable[] backDrawable = new Drawable[3]; 
			Drawable drawable = null;
			
			OZButton btnGo = new OZButton(getContext());
			backDrawable[0] = new ColorDrawable(0xFF888888);
			backDrawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
			try {
				drawable = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath("resource/default_btn_next_icon@2x.png")));
				backDrawable[2] = new InsetDrawable(drawable, 1); 
			} catch (IOException e) {
				e.printStackTrace();
			}
			LayerDrawable layer = new LayerDrawable(backDrawable);
			btnGo.setBackgroundDrawable(layer);
			
			OZButton btnBack = new OZButton(getContext());
			backDrawable[0] = new ColorDrawable(0xFF888888);
			backDrawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
			try {
				drawable = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath("resource/default_btn_prev_icon@2x.png")));
				backDrawable[2] = new InsetDrawable(drawable, 1);
			} catch (IOException e) {
				e.printStackTrace();
			}
			layer = new LayerDrawable(backDrawable);
			
			btnBack.setBackgroundDrawable(layer);
			
			btnGo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Steps one size up and highlights the matching size button, if one exists for
					// the new value.
					_horizontalPicker.setValue(_horizontalPicker.getValue() + 1);
					selectFontSizeButton(_horizontalPicker.getValue());
				}
			});

			btnBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					_horizontalPicker.setValue(_horizontalPicker.getValue() - 1);
					selectFontSizeButton(_horizontalPicker.getValue());
										
				}
			});

			LinearLayout pickLayout = new LinearLayout(getContext());
			pickLayout.setBackgroundColor(0xFF888888);
			pickLayout.setOrientation(LinearLayout.HORIZONTAL);

			LinearLayout leftLayout = new LinearLayout(getContext());
			leftLayout.setGravity(Gravity.LEFT);
			leftLayout.addView(btnBack, new LinearLayout.LayoutParams(buttonWidth, buttonWidth));
			
			LinearLayout rightLayout = new LinearLayout(getContext());
			rightLayout.setGravity(Gravity.RIGHT);
			rightLayout.addView(btnGo, new LinearLayout.LayoutParams(buttonWidth, buttonWidth));

			LinearLayout layoutpick = new LinearLayout(getContext());
			layoutpick.setBackgroundColor(0xFF888888);
			layoutpick.setPadding(1, 1, 1, 1);
			layoutpick.setGravity(Gravity.CENTER);
			layoutpick.addView(_horizontalPicker, new LinearLayout.LayoutParams(buttonWidth * 4, buttonWidth));

			pickLayout.addView(leftLayout, new LinearLayout.LayoutParams(buttonWidth, LayoutParams.MATCH_PARENT));
			pickLayout.addView(layoutpick , new LinearLayout.LayoutParams(buttonWidth * 4, LayoutParams.MATCH_PARENT));
			pickLayout.addView(rightLayout, new LinearLayout.LayoutParams(buttonWidth, buttonWidth));
			
			sizeLayout.addView(pickLayout, new LinearLayout.LayoutParams(buttonWidth * 6, LayoutParams.MATCH_PARENT));
		}
		else {
			
			// Before Android 4.0 a numeric text field replaces the picker; it only becomes
			// focusable once touched, so it does not take focus when the dialog opens.
			LinearLayout pickLayout = new LinearLayout(getContext());
			
			LinearLayout layoutpick = new LinearLayout(getContext());
			layoutpick.setBackgroundColor(0xFF000000);
			layoutpick.setPadding(1, 1, 1, 1);
			
			m_et = new EditText(getContext());
			m_et.setFocusableInTouchMode(false);
			m_et.setFocusable(false);
			m_et.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					
					m_et.setFocusableInTouchMode(true);
					m_et.setFocusable(true);
			
					return false;
				}
			});
			
			m_et.setText(Integer.toString(m_fontSize));
			m_et.setGravity(Gravity.RIGHT);	
			m_et.setTextColor(0xFF000000);
			m_et.setInputType(InputType.TYPE_CLASS_NUMBER);
			
			m_et.setBackgroundColor(0xFFFFFFFF); 
			m_et.addTextChangedListener(textWatcherInput);
			m_et.setLayoutParams(new FrameLayout.LayoutParams(buttonWidth * 2, buttonWidth));
			
			m_et.setPadding(0, 0, 0, OZStorage.padding_5);
			
			// The keyboard is hidden on any editor action in the size field.
			m_et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(m_et.getWindowToken(), 0);					
					return false;
				}
			});
			
			m_et.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// On focus the keyboard is hidden and then forced up again for this field; on
					// Android 4.2 and later the field is also set to show it on focus.
					if(hasFocus) {
						InputMethodManager imm = (InputMethodManager)mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(m_et.getWindowToken(), 0);									
						if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
							m_et.setShowSoftInputOnFocus(true);
						}
						imm.showSoftInput(m_et, InputMethodManager.SHOW_FORCED);
					}
					
				}
			});
			
			
			
			layoutpick.addView(m_et, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			
			// The field box is 80 by 40, scaled through OZStorage.getPaddingInt.
			pickLayout.addView(layoutpick, new LinearLayout.LayoutParams(OZStorage.getPaddingInt(80f), OZStorage.getPaddingInt(40f)));
			pickLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			sizeLayout.addView(pickLayout);
		}
		LinearLayout sizeBtnLayout = new LinearLayout(getContext());
		sizeBtnLayout.addView(sizeLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		sizeBtnLayout.setGravity(Gravity.CENTER);
		sizeBtnLayout.setBackgroundColor(0xFFEFEFEF);			
		builder.addView(sizeBtnLayout, OZScrollableDialogBuilder.SLOT_BODY);
		
		// 글자 색 
		TextView titleColor = getTextView(OZAndroidResource.getResource("chart.format.change.fontColor.label"));
		builder.addView(titleColor, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout colorLayout = new LinearLayout(getContext());
		colorLayout.setOrientation(LinearLayout.VERTICAL);
		colorLayout.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);
		
		// 색상 버튼 추가
		builder = setColorBtnsLayout(builder, params, colorLayout, ICON_ID_MEMO_COLORPICKER_FONTCOLOR);
		// setColorBtnsLayout added the palette to this same builder, so the created dialog
		// includes it, marked by m_fontColor.
		mDialogFont = builder.create();
		//각 다이얼로그 dismiss시 action 처리
		mDialogFont.setOnDismissListener(new FontDismissListener(this));
		mDialogFont.show();
	}
	
	
	/**
	 * Keeps m_fontSize in 8–120 while typing: an empty field counts as 1 and selects 8, 150
	 * selects 120, and 12 selects the 12 button. The field text is not rewritten, so it can show a
	 * value that differs from the selected size.
	 */
	TextWatcher textWatcherInput = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
			int size = 1;
			   
			if(s.length() > 0)
				size = Integer.parseInt(m_et.getText().toString());
			 
			m_count = count;
			
			if(size > 120) {
				selectFontSizeButton(120);
			}
			else if(size < 8) {
				selectFontSizeButton(8);
			}
			else
				selectFontSizeButton(size);
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable s) {
			
					
		}
	};
	
	boolean isClickedColorPicker;
	TextView tv_Color;
	SeekBar m_seekbarRed;
	SeekBar m_seekbarGreen;
	SeekBar m_seekbarBlue;
	EditText m_editRed;
	EditText m_editGreen;
	EditText m_editBlue;
	SeekBar m_seekbarTransparent;
	TextView tv_transparent;
	CheckBox m_checkFill;
	CheckBox m_checkBorder;
	CheckBox m_checkCliping;
	CheckBox m_checkLine;
	CheckBox m_checkPrint;
	CheckBox m_checkIgnoreBlank;
	CheckBox m_checkPreventWordCut;
	
	/**
	 * Consumes every back key press: a focused size field loses focus and nothing else happens;
	 * other keys go to ScrollView.
	 */
	@Override
    public boolean onKeyDown(int keyCode, final KeyEvent event) {
		 switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	
            	 if ( m_et != null && m_et.isFocused() ) {
            		 m_et.clearFocus();		 
            	 }
            	
            	return true;   
            }
		 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Turns m_fontStyle and m_fontStyleEx from button IDs, as setFont stores them, into engine
	 * codes 0–3 and 0–5. Values already in engine form match no case and stay as they are, so a
	 * second call changes nothing.
	 */
	final void setFontSytles() {
		switch(m_fontStyle)
		{
		case ICON_ID_MEMO_PLAIN:
			m_fontStyle = 0;
			break;
		case ICON_ID_MEMO_BOLD:
			m_fontStyle = 1;
			break;
		case ICON_ID_MEMO_ITALIC:
			m_fontStyle = 2;
			break;
		case ICON_ID_MEMO_BOLD_ITALIC:
			m_fontStyle = 3;
			break;
		}
		
		switch(m_fontStyleEx)
		{
		case ICON_ID_MEMO_NONEOPTION:
			m_fontStyleEx = 0;
			break;
		case ICON_ID_MEMO_UNDERLINE:
			m_fontStyleEx = 1;
			break;
		case ICON_ID_MEMO_STRIKEOUT1:
			m_fontStyleEx = 2;
			break;
		case ICON_ID_MEMO_STRIKEOUT2:
			m_fontStyleEx = 3;
			break;
		case ICON_ID_MEMO_UNDERLINE_STRIKEOUT1:
			m_fontStyleEx = 4;
			break;
		case ICON_ID_MEMO_UNDERLINE_STRIKEOUT2:
			m_fontStyleEx = 5;
			break;
		}
	}
	

	
	/**
	 * Adds the palette and the picker cell as three rows of six to the builder and returns that
	 * same builder. Cell k shows m_colors[k] and has ID ICON_ID_MEMO_COLOR1_1 + k; itemID says
	 * whether the font or the fill selection marks the chosen cell.
	 */
	private OZScrollableDialogBuilder setColorBtnsLayout(OZScrollableDialogBuilder builder, LinearLayout.LayoutParams params, LinearLayout colorLayout, final int itemID) {
		LinearLayout fontColorOfLine1 = new LinearLayout(getContext());
		// COLOR BTN LINE 1
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_1, 0, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_2, 1, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_3, 2, itemID), params, Gravity.CENTER);
			
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_4, 3, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_5, 4, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine1, getSubMenuColorButton("", ICON_ID_MEMO_COLOR1_6, 5, itemID), params, Gravity.CENTER);
		
		colorLayout.addView(fontColorOfLine1);
		
		colorLayout.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		
		// COLOR BTN LINE 2
		LinearLayout fontColorOfLine2 = new LinearLayout(getContext());
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_1, 6, itemID), params, Gravity.CENTER);		
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_2, 7, itemID), params, Gravity.CENTER);		
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_3, 8, itemID), params, Gravity.CENTER);
			
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_4, 9, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_5, 10, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine2, getSubMenuColorButton("", ICON_ID_MEMO_COLOR2_6, 11, itemID), params, Gravity.CENTER);
		colorLayout.addView(fontColorOfLine2);
		
		colorLayout.addView(new TextView(getContext()), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
		
		// COLOR BTN LINE 3
		
		OZButton btnNew = getSubMenuColorButton(BG_DEF_MEMO_COLORPICKER, ICON_ID_MEMO_COLORPICKER_FONTCOLOR, 17, itemID);		
		btnNew.setOnClickListener(new ColorPickerOpenListener(this, itemID));
		LinearLayout fontColorOfLine3 = new LinearLayout(getContext());
		addMenuLayout(fontColorOfLine3, getSubMenuColorButton("", ICON_ID_MEMO_COLOR3_1, 12, itemID), params, Gravity.CENTER);		
		addMenuLayout(fontColorOfLine3, getSubMenuColorButton("", ICON_ID_MEMO_COLOR3_2, 13, itemID), params, Gravity.CENTER);		
		addMenuLayout(fontColorOfLine3, getSubMenuColorButton("", ICON_ID_MEMO_COLOR3_3, 14, itemID), params, Gravity.CENTER);
			
		addMenuLayout(fontColorOfLine3, getSubMenuColorButton("", ICON_ID_MEMO_COLOR3_4, 15, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine3, getSubMenuColorButton("", ICON_ID_MEMO_COLOR3_5, 16, itemID), params, Gravity.CENTER);
		addMenuLayout(fontColorOfLine3, btnNew, params, Gravity.CENTER);	
		
		colorLayout.addView(fontColorOfLine3);			
		
		LinearLayout btnLayout = new LinearLayout(getContext());
		
		btnLayout.addView(colorLayout, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setBackgroundColor(0xFFEFEFEF);		
		
		builder.addView(btnLayout, OZScrollableDialogBuilder.SLOT_BODY);	
		
		return builder;		
	}

	/**
	 * Builds the RGB picker for the font (true) or fill (false) color: a preview text and three
	 * seek bar rows, each with a number field. The bars write m_fontRealColor or m_fillRealColor
	 * and the matching hex string as they move; the back button only cancels the dialog, and
	 * ColorPickerDismissListener handles the close.
	 */
	private void dialogColorPickerCreate(final boolean fontOrFill) {
		View.OnClickListener btnBackListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogColorPicker.cancel();
			}			
		};	
		
		LinearLayout lo = new LinearLayout(getContext());
		lo.setOrientation(LinearLayout.VERTICAL);
		lo.setGravity(Gravity.CENTER_HORIZONTAL);
		lo.setBackgroundColor(0xFFFFFFFF);
		lo.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);

		String titleDialog = OZAndroidResource.getResource("chart.format.change.fontColor.label");
		
		if(!fontOrFill)
			titleDialog = OZAndroidResource.getResource("color.text.message");  
					
		OZButton btnBefore = getMenuButton("resource/default_btn_prev_icon_d@2x.png", ICON_ID_MEMO_BACKCONFIRM, false);
		OZScrollableDialogBuilder builder = createBuilder(btnBefore, titleDialog, null, btnBackListener, null);
	
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(OZStorage.getPaddingInt(220), LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		tv_Color = new TextView(getContext());
		// Fixed sample text; in font mode it is drawn in the font color, in fill mode its text is
		// transparent so only the background shows the color.
		tv_Color.setText("ABCDEF");
		tv_Color.setTextSize(30);
		tv_Color.setGravity(Gravity.CENTER);

		int red = 0, green = 0, blue = 0; 
		if(fontOrFill) {
			tv_Color.setTextColor(0xFF000000 | m_fontRealColor);
			red = (m_fontRealColor & 0xFF0000) >> 16; 	// R을 3바이트 자리에서 1바이트로
			green = (m_fontRealColor & 0xFF00) >> 8;	// G을 2바이트 자리에서 1바이트로
			blue = m_fontRealColor & 0xFF;				// B은 1바이트 자리에서 살리기
		
		}
		else {
			tv_Color.setTextColor(Color.TRANSPARENT);
			tv_Color.setBackgroundColor(0xFF000000 | m_fillRealColor);

			red = (m_fillRealColor & 0xFF0000) >> 16; 	// R을 3바이트 자리에서 1바이트로
			green = (m_fillRealColor & 0xFF00) >> 8;	// G을 2바이트 자리에서 1바이트로
			blue = m_fillRealColor & 0xFF;				// B은 1바이트 자리에서 살리기
		}

		lo.addView(tv_Color, params);
		
		TextView colorEmpty = new TextView(getContext());
		colorEmpty.setLayoutParams(new FrameLayout.LayoutParams(5, OZStorage.padding_20));
		lo.addView(colorEmpty);
		// Each row is built bar first, then number field; getSeekBar sets the start value before
		// attaching its listener, so no callback runs before the fields exist.
		lo.addView(getSeekbarLayout(red, "R", SEEKBAR_RED, fontOrFill));
		lo.addView(getSeekbarLayout(green, "G", SEEKBAR_GREEN, fontOrFill));
		lo.addView(getSeekbarLayout(blue, "B", SEEKBAR_BLUE, fontOrFill));
		
		builder.addView(lo, OZScrollableDialogBuilder.SLOT_BODY);
		
		mDialogColorPicker = builder.create();
		//각 다이얼로그 dismiss시 action 처리
		mDialogColorPicker.setOnDismissListener(new ColorPickerDismissListener(this, fontOrFill));
		
		mDialogColorPicker.show();
	}
	 
	/**
	 * Formats three byte values as one lowercase hex string, two digits each: (10, 255, 0) gives
	 * "0aff00". Values from 0 to 255 give exactly six digits in total.
	 */
	final String getConvert10to16(int nRed, int nGreen, int nBlue) {
		String strRed = "";
		String strGreen = "";
		String strBlue = "";

		if(Integer.toString(nRed, 16).length() == 1)
			strRed = "0" + Integer.toString(nRed, 16);
		else
			strRed = Integer.toString(nRed, 16);
		 
		if(Integer.toString(nGreen, 16).length() == 1)
			strGreen = "0" + Integer.toString(nGreen, 16);
		else
			strGreen = Integer.toString(nGreen, 16);
		 
		if(Integer.toString(nBlue, 16).length() == 1) 
			strBlue = "0" + Integer.toString(nBlue, 16);
		else
			strBlue = Integer.toString(nBlue, 16);
		 
		return strRed + strGreen + strBlue;
	}
	
	/**
	 * Builds one color row from the channel letter, a bar and a number field, and stores the bar
	 * and field in the m_seekbar and m_edit fields for mode. A mode other than red, green or blue
	 * yields a row with only the label.
	 */
	private LinearLayout getSeekbarLayout(int value, String label, int mode, boolean fontOrFill) {
		LinearLayout seekbarLayout = new LinearLayout(getContext());
		seekbarLayout.setGravity(Gravity.CENTER);			
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		seekbarLayout.setLayoutParams(fl);
		LinearLayout seekbarUpLayout = new LinearLayout(getContext());
		
		TextView rFont = new TextView(getContext());
		rFont.setPadding(OZStorage.padding_10, OZStorage.padding_10, 
				OZStorage.padding_10, OZStorage.padding_10);
		rFont.setText(label);
		rFont.setTextColor(0xFF000000);
		rFont.setTextSize(30);
		seekbarUpLayout.addView(rFont);
		seekbarLayout.addView(seekbarUpLayout);
		
		LinearLayout seekbarDownLayout = new LinearLayout(getContext());
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		seekbarDownLayout.setLayoutParams(fl);
		seekbarDownLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		LinearLayout seekbarLayoutLeft = new LinearLayout(getContext());					
		seekbarLayoutLeft.setOrientation(LinearLayout.VERTICAL);
		
		if(mode == SEEKBAR_RED) {
			m_seekbarRed = getSeekBar(m_seekbarRed, mode, value, fontOrFill);
			seekbarLayoutLeft.addView(m_seekbarRed);
		}
			
		else if(mode == SEEKBAR_GREEN) {
			m_seekbarGreen = getSeekBar(m_seekbarGreen, mode, value, fontOrFill);
			seekbarLayoutLeft.addView(m_seekbarGreen);
		}
				
		else if(mode == SEEKBAR_BLUE) {
			m_seekbarBlue = getSeekBar(m_seekbarBlue, mode, value, fontOrFill);
			seekbarLayoutLeft.addView(m_seekbarBlue);
		}
			
		seekbarDownLayout.addView(seekbarLayoutLeft);
		seekbarLayout.addView(seekbarDownLayout);
		
		LinearLayout seekbarLayoutRight = new LinearLayout(getContext());
		fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		seekbarLayoutRight.setLayoutParams(fl);
		seekbarLayoutRight.setGravity(Gravity.CENTER_VERTICAL);
		
		if(mode == SEEKBAR_RED) {
			m_editRed = getEditText(m_editRed, value);
			seekbarLayoutRight.addView(m_editRed);
		}
		else if(mode == SEEKBAR_GREEN) {
			m_editGreen = getEditText(m_editGreen, value);
			seekbarLayoutRight.addView(m_editGreen);
		}
		else if(mode == SEEKBAR_BLUE) {
			m_editBlue = getEditText(m_editBlue, value);
			seekbarLayoutRight.addView(m_editBlue);
		}
		
		seekbarLayout.addView(seekbarLayoutRight);
		
		return seekbarLayout;
	}
	
	/**
	 * Creates a new bar each time; the seekbar argument is replaced, so callers must keep the
	 * return value. The range is 0–255, and the transparency mode shows 255 minus the value, so
	 * alpha 255 starts at 0.
	 */
	private SeekBar getSeekBar(SeekBar seekbar, final int mode, int value, final boolean fontOrFill) {
		
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.setIntrinsicHeight(OZStorage.getPaddingInt(35));
		circle.setIntrinsicWidth(OZStorage.getPaddingInt(35));
		
		seekbar = new SeekBar(getContext());
		seekbar.setMax(255);
		
		if(mode != SEEKBAR_TRASPARENT)
			seekbar.setProgress(value);
		else
			seekbar.setProgress(255 - value);

		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(OZStorage.getPaddingInt(160), OZStorage.getPaddingInt(40));
		
		seekbar.setLayoutParams(fl);
		
		// The listener mirrors the new position into the channel's number field, then rebuilds the
		// color from all three fields, so all three must exist before any bar moves.
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar,
					int progress, boolean fromUser) {
				
				if(mode == SEEKBAR_RED)
				{
					m_editRed.setText(Integer.toString(progress));
				}
				else if(mode == SEEKBAR_GREEN)
				{
					m_editGreen.setText(Integer.toString(progress));
				}
				else if(mode == SEEKBAR_BLUE)
				{
					m_editBlue.setText(Integer.toString(progress));
				}
				else
				{
					// 알파값 
					m_alpha = 255 - progress;
					// 100 minus alpha times 100/255 equals the progress as a percent: progress 127
					// gives alpha 128 and 49%.
					tv_transparent.setText((int)(100.0F - m_alpha * 0.39215687F) + "%");
					return;
				}
				
				// The fields hold decimal text written by the bars; an empty field reads as 0.
				int colorRed = m_editRed.getText().toString().equals("") ? 0 : Integer.parseInt(m_editRed.getText().toString());
				int colorGreen = m_editGreen.getText().toString().equals("") ? 0 : Integer.parseInt(m_editGreen.getText().toString());
				int colorBlue = m_editBlue.getText().toString().equals("") ? 0 : Integer.parseInt(m_editBlue.getText().toString());
				
				if(fontOrFill) {
					
					// The fields are packed as 0xRRGGBB with alpha forced for the preview; 18, 52
					// and 86 give the string "123456" and the stored value 0x123456.
					tv_Color.setTextColor(0xFF000000 | (colorRed << 16 | colorGreen << 8 | colorBlue));
					m_fontColorStringValue = getConvert10to16(colorRed, colorGreen, colorBlue);
					// 폰트 색 바로 적용하게 처리
					m_fontRealColor = (colorRed << 16 | colorGreen << 8 | colorBlue);
				}
				else {
					
					tv_Color.setBackgroundColor(0xFF000000 | (colorRed << 16 | colorGreen << 8 | colorBlue));
					tv_Color.setTextColor(Color.TRANSPARENT);
					m_fillColorStringValue = getConvert10to16(colorRed, colorGreen, colorBlue);
					m_fillRealColor = (colorRed << 16 | colorGreen << 8 | colorBlue);
				}
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}
		});
		
		return seekbar;
	}
	
	/**
	 * New number field for a bar; like getSeekBar it replaces its argument. It takes no focus in
	 * touch mode, so its text comes from the bar.
	 */
	private EditText getEditText(EditText edit, int value) {
		
		edit = new EditText(getContext()); 
		edit.setFocusableInTouchMode(false);
		edit.setGravity(Gravity.RIGHT);
		edit.setText(Integer.toString(value));
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(OZStorage.getPaddingInt(70), OZStorage.getPaddingInt(40));
		edit.setLayoutParams(fl);
		edit.setTextColor(0xFF808080);
		edit.setBackgroundColor(0xFFFFFFFF);
		
		return edit;
	}


	/**
	 * Builds the fill dialog: a check box bound to m_transparent, the palette marked by
	 * m_fillColor, and a transparency bar bound to m_alpha. Back and close go to FillCloseListener
	 * and FillDismissListener.
	 */
	final void dialogFillCreate() {
		View.OnClickListener btnBackListener = new FillCloseListener(this);	
		
		OZButton btnBefore = getMenuButton("resource/default_btn_prev_icon_d@2x.png", ICON_ID_MEMO_BACKCONFIRM, false);
		String titleDialog = OZAndroidResource.getResource("chart.format.change.fill");
		OZScrollableDialogBuilder builder = createBuilder(btnBefore, titleDialog, null, btnBackListener, null);
	
		TextView bgFill = getTextView(OZAndroidResource.getResource("chart.format.change.fill"));
		builder.addView(bgFill, OZScrollableDialogBuilder.SLOT_BODY);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.weight = 1;
		
		LinearLayout btnLayoutCheck = getCheckLayout(CHECKFILL);
		builder.addView(btnLayoutCheck, OZScrollableDialogBuilder.SLOT_BODY);
		
		TextView titleColor = getTextView(OZAndroidResource.getResource("color.text.message"));  
		builder.addView(titleColor, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout colorLayout = new LinearLayout(getContext());
		colorLayout.setOrientation(LinearLayout.VERTICAL);
		colorLayout.setPadding(0, OZStorage.padding_10, 0, OZStorage.padding_10);
			
		// The builder is passed in and returned unchanged, so the return value is not needed here.
		setColorBtnsLayout(builder, params, colorLayout, this.ICON_ID_MEMO_COLORPICKER_FILLCOLOR);
		
		// 투명도
		TextView tvTrans = getTextView(OZAndroidResource.getResource("chart.format.change.trans.label"));
		builder.addView(tvTrans, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout layoutTransparent = new LinearLayout(getContext());
		layoutTransparent.setPadding(0, OZStorage.padding_20, OZStorage.padding_20, OZStorage.padding_20);
		layoutTransparent.setGravity(Gravity.CENTER);
		layoutTransparent.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout layoutEdit = new LinearLayout(getContext());
		layoutEdit.setPadding(0, 0, OZStorage.padding_5, 0);
		
		// tv_transparent must exist before the transparency bar is built, since that bar's
		// listener writes to it.
		tv_transparent = new TextView(getContext());
		tv_transparent.setLayoutParams(new FrameLayout.LayoutParams(OZStorage.getPaddingInt(120), LayoutParams.MATCH_PARENT));
		tv_transparent.setGravity(Gravity.RIGHT);		
		tv_transparent.setPadding(0, OZStorage.padding_10, OZStorage.padding_10, OZStorage.padding_10);
		tv_transparent.setText((int)(100.0F - m_alpha * 0.39215687F) + "%");
		tv_transparent.setTextColor(0xFF000000);
		tv_transparent.setTextSize(25);
		
		layoutEdit.addView(tv_transparent);		
		layoutTransparent.addView(layoutEdit);

		LinearLayout layoutSeekbar = new LinearLayout(getContext());
		layoutSeekbar.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		layoutSeekbar.setPadding(OZStorage.padding_5, 0, OZStorage.padding_10, 0);
		layoutSeekbar.setGravity(Gravity.CENTER_VERTICAL);
		
		m_seekbarTransparent = getSeekBar(m_seekbarTransparent, SEEKBAR_TRASPARENT, m_alpha, false);
		
		layoutSeekbar.addView(m_seekbarTransparent);
		layoutTransparent.addView(layoutSeekbar);
		layoutTransparent.setBackgroundColor(0xFFEFEFEF);
		
		builder.addView(layoutTransparent, OZScrollableDialogBuilder.SLOT_BODY);	
		
		mDialogFill = builder.create();
		// 배경채움 창 dismiss로 닫힐 시 처리
		mDialogFill.setOnDismissListener(new FillDismissListener(this));
		mDialogFill.show();		
	}
	
	/**
	 * Builds a framed row with a label and a check box bound to one field by mode, and stores the
	 * box in the matching m_check field. The white row sits in a black layout padded by 1 px,
	 * which draws a 1 px frame. For CHECKLINE the layout is vertical and two framed word-wrap rows
	 * follow.
	 */
	private LinearLayout getCheckLayout(final int mode) {
		
		LinearLayout btnLayoutCheck = new LinearLayout(getContext());
		
		// 없음 테두리 맞춤법 낱말 전체 처리 하기위해서, LinearLayout 활용
		if(mode == CHECKLINE)
			btnLayoutCheck.setOrientation(LinearLayout.VERTICAL);
				
		btnLayoutCheck.setPadding(OZStorage.padding_20, OZStorage.padding_20, OZStorage.padding_20, 
				OZStorage.padding_20);
		btnLayoutCheck.setBackgroundColor(0xFFEFEFEF);
		btnLayoutCheck.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnLayoutCheck.setGravity(Gravity.CENTER);
		
		LinearLayout btnLayoutCheckIn = new LinearLayout(getContext());
		btnLayoutCheckIn.setPadding(OZStorage.padding_20, 0, OZStorage.padding_20, 0);
		btnLayoutCheckIn.setBackgroundColor(0xFFFFFFFF);
		btnLayoutCheckIn.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		
		LinearLayout checkTextLayout = new LinearLayout(getContext());
		checkTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.2f));
		checkTextLayout.setGravity(Gravity.CENTER_VERTICAL);
		
		TextView tvCheck = new TextView(getContext());
		tvCheck.setBackgroundColor(0xFFFFFFFF);
		tvCheck.setTextSize(22);
		tvCheck.setTextColor(0xFF000000);
		checkTextLayout.addView(tvCheck);
		
		btnLayoutCheckIn.addView(checkTextLayout);
		
		LinearLayout checkBtnLayout = new LinearLayout(getContext());
		checkBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.8f));
		checkBtnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		
		CheckBox checkBox = null;
		Context context = new ContextThemeWrapper(getContext(), android.R.style.Theme_Light);
		
		switch(mode)
		{
		case CHECKFILL:
			{
				m_checkFill = new CheckBox(context);
				checkBox = m_checkFill;
				checkBox.setChecked(m_transparent);
				tvCheck.setText(OZAndroidResource.getResource("IDC_CHARTWIZARD_FORMAT_FILL_FILLCOLOR_CHK"));
			}
			break;
		case CHECKBORDER:
			{
				m_checkBorder = new CheckBox(context);
				checkBox = m_checkBorder;
				checkBox.setChecked(m_isShowBorder);
				tvCheck.setText(OZAndroidResource.getResource("IDC_BORDER_EMPTY"));
			}
			break;
		case CHECKCLIPING:
			{
				m_checkCliping = new CheckBox(context);
				checkBox = m_checkCliping;
				checkBox.setChecked(m_isCliping);
				tvCheck.setText(OZAndroidResource.getResource("IDC_CHARTWIZ_CHECK_FORMAT_ETC_CLIPPING"));
			}
			break;
		case CHECKLINE:
			{
				m_checkLine = new CheckBox(context);
				checkBox = m_checkLine;
				checkBox.setChecked(m_wordWrap);
				tvCheck.setText(OZAndroidResource.getResource("IDC_CHARTWIZ_CHECK_FORMAT_ETC_WORDWRAP"));
			}
			break;
		case CHECKPRINT:
			{
				m_checkPrint = new CheckBox(context);
				checkBox = m_checkPrint;
				checkBox.setChecked(m_isPrintable);
				tvCheck.setText(OZAndroidResource.getResource("context.menu.not.print.label"));
			}
			break;
		}
				
		// checkBox is only assigned in the five cases above, so mode must be one of them.
		checkBox.setTextColor(0xFF000000);
		// The listener is attached after setChecked, so building the row does not write back to
		// the field.
		checkBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				switch(mode) {
				case CHECKFILL:
					m_transparent = isChecked;
					break;
				case CHECKBORDER:
					m_isShowBorder = isChecked;
					break;
				case CHECKCLIPING:
					m_isCliping = isChecked;
					break;
				case CHECKLINE:
					m_wordWrap = isChecked;
					break;
				case CHECKPRINT:
					m_isPrintable = isChecked;
					break;
				}
			}
		});
		checkBtnLayout.addView(checkBox);
		
		btnLayoutCheckIn.addView(checkBtnLayout);
		
		LinearLayout btnLayoutCheckInbg = new LinearLayout(getContext());
		btnLayoutCheckInbg.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		btnLayoutCheckInbg.setBackgroundColor(0xFF000000);
		btnLayoutCheckInbg.addView(btnLayoutCheckIn);

		btnLayoutCheckInbg.setPadding(1, 1, 1, 1);

		btnLayoutCheck.addView(btnLayoutCheckInbg);
		
		// The word-wrap group adds a gap and two framed rows below the wrap box; the middle frame
		// has no bottom padding, so it shares the border line of the row below.
		if(mode == CHECKLINE)
		{
			TextView tvEmpty = new TextView(getContext());
			tvEmpty.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.padding_5));
			
			btnLayoutCheck.addView(tvEmpty);
			
			LinearLayout btnLayoutCheckIgnore = new LinearLayout(getContext());
			btnLayoutCheckIgnore.setPadding(OZStorage.padding_20, 0, OZStorage.padding_20, 0);
			btnLayoutCheckIgnore.setBackgroundColor(0xFFFFFFFF);
			btnLayoutCheckIgnore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			LinearLayout ignoreSpaceLayout = new LinearLayout(getContext());
			ignoreSpaceLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.2f));
			ignoreSpaceLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView tvCheckIgnore = new TextView(getContext());
			tvCheckIgnore.setBackgroundColor(0xFFFFFFFF);
			tvCheckIgnore.setTextColor(0xFF000000);
			tvCheckIgnore.setTextSize(22);
			
			ignoreSpaceLayout.addView(tvCheckIgnore);
			
			btnLayoutCheckIgnore.addView(ignoreSpaceLayout);
			
			LinearLayout ignoreBtnLayout = new LinearLayout(getContext());
			ignoreBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.8f));
			ignoreBtnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			m_checkIgnoreBlank = new CheckBox(context);			
			// m_checkIgnoreBlank is assigned before isIgnoreSpace is asked about it, because that
			// method tells the two boxes apart by identity.
			m_checkIgnoreBlank.setChecked(isIgnoreSpace(m_wordWrapType, m_checkIgnoreBlank));
			tvCheckIgnore.setText(OZAndroidResource.getResource(OZAndroidResource.getResource(7)));
			m_checkIgnoreBlank.setTextColor(0xFF000000);
			
			m_checkIgnoreBlank.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					
					// 1: 없음, 2: 공백 무시, 4: 낱말 단위, 6: 둘 다
					boolean isPreventWordCut = m_checkPreventWordCut != null && m_checkPreventWordCut.isChecked();
					
					// The other box is read as it is now, so code 6 arises when both are checked;
					// with word-cut checked, unchecking this box gives 4.
					if(isChecked)
						m_wordWrapType = isPreventWordCut ? 6 : 2;
					else
						m_wordWrapType = isPreventWordCut ? 4 : 1;

				}
			});
			
			// Both option boxes are enabled from the wrap box's state when the dialog is built;
			// the wrap box's listener only sets m_wordWrap.
			m_checkIgnoreBlank.setEnabled(m_checkLine.isChecked());
			
			ignoreBtnLayout.addView(m_checkIgnoreBlank);

			
			btnLayoutCheckIgnore.addView(ignoreBtnLayout);
			
			LinearLayout btnLayoutCheckInbgIgnore = new LinearLayout(getContext());
			btnLayoutCheckInbgIgnore.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			btnLayoutCheckInbgIgnore.setBackgroundColor(0xFF000000);
			btnLayoutCheckInbgIgnore.addView(btnLayoutCheckIgnore);

			btnLayoutCheckInbgIgnore.setPadding(1, 1, 1, 0);

			btnLayoutCheck.addView(btnLayoutCheckInbgIgnore);
			
			LinearLayout btnLayoutCheckWord = new LinearLayout(getContext());
			btnLayoutCheckWord.setPadding(OZStorage.padding_20, 0, OZStorage.padding_20, 0);
			btnLayoutCheckWord.setBackgroundColor(0xFFFFFFFF);
			btnLayoutCheckWord.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			LinearLayout wordTextLayout = new LinearLayout(getContext());
			wordTextLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.2f));
			wordTextLayout.setGravity(Gravity.CENTER_VERTICAL);
			
			TextView tvCheckWord = new TextView(getContext());
			tvCheckWord.setBackgroundColor(0xFFFFFFFF);
			tvCheckWord.setTextColor(0xFF000000);
			tvCheckWord.setTextSize(22);
			
			wordTextLayout.addView(tvCheckWord);
			btnLayoutCheckWord.addView(wordTextLayout);
			
			LinearLayout wordBtnLayout = new LinearLayout(getContext());
			wordBtnLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, OZStorage.getPaddingInt(60), 0.8f));
			wordBtnLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
						
			m_checkPreventWordCut = new CheckBox(context);  
			// Assigned before the same identity test: code 4 checks only this box, code 6 both
			// boxes.
			m_checkPreventWordCut.setChecked(isIgnoreSpace(m_wordWrapType, m_checkPreventWordCut));
			tvCheckWord.setText(OZAndroidResource.getResource("IDC_CHECK_NONASCIIWORD"));
			m_checkPreventWordCut.setTextColor(0xFF000000);
			
			m_checkPreventWordCut.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					boolean isIgnoreBlank = m_checkIgnoreBlank != null && m_checkIgnoreBlank.isChecked();
					
					if(isChecked)
						m_wordWrapType = isIgnoreBlank ? 6 : 4;
					else
						m_wordWrapType = isIgnoreBlank ? 2 : 1;
				}
			});
			
			m_checkPreventWordCut.setEnabled(m_checkLine.isChecked());
			
			wordBtnLayout.addView(m_checkPreventWordCut);

			btnLayoutCheckWord.addView(wordBtnLayout);
			
			LinearLayout btnLayoutCheckInbgNonAscii = new LinearLayout(getContext());
			btnLayoutCheckInbgNonAscii.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			btnLayoutCheckInbgNonAscii.setBackgroundColor(0xFF000000);
			btnLayoutCheckInbgNonAscii.addView(btnLayoutCheckWord);

			btnLayoutCheckInbgNonAscii.setPadding(1, 1, 1, 1);

			btnLayoutCheck.addView(btnLayoutCheckInbgNonAscii);
		} 
		
		return btnLayoutCheck;
	}
	
	/**
	 * Decides one option box's state from the code by comparing the box with the two fields: 2
	 * checks only the ignore-blank box, 4 only the word-cut box, 6 both, and 1 or any other code
	 * neither.
	 */
	private boolean isIgnoreSpace(int wordWrapType, CheckBox m_checkBtnBox)
	{	
		boolean wordWrapTypeBool = false;
		
		switch(wordWrapType)
		{
		case 1:
			wordWrapTypeBool = false;
			break;
		case 2:
			if(m_checkBtnBox == m_checkIgnoreBlank)
			{
				wordWrapTypeBool = true;
			}
			else
			{
				wordWrapTypeBool = false;
			}
			break;
		case 4:
			if(m_checkBtnBox == m_checkPreventWordCut)
			{
				wordWrapTypeBool = true;
			}
			else
			{
				wordWrapTypeBool = false;				
			}
			break;
		case 6:
			wordWrapTypeBool = true;
			break;
		}
		
		return wordWrapTypeBool;
	}
	/**
	 * Builds the misc dialog from four check layouts in the order border, clipping, word wrap with
	 * its two options, and printable; each box writes its field as it changes. Back and close go
	 * to EtcCloseListener and EtcDismissListener.
	 */
	private void dialogEtcCreate() {
		View.OnClickListener btnBackListener = new EtcCloseListener(this);	
		
		OZButton btnBefore = getMenuButton("resource/default_btn_prev_icon_d@2x.png", ICON_ID_MEMO_BACKCONFIRM, false);
		OZScrollableDialogBuilder builder = createBuilder(btnBefore, OZAndroidResource.getResource("chart.format.change.etc"), null, btnBackListener, null);
		
		TextView tvLine = getTextView(OZAndroidResource.getResource("chart.format.change.line"));
		builder.addView(tvLine, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout btnLayoutLine = getCheckLayout(CHECKBORDER);
		builder.addView(btnLayoutLine, OZScrollableDialogBuilder.SLOT_BODY);
		
		TextView tvClipping = getTextView(OZAndroidResource.getResource(OZAndroidResource.getResource("IDC_CHARTWIZ_CHECK_FORMAT_ETC_CLIPPING")));
		builder.addView(tvClipping, OZScrollableDialogBuilder.SLOT_BODY);

		LinearLayout btnLayoutClipping = getCheckLayout(CHECKCLIPING);
		builder.addView(btnLayoutClipping, OZScrollableDialogBuilder.SLOT_BODY);
		
		TextView tvWordwrap = getTextView(OZAndroidResource.getResource("IDC_CHARTWIZ_CHECK_FORMAT_ETC_WORDWRAP"));
		builder.addView(tvWordwrap, OZScrollableDialogBuilder.SLOT_BODY);		
		
		LinearLayout btnLayoutLineWrap = getCheckLayout(CHECKLINE);
		builder.addView(btnLayoutLineWrap, OZScrollableDialogBuilder.SLOT_BODY);
		
		TextView tvPrintLabel = getTextView(OZAndroidResource.getResource("print.label"));
		builder.addView(tvPrintLabel, OZScrollableDialogBuilder.SLOT_BODY);
		
		LinearLayout btnLayoutLabelPrintable = getCheckLayout(CHECKPRINT);
		builder.addView(btnLayoutLabelPrintable, OZScrollableDialogBuilder.SLOT_BODY);
		
		mDialogEtc = builder.create();
		//각 다이얼로그 dismiss시 action 처리
		mDialogEtc.setOnDismissListener(new EtcDismissListener(this));
		mDialogEtc.show();		
	}

	/**
	 * Sets up a dialog with the title, a minimum width of 550 dp converted by OZStorage.DpToPx,
	 * and the left button. A right button is added only when both it and its listener are given;
	 * otherwise an empty TextView as wide as the left button's background takes the right slot.
	 */
	private OZScrollableDialogBuilder createBuilder(OZButton leftBtn, String title,
			OZButton rightBtn, OnClickListener leftListener, OnClickListener rightListener) {
	    OZScrollableDialogBuilder builder = new OZScrollableDialogBuilder(getContext());
	    builder.setUseCustomView(true);
	    builder.setTitle(title);
        builder.setMinWidth(OZStorage.DpToPx(getContext(), 550, true, true, true));
	    builder.addButton(leftBtn, OZScrollableDialogBuilder.SLOT_LEFT, leftListener);
	    builder.setUseCustomTitle(15);
	    
	    if(rightBtn != null && rightListener != null)
	    	builder.addButton(rightBtn, OZScrollableDialogBuilder.SLOT_RIGHT, rightListener);
	    else {
	    	Drawable leftDrawable = OZStorage.getResourceDrawable(leftBtn.getBackground());
	    	TextView emptyTV = new TextView(getContext());
	    	emptyTV.setWidth(leftDrawable.getIntrinsicWidth());
	    	builder.addView(emptyTV, OZScrollableDialogBuilder.SLOT_RIGHT, 0);
	    }
		return builder;
	}
	
	/**
	 * Wraps each view in its own cell layout before adding it to the row; that extra level is why
	 * the click handlers go up two parents to reach the row. Palette and font picker cells, IDs
	 * 1261–1278, get a small left padding.
	 */
	private void addMenuLayout(LinearLayout layout, View view,
			LinearLayout.LayoutParams params, int gravity) {
		LinearLayout cellLayout = new LinearLayout(getContext());
		layout.addView(cellLayout, params);
		if (view.getId() >= ICON_ID_MEMO_COLOR1_1 && view.getId() <= ICON_ID_MEMO_COLORPICKER_FONTCOLOR)
			cellLayout.setPadding(OZStorage.padding_5, 0, 0, 0);
		
		cellLayout.addView(view);
		cellLayout.setGravity(gravity);
	}

	/**
	 * Creates a top-level button from an asset icon. Plain buttons get their icon's size; buttons
	 * that open a sub-dialog are shown at two thirds size and tinted 0xFF3A669B. Its click
	 * listener calls dialogCreate with id.
	 */
	private OZButton getMenuButton(String path, final int id, boolean bHasSubMenu) {
		OZButton btn = getOZButtonFromResouce(
				new String[]{"OZInputComponentConfirmButton.Resource"},
				path, null, true);
		
		if(!bHasSubMenu) {
			setOZButtonCommonInit(btn);
		}
		else {
			float hd = btn.getBackground().getIntrinsicHeight();
			float wd = btn.getBackground().getIntrinsicWidth();			
			
			btn.setLayoutParams(new LinearLayout.LayoutParams((int)wd*2/3, (int)hd*2/3));
			btn.getBackground().setColorFilter(new PorterDuffColorFilter(0xFF3A669B, PorterDuff.Mode.SRC_ATOP));			
		}
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				dialogCreate(id);
			}
		});
		
		return btn;
	}
	 
	/**
	 * Creates a sub-dialog cell of one of three kinds: an icon button when path is given, a size
	 * button with its number as text for an empty path and nonzero id, or a blank filler for id 0.
	 * Cells matching the current alignment, style, extra style or size start selected with a blue
	 * face and action BTN_CHECKED.
	 */
	private OZButton getSubMenuButton(String path, int id) {
		OZButton btn = getOZButtonFromResouce(
				new String[]{"OZInputComponentConfirmButton.Resource"},
				"", null, true);
		
		Drawable dr = null;
		try {
			if(!path.equals(""))
			{
				dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(path)));
				// Every icon cell takes the bold icon's size, so rows line up whatever icons they
				// show.
				Drawable drb = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(BG_DEF_MEMO_BOLD)));
				
				int nWidth = drb.getIntrinsicWidth();
				int nHeight = drb.getIntrinsicHeight();				
				
				btn.setLayoutParams(new LinearLayout.LayoutParams(nWidth, nHeight, 1));
			}
			else if(path.equals("") && id != 0)
			{
				dr = new ColorDrawable(Color.WHITE);
				btn.setGravity(Gravity.CENTER);
				
				switch(id)
				{
				case ICON_ID_MEMO_SIZE8:
				    btn.setText("8");
					break;
				case ICON_ID_MEMO_SIZE9:
				    btn.setText("9");
					break;
				case ICON_ID_MEMO_SIZE10:
				    btn.setText("10");
					break;
				case ICON_ID_MEMO_SIZE11:
				    btn.setText("11");
					break;
				case ICON_ID_MEMO_SIZE12:
				    btn.setText("12");
					break;
				case ICON_ID_MEMO_SIZE14:
				    btn.setText("14");
					break;
				case ICON_ID_MEMO_SIZE16:
				    btn.setText("16");
					break;
				case ICON_ID_MEMO_SIZE20:
				    btn.setText("20");
					break;
				case ICON_ID_MEMO_SIZE24:
				    btn.setText("24");
					break;
				case ICON_ID_MEMO_SIZE32:
				    btn.setText("32");
					break;
				case ICON_ID_MEMO_SIZE44:
				    btn.setText("44");
					break;
				case ICON_ID_MEMO_SIZE60:
				    btn.setText("60");
					break;
				}
				
				 btn.setTextColor(0xFF000000);
				 // Only size buttons are collected, for selectFontSizeButton.
				 _btnSizeArray.add(btn);
			}
			else
				dr = new ColorDrawable(Color.TRANSPARENT);
			
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
		
		Drawable drawable[];
		
		// Layers are a gray base, a face inset by 1 px (blue when selected, white otherwise) and
		// the icon or fill inset by 1 px, which leaves a 1 px gray frame.
		if(id != 0) {
			drawable = new Drawable[3];
			
			drawable[0] = new ColorDrawable(0xFF888888);
			
			// The size test compares the button text, so it only matches the size button whose
			// number equals m_fontSize; a size with no button, such as 13, selects none.
			if(id == m_hAlign || id == m_vAlign || checkFontStyle(id, m_fontStyle) || checkFontStyleEx(id, m_fontStyleEx) || btn.getText().equals(Integer.toString(m_fontSize))) {
				
				// 현재 값과 같은 버튼: 정렬 값 갱신 후 선택 상태로 표시
				setMemoParagraph(id);
				
				if(id>=ICON_ID_MEMO_SIZE8 && id<=ICON_ID_MEMO_SIZE60)
				{
					btn.setTextColor(0xFFFFFFFF);
					dr = new ColorDrawable(0xFF0562ED);
								
				}

				// SRC_ATOP with white paints every opaque pixel of the icon white on the blue
				// face.
				dr.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFF0562ED), 1);
				drawable[2] = new InsetDrawable(dr, 1); 
				LayerDrawable layer = new LayerDrawable(drawable);
				btn.setBackgroundDrawable(layer, true);
				
				btn.setAction(BTN_CHECKED);
				
			}
			

			else {				
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
				drawable[2] = new InsetDrawable(dr, 1);
				LayerDrawable layer = new LayerDrawable(drawable);
				btn.setBackgroundDrawable(layer);
			}

			btn.setId(id);
				
			// Size buttons switch to the two-thirds cell size here, which also updates
			// buttonWidth.
			if(path.equals(""))
			{
				btn.setLayoutParams(getBtnLayout(1));
			}
			
			// The flag is true only for bold, italic and underline and is handed to
			// SubMenuButtonListener.
			boolean isBoldItalicUnderBtn = (id == ICON_ID_MEMO_BOLD || id == ICON_ID_MEMO_ITALIC || id == ICON_ID_MEMO_UNDERLINE);
			
			btn.setOnClickListener(getSubMenuBtnListener(isBoldItalicUnderBtn));
		}
		 
		else
		{
			// Fillers keep View.NO_ID and get no click listener; setBtnDrawable stops at the first
			// one.
			if(path.equals(""))
			{
				btn.setLayoutParams(getBtnLayout(3));
				btn.setBackgroundDrawable(dr);
			}

		}
		
		return btn;
	}
	
	/**
	 * True when button btnID should start selected for the stored style. Bold plus italic selects
	 * both buttons; otherwise only the button whose ID equals the style does, so the plain code
	 * selects none. This only matches while m_fontStyle holds button IDs as setFont stores them,
	 * not engine codes.
	 */
	private boolean checkFontStyle(int btnID, int mFontStyle) {
		
		if(mFontStyle == ICON_ID_MEMO_BOLD_ITALIC) {
			if(btnID == ICON_ID_MEMO_BOLD || btnID == ICON_ID_MEMO_ITALIC)
				return true;
			else
				return false;
		}
		else {
			if(btnID == mFontStyle)
				return true;
			else
				return false;
		}
		
	}
	
	/**
	 * Same test for the extra style: the two combined codes select underline together with the
	 * first or second strike-out, single codes select their own button, and the no-line code
	 * selects none.
	 */
	private boolean checkFontStyleEx(int btnID, int mFontStyleEx) {
		
		if(mFontStyleEx == ICON_ID_MEMO_UNDERLINE_STRIKEOUT1 || mFontStyleEx == ICON_ID_MEMO_UNDERLINE_STRIKEOUT2) {
			if(mFontStyleEx == ICON_ID_MEMO_UNDERLINE_STRIKEOUT1) {
				if(btnID == ICON_ID_MEMO_UNDERLINE || btnID == ICON_ID_MEMO_STRIKEOUT1)
					return true;
				else
					return false;
			}
			else if(mFontStyleEx == ICON_ID_MEMO_UNDERLINE_STRIKEOUT2) {
				if(btnID == ICON_ID_MEMO_UNDERLINE || btnID == ICON_ID_MEMO_STRIKEOUT2)
					return true;
				else
					return false;
			}
		}
		else {
			if(btnID == mFontStyleEx)
				return true;
			else 
				return false;
		}
		
		return false;
	}
	/**
	 * Creates a palette cell showing m_colors[colorValue] or, when colorValue is 17, the picker
	 * icon loaded from path. mMode chooses whether the font or fill selection applies; for the
	 * selected cell the hex string is refreshed from the matching Real field and the frame widens
	 * from 1 to 2 px.
	 */
	private OZButton getSubMenuColorButton(String path, int id, int colorValue, int mMode) {
		OZButton btn = getOZButtonFromResouce(
				new String[]{"OZInputComponentConfirmButton.Resource"},
				"", null, true);
		
		Drawable dr = null;
		
		btn.setGravity(Gravity.CENTER);
			
		try {
			if(colorValue != 17) {
				dr = new ColorDrawable(m_colors[colorValue]);
			}
			else {
				dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(path)));
			}
		}
		catch(IOException ie)
		{
			ie.printStackTrace();
		}
		
		Drawable drawable[] = null;
		
		if(colorValue != 17) {
			
			boolean check = false;
			
			if(mMode == ICON_ID_MEMO_COLORPICKER_FONTCOLOR)
				check = (id == m_fontColor ? true : false);
			else
				check = (id == m_fillColor ? true : false);
 
			if(check)
			{
				if(mMode == ICON_ID_MEMO_COLORPICKER_FONTCOLOR) {
					// Hex digits follow the Real value's bytes from high to low, so 0x563412 gives
					// "563412".
					m_fontColorStringValue = getConvert10to16((m_fontRealColor & 0xFF0000) >> 16, (m_fontRealColor & 0xFF00) >> 8, (m_fontRealColor & 0xFF));
				}
				else {
					m_fillColorStringValue = getConvert10to16((m_fillRealColor & 0xFF0000) >> 16, (m_fillRealColor & 0xFF00) >> 8, (m_fillRealColor & 0xFF));
				}
					
				drawable = new Drawable[4];
				drawable[0] = new ColorDrawable(0xFF888888);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 2);
				drawable[2] = new InsetDrawable(new ColorDrawable(0xFF888888), 2);
				drawable[3] = new InsetDrawable(dr, 2);
			}
			else {
				
				drawable = new Drawable[2];				
				drawable[0] = new ColorDrawable(0xFF888888);
				drawable[1] = new InsetDrawable(dr, 1);
			}
			 
			LayerDrawable layer = new LayerDrawable(drawable);
			btn.setBackgroundDrawable(layer);
		}
		else
		{ 

			boolean check = false;
			
			// The picker cell counts as selected exactly when the color was not found in the
			// palette.
			if(mMode == ICON_ID_MEMO_COLORPICKER_FONTCOLOR)
				check = (m_fontColor == ICON_ID_MEMO_COLORPICKER_FONTCOLOR ? true : false);
			else
				check = (m_fillColor == ICON_ID_MEMO_COLORPICKER_FILLCOLOR ? true : false);

			if(check)
			{
				if(mMode == ICON_ID_MEMO_COLORPICKER_FONTCOLOR) {
					m_fontColorStringValue = getConvert10to16((m_fontRealColor & 0xFF0000) >> 16, (m_fontRealColor & 0xFF00) >> 8, (m_fontRealColor & 0xFF));
				}
				else {
					m_fillColorStringValue = getConvert10to16((m_fillRealColor & 0xFF0000) >> 16, (m_fillRealColor & 0xFF00) >> 8, (m_fillRealColor & 0xFF));
				}

				
				drawable = new Drawable[5];
				drawable[0] = new ColorDrawable(0xFF888888);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 2);
				drawable[2] = new InsetDrawable(new ColorDrawable(0xFF888888), 2);
				drawable[3] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 2);
				drawable[4] = new InsetDrawable(dr, 2);
				btn.setBackgroundDrawable(new LayerDrawable(drawable));
			}
			else
			{
				drawable = new Drawable[3];
				drawable[0] = new ColorDrawable(0xFF888888);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
				drawable[2] = new InsetDrawable(dr, 1);
				btn.setBackgroundDrawable(new LayerDrawable(drawable));
			}
		}
		
		btn.setId(id);
		// Two-thirds cell size, which also sets buttonWidth.
		btn.setLayoutParams(getBtnLayout(2));
		
		// For the picker cell this listener is replaced afterwards by setColorBtnsLayout.
		btn.setOnClickListener(getSubMenuColorBtnListener());

		return btn;
	}
	
	
	private HorizontalScrollView getSubMenuScrollView() {
		
		HorizontalScrollView scroll = new HorizontalScrollView(getContext());
		scroll.arrowScroll(View.FOCUS_RIGHT);
		LinearLayout hor_lo = new LinearLayout(getContext());
		scroll.addView(hor_lo);

		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_RIGHT, ICON_ID_MEMO_HORIZONTAL_RIGHT));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_RIGHT, ICON_ID_MEMO_HORIZONTAL_RIGHT));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_DIST, ICON_ID_MEMO_HORIZONTAL_DIST));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_JUSTIFY, ICON_ID_MEMO_HORIZONTAL_JUSTIFY));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_RIGHT, ICON_ID_MEMO_HORIZONTAL_RIGHT));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_RIGHT, ICON_ID_MEMO_HORIZONTAL_RIGHT));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_DIST, ICON_ID_MEMO_HORIZONTAL_DIST));
		hor_lo.addView(getSubMenuButton(BG_DEF_MEMO_HORIZONTAL_JUSTIFY, ICON_ID_MEMO_HORIZONTAL_JUSTIFY));
		
		return scroll;
	}
	

	
	/**
	 * Section header with black text on a light gray band.
	 */
	private TextView getTextView(String text) {
		
		TextView tv = new TextView(getContext());
		
		tv.setBackgroundColor(0xFFD9D9D9);
		tv.setPadding(OZStorage.padding_10, OZStorage.padding_5, OZStorage.padding_10, OZStorage.padding_5);
		tv.setText(text);
		tv.setTextColor(0xFF000000);
		
		return tv;
	}
	
	/**
	 * Icon path for an alignment, style or strike-out button; any other ID, including the size
	 * buttons, gives the empty string, so callers test the size range first.
	 */
	private String getPath(int nMenuID) {
		String value = "";
		
		switch(nMenuID) {
		case ICON_ID_MEMO_HORIZONTAL_LEFT:
			value = BG_DEF_MEMO_HORIZONTAL_LEFT;
			break;
		case ICON_ID_MEMO_HORIZONTAL_CENTER:
			value = BG_DEF_MEMO_HORIZONTAL_CENTER;
			break;
		case ICON_ID_MEMO_HORIZONTAL_RIGHT:
			value = BG_DEF_MEMO_HORIZONTAL_RIGHT;
			break;
		case ICON_ID_MEMO_HORIZONTAL_DIST:
			value = BG_DEF_MEMO_HORIZONTAL_DIST;
			break;
		case ICON_ID_MEMO_HORIZONTAL_JUSTIFY:
			value = BG_DEF_MEMO_HORIZONTAL_JUSTIFY;
			break;
		case ICON_ID_MEMO_VERTICAL_TOP:
			value = BG_DEF_MEMO_VERTICAL_TOP;
			break;
		case ICON_ID_MEMO_VERTICAL_CENTER:
			value = BG_DEF_MEMO_VERTICAL_CENTER;
			break;
		case ICON_ID_MEMO_VERTICAL_BOTTOM:
			value = BG_DEF_MEMO_VERTICAL_BOTTOM;
			break;
		case ICON_ID_MEMO_VERTICAL_DIST:
			value = BG_DEF_MEMO_VERTICAL_DIST;
			break;
		case ICON_ID_MEMO_VERTICAL_JUSTIFY:
			value = BG_DEF_MEMO_VERTICAL_JUSTIFY;
			break;
		case ICON_ID_MEMO_BOLD:
			value = BG_DEF_MEMO_BOLD;
			break;
		case ICON_ID_MEMO_ITALIC:
			value = BG_DEF_MEMO_ITALIC;
			break;
		case ICON_ID_MEMO_UNDERLINE:
			value = BG_DEF_MEMO_UNDERLINE;
			break;
		case ICON_ID_MEMO_STRIKEOUT1:
			value = BG_DEF_MEMO_STRIKEOUT1;
			break;
		case ICON_ID_MEMO_STRIKEOUT2:
			value = BG_DEF_MEMO_STRIKEOUT2;
			break;
		}
				
		return value;
	}
	
	private OnClickListener getSubMenuBtnListener(final boolean checkType) {
		
		return new SubMenuButtonListener(this, checkType);
	}
	
	
	/**
	 * Takes a point size, not a button ID. It stores the size and repaints every collected size
	 * button, highlighting the one whose ID minus 2000 equals it: 14 highlights the 2014 button,
	 * while 13 clears all of them but still sets m_fontSize to 13.
	 */
	final void selectFontSizeButton(int btnID) {
		m_fontSize = btnID;
		
		Drawable drawable[] = new Drawable[2];
		drawable[0] = new ColorDrawable(0xFF888888);
		
		for(int i=0; i<_btnSizeArray.size(); i++) {
			OZButton btn = (OZButton)(_btnSizeArray.get(i));
			
			if(((OZButton)_btnSizeArray.get(i)).getId()-2000 == btnID) {
				
				btn.setTextColor(0xFFFFFFFF);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFF0562ED), 1);
								
			}
			else {
				btn.setTextColor(0xFF000000);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
			}
			
			LayerDrawable layer = new LayerDrawable(drawable);
			btn.setBackgroundDrawable(layer);
		}
	}
				
	/**
	 * Repaints the group of v after a click. A size button's third parent is the size layout,
	 * whose children 0 and 2 are the two size rows (1 is a spacer); any other button's second
	 * parent is its own row.
	 */
	final void changeDrawable(View v, boolean typeCheck) {
		
		if(v.getId()>=ICON_ID_MEMO_SIZE8 && v.getId()<=ICON_ID_MEMO_SIZE60) {
			setBtnDrawable(v, (ViewGroup) ((ViewGroup)(v.getParent().getParent().getParent())).getChildAt(0), typeCheck);
			setBtnDrawable(v, (ViewGroup) ((ViewGroup)(v.getParent().getParent().getParent())).getChildAt(2), typeCheck);
		}	
		else
		{
			ViewGroup layout = (ViewGroup) v.getParent().getParent();			
			setBtnDrawable(v, layout, typeCheck);
		}
	}
	

	private OnClickListener getSubMenuColorBtnListener() {
		
		return new ColorButtonListener(this);
	}
	/**
	 * Repaints one row after v was clicked. The clicked button toggles if it is a style or
	 * strike-out button (IDs 1211–1222) and becomes selected otherwise; selecting one strike-out
	 * clears the other. When typeCheck is false every other button in the row is cleared, giving a
	 * single choice; when true they are left alone.
	 */
	private void setBtnDrawable(View v, ViewGroup layout, boolean typeCheck) {
	
		
		OZButton btnItem = null;
		Drawable dr = null;
		Drawable drawable[];
		
		for(int i=0; i<layout.getChildCount(); i++) {
			ViewGroup btnlayout = (ViewGroup) layout.getChildAt(i); 
			btnItem = (OZButton)btnlayout.getChildAt(0);
			
			// Filler cells have no ID, so the loop ends at the first one; in these dialogs fillers
			// only sit at the end of rows.
			if(btnItem.getId() == View.NO_ID) {
					break;
			}
			
			drawable = new Drawable[3];
			dr = null;
			drawable[0] = new ColorDrawable(0xFF888888);
			if(btnItem.getId() == v.getId()) {
				
				try {
					
					if(btnItem.getId()>=ICON_ID_MEMO_SIZE8 && btnItem.getId()<=ICON_ID_MEMO_SIZE60)
					{
						btnItem.setTextColor(0xFFFFFFFF);
						dr = new ColorDrawable(0xFF0562ED);
					}
					else
						dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(getPath(btnItem.getId()))));	

					// 클릭한 btnitem이 취소개요선 인 경우 (취소선 1,2는 라디오 버튼 형식으로 처리 되어 있음)
 
					if(btnItem.getId() >= ICON_ID_MEMO_BOLD && btnItem.getId() <= ICON_ID_MEMO_STRIKEOUT2)
					{						
						if(btnItem.getAction() == BTN_UNCHECKED) {
							dr.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
							drawable[1] = new InsetDrawable(new ColorDrawable(0xFF0562ED), 1);
							drawable[2] = new InsetDrawable(dr, 1); 
							LayerDrawable layer = new LayerDrawable(drawable);
							btnItem.setBackgroundDrawable(layer, true);
							
							btnItem.setAction(BTN_CHECKED);
							
							// 아래 취소선버튼 풀기 
							if(btnItem.getId() == ICON_ID_MEMO_STRIKEOUT1) {
								// The other strike-out is found in the same row: cell 1 seen from
								// strike-out 1, cell 0 seen from strike-out 2.
								OZButton strikeout2 = (OZButton) ((ViewGroup) ((ViewGroup) btnItem.getParent().getParent()).getChildAt(1)).getChildAt(0);
								Drawable tempDr = OZStorage.getDrawable(getContext().getResources().getAssets().open(
										OZStorage.getImagePath(BG_DEF_MEMO_STRIKEOUT2)));
								
								drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
								drawable[2] = new InsetDrawable(tempDr, 1);
								
								layer = new LayerDrawable(drawable);
								strikeout2.setBackgroundDrawable(layer);
								strikeout2.setAction(BTN_UNCHECKED);
							}
							// 위 취소선버튼 풀기
 
							else if(btnItem.getId() == ICON_ID_MEMO_STRIKEOUT2){
								OZButton strikeout1 = (OZButton) ((ViewGroup) ((ViewGroup) btnItem.getParent().getParent()).getChildAt(0)).getChildAt(0);
								Drawable tempDr = OZStorage.getDrawable(getContext().getResources().getAssets().open(
										OZStorage.getImagePath(BG_DEF_MEMO_STRIKEOUT1)));
								drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
								drawable[2] = new InsetDrawable(tempDr, 1);
								layer = new LayerDrawable(drawable);
								strikeout1.setBackgroundDrawable(layer);
								strikeout1.setAction(BTN_UNCHECKED);
							}
						}
						else {
							drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
							drawable[2] = new InsetDrawable(dr, 1);
							LayerDrawable layer = new LayerDrawable(drawable);
							btnItem.setBackgroundDrawable(layer);
							
							btnItem.setAction(BTN_UNCHECKED);
						}
					}
					else {
						
						dr.setColorFilter(new PorterDuffColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_ATOP));
						drawable[1] = new InsetDrawable(new ColorDrawable(0xFF0562ED), 1);
						drawable[2] = new InsetDrawable(dr, 1); 
						LayerDrawable layer = new LayerDrawable(drawable);
						btnItem.setBackgroundDrawable(layer, true);
						
						btnItem.setAction(BTN_CHECKED);
						
					}
					
				} catch (IOException e) 
				{
					e.printStackTrace();
				}				
			}
			
			else if(!typeCheck) {
				// 취소선은 버튼 클릭하면 하나만 켜지도록 처리
				// 크기 버튼들도 하나만 켜지도록
				
				try {
					if(btnItem.getId()>=ICON_ID_MEMO_SIZE8 && btnItem.getId()<=ICON_ID_MEMO_SIZE60) {
						btnItem.setTextColor(0xFF000000);
						dr = new ColorDrawable(0xFFFFFFFF);
					}
					else 
						dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(getPath(btnItem.getId()))));
					
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
				drawable[2] = new InsetDrawable(dr, 1);
				LayerDrawable layer = new LayerDrawable(drawable);
				btnItem.setBackgroundDrawable(layer);
				
				btnItem.setAction(BTN_UNCHECKED);
			}							
		}
	}
	
	/**
	 * Repaints one palette row after v was clicked: v gets the 2 px frame, other palette cells a 1
	 * px frame, and a picker cell its icon. Palette IDs map to m_colors by subtracting
	 * ICON_ID_MEMO_COLOR1_1, so 1270 shows m_colors[9].
	 */
	final void setColorBtnDrawable(View v, ViewGroup layout) {
		
		
		OZButton btnItem = null;
		Drawable dr = null;
		Drawable drawable[];
		
		for(int i=0; i<layout.getChildCount(); i++) {
			ViewGroup btnlayout = (ViewGroup) layout.getChildAt(i); 
			btnItem = (OZButton) btnlayout.getChildAt(0);
			
			dr = null;
 
			if(btnItem.getId() != ICON_ID_MEMO_COLORPICKER_FONTCOLOR && btnItem.getId() != ICON_ID_MEMO_COLORPICKER_FILLCOLOR)
				dr = new ColorDrawable(m_colors[btnItem.getId()-ICON_ID_MEMO_COLOR1_1]);
			
			
			
			if(btnItem.getId() == v.getId()) {
				drawable = new Drawable[4];				
				drawable[0] = new ColorDrawable(0xFF888888);
				drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 2);
				drawable[2] = new InsetDrawable(new ColorDrawable(0xFF888888), 2);
				drawable[3] = new InsetDrawable(dr, 2);
				btnItem.setBackgroundDrawable(new LayerDrawable(drawable));
			}
			else {
				
				if(btnItem.getId() != ICON_ID_MEMO_COLORPICKER_FONTCOLOR && btnItem.getId() != ICON_ID_MEMO_COLORPICKER_FILLCOLOR) {
					drawable = new Drawable[2];
					drawable[0] = new ColorDrawable(0xFF888888);
					drawable[1] = new InsetDrawable(dr, 1);
					btnItem.setBackgroundDrawable(new LayerDrawable(drawable));
				}
				else {
					try {
						
						dr = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(BG_DEF_MEMO_COLORPICKER)));
						drawable = new Drawable[3];
						drawable[0] = new ColorDrawable(0xFF888888);
						drawable[1] = new InsetDrawable(new ColorDrawable(0xFFFFFFFF), 1);
						drawable[2] = new InsetDrawable(dr, 1);
						btnItem.setBackgroundDrawable(new LayerDrawable(drawable));
						
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
			}
		}
	}

	/**
	 * Overload that always creates a new button.
	 */
	private OZButton getOZButtonFromResouce(String[] originalClass, String img_path, String text, boolean isBackground) {
		return getOZButtonFromResouce(null, originalClass, img_path, text, isBackground);
	}
	
	/**
	 * Creates or reuses a button with wrap-content size, sets its text from a resource key when
	 * text is given and the button is not marked as a resource, and loads img_path as its
	 * background. isClearBackground stays false, so those tests reduce to the other conditions; a
	 * missing asset is caught inside changeDrawable, so setResource(false) still runs.
	 */
	private OZButton getOZButtonFromResouce(OZButton btn, String[] originalClass, String img_path, String text, boolean isBackground) {
		
		boolean isClearBackground = false;
		
		if(btn == null)
			btn = new OZButton(getContext());
		btn.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		
		
		if(text != null && !isClearBackground && !btn.isResource()) {
			btn.setText(OZAndroidResource.getResource(text));
		}
		
		if(img_path != null && !isClearBackground) {
			try {
				changeDrawable(btn, img_path, isBackground);
				btn.setResource(false);
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(this.toString(), "Failed get image : " + img_path);
			}
		}
		
		return btn;
}
	
	/**
	 * Loads the asset and sets it as the button's background; with isBackground it is first tinted
	 * with the default text color of a fresh TextView, which follows the current theme. An
	 * unreadable asset is ignored and the old background stays.
	 */
	protected void changeDrawable(OZButton btn, String imgPath, boolean isBackground) {
		try {
			Drawable drawable = OZStorage.getDrawable(getContext().getResources().getAssets().open(OZStorage.getImagePath(imgPath)));
			if(isBackground) {
				TextView tmpView = new TextView(getContext()); 
				int color =tmpView.getTextColors().getDefaultColor();
				drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
			}
			btn.setBackgroundDrawable(drawable, isBackground);
			
		} catch (IOException e) {
		}
	}
	
	/**
	 * Sizes a top-level button from its background: through setOZButtonLayout when it is not
	 * marked as a resource, otherwise at the background's intrinsic size. A null button is
	 * ignored.
	 */
	private void setOZButtonCommonInit(OZButton btn) {
		if(btn == null)
			return;
		
		if(!btn.isResource()) {
			btn.setPadding(0, 0, 0, 0);
			setOZButtonLayout(btn);
		}
		else {
			btn.setLayoutParams(new LinearLayout.LayoutParams(
					btn.getBackground().getIntrinsicWidth(),
					btn.getBackground().getIntrinsicHeight()));
		}
	}
	
	/**
	 * Uses the background's intrinsic size, scaled by OZStorage.getDensityDPI only when that value
	 * is at most 1.5: at 1.5 a 60 by 40 icon becomes 90 by 60, while above 1.5 it stays 60 by 40.
	 */
	private void setOZButtonLayout(OZButton btn) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
			btn.setAllCaps(false);
		
		float hd = btn.getBackground().getIntrinsicHeight();
		float wd = btn.getBackground().getIntrinsicWidth();
		
		if(OZStorage.getDensityDPI() <= 1.5F) {
			hd *= OZStorage.getDensityDPI();
			wd *= OZStorage.getDensityDPI();
		}
			
		btn.setLayoutParams(new LinearLayout.LayoutParams((int)wd, (int)hd));
	}

// ---------------------------------------------------------------------------
// user interface
// ---------------------------------------------------------------------------

	public void setVisible(int pagenum, boolean bPrint) {
	}
	
	public void setMemoAll(boolean isAll) {
		m_isAll = isAll;
	}
	
	public void addMemoButton() {
		
	}
	
	
	/**
	 * Pads all four sides by ten scaled-density units plus one: a scaled density of 2.0 gives 21
	 * px.
	 */
	private void setButtonPadding(ACommentButton btn) {
		int padding = (int)(OZStorage.m_scaledDensity * 10) + 1;
		btn.setPadding(padding, padding, padding, padding);
	}

	public void animationStart(int type) {
	}

	@Override
	public void onClick(View v) {
		
	}

	public void showCommentLayer(boolean isShow) {

	}

	public void setResizeLayerTop() {
		
	}

	/**
	 * Lets ScrollView see the event but returns false, so this view never claims a gesture and
	 * gets no further events of a gesture after its down event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		
		return false;
	}

	/**
	 * Accepts any object; anything that is not an ACommentToolbar is stored as null instead of
	 * throwing.
	 */
	public void setCommentToolbar(Object tool) {
		try {
			m_commenttoolbar = (ACommentToolbar)tool;
		} catch (Exception e) {
			m_commenttoolbar = null;
		}
	}
	
	/**
	 * Delegates to the comment toolbar and reports false when none is set.
	 */
	private boolean isShowingPopupDialog() {
		if ( m_commenttoolbar != null ) {
			return m_commenttoolbar.isShowingPopupDialog();
		}
		return false;
	}
	

}
