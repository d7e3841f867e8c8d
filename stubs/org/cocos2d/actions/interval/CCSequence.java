// Stand-in for the cocos2d-android engine: runs its actions one after another.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCFiniteTimeAction {
	private final CCFiniteTimeAction[] actions;
	private int current;

	private CCSequence(CCFiniteTimeAction[] actions) {
		// Duration is 0 in this stub; in cocos2d-android a sequence lasts its actions' total
		// duration.
		super(0);
		this.actions = actions;
	}

	public static CCSequence actions(CCFiniteTimeAction... actions) {
		return new CCSequence(actions);
	}

	@Override
	public void start(CCNode node) {
		super.start(node);
		current = 0;
		actions[0].start(node);
	}

	@Override
	public boolean step(float dt) {
		// The action that follows a finished one starts in the same step; once all are done, a
		// further step steps the last one again.
		while (actions[current].step(dt)) {
			if (current + 1 == actions.length) {
				return true;
			}
			actions[++current].start(target);
			dt = 0;
		}
		return false;
	}
}
