/*
 * Inflates or wraps the activity_type layout without looking up any child views. Its FrameLayout
 * root is exposed both through getRoot and as fragmentContainer, so both refer to the same view.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * 类型页面的 ViewBinding。
 */
public final class ActivityTypeBinding implements ViewBinding {

    /**
     * 根布局是一个 FrameLayout，
     * 它本身同时作为 fragmentContainer 使用。
     */
    private final FrameLayout rootView;

    public final FrameLayout fragmentContainer;

    private ActivityTypeBinding(
            FrameLayout rootView,
            FrameLayout fragmentContainer) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTypeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTypeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // As in the other bindings, attaching is left to addView below; the flag must not be true
        // with a null parent.
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTypeBinding bind(@NonNull View rootView) {
        // The explicit check throws a NullPointerException whose message is rootView, even though
        // the parameter is annotated NonNull.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // No ID lookup happens here; a root that is not a FrameLayout throws ClassCastException.
        FrameLayout root = (FrameLayout) rootView;
        // The same object fills both fields, so fragmentContainer == getRoot() always holds.
        return new ActivityTypeBinding(root, root);
    }
}
