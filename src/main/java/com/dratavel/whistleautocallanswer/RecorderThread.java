package com.dratavel.whistleautocallanswer;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Records the microphone for DetectorThread, which reads the sample format from getAudioRecord()
 * and then one frame at a time from getFrameBytes().
 */
public class RecorderThread extends Thread {

    private AudioRecord audioRecord;
    // 1024 16-bit samples: musicg's WhistleApi needs a power-of-two sample count.
    private int frameByteSize = 2048;

    public RecorderThread() {
        int sampleRate = 44100;
        int channelConfiguration = AudioFormat.CHANNEL_IN_MONO;
        int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
        int recBufSize = AudioRecord.getMinBufferSize(sampleRate, channelConfiguration, audioEncoding);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                channelConfiguration, audioEncoding, recBufSize);
    }

    public AudioRecord getAudioRecord() {
        return audioRecord;
    }

    @Override
    public void run() {
        audioRecord.startRecording();
    }

    public void stopRecording() {
        audioRecord.stop();
        audioRecord.release();
    }

    /**
     * Returns one frame, or null when no full frame could be read.
     */
    public byte[] getFrameBytes() {
        byte[] buffer = new byte[frameByteSize];
        int read = audioRecord.read(buffer, 0, frameByteSize);
        return read < frameByteSize ? null : buffer;
    }
}
