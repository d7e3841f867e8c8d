// Stand-in for the cocos2d-android engine: calls a selector on its target with the node.
package org.cocos2d.actions.instant;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCDirector;

public class CCCallFuncN extends CCFiniteTimeAction {
	private final Object callee;
	private final String selector;

	private CCCallFuncN(Object callee, String selector) {
		super(0);
		this.callee = callee;
		this.selector = selector;
	}

	public static CCCallFuncN action(Object target, String selector) {
		return new CCCallFuncN(target, selector);
	}

	@Override
	protected void update(float t) {
		CCDirector.callSelector(callee, selector, Object.class, target);
	}
}
