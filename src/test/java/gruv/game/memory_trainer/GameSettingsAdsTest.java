/*
 * Checks the game screen's settings and sound icons, its key handling and the ads. The settings
 * test follows the time scale from the seek bar into GameConfig, into the preferences when the
 * activity pauses, and back when a level screen is built. The sound test follows the sound flag
 * the same way. The ad tests lower the interstitial counter or switch on the view's own banner to
 * see what each one does.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import org.junit.Test;

/** J10, J11, J13 and J14 on the game screen: settings, sound, keys and ads. */
public class GameSettingsAdsTest extends GameDriver {

	@Test
	public void settingsBarSetsTimeScaleSavedOnPauseAndReadByLevels() throws Exception {
		openGame(0);
		tapSettings();
		idle();
		assertTrue(view.isPaused);
		SeekBar bar = (SeekBar) popupView(game.popup, R.id.seekBar1);
		TextView label = (TextView) popupView(game.popup, R.id.showTimeScale);
		// The label reads 3.0 sec at progress 50 and 12.0 sec at progress 100, and the saved scale
		// at 100 is 4, so the label shows the scale times 3 seconds.
		assertEquals(50, bar.getProgress());
		assertEquals("3.0 sec", label.getText().toString());
		bar.setProgress(100);
		assertEquals("12.0 sec", label.getText().toString());
		// Called by hand as a released drag would call it; this is what commits the scale.
		game.onStopTrackingTouch(bar);
		popupView(game.popup, R.id.closeBtn).performClick();
		assertNull(game.popup);
		assertEquals(4f, GameConfig.getInstance().getScale(), 0.001f);
		assertTrue(view.gameActive);
		// Pausing the game activity is what writes the preferences.
		gameController.pause();
		assertEquals(4f, prefs().getFloat("SettingsMemoryTrainerShowTimeScale", 1f), 0.001f);
		// Resetting the scale first shows that the level screen reloads it from the preferences.
		GameConfig.getInstance().setScale(1f);
		buildLevels(new Intent(categories, LevelSelectorActivity.class));
		assertEquals(4f, GameConfig.getInstance().getScale(), 0.001f);
	}

	@Test
	public void soundIconTogglesSoundSavedOnPauseAndReadByLevels() throws Exception {
		openGame(0);
		tapSound();
		assertFalse(view.soundOn);
		assertFalse(GameConfig.getInstance().isSoundEnabled());
		gameController.pause();
		// Sound is stored as a long, with 0 for off.
		assertEquals(0L, prefs().getLong("SettingsMemoryTrainerSoundOn", 1));
		GameConfig.getInstance().setSoundEnabled(true);
		buildLevels(new Intent(categories, LevelSelectorActivity.class));
		assertFalse(GameConfig.getInstance().isSoundEnabled());
		gameController.resume();
		// After a resume the surface callback is repeated by hand, and the icon must still read
		// sound off.
		view.surfaceCreated(view.getHolder());
		assertFalse(view.soundOn);
		tapSound();
		assertTrue(view.soundOn);
		assertTrue(GameConfig.getInstance().isSoundEnabled());
	}

	@Test
	public void backOnPopupClosesItAndRestartsAndOtherKeysKeepProgress() throws Exception {
		openGame(3);
		lose();
		// Back on the lose popup acts like repeat; later, volume up must leave the running level
		// untouched.
		key(game, KeyEvent.KEYCODE_BACK);
		assertFalse(game.popup.isShowing());
		assertFalse(view.gameStarted);
		assertTrue(view.gameActive);
		startAndWaitReveal();
		tapCell(view.sequenceCells[0]);
		key(game, KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(view.gameStarted);
		assertEquals(1, view.recalledCount);
		tapCell(view.sequenceCells[1]);
		assertEquals(2, view.recalledCount);
	}

	@Test
	public void backOnWinPopupShowsInterstitialWhoseCloseRequestsNextAndLeaves() throws Exception {
		openGame(0);
		assertTrue(game.adView instanceof AdView);
		// A count of 0 makes the next maybeShowAd show the interstitial instead of skipping it as
		// with the default of 1.
		setField(MemoryGameView.class, null, "adCallCount", 0);
		win();
		game.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		InterstitialAd ad = (InterstitialAd) getField(MemoryGameView.class, null, "interstitialAd");
		// Loading and finishing both wait for the main looper: only after idle is the ad loaded
		// and the activity finishing.
		assertFalse(ad.isLoaded());
		assertFalse(game.isFinishing());
		idle();
		assertTrue(ad.isLoaded());
		assertTrue(game.isFinishing());
	}

	@Test
	public void ownBannerTapPlaysSoundAndOpensUrl() throws Exception {
		openGame(0);
		lose();
		view.bannerVisible = true;
		// Two pixels above the bottom edge falls inside the banner area once bannerVisible is set.
		tap(width() / 2f, height() - 2);
		idle();
		Intent browse = shadowOf(game).getNextStartedActivity();
		assertNotNull(browse);
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(game.getString(R.string.url), browse.getDataString());
		assertTrue(played(R.raw.udar_wall));
	}
}
