/*
 * Unit tests that pin down the game's rules. They cover click guarding on the category and level
 * screens, level unlocking and best-score storage, GameConfig's grid sizes and time scaling,
 * touch-order checking, shuffling, the time-scale seek bar, grid hit testing, tap handling during
 * play, ad pacing and sound muting. Each test drives real activities and views through helpers
 * inherited from GameDriver, and reaches private or static state with getField and setField where
 * no accessor exists. Several tests share the GameConfig singleton, so they set scale or sound
 * themselves before asserting on it.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.InterstitialAd;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/** The rules, branches and error paths that the jobs rest on. */
public class RulesTest extends GameDriver {

	@Test
	public void categoryClicksTooSoonOrUnderPopupAreIgnored() throws Exception {
		openCategories();
		// The mix click right after letters falls inside the click-time guard, so the mode stays
		// at 1 and only one screen is started.
		categories.findViewById(R.id.letters_gruv).performClick();
		categories.findViewById(R.id.mix_gruv).performClick();
		assertEquals(1, GameConfig.getInstance().getCurrentMode());
		// Discards the first queued start so the next read shows whether the mix click started a
		// second one.
		shadowOf(categories).getNextStartedActivity();
		assertNull(shadowOf(categories).getNextStartedActivity());

		// Zeroing lastClickTime removes the time guard, so the ignored click below proves that the
		// open about popup blocks it on its own.
		setField(CategorieSelectorActivity.class, categories, "lastClickTime", 0L);
		categories.onOptionsItemSelected(new RoboMenuItem(R.id.aboutMenuMT));
		categories.findViewById(R.id.mix_gruv).performClick();
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertEquals(1, GameConfig.getInstance().getCurrentMode());
	}

	@Test
	public void levelClicksTooSoonOrUnderPopupAreIgnored() throws Exception {
		openLevels(R.id.numbers_gruv);
		// Two clicks on the same button in quick succession must start only one game.
		levels.onLevelButtonClick(levelButton(0).getId());
		levels.onLevelButtonClick(levelButton(0).getId());
		idle();
		assertEquals(1, countStarted());

		// With the time guard cleared, only the about popup can block this click.
		setField(LevelSelectorActivity.class, levels, "lastClickTime", 0L);
		levels.onOptionsItemSelected(new RoboMenuItem(R.id.aboutMenuMT));
		levels.onLevelButtonClick(levelButton(0).getId());
		idle();
		assertEquals(0, countStarted());
	}

	/**
	 * Counts and consumes every started activity; the short real-time sleep and idle let a start
	 * that follows the click after a delay reach the queue first.
	 */
	private int countStarted() throws Exception {
		int n = 0;
		Thread.sleep(100);
		idle();
		while (shadowOf(levels).getNextStartedActivity() != null) {
			n++;
		}
		return n;
	}

	@Test
	public void levelsUnlockOneByOneAndKeepBestScores() throws Exception {
		openCategories();
		// Scores are stored under storage<level>_0; the negative one reads back as -1, the
		// no-score value.
		prefs().edit()
				.putLong("storage0_0", -7).putLong("storage1_0", 3).commit();
		openLevels(R.id.numbers_gruv);
		assertEquals(-1, levels.bestScores[0]);
		// A button is enabled when the previous level has a score: level 1 stays locked because
		// level 0 has none, while level 2 opens because level 1 holds 3.
		assertFalse(levelButton(1).isEnabled());
		assertTrue(levelButton(2).isEnabled());

		// Passing the current level 0 with 2 records it and unlocks level 1 at full opacity,
		// leaving level 1's stored 3 untouched.
		levels.onLevelPassed(2);
		assertEquals(2, levels.bestScores[0]);
		assertTrue(levelButton(1).isEnabled());
		assertEquals(1f, levelButton(1).getAlpha(), 0f);
		assertEquals(3, levels.bestScores[1]);
		// A later result of 1 does not replace the 2 already held.
		levels.onLevelPassed(1);
		assertEquals(2, levels.bestScores[0]);

		// Level 39 is the last of the 40 buttons; passing it still records the score and writes it
		// to preferences.
		setField(LevelSelectorActivity.class, levels, "currentLevel", 39);
		levels.onLevelPassed(1);
		assertEquals(1, levels.bestScores[39]);
		assertEquals(1L, prefs()
				.getLong("storage39_0", -1));
	}

