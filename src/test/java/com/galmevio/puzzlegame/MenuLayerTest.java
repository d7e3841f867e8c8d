/*
 * Taps the settings screen's toggles at fixed positions and checks that leaving it stores the
 * choices in preferences. A fresh start then applies them: the number puzzle has a 4x4 board and
 * makes no sound.
 */
package com.galmevio.puzzlegame;

import static com.galmevio.puzzlegame.utils.Constant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevio.puzzlegame.layer.MainLayer;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.junit.Test;

public class MenuLayerTest extends GameTest {
	/** The toggle of the settings row that MenuLayer places units (of 600) below the top. */
	private void tapToggle(int units) {
		CGSize win = CCDirector.sharedDirector().winSize();
		// Example: on a 1000x1200 window, units 200 gives the point (625, 1200 - 400) = (625,
		// 800).
		tap(CGPoint.ccp(5 * win.width / 8, win.height - units * win.height / 600));
	}

	@Test
	public void togglesCycleAndBackSavesThemForTheNextStart() {
		start();
		tap("Setting");
		assertEquals(1, count("On"));
		tapToggle(200);
		// The 200 row turned On, so two rows now show On; the saved setting_number is true.
		assertEquals(2, count("On"));
		tapToggle(300);
		// Size row: from Easy, two taps reach Hard and two more wrap round to Normal, which is
		// saved as 4.
		tapToggle(300);
		assertTrue(shows("Hard"));
		tapToggle(300);
		tapToggle(300);
		assertTrue(shows("Normal"));
		// Three taps of a two-way toggle starting at On end at Off, saved as setting_sound false.
		tapToggle(400);
		tapToggle(400);
		tapToggle(400);
		assertTrue(shows("Off"));
		tap("BACK");
		assertTrue(layer() instanceof MainLayer);
		assertEquals(4, prefs().getInt("setting_size", 0));
		assertFalse(prefs().getBoolean("setting_sound", true));
		assertTrue(prefs().getBoolean("setting_number", false));

		controller.pause().stop().destroy();
		start();
		assertEquals(4, MainActivity.getSetting().getPuzzle());
		// Cleared so that the check below sees only the slide's sound.
		pool().clearPlayed();
		tap("Number Puzzle");
		assertEquals(15, tiles().getChildren().size());
		slideBesideBlank();
		assertEquals("Moves : 001", text(MOVES_LABEL_TAG));
		assertFalse(pool().wasResourcePlayed(R.raw.tileclick));
	}
}
