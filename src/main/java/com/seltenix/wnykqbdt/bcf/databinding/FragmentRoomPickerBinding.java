/*
 * Binds the fragment_room_picker layout to typed view references. inflate builds the tree and
 * passes its root to bind, which finds seven child views by id and hands them, with the root cast
 * to ConstraintLayout, to the private constructor. bind throws before construction when a lookup
 * fails, so every public field of an instance is non-null. bind can also be called directly on an
 * existing tree that has the same ids and root type.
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

public final class FragmentRoomPickerBinding implements ViewBinding {
  /**
   * Private and returned only by getRoot, which exposes it as a ConstraintLayout so callers need
   * no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout calView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final ImageView roomHero;

  @NonNull
  public final RecyclerView roomRecyclerView;

  @NonNull
  public final TextView roomSubtitle;

  @NonNull
  public final TextView roomTitle;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private, so instances come only from bind, after every argument has been checked for null.
   */
  private FragmentRoomPickerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout calView, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull ImageView roomHero, @NonNull RecyclerView roomRecyclerView,
      @NonNull TextView roomSubtitle, @NonNull TextView roomTitle,
      @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.calView = calView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.roomHero = roomHero;
    this.roomRecyclerView = roomRecyclerView;
    this.roomSubtitle = roomSubtitle;
    this.roomTitle = roomTitle;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRoomPickerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is never attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRoomPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's own root, which bind needs, rather
    // than the parent; a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_room_picker, parent, false);
    // attachToParent true requires a non-null parent, otherwise addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRoomPickerBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // Lookups run in a fixed order, so the error names the first missing view in that order: with
    // calView present but palmBottomBannerAd absent, id ends as R.id.palmBottomBannerAd and the
    // remaining five lookups never run.
    missingId: {
      id = R.id.calView;
      // findChildViewById searches the root's descendants but not the root itself, and returns
      // null for a root that is not a ViewGroup, which fails this first lookup.
      ConstraintLayout calView = ViewBindings.findChildViewById(rootView, id);
      if (calView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.roomHero;
      ImageView roomHero = ViewBindings.findChildViewById(rootView, id);
      if (roomHero == null) {
        break missingId;
      }

      id = R.id.roomRecyclerView;
      RecyclerView roomRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (roomRecyclerView == null) {
        break missingId;
      }

      id = R.id.roomSubtitle;
      TextView roomSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (roomSubtitle == null) {
        break missingId;
      }

      id = R.id.roomTitle;
      TextView roomTitle = ViewBindings.findChildViewById(rootView, id);
      if (roomTitle == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast expects a ConstraintLayout root; any other root type throws ClassCastException
      // here, and only after all seven lookups have succeeded.
      return new FragmentRoomPickerBinding((ConstraintLayout) rootView, calView,
          palmBottomBannerAd, roomHero, roomRecyclerView, roomSubtitle, roomTitle, topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // getResourceName gives the package:type/entry form, so the message shows the id's name, such
    // as one ending in id/roomHero, instead of a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
