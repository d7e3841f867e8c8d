/*
 * Runs a sliding number puzzle on an n×n grid, where n comes from the shared setting. The
 * constructor builds the background, status, timer, move and best-time labels, and onEnter
 * shuffles a solvable arrangement and lays out the tiles. A touch finds the tapped tile,
 * slideCallback compares it with the stored blank position to pick a direction, and slideTile
 * animates it into the blank; when the animation ends, handleWin checks whether every tile is in
 * order. Static fields (elapsed seconds, game-over flag, blank position) and the static tile size
 * in Constant are shared by these steps and reset on entry and exit. A win shows an overlay, may
 * save a best time, and NEXT rebuilds the scene one size larger, up to 5.
 */
package com.galmevio.puzzlegame.layer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.MotionEvent;

import com.galmevio.puzzlegame.MainActivity;
import com.galmevio.puzzlegame.R;
import com.galmevio.puzzlegame.utils.CCNodeExt;
import com.galmevio.puzzlegame.utils.Constant;
import com.galmevio.puzzlegame.utils.SceneId;
import com.galmevio.puzzlegame.utils.Setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import org.cocos2d.actions.instant.CCCallFuncN;
import org.cocos2d.actions.interval.CCDelayTime;
import org.cocos2d.actions.interval.CCMoveTo;
import org.cocos2d.actions.interval.CCScaleBy;
import org.cocos2d.actions.interval.CCSequence;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.menus.CCMenu;
import org.cocos2d.menus.CCMenuItemLabel;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCBitmapFontAtlas;
import org.cocos2d.sound.SoundEngine;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;
import org.cocos2d.utils.CCFormatter;

public class NumberLayer extends CCLayer {

	private final Context mContext;
	private final Setting mSetting;
	private final SharedPreferences mScorePreferences;
	/**
	 * Row-major tile numbers from the top-left, with 0 marking the blank cell; filled by
	 * initNumberArray.
	 */
	private Integer[] mTileNumbers;
	private static CGSize screenSize;
	/**
	 * Centre of the cell the blank occupies. It is static, so every instance shares it, and it is
	 * updated as soon as a slide starts.
	 */
	private static CGPoint emptyPosition;
	/**
	 * Elapsed seconds, incremented once a second by updateTimeLabel and reset to zero in onEnter,
	 * nextCallback and menuCallback.
	 */
	private static int thetime = 0;
	/**
	 * Centre y of the top row and centre x of the first column; checkCorrect rebuilds the grid
	 * from these two values.
	 */
	private int toppoint = 0;
	public static boolean gameover = false;
	float generalscalefactor = 0.0f;
	private int topleft = 0;
	private int moves = 0;
	/**
	 * Best times in seconds for the three levels, indexed like level; 0 means no time is recorded
	 * yet.
	 */
	private final int[] bestTimes = new int[3];
	private final String[] level = {"Easy", "Normal", "Hard"};
	CCBitmapFontAtlas statusLabel;

