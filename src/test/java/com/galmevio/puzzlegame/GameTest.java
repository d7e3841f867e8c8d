/*
 * Base for the Robolectric tests. It starts MainActivity through an ActivityController, drives it
 * only by touch events sent to the window, and advances the main looper so that scheduled game
 * time passes. Helpers then read the running cocos2d scene: labels found by their text, the tile
 * node under TILE_NODE_TAG, and a grid of cells derived from the tiles' positions. start() must be
 * called before any tap, because taps go through controller. Sound checks read the SoundPool held
 * by the shared SoundEngine.
 */
package com.galmevio.puzzlegame;

import static com.galmevio.puzzlegame.utils.Constant.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;

import com.galmevio.puzzlegame.utils.CCNodeExt;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** Runs the app as a user does: MainActivity started, taps on its view, time passing. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
	/**
	 * Set by start(); each call builds a fresh activity.
	 */
	protected ActivityController<MainActivity> controller;

	@Before
	public void clearSounds() {
		// SoundEngine is a shared singleton, so sounds played in an earlier test would otherwise
		// make wasResourcePlayed pass.
		pool().clearPlayed();
	}

	protected static SharedPreferences prefs() {
		// Tests seed this file before start() and read saved settings and records back from it.
		return RuntimeEnvironment.getApplication().getSharedPreferences("puzzlescore", Context.MODE_PRIVATE);
	}

	protected MainActivity start() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		return controller.get();
	}

	protected static ShadowSoundPool pool() {
		// Reads the private field named "pool" by reflection, so this breaks if the engine renames
		// it.
		SoundPool pool = ReflectionHelpers.getField(SoundEngine.sharedEngine(), "pool");
		return shadowOf(pool);
	}

	protected static void idle(long millis) {
		// Moves Robolectric's clock on and runs every task posted to the main looper that falls
		// due. This is how the timer and slide animations advance.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** The running scene's layer. */
	protected static CCNode layer() {
		// Relies on the layer being the scene's first child, as the scene() factories add it.
		return CCDirector.sharedDirector().getRunningScene().getChildren().get(0);
	}

	/** The labels of the running scene that show text, in drawing order. */
	protected static List<CCBitmapFontAtlas> labels(CCNode node, String text, List<CCBitmapFontAtlas> found) {
		// Walks the tree depth first, adding a node before its children.
		if (node instanceof CCBitmapFontAtlas && ((CCBitmapFontAtlas) node).getString().equals(text)) {
			found.add((CCBitmapFontAtlas) node);
		}
		for (CCNode child : node.getChildren()) {
			labels(child, text, found);
		}
		return found;
	}

	protected static int count(String text) {
		return labels(CCDirector.sharedDirector().getRunningScene(), text, new ArrayList<>()).size();
	}

	protected static boolean shows(String text) {
		return count(text) > 0;
	}

	protected static String text(int tag) {
		return ((CCBitmapFontAtlas) layer().getChildByTag(tag)).getString();
	}

	/** A touch down at a GL point (y up), sent to the activity's window. */
	protected void tap(CGPoint p) {
		// MotionEvent y grows downward from the top, GL y upward from the bottom. On an 800-high
		// window, GL y 100 becomes view y 700.
		float y = CCDirector.sharedDirector().winSize().height - p.y;
		// Only a down event is sent; no up event follows.
		controller.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p.x, y, 0));
	}

	protected void tap(String text) {
		// CCMenu centres its hit box on the item's convertToWorldSpace(0, 0), so tapping exactly
		// that point always lands inside the label's box.
		tap(labels(CCDirector.sharedDirector().getRunningScene(), text, new ArrayList<>()).get(0).convertToWorldSpace(0, 0));
	}

	protected static CCNode tiles() {
		return layer().getChildByTag(TILE_NODE_TAG);
	}

	protected static CCNodeExt tile(int number) {
		// A tile's tag is its number.
		return (CCNodeExt) tiles().getChildByTag(number);
	}

	/** The board's cells, row by row from the top left. */
	protected static List<CGPoint> cells() {
		TreeSet<Float> xs = new TreeSet<>();
		// TreeSets drop duplicate coordinates. The y set is sorted descending because GL y grows
		// upward, which puts the top row first. Every row and column still holds a tile despite
		// the blank, so a 3x3 board's 8 tiles yield 3 x values and 3 y values, hence 9 cells. A
		// tile caught mid-slide would add a stray value, which is why taps are followed by
		// idle(500).
		TreeSet<Float> ys = new TreeSet<>(Collections.reverseOrder());
		for (CCNode tile : tiles().getChildren()) {
			xs.add(tile.getPosition().x);
			ys.add(tile.getPosition().y);
		}
		List<CGPoint> cells = new ArrayList<>();
		for (float y : ys) {
			for (float x : xs) {
				cells.add(CGPoint.ccp(x, y));
			}
		}
		return cells;
	}

	/** The tile at a cell, or null for the blank. */
	protected static CCNode tileAt(CGPoint cell) {
		for (CCNode tile : tiles().getChildren()) {
			// Exact float equality, so a tile matches only once its move has finished on the cell.
			if (tile.getPosition().x == cell.x && tile.getPosition().y == cell.y) {
				return tile;
			}
		}
		return null;
	}

	protected static int blank() {
		List<CGPoint> cells = cells();
		// Has no bound. If no cell is empty, cells.get throws IndexOutOfBoundsException.
		for (int i = 0; ; i++) {
			if (tileAt(cells.get(i)) == null) {
				return i;
			}
		}
	}

	/**
	 * Slides the blank by taps to the bottom right, then one left; puts the other tiles in order
	 * and taps the last tile home, which wins the board.
	 */
	protected void win() {
		int n = MainActivity.getSetting().getPuzzle();
		List<CGPoint> cells = cells();
		// Tapping the tile right of the blank slides it left, moving the blank one column right.
		// The loop below then moves the blank down by tapping the tile beneath it. Done by taps,
		// the moves pass through the layer.
		while (blank() % n < n - 1) {
			tap(cells.get(blank() + 1));
			idle(500);
		}
		while (blank() < n * n - n) {
			tap(cells.get(blank() + n));
			idle(500);
		}
		// Moves the blank from the bottom-right cell to the cell left of it.
		tap(cells.get(n * n - 2));
		idle(500);
		// Places tiles 1 to n*n-2 in order and puts n*n-1 in the last cell, with the blank beside
		// it. For 3x3, tiles 1 to 7 fill cells 0 to 6, tile 8 goes to cell 8, and tapping cell 8
		// slides it into cell 7 and solves the board.
		for (int k = 1; k < n * n - 1; k++) {
			tile(k).setPosition(cells.get(k - 1));
		}
		tile(n * n - 1).setPosition(cells.get(n * n - 1));
		tap(cells.get(n * n - 1));
		idle(500);
	}

	protected static int number(CGPoint cell) {
		// The tile's number is stored as its node text.
		return Integer.parseInt(((CCNodeExt) tileAt(cell)).getNodeText());
	}

	/** Taps the tile right of the blank, or left of it in the last column; the tile's number. */
	protected int slideBesideBlank() {
		int n = MainActivity.getSetting().getPuzzle();
		int b = blank();
		// In the last column it taps the left neighbour instead. For n = 3 and b = 2, it taps cell
		// 1.
		CGPoint cell = cells().get(b % n < n - 1 ? b + 1 : b - 1);
		int number = number(cell);
		tap(cell);
		idle(500);
		return number;
	}
}
