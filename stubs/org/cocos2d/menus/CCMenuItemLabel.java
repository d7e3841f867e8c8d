// Stand-in for the cocos2d-android engine: a menu item shown as a label, calling its selector.
package org.cocos2d.menus;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCMenuItemLabel extends CCNode {
	private final Object target;
	private final String selector;

	private CCMenuItemLabel(CCNode label, Object target, String selector) {
		this.target = target;
		this.selector = selector;
		setContentSize(label.getContentSize());
		addChild(label);
	}

	public static CCMenuItemLabel item(CCNode label, Object target, String selector) {
		return new CCMenuItemLabel(label, target, selector);
	}

	/** Calls the selector on the target with this item as sender. */
	public void activate() {
		CCDirector.callSelector(target, selector, Object.class, this);
	}
}