	@Test
	public void lockedLevelButtonIsDisabledAndFaded() throws Exception {
		openLevels(R.id.numbers_gruv);
		assertTrue(levelButton(0).isEnabled());
		for (int i = 1; i < 40; i++) {
			assertFalse(levelButton(i).isEnabled());
			// Locked buttons are faded to an alpha of 50/255, about 0.196.
			assertEquals(50 / 255f, levelButton(i).getAlpha(), 0.001f);
		}
	}

	@Test
	public void gameConfigClampsLevelAndTruncatesScaledTime() {
		GameConfig config = new GameConfig();
		// Level 45 is past the end and clamps to the last level, an 11-row by 10-column grid.
		config.setCurrentLevel(45);
		assertEquals(11, config.getLevelRows());
		assertEquals(10, config.getLevelCols());
		assertEquals(7500, config.getScaledTimeMs());
		// A negative level clamps to the first level, a 3 by 2 grid.
		config.setCurrentLevel(-3);
		assertEquals(3, config.getLevelRows());
		assertEquals(2, config.getLevelCols());
		config.setScale(0.75f);
		// 2250 ms at scale 0.75 means the first level's base time is 3000 ms.
		assertEquals(2250, config.getScaledTimeMs());
		config.setScale(0.3333f);
		// 3000 × 0.3333 = 999.9, which is truncated to 999 rather than rounded to 1000.
		assertEquals(999, config.getScaledTimeMs());
		config.setCurrentLevel(8);
		assertEquals(4, config.getLevelRows());
		assertEquals(7, config.getLevelCols());
	}

	@Test
	public void sequenceCheckerFollowsOrderAndResetsOnlyOnLaterCell() {
		SequenceChecker checker = new SequenceChecker();
		checker.setViewSize(900, 900);
		checker.onTouch(150, 150);
		assertFalse(checker.isComplete());
		// The asserts make (750,750), (450,450), (150,150) the completing order; neither the stray
		// (150,150) before it nor the off-diagonal (450,150) between its steps stops completion.
		checker.onTouch(750, 750);
		checker.onTouch(450, 450);
		checker.onTouch(450, 150);
		checker.onTouch(150, 150);
		assertTrue(checker.isComplete());

		checker.reset();
		// Jumping from the first point to the third resets progress, so the next two touches are
		// not enough; the full run of three that follows is.
		checker.onTouch(750, 750);
		checker.onTouch(150, 150);
		checker.onTouch(450, 450);
		checker.onTouch(150, 150);
		assertFalse(checker.isComplete());
		checker.onTouch(750, 750);
		checker.onTouch(450, 450);
		checker.onTouch(150, 150);
		assertTrue(checker.isComplete());
	}

	@Test
	public void shuffleIndicesGivesPermutation() {
		int[] cells = new int[121];
		// Pre-filling with 7 shows that shuffleIndices writes every slot rather than reordering
		// what was there; sorted, the result must equal what fillIndices writes.
		Arrays.fill(cells, 7);
		RandomUtil.getInstance().shuffleIndices(cells);
		int[] sorted = cells.clone();
		Arrays.sort(sorted);
		int[] expected = new int[121];
		RandomUtil.getInstance().fillIndices(expected);
		assertArrayEquals(expected, sorted);
	}

	@Test
	public void settingsBarMapsProgressAndScale() throws Exception {
		openGame(0);
		// Scale 0.1 lies below the bar's range, so the bar opens at progress 0.
		GameConfig.getInstance().setScale(0.1f);
		tapSettings();
		idle();
		SeekBar bar = (SeekBar) popupView(game.popup, R.id.seekBar1);
		TextView label = (TextView) popupView(game.popup, R.id.showTimeScale);
		assertEquals(0, bar.getProgress());
		bar.setProgress(25);
		assertEquals("1.87 sec", label.getText().toString());
		// Progress 75 maps to scale 2.5, and the label shows that scale times the 3 s base: 2.5 ×
		// 3 = 7.5 sec, while progress 0 gives 0.75 sec, a scale of 0.25.
		bar.setProgress(75);
		assertEquals(2.5f, GameConfig.getInstance().getScale(), 0.001f);
		assertEquals("7.5 sec", label.getText().toString());
		bar.setProgress(0);
		assertEquals("0.75 sec", label.getText().toString());
		// Closing the popup drops the bar's changes and brings back the scale held before it
		// opened.
		popupView(game.popup, R.id.closeBtn).performClick();
		assertEquals(0.1f, GameConfig.getInstance().getScale(), 0f);

		// A scale above the range opens the bar at its maximum of 100.
		GameConfig.getInstance().setScale(8f);
		tapSettings();
		idle();
		assertEquals(100, ((SeekBar) popupView(game.popup, R.id.seekBar1)).getProgress());
	}

