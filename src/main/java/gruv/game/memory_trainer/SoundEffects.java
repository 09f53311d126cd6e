/*
 * Loads five sound resources into a SoundPoolPlayer under ids 0 to 4 and passes play, stop and
 * release on to it. getSoundResource maps each id to its raw resource and returns 0 for any other
 * id.
 */
package gruv.game.memory_trainer;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.ArrayList;

/**
 * Manage all the sound effects of the game
 */
public class SoundEffects {

	private  SoundPoolPlayer soundPool;
	private MediaPlayer mediaPlayer =null;
	
	private ArrayList soundIds = new ArrayList();
	
	public SoundEffects( Context context){
		
		this.soundIds.clear();
		
		soundPool = new SoundPoolPlayer();
		soundPool.init(context);
		// The player's init must come before loadSound, because loadSound uses the pool and map
		// that init creates.
		soundPool.clear();
		soundPool.loadSound(0, getSoundResource(0));
		soundPool.loadSound(1, getSoundResource(1));
		soundPool.loadSound(2, getSoundResource(2));
		soundPool.loadSound(3, getSoundResource(3));
		soundPool.loadSound(4, getSoundResource(4));
		

	}
	
	/**
	 * Stops the last started stream before the pool is released.
	 */
	public void release() {
		this.soundPool.stop();
		this.soundPool.release();
	}
	
	public void play( int soundId) {
		// Plays the sound asked by its id
		this.soundPool.play(soundId);
	}
	
	public int getSoundResource( int soundId) {
		if( soundId==0) {
			return R.raw.win;
		} 	
		if( soundId==1) {
			return R.raw.lose;
		}
		if( soundId==2) {
			return R.raw.udar_perimtr;
		}
		if( soundId==3) {
			return R.raw.udar_wall;
		}
		if( soundId==4) {
			return R.raw.udar_glass;
		}
		
		// Any id outside 0..4 gets resource 0; the constructor only asks for 0 to 4.
		return 0 ;
	}
	
	/**
	 * Stops the sound currently playing
	 */
	public void stop() {
		soundPool.stop();
		
	}
	

}
