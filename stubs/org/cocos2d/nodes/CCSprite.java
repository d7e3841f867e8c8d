// Stand-in for the cocos2d-android engine: an image node, sized from its image, with no drawing.
package org.cocos2d.nodes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.cocos2d.types.CGSize;

public class CCSprite extends CCNode {
	private final Bitmap bitmap;

	private CCSprite(Bitmap bitmap, float width, float height) {
		this.bitmap = bitmap;
		setContentSize(CGSize.make(width, height));
	}

	/** A sprite of an image in the assets, sized from the image's bounds. */
	public static CCSprite sprite(String filepath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		try (InputStream in = CCDirector.sharedDirector().getActivity().getAssets().open(filepath)) {
			BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			throw new IllegalArgumentException("no image " + filepath, e);
		}
		// Only the image's bounds are decoded, so no pixels are kept, where cocos2d loads the
		// whole image as a texture.
		return new CCSprite(null, options.outWidth, options.outHeight);
	}

	/** A sprite of a bitmap; the key names its texture. */
	public static CCSprite sprite(Bitmap image, String key) {
		return new CCSprite(image, image.getWidth(), image.getHeight());
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
