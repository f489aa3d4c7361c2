/*
 * Binds the view_palm_top_bar layout, a FrameLayout holding an action label, a back image and a
 * title. inflate builds the tree, may attach it to a parent, then hands the root to bind. bind
 * finds the three views in a fixed order and either returns a binding with all fields set or
 * throws a NullPointerException naming the first missing view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class ViewPalmTopBarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * actionView and titleView are TextViews and backView is an ImageView. Each layout view must
   * match these classes, or bind fails with ClassCastException.
   */
  @NonNull
  public final TextView actionView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final TextView titleView;

  private ViewPalmTopBarBinding(@NonNull FrameLayout rootView, @NonNull TextView actionView,
      @NonNull ImageView backView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.actionView = actionView;
    this.backView = backView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewPalmTopBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root's XML layout attributes are not applied until it is added to a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewPalmTopBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own root rather than parent. Attaching is done by hand
    // just after.
    View root = inflater.inflate(R.layout.view_palm_top_bar, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    // If bind throws, the root has already been attached to parent.
    return bind(root);
  }

  @NonNull
  public static ViewPalmTopBarBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first. If actionView and titleView are both absent, the message names actionView.
      id = R.id.actionView;
      TextView actionView = ViewBindings.findChildViewById(rootView, id);
      if (actionView == null) {
        break missingId;
      }

      id = R.id.backView;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a FrameLayout.
      return new ViewPalmTopBarBinding((FrameLayout) rootView, actionView, backView, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name of the missing view. No partial binding is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
