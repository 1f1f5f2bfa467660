/**
 * Bitmap font: one paletted glyph per character code (0 is transparent, anything else is ink),
 * drawn in one colour at a baseline. Text may carry colour tags such as "@red@" or "@lre@", which
 * change the colour from there on and take no width.
 */
final class Panel {

	/**
	 * The colour tags this client's own texts use, three letters each: red, light red, yellow,
	 * white, cyan, the four greens of the higher combat levels (gr1 to gr4) and the three reds of
	 * the lower ones (rd1 to rd3). TAG_COLOURS holds their colours in the same order.
	 */
	private static final String TAGS = "redlreyelwhicyagr1gr2gr3gr4rd1rd2rd3";

	private static final int[] TAG_COLOURS = {0xf03028, 0xf89088, 0xf8e050, 0xf4f4f4, 0x48e0e8,
			0xd8f060, 0xa8f050, 0x78e848, 0x40e040, 0xf8b070, 0xf08050, 0xe85838};

	private final int[] xOffsets;

	private final int[] yOffsets;

	private final int[] widths;

	private final int[] heights;

	private final byte[][] glyphs;

	private final int[] advances = new int[256];

	/** Pixels from the top of the tallest glyph to the baseline. */
	int lineHeight;

	/**
	 * Builds the font from the sprite group just decoded: glyph i is sprite i, widths[i] by
	 * heights[i] pixels at (xOffsets[i], yOffsets[i]) in its frame. A glyph with no pixels (the
	 * space) advances a third of the line height.
	 */
	Panel(int[] yOffsets, int[] xOffsets, int[] heights, int[] widths, byte[][] glyphs) {
		this.yOffsets = yOffsets;
		this.xOffsets = xOffsets;
		this.heights = heights;
		this.widths = widths;
		this.glyphs = glyphs;
		for (int c = 0; c < glyphs.length && c < 256; c++) {
			lineHeight = Math.max(lineHeight, yOffsets[c] + heights[c]);
		}
		for (int c = 0; c < glyphs.length && c < 256; c++) {
			advances[c] = widths[c] > 0 ? xOffsets[c] + widths[c] + 1 : lineHeight / 3;
		}
	}

	/** Releases the statics, as client.resetGame asks (the font has none). */
	static final void clearPanels() {
	}

	/** The colour of the tag at i ("@xxx@"), or -1 when there is none. */
	private static int tagAt(TextLabel text, int i) {
		if (i + 4 >= text.length || text.bytes[i] != '@' || text.bytes[i + 4] != '@') {
			return -1;
		}
		String code = new String(text.bytes, i + 1, 3);
		int at = TAGS.indexOf(code);
		return at % 3 == 0 ? TAG_COLOURS[at / 3] : -1;
	}

	/** Advance of character c in pixels. */
	final int charWidth(int c) {
		return advances[c & 0xff];
	}

	/** Width of the text in pixels; colour tags take none. */
	final int measure(TextLabel text) {
		if (text == null) {
			return 0;
		}
		int width = 0;
		for (int i = 0; i < text.length; i++) {
			if (tagAt(text, i) != -1) {
				i += 4;
			} else {
				width += advances[text.bytes[i] & 0xff];
			}
		}
		return width;
	}

	/**
	 * Draws text from x on baseline y; the tags change the colour. effect 1 waves each character
	 * up and down with tick, 2 also sideways, 3 shakes by a wave that dies out as elapsed falls to
	 * 0.
	 */
	private void render(TextLabel text, int x, int y, int rgb, int effect, int tick, int elapsed) {
		if (text == null) {
			return;
		}
		for (int i = 0; i < text.length; i++) {
			int tag = tagAt(text, i);
			if (tag != -1) {
				rgb = tag;
				i += 4;
				continue;
			}
			int c = text.bytes[i] & 0xff;
			int dx = 0;
			int dy = 0;
			if (effect == 1) {
				dy = (int) (Math.sin(i / 2.0 + tick / 5.0) * 5.0);
			} else if (effect == 2) {
				dx = (int) (Math.sin(i / 5.0 + tick / 5.0) * 5.0);
				dy = (int) (Math.sin(i / 3.0 + tick / 5.0) * 5.0);
			} else if (effect == 3) {
				dy = (int) (Math.sin(i / 1.5 + tick) * Math.min(elapsed, 150) / 150.0 * 7.0);
			}
			if (c < glyphs.length) {
				drawGlyph(c, x + dx, y + dy, rgb);
			}
			x += advances[c];
		}
	}

