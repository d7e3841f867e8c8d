/*
 * Holds integer tags for labels, a tile node and a pause overlay, plus a mutable tile size.
 */
package com.galmevio.puzzlegame.utils;

public class Constant {

	public final static int STATUS_LABEL_TAG = 20;
	public final static int TIMER_LABEL_TAG = 21;
	public final static int MOVES_LABEL_TAG = 22;
	
	public final static int TILE_NODE_TAG = 23;
	
	public final static int PAUSE_OVERLAY_TAG = 25;
	
	/**
	 * Not final, so it can be reassigned at runtime; until then it reads 0.
	 */
	public static float TILE_SQUARE_SIZE = 0;
}
