// Stand-in for the cocos2d-android engine: moves a node to a point, ending exactly on it.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/**
 * Unlike the engine's CCMoveTo, this stub has no copy method, so actions cannot be cloned.
 */
public class CCMoveTo extends CCFiniteTimeAction {
	private final CGPoint end;
	private CGPoint begin;

	private CCMoveTo(float duration, CGPoint end) {
		super(duration);
		this.end = CGPoint.ccp(end.x, end.y);
	}

	public static CCMoveTo action(float duration, CGPoint position) {
		return new CCMoveTo(duration, position);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		begin = node.getPosition();
	}

	@Override
	protected void update(float t) {
		if (t >= 1) {
			target.setPosition(end);
		} else {
			target.setPosition(begin.x + (end.x - begin.x) * t, begin.y + (end.y - begin.y) * t);
		}
	}
}
