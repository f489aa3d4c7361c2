/*
 * Binds the dialog_reaction_choice layout, whose top view is a ConstraintLayout, to final fields.
 * The fields are a button row, a close image, a feed ad frame, message and title text, and
 * negative and positive buttons that are LinearLayout containers. inflate builds the tree and
 * passes it to bind. bind resolves the seven ids in alphabetical order and either constructs the
 * binding or throws, naming the first id not found.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class DialogReactionChoiceBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout, matching the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout buttonRow;

  @NonNull
  public final ImageView closeView;

  @NonNull
  public final FrameLayout dialogFeedAd;

  @NonNull
  public final TextView messageView;

  /**
   * Declared as LinearLayout. If the layout gives this id another view type, the assignment in
   * bind fails with ClassCastException rather than returning null.
   */
  @NonNull
  public final LinearLayout negativeButton;

  @NonNull
  public final LinearLayout positiveButton;

  @NonNull
  public final TextView titleView;

  private DialogReactionChoiceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout buttonRow, @NonNull ImageView closeView,
      @NonNull FrameLayout dialogFeedAd, @NonNull TextView messageView,
      @NonNull LinearLayout negativeButton, @NonNull LinearLayout positiveButton,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.buttonRow = buttonRow;
    this.closeView = closeView;
    this.dialogFeedAd = dialogFeedAd;
    this.messageView = messageView;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogReactionChoiceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogReactionChoiceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The view is added to it in the
    // next step if requested, and the parent must then be non-null.
    View root = inflater.inflate(R.layout.dialog_reaction_choice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogReactionChoiceBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.buttonRow;
      LinearLayout buttonRow = ViewBindings.findChildViewById(rootView, id);
      // The lookup covers the root's descendants, so nested views are found. A null here stops the
      // block with id still equal to R.id.buttonRow.
      if (buttonRow == null) {
        break missingId;
      }

      id = R.id.closeView;
      ImageView closeView = ViewBindings.findChildViewById(rootView, id);
      if (closeView == null) {
        break missingId;
      }

      id = R.id.dialogFeedAd;
      FrameLayout dialogFeedAd = ViewBindings.findChildViewById(rootView, id);
      if (dialogFeedAd == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.negativeButton;
      LinearLayout negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      LinearLayout positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Several arguments share a
      // type, so a swap would compile and bind the wrong view.
      return new DialogReactionChoiceBinding((ConstraintLayout) rootView, buttonRow, closeView,
          dialogFeedAd, messageView, negativeButton, positiveButton, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
