/*
 * Seeds all three settings before the activity starts, then checks that startup shows the main
 * menu and loads each saved value into MainActivity's Setting.
 */
package com.galmevio.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galmevio.puzzlegame.layer.MainLayer;
import com.galmevio.puzzlegame.utils.SceneId;

import org.junit.Test;

public class StartTest extends GameTest {
	@Test
	public void startReadsTheSavedSettingsAndShowsTheMainScene() {
		prefs().edit().putInt("setting_size", 4).putBoolean("setting_sound", false).putBoolean("setting_number", true).commit();
		start();
		assertTrue(layer() instanceof MainLayer);
		assertEquals(SceneId.MAIN, MainActivity.mCurrentSceneId);
		assertEquals(4, MainActivity.getSetting().getPuzzle());
		assertFalse(MainActivity.getSetting().isSoundEffect());
		assertTrue(MainActivity.getSetting().isNumberDisplay());
	}
}
