/*
 * Builds the settings screen: a title that slides in, three rows that each pair a fixed caption
 * with a tappable value (number display, level, sound), and a BACK button. The constructor reads
 * the shared Setting into three indices, and these pick which value labels are shown. Each select
 * callback advances its index and rebuilds that row's menu. Only backCallback writes the indices
 * back onto the Setting, hands it to MainActivity and replaces the scene with MainLayer's.
 */
package com.galmevio.puzzlegame.layer;

import android.content.Context;

import com.galmevio.puzzlegame.MainActivity;
import com.galmevio.puzzlegame.R;
import com.galmevio.puzzlegame.utils.SceneId;
import com.galmevio.puzzlegame.utils.Setting;

import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCSequence;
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

public class MenuLayer extends CCLayer {
	/**
	 * Static, so every instance shares it. Each constructor call overwrites it with the current
	 * window size, which the select callbacks reuse to place rebuilt rows.
	 */
	private static CGSize screenSize;

	public static boolean gameover = false;
	/**
	 * Ratio of screen height to a 600-unit design height. Every offset and scale below is
	 * multiplied by it; e.g. a 1200-high screen gives 2.0, so the level row sits 600 below the
	 * top.
	 */
	float generalscalefactor = 0;
	CCBitmapFontAtlas statusLabel;

	/**
	 * Index into mLevelText: 0, 1 and 2 stand for puzzle sizes 3, 4 and 5, as mapped in the
	 * constructor and in backCallback.
	 */
	private int mLevelIndex = 0;
	/**
	 * 0 is Off and 1 is On, matching mSoundText and mNumberDisplayText. These indices hold the
	 * pending choice until backCallback saves it.
	 */
	private int mSoundIndex = 0;
	private int mNumberDisplayIndex = 0;
	
	private final CCBitmapFontAtlas[] mLevelText;
	private final CCBitmapFontAtlas[] mSoundText;
	private final CCBitmapFontAtlas[] mNumberDisplayText;
	
	private CCMenuItemLabel mLevelItem;
	private CCMenu mLevelMenu;
	
	private CCMenuItemLabel mSoundItem;
	private CCMenu mSoundMenu;
	
	private CCMenuItemLabel mNumberDisplayItem;
	private CCMenu mNumberDisplayMenu;
	
	private Context mContext;
	private final Setting mSetting;
	
