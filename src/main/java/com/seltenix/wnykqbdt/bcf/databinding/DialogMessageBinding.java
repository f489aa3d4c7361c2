/*
 * Gives typed access to the dialog_message layout's confirm button, feed ad frame, message view
 * and title view. inflate builds the view tree from the layout and hands it to bind, and bind can
 * also take a tree the caller already holds. bind resolves every child before it constructs the
 * binding, so a returned binding never holds a null field.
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

import com.seltenix.wnykqbdt.bcf.R;

public final class DialogMessageBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot. bind casts the root to LinearLayout, so the layout's
   * top view must be one or bind throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final FrameLayout dialogFeedAd;

  @NonNull
  public final TextView messageView;

  @NonNull
  public final TextView titleView;

  private DialogMessageBinding(@NonNull LinearLayout rootView, @NonNull TextView confirmButton,
      @NonNull FrameLayout dialogFeedAd, @NonNull TextView messageView,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.confirmButton = confirmButton;
    this.dialogFeedAd = dialogFeedAd;
    this.messageView = messageView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching waits for the check below, so the
    // view is added at most once.
    View root = inflater.inflate(R.layout.dialog_message, parent, false);
    // With attachToParent true the parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMessageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the missing view.
    int id;
    missingId: {
      id = R.id.confirmButton;
      TextView confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }

      id = R.id.dialogFeedAd;
      FrameLayout dialogFeedAd = ViewBindings.findChildViewById(rootView, id);
      // A null lookup leaves the block, so only the first absent view is named. If the ad frame is
      // missing, id holds R.id.dialogFeedAd and the message and title lookups never run.
      if (dialogFeedAd == null) {
        break missingId;
      }

      id = R.id.messageView;
      TextView messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      return new DialogMessageBinding((LinearLayout) rootView, confirmButton, dialogFeedAd,
          messageView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
