/*
 * Plain holder of one memo's settings, with a getter and setter per field; AEditableMemoView fills
 * its dialog from them and writes them back on OK. New objects start with an empty caption, no
 * style, top-left alignment, the listed colors, full alpha and transparency off.
 */
package oz.viewer.ui.edit;

/**
 * The look of a memo in the image editor. Colors are 6-digit hex without '#'. The font size is in
 * view pixels; 0 means not set yet.
 */
public class AMemoInfo {
	private String m_caption = "";
	private float m_fontSize = 0;
	/** Bits: 1 bold, 2 italic, 4 underline. */
	private int m_fontStyle = 0;
	/** 0 top, 1 middle, 2 bottom. */
	private int m_valign = 0;
	/** 0 left, 1 center, 2 right. */
	private int m_halign = 0;
	private String m_fontColor = "000000";
	private String m_fillColor = "ffff99";
	/**
	 * 255 is fully opaque; the dialog's bar shows 255 minus this value.
	 */
	private int m_fillAlpha = 255;
	private boolean m_transparent = false;

	public AMemoInfo() {
	}

	public String getLabelCaption() { return m_caption; }
	/**
	 * Null is stored as empty text, so getLabelCaption never returns null.
	 */
	public void setLabelCaption(String caption) { m_caption = caption == null ? "" : caption; }

	public float getFontSize() { return m_fontSize; }
	public void setFontSize(float size) { m_fontSize = size; }

	public int getFontStyle() { return m_fontStyle; }
	public void setFontStyle(int style) { m_fontStyle = style; }

	public int getParagraphVerticalAlign() { return m_valign; }
	public void setParagraphVerticalAlign(int align) { m_valign = align; }

	public int getParagraphHorizontalAlign() { return m_halign; }
	public void setParagraphHorizontalAlign(int align) { m_halign = align; }

	public String getFontColor() { return m_fontColor; }
	public void setFontColor(String color) { m_fontColor = color; }

	public String getFillColor() { return m_fillColor; }
	public void setFillColor(String color) { m_fillColor = color; }

	public int getFillAhpha() { return m_fillAlpha; }
	public void setFillAhpha(int alpha) { m_fillAlpha = alpha; }

	public boolean isTransparent() { return m_transparent; }
	public void setTransparent(boolean transparent) { m_transparent = transparent; }
}
