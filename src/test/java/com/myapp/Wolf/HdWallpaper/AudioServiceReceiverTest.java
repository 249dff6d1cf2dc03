/*
 * Drives InterstitialHelperBase's AudioServiceReceiver directly with intents carrying an audio
 * state name, and checks how its static fields audioPending and currentAudioItem change.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The receiver as given: its action and extra names stay hidden (empty), so both extras share one key. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceReceiverTest {

    /**
     * The receiver is called straight away with the application context; no broadcast is sent.
     */
    private static void receive(AudioService.State state) {
        Intent intent = new Intent("").putExtra("", state.name());
        new InterstitialHelperBase.AudioServiceReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
    }

    @Test
    public void pausedWhilePendingRecordsTheItemAndClearsTheFlag() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.audioPending = true;
        // A Playing state changes neither field.
        receive(AudioService.State.Playing);
        assertTrue(InterstitialHelperBase.audioPending);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);

        // Paused while pending clears the flag and stores what the intent holds as the item.
        receive(AudioService.State.Paused);
        assertFalse(InterstitialHelperBase.audioPending);
        assertNull(InterstitialHelperBase.currentAudioItem); // the shared key holds no AudioItem

        InterstitialHelperBase.currentAudioItem = earlier;
        // With the flag already cleared, Paused leaves the item alone.
        receive(AudioService.State.Paused);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
    }
}
