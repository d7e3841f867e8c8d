/*
 * Reuses NumberLayer's board and changes only what a tile shows: each tile gets its slice of
 * MainActivity.bitmap. After a win, the next scene is again a picture scene, so the same bitmap
 * carries on to the larger board.
 */
package com.galmevio.puzzlegame.layer;

import android.graphics.Bitmap;

import com.galmevio.puzzlegame.MainActivity;
import com.galmevio.puzzlegame.utils.CCNodeExt;
import com.galmevio.puzzlegame.utils.SceneId;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCSprite;

/**
 * The number puzzle's board, slides, timer, win and records, with tiles cut from
 * MainActivity.bitmap.
 */
public class PictureLayer extends NumberLayer {

	public PictureLayer() {
		MainActivity.mCurrentSceneId = SceneId.PICTURE;
	}

	public static CCScene scene() {
		CCScene newscene = CCScene.node();
		newscene.addChild(new PictureLayer());
		return newscene;
	}

	@Override
	protected CCScene nextScene() {
		// Without this override, NEXT after a win would leave picture mode for a plain number
		// board.
		return scene();
	}

	/**
	 * Tile k shows the piece of the k-th cell of the picture, row by row from the top left; the
	 * last cell is the blank's. The number shows only when number display is on.
	 */
	@Override
	protected void addTileFace(CCNodeExt eachNode, CCSprite tile, int nextval) {
		// 0 is the blank, which gets no face.
		if (nextval == 0) {
			return;
		}
		int size = MainActivity.getSetting().getPuzzle();
		int w = MainActivity.bitmap.getWidth() / size;
		int h = MainActivity.bitmap.getHeight() / size;
		// Integer division drops leftover pixels at the right and bottom. For a 600x450 bitmap at
		// size 3, w = 200 and h = 150. Tile 5 has column 4 % 3 = 1 and row 4 / 3 = 1, so its piece
		// starts at (200, 150).
		Bitmap piece = Bitmap.createBitmap(MainActivity.bitmap, (nextval - 1) % size * w, (nextval - 1) / size * h, w, h);
		CCSprite pieceSprite = CCSprite.sprite(piece, "piece" + nextval);
		// The piece is stretched over the tile's content, which spans one cell.
		pieceSprite.setScaleX(tile.getContentSize().width / w);
		pieceSprite.setScaleY(tile.getContentSize().height / h);
		if (MainActivity.getSetting().isNumberDisplay()) {
			// The piece is handed to NumberLayer's version in the tile's place.
			super.addTileFace(eachNode, pieceSprite, nextval);
		} else {
			// Tag 1 is where the piece sprite is looked up on the tile node.
			eachNode.addChild(pieceSprite, 1, 1);
		}
	}
}
