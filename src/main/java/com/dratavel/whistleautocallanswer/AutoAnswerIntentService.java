package com.dratavel.whistleautocallanswer;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telecom.TelecomManager;

/**
 * Started by DetectorThread on a whistle: answers or rejects the ringing call, as the "CType" that
 * SettingActivity's radio group stores chooses.
 */
public class AutoAnswerIntentService extends IntentService {
    String PREFS_NAME = "MyPrefsFileAnswerCall";

    public AutoAnswerIntentService() {
        super("AutoAnswerIntentService");
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        TelecomManager telecomManager = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
        if (prefs.getBoolean("CType", false)) {
            telecomManager.acceptRingingCall();
        } else {
            telecomManager.endCall();
        }
    }
}
