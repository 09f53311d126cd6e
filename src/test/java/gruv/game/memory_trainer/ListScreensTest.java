/*
 * Covers the path from launch to the game screen. The loading screen opens the categories after a
 * delay, and the category screen shows its dialog and sized buttons. A category sets the mode and
 * opens the levels, and the level screen reads progress and settings for that mode. A level then
 * opens the game screen with the shared view. Preferences are written before the level screen is
 * built so that its loading reads them.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.RelativeLayout;
import com.google.android.gms.ads.AdView;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** J1 to J5: launch, the category screen, picking a category, the level screen, picking a level. */
public class ListScreensTest extends GameDriver {

	@Test
	public void launchShowsLoadingThenOpensCategoriesAfterDelay() throws Exception {
		long start = System.currentTimeMillis();
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		assertNull(shadowOf(loading).getNextStartedActivity());
		Intent next = nextStarted(loading);
		// At least 1.5 s must pass between building the loading screen and the next intent.
		assertTrue(System.currentTimeMillis() - start >= 1500);
		assertEquals(CategorieSelectorActivity.class.getName(), next.getComponent().getClassName());
		// The thread calls finish() just after startActivity: give it that moment.
		for (int i = 0; i < 100 && !loading.isFinishing(); i++) {
			Thread.sleep(10);
		}
		assertTrue(loading.isFinishing());
	}

	@Test
	public void categoryScreenShowsLoadingDialogThenButtons() throws Exception {
		openCategories();
		// The loading dialog must be the latest dialog, and already dismissed when openCategories
		// returns.
		assertEquals(categories.dialog, ShadowDialog.getLatestDialog());
		assertFalse(categories.dialog.isShowing());
		String[] words = {"Numbers", "Letters", "Colours", "Mix"};
		int[] ids = {R.id.numbers_gruv, R.id.letters_gruv, R.id.colors_gruv, R.id.mix_gruv};
		// All four category buttons and the exit button are sized to 60% of the screen width,
		// truncated to an int.
		int width = (int) (0.6f * GameConfig.screenWidth);
		for (int i = 0; i < 4; i++) {
			Button b = (Button) categories.findViewById(ids[i]);
			assertEquals(words[i], b.getText().toString());
			assertEquals(width, b.getWidth());
		}
		assertEquals(width, categories.findViewById(R.id.exitBtnMTCS).getWidth());
		assertTrue(categories.findViewById(R.id.adView) instanceof AdView);
		assertNotNull(categories.getSoundManager());
		assertNotNull(categories.gameView);
	}

	@Test
	public void pickingCategorySetsModeAndOpensLevels() throws Exception {
		openCategories();
		categories.findViewById(R.id.colors_gruv).performClick();
		// Colours is the third button and sets mode 2, so modes count from 0 in button order.
		assertEquals(2, GameConfig.getInstance().getCurrentMode());
		Intent next = shadowOf(categories).getNextStartedActivity();
		assertEquals(LevelSelectorActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void levelScreenReadsProgressAndSettingsOfItsMode() throws Exception {
		openCategories();
		// Letters is mode 1: level 0 has a best of 2, so level 1 is open and level 2 stays locked.
		// storage0_0 belongs to numbers and must not matter here.
		prefs().edit()
				.putLong("storage0_1", 2).putLong("storage0_0", -1)
				.putLong("SettingsMemoryTrainerSoundOn", 0)
				.putFloat("SettingsMemoryTrainerShowTimeScale", 2f).commit();
		openLevels(R.id.letters_gruv);
		assertEquals("1", ((Button) levelButton(0)).getText().toString());
		// Index 1 is the top drawable, which is set on a solved level.
		assertNotNull(((Button) levelButton(0)).getCompoundDrawables()[1]);
		assertTrue(levelButton(1).isEnabled());
		assertFalse(levelButton(2).isEnabled());
		// Locked buttons are dimmed to alpha 50 out of 255.
		assertEquals(50 / 255f, levelButton(2).getAlpha(), 0.001f);
		assertFalse(GameConfig.getInstance().isSoundEnabled());
		assertEquals(2f, GameConfig.getInstance().getScale(), 0f);
		levels.findViewById(R.id.exitBtnMTLS).performClick();
		assertTrue(levels.isFinishing());
	}

	@Test
	public void pickingLevelShowsItsTitleThenTheGameScreen() throws Exception {
		openLevels(R.id.numbers_gruv);
		levelButton(0).performClick();
		// The dialog title numbers levels from 1.
		assertEquals("Level 1", shadowOf(levels.dialog).getTitle().toString());
		Intent next = nextStarted(levels);
		assertEquals(MainGameActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(levels.dialog.isShowing());
		MainGameActivity game = Robolectric.buildActivity(MainGameActivity.class, next).setup().get();
		RelativeLayout content = game.contentLayout;
		// The game layout holds the category screen's game view first and the banner ad second.
		assertEquals(categories.gameView, content.getChildAt(0));
		assertTrue(content.getChildAt(1) instanceof AdView);
	}
}
