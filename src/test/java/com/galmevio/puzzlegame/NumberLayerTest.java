/*
 * Plays the number puzzle through taps. It covers sliding beside the blank, the timer, a win with
 * its overlay and saved record, and NEXT growing the board up to five. It also checks the parity
 * rule that makes each shuffle solvable. Records are read from prefs under number_0 for size 3 and
 * number_2 for size 5.
 */
package com.galmevio.puzzlegame;

import static com.galmevio.puzzlegame.utils.Constant.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galmevio.puzzlegame.layer.MainLayer;
import com.galmevio.puzzlegame.layer.NumberLayer;

import java.util.List;

import org.cocos2d.types.CGPoint;
import org.junit.Test;

public class NumberLayerTest extends GameTest {
	@Test
	public void tilesBesideTheBlankSlideAndTheTimerCounts() {
		start();
		tap("Number Puzzle");
		// A fresh start gives a 3x3 board: 8 tiles.
		assertEquals(8, tiles().getChildren().size());
		idle(1000);
		assertEquals("00:01", text(TIMER_LABEL_TAG));
		idle(1000);
		assertEquals("00:02", text(TIMER_LABEL_TAG));

		int n = 3;
		int b = blank();
		boolean right = b % n < n - 1;
		int number = slideBesideBlank();
		assertEquals("Moves : 001", text(MOVES_LABEL_TAG));
		// The tile takes the blank's old place, so a tile from right of the blank moves Left.
		assertEquals("Tile : " + number + " -> " + (right ? "Left" : "Right"), text(STATUS_LABEL_TAG));
		assertTrue(pool().wasResourcePlayed(R.raw.tileclick));
		// The cell the tile left is now the blank.
		assertNull(tileAt(cells().get(right ? b + 1 : b - 1)));

		b = blank();
		// Below means the blank is not in the bottom row. For n = 3 and b = 5, 5 < 6, so the test
		// taps cell 8 and the tile moves Up.
		boolean below = b < n * (n - 1);
		CGPoint vertical = cells().get(below ? b + n : b - n);
		number = number(vertical);
		tap(vertical);
		idle(500);
		assertEquals("Moves : 002", text(MOVES_LABEL_TAG));
		assertEquals("Tile : " + number + " -> " + (below ? "Up" : "Down"), text(STATUS_LABEL_TAG));

		// A tile two cells from the blank moves nothing.
		b = blank();
		int far = 0;
		// Finds the first cell at Manhattan distance 2 or more. With b = 0, cells 0 and 1 are too
		// close, so far = 2. With b = 4, cell 0 is already two away.
		while (Math.abs(far / n - b / n) + Math.abs(far % n - b % n) < 2) {
			far++;
		}
		tap(cells().get(far));
		idle(500);
		assertEquals("Moves : 002", text(MOVES_LABEL_TAG));
		assertEquals(b, blank());

		tap("BACK");
		assertTrue(layer() instanceof MainLayer);
	}

	@Test
	public void aWinShowsTheOverlaySavesTheRecordAndNextGrowsTheBoard() {
		MainActivity activity = start();
		tap("Number Puzzle");
		idle(1000);
		win();
		assertEquals(1, count("TAP Next button below to continue!"));
		assertTrue(pool().wasResourcePlayed(R.raw.cheer));
		assertTrue(shows("high"));
		// Stored in whole seconds; it is above 0 because idle(1000) ran before the win.
		int time = prefs().getInt("number_0", 0);
		assertTrue(time > 0);
		assertEquals(text(TIMER_LABEL_TAG), String.format("%02d:%02d", time / 60, time % 60));
		assertTrue(shows(text(TIMER_LABEL_TAG)));
		// substring(8) drops the 8 characters of "Moves : ". "Moves : 007" gives 7, shown as "07
		// Moves".
		assertTrue(shows(String.format("%02d Moves", Integer.parseInt(text(MOVES_LABEL_TAG).substring(8)))));

		// Touches on the won board are refused.
		String moves = text(MOVES_LABEL_TAG);
		// In the solved 3x3 board the blank is cell 8, so cell 7 is beside it and would slide if
		// taps were taken.
		tap(cells().get(7));
		idle(500);
		assertEquals(moves, text(MOVES_LABEL_TAG));

		tap("NEXT");
		assertTrue(layer() instanceof NumberLayer);
		assertEquals(15, tiles().getChildren().size());
		// NEXT raised the size to 4 and saved it.
		assertEquals(4, prefs().getInt("setting_size", 0));
		// The 3x3 record now appears labelled Easy.
		assertTrue(shows(String.format("Easy  %02d:%02d", time / 60, time % 60)));

		// After a win, the back key and a new puzzle take taps again.
		win();
		activity.onBackPressed();
		tap("Number Puzzle");
		slideBesideBlank();
		assertEquals("Moves : 001", text(MOVES_LABEL_TAG));
	}

