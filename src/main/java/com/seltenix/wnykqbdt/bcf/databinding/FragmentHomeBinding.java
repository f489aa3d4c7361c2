/*
 * Gives typed access to the views of the fragment_home layout, whose top view bind expects to be a
 * FrameLayout. Both inflate overloads build the tree and pass its top view to bind, which is also
 * the entry point for an existing tree. bind looks up twelve required children by ID in a fixed
 * order and passes them, with the root, to the private constructor. The first absent child ends
 * bind with a NullPointerException naming its ID, so an instance exists only when every field
 * refers to a found view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;
import com.seltenix.wnykqbdt.bcf.widget.NonScrollRecyclerView;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and set once by the constructor from bind's lookups.
   */
  @NonNull
  public final ImageView addRemoteButton;

  /**
   * A separate view from addRemoteButton, found under its own ID and just as required; removing
   * either ID from the layout makes bind throw.
   */
  @NonNull
  public final ImageView addRemoteButtons;

  @NonNull
  public final LinearLayout deviceContainer;

  /**
   * Typed as NonScrollRecyclerView, while deviceTypeRecyclerView is a plain RecyclerView; bind
   * assigns whichever view carries each ID to these types.
   */
  @NonNull
  public final NonScrollRecyclerView deviceRecyclerView;

  @NonNull
  public final RecyclerView deviceTypeRecyclerView;

  @NonNull
  public final TextView emptyAddButton;

  @NonNull
  public final LinearLayout emptyLayout;

  @NonNull
  public final LinearLayout homeTopContent;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final FrameLayout palmFeedAd;

  @NonNull
  public final ImageView settingsView;

  @NonNull
  public final TextView titleView;

  /**
   * Private, so instances come only from bind after all twelve lookups have succeeded; the
   * references are stored as given.
   */
  private FragmentHomeBinding(@NonNull FrameLayout rootView, @NonNull ImageView addRemoteButton,
      @NonNull ImageView addRemoteButtons, @NonNull LinearLayout deviceContainer,
      @NonNull NonScrollRecyclerView deviceRecyclerView,
      @NonNull RecyclerView deviceTypeRecyclerView, @NonNull TextView emptyAddButton,
      @NonNull LinearLayout emptyLayout, @NonNull LinearLayout homeTopContent,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull FrameLayout palmFeedAd,
      @NonNull ImageView settingsView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.addRemoteButton = addRemoteButton;
    this.addRemoteButtons = addRemoteButtons;
    this.deviceContainer = deviceContainer;
    this.deviceRecyclerView = deviceRecyclerView;
    this.deviceTypeRecyclerView = deviceTypeRecyclerView;
    this.emptyAddButton = emptyAddButton;
    this.emptyLayout = emptyLayout;
    this.homeTopContent = homeTopContent;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.palmFeedAd = palmFeedAd;
    this.settingsView = settingsView;
    this.titleView = titleView;
  }

  /**
   * Returns the same object that bind received, typed as FrameLayout.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the root comes back detached and its layout_ attributes
   * are not resolved against a container.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return this layout's own top view
    // instead of parent; a non-null parent still supplies the LayoutParams, and the view is added
    // by hand below.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still holding the ID just tried; for example, with the
    // first eleven found and titleView absent, id is R.id.titleView and the message names it.
    missingId: {
      id = R.id.addRemoteButton;
      ImageView addRemoteButton = ViewBindings.findChildViewById(rootView, id);
      if (addRemoteButton == null) {
        break missingId;
      }

      id = R.id.addRemoteButtons;
      ImageView addRemoteButtons = ViewBindings.findChildViewById(rootView, id);
      if (addRemoteButtons == null) {
        break missingId;
      }

      id = R.id.deviceContainer;
      LinearLayout deviceContainer = ViewBindings.findChildViewById(rootView, id);
      if (deviceContainer == null) {
        break missingId;
      }

      id = R.id.deviceRecyclerView;
      // findChildViewById is generic, so if the view under this ID is not a NonScrollRecyclerView
      // the assignment throws a ClassCastException instead of taking the absent-ID path.
      NonScrollRecyclerView deviceRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceRecyclerView == null) {
        break missingId;
      }

      id = R.id.deviceTypeRecyclerView;
      RecyclerView deviceTypeRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (deviceTypeRecyclerView == null) {
        break missingId;
      }

      id = R.id.emptyAddButton;
      TextView emptyAddButton = ViewBindings.findChildViewById(rootView, id);
      if (emptyAddButton == null) {
        break missingId;
      }

      id = R.id.emptyLayout;
      LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyLayout == null) {
        break missingId;
      }

      id = R.id.homeTopContent;
      LinearLayout homeTopContent = ViewBindings.findChildViewById(rootView, id);
      if (homeTopContent == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.palmFeedAd;
      FrameLayout palmFeedAd = ViewBindings.findChildViewById(rootView, id);
      if (palmFeedAd == null) {
        break missingId;
      }

      id = R.id.settingsView;
      ImageView settingsView = ViewBindings.findChildViewById(rootView, id);
      if (settingsView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // The FrameLayout cast is reached only after all lookups pass; a root of any other type
      // throws a ClassCastException here.
      return new FragmentHomeBinding((FrameLayout) rootView, addRemoteButton, addRemoteButtons,
          deviceContainer, deviceRecyclerView, deviceTypeRecyclerView, emptyAddButton,
          emptyLayout, homeTopContent, palmBottomBannerAd, palmFeedAd, settingsView, titleView);
    }
    // getResourceName gives the package:type/entry name of the failing ID for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
