// Stand-in for the cocos2d-android engine: plays raw resources through a SoundPool.
package org.cocos2d.sound;

import android.content.Context;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

public class SoundEngine {
	private static SoundEngine sharedEngine;

	private final SoundPool pool = new SoundPool.Builder().setMaxStreams(4).build();
	/** Resource id to the pool's sound id. */
	private final Map<Integer, Integer> sounds = new HashMap<Integer, Integer>();

	public static SoundEngine sharedEngine() {
		if (sharedEngine == null) {
			sharedEngine = new SoundEngine();
		}
		return sharedEngine;
	}

	public void playEffect(Context context, int resId) {
		Integer soundId = sounds.get(resId);
		if (soundId == null) {
			soundId = pool.load(context, resId, 1);
			sounds.put(resId, soundId);
		}
		pool.play(soundId, 1, 1, 0, 0, 1);
	}
}
