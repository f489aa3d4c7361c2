/*
 * Binds fragment_settings, whose root is a ScrollView, to eleven typed child references. inflate
 * creates the tree and calls bind. bind looks up each child by id in alphabetical order of field
 * name and stops at the first absent one, throwing a NullPointerException that names it. Otherwise
 * it casts the root to ScrollView and passes everything to the private constructor. The result
 * holds only final references, and callers that already have a matching tree can call bind on it
 * directly.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;
import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

public final class FragmentSettingsBinding implements ViewBinding {
  /**
   * getRoot returns this as a ScrollView; the field is private so the root is reached only through
   * that accessor.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final LinearLayout aboutRow;

  @NonNull
  public final LinearLayout contactServiceRow;

  /**
   * Typed as plain View, so whatever view class carries this id in the layout satisfies its lookup
   * in bind.
   */
  @NonNull
  public final View exportDiagnosticDivider;

  @NonNull
  public final LinearLayout exportDiagnosticRow;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final FrameLayout palmFeedAd;

  @NonNull
  public final LinearLayout privacyRow;

  @NonNull
  public final ImageView soundSwitch;

  @NonNull
  public final PalmTopBarView topBar;

  @NonNull
  public final LinearLayout userAgreementRow;

  @NonNull
  public final ImageView vibrationSwitch;

  /**
   * Instances are created only in bind, after all eleven references have been checked for null.
   */
  private FragmentSettingsBinding(@NonNull ScrollView rootView, @NonNull LinearLayout aboutRow,
      @NonNull LinearLayout contactServiceRow, @NonNull View exportDiagnosticDivider,
      @NonNull LinearLayout exportDiagnosticRow, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull FrameLayout palmFeedAd, @NonNull LinearLayout privacyRow,
      @NonNull ImageView soundSwitch, @NonNull PalmTopBarView topBar,
      @NonNull LinearLayout userAgreementRow, @NonNull ImageView vibrationSwitch) {
    this.rootView = rootView;
    this.aboutRow = aboutRow;
    this.contactServiceRow = contactServiceRow;
    this.exportDiagnosticDivider = exportDiagnosticDivider;
    this.exportDiagnosticRow = exportDiagnosticRow;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.palmFeedAd = palmFeedAd;
    this.privacyRow = privacyRow;
    this.soundSwitch = soundSwitch;
    this.topBar = topBar;
    this.userAgreementRow = userAgreementRow;
    this.vibrationSwitch = vibrationSwitch;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attach, so the caller must add
    // getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value as the layout's root rather than the parent, which
    // bind and its ScrollView cast depend on.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    // Only valid with a non-null parent; a null parent here makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Eleven lookups run in sequence; for example, if the first six succeed but privacyRow is
    // absent, id stays R.id.privacyRow and the last four lookups never run.
    missingId: {
      id = R.id.aboutRow;
      // findChildViewById checks only the root's descendants, so a view carrying this id as the
      // root itself would not be found.
      LinearLayout aboutRow = ViewBindings.findChildViewById(rootView, id);
      if (aboutRow == null) {
        break missingId;
      }

      id = R.id.contactServiceRow;
      LinearLayout contactServiceRow = ViewBindings.findChildViewById(rootView, id);
      if (contactServiceRow == null) {
        break missingId;
      }

      id = R.id.exportDiagnosticDivider;
      View exportDiagnosticDivider = ViewBindings.findChildViewById(rootView, id);
      if (exportDiagnosticDivider == null) {
        break missingId;
      }

      id = R.id.exportDiagnosticRow;
      LinearLayout exportDiagnosticRow = ViewBindings.findChildViewById(rootView, id);
      if (exportDiagnosticRow == null) {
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

      id = R.id.privacyRow;
      LinearLayout privacyRow = ViewBindings.findChildViewById(rootView, id);
      if (privacyRow == null) {
        break missingId;
      }

      id = R.id.soundSwitch;
      ImageView soundSwitch = ViewBindings.findChildViewById(rootView, id);
      if (soundSwitch == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      id = R.id.userAgreementRow;
      LinearLayout userAgreementRow = ViewBindings.findChildViewById(rootView, id);
      if (userAgreementRow == null) {
        break missingId;
      }

      id = R.id.vibrationSwitch;
      ImageView vibrationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (vibrationSwitch == null) {
        break missingId;
      }

      // The root must be a ScrollView; another root class throws ClassCastException here even
      // though all eleven children were found.
      return new FragmentSettingsBinding((ScrollView) rootView, aboutRow, contactServiceRow,
          exportDiagnosticDivider, exportDiagnosticRow, palmBottomBannerAd, palmFeedAd, privacyRow,
          soundSwitch, topBar, userAgreementRow, vibrationSwitch);
    }
    // Reached only through a break, so id holds the id of the view that was not found, which
    // getResourceName turns into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
