// Stand-in for the analytics client that hands the app a device id (OAID): the real one is a
// closed SDK. It answers once with this device's ANDROID_ID, which may be empty.
package com.hjq.umeng;

import android.content.Context;
import android.provider.Settings;

public final class UmengClient {
    public interface OnOaidListener {
        void onOaid(String oaid);
    }

    private UmengClient() {
    }

    public static void init(Context context, boolean debug, String channel, OnOaidListener listener) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (listener != null) {
            listener.onOaid(id == null ? "" : id);
        }
    }
}
