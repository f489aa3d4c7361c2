/*
 * Binds the dialog_choice layout, exposing its LinearLayout root and six child views found by
 * resource ID. inflate inflates the layout with optional attachment and then calls bind, which
 * checks each ID in a fixed order. bind builds the binding only when all six views exist, so every
 * field of a returned instance can be used without a null check. On the first missing view it
 * throws a NullPointerException whose message carries that view's resource name.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * 通用选择弹窗的 ViewBinding。
 *
 * 该弹窗用于展示标题、提示信息和两个操作按钮（取消 / 确定），
 * 另有一个信息流广告容器。
 */
public final class DialogChoiceBinding implements ViewBinding {

    /** 弹窗根布局，是一个 LinearLayout。 */
    private final LinearLayout rootView;

    /** 按钮容器，放置取消和确定按钮。 */
    public final LinearLayout buttonContainer;

    /** 信息流广告展示容器。 */
    public final FrameLayout dialogFeedAd;

    /** 提示信息文本。 */
    public final TextView messageView;

    /** 取消按钮。 */
    public final TextView negativeButton;

    /** 确定按钮。 */
    public final TextView positiveButton;

    /** 弹窗标题文本。 */
    public final TextView titleView;

    /**
     * Reached only from bind after all six lookups have succeeded.
     */
    private DialogChoiceBinding(
            LinearLayout rootView,
            LinearLayout buttonContainer,
            FrameLayout dialogFeedAd,
            TextView messageView,
            TextView negativeButton,
            TextView positiveButton,
            TextView titleView) {
        this.rootView = rootView;
        this.buttonContainer = buttonContainer;
        this.dialogFeedAd = dialogFeedAd;
        this.messageView = messageView;
        this.negativeButton = negativeButton;
        this.positiveButton = positiveButton;
        this.titleView = titleView;
    }

    /**
     * Returns the LinearLayout root that was passed to bind.
     */
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChoiceBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand for inflating without a parent, which leaves the root unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChoiceBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Passing false keeps the inflater from attaching, so the return value is the dialog's own
        // root. The parent, if present, only shapes the root's layout params.
        View root = inflater.inflate(com.seltenix.wnykqbdt.bcf.R.layout.dialog_choice, parent, false);
        // When attachToParent is true, parent must be non-null, or addView throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChoiceBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before every lookup so that a break leaves it at the first missing
        // view; for example, with no negativeButton in the layout, the positiveButton and
        // titleView lookups never run.
        missingId: {
            id = com.seltenix.wnykqbdt.bcf.R.id.buttonContainer;
            @Nullable LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.dialogFeedAd;
            @Nullable FrameLayout dialogFeedAd = ViewBindings.findChildViewById(rootView, id);
            if (dialogFeedAd == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.messageView;
            @Nullable TextView messageView = ViewBindings.findChildViewById(rootView, id);
            if (messageView == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.negativeButton;
            @Nullable TextView negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.positiveButton;
            @Nullable TextView positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }

            id = com.seltenix.wnykqbdt.bcf.R.id.titleView;
            @Nullable TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            // The cast fails with ClassCastException if the layout's root is not a LinearLayout.
            return new DialogChoiceBinding((LinearLayout) rootView, buttonContainer,
                    dialogFeedAd, messageView, negativeButton, positiveButton, titleView);
        }
        // The message names the missing view by resource name rather than by its numeric ID.
        throw new NullPointerException("Missing required view with ID: "
                + rootView.getResources().getResourceName(id));
    }
}
