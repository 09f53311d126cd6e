/*
 * Base class for the Robolectric tests. It drives the real activities through the app's own flow:
 * it takes each intent a screen starts and builds the next activity from that intent. Static
 * singletons are reset before each test, and the category screen's game thread is stopped after
 * it. The tap helpers rebuild the game view's layout from GameConfig's screen size so that taps
 * land on the drawn cells and icons. The reflection helpers reach private state such as the sound
 * pool and the ad counter.
 */
package gruv.game.memory_trainer;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import java.lang.reflect.Field;
import java.util.function.Supplier;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * Does the host's part for the tests: starts the screens as the app asks for them, lets their
 * loading tasks finish, gives the game view its surface and touches.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameDriver {

	CategorieSelectorActivity categories;
	LevelSelectorActivity levels;
	ActivityController<MainGameActivity> gameController;
	MainGameActivity game;
	MemoryGameView view;

	@Before
	public void resetStatics() throws Exception {
		// Every test builds fresh activities; without this the statics would keep pointing at the
		// previous test's objects.
		CategorieSelectorActivity.instance = null;
		LevelSelectorActivity.instance = null;
		MainGameActivity.activeInstance = null;
		GameConfig.instance = null;
		MemoryGameView.finishOnAdClose = 0;
		// The first maybeShowAd of a test shows no interstitial; the ad tests set the count.
		setField(MemoryGameView.class, null, "adCallCount", 1);
	}

	@After
	public void stopLoop() {
		// Only the category screen owns the game thread, and tests that never open it leave
		// categories null.
		if (categories != null && categories.gameThread.isStarted()) {
			categories.stopGameThread();
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Idles the main looper until the screen's loading dialog has come and gone. */
	static void waitForLoad(Supplier<Dialog> dialog) throws Exception {
		// Loops while the dialog does not exist yet or is still showing, for up to 200 rounds of
		// about 10 ms (roughly 2 s). On timeout it returns quietly and leaves the failure to the
		// assertions.
		for (int i = 0; i < 200 && (dialog.get() == null || dialog.get().isShowing()); i++) {
			Thread.sleep(10);
			idle();
		}
	}

	static Intent nextStarted(Activity activity) throws Exception {
		Intent next = null;
		// Polls for up to 500 rounds of 10 ms, idling the main looper each time. It returns null
		// if nothing was started, and callers assert against that.
		for (int i = 0; i < 500 && next == null; i++) {
			idle();
			next = shadowOf(activity).getNextStartedActivity();
			if (next == null) {
				Thread.sleep(10);
			}
		}
		return next;
	}

	CategorieSelectorActivity openCategories() throws Exception {
		categories = Robolectric.buildActivity(CategorieSelectorActivity.class).setup().get();
		waitForLoad(() -> categories.dialog);
		return categories;
	}

	LevelSelectorActivity openLevels(int categoryButton) throws Exception {
		if (categories == null) {
			openCategories();
		}
		// The click makes the category screen start the level screen; that intent is then replayed
		// into a real LevelSelectorActivity.
		categories.findViewById(categoryButton).performClick();
		return buildLevels(nextStarted(categories));
	}

	/** Builds the level screen for the intent and lets its loading task finish. */
	LevelSelectorActivity buildLevels(Intent intent) throws Exception {
		assertNotNull(intent);
		levels = Robolectric.buildActivity(LevelSelectorActivity.class, intent).setup().get();
		waitForLoad(() -> levels.dialog);
		return levels;
	}

	MainGameActivity openGame(int level) throws Exception {
		if (levels == null) {
			// Numbers is the default category when a test asks for a game straight away.
			openLevels(R.id.numbers_gruv);
		}
		levelButton(level).performClick();
		Intent intent = nextStarted(levels);
		assertNotNull(intent);
		gameController = Robolectric.buildActivity(MainGameActivity.class, intent).setup();
		game = gameController.get();
		// The game screen shows the selector's game view rather than one of its own, so the tests
		// read the view from there.
		view = categories.gameView;
		// The surface callback is called by hand because the test host never creates a drawing
		// surface.
		view.surfaceCreated(view.getHolder());
		return game;
	}

	View levelButton(int level) {
		// Buttons are looked up by name, level_gruv1 to level_gruv40, so level is zero-based:
		// level 0 maps to level_gruv1.
		return levels.findViewById(levels.getResources().getIdentifier(
				"level_gruv" + (level + 1), "id", "gruv.game.memory_trainer"));
	}

	// ---- the game view's touches, at the places the view draws its parts ----

	int width() {
		return GameConfig.screenWidth;
	}

	int height() {
		return GameConfig.screenHeight;
	}

	void tap(float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up use the same point 10 ms apart, which the view treats as one tap.
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The shift of the icons on screens at least 1.5 times taller than wide. */
	float shift() {
		// Example: at 1080x1920, 1920 >= 1620, so the icons sit 38.4 px higher; at 1080x1440 the
		// shift is 0.
		return height() >= width() * 1.5f ? 0.02f * height() : 0;
	}

	void tapStart() {
		tap(0.5f * width(), 0.5f * height());
	}

	void tapPause() {
		tap(0.08f * width(), 0.96f * height());
	}

	void tapSound() {
		tap(0.9f * width(), 0.86f * height() - shift());
	}

	void tapSettings() {
		tap(0.75f * width(), 0.86f * height() - shift());
	}

	float cellX(int cell) {
		// The grid starts at a 5% left margin and spans 90% of the width. Example: width 1000 and
		// gridSize 3 give 300 px cells, so cell 4 (column 1) centres at 50 + 1.5*300 = 500.
		return (int) (0.05f * width()) + (cell % view.gridSize + 0.5f) * (width() * 0.9f / view.gridSize);
	}

	float cellY(int cell) {
		// The grid top sits below a band of 9% of the height plus the same margin. At 1000x2000
		// the top is 180 + 50 = 230, and cell 4 (row 1) centres at 230 + 450 = 680.
		int top = (int) (0.09f * height()) + (int) (0.05f * width());
		return top + (cell / view.gridSize + 0.5f) * (width() * 0.9f / view.gridSize);
	}

	void tapCell(int cell) {
		tap(cellX(cell), cellY(cell));
	}

	/** Taps Start with a short time scale and waits out the reveal. */
	void startAndWaitReveal() throws Exception {
		// A scale of 0.01 shrinks the reveal time so the sleep below stays short; the extra 20 ms
		// lets the reveal end before the first tap.
		GameConfig.getInstance().setScale(0.01f);
		tapStart();
		Thread.sleep(GameConfig.getInstance().getScaledTimeMs() + 20);
	}

	/** Starts the level and taps the symbols' cells in order, winning it. */
	void win() throws Exception {
		startAndWaitReveal();
		// getLevelCols gives how many symbols must be recalled; tapping sequenceCells in index
		// order gives the expected order.
		int count = GameConfig.getInstance().getLevelCols();
		for (int i = 0; i < count; i++) {
			tapCell(view.sequenceCells[i]);
		}
		idle();
	}

	/** Starts the level and taps a wrong cell, losing it. */
	void lose() throws Exception {
		startAndWaitReveal();
		tapCell(wrongCell());
		idle();
	}

	/** A cell that is not the next one expected and has not been recalled. */
	int wrongCell() {
		return view.sequenceCells[view.sequenceCells.length - 1];
	}

	/** Presses and releases a key as the device delivers it to the activity. */
	static void key(Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/** The preferences in which the list screens keep progress and settings. */
	static SharedPreferences prefs() {
		// The name and keys must match the app's, because tests seed and read progress through
		// them directly.
		return RuntimeEnvironment.getApplication().getSharedPreferences("SettingsMemoryTrainer",
				Context.MODE_PRIVATE);
	}

	static View popupView(PopupWindow popup, int id) {
		return popup.getContentView().findViewById(id);
	}

	// ---- what the sound player played ----

	SoundPool soundPool() throws Exception {
		// The sound manager holds a player whose own soundPool field is the SoundPool, hence the
		// two reflective steps.
		Object player = getField(categories.getSoundManager(), "soundPool");
		return (SoundPool) getField(player, "soundPool");
	}

	boolean played(int rawId) throws Exception {
		boolean played = false;
		// Sounds play on worker threads, so this polls up to 100 times, 20 ms apart (about 2 s).
		for (int i = 0; i < 100 && !played; i++) {
			played = shadowOf(soundPool()).wasResourcePlayed(rawId);
			if (!played) {
				Thread.sleep(20);
			}
		}
		return played;
	}

	static Object getField(Object owner, String name) throws Exception {
		return getField(owner.getClass(), owner, name);
	}

	/**
	 * getDeclaredField finds only fields declared on that exact class, not inherited ones. For
	 * static fields pass a null owner, as resetStatics does.
	 */
	static Object getField(Class<?> type, Object owner, String name) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	static void setField(Class<?> type, Object owner, String name, Object value) throws Exception {
		Field f = type.getDeclaredField(name);
		f.setAccessible(true);
		f.set(owner, value);
	}
}
