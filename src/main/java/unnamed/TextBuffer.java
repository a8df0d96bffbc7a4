/*
 * Font that wraps a font handle created by DisplayManager's painter. Each measurement passes the
 * handle back to that painter, so measuring results come from the painter, not from this class.
 */
package unnamed;

final class TextBuffer
		extends Font {

	private Object handle;
	/**
	 * Shared instance created with the no-argument constructor, so its handle is null.
	 */
	static Font EMPTY = new TextBuffer();

	/**
	 * The face, style and size are the javax.microedition.lcdui.Font constants, as setBold in
	 * IconPanel passes them.
	 */
	public TextBuffer(int face, int style, int size) {
		handle = DisplayManager.getInstance().getPainter().createFont(face, style, size);
	}

	public TextBuffer() {
		handle = null;
	}

	public final int charWidth(char c) {
		return DisplayManager.getInstance().getPainter().getCharWidth(handle, c);
	}

	public final int measureChars(char chars[], int offset, int length) {
		return DisplayManager.getInstance().getPainter().getCharsWidth(handle, chars, offset, length);
	}

	/**
	 * Width of the first length characters. An index past the string's length throws
	 * StringIndexOutOfBoundsException.
	 */
	public final int measurePrefix(String s, int length) {
		return DisplayManager.getInstance().getPainter().getStringWidth(handle, s.substring(0, length));
	}

	public final int stringWidth(String s) {
		return DisplayManager.getInstance().getPainter().getStringWidth(handle, s);
	}

	public final int getFontStyle() {
		return DisplayManager.getInstance().getPainter().getFontStyle(handle);
	}

	/**
	 * Text-insertion hooks have no effect for this font.
	 */
	final void onInsertChar(GraphicsContext gfx, char c, int offset, int year) {

	}

	final void onInsertString(GraphicsContext gfx, String s, int offset, int year, int d) {

	}

	/**
	 * Gives package code the painter's handle for this font.
	 */
	final Object getHandle() {
		return handle;
	}
}
