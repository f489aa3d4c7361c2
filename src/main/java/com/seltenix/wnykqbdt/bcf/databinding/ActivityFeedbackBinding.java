/*
 * Builds a typed holder for the activity_feedback layout: two EditText fields, a TextView, a
 * PalmTopBarView and three layout containers under a LinearLayout root. Both inflate overloads end
 * in bind, which resolves every child ID one after another against the given root. If any of them
 * is absent, bind throws instead of returning a partly filled binding. The resulting object only
 * exposes the views; it adds no behaviour of its own.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

/**
 * 反馈页面的 ViewBinding。
 */
public final class ActivityFeedbackBinding implements ViewBinding {

    /**
     * 反馈页的根布局，是一个 LinearLayout。
     */
    private final LinearLayout rootView;

    /**
     * Filled from the lookup of the ID with the same name in bind and never reassigned, since
     * every view field is final.
     */
    public final EditText contactEditText;

    public final FrameLayout palmBottomBannerAd;

    public final EditText problemDescEditText;

    public final TextView submitButton;

    public final PalmTopBarView topBar;

    public final FrameLayout uploadButton;

    public final LinearLayout uploadPreviewContainer;

    /**
     * Only bind calls this, and only after all seven lookups have returned non-null views.
     */
    private ActivityFeedbackBinding(
            LinearLayout rootView,
            EditText contactEditText,
            FrameLayout palmBottomBannerAd,
            EditText problemDescEditText,
            TextView submitButton,
            PalmTopBarView topBar,
            FrameLayout uploadButton,
            LinearLayout uploadPreviewContainer) {
        this.rootView = rootView;
        this.contactEditText = contactEditText;
        this.palmBottomBannerAd = palmBottomBannerAd;
        this.problemDescEditText = problemDescEditText;
        this.submitButton = submitButton;
        this.topBar = topBar;
        this.uploadButton = uploadButton;
        this.uploadPreviewContainer = uploadPreviewContainer;
    }

    /**
     * Returns the LinearLayout that was handed to bind, not a freshly inflated view.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with no parent, so the returned root is detached and its caller must add it to
        // a view hierarchy, for example through setContentView.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is deliberately not forwarded to the inflater. Attaching happens below,
        // which means a true flag requires a non-null parent or addView throws.
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_feedback, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run in the order listed and stop at the first miss. Because id is updated before
        // each lookup, the throw after the block reports exactly that ID; for instance, a missing
        // submitButton is reported even if uploadButton is also missing.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.contactEditText;
            @Nullable EditText contactEditText = ViewBindings.findChildViewById(rootView, id);
            if (contactEditText == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.palmBottomBannerAd;
            @Nullable FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
            if (palmBottomBannerAd == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.problemDescEditText;
            @Nullable EditText problemDescEditText = ViewBindings.findChildViewById(rootView, id);
            if (problemDescEditText == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.submitButton;
            @Nullable TextView submitButton = ViewBindings.findChildViewById(rootView, id);
            if (submitButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.topBar;
            @Nullable PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.uploadButton;
            @Nullable FrameLayout uploadButton = ViewBindings.findChildViewById(rootView, id);
            if (uploadButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.uploadPreviewContainer;
            @Nullable LinearLayout uploadPreviewContainer = ViewBindings.findChildViewById(rootView, id);
            if (uploadPreviewContainer == null) {
                break missingId;
            }

            // Casting the root to LinearLayout throws ClassCastException if the layout's root is
            // of another type.
            return new ActivityFeedbackBinding(
                    (LinearLayout) rootView,
                    contactEditText,
                    palmBottomBannerAd,
                    problemDescEditText,
                    submitButton,
                    topBar,
                    uploadButton,
                    uploadPreviewContainer);
        }
        // Only a break out of missingId leads here; a successful run returns inside the block.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
