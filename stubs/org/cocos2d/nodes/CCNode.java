// Stand-in for the cocos2d-android engine: a node of the scene tree, with no drawing.
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCNode {
	private CCNode parent;
	private final List<CCNode> children = new ArrayList<CCNode>();
	private int zOrder;
	private int tag = -1;
	private CGPoint position = CGPoint.ccp(0, 0);
	private float scaleX = 1, scaleY = 1;
	private CGSize contentSize = CGSize.make(0, 0);
	private final List<CCFiniteTimeAction> actions = new ArrayList<CCFiniteTimeAction>();
	/** Selector name to {interval, elapsed}, in milliseconds. */
	private final Map<String, long[]> schedules = new LinkedHashMap<String, long[]>();

	public static CCNode node() {
		return new CCNode();
	}

	public void addChild(CCNode child) {
		addChild(child, child.zOrder, child.tag);
	}

	public void addChild(CCNode child, int z) {
		addChild(child, z, child.tag);
	}

	/** Children stay sorted by z, in the order they were added within one z. */
	public void addChild(CCNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		child.parent = this;
		int i = children.size();
		while (i > 0 && children.get(i - 1).zOrder > z) {
			i--;
		}
		children.add(i, child);
	}

	public CCNode getChildByTag(int tag) {
		for (CCNode child : children) {
			if (child.tag == tag) {
				return child;
			}
		}
		return null;
	}

	public List<CCNode> getChildren() {
		return children;
	}

	/**
	 * The cleanup flag is ignored and the child gets no onExit here; in cocos2d, removing a
	 * running child calls its onExit, and cleanup also stops its actions and scheduled selectors.
	 */
	public void removeChild(CCNode child, boolean cleanup) {
		if (children.remove(child)) {
			child.parent = null;
		}
	}

	public void removeAllChildren(boolean cleanup) {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			removeChild(child, cleanup);
		}
	}

	public void removeSelf() {
		if (parent != null) {
			parent.removeChild(this, true);
		}
	}

	public void setTag(int tag) {
		this.tag = tag;
	}

	public CGPoint getPosition() {
		return CGPoint.ccp(position.x, position.y);
	}

	public void setPosition(CGPoint p) {
		setPosition(p.x, p.y);
	}

	public void setPosition(float x, float y) {
		position = CGPoint.ccp(x, y);
	}

	/** The point x, y of this node in the scene's coordinates. */
	public CGPoint convertToWorldSpace(float x, float y) {
		for (CCNode n = this; n != null; n = n.parent) {
			x += n.position.x;
			y += n.position.y;
		}
		return CGPoint.ccp(x, y);
	}

	/** Only drawing uses the anchor point, and the stand-in draws nothing. */
	public void setAnchorPoint(CGPoint p) {
	}

	public void setAnchorPoint(float x, float y) {
	}

	public void setScale(float scale) {
		scaleX = scale;
		scaleY = scale;
	}

	public float getScale() {
		return scaleX;
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public CGSize getContentSize() {
		return contentSize;
	}

	public void setContentSize(CGSize size) {
		contentSize = CGSize.make(size.width, size.height);
	}

	/** Starts the action and steps it with the node's others; one run twice is stepped twice. */
	public void runAction(CCFiniteTimeAction action) {
		action.start(this);
		actions.add(action);
	}

	/** The director calls the selector with the elapsed seconds, once per interval. */
	public void schedule(String selector, float interval) {
		schedules.put(selector, new long[] {Math.round(interval * 1000), 0});
	}

	public void unschedule(String selector) {
		schedules.remove(selector);
	}

	/**
	 * Only recurses here; cocos2d also marks the node as running and resumes its paused actions
	 * and selectors, whereas here the director steps every node in the scene tree.
	 */
	public void onEnter() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onEnter();
		}
	}

	public void onExit() {
		for (CCNode child : new ArrayList<CCNode>(children)) {
			child.onExit();
		}
	}

	/** One tick of the director's clock: steps the actions, then the due selectors. */
	void step(long ms) {
		for (CCFiniteTimeAction action : new ArrayList<CCFiniteTimeAction>(actions)) {
			if (action.step(ms / 1000f)) {
				actions.remove(action);
			}
		}
		for (String selector : new ArrayList<String>(schedules.keySet())) {
			long[] s = schedules.get(selector);
			if (s != null && (s[1] += ms) >= s[0]) {
				float dt = s[1] / 1000f;
				s[1] -= s[0];
				CCDirector.callSelector(this, selector, float.class, dt);
			}
		}
	}
}
