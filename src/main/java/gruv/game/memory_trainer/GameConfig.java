/*
 * Holds game settings and level tables in a lazily created shared instance: current level and
 * mode, sound flag, time scale, text size and fixed screen-layout ratios. Each level getter first
 * clamps the current level into 0..39 and then indexes one of three forty-entry tables, so an
 * out-of-range setCurrentLevel is corrected on the next read. The constructor also stores itself
 * as the instance, so building one directly replaces whatever getInstance returned before.
 */
package gruv.game.memory_trainer;

public class GameConfig {

    /**
     * Index into the level tables; setCurrentLevel stores any value, and clampLevel pulls it back
     * into 0..39 when a level getter runs.
     */
    private int currentLevel = 0;
    /**
     * Only stored and returned here; nothing in this class reads it for its own work.
     */
    private int currentMode = 0;
    // Multiplier applied to the time of a level
    private float scale  = 1f;
    // Whether sound effects are played
    private boolean soundEnabled = true;
    
    /**
     * Only set and returned here; no method of this class uses it.
     */
    private float textSize = 1f;

    
    /**
     * Builds the shared instance on the first call and returns that same object afterwards, unless
     * another constructor call has replaced it.
     */
    public static GameConfig getInstance(){
    	if(instance==null){
    		instance= new GameConfig();
    	}
    	return instance;
    }
    
    /**
     * Static screen size, 0 until other code assigns it; this class never reads either value.
     */
    public static int screenHeight = 0;
    public static int screenWidth = 0;

    /**
     * Public and also written by the constructor, so the most recently constructed GameConfig is
     * the one getInstance returns.
     */
    public static GameConfig instance = null;
    

    /**
     * Level tables, 40 entries each, filled once by initTables and read only through the clamping
     * getters.
     */
    private int[] levelRows;
    private int[] levelCols;
    private int[] levelTimeMs;
    private float iconHeightRatio;
    private float gridTopRatio;
    private float pauseXRatio;
    private float pauseYRatio;
    private float levelTextXRatio;
    private float levelTextYRatio;
    private float soundXRatio;
    private float soundYRatio;
    private float settingsXRatio;
    private float settingsYRatio;
    private float startOffsetX;
    private float startOffsetY;
    private float info1XRatio;
    private float info1YRatio;
    private float info2XRatio;
    private float info2YRatio;
    private float topStripXRatio;
    private float topStripYRatio;
    private float hintXRatio;
    private float hintYRatio;

