/*
 * Wraps the activity_splash layout, whose root is a FrameLayout, and exposes seven child views of
 * four widget types. Callers either inflate through one of the inflate overloads or pass an
 * existing root to bind. All roads end in bind, which resolves every child ID in a fixed sequence
 * against the root. A missing view stops the process with a NullPointerException, and a wrong root
 * type stops it with a ClassCastException.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 启动页的 ViewBinding。
 */
public final class ActivitySplashBinding implements ViewBinding {

    /**
     * 根布局，是一个 FrameLayout。
     */
    private final FrameLayout rootView;

    /**
     * Every view field is final and assigned from a non-null lookup result, so it is safe to
     * dereference after the binding exists.
     */
    public final TextView enterButton;

    public final ImageView logoView;

    public final ProgressBar splashProgressBar;

    public final TextView splashProgressText;

    public final TextView splashSubtitleView;

    public final LinearLayout splashTopContent;

    public final TextView titleView;

    /**
     * Private constructor; bind is the only caller, after every lookup has succeeded.
     */
    private ActivitySplashBinding(
            FrameLayout rootView,
            TextView enterButton,
            ImageView logoView,
            ProgressBar splashProgressBar,
            TextView splashProgressText,
            TextView splashSubtitleView,
            LinearLayout splashTopContent,
            TextView titleView) {
        this.rootView = rootView;
        this.enterButton = enterButton;
        this.logoView = logoView;
        this.splashProgressBar = splashProgressBar;
        this.splashProgressText = splashProgressText;
        this.splashSubtitleView = splashSubtitleView;
        this.splashTopContent = splashTopContent;
        this.titleView = titleView;
    }

    /**
     * Returns the FrameLayout root given to bind.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent; the root is left unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivitySplashBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params; the inflater is told not to attach, so root is
        // always the layout's own root view.
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_splash, parent, false);
        // Attaching is done here instead of by the inflater; this requires a non-null parent
        // whenever attachToParent is true.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySplashBinding bind(@NonNull View rootView) {
        int id;
        // Leaving this labeled block by break skips the return and reaches the throw. Because id
        // is reassigned before each search, it names the first missing view; for example, if
        // splashProgressText is absent, the lookups for the last three views never run.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.enterButton;
            @Nullable TextView enterButton = ViewBindings.findChildViewById(rootView, id);
            if (enterButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.logoView;
            @Nullable ImageView logoView = ViewBindings.findChildViewById(rootView, id);
            if (logoView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.splashProgressBar;
            @Nullable ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
            if (splashProgressBar == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.splashProgressText;
            @Nullable TextView splashProgressText = ViewBindings.findChildViewById(rootView, id);
            if (splashProgressText == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.splashSubtitleView;
            @Nullable TextView splashSubtitleView = ViewBindings.findChildViewById(rootView, id);
            if (splashSubtitleView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.splashTopContent;
            @Nullable LinearLayout splashTopContent = ViewBindings.findChildViewById(rootView, id);
            if (splashTopContent == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.titleView;
            @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; any other root type throws ClassCastException
            // before a binding is built.
            return new ActivitySplashBinding((FrameLayout) rootView, enterButton,
                    logoView, splashProgressBar, splashProgressText, splashSubtitleView,
                    splashTopContent, titleView);
        }
        // Runs only after a break; the message carries the resource name of the ID that was not
        // found.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
