/*
 * Runs a grid memory game on a SurfaceView: a set of symbols is shown on shuffled grid cells for a
 * timed window, then hidden, and the player must tap the cells back in sequence order. The
 * constructor loads and scales every bitmap and turns GameConfig screen ratios into pixel
 * positions. surfaceCreated then starts the shared game thread, sizes the grid, shuffles the cells
 * through restartLevel and builds scaled symbol bitmaps. onDraw picks what to paint from
 * gameStarted, startTime and recalledCount, and onTouchEvent advances those fields and hands
 * popups, sounds and URL opening to MainGameActivity. sequenceCells must be allocated, by
 * resetLayout or surfaceCreated, before restartLevel runs, or restartLevel finishes the activity.
 */
package gruv.game.memory_trainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

/**
 * Draws the game and handles its input; the game thread started in surfaceCreated drives the
 * drawing, while public flags such as gameActive, isPaused and their saved copies carry pause
 * state between this view and restoreState.
 */
public class MemoryGameView extends SurfaceView implements SurfaceHolder.Callback {

    // ==================== touch and input state ====================

    // tracks drag movement across the view
    private SequenceChecker gridSelector = null;
    /**
     * Set by onTouchDown on a touch release over a started, unpaused level; cleared when the pause
     * or settings popup is opened.
     */
    public boolean touchDown = false;
    /**
     * Copy of touchDown taken only when the pause button is tapped; restoreState writes it back.
     */
    public boolean savedTouchDown = false;

    // ==================== rendering resources ====================

    Paint paint = new Paint();
    /**
     * Holds the first canvas passed to onDraw; the helpers without a canvas parameter
     * (drawSequenceCell, drawTopItem, drawHint, drawStartLabel, drawRect) draw onto this one.
     */
    Canvas drawCanvas = null;

    // ==================== screen dimensions ====================

    private int screenWidth = 0;
    /**
     * Both dimensions are copied from GameConfig in the constructor, and every layout ratio in
     * this class is multiplied by them.
     */
    private int screenHeight = 0;

    // ==================== ui bitmaps ====================

    private Bitmap bannerBitmap = null;
    /**
     * Set by loadBanner so the banner spans the full width and sits flush with the bottom edge.
     */
    private int bannerX = 0;
    private int bannerY = 0;
    private Bitmap pauseBitmap = null;
    private Bitmap playButtonBitmap = null;
    private Bitmap playButtonPressedBitmap = null;
    /**
     * Built from the play, pressed and pause bitmaps and drawn at pauseX/pauseY during the recall
     * phase; its selected state follows presses on the pause area.
     */
    private SpriteLabel playButton = null;
    private Bitmap startLabelBitmap = null;
    private Bitmap startLabelPressedBitmap = null;
    /**
     * Shown only before the level starts; a release inside its bounds starts the reveal timer.
     */
    private SpriteLabel startButton = null;

    // ==================== playback and level state ====================

    // indicates whether the gameplay view is paused
    public boolean isPaused = false;

    // indicates whether the touch was released on the pause button
    private boolean pressReleased = false;

    // indicates whether the pause button was pressed
    private boolean downOnPause = false;

    // indicates whether touch input is handled
    public boolean gameActive = true;

    // saves the game active state while the view is paused
    public boolean savedGameActive = true;

    /**
     * Set when gridSelector reports a completed drag at touch release; once true, every later
     * unpaused release in a started level calls onTouchDown.
     */
    private boolean tileDragged = false;

    // indicates whether the level has been started
    public boolean gameStarted = false;

    // ==================== sequence and animation state ====================

    // shuffled cell indexes; the first itemCount entries form the sequence to recall
    public int[] sequenceCells = null;

    // ==================== symbol bitmap assets ====================

    private Bitmap[][] symbolSheet = null;
    /**
     * Indexed by position in the sequence, so entry i is the symbol paired with sequenceCells[i];
     * these are sized to fit a grid cell.
     */
    private Bitmap[] cellBitmaps = null;
    /**
     * Small copies of the same symbols for the strip across the top; the slot equal to
     * recalledCount gets a highlight.
     */
    private Bitmap[] selectedCellBitmaps = null;
    /**
     * Larger copy of each symbol; drawHint shows the one for the next position to recall.
     */
    private Bitmap[] hintBitmaps = null;

    // Holds the randomly chosen symbol set for each symbol index (mode 3 only)
    public int[] randomSymbolSet = null;

    // ==================== session progress ====================

    public int recalledCount = 0;

    /**
     * Time the start label was tapped; the sequence stays visible while the time since then is
     * under getScaledTimeMs and nothing has been recalled yet.
     */
    public long startTime = 0;

    /**
     * 0 while a level is in play, 1 after finishLevel and -1 after failLevel.
     */
    public int resultCode = 0;

    /**
     * Read only in surfaceCreated to restore a state when the surface is recreated; nothing in
     * this class assigns it.
     */
    public int pendingAction = 0;

    // ==================== settings ui ====================

    public boolean soundOn = true;

    private Bitmap soundOnBitmap = null;
    private Bitmap soundOffBitmap = null;
    /**
     * The sound icons are scaled to 8% and the settings icon to 6% of screen height, keeping
     * aspect ratio.
     */
    private Bitmap settingsBitmap = null;

    /**
     * Each button counts as tapped only when both ACTION_DOWN (the Pressed flag) and ACTION_UP
     * (the Released flag) land inside it.
     */
    private boolean soundTapped = false;
    private boolean soundReleased = false;
    private boolean soundPressed = false;
    private boolean settingsTapped = false;
    private boolean settingsReleased = false;
    private boolean settingsPressed = false;

