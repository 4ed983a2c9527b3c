/*
 * Stand-in for the push SDK's UmengRegistrar: the device's registration id, "" before the
 * PushAgent stand-in has registered it.
 */
package com.umeng.message;

import android.content.Context;

public final class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE).getString("registration_id", "");
    }
}
