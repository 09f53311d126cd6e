package gruv.game.memory_trainer;

/**
 * Checks that the player touches the cells of a 3x3 screen grid in a given sequence
 */
public class SequenceChecker {
	
	// Cells that need to be touched, in order
	private int[] sequence = null;
	
	
	
	
	// Centres of the 3x3 screen cells
	private int[][] cellCenterX = null;
	private int[][] cellCenterY = null;
	
	private int viewWidth = 0;
	private int viewHeight = 0;
	private int toleranceX = 0;
	private int toleranceY = 0;

	/**
	 * Defines to which cell the given point corresponds, -1 if none
	 */
	private int cellAt(int clickPosX, int clickPosY) {
		
		
		
		// Cells are numbered row by row: index = column + row * 3, so 0 is top-left and 8
		// bottom-right.
		for (int y = 0; y < 3; y++) {
			for (int i = 0; i < 3; i++) {
				 if(clickPosX>=(cellCenterY[y][i]-toleranceY)&&clickPosX<=(cellCenterY[y][i]+toleranceY)){
						if(clickPosY>=(cellCenterX[y][i]-toleranceX)&&clickPosY<=(cellCenterX[y][i]+toleranceX)){
							
							
							
								
								return i+y*3;
							}
						  
					  }
				 
			}
		}
		return -1;
	}

	
	// This is the sequence that the player needs to press
	private void initSequence() {
		// Touch order: bottom-right, centre, top-left.
		sequence = new int[3];
		sequence[0] = 8;
		sequence[1] = 4;
		sequence[2] = 0;
		
		// matched is sized from sequence, so both always have the same length.
		matched = new int[ sequence.length];
	
		
	}

	// Computes the centres of the 3x3 cells and the touch tolerance around them
	private void computeCellCenters() {

		// Example: a 900x900 view gives centres at 150, 450 and 750 with tolerance 50, so each
		// target is a 100 px square in the middle of its third, and touches between targets hit no
		// cell.
		float intervalX = viewWidth / 9f;
		float intervalY = viewHeight/9f;
		toleranceX = (int) (viewWidth/18f);
		toleranceY = (int) (viewHeight/18f);
		cellCenterY = new int[3][3];
		cellCenterX = new int[3][3];
		for (int y = 0; y < 3; y++) {
			for (int i = 0; i < 3; i++) {
				cellCenterY[y][i] = (int) ((y * 3 + 1.5f) * intervalY);
				cellCenterX[y][i] = (int) ((i * 3 + 1.5f) * intervalX);
			}
		}

	}

	/**
	 * Clears the progress through the sequence
	 */
	public void reset() {
		for (int i = 0; i < matched.length; i++) {
			matched[i] = 0;
		}
		progress = 0;
	}


	private int progress = 0;
	private int[] matched;


	/**
	 * setViewSize must have run first, since the cell centres are null until then. Once the
	 * sequence is complete, further touches are ignored.
	 */
	public void onTouch(int clickPosX, int clickPosY) {

		
		
		if (progress < sequence.length) {
			if (matchesSequence(clickPosX, clickPosY, progress)) {

				matched[progress] = 1;
				progress++;

			} else {
				// A miss at the first step is ignored. Later, a miss resets only if it lands on a
				// cell further along the sequence; other misses keep the progress.
				if (progress > 0) {
					// Reset if a later cell of the sequence is touched
					for (int i = progress + 1; i < sequence.length; i++) {
						if (matchesSequence(clickPosX, clickPosY, i)) {
							reset();
						}
					}
				}
			}

		}

	}
	

	public boolean matchesSequence(int clickPosX, int clickPosY, int i) {

		int state = sequence[i];

		return state == cellAt(clickPosX, clickPosY);
	}

	public SequenceChecker() {
		super();
		// Runs in the constructor body because field initialisers, which set sequence to null, run
		// before it.
		this.initSequence();
		
	}

	/**
	 * Height comes first in the arguments.
	 */
	public void setViewSize(int h, int w) {
		viewHeight = h;
		viewWidth = w;
		computeCellCenters();

	}

	

	/**
	 * Checks that all the cells in the sequence have been pressed
	 */
	public boolean isComplete() {
		boolean res = true;
		for (int i = 0; i < matched.length; i++) {
			if (matched[i] == 0) {
				res = false;
				break;
			}
		}
		return res;
	}

	
}
