/*
 * Inflates or wraps the activity_about_us layout and keeps typed references to seven views found
 * inside it. The inflate overloads inflate the layout and pass the new root to bind, and callers
 * that already have a root can call bind directly. bind looks up each child by resource ID in a
 * fixed order and builds the binding only when all seven are found. Otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

/**
 * 关于我们页面的 ViewBinding。
 */
public final class ActivityAboutUsBinding implements ViewBinding {

    /**
     * 页面根布局，是一个 ConstraintLayout。
     */
    private final ConstraintLayout rootView;

    /**
     * Each public view field is set once in the constructor from a successful lookup in bind, so
     * none of them is null in a constructed binding.
     */
    public final TextView appNameView;

    public final FrameLayout clFeedAd;

    public final TextView companyView;

    public final TextView icpView;

    public final ImageView logoView;

    public final PalmTopBarView topBar;

    public final TextView versionView;

    /**
     * Private, so instances come only from bind, after every view has been found.
     */
    private ActivityAboutUsBinding(
            ConstraintLayout rootView,
            TextView appNameView,
            FrameLayout clFeedAd,
            TextView companyView,
            TextView icpView,
            ImageView logoView,
            PalmTopBarView topBar,
            TextView versionView) {
        this.rootView = rootView;
        this.appNameView = appNameView;
        this.clFeedAd = clFeedAd;
        this.companyView = companyView;
        this.icpView = icpView;
        this.logoView = logoView;
        this.topBar = topBar;
        this.versionView = versionView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the root gets no parent-derived layout params and is not attached to
        // anything.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityAboutUsBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left false here and done below with addView, so calling with attachToParent
        // true and a null parent fails with a NullPointerException at addView.
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_about_us, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityAboutUsBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets any failed lookup jump straight to the throw. id is assigned
        // before each lookup, so after a break it still holds the ID that was not found; for
        // example, if the first four lookups succeed and logoView is absent, the message names
        // logoView.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.appNameView;
            @Nullable TextView appNameView = ViewBindings.findChildViewById(rootView, id);
            if (appNameView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.clFeedAd;
            @Nullable FrameLayout clFeedAd = ViewBindings.findChildViewById(rootView, id);
            if (clFeedAd == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.companyView;
            @Nullable TextView companyView = ViewBindings.findChildViewById(rootView, id);
            if (companyView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.icpView;
            @Nullable TextView icpView = ViewBindings.findChildViewById(rootView, id);
            if (icpView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.logoView;
            @Nullable ImageView logoView = ViewBindings.findChildViewById(rootView, id);
            if (logoView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.topBar;
            @Nullable PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.versionView;
            @Nullable TextView versionView = ViewBindings.findChildViewById(rootView, id);
            if (versionView == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new ActivityAboutUsBinding(
                    (ConstraintLayout) rootView,
                    appNameView,
                    clFeedAd,
                    companyView,
                    icpView,
                    logoView,
                    topBar,
                    versionView);
        }
        // Reached only through a break; getResourceName turns the numeric ID into its full
        // resource name for the message.
        throw new NullPointerException(
                "Missing required view with ID: " + rootView.getResources().getResourceName(id));
    }
}
