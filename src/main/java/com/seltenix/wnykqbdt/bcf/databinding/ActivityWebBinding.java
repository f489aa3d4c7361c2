/*
 * Binds the activity_web layout by resolving a ProgressBar, a PalmTopBarView and a WebView under a
 * LinearLayout root. inflate produces the root and forwards it to bind, which either returns a
 * complete binding or throws for the first view it cannot find.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

/**
 * WebView 容器页面的 ViewBinding。
 *
 * 包含标题栏、加载进度条和 WebView。
 */
public final class ActivityWebBinding implements ViewBinding {

    /**
     * 根布局，是一个 LinearLayout。
     */
    private final LinearLayout rootView;

    public final ProgressBar progress;

    public final PalmTopBarView topBar;

    public final WebView webView;

    /**
     * Called only from bind once all three views are confirmed present.
     */
    private ActivityWebBinding(
            LinearLayout rootView,
            ProgressBar progress,
            PalmTopBarView topBar,
            WebView webView) {
        this.rootView = rootView;
        this.progress = progress;
        this.topBar = topBar;
        this.webView = webView;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityWebBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The parent is used only for layout params during inflation; attaching happens separately
     * below.
     */
    @NonNull
    public static ActivityWebBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_web, parent, false);
        // attachToParent true with a null parent throws a NullPointerException at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityWebBinding bind(@NonNull View rootView) {
        int id;
        // id always holds the ID of the lookup in progress, so a break reports that exact view;
        // for example, a layout without webView fails only after progress and topBar were found.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.progress;
            @Nullable ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.topBar;
            @Nullable PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.webView;
            @Nullable WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityWebBinding((LinearLayout) rootView, progress,
                    topBar, webView);
        }
        // getResourceName turns the failing numeric ID into a readable resource name for the
        // exception text.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