	/**
	 * Builds only the fixed labels and menu. The tiles are created later in onEnter, and
	 * generateTiles reads statusLabel's size from here.
	 */
	public NumberLayer() {
		MainActivity.mCurrentSceneId = SceneId.NUMBER;
        mContext = MainActivity.app.getApplicationContext();
		mSetting = MainActivity.getSetting();
		mScorePreferences = mContext.getSharedPreferences("puzzlescore", Context.MODE_PRIVATE);
		for (int i = 0; i < bestTimes.length; i++) {
			bestTimes[i] = mScorePreferences.getInt("number_"+i, 0);
		}
		setIsTouchEnabled(true);
		screenSize = CCDirector.sharedDirector().winSize();
		// Every offset and scale below is multiplied by this factor, so a 1200-pixel-high screen
		// doubles all of them.
		generalscalefactor = screenSize.height / 600.0f;

		CCSprite background = CCSprite.sprite("puzzle_bg_2.jpg");
		// Separate x and y scales stretch the background to fill the screen exactly, ignoring its
		// aspect ratio.
		background.setScaleX(screenSize.width / background.getContentSize().width);
		background.setScaleY(screenSize.height / background.getContentSize().height);
		background.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
		background.setPosition(CGPoint.ccp(0.0f, screenSize.height));
		addChild(background, -5);

		statusLabel = CCBitmapFontAtlas.bitmapFontAtlas("Tap Tiles to Begin", "bionic.fnt");
		statusLabel.setScale(1.3f * generalscalefactor);
		statusLabel.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
		statusLabel.setPosition(CGPoint.ccp(25 * generalscalefactor, screenSize.height - 10* generalscalefactor));
		addChild(statusLabel, -2, Constant.STATUS_LABEL_TAG);

		CCBitmapFontAtlas timerLabel = CCBitmapFontAtlas.bitmapFontAtlas("00:00", "bionic.fnt");
		timerLabel.setScale(1.5f * generalscalefactor);
		timerLabel.setAnchorPoint(1.0f, 1.0f);
		timerLabel.setColor(ccColor3B.ccc3(50,205,50));
		timerLabel.setPosition(CGPoint.ccp(screenSize.width - (25 * generalscalefactor), screenSize.height - (10 * generalscalefactor)));
		addChild(timerLabel, -2, Constant.TIMER_LABEL_TAG);


		CCBitmapFontAtlas movesLabel = CCBitmapFontAtlas.bitmapFontAtlas("Moves : 000", "bionic.fnt");
		movesLabel.setScale( 0.8f * generalscalefactor);
		movesLabel.setAnchorPoint(1.0f, 0.0f);
		movesLabel.setColor(ccColor3B.ccc3(50,205,50));
		movesLabel.setPosition(CGPoint.ccp(screenSize.width - (25 * generalscalefactor),
				timerLabel.getPosition().y - timerLabel.getContentSize().height*generalscalefactor - (10*generalscalefactor) - timerLabel.getContentSize().height*generalscalefactor ));
		addChild(movesLabel, -2, Constant.MOVES_LABEL_TAG);

		CCBitmapFontAtlas highScoreLabel = CCBitmapFontAtlas.bitmapFontAtlas("High Score", "bionic.fnt");
		highScoreLabel.setScale( 1.0f * generalscalefactor);
		highScoreLabel.setAnchorPoint(1.0f, 2.0f);
		highScoreLabel.setColor(ccColor3B.ccc3(255, 0, 0));
		highScoreLabel.setPosition(CGPoint.ccp(screenSize.width - (25 * generalscalefactor),
				movesLabel.getPosition().y - movesLabel.getContentSize().height*generalscalefactor - (5*generalscalefactor) ));
		addChild(highScoreLabel, -2);
		
		for (int i = 0; i < bestTimes.length; i++) {
			// Splits stored seconds into minutes and seconds; for example 125 becomes "02:05".
			String str = CCFormatter.format("%02d:%02d", bestTimes[i]/60,bestTimes[i]%60);
			CCBitmapFontAtlas scoreLabel = CCBitmapFontAtlas.bitmapFontAtlas(level[i] + "  " + str, "bionic.fnt");
			scoreLabel.setScale( 0.8f * generalscalefactor);
			scoreLabel.setAnchorPoint(1.0f, 2.5f);
			scoreLabel.setPosition(CGPoint.ccp(screenSize.width - (25 * generalscalefactor),
					highScoreLabel.getPosition().y - highScoreLabel.getContentSize().height*(i+1)*generalscalefactor - ((i*5 + 5)*generalscalefactor) ));
			addChild(scoreLabel, -2);
		}

		// Calls updateTimeLabel once a second until winCallback unschedules it.
		this.schedule("updateTimeLabel", 1.0f);

		CCMenuItemLabel backItem = CCMenuItemLabel.item(CCBitmapFontAtlas.bitmapFontAtlas("BACK", "bionic.fnt"), this,"menuCallback");
		backItem.setScale(1.5f*generalscalefactor);
		CCMenu backMenu = CCMenu.menu(backItem);
		backMenu.setPosition(CGPoint.make(screenSize.width - backItem.getContentSize().width*1.5f*generalscalefactor, backItem.getContentSize().height*1.5f*generalscalefactor));
		addChild(backMenu, 300);
	}

