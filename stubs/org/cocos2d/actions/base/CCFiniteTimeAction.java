// Stand-in for the cocos2d-android engine: an action that runs on a node for a set time.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCFiniteTimeAction {
	private final float duration;
	protected CCNode target;
	private float elapsed;

	protected CCFiniteTimeAction(float duration) {
		this.duration = duration;
	}

	public void start(CCNode node) {
		target = node;
		elapsed = 0;
	}

	/** Moves the action on by dt seconds; true once it is done. */
	public boolean step(float dt) {
		elapsed += dt;
		update(duration <= 0 ? 1 : Math.min(1, elapsed / duration));
		return elapsed >= duration;
	}

	/** Applies the action at t, from 0 at its start to 1 at its end. */
	protected void update(float t) {
	}
}
