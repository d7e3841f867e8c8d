// Stand-in for the cocos2d-android engine: a layer of one colour, with no drawing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	private final ccColor4B color;
	private int opacity;

	private CCColorLayer(ccColor4B color) {
		this.color = color;
		this.opacity = color.a;
	}

	public static CCColorLayer node(ccColor4B color) {
		return new CCColorLayer(color);
	}

	public void setOpacity(int opacity) {
		this.opacity = opacity;
	}
}
