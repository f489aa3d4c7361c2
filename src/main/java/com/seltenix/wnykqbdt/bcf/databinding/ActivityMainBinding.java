/*
 * Wraps the activity_main layout and exposes its six child views, found by resource ID, together
 * with the LinearLayout root. inflate inflates the layout, optionally attaches it to a parent, and
 * then delegates to bind. bind performs all the lookups and is the single place where a binding is
 * created.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 主页面的 ViewBinding。
 *
 * 包含一个内容容器和底部的两个 Tab：首页、我的。
 */
public final class ActivityMainBinding implements ViewBinding {

    /**
     * 根布局，是一个 LinearLayout。
     */
    private final LinearLayout rootView;

    /** 底部 Tab 导航条。 */
    public final LinearLayout bottomNavigation;

    /** 页面内容容器。 */
    public final FrameLayout fragmentContainer;

    /** 首页 Tab 按钮根布局。 */
    public final LinearLayout homeTab;

    /** 首页 Tab 的图标。 */
    public final ImageView homeTabIcon;

    /** 我的 Tab 按钮根布局。 */
    public final LinearLayout myTab;

    /** 我的 Tab 的图标。 */
    public final ImageView myTabIcon;

    /**
     * Reached only from bind with views already confirmed non-null, which is why the fields need
     * no null checks.
     */
    private ActivityMainBinding(
            LinearLayout rootView,
            LinearLayout bottomNavigation,
            FrameLayout fragmentContainer,
            LinearLayout homeTab,
            ImageView homeTabIcon,
            LinearLayout myTab,
            ImageView myTabIcon) {
        this.rootView = rootView;
        this.bottomNavigation = bottomNavigation;
        this.fragmentContainer = fragmentContainer;
        this.homeTab = homeTab;
        this.homeTabIcon = homeTabIcon;
        this.myTab = myTab;
        this.myTabIcon = myTabIcon;
    }

    /**
     * Gives back the root passed to bind, typed as LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        // Uses no parent and no attachment, so the root is returned on its own.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {

        // false is always passed for attaching, so the inflater returns the inflated root itself
        // rather than the parent. Attaching is then done by hand if requested.
        View root = inflater.inflate(
                com.seltenix.wnykqbdt.bcf.R.layout.activity_main,
                parent,
                false);

        // A true attachToParent needs a non-null parent; with null, addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup sets id before searching, so on the first null result the break leaves id
        // pointing at the missing view; for example, a layout without myTabIcon fails after the
        // first five lookups have succeeded.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.bottomNavigation;
            @Nullable LinearLayout bottomNavigation = ViewBindings.findChildViewById(rootView, id);
            if (bottomNavigation == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.fragmentContainer;
            @Nullable FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.homeTab;
            @Nullable LinearLayout homeTab = ViewBindings.findChildViewById(rootView, id);
            if (homeTab == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.homeTabIcon;
            @Nullable ImageView homeTabIcon = ViewBindings.findChildViewById(rootView, id);
            if (homeTabIcon == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.myTab;
            @Nullable LinearLayout myTab = ViewBindings.findChildViewById(rootView, id);
            if (myTab == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.myTabIcon;
            @Nullable ImageView myTabIcon = ViewBindings.findChildViewById(rootView, id);
            if (myTabIcon == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so a layout with a different root type throws
            // ClassCastException here.
            return new ActivityMainBinding((LinearLayout) rootView, bottomNavigation,
                    fragmentContainer, homeTab, homeTabIcon, myTab, myTabIcon);
        }
        // The numeric ID is converted to its resource name so the exception says which view is
        // missing.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
