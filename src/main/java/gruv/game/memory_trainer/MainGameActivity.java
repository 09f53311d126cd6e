package gruv.game.memory_trainer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Hosts the shared game view owned by CategorieSelectorActivity plus a banner ad, and shows the
 * win, lose, pause and settings popups. Only one popup at a time is tracked, in popup.
 */
public class MainGameActivity extends Activity implements SeekBar.OnSeekBarChangeListener {

	private SharedPreferences prefs = null;
    RelativeLayout contentLayout = null;
	/**
	 * The popup on screen, or null. Each show method replaces it, and onKeyDown tells the win
	 * popup apart by its height.
	 */
	PopupWindow popup = null;
	/** Whether a popup was open when the game state was saved. */
	private boolean popupWasShowing = false;
	/**
	 * The scale picked on the settings bar, taken when the finger lifts.
	 * CloseSettingsClickListener applies it to GameConfig.
	 */
	float timeScale = 1;
	private SeekBar timeScaleBar = null;
	private TextView timeScaleLabel = null;

	/**
	 * Set whenever views are attached, so AdClosedListener can finish this activity.
	 */
	public static MainGameActivity activeInstance = null;

	
	/**
	 * Returns the currently active (attached) instance.
	 * @return the active MainGameActivity, or null.
	 */
	public static MainGameActivity getActiveInstance()
	{
		return activeInstance;
	}
	
	/**
	 * Applies the given time scale and updates the time label text view.
	 * @param scale the time scale to display.
	 */
	private void updateTimeLabel(float scale)
	{
		// The scale is stored in GameConfig at once, so dragging the bar changes the live scale
		// before Close is pressed.
		GameConfig.getInstance().setScale(scale);
		// Truncated to two decimals: 1234 ms gives 123.4, which is cast to 123 and shown as 1.23.
		float roundedTime = ((int)(GameConfig.getInstance().getScaledTimeMs() / 1000f * 100f)) / 100f;
		timeScaleLabel.setText(roundedTime + " " + getString(R.string.secStr));
	}
	
	/**
	 * Maps a SeekBar progress (0-100) to the appropriate time scale.
	 * Range: 0.25 at progress=0, 1.0 at progress=50, 4.0 at progress=100.
	 */
	private float progressToScale(int progress)
	{
		// Two linear pieces that meet at progress 50. Progress 20 gives 0.25 + 0.3 = 0.55, and
		// progress 75 gives -2 + 4.5 = 2.5.
		if (progress < 50)
			return 0.25f + progress * 0.015f;
		return -2.0f + progress * 0.06f;
	}
	
	/**
	 * Maps a time scale back to a SeekBar progress value.
	 * Inverse of progressToScale.
	 */
	private int scaleToProgress(float scale)
	{
		// The casts truncate, so a scale between two steps maps to the lower progress.
		int p;
		if (scale < 1.0f)
			p = (int)((scale - 0.25f) / 0.015f);
		else
			p = (int)((2f + scale) / 0.06f);
		
		// Clamped so a scale outside 0.25..4 still gives a valid bar position.
		if (p < 0) p = 0;
		if (p > 100) p = 100;
		return p;
	}