	/**
	 * Advances the shared clock by one whole second per call and ignores dt. It finds the timer
	 * label by its tag.
	 */
	public void updateTimeLabel (float dt) {
		thetime++;
		String str = CCFormatter.format("%02d:%02d", thetime / 60, thetime % 60);

		CCBitmapFontAtlas timerLabel = (CCBitmapFontAtlas) getChildByTag(Constant.TIMER_LABEL_TAG);

		timerLabel.setString(str);
	}

	/**
	 * Wraps a new layer in a fresh scene; nextScene and scene replacement elsewhere go through
	 * here.
	 */
	public static CCScene scene() {
		CCScene newscene = CCScene.node();
		CCLayer newlayer = new NumberLayer();
		newscene.addChild(newlayer);

		return newscene;
	}

	/**
	 * Fills mTileNumbers with 0..n²−1 and keeps shuffling until the arrangement passes a parity
	 * test, so some shuffles are thrown away.
	 */
	private void initNumberArray() {
		List<Integer> list = new ArrayList<Integer>();
		for (int i = 0; i < mSetting.getPuzzle() * mSetting.getPuzzle(); i++) {
			list.add(i);
		}
		// Each pass is a new shuffle; the method returns only from inside the loop.
		while (true) {
			Collections.shuffle(list);
			mTileNumbers = list.toArray(new Integer[] {});
			//calculate inverse number
			if (mSetting.getPuzzle() % 2 == 1) {
				// Counts inversions between pairs of entries in which the later entry is not the
				// blank. A 0 in the earlier position is never greater than anything, so the blank
				// adds no inversions. For odd n the shuffle is kept when the count is even; for
				// example 3×3 [1,2,3,4,5,6,8,7,0] has one inversion and is reshuffled.
				int N = 0;
				for (int i = 0; i < mSetting.getPuzzle() * mSetting.getPuzzle(); i++) {
					for (int j = i + 1; j < mSetting.getPuzzle() * mSetting.getPuzzle(); j++) {
						if (mTileNumbers[j] != 0 && mTileNumbers[i] > mTileNumbers[j]) {
							N++;
						}
					}
				}
				Log.w("", "PLH N = " + N);
				if (N % 2 == 0) {
					return;
				}
			} else {
				// For even n, index_0 records where the blank is, and its row is counted from the
				// top starting at 1.
				int N = 0;
				int index_0 =0;
				for (int i = 0; i < mSetting.getPuzzle() * mSetting.getPuzzle(); i++) {
					if (mTileNumbers[i] == 0) {
						index_0 = i;
					}
					for (int j = i + 1; j < mSetting.getPuzzle() * mSetting.getPuzzle(); j++) {
						if (mTileNumbers[j] != 0 && mTileNumbers[i] > mTileNumbers[j]) {
							N++;
						}
					}
				}
				Log.w("", "PLH N = " + N + " row = " + (index_0 / mSetting.getPuzzle()+1));
				// Keeps the shuffle when the inversion parity equals the blank-row parity: an even
				// count with an even row, or an odd count with an odd row.
				if (N % 2 == 0 && (index_0 / mSetting.getPuzzle()+1)%2 == 0) {
					return;
				}
				if (N % 2 == 1 && (index_0 / mSetting.getPuzzle()+1)%2 == 1) {
					return;
				}
			}

		}
	}

