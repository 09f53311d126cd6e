/*
 * Shared random helper over one Random: a bounded integer and in-place index shuffling. The
 * constructor stores itself as the instance, so a directly built RandomUtil replaces the one
 * getInstance gave out.
 */
package gruv.game.memory_trainer;

import java.util.Random;

public class RandomUtil {
	private Random random = new Random();
	public static RandomUtil instance = null;

	public static RandomUtil getInstance() {
		if(instance==null) {
			instance = new RandomUtil();
			}
		return instance; 
	}

	public RandomUtil(){
		super();
		instance = this; 
	}
	
	/**
	 * Returns a value from lowerBound up to, but not including, upperBound; the upper bound must
	 * be larger.
	 */
	public int randomInt (int lowerBound, int upperBound) {
		// Example: randomInt(3, 7) draws nextInt(4), which is 0..3, and returns 3..6; equal bounds
		// pass 0 to nextInt, which throws.
		int difference = upperBound - lowerBound;
		return random.nextInt(difference) + lowerBound;
	}
	
	/**
	 * Rewrites the array as 0..n-1 before shuffling, so its previous contents never matter.
	 */
	public void shuffleIndices( int[] indices){
		fillIndices(indices);
		shuffle(indices);
	}

	public void fillIndices( int[] indices){
		for (int i = 0; i < indices.length; i++) {
			indices[i] = i;
		}
	}
	
	/**
	 * Fisher-Yates from the end: each step swaps position i-1 with a random position 0..i-1, which
	 * may be itself; arrays of length 0 or 1 are left unchanged.
	 */
	public void shuffle(int[] array) {
		for (int i = array.length; i > 1; i--) {
			int top = i - 1;
			int randPos = random.nextInt(i);
			int temp = array[randPos];
			array[randPos] = array[top];
			array[top] = temp;
		}
	}
}
