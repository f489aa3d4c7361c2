// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/** A reward video that reports its show, then its reward, completion and close after its play time. */
public class TTRewardVideoAd {
    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onSkippedVideo();

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);
    }

    private final MediationBaseManager mediationManager;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(String slotId) {
        mediationManager = StandInAds.mediation(slotId);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * The activity is ignored and no video screen opens, unlike the real SDK; only the callbacks
     * run.
     */
    public void showRewardVideoAd(Activity activity) {
        RewardAdInteractionListener target = listener;
        if (target == null) {
            return;
        }
        StandInAds.MAIN.post(target::onAdShow);
        StandInAds.MAIN.postDelayed(() -> {
            target.onVideoComplete();
            target.onRewardVerify(true, 1, "reward", 0, "");
            target.onRewardArrived(true, 0, new Bundle());
            target.onAdClose();
        }, StandInAds.PLAY_MS);
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
