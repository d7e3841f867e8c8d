/*
 * Defines four constant scene identifiers with no fields or behaviour.
 */
package com.galmevio.puzzlegame.utils;

public enum SceneId {
	MAIN,
	NUMBER,
	PICTURE,
	MENU,
}
