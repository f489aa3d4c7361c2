/*
 * Gives typed access to the views of fragment_search_device. Either inflate call produces the root
 * view and delegates to bind, which resolves six children by id, casts the root to
 * ConstraintLayout and stores them all in final fields through the private constructor. A failed
 * lookup throws instead of returning a partial binding, so holders of an instance can use every
 * field without null checks.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;
import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

public final class FragmentSearchDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView deviceImageView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Only bind calls this, so each argument has already passed its null check.
   */
  private FragmentSearchDeviceBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout contentLayout, @NonNull ImageView deviceImageView,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull TextView searchButton,
      @NonNull RecyclerView searchRecyclerView, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.deviceImageView = deviceImageView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.searchButton = searchButton;
    this.searchRecyclerView = searchRecyclerView;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent: no layout params from a container and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the inflated root rather than the parent, so
    // bind gets the tree it must search.
    View root = inflater.inflate(R.layout.fragment_search_device, parent, false);
    // A null parent with attachToParent true makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchDeviceBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // If contentLayout and deviceImageView are found but palmBottomBannerAd is not, id is left as
    // R.id.palmBottomBannerAd and the last three lookups are skipped.
    missingId: {
      id = R.id.contentLayout;
      // Only descendants of rootView are searched; the root itself never matches, and a root that
      // is not a ViewGroup yields null here.
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.deviceImageView;
      ImageView deviceImageView = ViewBindings.findChildViewById(rootView, id);
      if (deviceImageView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.searchButton;
      TextView searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.searchRecyclerView;
      RecyclerView searchRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (searchRecyclerView == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // Reached only when all six lookups succeeded; a root that is not a ConstraintLayout throws
      // ClassCastException at this cast.
      return new FragmentSearchDeviceBinding((ConstraintLayout) rootView, contentLayout,
          deviceImageView, palmBottomBannerAd, searchButton, searchRecyclerView, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The resource name, not the numeric id, goes into the message, so the missing view can be
    // identified from the exception alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