	private void drawGlyph(int c, int x, int y, int rgb) {
		byte[] glyph = glyphs[c];
		int width = widths[c];
		x += xOffsets[c];
		y += yOffsets[c] - lineHeight;
		int left = Math.max(x, Drawable.clipLeft);
		int top = Math.max(y, Drawable.clipTop);
		int right = Math.min(x + width, Drawable.clipRight);
		int bottom = Math.min(y + heights[c], Drawable.clipBottom);
		for (int row = top; row < bottom; row++) {
			int src = left - x + (row - y) * width;
			int dest = left + row * Drawable.targetWidth;
			for (int col = left; col < right; col++) {
				if (glyph[src++] != 0) {
					Drawable.targetPixels[dest] = rgb;
				}
				dest++;
			}
		}
	}

	/** Draws with a black copy one pixel down and right first when shadow is set. */
	private void render(TextLabel text, int x, int y, int rgb, boolean shadow) {
		if (shadow) {
			render(stripTags(text), x + 1, y + 1, 0, 0, 0, 0);
		}
		render(text, x, y, rgb, 0, 0, 0);
	}

	private static TextLabel stripTags(TextLabel text) {
		if (text == null) {
			return null;
		}
		TextLabel plain = new TextLabel();
		plain.bytes = new byte[text.length];
		for (int i = 0; i < text.length; i++) {
			if (tagAt(text, i) != -1) {
				i += 4;
			} else {
				plain.bytes[plain.length++] = text.bytes[i];
			}
		}
		return plain;
	}

	/** Left-aligned at x. */
	final void drawLabelLeft(TextLabel text, int x, int y, int rgb, boolean shadow) {
		render(text, x, y, rgb, shadow);
	}

	/** Centred on x. */
	final void drawLabelCentered(TextLabel text, int x, int y, int rgb, boolean shadow) {
		render(text, x - measure(text) / 2, y, rgb, shadow);
	}

	/** Centred on x. */
	final void drawCentered(TextLabel text, int x, int y, int rgb) {
		drawLabelCentered(text, x, y, rgb, false);
	}

	/** Left-aligned at x. */
	final void drawString(TextLabel text, int x, int y, int rgb) {
		render(text, x, y, rgb, false);
	}

	/** Ending at x. */
	final void drawRightAligned(TextLabel text, int x, int y, int rgb) {
		render(text, x - measure(text), y, rgb, false);
	}

	/** Centred on x, each character bobbing up and down with tick. */
	final void drawTextWave(TextLabel text, int x, int y, int rgb, int tick) {
		render(text, x - measure(text) / 2, y, rgb, 1, tick, 0);
	}

	/** Centred on x, each character swaying up, down and sideways with tick. */
	final void drawTextWave2(TextLabel text, int x, int y, int rgb, int tick) {
		render(text, x - measure(text) / 2, y, rgb, 2, tick, 0);
	}

	/** Centred on x, shaking; the shake dies out as elapsed (150 down to 0) runs out. */
	final void drawTextShake(TextLabel text, int x, int y, int rgb, int tick, int elapsed) {
		render(text, x - measure(text) / 2, y, rgb, 3, tick, elapsed);
	}

	/**
	 * Draws text wrapped into the w by h box at (x, y): lines break at spaces that would pass the
	 * width and at line feeds. mode 0 centres each line, any other value aligns it left; valign
	 * 0 puts the block at the top, 1 in the middle, 2 at the bottom; spacing is added to the line
	 * height between lines.
	 */
	final void drawLabel(TextLabel text, int x, int y, int w, int h, int rgb, boolean shadow,
			int mode, int valign, int spacing) {
		if (text == null) {
			return;
		}
		java.util.List<TextLabel> lines = new java.util.ArrayList<TextLabel>();
		int start = 0;
		int lastSpace = -1;
		for (int i = 0; i <= text.length; i++) {
			int c = i < text.length ? text.bytes[i] & 0xff : 10;
			if (c == ' ') {
				lastSpace = i;
			}
			if (c == 10) {
				lines.add(text.substring(i, true, start));
				start = i + 1;
				lastSpace = -1;
			} else if (lastSpace > start
					&& measure(text.substring(i + 1, true, start)) > w) {
				lines.add(text.substring(lastSpace, true, start));
				start = lastSpace + 1;
				lastSpace = -1;
			}
		}
		int step = lineHeight + spacing;
		int top = y + lineHeight;
		int blockHeight = step * (lines.size() - 1) + lineHeight;
		if (valign == 1) {
			top += (h - blockHeight) / 2;
		} else if (valign == 2) {
			top += h - blockHeight;
		}
		for (TextLabel line : lines) {
			if (mode == 0) {
				drawLabelCentered(line, x + w / 2, top, rgb, shadow);
			} else {
				drawLabelLeft(line, x, top, rgb, shadow);
			}
			top += step;
		}
	}
}
