/*
 * Shows a grid of 40 level buttons, each labelled with its number and a row of star icons for the
 * best result stored in shared preferences under a key that includes the current game mode.
 * onCreate only starts LevelLoadTask, while initLevels builds the screen and must run before any
 * method that touches prefs, bestScores or levelButtons. A click goes from onLevelButtonClick to
 * startLevel, which records the level in GameConfig and runs LevelStartTask. Results come back
 * through onLevelPassed or advanceLevel, which update the stars, unlock the next button and write
 * all 40 scores. The options menu opens one shared popupWindow, either to confirm deleting history
 * or to show app info.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class LevelSelectorActivity extends Activity {

	/**
	 * Set only at the end of initLevels, so getInstance returns null until the level screen has
	 * been built.
	 */
	public static LevelSelectorActivity instance = null;
	private int currentLevel = 0;
	public String[] storageKeys;
	/**
	 * Updated on every click, including ignored ones, so repeated fast tapping keeps pushing the
	 * 1.5 s window forward.
	 */
	private long lastClickTime;
	/**
	 * Per-level result: -1 means never reached, 0 means reached with no stars, and positive values
	 * are star counts that index the six-slot cache in getStarDrawable.
	 */
	int[] bestScores;
	private SharedPreferences prefs = null;
	private Button[] levelButtons;
	Dialog dialog = null;
	/**
	 * Non-null means a popup is showing; level clicks and both menu popups check this before
	 * acting.
	 */
	PopupWindow popupWindow = null;
	Context context = this;
	private AdView adView = null;
	private AdRequest adRequest = null;
	private Drawable[] starDrawables = null;
	private int starSize;

	public static LevelSelectorActivity getInstance() {
		return instance;
	}

	/**
	 * Restyles the default toast's message view with the app's button background and text colour
	 * before showing it.
	 */
	private void showToast(String s) {
		Toast toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
		TextView v = (TextView) toast.getView().findViewById(
				android.R.id.message);
		v.setBackgroundResource(R.drawable.hbutton_normal);
		v.setTextColor(Color.parseColor(getString(R.string.myTextColor)));
		toast.show();
	}
	
	// Builds (and caches per star count) a drawable with numStars icons in a row
	private Drawable getStarDrawable(final int h, final int numStars) {
		// Slot index equals the star count; slot 0 is never filled because a count of zero or less
		// returns null.
		if(starDrawables==null){
			starDrawables = new Drawable[6];
			for(int i=0;i<6;i++)
				starDrawables[i] = null;
		}
		if (numStars > 0) {
			if(starDrawables[numStars]==null){
				Bitmap starResource = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
				// Each icon cell is 1.2 times the source width and the bitmap is two cells tall,
				// with icons drawn in the lower half; a 48 px source gives w = 57, so 3 stars make
				// a 171 x 114 bitmap.
				int w = (int)(starResource.getWidth()*1.2);

				Bitmap result = Bitmap.createBitmap(w * numStars, w*2, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(result);
				for (int i = 0; i < numStars; ++i) {
					canvas.drawBitmap(starResource, w * i,w, null);
				}
				
				starDrawables[numStars] = new BitmapDrawable(getResources(), result);
				
				// Displayed size follows h, not the bitmap: h = 21 gives wx = 27, so 3 stars show
				// at 81 x 54. Bounds are set only when the slot is first built, so later calls
				// with another h reuse them.
				int wx= (int) (1.3f*h);
				starDrawables[numStars].setBounds(0, 0, wx*numStars, wx*2);
			}
			return starDrawables[numStars];
		} else {
			return null;
		}
	}

	// Ignores clicks within 1.5 s of the previous one and clicks while a popup is open;
	// an id that matches no level button starts the first level
	final void onLevelButtonClick(int viewId) {
		long now = System.currentTimeMillis();
		if (now > lastClickTime + 1500) {
			if (popupWindow == null) {
				int index = 0;
				// Maps the clicked view id back to its zero-based level index.
				for (int i = 0; i < levelButtons.length; ++i) {
					if (levelButtons[i].getId() == viewId) {
						index = i;
						break;
					}
				}
				startLevel(index);
			}
		}
		lastClickTime = now;
	}

	private void startLevel(int num) {
		currentLevel = num;

		GameConfig.getInstance().setCurrentLevel(currentLevel);

		new LevelStartTask(this).execute();
		
	}

	private String formatLevelNumber(int num) {
		// Zero-based index to one-based label, so index 0 shows "1".
		return "" + (num + 1);
	}

	private void saveProgress() {
		SharedPreferences.Editor editor = prefs.edit();
		// Scores are stored as longs and commit writes synchronously before returning.
		for (int i = 0; i < 40; ++i) {
			editor.putLong(storageKeys[i], bestScores[i]);
		}
		editor.commit();
	}

	private void loadProgress() {
		for (int i = 0; i < 40; ++i) {
			// A missing key leaves the level at -1 (locked, no stars); stored values below -1 are
			// raised to -1.
			bestScores[i] = -1;
			if (prefs.contains(storageKeys[i])) {
				bestScores[i] = (int)prefs.getLong(storageKeys[i], 0);
				if(bestScores[i]<-1)
					bestScores[i]=-1;
			}
		}
	}

	@SuppressLint("NewApi")
	final void initLevels() {
		setContentView(R.layout.level_selector);
		// Created once and kept across later calls.
		if (prefs == null)
			prefs = getSharedPreferences("SettingsMemoryTrainer", MODE_PRIVATE);
		// Keys carry the game mode as a suffix, so each mode keeps its own progress.
		storageKeys = new String[40];
		for (int i = 0; i < 40; ++i) {
			storageKeys[i] = "storage" + i + "_"
					+ GameConfig.getInstance().getCurrentMode();
		}
		// Sound is stored as a long, 1 or 0, and defaults to on when the key is absent.
		int soundOn = 1;
		if (prefs.contains("SettingsMemoryTrainerSoundOn")){
			soundOn = (int) prefs.getLong("SettingsMemoryTrainerSoundOn", 1);
		}
		GameConfig.getInstance().setSoundEnabled(soundOn > 0);
		
		float scale = 1;
		if (prefs.contains("SettingsMemoryTrainerShowTimeScale"))
			scale = prefs.getFloat("SettingsMemoryTrainerShowTimeScale", 1f);
		GameConfig.getInstance().setScale(scale);
		lastClickTime = 0;
		currentLevel = 0;
		bestScores = new int[40];
		loadProgress();
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		// Star size uses the measured display width, while button sizes below use
		// GameConfig.screenWidth.
		starSize = (int) (screenWidth * 0.03);
		
		// For example, with screenWidth = 720: gap = 14, div4 = 180, and buttonSize = 152.
		int gap = (int) (GameConfig.screenWidth*0.02f);
		int div4 = GameConfig.screenWidth/4;
		int buttonSize = div4-gap*2;
		
		levelButtons = new Button[40];
		for (int i = 0; i < 40; ++i) {
			// Button ids are looked up by name, level_gruv1 through level_gruv40, so the layout
			// has to declare all 40.
			String buttonID = "level_gruv" + (i + 1);
			int rId = getResources().getIdentifier(buttonID, "id",
					"gruv.game.memory_trainer");

			levelButtons[i] = (Button) findViewById(rId);
			levelButtons[i].setText(formatLevelNumber(i));
			levelButtons[i].setHeight(buttonSize);
			levelButtons[i].setWidth(buttonSize);
			levelButtons[i].setTextSize(GameConfig.getInstance().getTextSize()*0.29f);
			// A score of -1 or 0 yields a null drawable, so such buttons show no stars.
			levelButtons[i].setCompoundDrawables(null,
					getStarDrawable(starSize, bestScores[i]), null, null);
			// a level stays locked until the previous one has been passed
			if (i > 0 && bestScores[i - 1] <= 0) {
				// Alpha 50 of 255 dims the button to about a fifth of full opacity.
				setButtonAlpha(i, 50);
				levelButtons[i].setEnabled(false);
			}
			levelButtons[i].setOnClickListener(new LevelClickListener(this));
		}
		Button exitButton = (Button) findViewById(R.id.exitBtnMTLS);
		exitButton.setWidth((int) (0.4f * screenWidth));
		exitButton.setTextSize(GameConfig.getInstance().getTextSize()*0.64f);
		exitButton.setOnClickListener(new LevelBackListener(this));
		
		loadAd();
		// Published last, after all views are set up.
		instance = this;
	}

	@SuppressLint("InflateParams")
	private void showAboutWindow() {
		LayoutInflater layoutInflater 
		   = (LayoutInflater)getBaseContext()
		    .getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.about, null);  
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		// At screenWidth 720 the popup is 612 x 844 and each button 396 x 178.
		int abw =(int) (0.85 * screenWidth);
		int abh = (int) (abw*1.38);
		int bbw = (int) (0.55 * screenWidth);
		int bbh = (int) (bbw*0.45);

		// Dismissing first keeps at most one popup tracked in popupWindow.
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		popupWindow = new PopupWindow(
				popupView, 
				abw,  
				abh ); 
		float dim = GameConfig.getInstance().getTextSize()*0.3f;
		TextView aboutTextInfo1 = (TextView) popupView.findViewById(R.id.aboutInfo1);      
		aboutTextInfo1.setTextSize(dim);
		aboutTextInfo1.setText("version: "+getAppVersion());
		
		TextView aboutTextInfo2 = (TextView) popupView.findViewById(R.id.aboutInfo2);      
		aboutTextInfo2.setTextSize(dim);
		aboutTextInfo2.setText("author: Example Studio ");		
		TextView aboutTextInfo3 = (TextView) popupView.findViewById(R.id.aboutInfo3);   
		aboutTextInfo3.setTextSize(dim);
		aboutTextInfo3.setText("contact@apps.example");
		
		TextView aboutTextInfo4 = (TextView) popupView.findViewById(R.id.aboutInfo4);   
		aboutTextInfo4.setTextSize(dim);
		aboutTextInfo4.setText("apps.example");
		Button aboutBrowse = (Button) popupView.findViewById(R.id.visitSite);         
		aboutBrowse.setOnClickListener(new VisitSiteListener(this));
		aboutBrowse.setWidth(bbw);
		aboutBrowse.setHeight(bbh);
		
		Button aboutClose = (Button) popupView.findViewById(R.id.closeWindow);         
		aboutClose.setOnClickListener(new LevelDialogDismissListener(this));
		aboutClose.setWidth(bbw);
		aboutClose.setHeight(bbh);
		
		aboutBrowse.setTextSize(dim);
		aboutClose.setTextSize(dim);
		
		popupWindow.showAtLocation(
				popupView, 
				Gravity.CENTER, 0, 0);  
	}
	
	private String getAppVersion() {
		PackageManager manager = this.getPackageManager();
	    PackageInfo info;
		String v;
		try {
			// Falls back to "no info" if the package cannot be found.
			info = manager.getPackageInfo(this.getPackageName(), 0);
			v = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			v= "no info";
		}
	    return v;
	}

	@SuppressLint("InflateParams")
	private void showDeleteConfirm() {
		LayoutInflater layoutInflater 
		   = (LayoutInflater)getBaseContext()
		    .getSystemService(LAYOUT_INFLATER_SERVICE);  
		View popupView = layoutInflater.inflate(R.layout.confirm_delete, null);  
		
		DisplayMetrics displaymetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		int screenWidth = displaymetrics.widthPixels;
		float dim = GameConfig.getInstance().getTextSize()*0.3f;
		TextView confirmDeleteInfo = (TextView) popupView.findViewById(R.id.confirmDeleteInfo);   
		confirmDeleteInfo.setTextSize(dim);
		int abw = (int) (0.85 * screenWidth);
		int abh = (int) (abw*1.38);
		int bbw = (int) (0.55 * screenWidth);
		int bbh = (int) (bbw*0.45);
		
		if(popupWindow!=null){
			popupWindow.dismiss();
			popupWindow = null;
		}
		
		popupWindow = new PopupWindow(
				popupView, 
				abw,  
				abh );  

		Button confirmDelete = (Button) popupView.findViewById(R.id.confirmDeleteButton);    
		// Confirm runs LevelDeleteHistoryListener; cancel only closes the popup.
		confirmDelete.setOnClickListener(new LevelDeleteHistoryListener(this));
		confirmDelete.setWidth(bbw);
		confirmDelete.setHeight(bbh);
				
		Button cancelDelete = (Button) popupView.findViewById(R.id.closeWindow);         
		cancelDelete.setOnClickListener(new LevelDialogCloseListener(this));
		cancelDelete.setWidth(bbw);
		cancelDelete.setHeight(bbh);
		
		confirmDelete.setTextSize(dim);
		cancelDelete.setTextSize(dim);
		popupWindow.showAtLocation(
				popupView, 
				Gravity.CENTER, 0, 0);  
	}

	final void startMainGame() {
		startActivity(new Intent(this, MainGameActivity.class));
	}

	private void loadAd() {
		adView = (AdView) findViewById(R.id.adView);
		adView.setBackgroundColor(Color.TRANSPARENT);
		// Built once and reused on later calls.
		if(adRequest==null)
			adRequest = new AdRequest.Builder().build();		
		adView.loadAd(adRequest);
	}

	public void saveTimeScale(float f) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("SettingsMemoryTrainerShowTimeScale", f);
		editor.commit();
	}

	// Records the result of the current level and unlocks the next one
	public void onLevelPassed(int stars) {
		// Only a better result replaces the stored stars, but the next button is unlocked whatever
		// the count. After a reload that button stays enabled only if this level's stored score is
		// above 0.
		if (stars > bestScores[currentLevel]) {
			bestScores[currentLevel] = stars;
			levelButtons[currentLevel].setCompoundDrawables(null,
					getStarDrawable(starSize, stars), null, null);
		}
		if (currentLevel + 1 < 40) {
			setButtonAlpha(currentLevel + 1, 255);
			levelButtons[currentLevel + 1].setEnabled(true);
			// Raising the next level from -1 to 0 marks it as reached without changing a score it
			// already has.
			if (bestScores[currentLevel + 1] < 0) {
				bestScores[currentLevel + 1] = 0;
			}
		}
		saveProgress();
	}
	
	@SuppressLint("NewApi")
	void setButtonAlpha(int i, int alpha){
		// Below SDK 16 only the background drawable is faded; otherwise the whole view, with 0 to
		// 255 mapped to 0 to 1, so 50 becomes about 0.196.
		if(Build.VERSION.SDK_INT < 16)
			levelButtons[i].getBackground().setAlpha(alpha);
		else
			levelButtons[i].setAlpha(1f*alpha/255f);
	}

	public void saveSoundOn(boolean b) {
		
		SharedPreferences.Editor editor = prefs.edit();
		if(b){
			editor.putLong("SettingsMemoryTrainerSoundOn", 1);
		}
		else{
			editor.putLong("SettingsMemoryTrainerSoundOn", 0);			
		}
		editor.commit();
	}

	public int getCurrentLevel() {
		return currentLevel;
	}
	
	public void advanceLevel(int stars){
		onLevelPassed(stars);
		// On index 39, the last level, the index stays put and that level is replayed.
		if (currentLevel < 39) {
			++currentLevel;
		}
		
		GameConfig.getInstance().setCurrentLevel(currentLevel);
		// Relies on CategorieSelectorActivity having an instance whose gameView is set.
		CategorieSelectorActivity.getInstance().gameView.restartLevel();
	}

	public String getLevelTitle() {
		return getString(R.string.level)
				+ " " + formatLevelNumber(currentLevel);
	}

	public void resetHistory() {
		// With every score at -1, only index 0 (which skips the lock check) ends up enabled;
		// passing 0 to getStarDrawable removes the stars.
		for (int i = 0; i < 40; ++i) {
			bestScores[i] = -1;
			levelButtons[i].setCompoundDrawables(null, getStarDrawable(
					starSize, 0), null, null);
			if (i > 0 && bestScores[i - 1] <= 0) {
				setButtonAlpha(i, 50);
				levelButtons[i].setEnabled(false);
			} else {
				setButtonAlpha(i, 255);
				levelButtons[i].setEnabled(true);
			}
		}
		saveProgress();
		showToast(getString(R.string.historyCleared));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen setup is left to LevelLoadTask, so the fields stay unset until it calls back.
		new LevelLoadTask(this).execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.my_menu, menu);
		return true;
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed so its window does not outlive the activity.
		if (popupWindow != null) popupWindow.dismiss();
		popupWindow = null;
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = false;
		// Back first closes an open popup; only when none is open does it fall through to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popupWindow != null) {
				popupWindow.dismiss();	
				popupWindow = null;
			} else {
				bool = super.onKeyDown(keyCode, event);
			}
		} else {
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.deleteHistoryMenuMT:
			// Ignored while another popup is open.
			if(popupWindow==null)
				showDeleteConfirm();
			break;
		case R.id.aboutMenuMT:
			if(popupWindow==null)
				showAboutWindow();
			break;
		case R.id.exitMenuMT:
			finish();
			break;
		default:
			result= false;
			break;
		}
		return result;
	}

	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		// Finishes when the game screen is not available; super.onResume still has to be called as
		// part of the Activity lifecycle.
		if (CategorieSelectorActivity.getInstance() == null || CategorieSelectorActivity.getInstance().gameView == null) {
			finish();
		}
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onStop() {		
		super.onStop();
	}
}
