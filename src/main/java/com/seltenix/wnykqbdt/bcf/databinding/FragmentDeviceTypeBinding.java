/*
 * Gives typed access to the views of the fragment_device_type layout, whose top view bind expects
 * to be a ConstraintLayout. Both inflate overloads build the tree and pass its top view to bind.
 * bind looks up seven required children by ID, takes deviceTypeTopContent from the root itself,
 * and passes them all to the private constructor. The first absent child ends bind with a
 * NullPointerException naming its ID.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;
import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

public final class FragmentDeviceTypeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout calView;

  @NonNull
  public final ImageView deviceTypeHero;

  @NonNull
  public final RecyclerView deviceTypeRecyclerView;

  @NonNull
  public final TextView deviceTypeSubtitle;

  @NonNull
  public final TextView deviceTypeTitle;

  /**
   * Refers to the same object as rootView, because bind fills it from the root rather than from a
   * child lookup.
   */
  @NonNull
  public final ConstraintLayout deviceTypeTopContent;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private, so instances come only from bind once every lookup has succeeded.
   */
  private FragmentDeviceTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calView, @NonNull ImageView deviceTypeHero,
      @NonNull RecyclerView deviceTypeRecyclerView, @NonNull TextView deviceTypeSubtitle,
      @NonNull TextView deviceTypeTitle, @NonNull ConstraintLayout deviceTypeTopContent,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.calView = calView;
    this.deviceTypeHero = deviceTypeHero;
    this.deviceTypeRecyclerView = deviceTypeRecyclerView;
    this.deviceTypeSubtitle = deviceTypeSubtitle;
    this.deviceTypeTitle = deviceTypeTitle;
    this.deviceTypeTopContent = deviceTypeTopContent;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the returned root is detached and its layout_ attributes
   * are not applied against any container.
   */
  @NonNull
  public static FragmentDeviceTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDeviceTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's own top view rather than parent;
    // attaching happens below, and parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_device_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDeviceTypeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks past the return with id still set to the ID just tried; for example,
    // if calView is found but deviceTypeHero is not, the message names deviceTypeHero.
    missingId: {
      id = R.id.calView;
      ConstraintLayout calView = ViewBindings.findChildViewById(rootView, id);
      if (calView == null) {
        break missingId;
      }

      id = R.id.deviceTypeHero;
      ImageView deviceTypeHero = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeHero == null) {
        break missingId;
      }

      id = R.id.deviceTypeRecyclerView;
      RecyclerView deviceTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.deviceTypeSubtitle;
      TextView deviceTypeSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeSubtitle == null) {
        break missingId;
      }

      id = R.id.deviceTypeTitle;
      TextView deviceTypeTitle = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeTitle == null) {
        break missingId;
      }

      // No lookup and no absent-ID check happen here: the root is cast and used directly, so a
      // root that is not a ConstraintLayout throws a ClassCastException at this point, before the
      // remaining lookups run.
      ConstraintLayout deviceTypeTopContent = (ConstraintLayout) rootView;

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field, which therefore holds the same
      // object as deviceTypeTopContent.
      return new FragmentDeviceTypeBinding((ConstraintLayout) rootView, calView, deviceTypeHero,
          deviceTypeRecyclerView, deviceTypeSubtitle, deviceTypeTitle, deviceTypeTopContent,
          palmBottomBannerAd, topBar);
    }
    // Turns the failing ID into its package:type/entry name so the exception message says which
    // view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