    /**
     * Forty levels indexed 0 to 39. levelRows is the side of the square grid, from 3 to 11;
     * levelCols is the number of symbols to recall, from 2 to 10; the level time rises from 3000
     * to 7500 ms. Example: level 39 shows 10 symbols on 11 x 11 = 121 cells for 7500 ms.
     */
    private void initTables() {
        // Sized 40 to match the 0..39 range that clampLevel enforces.
        levelRows = new int[40];
        levelCols = new int[40];
        levelTimeMs = new int[40];
        // Game screen positions and sizes, as shares of the screen width (X) or height (Y and
        // iconHeightRatio); only getters read them, and nothing changes them after construction.
        iconHeightRatio = 0.06f;
        gridTopRatio = 0.09f;
        pauseXRatio = 0.08f;
        pauseYRatio = 0.96f;
        levelTextXRatio = 0.8f;
        levelTextYRatio = 0.915f;
        soundXRatio = 0.9f;
        soundYRatio = 0.86f;
        settingsXRatio = 0.75f;
        settingsYRatio = 0.86f;
        topStripXRatio = 0.14f;
        topStripYRatio = 0.93f;
        hintXRatio = 0.87f;
        hintYRatio = 0.93f;
        info1XRatio = 0.025f;
        info1YRatio = 0.87f;
        info2XRatio = 0.025f;
        info2YRatio = 0.915f;
        startOffsetX = 0.5f;
        startOffsetY = 0.5f;

        // From level 8 on, each grid side is paired with 7, 8, 9 and 10 in levelCols, so the count
        // falls back to 7 each time the side grows; for example, level 7 is 3 x 3 with 9, and
        // level 8 is 4 x 4 with 7.
        levelRows[0] = 3; levelCols[0] = 2; levelTimeMs[0] = 3000;
        levelRows[1] = 3; levelCols[1] = 3; levelTimeMs[1] = 3000;
        levelRows[2] = 3; levelCols[2] = 4; levelTimeMs[2] = 3000;
        levelRows[3] = 3; levelCols[3] = 5; levelTimeMs[3] = 3000;
        levelRows[4] = 3; levelCols[4] = 6; levelTimeMs[4] = 4000;
        levelRows[5] = 3; levelCols[5] = 7; levelTimeMs[5] = 4000;
        levelRows[6] = 3; levelCols[6] = 8; levelTimeMs[6] = 4000;
        levelRows[7] = 3; levelCols[7] = 9; levelTimeMs[7] = 4000;
        levelRows[8] = 4; levelCols[8] = 7; levelTimeMs[8] = 5000;
        levelRows[9] = 4; levelCols[9] = 8; levelTimeMs[9] = 5000;
        levelRows[10] = 4; levelCols[10] = 9; levelTimeMs[10] = 5000;
        levelRows[11] = 4; levelCols[11] = 10; levelTimeMs[11] = 5000;
        levelRows[12] = 5; levelCols[12] = 7; levelTimeMs[12] = 6000;
        levelRows[13] = 5; levelCols[13] = 8; levelTimeMs[13] = 6000;
        levelRows[14] = 5; levelCols[14] = 9; levelTimeMs[14] = 6000;
        levelRows[15] = 5; levelCols[15] = 10; levelTimeMs[15] = 6000;
        levelRows[16] = 6; levelCols[16] = 7; levelTimeMs[16] = 7000;
        levelRows[17] = 6; levelCols[17] = 8; levelTimeMs[17] = 7000;
        levelRows[18] = 6; levelCols[18] = 9; levelTimeMs[18] = 7000;
        levelRows[19] = 6; levelCols[19] = 10; levelTimeMs[19] = 7000;
        levelRows[20] = 7; levelCols[20] = 7; levelTimeMs[20] = 7000;
        levelRows[21] = 7; levelCols[21] = 8; levelTimeMs[21] = 7000;
        levelRows[22] = 7; levelCols[22] = 9; levelTimeMs[22] = 7000;
        levelRows[23] = 7; levelCols[23] = 10; levelTimeMs[23] = 7000;
        levelRows[24] = 8; levelCols[24] = 7; levelTimeMs[24] = 7000;
        levelRows[25] = 8; levelCols[25] = 8; levelTimeMs[25] = 7000;
        levelRows[26] = 8; levelCols[26] = 9; levelTimeMs[26] = 7000;
        levelRows[27] = 8; levelCols[27] = 10; levelTimeMs[27] = 7000;
        levelRows[28] = 9; levelCols[28] = 7; levelTimeMs[28] = 7500;
        levelRows[29] = 9; levelCols[29] = 8; levelTimeMs[29] = 7500;
        levelRows[30] = 9; levelCols[30] = 9; levelTimeMs[30] = 7500;
        levelRows[31] = 9; levelCols[31] = 10; levelTimeMs[31] = 7500;
        levelRows[32] = 10; levelCols[32] = 7; levelTimeMs[32] = 7500;
        levelRows[33] = 10; levelCols[33] = 8; levelTimeMs[33] = 7500;
        levelRows[34] = 10; levelCols[34] = 9; levelTimeMs[34] = 7500;
        levelRows[35] = 10; levelCols[35] = 10; levelTimeMs[35] = 7500;
        levelRows[36] = 11; levelCols[36] = 7; levelTimeMs[36] = 7500;
        levelRows[37] = 11; levelCols[37] = 8; levelTimeMs[37] = 7500;
        levelRows[38] = 11; levelCols[38] = 9; levelTimeMs[38] = 7500;
        levelRows[39] = 11; levelCols[39] = 10; levelTimeMs[39] = 7500;
    }

