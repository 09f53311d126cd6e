/*
 * Plays real levels through GameDriver and checks the view state, the sounds, the popups and the
 * saved progress. Wins come from tapping the sequence cells in order and losses from one wrong
 * tap. The popup buttons are then clicked to see whether each one restarts, moves to the next
 * level or leaves, and what state the view is left in.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** J6 to J9: playing a level and the win, lose and pause popups. */
public class GameScreenTest extends GameDriver {

	@Test
	public void playingInOrderWinsAndUnlocksNextLevel() throws Exception {
		openGame(0);
		// Level 0 uses a 3x3 grid, and all nine cells are in the sequence.
		assertEquals(3, view.gridSize);
		assertEquals(9, view.sequenceCells.length);
		startAndWaitReveal();
		assertTrue(view.gameStarted);
		tapCell(view.sequenceCells[0]);
		assertEquals(1, view.recalledCount);
		assertTrue(played(R.raw.udar_perimtr));
		tapCell(view.sequenceCells[1]);
		// Two correct taps finish level 0; the win popup is built on the looper, hence the idle
		// before it is checked.
		idle();
		assertEquals(1, view.resultCode);
		assertNotNull(popupView(game.popup, R.id.youWin));
		assertTrue(game.popup.isShowing());
		assertTrue(played(R.raw.udar_glass));
		assertTrue(played(R.raw.win));
		// The key is storage<level>_<mode>, so level 0 of numbers saves its best score 1 under
		// storage0_0, and that score unlocks level button 1.
		assertEquals(1, levels.bestScores[0]);
		assertTrue(levelButton(1).isEnabled());
		assertEquals(1L, prefs()
				.getLong("storage0_0", -1));
	}

	@Test
	public void wrongCellLoses() throws Exception {
		openGame(0);
		lose();
		assertEquals(-1, view.resultCode);
		assertFalse(view.gameActive);
		assertNotNull(popupView(game.popup, R.id.youLose));
		assertTrue(played(R.raw.lose));
		// A loss leaves the best at -1, the same value that a history clear writes.
		assertEquals(-1, levels.bestScores[0]);
	}

	@Test
	public void winPopupNextLevelLaysOutAndPlaysNextLevel() throws Exception {
		openGame(7);
		win();
		popupView(game.popup, R.id.nextLevel).performClick();
		// Next Level moves to level 8, which lays out a 4x4 grid of 16 cells; the second win shows
		// the new layout is tappable.
		assertEquals(8, levels.getCurrentLevel());
		assertEquals(4, view.gridSize);
		assertEquals(16, view.sequenceCells.length);
		assertFalse(view.gameStarted);
		win();
		assertEquals(1, view.resultCode);
		assertEquals(1, levels.bestScores[8]);
	}

	@Test
	public void winPopupRepeatRestartsAndMainMenuLeaves() throws Exception {
		openGame(0);
		win();
		popupView(game.popup, R.id.repeatLevel).performClick();
		assertFalse(game.popup.isShowing());
		assertFalse(view.gameStarted);
		assertEquals(0, view.resultCode);
		assertEquals(0, levels.getCurrentLevel());
		win();
		popupView(game.popup, R.id.mainMenu).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void winPopupButtonsWithoutSelectorInstanceDoNotCrash() throws Exception {
		openGame(0);
		win();
		// Without the singleton the buttons' null checks skip the view work, yet repeat must still
		// dismiss and main menu must still finish.
		CategorieSelectorActivity.instance = null;
		popupView(game.popup, R.id.repeatLevel).performClick();
		assertFalse(game.popup.isShowing());
		// The repeat click dismissed the popup, so a fresh win popup is shown by hand for the
		// main-menu click.
		game.showWinPopup(false);
		popupView(game.popup, R.id.mainMenu).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void nextLevelIsDisabledOnLastLevel() throws Exception {
		openGame(0);
		// Level 39 is the last of the 40 buttons; both the selector and GameConfig are set so the
		// popup sees the last level whichever one it reads.
		setField(LevelSelectorActivity.class, levels, "currentLevel", 39);
		GameConfig.getInstance().setCurrentLevel(39);
		game.showWinPopup(false);
		assertFalse(popupView(game.popup, R.id.nextLevel).isEnabled());
	}

	@Test
	public void losePopupRepeatGivesFreshLevelThatCanBeWon() throws Exception {
		openGame(0);
		lose();
		popupView(game.popup, R.id.repeatLevel).performClick();
		assertFalse(game.popup.isShowing());
		assertFalse(view.gameStarted);
		// gameActive true with gameStarted false means the fresh level waits for Start again.
		assertTrue(view.gameActive);
		assertEquals(0, view.recalledCount);
		win();
		assertEquals(1, view.resultCode);
	}

	@Test
	public void losePopupMainMenuLeaves() throws Exception {
		openGame(0);
		lose();
		popupView(game.popup, R.id.mainMenu).performClick();
		assertTrue(game.isFinishing());
	}

	@Test
	public void pausePopupPlayResumesWhereItWas() throws Exception {
		openGame(3);
		startAndWaitReveal();
		// One cell is recalled before the pause to show that resuming keeps progress.
		tapCell(view.sequenceCells[0]);
		tapPause();
		idle();
		assertTrue(view.isPaused);
		assertFalse(view.gameActive);
		popupView(game.popup, R.id.play).performClick();
		// The play button leaves popup null, while the win and lose popups stay assigned after
		// dismissal.
		assertNull(game.popup);
		assertTrue(view.gameActive);
		assertFalse(view.isPaused);
		assertEquals(1, view.recalledCount);
		tapCell(view.sequenceCells[1]);
		assertEquals(2, view.recalledCount);
	}

	@Test
	public void pausePopupRepeatRestartsAndMainMenuLeaves() throws Exception {
		openGame(0);
		startAndWaitReveal();
		tapPause();
		idle();
		popupView(game.popup, R.id.repeatLevel).performClick();
		assertFalse(view.gameStarted);
		assertTrue(view.gameActive);
		startAndWaitReveal();
		tapPause();
		idle();
		popupView(game.popup, R.id.mainMenu).performClick();
		assertTrue(game.isFinishing());
	}
}
