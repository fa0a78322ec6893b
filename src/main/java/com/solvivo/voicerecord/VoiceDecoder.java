/*
 * Plays one audio file through a MediaPlayer that is created on demand and kept in a single field.
 * startPlay builds and starts a player only when none exists, and stopPlay stops, releases and
 * clears it, so the next startPlay builds a fresh one.
 */
package com.solvivo.voicerecord;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class VoiceDecoder {
	private String mFileName;
	private MediaPlayer mPlayer;
	private final String TAGS = "VoiceDecoder";
	public VoiceDecoder(String fileName) {
		super();
		this.mFileName = fileName;
	}
	
	public void stopPlay() {
		if(mPlayer!=null){
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	public void reset(){
		if(mPlayer!=null){
			mPlayer.reset();
		}
	}
	
	public void setFilePath(String string){
		mFileName = string;
	}

	/**
	 * The player is stored before the file check, so it stays set even when the file is missing or
	 * a setup step throws. Later calls then return early until stopPlay clears the field.
	 */
	public void startPlay() {
		if(mPlayer==null){
			mPlayer = new MediaPlayer();
			File file = new File(mFileName);
			if(file.exists()){
				try {
					mPlayer.reset();
					mPlayer.setDataSource(file.getAbsolutePath());
					mPlayer.prepare();
					mPlayer.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				} catch (IllegalStateException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				} catch (IOException e) {
					e.printStackTrace();
					Log.e(TAGS, "播放出现异常" + e.toString());
				}
			}
		}
	}
}
