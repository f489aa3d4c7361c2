// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdLoadInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The placeholder ads' shared parts: the manager, the loader, the views and the main thread. */
final class StandInAds {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** How long a placeholder splash counts down, and a video plays, before it closes. */
    static final long PLAY_MS = 3000;

    static final TTAdManager MANAGER = context -> new Loader(context.getApplicationContext());

    private StandInAds() {
    }

    static TextView placeholderView(Context context, String word, int color) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    static MediationBaseManager mediation(String slotId) {
        MediationAdEcpmInfo info = new MediationAdEcpmInfo("0", "stand-in", slotId);
        return new MediationBaseManager() {
            @Override
            public MediationAdEcpmInfo getShowEcpm() {
                return info;
            }

            @Override
            public List<MediationAdLoadInfo> getAdLoadInfo() {
                return Collections.emptyList();
            }
        };
    }

    private static final class Loader implements TTAdNative {
        private final Context context;

        Loader(Context context) {
            this.context = context;
        }

        @Override
        public void loadSplashAd(AdSlot slot, CSJSplashAdListener listener, int timeoutMs) {
            // timeoutMs is ignored here: this stub always reports load success and then render
            // success on a later main-looper turn, while the real SDK loads over the network and
            // reports onSplashLoadFail when no ad arrives within that time.
            CSJSplashAd ad = new CSJSplashAd(context, slot.getCodeId());
            MAIN.post(() -> {
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            });
        }

        @Override
        public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
            TTFullScreenVideoAd ad = new TTFullScreenVideoAd(slot.getCodeId());
            MAIN.post(() -> {
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            });
        }

        @Override
        public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
            TTRewardVideoAd ad = new TTRewardVideoAd(slot.getCodeId());
            MAIN.post(() -> {
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            });
        }

        @Override
        public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            loadNativeExpressAd(slot, listener);
        }

        @Override
        public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(context, slot));
            }
            MAIN.post(() -> listener.onNativeExpressAdLoad(ads));
        }
    }
}
