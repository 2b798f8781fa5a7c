package com.wg.sound;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game's music: one MediaPlayer that loops the track asset music/<id>.wav.
 */
public class MuAuPlayer {
	/**
	 * The last track started, so that a resume can restart it.
	 */
	public static int lastId = 0;
	private static MediaPlayer player = null;

	public static void loadMAData() {
		player = new MediaPlayer();
	}

	public static void mupStart(int id) {
		try {
			AssetFileDescriptor afd = Cocos2dxActivity.getContext().getAssets()
					.openFd("music/" + id + ".wav");
			player.reset();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
					afd.getLength());
			afd.close();
			player.setLooping(true);
			player.prepare();
			player.start();
			lastId = id;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void disMAData() {
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