	/**
	 * Reads the puzzle size at call time, so a changed setting takes effect when onEnter runs for
	 * the next layer.
	 */
	public void generateTiles() {
		CCNode tilesNode = CCNode.node();
		tilesNode.setTag(Constant.TILE_NODE_TAG);
		addChild(tilesNode);
		int tileIndex = 0;

		initNumberArray();
		
		// The space left after removing the status label's width horizontally, and a 40-unit
		// margin plus the label's height vertically.
		int useablewidth = (int)(screenSize.width - (statusLabel.getContentSize().width * generalscalefactor));
        
        int useableheight = (int)(screenSize.height - (40*generalscalefactor) - (statusLabel.getContentSize().height * 1.3f * generalscalefactor));

        // Uses integer division, so the grid fits the smaller dimension; for example useable
        // 500×400 with n=4 gives min(100,125)=100. This static value is read by touch handling,
        // sliding and checkCorrect.
        Constant.TILE_SQUARE_SIZE = Math.min(useableheight/mSetting.getPuzzle(), useablewidth/mSetting.getPuzzle());
        
        // Centre y of the top row: half a tile below the usable top, raised by 30 scaled units.
        toppoint = (int)(useableheight - Constant.TILE_SQUARE_SIZE/2 + 30*generalscalefactor);

        // Scale relative to 150 units, applied to every tile node.
        float scalefactor = Constant.TILE_SQUARE_SIZE / 150.0f;
        
        topleft = (int)(Constant.TILE_SQUARE_SIZE/2 + 15*generalscalefactor);

        Random random = new Random();
        // Picks one of ten tile images at random; the same sprite is passed to every tile face.
        int currentTile = random.nextInt(10)+1;

		CCSprite tile = CCSprite.sprite("tile" + currentTile + ".png");
		
		float maxJ = toppoint - Constant.TILE_SQUARE_SIZE * mSetting.getPuzzle();

		// Walks rows top-down and cells left to right, so tileIndex follows the row-major order of
		// mTileNumbers.
		for (int j = toppoint; j > maxJ; j -= Constant.TILE_SQUARE_SIZE) {
			// The −5 slack stops a column from being added past n cells; tileIndex also caps the
			// total at n².
			for (int i = topleft; i < topleft - (5 * generalscalefactor) + Constant.TILE_SQUARE_SIZE * mSetting.getPuzzle() && tileIndex < mSetting.getPuzzle() * mSetting.getPuzzle();) {
				int nextval = mTileNumbers[tileIndex];
				CCNodeExt eachNode = new CCNodeExt();
				eachNode.setContentSize(tile.getContentSize());
				eachNode.setPosition(i, j);
				eachNode.setNodeText(nextval + "");
				eachNode.setScale(scalefactor);
				addTileFace(eachNode, tile, nextval);

				// Only numbered tiles go into the tile node, tagged by their number; the blank has
				// no node, and only its position is kept.
				if (nextval != 0) {
					tilesNode.addChild(eachNode, 1, nextval);
				} else {
					emptyPosition = CGPoint.ccp(i, j);
				}
				i += Constant.TILE_SQUARE_SIZE;
				tileIndex++;
			}
		}
	}

	/**
	 * Puts the tile's image and its number on the tile node.
	 */
	protected void addTileFace(CCNodeExt eachNode, CCSprite tile, int nextval) {
		eachNode.addChild(tile, 1, 1);
		CCBitmapFontAtlas tileNumber = CCBitmapFontAtlas.bitmapFontAtlas("00", "bionic.fnt");
		tileNumber.setScale(1.5f);
		tileNumber.setString(nextval + "");
		eachNode.addChild(tileNumber, 2);
	}

