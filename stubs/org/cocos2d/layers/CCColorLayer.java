// Stand-in for the cocos2d-android engine: a layer of one colour, with no drawing.
package org.cocos2d.layers;

import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCLayer {
	public static CCColorLayer node(ccColor4B color) {
		// The colour is ignored here, unlike in cocos2d-android.
		return new CCColorLayer();
	}

	/** Only drawing uses the opacity, and the stand-in draws nothing. */
	public void setOpacity(int opacity) {
	}
}
