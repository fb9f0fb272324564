/*
 * Checks that AutoAnswerIntentService answers the ringing call when the stored "CType" flag is
 * true and ends it when false. Each run writes the flag, starts the service and drains every
 * looper, while a TelecomManager shadow counts the two calls.
 */
package com.dratavel.whistleautocallanswer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telecom.TelecomManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTelecomManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AutoAnswerIntentServiceTest.CountingTelecomManager.class)
public class AutoAnswerIntentServiceTest {

    @Implements(TelecomManager.class)
    public static class CountingTelecomManager extends ShadowTelecomManager {
        /**
         * Static and never reset, so within one test these are running totals across every
         * handleWhistle call.
         */
        static int accepted;
        static int ended;

        @Implementation
        @Override
        protected void acceptRingingCall() {
            accepted++;
        }

        @Implementation
        @Override
        public boolean endCall() {
            ended++;
            return true;
        }
    }

    private void handleWhistle(boolean answerCalls) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("MyPrefsFileAnswerCall", 0).edit().putBoolean("CType", answerCalls).commit();
        // startCommand only hands the intent to the IntentService, which handles it later on its
        // own worker looper.
        Robolectric.buildService(AutoAnswerIntentService.class, new Intent(app, AutoAnswerIntentService.class))
                .create().startCommand(0, 1);
        // Idling each looper, the service's worker one included, makes onHandleIntent run before
        // the asserts.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
    }

    @Test
    public void answerCallsAcceptsAndRejectCallsEnds() {
        handleWhistle(true);
        assertEquals(1, CountingTelecomManager.accepted);
        assertEquals(0, CountingTelecomManager.ended);
        // Accepted is already 1 from the first call, so its staying at 1 shows the reject branch
        // accepted nothing.
        handleWhistle(false);
        assertEquals(1, CountingTelecomManager.accepted);
        assertEquals(1, CountingTelecomManager.ended);
    }
}
