/*
 * Binds the item_option_card layout, whose root is a FrameLayout, and exposes its single iconView.
 * inflate builds and optionally attaches the tree, then bind either returns a binding or throws a
 * NullPointerException if iconView is absent.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class ItemOptionCardBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView iconView;

  private ItemOptionCardBinding(@NonNull FrameLayout rootView, @NonNull ImageView iconView) {
    this.rootView = rootView;
    this.iconView = iconView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOptionCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOptionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps root equal to the inflated FrameLayout. Attaching to parent is done next and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_option_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOptionCardBinding bind(@NonNull View rootView) {
    // With one required view, the block has two outcomes: return a binding when iconView is found,
    // or break to the throw with id still set to iconView.
    int id;
    missingId: {
      id = R.id.iconView;
      // A view under this id that is not an ImageView causes ClassCastException rather than the
      // missing-view error.
      ImageView iconView = ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or this cast fails.
      return new ItemOptionCardBinding((FrameLayout) rootView, iconView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked exception whose message names the missing resource, so callers need no throws
    // clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