    /**
     * Corrects currentLevel in place rather than a copy: -5 becomes 0, 52 becomes 39, and 0..39 is
     * left unchanged.
     */
    private void clampLevel() {
        if( currentLevel<0 ){
            currentLevel=0;
         }
        
        if( currentLevel>=40 ){
            currentLevel=39;
         }
        
        
     }
    /**
     * Fills the tables before publishing this object as the shared instance, so getInstance never
     * hands out an object with empty tables.
     */
    public GameConfig(){
        super();
        initTables();
        instance =this;
    }
    
    public float getHintXRatio() {
        return hintXRatio;
    }

    public float getHintYRatio() {
        return hintYRatio;
    }
    
    public void setTextSize( float textSize ){
    	this.textSize = textSize;
    }
    
    /**
     * No range check here; the level getters clamp the value when they next run.
     */
    public void setCurrentLevel( int currentLevel ){
    	this.currentLevel = currentLevel;
    }

    public void setSoundEnabled( boolean soundEnabled){
    	this.soundEnabled = soundEnabled;
    }
    
    /**
     * Multiplies every level time in getScaledTimeMs; with no check, a scale of 0 gives 0 ms and a
     * negative scale gives a negative time.
     */
    public void setScale( float scale){
    	this.scale = scale;
    }
    
    public void setCurrentMode( int currentMode){
    	this.currentMode = currentMode;
    }
	
	/**
	 * Sets the flag as setSoundEnabled does, then has the LevelSelectorActivity singleton save it;
	 * the flag is changed before that call, so it stays changed even if the call throws.
	 */
	public void setSoundEnabledAndNotify( boolean soundEnabled){
    	this.soundEnabled = soundEnabled;
    	    	
    	LevelSelectorActivity l = LevelSelectorActivity.getInstance();
    	l.saveSoundOn(soundEnabled);
    
	}

	/**
	 * SoundPoolPlayer.play reads this before each sound and stays silent when it is false.
	 */
	public boolean isSoundEnabled() {
		return soundEnabled;
	}
	
	public float getTextSize() {
		return textSize;
	}

	public int getCurrentMode() {
		return currentMode;
	}

	/**
	 * Side of the square grid for the current level, for example 11 at level 39.
	 */
	public int getLevelRows() {
		clampLevel();
		return levelRows[currentLevel];
	}


	public int getLevelCols() {
		clampLevel();
		return levelCols[currentLevel];
	}

	public float getScale() {
		return scale;
	}

	/**
	 * Example: level 28 has 7500 ms, and with scale 1.5 the result is 11250; the int cast drops
	 * any fraction.
	 */
	public int getScaledTimeMs() {
		clampLevel();
		return (int) (scale * levelTimeMs[currentLevel]);
	}

	public float getIconHeightRatio() {
		return iconHeightRatio;
	}

	public float getGridTopRatio() {
		return gridTopRatio;
	}

	public float getPauseXRatio() {
		return pauseXRatio;
	}

	public float getPauseYRatio() {
		return pauseYRatio;
	}

	public float getLevelTextXRatio() {
		return levelTextXRatio;
	}

	public float getLevelTextYRatio() {
		return levelTextYRatio;
	}

	public float getSoundXRatio() {
		return soundXRatio;
	}

	public float getSoundYRatio() {
		return soundYRatio;
	}

	public float getSettingsXRatio() {
		return settingsXRatio;
	}

	public float getSettingsYRatio() {
		return settingsYRatio;
	}

	public float getInfo1XRatio() {
		return info1XRatio;
	}

	public float getInfo1YRatio() {
		return info1YRatio;
	}

	public float getInfo2XRatio() {
		return info2XRatio;
	}

	public float getInfo2YRatio() {
		return info2YRatio;
	}

	/**
	 * Both start offsets are 0.5, half of the matching dimension, and like the other ratios they
	 * are fixed in initTables.
	 */
	public float getStartOffsetX() {
		return startOffsetX;
	}

	public float getStartOffsetY() {
		return startOffsetY;
	}

	public float getTopStripXRatio() {
		return topStripXRatio;
	}

	public float getTopStripYRatio() {
		return topStripYRatio;
	}


}