	/**
	 * Ignores taps after a win. Otherwise it checks tiles by tag from 1 to n²−1 and slides the
	 * first one whose scaled bounds contain the tap.
	 */
	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		if (gameover == false) {

			float x = event.getX();
			float y = event.getY();

			// Android's touch y grows downward, and cocos2d's grows upward, so the point is
			// converted before hit testing.
			CGPoint tapPoint = CCDirector.sharedDirector().convertToGL(CGPoint.ccp(x, y));

			CCNode tilesNode = getChildByTag(Constant.TILE_NODE_TAG);

			for (int i = 1; i < mSetting.getPuzzle() * mSetting.getPuzzle(); i++) {
				CCNodeExt eachNode = (CCNodeExt) tilesNode.getChildByTag(i);
				// The node is positioned by its centre, so the rectangle starts half of its scaled
				// width and height before that point.
				CGRect spritePos = CGRect.make(eachNode.getPosition().x - (eachNode.getContentSize().width * eachNode.getScale() / 2), eachNode.getPosition().y
						- (eachNode.getContentSize().height * eachNode.getScale() / 2), eachNode.getContentSize().width * eachNode.getScale(), eachNode.getContentSize().height * eachNode.getScale());
				Log.w("", "PLH x = " + tapPoint.x + " y = " + tapPoint.y);
				if (spritePos.contains(tapPoint.x, tapPoint.y)) {
					slideCallback(eachNode);
					break;
				}
			}
		} else {
			return false;
		}

