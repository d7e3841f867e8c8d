/*
 * Extends a cocos2d node with a public text field and its getter and setter.
 */
package com.galmevio.puzzlegame.utils;

import org.cocos2d.nodes.CCNode;

public class CCNodeExt extends CCNode {

	public String nodeText;
	
	public void setNodeText(String nText) {
		this.nodeText = nText;
	}
	
	public String getNodeText() {
		return nodeText;
	}
}
