/*
 * Tests the recorder's audio frames on a separate thread and reports a whistle once enough recent
 * frames test positive. Each frame goes through WhistleApi, and the results feed a fixed-length
 * sliding window. When the window's whistle count reaches the pass score, the window is reset and
 * the service and the listener are triggered. start() and stopDetection() share the volatile
 * _thread field, which the loop checks on each pass.
 */
package com.dratavel.whistleautocallanswer;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import com.musicg.api.WhistleApi;
import com.musicg.wave.WaveHeader;

import java.util.LinkedList;

public class DetectorThread extends Thread {

	private RecorderThread recorder;
	private WaveHeader waveHeader;
	private WhistleApi whistleApi;
	private volatile Thread _thread;

	private LinkedList<Boolean> whistleResultList = new LinkedList<Boolean>();
	private int numWhistles;
	/**
	 * Window size and the whistle frames needed in it; with both at 3, only three whistle frames
	 * in a row fire. For example, true,true,false counts 2, and one more true still gives 2, since
	 * the oldest true drops out.
	 */
	private int whistleCheckLength = 3;
	private int whistlePassScore = 3;

	@SuppressWarnings("deprecation")
	public DetectorThread(RecorderThread recorder, Context c) {
		this.recorder = recorder;
		this.context = c;
		AudioRecord audioRecord = recorder.getAudioRecord();
		int bitsPerSample = 0;
		if (audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
			bitsPerSample = 16;
		} else if (audioRecord.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT) {
			bitsPerSample = 8;
		}

		int channel = 0;
		// Any channel setting other than mono leaves the count at 0, just as an unknown encoding
		// leaves bitsPerSample at 0.
		if (audioRecord.getChannelConfiguration() == AudioFormat.CHANNEL_IN_MONO) {
			channel = 1;
		}

		waveHeader = new WaveHeader();
		waveHeader.setChannels(channel);
		waveHeader.setBitsPerSample(bitsPerSample);
		waveHeader.setSampleRate(audioRecord.getSampleRate());

		whistleApi = new WhistleApi(waveHeader);

	}

	private void initBuffer() {
		numWhistles = 0;
		whistleResultList.clear();
		for (int i = 0; i < whistleCheckLength; i++) {
			whistleResultList.add(false);
		}
	}

	public void start() {
		// Runs run() on a fresh Thread wrapping this object, so that thread's identity serves as
		// the stop flag.
		_thread = new Thread(this);
		_thread.start();
	}

	public void stopDetection() {
		_thread = null;
	}

	public void run() {
		try {
			initBuffer();
			Thread thisThread = Thread.currentThread();
			while (_thread == thisThread) {
				byte[] buffer = recorder.getFrameBytes();
				if (buffer != null) {
					boolean isWhistle = whistleApi.isWhistle(buffer);

					// compute the number of whistles in whistleResultList
					if (whistleResultList.getFirst()) {
						numWhistles--;
					}
					whistleResultList.removeFirst();
					whistleResultList.add(isWhistle);
					if (isWhistle) {
						numWhistles++;
					}

					// decide if it is a whistle

					if (numWhistles >= whistlePassScore) {
						// Resetting means the next detection needs a full new run of whistle
						// frames.
						initBuffer();
						onWhistleDetected();
					}

				} else {
					// A missing frame counts as a non-whistle, so gaps age old results out of the
					// window.
					if (whistleResultList.getFirst()) {
						numWhistles--;
					}
					whistleResultList.removeFirst();
					whistleResultList.add(false);
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onWhistleDetected() {

		// Runs on the detector thread; nothing starts unless a listener was set.
		if (onSignalsDetectedListener != null) {
			Log.e("call Logs", "call On Value: " + onSignalsDetectedListener);
			Intent intent = new Intent(context, AutoAnswerIntentService.class);
			context.startService(intent);
			onSignalsDetectedListener.onWhistleDetected();
		}

	}

	private OnSignalsDetectedListener onSignalsDetectedListener;

	public void setOnSignalsDetectedListener(
			OnSignalsDetectedListener listener) {
		this.onSignalsDetectedListener = listener;
	}
	private Context context;

	Camera.Parameters params;
	private Camera camera;
	private boolean isFlashOn;

}
