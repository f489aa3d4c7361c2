// Stand-in for the ad SDK (an ad service: not served by any registry here). It loads nothing
// from a network: every load answers with a plain placeholder ad, so the app's own ad flows run.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;

/**
 * A banner or feed ad: render() reports success with its size, attaching its view reports the
 * show once the attaching call has returned, a tap reports a click, and its close mark goes
 * through the dislike callback.
 */
public class TTNativeExpressAd {
    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    private final FrameLayout view;
    private final float width;
    private final float height;
    private final MediationBaseManager mediationManager;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot) {
        mediationManager = StandInAds.mediation(slot.getCodeId());
        width = slot.getExpressViewAcceptedWidth();
        height = slot.getExpressViewAcceptedHeight();
        view = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        view.setMinimumWidth((int) ((width > 0 ? width : 320) * density));
        view.setMinimumHeight((int) ((height > 0 ? Math.min(height, 120) : 48) * density));
        view.addView(StandInAds.placeholderView(context, "广告", Color.rgb(0x5F, 0x3A, 0x1E)),
                new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        TextView close = StandInAds.placeholderView(context, "关闭", Color.DKGRAY);
        // The real SDK shows a dislike dialog and waits for a choice; here onShow and onSelected
        // fire together.
        close.setOnClickListener(v -> {
            if (dislikeCallback != null) {
                dislikeCallback.onShow();
                dislikeCallback.onSelected(0, "不感兴趣", false);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
        view.getChildAt(0).setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(view, 1);
            }
        });
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Reported after the caller's addView has returned, as a real show is.
                StandInAds.MAIN.post(() -> {
                    if (!shown && listener != null && view.isAttachedToWindow()) {
                        shown = true;
                        listener.onAdShow(view, 1);
                    }
                });
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public View getExpressAdView() {
        return view;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    public void uploadDislikeEvent(String event) {
    }

    /**
     * Always reports success here; the real SDK can answer with onRenderFail instead.
     */
    public void render() {
        StandInAds.MAIN.post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, width, height);
            }
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
    }

    public MediationBaseManager getMediationManager() {
        return mediationManager;
    }
}