    /**
     * Shows the "You Win!" popup with Next Level / Repeat / Main Menu buttons.
     * @param replaySound whether to play the win sound on a background thread.
     */
    @SuppressLint("InflateParams") final void showWinPopup(boolean replaySound)
    {
    	// This is posted to the UI thread, so the banner is hidden only after this method returns.
    	scheduleHideAd();
        this.markLevelPassed();
        // The sound plays on its own thread so the popup is not held up.
        if (replaySound) new Thread(new WinSoundRunnable(this)).start();

        LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_win, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // At 1000 px wide: icons are 80, the popup is 800 by 1104 and buttons are 550 by 165.
        final int iconSize = (int)(metrics.widthPixels * 0.08);
        final int popupWidth = (int)(metrics.widthPixels * 0.8);
        final int buttonWidth = (int)(metrics.widthPixels * 0.55);
        final int buttonHeight = (int)(buttonWidth * 0.30);
        
        // onKeyDown recognises the win popup by this 1.38 height factor, so change both together.
        // The lose, pause and settings popups use 0.7 and 0.88.
        popup = new PopupWindow(popupView, popupWidth, (int)(1.38 * popupWidth));

        Button nxtLvl = (Button)popupView.findViewById(R.id.nextLevel);
        nxtLvl.setWidth(buttonWidth);
        nxtLvl.setHeight(buttonHeight);
        nxtLvl.setOnClickListener(new NextLevelClickListener(this));

        // From level 39 on there is no next level, so the button is dimmed and disabled.
        if (LevelSelectorActivity.getInstance().getCurrentLevel() >= 39)
        {
            nxtLvl.getBackground().setAlpha(100);
            nxtLvl.setEnabled(false);
        }

        Drawable nxtLvlDrawable = this.getResources().getDrawable(android.R.drawable.ic_media_ff);
        nxtLvlDrawable.setBounds(0, 0, iconSize, iconSize);
        nxtLvl.setCompoundDrawablesWithIntrinsicBounds(nxtLvlDrawable, null, null, null);

        Button replay = (Button)popupView.findViewById(R.id.repeatLevel);
        replay.setOnClickListener(new WinRepeatClickListener(this));
        Drawable replayDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_rotate);
        replayDrawable.setBounds(0, 0, iconSize, iconSize);
        replay.setCompoundDrawablesWithIntrinsicBounds(replayDrawable, null, null, null);
        replay.setWidth(buttonWidth);
        replay.setHeight(buttonHeight);

