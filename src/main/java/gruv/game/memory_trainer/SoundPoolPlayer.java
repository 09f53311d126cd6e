/*
 * Wraps a SoundPool: init creates the pool, the id map and the audio manager, and must run before
 * loadSound, play or stop. loadSound records a caller id and maps it to the pool's sample id. play
 * looks up that sample, sets the volume from the ring stream's level, and keeps the returned
 * stream id so stop can halt it.
 */
package gruv.game.memory_trainer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Vector;

/**
 * Wrapper to play sound with stop-resume functionality
 */
public class SoundPoolPlayer {

	// Volume 1.0 is maximum

	private HashMap soundIds;
	private SoundPool soundPool;
	private AudioManager audioManager = null;
	private Context context;
	/**
	 * Caller ids passed to loadSound; play refuses any id that is not in it.
	 */
	private Vector loadedIds = new Vector();

	/**
	 * -1 until play first runs, and stop skips the pool while it is -1; only the latest stream id
	 * is kept.
	 */
	private int currentStreamId = -1;

	public int loadSound(int soundId, int resourceId) {
		// Remembers which sound ids have been loaded
		loadedIds.add(soundId);

		// SoundPool loads asynchronously, so this sample may not play until loading ends;
		// playWithRetry covers that gap.
		int poolId = soundPool.load(context, resourceId, 1);

		soundIds.put(soundId, poolId);
		return poolId;
	}

	public void clear() {
		loadedIds.clear();
		soundIds.clear();
	}

	public void play(int idsIndex) {
		// Plays only when sound is enabled and the sound has been loaded
		
		if((!GameConfig.getInstance().isSoundEnabled())||(!loadedIds.contains(idsIndex))){
			return; 
		}

		// Gets the current volume
		float streamVolumeCurrent = audioManager
				.getStreamVolume(AudioManager.STREAM_RING);

		// Gets the maximum volume
		float streamVolumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_RING);

		// Example: ring volume 5 of a maximum of 7 gives about 0.714 on both channels.
		float volume = streamVolumeCurrent / streamVolumeMax;

		if (idsIndex < 0) {
			return;
		}

		// An id is also refused unless it is below the number of loaded sounds, which matches
		// SoundEffects' ids 0 to 4.
		if (idsIndex >= soundIds.size()) {
			return;
		}

		// loadSound fills loadedIds and soundIds together, so an id that passed the contains check
		// has an entry here.
		int id = (Integer) soundIds.get(idsIndex);
		

		// loop 0 plays the sound once, and rate 1.0 is normal speed.
		int loop = 0;
		currentStreamId = playWithRetry(id, volume, volume, 1, loop, 1.0f);

		

	}

	// Retries up to 50 times while SoundPool returns no stream
	private int playWithRetry(int id, float leftVolume, float rightVolume, int priority, int loop, float rate) {
		int currentStreamId =0;
		// SoundPool.play returns 0 when no stream starts; every try, even a successful one, is
		// followed by a 100 ms sleep, so each call blocks for 100 ms to about 5 s.
		for (int attempts = 50; (currentStreamId==0)&&(attempts > 0); attempts--) {
			
			try{
				currentStreamId = soundPool.play(id, 
							leftVolume,
							rightVolume,
							priority, 
							loop,
							rate);
			}catch (Exception e) {
				e.printStackTrace();
				// An exception ends the retries at once, and 0 is reported as the stream id.
				return 0;
			}

			sleepQuietly(100);
			
		}
		return currentStreamId;
	}

	private void sleepQuietly(int timeMs) {
		try {
			Thread.sleep(timeMs);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("UseSparseArrays")
	public void init(Context context) {
		this.context = context;

		// Up to 20 streams at once on the music stream; the last argument is the sample-rate
		// quality.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 0);
		soundIds = new HashMap();
		audioManager = (AudioManager) this.context
				.getSystemService(Context.AUDIO_SERVICE);

		
	}

	/**
	 * Nulls the pool, so init must run again before loadSound can be used.
	 */
	public void release() {
		soundPool.release();
		soundPool = null;
	}

	/**
	 * Stops only the stream that play started last; any earlier overlapping streams keep playing.
	 */
	public void stop() {
		if (this.currentStreamId != -1) {
			soundPool.stop(this.currentStreamId);

		}
	}
}
