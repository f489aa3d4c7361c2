/*
 * Gives typed access to the views of the fragment_my layout, whose top view bind expects to be a
 * FrameLayout. Both inflate overloads build the tree and pass its top view to bind. bind looks up
 * ten required children by ID and passes them, with the root, to the private constructor. If any
 * child is absent, bind throws a NullPointerException naming the first one it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class FragmentMyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public field is final and assigned once from bind's lookups, so none of them is ever
   * null.
   */
  @NonNull
  public final LinearLayout aboutRow;

  @NonNull
  public final LinearLayout feedbackRow;

  /**
   * Looked up under R.id.homeTopContent, an ID that FragmentHomeBinding also binds; myTopContent
   * is a distinct view under its own ID, and both are required.
   */
  @NonNull
  public final LinearLayout homeTopContent;

  @NonNull
  public final LinearLayout myTopContent;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final LinearLayout privacyRow;

  @NonNull
  public final ImageView settingsView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final TextView tvNick;

  @NonNull
  public final LinearLayout userAgreementRow;

  /**
   * Private, so instances come only from bind after all ten lookups have succeeded.
   */
  private FragmentMyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout aboutRow,
      @NonNull LinearLayout feedbackRow, @NonNull LinearLayout homeTopContent,
      @NonNull LinearLayout myTopContent, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull LinearLayout privacyRow, @NonNull ImageView settingsView,
      @NonNull TextView titleView, @NonNull TextView tvNick,
      @NonNull LinearLayout userAgreementRow) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.feedbackRow = feedbackRow;
    this.homeTopContent = homeTopContent;
    this.myTopContent = myTopContent;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.privacyRow = privacyRow;
    this.settingsView = settingsView;
    this.titleView = titleView;
    this.tvNick = tvNick;
    this.userAgreementRow = userAgreementRow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is returned detached and its layout_ attributes are not
   * applied against a container.
   */
  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns this layout's top view rather than
    // parent; attaching is done below, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_my, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMyBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // A failed lookup breaks out with id still holding the ID just tried; for example, if aboutRow
    // and feedbackRow are found but homeTopContent is not, the message names homeTopContent.
    missingId: {
      id = R.id.aboutRow;
      LinearLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = R.id.feedbackRow;
      LinearLayout feedbackRow = ViewBindings.findChildViewById(rootView, id);
      if (feedbackRow == null) {
        break missingId;
      }

      id = R.id.homeTopContent;
      LinearLayout homeTopContent = ViewBindings.findChildViewById(rootView, id);
      if (homeTopContent == null) {
        break missingId;
      }

      id = R.id.myTopContent;
      LinearLayout myTopContent = ViewBindings.findChildViewById(rootView, id);
      if (myTopContent == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.privacyRow;
      LinearLayout privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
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

      id = R.id.tvNick;
      TextView tvNick = ViewBindings.findChildViewById(rootView, id);
      if (tvNick == null) {
        break missingId;
      }

      id = R.id.userAgreementRow;
      LinearLayout userAgreementRow = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementRow == null) {
        break missingId;
      }

      // Casting the root to FrameLayout happens only once every lookup has passed; a root of
      // another type throws a ClassCastException here.
      return new FragmentMyBinding((FrameLayout) rootView, aboutRow, feedbackRow, homeTopContent,
          myTopContent, palmBottomBannerAd, privacyRow, settingsView, titleView, tvNick,
          userAgreementRow);
    }
    // The failing ID is resolved to its package:type/entry name so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