	public MenuLayer() {
		// Marks the menu as the current scene before anything else is built.
		MainActivity.mCurrentSceneId = SceneId.MENU;
		// Sound
        mContext = MainActivity.app.getApplicationContext();
   
		mSetting = MainActivity.getSetting();
		
        // Any stored puzzle size other than 3 or 4 selects Hard, so backCallback will save it as
        // 5; e.g. a stored 6 shows Hard and comes back as 5.
        if(mSetting.getPuzzle()== 3)
        	mLevelIndex = 0;
        else if(mSetting.getPuzzle()== 4)
        	mLevelIndex = 1;
        else
        	mLevelIndex = 2;
        
        if(mSetting.isSoundEffect())
        	mSoundIndex = 1;
        else
        	mSoundIndex = 0;
        
        if(mSetting.isNumberDisplay())
        	mNumberDisplayIndex = 1;
        else
        	mNumberDisplayIndex = 0;
		this.setIsTouchEnabled(true);

		// ask director for the window size
		screenSize = CCDirector.sharedDirector().winSize();
		generalscalefactor = screenSize.height / 600;

		// Background image stretched over the whole screen
		CCSprite background;
		background = CCSprite.sprite("puzzle_bg_2.jpg");
		// Scales each axis separately so the image fills the window exactly, ignoring its aspect
		// ratio. The top-left anchor pins it to the top-left corner.
		background.setScaleX(screenSize.width / background.getContentSize().width);
		background.setScaleY(screenSize.height / background.getContentSize().height);
		background.setAnchorPoint(CGPoint.ccp(0, 1));
		background.setPosition(CGPoint.ccp(0, screenSize.height));
		addChild(background, -5);

		CCBitmapFontAtlas settingTitle;
		settingTitle = CCBitmapFontAtlas.bitmapFontAtlas("Setting", "bionic.fnt");
		settingTitle.setPosition(screenSize.width/2, screenSize.height);
		settingTitle.setScale(generalscalefactor);
		addChild(settingTitle, 301);
		// The title starts on the top edge, waits 0.4 s, then slides down over 0.5 s to 40 scaled
		// units below the top.
		settingTitle.runAction(CCSequence.actions(CCDelayTime.action(0.4f),
				CCMoveTo.action(0.5f, CGPoint.make(screenSize.width/2, screenSize.height-40*generalscalefactor))));
		
		
		CCBitmapFontAtlas DisplayNumberText;
		DisplayNumberText = CCBitmapFontAtlas.bitmapFontAtlas("number", "bionic.fnt");
		CCMenuItemLabel DisplayNumberitem;
		// Caption-only item: it has no handler name and its menu has touch turned off below, so
		// only the value on the right reacts to taps.
		DisplayNumberitem = CCMenuItemLabel.item(DisplayNumberText, this, "");
		DisplayNumberitem.setScale(1.0f*generalscalefactor);
		CCMenu MenuDisplay;
		MenuDisplay = CCMenu.menu(DisplayNumberitem);
		// Captions sit at 3/8 of the width and values at 5/8, with rows stepping down 100 scaled
		// units: number display at 200, level at 300, sound at 400.
		MenuDisplay.setPosition(CGPoint.make(3*screenSize.width/8,screenSize.height-200*generalscalefactor));
		MenuDisplay.setIsTouchEnabled(false);
		addChild(MenuDisplay,800);
				
		
		mNumberDisplayText = new CCBitmapFontAtlas[3];
	    mNumberDisplayText[0] = CCBitmapFontAtlas.bitmapFontAtlas("Off", "bionic.fnt");
	    mNumberDisplayText[1] = CCBitmapFontAtlas.bitmapFontAtlas("On", "bionic.fnt");
	 
	    // The starting label comes from the index read from Setting; tapping it calls
	    // selectNumberDisplay by name.
	    mNumberDisplayItem =  CCMenuItemLabel.item(mNumberDisplayText[mNumberDisplayIndex], this, "selectNumberDisplay");
		mNumberDisplayItem.setScale(1.5f*generalscalefactor);
		mNumberDisplayMenu = CCMenu.menu(mNumberDisplayItem);
		mNumberDisplayMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-200*generalscalefactor));
		addChild(mNumberDisplayMenu,800);
		
		
		CCBitmapFontAtlas LevelText;
		LevelText = CCBitmapFontAtlas.bitmapFontAtlas("Level", "bionic.fnt");
		CCMenuItemLabel Levelitem;
		Levelitem = CCMenuItemLabel.item(LevelText, this, "");
		Levelitem.setScale(1.0f*generalscalefactor);
		CCMenu MenuLevel;
		MenuLevel = CCMenu.menu(Levelitem);
	
		MenuLevel.setPosition(CGPoint.make(3*screenSize.width/8,screenSize.height-300*generalscalefactor));
		MenuLevel.setIsTouchEnabled(false);
		addChild(MenuLevel,800);
		
		
	    // Level
		mLevelText = new CCBitmapFontAtlas[3];
	    mLevelText[0] = CCBitmapFontAtlas.bitmapFontAtlas("Easy", "bionic.fnt");
	    mLevelText[1] = CCBitmapFontAtlas.bitmapFontAtlas("Normal", "bionic.fnt");
	    mLevelText[2] = CCBitmapFontAtlas.bitmapFontAtlas("Hard", "bionic.fnt");
	 
	    mLevelItem =  CCMenuItemLabel.item(mLevelText[mLevelIndex], this, "selectLevel");
		mLevelItem.setScale(1.5f*generalscalefactor);
		mLevelMenu = CCMenu.menu(mLevelItem);
		mLevelMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-300*generalscalefactor));
		addChild(mLevelMenu,800);
		
		
		//SOUND
		CCBitmapFontAtlas SoundText;
		SoundText = CCBitmapFontAtlas.bitmapFontAtlas("Sound", "bionic.fnt");
		CCMenuItemLabel Sounditem;
		Sounditem = CCMenuItemLabel.item(SoundText, this, "");
		Sounditem.setScale(1.0f*generalscalefactor);
		CCMenu MenuSound;
		MenuSound = CCMenu.menu(Sounditem);
		MenuSound.setPosition(CGPoint.make(3*screenSize.width/8,screenSize.height-400*generalscalefactor));
		MenuSound.setIsTouchEnabled(false);
		addChild(MenuSound,800);
		
		
	    // Sound
		mSoundText = new CCBitmapFontAtlas[2];
	    mSoundText[0] = CCBitmapFontAtlas.bitmapFontAtlas("Off", "bionic.fnt");
	    mSoundText[1] = CCBitmapFontAtlas.bitmapFontAtlas("On", "bionic.fnt");

	    mSoundItem =  CCMenuItemLabel.item(mSoundText[mSoundIndex], this, "selectSound");
		mSoundItem.setScale(1.5f*generalscalefactor);
		mSoundMenu = CCMenu.menu(mSoundItem);
		mSoundMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-400*generalscalefactor));
		addChild(mSoundMenu,800);
		
		CCBitmapFontAtlas menulabel;
		menulabel = CCBitmapFontAtlas.bitmapFontAtlas("BACK", "bionic.fnt");
		CCMenuItemLabel backItem;
		backItem = CCMenuItemLabel.item(menulabel, this,"backCallback");
		backItem.setScale(1.3f*generalscalefactor);
		CCMenu backMenu;
		backMenu = CCMenu.menu(backItem);
		// Places BACK near the bottom-right corner, inset by 1.5 times the item's scaled width and
		// height.
		backMenu.setPosition(CGPoint.make(screenSize.width-backItem.getContentSize().width*(1.5f)*generalscalefactor,backItem.getContentSize().height*(1.5f)*generalscalefactor));
		
		addChild(backMenu,300);		

	}

	/**
	 * Static method creates and returns a scene object containing this layer
	 */
	public static CCScene scene() {
		// Wraps a fresh MenuLayer in a new scene, so each call rebuilds the layer and rereads
		// Setting.
		CCScene scene = CCScene.node();
		CCLayer layer = new MenuLayer();
		scene.addChild(layer);
		// Return the scene.
		return scene;
	}

	/*******************************************************
	 ******************** Backbutton CALL BACK ***********
	 * Saves the selected settings and returns to the main layer.
	 * 
	 * @param sender
	 *******************************************************/
	public void backCallback(Object sender) {
		// The click follows the sound choice already saved in Setting, not the pending
		// mSoundIndex, which is only written a few lines below.
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext,
					R.raw.tileclick);
		}
		// Inverse of the constructor's mapping: index 0, 1 and 2 store puzzle size 3, 4 and 5.
		switch (mLevelIndex) {
		case 0:
			mSetting.setPuzzle(3);
			break;
		case 1:
			mSetting.setPuzzle(4);
			break;
		case 2:
			mSetting.setPuzzle(5);
			break;
		}

		if (mSoundIndex == 0) {
			mSetting.setSoundEffect(false);
		} else {
			mSetting.setSoundEffect(true);
		}

		if (mNumberDisplayIndex == 0) {
			mSetting.setNumberDisplay(false);
		} else {
			mSetting.setNumberDisplay(true);
		}
		// Hands the updated Setting back to MainActivity before switching to MainLayer's scene.
		MainActivity.setSetting(mSetting);

		// REPLACE WITH MAIN Layer
		CCDirector.sharedDirector().replaceScene(MainLayer.scene());

	}
	
	public void selectLevel(Object sender) {
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}

		// Cycles Easy, Normal, Hard and back to Easy; e.g. index 2 becomes (2+1)%3 = 0.
		mLevelIndex = (mLevelIndex + 1) % 3;
		// The shown label is changed by building a new item and menu with the next text, then
		// swapping the old menu out at the same position and z-order.
		mLevelItem = CCMenuItemLabel.item(mLevelText[mLevelIndex], this, "selectLevel");
		mLevelItem.setScale(1.5f*generalscalefactor);
		removeChild(mLevelMenu, false);
		mLevelMenu = CCMenu.menu(mLevelItem);
		mLevelMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-300*generalscalefactor));
		addChild(mLevelMenu,800);
	}
	
	public void selectSound(Object sender) {
		// Toggling sound here does not silence this click; the click still follows the saved
		// Setting until BACK is pressed.
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}

		mSoundIndex = (mSoundIndex + 1) % 2;
		mSoundItem = CCMenuItemLabel.item(mSoundText[mSoundIndex], this, "selectSound");
		mSoundItem.setScale(1.5f*generalscalefactor);
		removeChild(mSoundMenu, false);
		mSoundMenu = CCMenu.menu(mSoundItem);
		mSoundMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-400*generalscalefactor));
		addChild(mSoundMenu,800);
	}

	public void selectNumberDisplay(Object sender) {
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}

		// Flips between 0 and 1, so only the Off and On entries of mNumberDisplayText are ever
		// shown.
		mNumberDisplayIndex = (mNumberDisplayIndex + 1) % 2;
		mNumberDisplayItem = CCMenuItemLabel.item(mNumberDisplayText[mNumberDisplayIndex], this, "selectNumberDisplay");
		mNumberDisplayItem.setScale(1.5f*generalscalefactor);
		removeChild(mNumberDisplayMenu, false);
		mNumberDisplayMenu = CCMenu.menu(mNumberDisplayItem);
		// Must match the constructor's position for this row, or the value would jump when
		// toggled.
		mNumberDisplayMenu.setPosition(CGPoint.make(5*screenSize.width/8,screenSize.height-200*generalscalefactor));
		addChild(mNumberDisplayMenu,800);
	}

}
