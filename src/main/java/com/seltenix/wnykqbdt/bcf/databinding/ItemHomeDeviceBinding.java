/*
 * Binds the item_home_device layout, whose root is a LinearLayout, exposing two text views, two
 * image views and a divider. inflate creates the tree, may attach it to a parent, then calls bind.
 * bind looks up the five views in a fixed order and either returns a binding whose fields are all
 * non-null or throws a NullPointerException naming the first missing view. Fields are final, so a
 * binding always refers to the tree it was made from.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class ItemHomeDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView acState;

  /**
   * Plain View, so bind accepts any view class with this id.
   */
  @NonNull
  public final View bottomDivider;

  @NonNull
  public final ImageView deviceImageView;

  /**
   * Field name comes from the resource id img_item, written in camel case.
   */
  @NonNull
  public final ImageView imgItem;

  @NonNull
  public final TextView name;

  private ItemHomeDeviceBinding(@NonNull LinearLayout rootView, @NonNull TextView acState,
      @NonNull View bottomDivider, @NonNull ImageView deviceImageView, @NonNull ImageView imgItem,
      @NonNull TextView name) {
    this.rootView = rootView;
    this.acState = acState;
    this.bottomDivider = bottomDivider;
    this.deviceImageView = deviceImageView;
    this.imgItem = imgItem;
    this.name = name;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment, so the root gets no layout
    // params from its XML attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemHomeDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that root is the layout's top view. The parent, if any, only
    // contributes layout params here.
    View root = inflater.inflate(R.layout.item_home_device, parent, false);
    if (attachToParent) {
      // Requires parent to be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHomeDeviceBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked first, so if acState and name are both missing, only acState is reported.
      id = R.id.acState;
      TextView acState = ViewBindings.findChildViewById(rootView, id);
      if (acState == null) {
        break missingId;
      }

      id = R.id.bottomDivider;
      View bottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (bottomDivider == null) {
        break missingId;
      }

      id = R.id.deviceImageView;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.img_item;
      ImageView imgItem = ViewBindings.findChildViewById(rootView, id);
      if (imgItem == null) {
        break missingId;
      }

      // The id is simply name. The lookup still returns the first matching view under rootView,
      // whatever text it holds.
      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // Cast requires the layout's root to be a LinearLayout.
      return new ItemHomeDeviceBinding((LinearLayout) rootView, acState, bottomDivider,
          deviceImageView, imgItem, name);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message gives the resource name, such as an entry under the id type, rather than the raw
    // integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