	@Test
	public void edgeTapsPickTheTappedTileAndASlowerWinKeepsTheRecordAndNextStopsAtFive() {
		// Seeds a 5x5 board and a Hard record of 1 second, which a slower win must not replace.
		prefs().edit().putInt("setting_size", 5).putInt("number_2", 1).commit();
		start();
		tap("Number Puzzle");
		assertTrue(shows("Hard  00:01"));

		// Tile 24 beside the blank, tapped near its edge with the tile above or below it.
		int b = blank();
		CGPoint cell = cells().get(b % 5 < 4 ? b + 1 : b - 1);
		// Swaps whichever tile is beside the blank with tile 24, putting 24 there.
		tileAt(cell).setPosition(tile(24).getPosition());
		tile(24).setPosition(cell);
		float size = cells().get(1).x - cells().get(0).x;
		// Taps 0.45 of a cell off centre, toward the next row inside the board: down when the
		// blank is in the top row, up otherwise. The point is still on tile 24, near its
		// neighbour.
		tap(CGPoint.ccp(cell.x, cell.y + (b < 5 ? -0.45f : 0.45f) * size));
		idle(500);
		assertEquals("Moves : 001", text(MOVES_LABEL_TAG));
		assertNull(tileAt(cell));
		// The extra two seconds make this win slower than the seeded 1-second record.
		idle(2000);
		win();
		assertNotNull(layer().getChildByTag(PAUSE_OVERLAY_TAG));
		assertFalse(shows("high"));
		assertEquals(1, prefs().getInt("number_2", 0));
		tap("NEXT");
		// At size 5 NEXT keeps 5: 24 tiles again.
		assertEquals(24, tiles().getChildren().size());
		assertEquals(5, prefs().getInt("setting_size", 0));
	}

	@Test
	public void theShuffleIsSolvableForOddAndEvenSizes() {
		for (int n = 3; n <= 4; n++) {
			prefs().edit().putInt("setting_size", n).commit();
			// Started once per size, after the size is seeded.
			start();
			for (int board = 0; board < 10; board++) {
				tap("Number Puzzle");
				List<CGPoint> cells = cells();
				int inversions = 0;
				// Counts pairs in reading order where the larger number comes first, skipping the
				// blank.
				for (int i = 0; i < n * n; i++) {
					for (int j = i + 1; j < n * n; j++) {
						if (tileAt(cells.get(i)) != null && tileAt(cells.get(j)) != null
								&& number(cells.get(i)) > number(cells.get(j))) {
							inversions++;
						}
					}
				}
				// Odd width: an even count of inversions. Even width: the count plus the blank's
				// row from the bottom is odd.
				int rowFromBottom = n - blank() / n;
				// Example: n = 4, 6 inversions, rowFromBottom 1 gives 7 % 2 = 1, as required. For
				// n = 3, the inversions alone must be even.
				assertEquals(n % 2 == 1 ? 0 : 1, (inversions + (n % 2 == 0 ? rowFromBottom : 0)) % 2);
				tap("BACK");
			}
		}
	}
}
