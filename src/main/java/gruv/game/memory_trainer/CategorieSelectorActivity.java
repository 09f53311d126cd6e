/*
 * Shows the main menu: four category buttons and an exit button, all sized from the display width,
 * plus banner and interstitial ads. onCreate only starts a CategoryLoadTask. setupLayout builds
 * the screen; it also creates the sound manager, the game view and a loop thread, and publishes
 * the static instance. A category click stores the mode in the GameConfig singleton and starts
 * LevelSelectorActivity. The options menu opens an about popup or a delete-history confirmation.
 * Only one popup is tracked at a time, in popupWindow, and category clicks are ignored while it is
 * set. Back closes that popup or starts ConfirmExit.
 */
package gruv.game.memory_trainer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class CategorieSelectorActivity extends Activity {
	/**
	 * Set as the last step of setupLayout; ConfirmExit reads it through getInstance to check that
	 * the menu and its game view still exist.
	 */
	public static CategorieSelectorActivity instance = null;
	private int selectedCategory = 0;
	private Button[] menuButtons;
	/**
	 * Time of the previous category click, rejected clicks included; setupLayout resets it to 0 so
	 * the first click always passes the delay check.
	 */
	private long lastClickTime;
	/**
	 * Six percent of the screen width; button heights are three times this, e.g. width 1080 gives
	 * 64 (64.8 truncated) and buttons 192 pixels tall.
	 */
	private int buttonSpacing;
	private SoundEffects soundManager = null;
	Dialog dialog = null;
	PopupWindow popupWindow = null;
	Context context = this;
	/**
	 * Base font size from measureTextSize; buttons use 0.43 of it and popup text 0.3 of it.
	 */
	private float textSize = 1;
	
	private int screenHeight = 0;
	private int screenWidth = 0;
	public MemoryGameView gameView = null;
	public GameLoopThread gameThread = null;
	private boolean finishOnResume = false;
	public AdView adView;
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	
	/**
	 * Binary search over text sizes from 2 to 200, stopping once the interval is at most 0.5,
	 * which takes 9 halvings (198 / 512 ≈ 0.39). Each step applies the size to a throwaway
	 * TextView and measures the text's pixel bounds with that view's paint; a width at or above
	 * size lowers the upper bound. It returns the lower bound, the largest tried size still
	 * narrower than size, and returns 0 when size is zero or negative.
	 */
	private float measureTextSize(final String text, final int size) {
		float result = 0;
		if (size > 0) {
			final Paint paint = new Paint();
			final Rect bounds = new Rect();

			final TextView textView = new TextView(this);
			textView.setText(text);
			final Paint textViewPaint = textView.getPaint();

			float lowerBound = 2;
			float upperBound = 200;

			// binary search for the text size whose width reaches the given size
			while (upperBound - lowerBound > 0.5f) {
				final float textSize = (upperBound + lowerBound) / 2;
				paint.setTextSize(textSize);
				textView.setTextSize(textSize);
				textViewPaint.getTextBounds(text, 0, text.length(), bounds);
				final int width = bounds.width();
				if (width >= size) {
					upperBound = textSize;
				} else {
					lowerBound = textSize;
				}
			}
			result = lowerBound;
		}
		return result;
	}

	public static CategorieSelectorActivity getInstance() {
		return instance;
	}
	
		
	/**
	 * Maps the clicked view id to its index in menuButtons, falling back to 0 for an unknown id. A
	 * click is accepted only if more than 1500 ms have passed since the previous click and no
	 * popup is open. lastClickTime is updated even on rejection, so repeated taps keep extending
	 * the lockout: clicks at 1000 and 2000 after an accepted one at 0 are both refused, because
	 * 2000 is not past 1000 + 1500.
	 */
	void handleCategoryClick(int id) {
		final long thisClickTime = System.currentTimeMillis();
		final boolean waitedLongEnough = thisClickTime > (lastClickTime + 1500); // 1.5 seconds
		final boolean noPopupOpen = popupWindow == null;
		if (waitedLongEnough && noPopupOpen) {
			int category = 0;
			for (int i = 0; i < menuButtons.length; i++) {
				if (menuButtons[i].getId() == id) {
					category = i;
					break;
				}
			}
			// 0-numbers, 1-letters, 2-colors, 3-mix
			openLevelSelector(category);
		}
		lastClickTime = thisClickTime;
	}	
	
	/**
	 * Restyles the default short toast's message view; Color.parseColor throws
	 * IllegalArgumentException if the colour string cannot be parsed.
	 */
	private void showToast(final String message) {
		final Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		final View view = toast.getView();
		final TextView textView = (TextView) view
				.findViewById(android.R.id.message);
		textView.setBackgroundResource(R.drawable.hbutton_normal);
		// get the color code from strings.xml
		final int textColor = Color.parseColor(getString(R.string.myTextColor));
		textView.setTextColor(textColor);
		toast.show();
	}

	/**
	 * The mode goes into the shared GameConfig singleton before the level selector is started.
	 */
	private void openLevelSelector(final int category) {
		selectedCategory = category;
		GameConfig.getInstance().setCurrentMode(category);
		final Intent intent = new Intent(this, LevelSelectorActivity.class);
		startActivity(intent);
	}

	private void initInterstitialAd() {
		final String interId = getString(R.string.admob_interstitial_publisher_id);
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(interId);
		final AdRequest interRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interRequest);
	}
	

	/**
	 * setContentView must come first, because every findViewById below, including the ad view in
	 * loadAd, needs the inflated layout. The sound manager and game view are created only on the
	 * first call, while a new GameLoopThread is built on each call over the existing view's
	 * holder. instance is assigned last, so getInstance returns this activity only after setup has
	 * finished.
	 */
	@SuppressLint("NewApi")
	final void setupLayout() {
		setContentView(R.layout.categorie_selector);		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screenHeight = displaymetrics.heightPixels;
		screenWidth = displaymetrics.widthPixels;
		// ConfirmExit sizes its buttons from the screen width stored here.
		GameConfig.screenHeight = displaymetrics.heightPixels;
		GameConfig.screenWidth = displaymetrics.widthPixels;
		initInterstitialAd();
		if (soundManager == null) {
			soundManager = new SoundEffects(this.getBaseContext());
		}
		if (gameView == null) {
			gameView = new MemoryGameView(CategorieSelectorActivity.this);
			gameView.initAds();
		}
		gameThread = new GameLoopThread(gameView.getHolder(), gameView);
		lastClickTime = 0;
		selectedCategory = 0;
		buttonSpacing = (int) (0.06 * screenWidth);
		// The digits string is fitted to the full screen width, and the buttons' 0.43 factor is
		// taken from that size.
		textSize = measureTextSize("0123456789", screenWidth);
		// The measured text size is stored in GameConfig; ConfirmExit reads it back through
		// getTextSize to size its text.
		GameConfig.getInstance().setTextSize(textSize);
		// The array order defines the category index used by handleCategoryClick.
		menuButtons = new Button[4];
		menuButtons[0] = (Button) findViewById(R.id.numbers_gruv);
		menuButtons[1] = (Button) findViewById(R.id.letters_gruv);
		menuButtons[2] = (Button) findViewById(R.id.colors_gruv);
		menuButtons[3] = (Button) findViewById(R.id.mix_gruv);
		menuButtons[0].setText(getString(R.string.numbersStr));
		menuButtons[1].setText(getString(R.string.lettersStr));
		menuButtons[2].setText(getString(R.string.colorsStr));
		menuButtons[3].setText(getString(R.string.mixStr));
		for (int i = 0; i < 4; i++) {
			menuButtons[i].setHeight(buttonSpacing * 3);
			// Buttons are 60% of the screen width, e.g. 648 pixels on a 1080-wide display.
			menuButtons[i].setWidth((int) (0.6f * screenWidth));
			menuButtons[i].setTextSize(0.43f * textSize);
			menuButtons[i].setOnClickListener(new CategorieClickListener(
					this));
		}
		final Button btnExit = (Button) findViewById(R.id.exitBtnMTCS);
		btnExit.setHeight(buttonSpacing * 3);
		btnExit.setWidth((int) (0.6f * screenWidth));
		btnExit.setTextSize(0.43f * textSize);
		final OnClickListener exitListener = new ExitAppListener(this);
		btnExit.setOnClickListener(exitListener);
		loadAd();
		instance = this;
		finishOnResume = false;
	}

	/**
	 * Popup is 85% of the screen width and 1.38 times that tall, e.g. 918 by 1266 on a 1080-wide
	 * screen; its buttons are 594 by 267. Any open popup is dismissed first, so popupWindow only
	 * ever refers to the visible one.
	 */
	@SuppressLint("InflateParams")
	private void showAboutPopup() {
		final LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupView = layoutInflater.inflate(R.layout.about, null);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		int popupWidth = (int) (screenWidth * 0.85);
		int popupHeight = (int) (popupWidth * 1.38);
		int buttonWidth = (int) (screenWidth * 0.55);
		int buttonHeight = (int) (buttonWidth * 0.45);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
		float cTextSize = textSize * 0.3f;
		final TextView aboutInfo1 = (TextView) popupView
				.findViewById(R.id.aboutInfo1);
		aboutInfo1.setTextSize(cTextSize);
		aboutInfo1.setText("version: " + getVersionName());
		final TextView aboutInfo2 = (TextView) popupView
				.findViewById(R.id.aboutInfo2);
		aboutInfo2.setTextSize(cTextSize);
		aboutInfo2.setText("author: Sample Studio " );
		final TextView aboutInfo3 = (TextView) popupView
				.findViewById(R.id.aboutInfo3);
		aboutInfo3.setTextSize(cTextSize);
		aboutInfo3.setText("contact@studio.example");
		final TextView aboutInfo4 = (TextView) popupView
				.findViewById(R.id.aboutInfo4);
		aboutInfo4.setTextSize(cTextSize);
		aboutInfo4.setText("studio.example");
		final Button btnVisitSite = (Button) popupView
				.findViewById(R.id.visitSite);
		final OnClickListener visitSiteListener = new VisitSiteListener(this);
		btnVisitSite.setOnClickListener(visitSiteListener);
		btnVisitSite.setWidth(buttonWidth);
		btnVisitSite.setHeight(buttonHeight);
		final Button btnCloseWindow = (Button) popupView
				.findViewById(R.id.closeWindow);
		final OnClickListener closeWindowListener = new DialogDismissListener(
				this);
		btnCloseWindow.setOnClickListener(closeWindowListener);
		btnCloseWindow.setWidth(buttonWidth);
		btnCloseWindow.setHeight(buttonHeight);
		btnVisitSite.setTextSize(textSize * 0.3f);
		btnCloseWindow.setTextSize(textSize * 0.3f);
		popupWindow.showAtLocation(popupView, Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * Falls back to "no info" when the package lookup throws.
	 */
	private String getVersionName() {
		String toReturn = "no info";
		try {
			PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);
			toReturn = pi.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return toReturn;
	}

	
	/**
	 * Uses the same geometry as the about popup; the confirm button is wired to
	 * DeleteHistoryListener, the other to DialogCloseListener.
	 */
	@SuppressLint("InflateParams")
	private void showDeleteConfirm() {
		LayoutInflater layoutInflater = (LayoutInflater) getBaseContext()
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.confirm_delete, null);
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		float cTextSize = textSize * 0.3f;
		TextView confirmDeleteInfo = (TextView) popupView
				.findViewById(R.id.confirmDeleteInfo);
		confirmDeleteInfo.setTextSize(cTextSize);
		int popupWidth = (int) (screenWidth * 0.85);
		int popupHeight = (int) (popupWidth * 1.38);
		int buttonWidth = (int) (screenWidth * 0.55);
		int buttonHeight = (int) (buttonWidth * 0.45);
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(popupView, popupWidth, popupHeight);
		Button btnConfirmDelete = (Button) popupView
				.findViewById(R.id.confirmDeleteButton);
		final OnClickListener confirmDeleteListener = new DeleteHistoryListener(
				this);
		btnConfirmDelete.setOnClickListener(confirmDeleteListener);
		btnConfirmDelete.setWidth(buttonWidth);
		btnConfirmDelete.setHeight(buttonHeight);
		Button btnCloseWindow = (Button) popupView
				.findViewById(R.id.closeWindow);
		OnClickListener closeWindowListener = new DialogCloseListener(this);
		btnCloseWindow.setOnClickListener(closeWindowListener);
		btnCloseWindow.setWidth(buttonWidth);
		btnCloseWindow.setHeight(buttonHeight);
		btnConfirmDelete.setTextSize(textSize * 0.3f);
		btnCloseWindow.setTextSize(textSize * 0.3f);
		popupWindow.showAtLocation(popupView, Gravity.CENTER_VERTICAL
				| Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * A single AdRequest is built once and reused on later calls.
	 */
	private void loadAd() {
		adView = (AdView) findViewById(R.id.adView);
		if (adRequest == null) {
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	private void startExitConfirm() {
		final Intent exitIntent = new Intent(this, ConfirmExit.class);
		startActivity(exitIntent);
	}

	public SoundEffects getSoundManager() {
		return soundManager;
	}

	/**
	 * For each of the four categories, writes -1 under the keys "storage0_c" to "storage39_c"
	 * (e.g. "storage5_2") and commits once per category. Setting the current mode in the loop
	 * leaves GameConfig on mode 3 afterwards.
	 */
	public void clearHistory() {
		final SharedPreferences sharedPref = getSharedPreferences(
				"SettingsMemoryTrainer", MODE_PRIVATE);
		final int SIZE = 40;
		final String[] keys = new String[SIZE];
		for (int category = 0; category < 4; category++) {
			GameConfig.getInstance().setCurrentMode(category);
			SharedPreferences.Editor editor = sharedPref.edit();
			for (int i = 0; i < SIZE; i++) {
				keys[i] = "storage" + (i) + "_" + category;
				editor.putLong(keys[i], (long) -1);
			}
			editor.commit();
		}
		showToast(getString(R.string.historyCleared));
	}

	/**
	 * Clears the thread's running flag, then blocks until it ends, retrying join whenever the wait
	 * is interrupted.
	 */
	public void stopGameThread() {
		gameThread.setRunning(false);
		// let's wait for this thread to finish
		boolean retry = true;
		while (retry) {
			try {
				gameThread.join();
				retry = false;
			} catch (InterruptedException e) {
				// try again shutting down the thread
			}
		}
	}

	public void exitApp() {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CategoryLoadTask catLoad = new CategoryLoadTask(this);
		catLoad.execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.my_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// errors during shutdown are ignored
		try {
			if (soundManager != null) {
				soundManager.release();
			}
			soundManager = null;
			popupWindow = null;
			if (adView != null) {
				adView.destroy();
			}
			super.onDestroy();
			stopGameThread();
			System.runFinalizersOnExit(true);
			System.exit(0);
		} catch (Exception exA) {
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// we manually take care of the "Back" key
			if (popupWindow != null) {
				popupWindow.dismiss();
				popupWindow = null;
			} else {
				startExitConfirm();
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.aboutMenuMT:
			if (popupWindow == null) {
				showAboutPopup();
			}
			return true;
		case R.id.deleteHistoryMenuMT:
			if (popupWindow == null) {
				showDeleteConfirm();
			}
			return true;
		case R.id.exitMenuMT:
			exitApp();
			return true;
		default:
			return false;
		}
	}

	@Override
	public void onPause() {
		// Pause the AdView.
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// When the flag is set, finish is requested before super.onResume runs.
		if (finishOnResume) {
			finish();
		}
		super.onResume();
		// Resume the AdView.
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
}
