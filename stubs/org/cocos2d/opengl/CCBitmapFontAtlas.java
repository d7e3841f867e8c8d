// Stand-in for the cocos2d-android engine: a text label in a font from the assets, sized by
// measuring its text in that font (java.awt measures a TrueType font in pure Java); no drawing.
package org.cocos2d.opengl;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class CCBitmapFontAtlas extends CCNode {
	private static final float FONT_SIZE = 32f;
	private static final Map<String, Font> fonts = new HashMap<String, Font>();

	private final Font font;
	private String string;

	private CCBitmapFontAtlas(String string, Font font) {
		this.font = font;
		setString(string);
	}

	public static CCBitmapFontAtlas bitmapFontAtlas(String string, String fntFile) {
		Font font = fonts.get(fntFile);
		if (font == null) {
			try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(fntFile)) {
				// The asset is read as a TrueType font at a fixed size, whereas cocos2d parses a
				// bitmap-font description file and its glyph page.
				font = Font.createFont(Font.TRUETYPE_FONT, in).deriveFont(FONT_SIZE);
			} catch (IOException | FontFormatException e) {
				throw new IllegalArgumentException("no font " + fntFile, e);
			}
			fonts.put(fntFile, font);
		}
		return new CCBitmapFontAtlas(string, font);
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
		Rectangle2D bounds = font.getStringBounds(string, new FontRenderContext(null, true, true));
		setContentSize(CGSize.make((float) bounds.getWidth(), (float) bounds.getHeight()));
	}

	/** Only drawing uses the colour, and the stand-in draws nothing. */
	public void setColor(ccColor3B color) {
	}
}
