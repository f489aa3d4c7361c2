// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdSdk {
    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    private static Context context;

    public TTAdSdk() {
    }

    public static boolean init(Context ctx, TTAdConfig config) {
        context = ctx.getApplicationContext();
        return true;
    }

    public static void start(Callback callback) {
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.fail(4000, "TTAdSdk.init was not called");
        } else {
            callback.success();
        }
    }

    public static TTAdManager getAdManager() {
        return StandInAds.MANAGER;
    }
}
