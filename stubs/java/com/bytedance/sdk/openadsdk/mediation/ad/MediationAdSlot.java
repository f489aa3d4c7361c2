// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk.mediation.ad;

public class MediationAdSlot {
    public static class Builder {
        private final MediationAdSlot slot = new MediationAdSlot();

        /**
         * Every setter here ignores its argument and stores nothing.
         */
        public Builder setMuted(boolean muted) {
            return this;
        }

        public Builder setUseSurfaceView(boolean use) {
            return this;
        }

        public Builder setExtraObject(String key, Object value) {
            return this;
        }

        public Builder setAllowShowCloseBtn(boolean allow) {
            return this;
        }

        public Builder setMediationSplashRequestInfo(MediationSplashRequestInfo info) {
            return this;
        }

        public MediationAdSlot build() {
            return slot;
        }
    }
}
