// Stand-in for the cocos2d-android engine: multiplies a node's scale by a factor.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

/**
 * Unlike the engine's CCScaleBy, this stub has no reverse method giving the undoing action.
 */
public class CCScaleBy extends CCFiniteTimeAction {
	private final float factor;
	private float beginX, beginY;

	private CCScaleBy(float duration, float factor) {
		super(duration);
		this.factor = factor;
	}

	public static CCScaleBy action(float duration, float factor) {
		return new CCScaleBy(duration, factor);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		beginX = node.getScaleX();
		beginY = node.getScaleY();
	}

	@Override
	protected void update(float t) {
		float f = 1 + (factor - 1) * t;
		target.setScaleX(beginX * f);
		target.setScaleY(beginY * f);
	}
}