	@Test
	public void cellIndexAtCoversWholeGridAndNothingOutside() throws Exception {
		// Level 20 uses a 7 by 7 grid whose 49 cells are numbered row by row from 0 to 48.
		openGame(20);
		// The grid starts 5% of the width in from each side and 9% of the height plus that margin
		// from the top; each cell is a seventh of the remaining 90% of the width.
		int margin = (int) (0.05f * width());
		int top = (int) (0.09f * height()) + margin;
		float cell = width() * 0.9f / 7;
		float right = width() - margin - 1;
		// The last pixel column and row inside the grid still map to cells 6 and 48.
		assertEquals(6, view.cellIndexAt(right, top + 1));
		assertEquals(6, view.cellIndexAt(right - cell / 4, top + cell / 2));
		assertEquals(48, view.cellIndexAt(right, top + 7 * cell - 1));
		assertEquals(0, view.cellIndexAt(margin, top));
		// One pixel past any edge gives -1; the grid is square, so its bottom lies one grid width
		// below its top.
		assertEquals(-1, view.cellIndexAt(width() - margin + 1, top + 1));
		assertEquals(-1, view.cellIndexAt(margin - 1, top + 1));
		assertEquals(-1, view.cellIndexAt(margin + 1, top - 1));
		assertEquals(-1, view.cellIndexAt(margin + 1, top + width() - 2 * margin + 1));
	}

	@Test
	public void tapsOutsideGridOnRecalledCellOrDuringRevealDoNotLose() throws Exception {
		openGame(3);
		GameConfig.getInstance().setScale(1f);
		tapStart();
		// A tap during the reveal, before the scaled time has passed, neither ends the game nor
		// counts as recalled.
		tapCell(wrongCell());
		assertEquals(0, view.resultCode);
		assertEquals(0, view.recalledCount);
		Thread.sleep(GameConfig.getInstance().getScaledTimeMs());
		// A second tap on a cell already recalled counts once, and a tap at y = 2 lies above the
		// grid, so neither loses the game.
		tapCell(view.sequenceCells[0]);
		tapCell(view.sequenceCells[0]);
		tap(width() / 2f, 2);
		assertEquals(0, view.resultCode);
		assertEquals(1, view.recalledCount);
		assertTrue(view.gameActive);
	}

	@Test
	public void interstitialShowsEveryFifthCallAndHoldsOffStart() throws Exception {
		openGame(0);
		// Both fields are static, so they are reached with a null instance; resetting the counter
		// makes the next call one that shows an ad.
		InterstitialAd ad = (InterstitialAd) getField(MemoryGameView.class, null, "interstitialAd");
		setField(MemoryGameView.class, null, "adCallCount", 0);
		view.maybeShowAd();
		// The stub's show() clears the loaded flag, so false means the ad was shown.
		assertFalse(ad.isLoaded());
		// While the ad is up, the start tap is refused.
		tapStart();
		assertFalse(view.gameStarted);
		// Idling runs the stub's posted onAdClosed; isLoaded is true afterwards, so closing led to
		// a new loadAd.
		idle();
		for (int i = 1; i < 5; i++) {
			view.maybeShowAd();
			assertTrue(ad.isLoaded());
		}
		tapStart();
		assertTrue(view.gameStarted);
		// The fifth call after the reset shows an ad again.
		view.maybeShowAd();
		assertFalse(ad.isLoaded());
	}

	@Test
	public void soundPlayerPlaysOnlyLoadedSoundsWhileSoundIsOn() throws Exception {
		SoundPoolPlayer player = new SoundPoolPlayer();
		player.init(RuntimeEnvironment.getApplication());
		player.loadSound(0, R.raw.win);
		player.loadSound(1, R.raw.lose);
		SoundPool pool = (SoundPool) getField(player, "soundPool");
		new GameConfig().setSoundEnabled(false);
		// With sound off, even a loaded sound is not played.
		player.play(0);
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.win));
		GameConfig.getInstance().setSoundEnabled(true);
		// Slot 5 was never loaded, so this call plays nothing and does not throw.
		player.play(5);
		player.play(1);
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.lose));
		// The win sound stays unplayed, so neither the muted call nor the unknown slot reached it.
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.win));
	}
}
