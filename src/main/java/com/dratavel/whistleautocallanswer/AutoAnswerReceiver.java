/*
 * Starts whistle listening when the phone rings and auto-answer is on. Each phone-state broadcast
 * first stops any detector and recorder left by an earlier broadcast. If the new state is ringing
 * and "AutoCallACT" is true in the shared preferences file, it starts a RecorderThread, builds a
 * DetectorThread on it and registers this receiver as its listener.
 */
package com.dratavel.whistleautocallanswer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.util.Log;

public class AutoAnswerReceiver extends BroadcastReceiver implements
        OnSignalsDetectedListener {
    // Static: each broadcast gets a new receiver, and a later call state must reach these.
    private static DetectorThread detectorThread;
    private static RecorderThread recorderThread;
    private int numWhistleDetected = 0;
    boolean callFlag;
    String PREFS_NAME = "MyPrefsFileAnswerCall";

    @SuppressWarnings("deprecation")
    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String phone_state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        Log.e("call Logs", "AutoCallACT" + prefs.getBoolean("AutoCallACT", false));
        Log.e("call Logs", "AutoCallACT 2" + prefs.getBoolean("CType", false));
        // Only this flag decides whether to listen; SettingActivity's toggle writes it, while
        // "CType" is just logged.
        callFlag = prefs.getBoolean("AutoCallACT", false);
        // Any later call state ends the listening that a ringing call started.
        if (detectorThread != null) {
            detectorThread.stopDetection();
            recorderThread.stopRecording();
            detectorThread = null;
        }
        if (phone_state.equals(TelephonyManager.EXTRA_STATE_RINGING)
                && callFlag) {

            recorderThread = new RecorderThread();
            recorderThread.start();
            Log.e("call Logs", "AutoCallACT CallFlag" + callFlag);
            // The recorder must exist first, because the detector's constructor reads its
            // AudioRecord to describe the audio format.
            detectorThread = new DetectorThread(recorderThread, context);

            // Registered before start so the first detection already reaches this listener.
            detectorThread.setOnSignalsDetectedListener(this);

            detectorThread.start();

        }
    }

    @Override
    public void onWhistleDetected() {
    }

}
