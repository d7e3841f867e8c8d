/*
 * Feeds pictures to the picture puzzle through the two intents MainLayer starts. For the camera, a
 * JPEG is written where the camera app writes; for the gallery, a PNG is registered under a
 * content URI. Each picture is 3x3 blocks of distinct colours, so a tile's centre pixel tells
 * which block it was cut from. The tests check decoding and downsampling into MainActivity.bitmap,
 * the cutting of tiles and number display. They also check that NEXT keeps the same bitmap and
 * that data which fails to decode leaves the main scene showing.
 */
package com.galmevio.puzzlegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.galmevio.puzzlegame.layer.MainLayer;
import com.galmevio.puzzlegame.layer.PictureLayer;
import com.galmevio.puzzlegame.utils.SceneId;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.junit.Test;
import org.robolectric.shadows.ShadowBitmapFactory;

public class PictureLayerTest extends GameTest {
	/** Writes the photo where the camera app would: Puzzle/image.jpg under external storage. */
	private static void writePhoto(byte[] data) throws IOException {
		// FileOutputStream does not create folders, so the Puzzle folder that cameraCallback makes
		// must already exist; the tests tap Camera first.
		try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "Puzzle/image.jpg"))) {
			out.write(data);
		}
	}

	/** The colour of block i of a picture cut into 3x3 blocks. */
	private static int color(int i) {
		// i runs from 0 to 8, which keeps each channel between 0 and 255 and gives every block its
		// own red value.
		return Color.rgb(i * 28, 255 - i * 28, i % 2 * 255);
	}

	/** A picture of 3x3 blocks of one colour each, compressed in the format given. */
	private static byte[] picture(int width, int height, Bitmap.CompressFormat format) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Block index is row * 3 + column. In a 600x450 picture, pixel (250, 200) has row
				// 200 * 3 / 450 = 1 and column 250 * 3 / 600 = 1, so it is block 4.
				bitmap.setPixel(x, y, color(y * 3 / height * 3 + x * 3 / width));
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG stays lossy even at quality 100, so the camera test compares pieces only with
		// MainActivity.bitmap itself, never with color().
		bitmap.compress(format, 100, out);
		return out.toByteArray();
	}

	/** Answers the intent that the last tap started. */
	private void answer(Intent data) {
		Activity activity = controller.get();
		// receiveResult needs the exact intent that was started; getNextStartedActivityForResult
		// supplies it and removes it from the queue.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
	}

	/** Each tile k shows cell k of MainActivity.bitmap, its number only when number display is on. */
	private static void assertTilesCutFromThePicture(boolean numbers) {
		assertTrue(layer() instanceof PictureLayer);
		assertEquals(SceneId.PICTURE, MainActivity.mCurrentSceneId);
		int n = MainActivity.getSetting().getPuzzle();
		int w = MainActivity.bitmap.getWidth() / n;
		int h = MainActivity.bitmap.getHeight() / n;
		for (int k = 1; k < n * n; k++) {
			Bitmap piece = ((CCSprite) tile(k).getChildByTag(1)).getBitmap();
			// Compares centres. For n = 3 on 600x450 with w = 200 and h = 150, tile 5 is checked
			// at bitmap (300, 225) against piece (100, 75).
			assertEquals(MainActivity.bitmap.getPixel((k - 1) % n * w + w / 2, (k - 1) / n * h + h / 2),
					piece.getPixel(w / 2, h / 2));
			// With numbers on, the tile has two children and the second is a label reading its
			// number.
			assertEquals(numbers, tile(k).getChildren().size() == 2
					&& ((CCBitmapFontAtlas) tile(k).getChildren().get(1)).getString().equals(k + ""));
		}
	}

	@Test
	public void theCameraPhotoOpensAPicturePuzzleDownsampled() throws IOException {
		start();
		tap("Camera");
		writePhoto(picture(2000, 1400, Bitmap.CompressFormat.JPEG));
		// No data: the camera result is read from the file.
		answer(null);
		assertEquals(1000, MainActivity.bitmap.getWidth());
		// 2000x1400 arrives halved on both sides.
		assertEquals(700, MainActivity.bitmap.getHeight());
		assertTilesCutFromThePicture(false);
	}

	@Test
	public void theGalleryPickOpensAPicturePuzzleWithNumbersAndNextKeepsIt() {
		prefs().edit().putBoolean("setting_number", true).commit();
		start();
		Uri uri = Uri.parse("content://media/external/images/media/7");
		shadowOf(controller.get().getContentResolver()).registerInputStream(uri,
				new ByteArrayInputStream(picture(600, 450, Bitmap.CompressFormat.PNG)));
		tap("Gallery");
		answer(new Intent().setData(uri));
		for (int i = 0; i < 9; i++) {
			// The PNG is lossless and kept at 600x450, so each block's centre, such as (100, 75)
			// for block 0, has its exact colour.
			assertEquals(color(i), MainActivity.bitmap.getPixel(i % 3 * 200 + 100, i / 3 * 150 + 75));
		}
		assertTilesCutFromThePicture(true);

		Bitmap picture = MainActivity.bitmap;
		win();
		tap("NEXT");
		// Same object: NEXT reuses the bitmap rather than decoding it again.
		assertSame(picture, MainActivity.bitmap);
		assertEquals(15, tiles().getChildren().size());
		assertTilesCutFromThePicture(true);
	}

	@Test
	public void undecodablePicturesReturnToTheMainScene() throws IOException {
		// By default Robolectric's BitmapFactory turns any bytes into a placeholder bitmap; with
		// this off, "no image" fails to decode.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		start();
		tap("Camera");
		writePhoto("no image".getBytes());
		answer(null);
		assertTrue(layer() instanceof MainLayer);

		Uri uri = Uri.parse("content://media/external/images/media/8");
		shadowOf(controller.get().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("no image".getBytes()));
		tap("Gallery");
		answer(new Intent().setData(uri));
		assertTrue(layer() instanceof MainLayer);
	}
}
