/*
 * Holds static audio state shared by all interstitial helpers: a LocalBroadcastManager, a pending
 * flag, the receiver and the last audio item. The nested receiver reads a state name from a
 * matching broadcast and maps it with AudioService.State.valueOf. On Paused, if audio was pending,
 * it stores the intent's parcelable AudioItem as currentAudioItem and clears the flag; it ignores
 * every other state. All four fields are static, so this state outlives any single activity.
 */
package com.myapp.Wolf.HdWallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class InterstitialHelperBase {
    static android.support.v4.content.LocalBroadcastManager localBroadcastManager;
    static boolean audioPending = false;
    static AudioServiceReceiver audioServiceReceiver;
    static AudioItem currentAudioItem;

    public static class AudioServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if(intent != null && "".equals(intent.getAction())) {

                String message = intent.getStringExtra("");
                switch(AudioService.State.valueOf(message)) {
                    case Paused:
                        if(audioPending) {
                            currentAudioItem =
                                    (AudioItem)intent.getParcelableExtra("");
                            audioPending = false;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
