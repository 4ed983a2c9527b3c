/*
 * Stand-in for the push SDK's UTrack, which reports message clicks to the push service. No push
 * service is reached here: the click is logged.
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.pro.anime2.lock.screen.PushMessage;

public final class UTrack {

    private UTrack() {
    }

    public static UTrack getInstance(Context context) {
        return new UTrack();
    }

    public void trackMsgClick(PushMessage message) {
        Log.i("UTrack", "message click: " + message.extra);
    }
}
