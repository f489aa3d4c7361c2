/*
 * Holds typed references to six views of the dialog_add_remote layout under a LinearLayout root.
 * An inflate overload inflates the layout and forwards the root to bind, or a caller passes an
 * already inflated root to bind directly. bind searches for each child ID in turn. It returns a
 * binding only if every view exists, and otherwise throws a NullPointerException naming the
 * missing ID. Inside the binding, the check views and the containers are separate fields, so each
 * can be changed on its own.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 添加遥控器弹窗的 ViewBinding。
 *
 * 包含标题、AC 和 TV 两个选项容器以及确定按钮。
 */
public final class DialogAddRemoteBinding implements ViewBinding {

    /** 弹窗根布局，是一个 LinearLayout。 */
    private final LinearLayout rootView;

    /** AC 选项的选中标记图标。 */
    public final ImageView acCheckView;

    /** AC 选项容器。 */
    public final FrameLayout acContainer;

    /** 确定按钮。 */
    public final TextView confirmButton;

    /** 弹窗标题文本。 */
    public final TextView titleView;

    /** TV 选项的选中标记图标。 */
    public final ImageView tvCheckView;

    /** TV 选项容器。 */
    public final FrameLayout tvContainer;

    /**
     * Only bind constructs this class, and it does so after every lookup has returned a view, so
     * all fields are non-null.
     */
    private DialogAddRemoteBinding(
            LinearLayout rootView,
            ImageView acCheckView,
            FrameLayout acContainer,
            TextView confirmButton,
            TextView titleView,
            ImageView tvCheckView,
            FrameLayout tvContainer) {
        this.rootView = rootView;
        this.acCheckView = acCheckView;
        this.acContainer = acContainer;
        this.confirmButton = confirmButton;
        this.titleView = titleView;
        this.tvCheckView = tvCheckView;
        this.tvContainer = tvContainer;
    }

    /**
     * Returns the root given to bind, typed as LinearLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogAddRemoteBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the caller receives a detached root, for example to set as a
        // dialog's content.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogAddRemoteBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attaching is never delegated to the inflater here; it is done with addView below, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(com.seltenix.wnykqbdt.bcf.R.layout.dialog_add_remote, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogAddRemoteBinding bind(@NonNull View rootView) {
        int id;
        // The lookups stop at the first null result. Since id was set just before that lookup, the
        // throw names it; for example, a missing confirmButton is reported even if tvContainer is
        // also missing.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.acCheckView;
            @Nullable ImageView acCheckView = ViewBindings.findChildViewById(rootView, id);
            if (acCheckView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.acContainer;
            @Nullable FrameLayout acContainer = ViewBindings.findChildViewById(rootView, id);
            if (acContainer == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.confirmButton;
            @Nullable TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
            if (confirmButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.titleView;
            @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.tvCheckView;
            @Nullable ImageView tvCheckView = ViewBindings.findChildViewById(rootView, id);
            if (tvCheckView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.tvContainer;
            @Nullable FrameLayout tvContainer = ViewBindings.findChildViewById(rootView, id);
            if (tvContainer == null) {
                break missingId;
            }

            // A root of any type other than LinearLayout throws ClassCastException at this cast.
            return new DialogAddRemoteBinding((LinearLayout) rootView, acCheckView,
                    acContainer, confirmButton, titleView, tvCheckView, tvContainer);
        }
        // Reached only by breaking out of the labeled block; a full set of views returns earlier.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