    // ==================== banner state ====================

    public boolean bannerVisible = false;
    /**
     * Used by rollBanner, which shows the banner with a 1 in 10 chance after each win or loss.
     */
    private Random random = new Random();

    // ==================== services and interstitial ====================

    private Context context = null;

    // ==================== grid geometry ====================

    public int gridSize;
    private int gridMargin;
    private float cellSize;
    private int itemCount;
    /**
     * gridMargin is 5% of width on each side, cellSize divides the remaining 90% by gridSize, and
     * gridTop is the configured top ratio plus one margin; the grid is square, with its height
     * equal to its width.
     */
    private int gridTop;

    /**
     * Static, so every view shares one interstitial; initAds must create it before requestAd or
     * maybeShowAd is called.
     */
    private static InterstitialAd interstitialAd;

    /**
     * Loads and scales all bitmaps and converts GameConfig ratios into pixel positions; symbol
     * bitmaps per level are built later, in buildCellBitmaps.
     */
    public MemoryGameView(Context context) {
        super(context);
        this.context = context;
        getHolder().addCallback(this);
        screenHeight = GameConfig.screenHeight;
        screenWidth = GameConfig.screenWidth;
        // Three symbol sets of ten images each; modes 0 to 2 use the set with their own number,
        // while mode 3 mixes sets per symbol through randomSymbolSet.
        this.symbolSheet = new Bitmap[3][10];

        for (int m = 0; m < 3; m++) {
            for (int i = 0; i < 10; i++) {
                symbolSheet[m][i] = loadSymbolBitmap(m, i);
            }
        }

        // Ten slots each, matching the ten symbols in a set; buildCellBitmaps fills and replaces
        // the entries.
        if (cellBitmaps == null) {
            cellBitmaps = new Bitmap[10];
        }
        if (selectedCellBitmaps == null) {
            selectedCellBitmaps = new Bitmap[10];
        }
        if (hintBitmaps == null) {
            hintBitmaps = new Bitmap[10];
        }
        if (randomSymbolSet == null) {
            randomSymbolSet = new int[10];
        }

        pauseBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.pause);
        playButtonBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.button1);
        playButtonPressedBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.button0_pressed);
        startLabelBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.button3);
        startLabelPressedBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.button3_pressed);
        soundOnBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.sound_on);
        soundOffBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.sound_off);
        settingsBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.settings);

        soundOnBitmap = scaleToScreenHeight(0.08F, soundOnBitmap);
        soundOffBitmap = scaleToScreenHeight(0.08F, soundOffBitmap);
        settingsBitmap = scaleToScreenHeight(0.06F, settingsBitmap);

        // pauseX and pauseY, like the other button coordinates, are centres; drawing and hit tests
        // extend half the bitmap size in each direction.
        pauseX = GameConfig.getInstance().getPauseXRatio() * screenWidth;
        pauseY = GameConfig.getInstance().getPauseYRatio() * screenHeight;
        pauseBitmap = scaleToScreenHeight(GameConfig.getInstance().getIconHeightRatio(), pauseBitmap);
        playButtonBitmap = scaleToScreenHeight(GameConfig.getInstance().getIconHeightRatio(), playButtonBitmap);
        playButtonPressedBitmap = scaleToScreenHeight(GameConfig.getInstance().getIconHeightRatio(), playButtonPressedBitmap);
        startButton = new SpriteLabel();
        playButton = new SpriteLabel();

        playButton.setBitmaps(playButtonBitmap, playButtonPressedBitmap, pauseBitmap);
        playButton.setPosition(pauseX, pauseY);

        // This 12% text size is used here only to measure the start label; onDraw later changes
        // the paint size for the info text.
        paint.setTextSize(0.12F * screenHeight);
        paint.setTypeface(Typeface.DEFAULT);
        paint.setAntiAlias(true);

        Rect bounds = new Rect();
        String startLine = getContext().getString(gruv.game.memory_trainer.R.string.startStr);
        paint.getTextBounds(startLine, 0, startLine.length(), bounds);
        // Pads the label 40% beyond the text bounds; for example, text measuring 200 by 60 pixels
        // gives a 280 by 84 label.
        float labelWidth = bounds.width() * 1.4F;
        float labelHeight = bounds.height() * 1.4F;

        // The pixel sizes are passed as ratios because scaleToScreen multiplies them by the screen
        // size again, which gives back exactly labelWidth by labelHeight.
        startLabelBitmap = scaleToScreen(labelHeight / screenHeight, labelWidth / screenWidth, startLabelBitmap);
        startLabelPressedBitmap = scaleToScreen(labelHeight / screenHeight, labelWidth / screenWidth,
                startLabelPressedBitmap);
        startButton.setBitmaps(startLabelBitmap, startLabelPressedBitmap, null);

        startX = GameConfig.getInstance().getStartOffsetX() * screenWidth;
        startY = GameConfig.getInstance().getStartOffsetY() * screenHeight;

        this.loadBanner();
        gridSelector = new SequenceChecker();
        gridSelector.setViewSize(screenWidth, screenHeight);

        gridSize = GameConfig.getInstance().getLevelRows();
        // For example, a 1080-pixel width with gridSize 4 gives a 54-pixel margin and 243-pixel
        // cells.
        gridMargin = (int) (0.05F * screenWidth);
        cellSize = screenWidth * 0.9F / gridSize;
        gridTop = (int) (GameConfig.getInstance().getGridTopRatio() * screenHeight);
        gridTop += gridMargin;

        soundX = GameConfig.getInstance().getSoundXRatio() * screenWidth;
        soundY = GameConfig.getInstance().getSoundYRatio() * screenHeight;
        settingsX = GameConfig.getInstance().getSettingsXRatio() * screenWidth;
        settingsY = GameConfig.getInstance().getSettingsYRatio() * screenHeight;
        levelTextX = GameConfig.getInstance().getLevelTextXRatio() * screenWidth;
        levelTextY = GameConfig.getInstance().getLevelTextYRatio() * screenHeight;
        info1X = GameConfig.getInstance().getInfo1XRatio() * screenWidth;
        info1Y = GameConfig.getInstance().getInfo1YRatio() * screenHeight;
        info2X = GameConfig.getInstance().getInfo2XRatio() * screenWidth;
        info2Y = GameConfig.getInstance().getInfo2YRatio() * screenHeight;
        hintX = (int) (GameConfig.getInstance().getHintXRatio() * screenWidth);
        hintY = (int) (GameConfig.getInstance().getHintYRatio() * screenHeight);

        // On tall screens, where height is at least 1.5 times width (such as 1080 by 1920), the
        // texts and icons move up by 2% of height, about 38 pixels at 1920.
        if (screenHeight >= screenWidth * 1.5F) {
            float shift = 0.02F * screenHeight;
            soundY -= shift;
            settingsY -= shift;
            levelTextY -= shift;
            info1Y -= shift;
            info2Y -= shift;
            hintX -= (int) shift;
            hintY -= (int) shift;
        }
        // focus must be on the view so it receives input events
        setFocusable(true);

        touchDown = false;
        gameActive = true;
    }

    private float pauseX;
    private float pauseY;
    private float startX;
    private float startY;

    private float soundX;
    private float soundY;
    private float settingsX;
    private float settingsY;
    private float levelTextX;
    private float levelTextY;
    private float info1X;
    private float info1Y;
    private float info2X;
    private float info2Y;
    private int hintX;
    private int hintY;

    /**
     * -1 when the last maybeShowAd showed no ad, otherwise the time the interstitial was shown;
     * start taps within 1500 ms of that time are ignored.
     */
    private long lastAdTime = -1;

    /**
     * The scale factors cancel out, so the result is simply hRatio of screen height by wRatio of
     * screen width, truncated to ints; the aspect ratio of b is not kept.
     */
    private Bitmap scaleToScreen(float hRatio, float wRatio, Bitmap b) {
        float h = screenHeight * hRatio;
        float w = screenWidth * wRatio;
        float sf0 = h / b.getHeight();
        float sf1 = w / b.getWidth();
        int nh = (int) (sf0 * b.getHeight());
        int nw = (int) (sf1 * b.getWidth());

        return Bitmap.createScaledBitmap(b, nw, nh, true);
    }

    /**
     * Keeps aspect ratio: the height becomes ratio times screen height and the width uses the same
     * factor. For example, on a 1920-pixel screen with ratio 0.08, a 200 by 100 bitmap becomes 307
     * by 153.
     */
    private Bitmap scaleToScreenHeight(float ratio, Bitmap b) {
        float h = screenHeight * ratio;
        float sf0 = h / b.getHeight();
        int nh = (int) (sf0 * b.getHeight());
        int nw = (int) (sf0 * b.getWidth());

        return Bitmap.createScaledBitmap(b, nw, nh, true);
    }

    /**
     * Maps a set number (0 to 2) and a symbol number (0 to 9) to a drawable; any other mode or
     * index returns null.
     */
    private Bitmap loadSymbolBitmap(int mode, int index) {
        Bitmap result = null;
        switch (mode) {
            case 0:
                switch (index) {
                    case 0:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d0);
                        break;
                    case 1:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d1);
                        break;
                    case 2:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d2);
                        break;
                    case 3:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d3);
                        break;
                    case 4:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d4);
                        break;
                    case 5:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d5);
                        break;
                    case 6:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d6);
                        break;
                    case 7:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d7);
                        break;
                    case 8:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d8);
                        break;
                    case 9:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d9);
                        break;
                }
                break;
            case 1:
                switch (index) {
                    case 0:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.a);
                        break;
                    case 1:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.b);
                        break;
                    case 2:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c);
                        break;
                    case 3:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.d);
                        break;
                    case 4:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.e);
                        break;
                    case 5:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.f);
                        break;
                    case 6:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.g);
                        break;
                    case 7:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.h);
                        break;
                    case 8:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.i);
                        break;
                    case 9:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.j);
                        break;
                }
                break;
            case 2:
                switch (index) {
                    case 0:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c0);
                        break;
                    case 1:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c1);
                        break;
                    case 2:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c2);
                        break;
                    case 3:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c3);
                        break;
                    case 4:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c4);
                        break;
                    case 5:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c5);
                        break;
                    case 6:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c6);
                        break;
                    case 7:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c7);
                        break;
                    case 8:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c8);
                        break;
                    case 9:
                        result = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.c9);
                        break;
                }
                break;

        }

        return result;
    }

    /**
     * index is a sequence position; its cell is at row cellIndex / gridSize and column cellIndex %
     * gridSize, and the symbol is centred in that cell. For example, gridSize 4 and cellIndex 6
     * give row 1, column 2.
     */
    private void drawSequenceCell(int index) {
        int cellIndex = sequenceCells[index];
        Bitmap symbol = cellBitmaps[index];
        int sx = (int) (gridMargin + (cellIndex % gridSize) * cellSize + (cellSize - symbol.getWidth()) / 2.0f);
        int sy = (int) (gridTop + (cellIndex / gridSize) * cellSize + (cellSize - symbol.getHeight()) / 2.0f);
        drawCanvas.drawBitmap(symbol, sx, sy, null);
    }

    /**
     * Takes its arguments in the order left, right, top, bottom, not the usual left, top, right,
     * bottom; it draws four one-line edges using the current paint color.
     */
    private void drawRect(int left, int right, int top, int bottom) {
        drawCanvas.drawLine(left, top, left, bottom, paint);
        drawCanvas.drawLine(left, top, right, top, paint);
        drawCanvas.drawLine(right, top, right, bottom, paint);
        drawCanvas.drawLine(left, bottom, right, bottom, paint);
    }

    /**
     * Outlines the whole view one pixel inside its edges in dark grey.
     */
    private void drawFrame(Canvas canvas) {
        paint.setColor(Color.argb(255, 40, 40, 40));
        canvas.drawLine(1, 1, screenWidth - 1, 1, paint);
        canvas.drawLine(screenWidth - 1, 1, screenWidth - 1, screenHeight - 1, paint);
        canvas.drawLine(1, screenHeight - 1, screenWidth - 1, screenHeight - 1, paint);
        canvas.drawLine(1, 1, 1, screenHeight - 1, paint);
    }

    /**
     * Marks a win, stops further grid input through gameActive, rolls the banner and asks the
     * activity for the win popup; replaySound is passed through unchanged.
     */
    private void finishLevel(boolean replaySound) {
        resultCode = 1;
        gameActive = false;
        rollBanner();
        MainGameActivity.getActiveInstance().scheduleWinPopup(replaySound);
    }

    /**
     * Slots run left to right starting at the strip's configured origin, each spaced by the bitmap
     * width plus 2 pixels; slots at or beyond itemCount are skipped.
     */
    private void drawTopItem(int slot) {
        if (slot < itemCount) {
            int cx = (int) (GameConfig.getInstance().getTopStripXRatio() * screenWidth) + (selectedCellBitmaps[slot].getWidth() + 2) * slot;
            int cy = (int) (GameConfig.getInstance().getTopStripYRatio() * screenHeight);
            if (slot == recalledCount) {
                drawCanvas.drawBitmap(selectedCellBitmaps[slot], cx, cy, null);
                drawHighlight(cx, cy, selectedCellBitmaps[slot].getWidth(), selectedCellBitmaps[slot].getHeight());
            } else {
                drawCanvas.drawBitmap(selectedCellBitmaps[slot], cx, cy, paint);
            }
        }
    }

    /**
     * Draws three nested outlines around the bitmap: black at 1 pixel out, and white at 2 and 3
     * pixels out. The paint is left white afterwards.
     */
    private void drawHighlight(int cx, int cy, int width, int height) {
        int dl = cx - 1;
        int dr = cx + width + 1;
        int dt = cy - 1;
        int db = cy + height + 1;

        paint.setColor(Color.argb(255, 255, 255, 255));
        drawRect(dl, dr, dt, db);
        paint.setColor(Color.argb(255, 0, 0, 0));
        drawRect(dl + 1, dr - 1, dt + 1, db - 1);
        paint.setColor(Color.argb(255, 255, 255, 255));
        drawRect(dl - 1, dr + 1, dt - 1, db + 1);
    }

    /**
     * Draws gridSize + 1 lines in each direction so the outer border is included; the vertical
     * lines run down the same length as the grid width, which keeps it square.
     */
    private void drawGrid(Canvas canvas) {
        paint.setColor(Color.argb(255, 200, 200, 200));
        for (int a = 0; a <= gridSize; a++) {
            canvas.drawLine(gridMargin + 1, gridTop + a * cellSize, screenWidth - gridMargin, gridTop + a * cellSize,
                    paint);
            canvas.drawLine(gridMargin + a * cellSize, gridTop + 1, gridMargin + a * cellSize,
                    gridTop + screenWidth - 2 * gridMargin, paint);
        }
    }

    /**
     * Marks a loss in the same way finishLevel marks a win, with resultCode -1 and the lose popup.
     */
    private void failLevel(boolean replaySound) {
        resultCode = -1;
        gameActive = false;
        rollBanner();
        MainGameActivity.getActiveInstance().scheduleLosePopup(replaySound);
    }

    private void drawSequence(Canvas canvas) {
        for (int a = 0; a < itemCount; a++) {
            drawSequenceCell(a);
        }
    }

    /**
     * Ignores the coordinates; it only records that a touch reached the grid.
     */
    private void onTouchDown(float x, float y) {
        touchDown = true;
    }

    private void drawBanner(Canvas canvas) {
        if (bannerVisible) {
            canvas.drawBitmap(bannerBitmap, bannerX, bannerY, null);
        }
    }

    /**
     * Axis-aligned box centred on startX/startY using half the label size, with edges counting as
     * hits; half sizes use integer division.
     */
    private boolean hitsStartButton(float cx, float cy) {
        if (cx < startX - startLabelBitmap.getWidth() / 2 || cx > startX + startLabelBitmap.getWidth() / 2
                || cy < startY - startLabelBitmap.getHeight() / 2 || cy > startY + startLabelBitmap.getHeight() / 2) {
            return false;
        }

        return true;
    }

    /**
     * Uses the sound-on bitmap size for both icon states.
     */
    private boolean hitsSoundButton(float cx, float cy) {
        if (cx < soundX - soundOnBitmap.getWidth() / 2 || cx > soundX + soundOnBitmap.getWidth() / 2
                || cy < soundY - soundOnBitmap.getHeight() / 2 || cy > soundY + soundOnBitmap.getHeight() / 2) {
            return false;
        }

        return true;
    }

    private boolean hitsSettingsButton(float cx, float cy) {
        if (cx < settingsX - settingsBitmap.getWidth() / 2 || cx > settingsX + settingsBitmap.getWidth() / 2
                || cy < settingsY - settingsBitmap.getHeight() / 2 || cy > settingsY + settingsBitmap.getHeight() / 2) {
            return false;
        }

        return true;
    }

    /**
     * Scales the banner to the full screen width and keeps its aspect ratio, then anchors it at
     * the bottom. For example, a 640 by 100 image on a 1080 by 1920 screen becomes 1080 by 168 at
     * y 1752.
     */
    private void loadBanner() {
        if (bannerBitmap != null) {
            bannerBitmap.recycle();
            bannerBitmap = null;
        }
        bannerBitmap = BitmapFactory.decodeResource(getResources(), gruv.game.memory_trainer.R.drawable.baner);
        int targetW = this.screenWidth;
        float factorX = (float) bannerBitmap.getHeight() / (float) bannerBitmap.getWidth();
        int targetH = (int) (factorX * targetW);
        bannerBitmap = Bitmap.createScaledBitmap(bannerBitmap, targetW, targetH, true);
        bannerX = 0;
        bannerY = screenHeight - targetH;
    }

    /**
     * Nothing is drawn once every item is recalled, including after a failure, which sets
     * recalledCount to itemCount.
     */
    private void drawHint() {
        if (recalledCount < itemCount) {
            drawCanvas.drawBitmap(hintBitmaps[recalledCount], hintX, hintY, paint);
            drawHighlight(hintX, hintY, hintBitmaps[recalledCount].getWidth(),
                    hintBitmaps[recalledCount].getHeight());
        }
    }

    /**
     * Position and text are set again on every frame before drawing, in the label color and at 12%
     * of screen height.
     */
    private void drawStartLabel() {
        startButton.setPosition(startX, startY);
        startButton.setText(getContext().getString(gruv.game.memory_trainer.R.string.startStr), Color.argb(255, 234, 194, 124),
                0.12F * screenHeight, true);
        startButton.draw(drawCanvas);
    }

    private void rollBanner() {
        bannerVisible = random.nextInt(10) == 0;
    }

    /**
     * Sizes every symbol from the first symbol of the active set so all images in a role share the
     * same dimensions, recycling the previous bitmaps first. It reads itemCount and cellSize, so
     * those must already be set; if the sample image is null, it returns and leaves the old
     * bitmaps in place.
     */
    private void buildCellBitmaps() {
        Bitmap sample = null;
        if (GameConfig.getInstance().getCurrentMode() == 3) {
            sample = symbolSheet[randomSymbolSet[0]][0];
        } else {
            sample = symbolSheet[GameConfig.getInstance().getCurrentMode()][0];
        }
        if (sample == null) {
            return;
        }
        // Cell symbols are 90% of a cell tall; for example, a 243-pixel cell gives 218-pixel
        // symbols.
        float cellScale = (0.9F * cellSize) / sample.getHeight();
        int rh = (int) (sample.getHeight() * cellScale);
        int rw = (int) (cellScale * sample.getWidth());
        float stripItemHeight = screenHeight * GameConfig.getInstance().getIconHeightRatio();
        // The strip runs from its own x ratio to the level-title x ratio, less 5% of width and 4
        // pixels. Each item gets an equal share of that width, and the item height is capped by
        // that share.
        float stripWidth = (GameConfig.getInstance().getLevelTextXRatio() - GameConfig.getInstance().getTopStripXRatio() - 0.05F) * this.screenWidth - 4.0F;
        float topItemSpace = stripWidth / itemCount;
        if (stripItemHeight > topItemSpace) {
            stripItemHeight = topItemSpace;
        }
        float stripScale = stripItemHeight / sample.getHeight();
        int sh = (int) (sample.getHeight() * stripScale);
        int sw = (int) (stripScale * sample.getWidth());
        // Hint icons are 20% larger on tall screens, the same test the constructor uses to shift
        // the layout.
        float hintHeight = screenHeight >= screenWidth * 1.5F
                ? GameConfig.getInstance().getIconHeightRatio() * screenHeight * 1.2F
                : GameConfig.getInstance().getIconHeightRatio() * screenHeight;
        float hintScale = hintHeight / sample.getHeight();
        int hh = (int) (sample.getHeight() * hintScale);
        int hw = (int) (hintScale * sample.getWidth());
        for (int i = 0; i < 10; i++) {
            if (cellBitmaps[i] != null) {
                cellBitmaps[i].recycle();
                cellBitmaps[i] = null;
            }
            if (selectedCellBitmaps[i] != null) {
                selectedCellBitmaps[i].recycle();
                selectedCellBitmaps[i] = null;
            }
            if (hintBitmaps[i] != null) {
                hintBitmaps[i].recycle();
                hintBitmaps[i] = null;
            }
        }
        // Entry 0 is scaled straight from the sample; entries 1 to 9 reuse the same dimensions
        // below.
        cellBitmaps[0] = Bitmap.createScaledBitmap(sample, rw, rh, true);
        selectedCellBitmaps[0] = Bitmap.createScaledBitmap(sample, sw, sh, true);
        hintBitmaps[0] = Bitmap.createScaledBitmap(sample, hw, hh, true);
        for (int a = 1; a < 10; a++) {
            int modeIdx = (GameConfig.getInstance().getCurrentMode() == 3) ? randomSymbolSet[0] : GameConfig.getInstance().getCurrentMode();
            // in mode 3 each symbol comes from its own randomly chosen set
            int sourceIdx = (GameConfig.getInstance().getCurrentMode() == 3) ? randomSymbolSet[a] : GameConfig.getInstance().getCurrentMode();
            if (symbolSheet[modeIdx][a] != null) {
                cellBitmaps[a] = Bitmap.createScaledBitmap(symbolSheet[sourceIdx][a], rw, rh, true);
                selectedCellBitmaps[a] = Bitmap.createScaledBitmap(symbolSheet[sourceIdx][a], sw, sh, true);
                hintBitmaps[a] = Bitmap.createScaledBitmap(symbolSheet[sourceIdx][a], hw, hh, true);
            }
        }
    }

    /**
     * Builds a default request and starts loading into the shared interstitial.
     */
    final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Returns -1 when the point is outside the square grid, otherwise row * levelRows + column.
     * For example, with margin 54, cellSize 243 and gridTop 300, the point (400, 600) gives column
     * 1 and row 1, so index 5 on a 4-wide grid.
     */
    int cellIndexAt(float x, float y) {
        int gs = GameConfig.getInstance().getLevelRows();

        if (x < gridMargin) {
            return -1;
        }
        if (x > screenWidth - gridMargin) {
            return -1;
        }
        if (y < gridTop) {
            return -1;
        }
        if (y > gridTop + screenWidth - 2 * gridMargin) {
            return -1;
        }
        int ix = (int) ((x - gridMargin) / cellSize);
        int iy = (int) ((y - gridTop) / cellSize);
        int idx = iy * gs + ix;

        return idx;
    }

    /**
     * Recomputes the grid geometry from the current GameConfig level and reallocates sequenceCells
     * as gridSize squared; itemCount, the number of symbols to recall, comes from getLevelCols.
     */
    public void resetLayout() {
        gridSize = GameConfig.getInstance().getLevelRows();
        gridMargin = (int) (0.05F * screenWidth);
        cellSize = screenWidth * 0.9F / gridSize;
        gridTop = (int) (GameConfig.getInstance().getGridTopRatio() * screenHeight);
        gridTop += gridMargin;
        sequenceCells = new int[gridSize * gridSize];
        itemCount = GameConfig.getInstance().getLevelCols();
    }

    /**
     * restartLevel runs first so that in mode 3 the new randomSymbolSet is in place before the
     * bitmaps are built.
     */
    public void prepareLevel() {
        restartLevel();
        buildCellBitmaps();
    }

    /**
     * Any touch below bannerY counts while the banner is visible; x is not checked because the
     * banner spans the full width.
     */
    boolean hitsBanner(float cx, float cy) {
        if (!bannerVisible) {
            return false;
        }

        if (cy < bannerY) {
            return false;
        }

        return true;
    }

    /**
     * Does nothing.
     */
    public void onIdle() {
    }

    /**
     * Same centred-box test as the other buttons, using the pause bitmap size.
     */
    boolean hitsPauseButton(float cx, float cy) {
        if (cx < pauseX - pauseBitmap.getWidth() / 2 || cx > pauseX + pauseBitmap.getWidth() / 2
                || cy < pauseY - pauseBitmap.getHeight() / 2 || cy > pauseY + pauseBitmap.getHeight() / 2) {
            return false;
        }

        return true;
    }

    /**
     * Clears progress and flags back to the pre-start state. If sequenceCells has not been
     * allocated, it finishes the activity instead of shuffling.
     */
    public void restartLevel() {
        // restart the current level
        resultCode = 0;
        isPaused = false;
        gameActive = true;
        startButton.setSelected(false);
        playButton.setSelected(false);
        recalledCount = 0;
        gameStarted = false;

        startTime = 0;

        if (sequenceCells == null) {
            MainGameActivity.getActiveInstance().finish();
        } else {
            // In mode 3, pick a random symbol set for every symbol index
            if (GameConfig.getInstance().getCurrentMode() == 3) {
                for (int a = 0; a < 10; a++) {
                    // Chooses a symbol set per symbol so a mode 3 level mixes symbols from
                    // different sets; buildCellBitmaps below rebuilds the images from these
                    // choices.
                    randomSymbolSet[a] = RandomUtil.getInstance().randomInt(0, 3);
                }
            }
            RandomUtil.getInstance().shuffleIndices(sequenceCells);
            if (GameConfig.getInstance().getCurrentMode() == 3) {
                buildCellBitmaps();
            }
        }
    }

    /**
     * Reverses the pause taken in onTouchEvent by restoring the saved input flags and unselecting
     * the pause button.
     */
    public void restoreState() {
        gameActive = savedGameActive;
        isPaused = false;
        touchDown = savedTouchDown;
        playButton.setSelected(false);
    }

    /**
     * Creates the shared interstitial, starts the first load, and attaches an AdClosedListener
     * bound to this view.
     */
    public void initAds() {
        final String AD_UNIT_ID_INTERSTITIAL = context.getString(gruv.game.memory_trainer.R.string.admob_interstitial_publisher_id);
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(AD_UNIT_ID_INTERSTITIAL);
        requestAd();
        interstitialAd.setAdListener(new AdClosedListener(this));
    }

    /**
     * Counts maybeShowAd calls; an ad is shown only on calls 0, 5, 10 and so on, and only if one
     * has loaded by then.
     */
    private static int adCallCount = 0;
    /**
     * Reset to 0 by each maybeShowAd call; nothing else in this class reads or sets it.
     */
    public static int finishOnAdClose = 0;

    public void maybeShowAd() {
        finishOnAdClose = 0;
        // The counter advances whether or not an ad is shown, so a skipped slot waits for the next
        // multiple of 5.
        if (adCallCount % 5 == 0 && interstitialAd.isLoaded()) {
            lastAdTime = System.currentTimeMillis();
            interstitialAd.show();
        } else {
            lastAdTime = -1;
        }
        adCallCount++;
    }

    /**
     * Paints the background, frame, icons, game layer, texts, start label and banner in that
     * order, so later items cover earlier ones; any exception is printed and the frame is
     * abandoned.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            if (canvas != null) {
                if (drawCanvas == null) {
                    drawCanvas = canvas;
                }

                canvas.drawColor(Color.BLACK);

                drawFrame(canvas);

                if (soundOn) {
                    canvas.drawBitmap(soundOnBitmap, soundX - soundOnBitmap.getWidth() / 2,
                            soundY - soundOnBitmap.getHeight() / 2, null);
                } else {
                    canvas.drawBitmap(soundOffBitmap, soundX - soundOffBitmap.getWidth() / 2,
                            soundY - soundOffBitmap.getHeight() / 2, null);
                }

                canvas.drawBitmap(settingsBitmap, settingsX - settingsBitmap.getWidth() / 2,
                        settingsY - settingsBitmap.getHeight() / 2, null);

                // Before the start tap only the icons, texts and start label show. After it, the
                // full sequence shows during the reveal window, and then the recall view shows.
                if (gameStarted) {
                    drawGrid(canvas);
                    // A single correct tap ends the reveal early, because the check also requires
                    // recalledCount to be 0.
                    if (System.currentTimeMillis() - startTime < GameConfig.getInstance().getScaledTimeMs() && recalledCount == 0) {
                        drawSequence(canvas);
                    } else {
                        if (!isPaused) {
                            playButton.draw(canvas);
                        }
                        // Cells already recalled stay drawn; after a failure, recalledCount equals
                        // itemCount, so the whole answer is revealed.
                        for (int i = 0; i < recalledCount; i++) {
                            drawSequenceCell(i);
                        }
                        for (int a = 0; a < itemCount; a++) {
                            drawTopItem(a);
                        }
                        drawHint();
                    }
                }

                // Resets the text paint on every frame because drawGrid and drawHighlight change
                // its color earlier in the frame.
                paint.setColor(Color.argb(180, 234, 194, 124));
                paint.setTextSize(0.018F * screenHeight);
                paint.setTypeface(Typeface.DEFAULT);
                paint.setAntiAlias(true);

                canvas.drawText(LevelSelectorActivity.getInstance().getLevelTitle(), levelTextX, levelTextY, paint);

                String infoLine = getContext().getString(gruv.game.memory_trainer.R.string.info1_1);
                // The middle word of the first info line depends on the mode; any other mode
                // leaves only the two outer strings.
                switch (GameConfig.getInstance().getCurrentMode()) {
                    case 0:
                        infoLine += " " + getContext().getString(gruv.game.memory_trainer.R.string.numbersPositions) + " ";
                        break;
                    case 1:
                        infoLine += " " + getContext().getString(gruv.game.memory_trainer.R.string.lettersPositions) + " ";
                        break;
                    case 2:
                        infoLine += " " + getContext().getString(gruv.game.memory_trainer.R.string.colorsPositions) + " ";
                        break;
                    case 3:
                        infoLine += " " + getContext().getString(gruv.game.memory_trainer.R.string.objectsPositions) + " ";
                        break;
                }
                infoLine += getContext().getString(gruv.game.memory_trainer.R.string.info1_2);
                canvas.drawText(infoLine, info1X, info1Y, paint);
                infoLine = getContext().getString(gruv.game.memory_trainer.R.string.info2);
                canvas.drawText(infoLine, info2X, info2Y, paint);

                if (!gameStarted) {
                    drawStartLabel();
                }

                // Drawn last so it overlays the bottom of the screen.
                drawBanner(canvas);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Always returns true so the view keeps receiving the rest of each gesture. When gameActive is
     * false, only banner taps are handled.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gameActive) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (hitsStartButton(event.getX(), event.getY())) {
                    startButton.setSelected(true);
                }
                // Remembered until ACTION_UP so that a pause needs both the press and the release
                // on the button.
                downOnPause = hitsPauseButton(event.getX(), event.getY());
                if (gameStarted) {
                    playButton.setSelected(downOnPause);
                }

                soundPressed = hitsSoundButton(event.getX(), event.getY());
                settingsPressed = hitsSettingsButton(event.getX(), event.getY());
                // The banner responds on press, not release, unlike the other buttons.
                if (hitsBanner(event.getX(), event.getY())) {
                    CategorieSelectorActivity.getInstance().getSoundManager().play(3);
                    MainGameActivity.getActiveInstance().scheduleOpenUrl();
                }
            }
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Feeds drag positions to gridSelector; only isComplete and reset are read back,
                // at release.
                gridSelector.onTouch((int) event.getX(), (int) event.getY());
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                soundReleased = hitsSoundButton(event.getX(), event.getY());
                // Compares against the press recorded at ACTION_DOWN, so sliding onto the icon and
                // releasing does not toggle sound.
                soundTapped = soundPressed && soundReleased;

                if (soundTapped) {
                    CategorieSelectorActivity.getInstance().getSoundManager().play(3);
                    soundOn = !soundOn;
                    GameConfig.getInstance().setSoundEnabled(soundOn);
                }

                settingsReleased = hitsSettingsButton(event.getX(), event.getY());
                settingsTapped = settingsPressed && settingsReleased;
                if (settingsTapped) {
                    touchDown = false;
                    // Disables input and marks the view paused without saving the previous flags,
                    // unlike the pause path below.
                    gameActive = false;
                    isPaused = true;
                    CategorieSelectorActivity.getInstance().getSoundManager().play(3);
                    MainGameActivity.getActiveInstance().scheduleSettingsPopup();
                }
                if (gameStarted) {
                    pressReleased = hitsPauseButton(event.getX(), event.getY());
                    playButton.setSelected(pressReleased);

                    // once the sequence is hidden, check the tapped cell
                    if (System.currentTimeMillis() - startTime >= GameConfig.getInstance().getScaledTimeMs()) {
                        // Cell checks happen on release, and only after the reveal window has
                        // passed.
                        int cellIndex = cellIndexAt(event.getX(), event.getY());
                        if (cellIndex >= 0) {
                            // Check if cell was already recalled
                            boolean alreadyRecalled = false;
                            // Only matters when the tap is wrong: a wrong tap on a cell already
                            // found is ignored instead of failing the level.
                            for (int a = 0; a < recalledCount; a++) {
                                if (sequenceCells[a] == cellIndex) {
                                    alreadyRecalled = true;
                                    break;
                                }
                            }

                            // Check against sequence
                            if (sequenceCells[recalledCount] == cellIndex) {
                                // For example, with itemCount 3 and sequenceCells starting 7, 2,
                                // 11: tapping 7 makes recalledCount 1, tapping 7 again is ignored,
                                // tapping 5 fails, and tapping 2 then 11 wins.
                                recalledCount++;
                                if (recalledCount >= itemCount) {
                                    MainGameActivity.getActiveInstance().schedulePlaySound(4);
                                    finishLevel(true);
                                } else {
                                    MainGameActivity.getActiveInstance().schedulePlaySound(2);
                                }
                            } else if (!alreadyRecalled) {
                                // Setting recalledCount to itemCount hides the hint and makes
                                // onDraw reveal every symbol after the loss.
                                recalledCount = itemCount;
                                failLevel(true);
                            }
                        }
                    }

                    // Saves the input flags so restoreState can put them back, then disables input
                    // and requests the pause popup.
                    if (!isPaused && pressReleased && downOnPause) {
                        savedTouchDown = touchDown;
                        savedGameActive = gameActive;
                        touchDown = false;
                        gameActive = false;
                        isPaused = true;
                        MainGameActivity.getActiveInstance().schedulePausePopup();
                    } else if (!isPaused) {
                        // A completed drag latches tileDragged, and the selector is cleared on
                        // every unpaused release.
                        if (gridSelector.isComplete()) {
                            tileDragged = true;
                        }
                        gridSelector.reset();
                        if (!touchDown || tileDragged) {
                            onTouchDown(event.getX(), event.getY());
                        }
                    }
                } else {
                    if (hitsStartButton(event.getX(), event.getY())) {
                        // Ignores start taps within 1.5 seconds of an interstitial being shown;
                        // with no ad shown, lastAdTime is -1 and the tap always starts the level.
                        if ((lastAdTime < 0) || (System.currentTimeMillis() - lastAdTime > 1500L)) {
                            gameStarted = true;
                            startTime = System.currentTimeMillis();
                            startButton.setSelected(false);
                        }
                    }
                }
            }
        } else {
            // While input is disabled, the banner is the only target that still responds.
            if (hitsBanner(event.getX(), event.getY())) {
                CategorieSelectorActivity.getInstance().getSoundManager().play(3);
                MainGameActivity.getActiveInstance().scheduleOpenUrl();
            }
        }
        return true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * Starts the shared game thread only once, then sets up a fresh level: it sizes the grid,
     * shuffles through restartLevel, builds the bitmaps, and replays any pendingAction.
     */
    @Override
    public void surfaceCreated(SurfaceHolder arg0) {
        if (!CategorieSelectorActivity.getInstance().gameThread.isStarted()) {
            CategorieSelectorActivity.getInstance().gameThread.setRunning(true);
            CategorieSelectorActivity.getInstance().gameThread.start();
        }

        gridSize = GameConfig.getInstance().getLevelRows();
        cellSize = screenWidth * 0.9F / gridSize;
        itemCount = GameConfig.getInstance().getLevelCols();

        int size = GameConfig.getInstance().getLevelRows();
        // Allocated before restartLevel, which finishes the activity if sequenceCells is still
        // null.
        sequenceCells = new int[size * size];

        restartLevel();

        buildCellBitmaps();

        // Backdates the start by the reveal span so the elapsed-time checks in onDraw and
        // onTouchEvent already read as past the reveal window.
        startTime = System.currentTimeMillis() - GameConfig.getInstance().getScaledTimeMs();
        gameStarted = false;
        // gameStarted was just set false, so a pending value of 1 always restarts the level here.
        // Values 2 and 3 replay a win or a loss, with its popup but without its sound.
        if (pendingAction == 1) {
            if (gameStarted) {
                MainGameActivity.getActiveInstance().schedulePausePopup();
            } else {
                restartLevel();
            }
        }
        if (pendingAction == 2) {
            finishLevel(false);
        }
        if (pendingAction == 3) {
            failLevel(false);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder arg0) {
    }

}
