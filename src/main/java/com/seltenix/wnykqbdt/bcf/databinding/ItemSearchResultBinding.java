/*
 * Binds the item_search_result layout, a LinearLayout holding a connect control, a divider and a
 * label. inflate creates the tree, adds it to parent when asked, and passes the root to bind. bind
 * checks the three ids in a fixed order and throws a NullPointerException naming the first one it
 * cannot find. After a successful bind every field is non-null and final.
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

public final class ItemSearchResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout connectButton;

  /**
   * Typed as View, so any view class under this id is accepted.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final TextView resultLabelView;

  private ItemSearchResultBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout connectButton, @NonNull View dividerView,
      @NonNull TextView resultLabelView) {
    this.rootView = rootView;
    this.connectButton = connectButton;
    this.dividerView = dividerView;
    this.resultLabelView = resultLabelView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means no layout params are built for the root from its XML attributes until it is
    // added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSearchResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached makes root the layout's own top view, which bind and the LinearLayout
    // cast need.
    View root = inflater.inflate(R.layout.item_search_result, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSearchResultBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // connectButton is checked first, so it is the one reported when it and any later view are
      // both missing.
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

      id = R.id.resultLabelView;
      TextView resultLabelView = ViewBindings.findChildViewById(rootView, id);
      if (resultLabelView == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The cast requires a LinearLayout root.
      return new ItemSearchResultBinding((LinearLayout) rootView, connectButton, dividerView,
          resultLabelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Names the absent view by its resource name, and nothing is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
