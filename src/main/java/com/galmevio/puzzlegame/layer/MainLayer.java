/*
 * Builds the home screen: a background stretched over the window and one bitmap-font menu row per
 * entry. Each row is wired by name to the callback method of the same index below. Constructing
 * the layer records SceneId.MAIN in MainActivity.mCurrentSceneId. Number and Setting swap the
 * running scene. Camera and Gallery start an activity for a result, which MainActivity receives
 * under the request code each passes. Every tap first plays the click sound when sound effects are
 * on.
 */
package com.galmevio.puzzlegame.layer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galmevio.puzzlegame.MainActivity;
import com.galmevio.puzzlegame.R;
import com.galmevio.puzzlegame.utils.SceneId;
import com.galmevio.puzzlegame.utils.Setting;

import java.io.File;

import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class MainLayer extends CCLayer {
	/**
	 * Static, so it is shared by all instances and overwritten by each constructor with the window
	 * size at that moment.
	 */
	private static CGSize screenSize;

	float generalscalefactor = 0;

	private final String[] mEntryText = {"Number Puzzle", "Camera", "Gallery", "Setting"};
	/**
	 * Entry i's label and the name of the method it calls must stay in step. The name is looked up
	 * as a string, so renaming a callback without changing this table breaks that tap.
	 */
	private final String[] mEntryCallback = {"numberCallback", "cameraCallback", "galleryCallback", "settingCallback"};

	private Context mContext;
	private final Setting mSetting;

	public MainLayer() {
		MainActivity.mCurrentSceneId = SceneId.MAIN;
		mContext = MainActivity.app.getApplicationContext();
		mSetting = MainActivity.getSetting();
		this.setIsTouchEnabled(true);

		screenSize = CCDirector.sharedDirector().winSize();
		// Laid out for a 600-unit-high screen, as MenuLayer is.
		generalscalefactor = screenSize.height / 600;

		CCSprite background = CCSprite.sprite("puzzle_bg_2.jpg");
		// Each axis is scaled on its own to fill the window, so the image is distorted when its
		// aspect ratio differs from the screen's. With the anchor at the top left, placing it at
		// (0, height) pins it to the top-left corner.
		background.setScaleX(screenSize.width / background.getContentSize().width);
		background.setScaleY(screenSize.height / background.getContentSize().height);
		background.setAnchorPoint(CGPoint.ccp(0, 1));
		background.setPosition(CGPoint.ccp(0, screenSize.height));
		// Z -5 keeps the background behind the menus, which are added at z 800.
		addChild(background, -5);

		// One entry a row, 120 scaled units apart from the top.
		for (int i = 0; i < mEntryText.length; i++) {
			CCMenuItemLabel item = CCMenuItemLabel.item(CCBitmapFontAtlas.bitmapFontAtlas(mEntryText[i], "bionic.fnt"), this, mEntryCallback[i]);
			item.setScale(1.3f*generalscalefactor);
			// Each item gets its own menu, so each row can be positioned on its own rather than
			// laid out by one menu.
			CCMenu menu = CCMenu.menu(item);
			// Entry i is centred (120 + 120 i) scaled units below the top. On a 1200-high window
			// (factor 2), Camera (i = 1) sits at y = 1200 - 480 = 720.
			menu.setPosition(CGPoint.make(screenSize.width/2, screenSize.height-(120+120*i)*generalscalefactor));
			addChild(menu, 800);
		}
	}

	public static CCScene scene() {
		CCScene scene = CCScene.node();
		scene.addChild(new MainLayer());
		return scene;
	}

	private void playClick() {
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}
	}

	public void numberCallback(Object sender) {
		playClick();
		CCDirector.sharedDirector().replaceScene(NumberLayer.scene());
	}

	/** The photo goes to Puzzle/image.jpg, the file that MainActivity.onActivityResult reads. */
	public void cameraCallback(Object sender) {
		playClick();
		// The folder is made before the intent is sent, so the camera app has a directory to write
		// image.jpg into.
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Puzzle");
		folder.mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(folder, "image.jpg")));
		// The layer stays on screen; the picture is handled when the result reaches MainActivity
		// under this request code.
		MainActivity.app.startActivityForResult(intent, MainActivity.CAPTURE_IMAGE_THUMBNAIL_ACTIVITY_REQUEST_CODE);
	}

	public void galleryCallback(Object sender) {
		playClick();
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		MainActivity.app.startActivityForResult(intent, MainActivity.GALLERY_REQUEST_CODE);
	}

	public void settingCallback(Object sender) {
		playClick();
		CCDirector.sharedDirector().replaceScene(MenuLayer.scene());
	}
}
