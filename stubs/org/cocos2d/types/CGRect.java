// Stand-in for the cocos2d-android engine: a rectangle from its lower left corner.
package org.cocos2d.types;

public class CGRect {
	private final float x, y, width, height;

	private CGRect(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public static CGRect make(float x, float y, float width, float height) {
		return new CGRect(x, y, width, height);
	}

	public boolean contains(float px, float py) {
		return px >= x && px <= x + width && py >= y && py <= y + height;
	}
}
