/*
 * Checks the home menu end to end: each entry opens its scene or starts the right intent with the
 * right request code. The back key walks from another scene to the main one and then finishes the
 * activity. Pausing and resuming builds a new layer of the scene that was showing.
 */
package com.galmevio.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galmevio.puzzlegame.layer.MainLayer;
import com.galmevio.puzzlegame.layer.MenuLayer;
import com.galmevio.puzzlegame.layer.NumberLayer;
import com.galmevio.puzzlegame.utils.SceneId;

import java.io.File;

import org.cocos2d.nodes.CCNode;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

public class MainLayerTest extends GameTest {
	@Test
	public void eachEntryOpensItsSceneOrIntent() {
		MainActivity activity = start();
		tap("Number Puzzle");
		assertTrue(layer() instanceof NumberLayer);
		assertEquals(SceneId.NUMBER, MainActivity.mCurrentSceneId);
		// The click must have played on the way into the puzzle.
		assertTrue(pool().wasResourcePlayed(R.raw.tileclick));
		tap("BACK");
		assertTrue(layer() instanceof MainLayer);

		tap("Setting");
		assertTrue(layer() instanceof MenuLayer);
		assertEquals(SceneId.MENU, MainActivity.mCurrentSceneId);
		tap("BACK");

		tap("Camera");
		// getNextStartedActivityForResult removes the intent it returns, so the gallery check
		// below reads the gallery's own intent.
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(MainActivity.CAPTURE_IMAGE_THUMBNAIL_ACTIVITY_REQUEST_CODE, camera.requestCode);
		File photo = new File(Environment.getExternalStorageDirectory(), "Puzzle/image.jpg");
		assertEquals(Uri.fromFile(photo), camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		// cameraCallback creates the folder before sending the intent.
		assertTrue(photo.getParentFile().isDirectory());

		tap("Gallery");
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());
		assertEquals(MainActivity.GALLERY_REQUEST_CODE, gallery.requestCode);
		// Starting the picker leaves the main layer on screen.
		assertTrue(layer() instanceof MainLayer);
	}

	@Test
	public void backLeavesFromTheMainSceneAndReturnsToItFromAnother() {
		MainActivity activity = start();
		tap("Setting");
		activity.onBackPressed();
		assertTrue(layer() instanceof MainLayer);
		assertEquals(SceneId.MAIN, MainActivity.mCurrentSceneId);
		// The first back press only changes the scene; the second, from the main scene, finishes
		// the activity.
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void resumeRebuildsTheRecordedScene() {
		start();
		tap("Setting");
		CCNode settings = layer();
		controller.pause().resume();
		assertTrue(layer() instanceof MenuLayer);
		// A new layer instance, not the one shown before the pause.
		assertNotSame(settings, layer());
	}
}
