// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** A full-screen video that reports its show, then completes and closes after its play time. */
public class TTFullScreenVideoAd {
    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    private final MediationBaseManager mediationManager;
    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd(String slotId) {
        mediationManager = StandInAds.mediation(slotId);
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Nothing is drawn, unlike the SDK, which opens a full-screen video; only the listener's
     * callbacks run.
     */
    public void showFullScreenVideoAd(Activity activity) {
        FullScreenVideoAdInteractionListener target = listener;
        if (target == null) {
            return;
        }
        StandInAds.MAIN.post(target::onAdShow);
        StandInAds.MAIN.postDelayed(() -> {
            target.onVideoComplete();
            target.onAdClose();
        }, StandInAds.PLAY_MS);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
