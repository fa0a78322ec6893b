/*
 * Records the microphone to a raw AMR-NB file and reports a rough loudness level. After
 * startRecord succeeds, a background thread reads the recorder's peak amplitude once a second and
 * scales it to 0 to 16 in voiceVolumeValue, which getCurrentVoiceVolumeValue returns. That thread
 * and stopRecord share the isStop flag and lock on the encoder instance, so the sampler never
 * reads a recorder that stopRecord has released.
 */
package com.solvivo.voicerecord;

import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

public class VoiceEncoder {
	private String mFileName;
	private MediaRecorder mRecorder;
	private final String TAGS = "VoiceEncoder";
	private MyVoiceVolume myVoiceVolume;
	private boolean isStop = true;
	/**
	 * Top of the volume scale; the sampler maps the 0 to 32767 amplitude range onto 0 to this
	 * value.
	 */
	private int MAX_VU_SIZE = 16; // 最大音量对应的级别
	private int voiceVolumeValue = 0;
	
	public VoiceEncoder(String fileName) {
		super();
		this.mFileName = fileName;
	}
	public void setFileName(String fileName) {
		this.mFileName = fileName;
	}
	public void reset(){
		if(mRecorder!=null){
			mRecorder.reset();
		}
	}
	public void startRecord() {
		if(mRecorder==null){
			mRecorder = new MediaRecorder();
		}else{
			mRecorder.reset();
		}
		if(myVoiceVolume==null){
			myVoiceVolume = new MyVoiceVolume();
		}
		
		// With a null or empty name the recorder is created or reset but not configured, and no
		// sampling thread starts.
		if(!TextUtils.isEmpty(mFileName)){
			// MediaRecorder expects the source, then the output format, before the output file and
			// encoder are set.
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
			mRecorder.setOutputFile(mFileName);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
				mRecorder.start();
				// True here means keep sampling; the loop in MyVoiceVolume runs while it stays
				// true.
				isStop = true;
				new Thread(myVoiceVolume).start();
			} catch (IOException e) {
				Log.e(TAGS, "prepare() failed");
			}
		}
	}
	
	public void stopRecord() {
		synchronized (this) {
		if(mRecorder!=null){
			// Cleared under the lock, so a sampler waiting on the lock sees false and exits before
			// the recorder is released.
			isStop = false;
			try {
				mRecorder.stop();
			} catch (IllegalStateException e) {
				Log.e(TAGS, "stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
		}
	}
	
	public int getCurrentVoiceVolumeValue(){
		return voiceVolumeValue;
	}
	
	private class MyVoiceVolume implements Runnable{
		@Override
		public void run() {
			while(isStop){
				synchronized (VoiceEncoder.this) {
					if (!isStop || mRecorder == null) {
						break;
					}
					// Integer division floors the level: amplitude 16384 gives 16*16384/32768 = 8,
					// and the maximum 32767 gives 15.
					voiceVolumeValue = (MAX_VU_SIZE * mRecorder.getMaxAmplitude()) / 32768;
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
		}
		
	}
}
