// Stand-in for the cocos2d-android engine: a layer of menu items that takes the touches on them.
package org.cocos2d.menus;

import android.view.MotionEvent;

import java.util.List;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

public class CCMenu extends CCLayer {
	private CCMenu(CCMenuItemLabel[] items) {
		setIsTouchEnabled(true);
		for (CCMenuItemLabel item : items) {
			addChild(item);
		}
	}

	public static CCMenu menu(CCMenuItemLabel... items) {
		return new CCMenu(items);
	}

	/** Activates the topmost item whose box (content size times scale, around it) holds the touch. */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		CGPoint p = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(event.getX(), event.getY()));
		List<CCNode> items = getChildren();
		for (int i = items.size() - 1; i >= 0; i--) {
			CCMenuItemLabel item = (CCMenuItemLabel) items.get(i);
			CGPoint c = item.convertToWorldSpace(0, 0);
			float w = item.getContentSize().width * item.getScaleX();
			float h = item.getContentSize().height * item.getScaleY();
			if (CGRect.make(c.x - w / 2, c.y - h / 2, w, h).contains(p.x, p.y)) {
				// Activates on touch down in this stub; cocos2d-android's CCMenu selects the item
				// on touch down and activates it when the touch ends.
				item.activate();
				return true;
			}
		}
		return false;
	}
}