		return true;
	}

	/**
	 * A tile is movable only when it is exactly one tile size from the blank on one axis and equal
	 * on the other. With tile size 100, a tile at (165,300) and the blank at (65,300) moves
	 * "Left". A tile still moving between cells matches nothing and counts as unmovable.
	 */
	public void slideCallback(CCNodeExt thenode) {
		CGPoint nodePosition = thenode.getPosition();

		if ((nodePosition.x - Constant.TILE_SQUARE_SIZE == emptyPosition.x) && (nodePosition.y == emptyPosition.y)) {
			// Tile can move left
			slideTile("Left", thenode, true);
		} else if ((nodePosition.x + Constant.TILE_SQUARE_SIZE == emptyPosition.x) && (nodePosition.y == emptyPosition.y)) {
			// Tile can move right
			slideTile("Right", thenode, true);
		} else if ((nodePosition.x == emptyPosition.x) && (nodePosition.y == emptyPosition.y + Constant.TILE_SQUARE_SIZE)) {
			// Tile can move down
			slideTile("Down", thenode, true);
		} else if ((nodePosition.x == emptyPosition.x) && (nodePosition.y == emptyPosition.y - Constant.TILE_SQUARE_SIZE)) {
			// Tile will slide up
			slideTile("Up", thenode, true);
		} else {
			// Tile not moveable
			slideTile("Unmovable", thenode, false);
		}
	}

	/**
	 * Only a movable tile, before a win, changes state: the move count, the labels and the blank
	 * position. "Unmovable" calls do nothing.
	 */
	public void slideTile(final String direction, CCNodeExt thenode, boolean move) {
		CCBitmapFontAtlas moveslabel = (CCBitmapFontAtlas) getChildByTag(Constant.MOVES_LABEL_TAG);

		if (move == true && gameover != true) {
			moves++;

			moveslabel.setString("Moves : " + CCFormatter.format("%03d", moves));
			statusLabel.setString("Tile : " + thenode.getNodeText() + " -> " + direction);

			CGPoint nodePosition = thenode.getPosition();
			// The win check runs only after the 0.4 s move finishes, when the node sits at its
			// target position.
			CCMoveTo movetile = CCMoveTo.action(0.4f, emptyPosition);
			CCSequence movetileSeq = CCSequence.actions(movetile,
					CCCallFuncN.action(this, "handleWin"));

			thenode.runAction(movetileSeq);

			// The blank moves to the tile's old cell at once, so taps during the animation use the
			// new layout.
			emptyPosition = nodePosition;
			if (mSetting.isSoundEffect()) {
				SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
			}
		}
	}

	/**
	 * Called after every finished slide; sets gameover before winCallback so further taps are
	 * ignored.
	 */
	public void handleWin(Object sender) {
		if (checkCorrect()) {
			gameover = true;
			if (mSetting.isSoundEffect()) {
				SoundEngine.sharedEngine().playEffect(mContext, R.raw.cheer);
			}
			winCallback(sender);
		}
	}

	/**
	 * Steps through cells in the same order as generateTiles and expects tile 1, 2, … at each one.
	 * It returns false at the first mismatch and true once tile n²−1 matches, so the last cell,
	 * the blank, is never checked.
	 */
	public boolean checkCorrect() {

		CCNode tileNode = getChildByTag(Constant.TILE_NODE_TAG);
		int nodeindex = 1;
		boolean result = false;

		for (float j = toppoint; j > toppoint - Constant.TILE_SQUARE_SIZE* mSetting.getPuzzle(); j -= Constant.TILE_SQUARE_SIZE) {
			// Here the slack is an unscaled 5, unlike the scaled 5 in generateTiles.
			for (float i = topleft; i < topleft - 5 + Constant.TILE_SQUARE_SIZE * mSetting.getPuzzle();) {

				if ((tileNode.getChildByTag(nodeindex).getPosition().x == i)	&& (tileNode.getChildByTag(nodeindex).getPosition().y == j)) {
					result = true;
					i += Constant.TILE_SQUARE_SIZE;
					nodeindex++;
					if (nodeindex == mSetting.getPuzzle() * mSetting.getPuzzle()) {
						return result;
					}
				} else {
					return false;
				}
			}
		}
		return result;
	}

	/**
	 * Stops the clock and covers the board with a touch-enabled, semi-opaque overlay that holds
	 * the results and the NEXT button.
	 */
	public void winCallback(Object sender) {
		this.unschedule("updateTimeLabel");
		
		CCColorLayer pauseOverlay = CCColorLayer.node(ccColor4B.ccc4(25, 25, 25, 255));
		pauseOverlay.setOpacity(200);
		pauseOverlay.setIsTouchEnabled(true);
		addChild(pauseOverlay, 200, Constant.PAUSE_OVERLAY_TAG);

		// Formats the move count with at least two digits and uses "Move" for one or fewer; for
		// example 7 gives "07 Moves".
		CCBitmapFontAtlas gamemoves = CCBitmapFontAtlas.bitmapFontAtlas(CCFormatter.format("%02d", moves) + (moves > 1 ? " Moves" : " Move"), "bionic.fnt");
		gamemoves.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
		gamemoves.setScale(generalscalefactor);
		gamemoves.setAnchorPoint(0.5f, 1.0f);
		gamemoves.setPosition(CGPoint.ccp(screenSize.width / 2, screenSize.height / 2));

		pauseOverlay.addChild(gamemoves, 300);

		gamemoves.runAction(CCSequence.actions(CCDelayTime.action(0.5f),
				CCScaleBy.action(0.2f, 2.0f)));

		CCBitmapFontAtlas instructionFontAtlas = CCBitmapFontAtlas.bitmapFontAtlas("TAP Next button below to continue!", "bionic.fnt");
		instructionFontAtlas.setPosition(gamemoves.getPosition().x, -instructionFontAtlas.getContentSize().height * 0.6f * generalscalefactor);
		instructionFontAtlas.setScale(0.6f * generalscalefactor);
		pauseOverlay.addChild(instructionFontAtlas, 301);
		instructionFontAtlas.runAction(CCSequence.actions(CCDelayTime.action(0.5f),CCMoveTo.action(0.5f,CGPoint.make(gamemoves.getPosition().x, 
				gamemoves.getPosition().y - (10*generalscalefactor) - gamemoves.getContentSize().height * generalscalefactor * 2.0f))));

		CCBitmapFontAtlas gametime = CCBitmapFontAtlas.bitmapFontAtlas(CCFormatter.format("%02d:%02d", thetime / 60,thetime % 60), "bionic.fnt");
		gametime.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
		gametime.setScale(generalscalefactor);
		gametime.setAnchorPoint(0.5f, 1.0f);
		gametime.setPosition(CGPoint.ccp(screenSize.width / 2, gamemoves.getPosition().y + gamemoves.getContentSize().height * generalscalefactor / 2 + 10));
		pauseOverlay.addChild(gametime, 301);
		
		CCBitmapFontAtlas label = CCBitmapFontAtlas.bitmapFontAtlas("NEXT", "bionic.fnt");
		CCMenuItemLabel nextItem = CCMenuItemLabel.item(label,this,"nextCallback");
		CCMenu nextMenu = CCMenu.menu(nextItem);
		nextMenu.setPosition(CGPoint.make(label.getContentSize().width, label.getContentSize().width));
		pauseOverlay.addChild(nextMenu, 800);
		
		// The level slot is puzzle size mod 3, so sizes 3, 4 and 5 map to 0, 1 and 2 (Easy,
		// Normal, Hard). A time is recorded when the slot is empty and the time is nonzero, or
		// when it beats the stored time.
		if ((bestTimes[mSetting.getPuzzle() % 3] == 0 && thetime != 0) || thetime < bestTimes[mSetting.getPuzzle() % 3]) {
			CCBitmapFontAtlas highLabel = CCBitmapFontAtlas.bitmapFontAtlas("high", "bionic.fnt");
			highLabel.setAnchorPoint(CGPoint.ccp(0.0f, 1.0f));
			highLabel.setScale(generalscalefactor);
			highLabel.setColor(ccColor3B.ccc3(255, 0, 0));
			highLabel.setAnchorPoint(0.5f, 1.0f);
			highLabel.setPosition(CGPoint.ccp(screenSize.width / 2 + 100* generalscalefactor - 10, gametime.getPosition().y + gametime.getContentSize().height * generalscalefactor / 2 + 20));
			pauseOverlay.addChild(highLabel, 100);
			
			highLabel.runAction(CCSequence.actions(CCDelayTime.action(0.5f), CCScaleBy.action(0.2f, 1.5f)));
			
			SharedPreferences.Editor edt = mScorePreferences.edit();
			// Because % binds tighter than +, the key is "number_" plus the slot, such as
			// "number_1" for size 4. The constructor reads the same keys.
			edt.putInt("number_"+mSetting.getPuzzle() % 3, thetime);
			edt.commit();	
		}
	}

	/**
	 * Resets the shared state before building the next layer, because the static fields outlive
	 * this instance.
	 */
	public void nextCallback(Object sender) {
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}

		thetime = 0;
		moves = 0;
		gameover = false;
		// Raises the grid size by one, staying at 5; for example 5 stays 5.
		int nextLevel = mSetting.getPuzzle() + 1;
		if (nextLevel > 5) {
			nextLevel = 5;
		}
		mSetting.setPuzzle(nextLevel);
		CCColorLayer pauselayer = (CCColorLayer) getChildByTag(Constant.PAUSE_OVERLAY_TAG);
		pauselayer.runAction(CCMoveTo.action(0.2f,
				CGPoint.make(screenSize.width / 2, screenSize.height+ pauselayer.getContentSize().height * generalscalefactor)));

		pauselayer.removeAllChildren(true);
		pauselayer.removeSelf();

		// The new layer's onEnter calls generateTiles, which reads the size just saved.
		CCDirector.sharedDirector().replaceScene(nextScene());
	}

	/**
	 * The scene that NEXT opens.
	 */
	protected CCScene nextScene() {
		// Builds a fresh NumberLayer scene, which then uses the updated puzzle size.
		return scene();
	}

	/**
	 * Resets the shared state and returns to MainLayer's scene without saving anything.
	 */
	public void menuCallback(Object sender) {
		if (mSetting.isSoundEffect()) {
			SoundEngine.sharedEngine().playEffect(mContext, R.raw.tileclick);
		}
		thetime = 0;
		moves = 0;
		gameover = false;
		CCDirector.sharedDirector().replaceScene(MainLayer.scene());
	}

	@Override
	public void onEnter() { 
		super.onEnter();
		// Resets the static clock and game-over flag before building a new grid, so state left by
		// an earlier instance does not carry over.
		thetime = 0;
		gameover = false;
		generateTiles();
	}
}