        Button mainMenu = (Button)popupView.findViewById(R.id.mainMenu);
        mainMenu.setOnClickListener(new WinMainMenuClickListener(this));
        Drawable mainMenuDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_revert);
        mainMenuDrawable.setBounds(0, 0, iconSize, iconSize);
        mainMenu.setCompoundDrawablesWithIntrinsicBounds(mainMenuDrawable, null, null, null);
        mainMenu.setWidth(buttonWidth);
        mainMenu.setHeight(buttonHeight);

        // Text size follows the measured text size in GameConfig: 50 gives a size of 15.
        float textSize = .3f * GameConfig.getInstance().getTextSize();
        TextView congratulations = (TextView)popupView.findViewById(R.id.congratulations);
        congratulations.setTextSize(textSize);
        TextView youWin = (TextView)popupView.findViewById(R.id.youWin);
        youWin.setTextSize(textSize);
        nxtLvl.setTextSize(textSize);
        replay.setTextSize(textSize);
        mainMenu.setTextSize(textSize);

        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the "You Lose" popup with Repeat / Main Menu buttons.
     * @param replaySound whether to play the lose sound on a background thread.
     */
    @SuppressLint("InflateParams") final void showLosePopup(boolean replaySound)
    {
    	scheduleHideAd();
    	if (replaySound) new Thread(new LoseSoundRunnable(this)).start();

        LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_lose, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int iconSize = (int)(metrics.widthPixels * 0.05);
        final int popupWidth = (int)(metrics.widthPixels * 0.8);
        final int buttonWidth = (int)(metrics.widthPixels * 0.55);
        final int buttonHeight = (int)(buttonWidth * 0.30);
        
        popup = new PopupWindow(popupView, popupWidth, (int)(popupWidth * 0.7));

        Button replay = (Button)popupView.findViewById(R.id.repeatLevel);
        replay.setOnClickListener(new LoseRepeatClickListener(this));
        Drawable replayDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_rotate);
        replayDrawable.setBounds(0, 0, iconSize, iconSize);
        replay.setCompoundDrawablesWithIntrinsicBounds(replayDrawable, null, null, null);
        replay.setWidth(buttonWidth);
        replay.setHeight(buttonHeight);

        Button mainMenu = (Button)popupView.findViewById(R.id.mainMenu);
        mainMenu.setOnClickListener(new LoseMainMenuClickListener(this));
        Drawable mainMenuDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_revert);
        mainMenuDrawable.setBounds(0, 0, iconSize, iconSize);
        mainMenu.setCompoundDrawablesWithIntrinsicBounds(mainMenuDrawable, null, null, null);
        mainMenu.setWidth(buttonWidth);
        mainMenu.setHeight(buttonHeight);

        float textSize = .3f * GameConfig.getInstance().getTextSize();
        TextView youLose = (TextView)popupView.findViewById(R.id.youLose);
        youLose.setTextSize(textSize);
        replay.setTextSize(textSize);
        mainMenu.setTextSize(textSize);

        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
	
	/**
	 * Advances to the next level in the level selector.
	 */
	final void advanceLevel()
	{
		LevelSelectorActivity.getInstance().advanceLevel(1);
	}
	
	/**
	 * Reports the passed level to the level selector.
	 */
	final void markLevelPassed()
	{
		// Called from showWinPopup and again from the Repeat and Main Menu win buttons.
		LevelSelectorActivity.getInstance().onLevelPassed(1);
	}

	/**
	 * Resets the game view's layout, syncs its state and prepares the level.
	 */
	final void resetAndPrepareLevel()
	{
		// prepareLevel runs last, after syncGameViewState has paused the view and cleared its
		// flags.
		CategorieSelectorActivity.getInstance().gameView.resetLayout();
		this.syncGameViewState();
		if (CategorieSelectorActivity.getInstance() != null) {
			// Clearing bannerVisible keeps a pending HideAdRunnable from hiding the banner that is
			// shown again here.
			if(adView != null) {
				if (CategorieSelectorActivity.getInstance().gameView != null)
					CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
				adView.setVisibility(View.VISIBLE);
			}
		}
		CategorieSelectorActivity.getInstance().gameView.prepareLevel();
	}
	
    /**
     * Shows the Pause popup with Play / Repeat / Main Menu buttons.
     */
    @SuppressLint("InflateParams") final void showPausePopup()
    {    	
        LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_pause, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int iconSize = (int)(metrics.widthPixels * 0.05);
        final int popupWidth = (int)(metrics.widthPixels * 0.8);
        final int buttonWidth = (int)(metrics.widthPixels * 0.55);
        final int buttonHeight = (int)(buttonWidth * 0.30);
        
        popup = new PopupWindow(popupView, popupWidth, (int)(popupWidth * 0.88));

        // Play button
        Button play = (Button)popupView.findViewById(R.id.play);
        play.setOnClickListener(new PlayClickListener(this));
        Drawable playDrawable = this.getResources().getDrawable(android.R.drawable.ic_media_play);
        playDrawable.setBounds(0, 0, iconSize, iconSize);
        play.setCompoundDrawablesWithIntrinsicBounds(playDrawable, null, null, null);
        play.setWidth(buttonWidth);
        play.setHeight(buttonHeight);

        // Repeat button
        Button replay = (Button)popupView.findViewById(R.id.repeatLevel);
        replay.setOnClickListener(new PauseRepeatClickListener(this));
        Drawable replayDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_rotate);
        replayDrawable.setBounds(0, 0, iconSize, iconSize);
        replay.setCompoundDrawablesWithIntrinsicBounds(replayDrawable, null, null, null);
        replay.setWidth(buttonWidth);
        replay.setHeight(buttonHeight);

        // Main Menu button
        Button mainMenu = (Button)popupView.findViewById(R.id.mainMenu);
        mainMenu.setOnClickListener(new PauseMainMenuClickListener(this));
        Drawable mainMenuDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_revert);
        mainMenuDrawable.setBounds(0, 0, iconSize, iconSize);
        mainMenu.setCompoundDrawablesWithIntrinsicBounds(mainMenuDrawable, null, null, null);
        mainMenu.setWidth(buttonWidth);
        mainMenu.setHeight(buttonHeight);

        float textSize = .3f * GameConfig.getInstance().getTextSize();
        play.setTextSize(textSize);
        replay.setTextSize(textSize);
        mainMenu.setTextSize(textSize);

        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the Settings popup with time scale SeekBar and Close button.
     */
    @SuppressLint("InflateParams") final void showSettingsPopup()
    {    	
        LayoutInflater layoutInflater = (LayoutInflater)getBaseContext().getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.popup_settings, null);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        final int iconSize = (int)(metrics.widthPixels * 0.05);
        final int popupSize = (int)(metrics.widthPixels * 0.8);
        final int closeBtnWidth = (int)(metrics.widthPixels * 0.55);
        final int closeBtnHeight = (int)(closeBtnWidth * 0.30);
        
        // Initialize the SeekBar and time label
        timeScaleBar = (SeekBar)popupView.findViewById(R.id.seekBar1);
        timeScaleLabel = (TextView)popupView.findViewById(R.id.showTimeScale);
        timeScale = GameConfig.getInstance().getScale();
        int initialProgress = scaleToProgress(timeScale);
        timeScaleBar.setProgress(initialProgress);
        // Show the current scale in the time label
        updateTimeLabel(timeScale);
        timeScaleBar.setOnSeekBarChangeListener(this);
        
        // Same 0.88 height factor as the pause popup. Neither matches the win popup's 1.38.
        popup = new PopupWindow(popupView, popupSize, (int)(popupSize * 0.88));

        // Close button
        Button closeBtn = (Button)popupView.findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new CloseSettingsClickListener(this));
        Drawable closeDrawable = this.getResources().getDrawable(android.R.drawable.ic_menu_revert);
        closeDrawable.setBounds(0, 0, iconSize, iconSize);
        closeBtn.setCompoundDrawablesWithIntrinsicBounds(closeDrawable, null, null, null);
        closeBtn.setWidth(closeBtnWidth);
        closeBtn.setHeight(closeBtnHeight);

        float textSize = .3f * GameConfig.getInstance().getTextSize();
        closeBtn.setTextSize(textSize);

        popup.showAtLocation(popupView, Gravity.CENTER, 0, 0);
    }
    

	AdView adView = null;
	/** Cached AdRequest so we build it once. */
	private AdRequest adRequest = null;

	/**
	 * Creates and loads a new banner ad view.
	 */
	private void loadAd()
	{
		// Create the AdView with the ad unit id from the resources.
		final String ADMOB_PUBLISHER_ID = this.getString(R.string.admob_publisher_id);
		// A new AdView is built on every call, and attachViews runs on each resume, so the one it
		// replaces is destroyed first.
		if (adView != null) adView.destroy();
		adView = new AdView(this);
		adView.setAdUnitId(ADMOB_PUBLISHER_ID);
		adView.setAdSize(AdSize.BANNER);
		// Make the ad view transparent so the game background shows through
		adView.setBackgroundColor(Color.TRANSPARENT);

		// Build the ad request once and load it
		if (adRequest == null) {
			// One request object is reused for every load.
			adRequest = new AdRequest.Builder().build();
		}
		adView.loadAd(adRequest);
	}

	/**
	 * Loads a new ad and attaches the game view and the ad view to the content layout.
	 */
	private void attachViews()
	{
		this.loadAd();
		if (contentLayout == null)
		{
			contentLayout = new RelativeLayout(this);
		}
		// The layout may still hold views from an earlier attach.
		contentLayout.removeAllViewsInLayout();
		
		if (CategorieSelectorActivity.getInstance() != null)
		{
			// Detach from previous parent if needed
			if (CategorieSelectorActivity.getInstance().gameView != null && CategorieSelectorActivity.getInstance().gameView.getParent() != null) ((ViewGroup)CategorieSelectorActivity.getInstance().gameView.getParent()).removeView(CategorieSelectorActivity.getInstance().gameView);
			if (adView != null && adView.getParent() != null) ((ViewGroup)adView.getParent()).removeView(adView);
			// The game view is added before the ad view, so the banner draws on top. A view that
			// still had a parent would make addView throw.
			if (CategorieSelectorActivity.getInstance().gameView != null) contentLayout.addView(CategorieSelectorActivity.getInstance().gameView);
			if (adView != null) contentLayout.addView(adView);
		}
		
		this.setContentView(contentLayout);
		// Set only after setContentView, so AdClosedListener finishes an activity that is showing.
		activeInstance = this;
	}

	/**
	 * Dismisses an open popup, remembering that it was showing, and saves the time scale and sound setting.
	 */
	private void saveGameState()
	{
		// Prefs are opened only here, so onDestroy writes only if onPause ran first.
		if (prefs == null) prefs = getSharedPreferences("MainGameActivityMemoryTrainer", MODE_PRIVATE);
		
		// Reset on each pause so a flag from an earlier pause does not carry over.
		popupWasShowing = false;
		
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
			popup = null;
			// syncGameViewState reads this flag on the next resume.
			popupWasShowing = true;
		}
		LevelSelectorActivity.getInstance().saveTimeScale(GameConfig.getInstance().getScale());
		// The view's sound flag goes to GameConfig, and syncGameViewState reads it back on resume.
		GameConfig.getInstance().setSoundEnabledAndNotify(CategorieSelectorActivity.getInstance().gameView.soundOn);
	}

	/**
	 * Resets the game view's input and pause state and restores its sound setting.
	 */
	private void syncGameViewState()
	{
		if (CategorieSelectorActivity.getInstance() != null &&
			CategorieSelectorActivity.getInstance().gameView != null)
		{
			// The view comes back paused, with touch and activity cleared. The saved copies keep
			// the values they had before.
			CategorieSelectorActivity.getInstance().gameView.pendingAction = 0;
			CategorieSelectorActivity.getInstance().gameView.soundOn = GameConfig.getInstance().isSoundEnabled();
			// The flags are copied only if no popup was open. Otherwise the earlier copy is kept,
			// since the live flags may already be cleared.
			if (!popupWasShowing) {
				CategorieSelectorActivity.getInstance().gameView.savedTouchDown = CategorieSelectorActivity.getInstance().gameView.touchDown;
				CategorieSelectorActivity.getInstance().gameView.savedGameActive = CategorieSelectorActivity.getInstance().gameView.gameActive;
			}
			CategorieSelectorActivity.getInstance().gameView.touchDown = false;
			CategorieSelectorActivity.getInstance().gameView.gameActive = false;
			CategorieSelectorActivity.getInstance().gameView.isPaused = true;
		}
	}

	/**
	 * Schedules a sound action on the UI thread, which plays it on a new thread.
	 * @param soundId the sound passed to the sound manager.
	 */
	public void schedulePlaySound(final int soundId)
	{
		// runOnUiThread runs at once on the UI thread and posts otherwise, so these schedule
		// methods can be called from any thread.
		this.runOnUiThread(new PlaySoundRunnable(this, soundId));
	}

	/**
	 * Schedules the win popup on the UI thread.
	 * @param replaySound passed on to showWinPopup.
	 */
	public void scheduleWinPopup(final boolean replaySound)
	{
		this.runOnUiThread(new WinPopupRunnable(this, replaySound));
	}

	/**
	 * Schedules hiding the ad banner on the UI thread.
	 */
	public void scheduleHideAd()
	{
		this.runOnUiThread(new HideAdRunnable(this));
	}

	/**
	 * Schedules the lose popup on the UI thread.
	 * @param replaySound passed on to showLosePopup.
	 */
	public void scheduleLosePopup(final boolean replaySound)
	{
		this.runOnUiThread(new LosePopupRunnable(this, replaySound));
	}
	
	/**
	 * Opens the URL in the default browser.
	 */
	public void openUrl()
	{
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getString(R.string.url)));
		this.startActivity(browserIntent);
	}

	/**
	 * Schedules opening the URL on the UI thread.
	 */
	public void scheduleOpenUrl()
	{
		this.runOnUiThread(new OpenUrlRunnable(this));
	}

	/**
	 * Schedules the pause popup on the UI thread.
	 */
	public void schedulePausePopup()
	{
		this.runOnUiThread(new PausePopupRunnable(this));
	}

	/**
	 * Schedules the settings popup on the UI thread.
	 */
	public void scheduleSettingsPopup()
	{
		this.runOnUiThread(new SettingsPopupRunnable(this));
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// requestWindowFeature must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		if (contentLayout == null)
		{
			contentLayout = new RelativeLayout(this);
		}
		contentLayout.removeAllViewsInLayout();
		
		if (CategorieSelectorActivity.getInstance() != null)
		{
			// The game view outlives this activity. It is created here, with this activity as its
			// context, only if it is missing.
			if (CategorieSelectorActivity.getInstance().gameView == null) CategorieSelectorActivity.getInstance().gameView = new MemoryGameView(this);
			if (CategorieSelectorActivity.getInstance().gameView != null && CategorieSelectorActivity.getInstance().gameView.getParent() != null) ((ViewGroup)CategorieSelectorActivity.getInstance().gameView.getParent()).removeView(CategorieSelectorActivity.getInstance().gameView);
			if (adView != null && adView.getParent() != null) ((ViewGroup)adView.getParent()).removeView(adView);
			if (CategorieSelectorActivity.getInstance().gameView != null) contentLayout.addView(CategorieSelectorActivity.getInstance().gameView);
			if (adView != null) contentLayout.addView(adView);
		}
		
		this.setContentView(contentLayout);
		activeInstance = this;
	}

	@Override
	protected void onDestroy() {
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			// commit writes synchronously, before the activity goes away.
			edit.putLong("gameFinishedMemoryTrainerMainGame", 2);
			edit.commit();
		}
		// The banner's resources are released before super.onDestroy.
		if (adView != null) adView.destroy();
		super.onDestroy();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// Back with a popup open dismisses it and restarts the level. A win popup also gets
		// maybeShowAd.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (popup != null) &&
				popup.isShowing())
		{
			DisplayMetrics metrics = new DisplayMetrics();
	        getWindowManager().getDefaultDisplay().getMetrics(metrics);
	        final int popupWidth = (int)(metrics.widthPixels * 0.8);
	        // The win popup is recognised by its height
	        boolean wasWinPopup = popup.getHeight() == (int)(1.38 * popupWidth);
			popup.dismiss();
			CategorieSelectorActivity.getInstance().gameView.restartLevel();
			if (wasWinPopup) {
				CategorieSelectorActivity.getInstance().gameView.maybeShowAd();
			}
			// A nonzero finishOnAdClose makes AdClosedListener finish this activity when an ad closes.
			MemoryGameView.finishOnAdClose = 1;
	        return super.onKeyDown(keyCode, event);
		}
		
		// Back with no popup showing also restarts the level; other keys keep the progress.
		if (keyCode == KeyEvent.KEYCODE_BACK) CategorieSelectorActivity.getInstance().gameView.restartLevel();
		MemoryGameView.finishOnAdClose = 1;
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
	public void onPause() {
		// Sounds are paused and state is saved only when the selector instance exists.
		if (CategorieSelectorActivity.getInstance() != null)
		{
			if (CategorieSelectorActivity.getInstance().getSoundManager() != null)
			{	
				CategorieSelectorActivity.getInstance().getSoundManager().stop();
			}
			
			this.saveGameState();
			// Touch is cleared so a press held at pause is not seen on return.
			if (CategorieSelectorActivity.getInstance().gameView != null) CategorieSelectorActivity.getInstance().gameView.touchDown = false;
			if (adView != null && CategorieSelectorActivity.getInstance().gameView != null)
			{
				CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
				adView.setVisibility(View.VISIBLE);
			}
		}
		if (adView != null) adView.pause();
		super.onPause();
	}
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The label exists only once the settings popup has been shown.
		if (timeScaleLabel != null)
		{
			float scale = progressToScale(seekBar.getProgress());
			updateTimeLabel(scale);
		}
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}
	
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Taken only when the finger lifts. The Close button applies it.
		timeScale = progressToScale(seekBar.getProgress());
	}

	@Override
	public void onResume() {
		// Without the shared game view there is nothing to show, so the activity finishes.
		// super.onResume is still called, as Android requires.
		if (CategorieSelectorActivity.getInstance() == null || CategorieSelectorActivity.getInstance().gameView == null) {
			this.finish();
			super.onResume();
			return;
		}
		
		// Rebuilds the layout and the ad, since onStop dropped contentLayout.
		this.attachViews();
		this.syncGameViewState();
		if (CategorieSelectorActivity.getInstance() != null) {
			if(adView != null) {
				if (CategorieSelectorActivity.getInstance().gameView != null)
					CategorieSelectorActivity.getInstance().gameView.bannerVisible = false;
				adView.setVisibility(View.VISIBLE);
			}
		}
		super.onResume();
		// The banner resumes only after super.onResume.
		if (adView != null) adView.resume();
	}
	
	@Override
	protected void onStop() {
		if (CategorieSelectorActivity.getInstance() != null &&
			CategorieSelectorActivity.getInstance().gameView != null)
		{
			CategorieSelectorActivity.getInstance().gameView.restartLevel();
		}
		if (contentLayout != null)
		{
			contentLayout.removeAllViewsInLayout();
			// Dropped so that attachViews builds a fresh layout on the next resume.
			contentLayout = null;
		}
		super.onStop();
	}
}
