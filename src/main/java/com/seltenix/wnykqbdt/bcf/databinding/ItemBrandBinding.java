/*
 * Gives typed access to the three views of the item_brand layout: a name label, a connect control
 * and a divider. inflate builds the tree and passes its root to bind. bind finds each view by id,
 * casts the root to LinearLayout, and throws a NullPointerException naming the first view it
 * cannot find.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class ItemBrandBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView brandNameView;

  @NonNull
  public final LinearLayout connectButton;

  /**
   * Typed as plain View, so any view class under this id satisfies bind.
   */
  @NonNull
  public final View dividerView;

  private ItemBrandBinding(@NonNull LinearLayout rootView, @NonNull TextView brandNameView,
      @NonNull LinearLayout connectButton, @NonNull View dividerView) {
    this.rootView = rootView;
    this.brandNameView = brandNameView;
    this.connectButton = connectButton;
    this.dividerView = dividerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemBrandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view equal to the layout root. Attaching, when asked for,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_brand, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws here, root has already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ItemBrandBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookup order (name, connect, divider) decides which id is reported when several are
      // missing.
      id = R.id.brandNameView;
      TextView brandNameView = ViewBindings.findChildViewById(rootView, id);
      if (brandNameView == null) {
        break missingId;
      }

      id = R.id.connectButton;
      LinearLayout connectButton = ViewBindings.findChildViewById(rootView, id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.dividerView;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so the layout's top element must be one, or
      // ClassCastException is thrown.
      return new ItemBrandBinding((LinearLayout) rootView, brandNameView, connectButton,
          dividerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name of the absent view, not its numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
