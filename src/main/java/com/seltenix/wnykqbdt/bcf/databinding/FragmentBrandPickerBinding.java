/*
 * Gives typed access to the views of the fragment_brand_picker layout, whose top view bind expects
 * to be a ConstraintLayout. Both inflate overloads build the view tree from that layout and pass
 * its top view to bind, and bind is also the entry point for a tree that already exists. bind
 * looks up ten required children by ID in a fixed order and hands them, with the root, to the
 * private constructor. If a child is absent, bind throws a NullPointerException naming the first
 * ID it could not find, so an instance exists only when every field points at a found view.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;
import com.seltenix.wnykqbdt.bcf.widget.PalmTopBarView;

public final class FragmentBrandPickerBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which returns it typed as the ConstraintLayout
   * that bind cast it to.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is final and assigned once by the constructor from bind's lookups, so
   * it refers to the same view for the whole life of the binding.
   */
  @NonNull
  public final ImageView brandHero;

  @NonNull
  public final RecyclerView brandRecyclerView;

  @NonNull
  public final TextView brandSubtitle;

  @NonNull
  public final TextView brandTitle;

  @NonNull
  public final ConstraintLayout calView;

  @NonNull
  public final LinearLayout chipGroup;

  @NonNull
  public final HorizontalScrollView chipScrollView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final AppCompatEditText searchEditText;

  @NonNull
  public final PalmTopBarView topBar;

  /**
   * Private, so instances come only from bind after all ten lookups have succeeded; the
   * constructor stores the references without checking them again.
   */
  private FragmentBrandPickerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView brandHero,
      @NonNull RecyclerView brandRecyclerView, @NonNull TextView brandSubtitle,
      @NonNull TextView brandTitle, @NonNull ConstraintLayout calView,
      @NonNull LinearLayout chipGroup, @NonNull HorizontalScrollView chipScrollView,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull AppCompatEditText searchEditText,
      @NonNull PalmTopBarView topBar) {
    this.rootView = rootView;
    this.brandHero = brandHero;
    this.brandRecyclerView = brandRecyclerView;
    this.brandSubtitle = brandSubtitle;
    this.brandTitle = brandTitle;
    this.calView = calView;
    this.chipGroup = chipGroup;
    this.chipScrollView = chipScrollView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.searchEditText = searchEditText;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and no attaching, so the returned root is detached and any layout_ attributes
   * on the layout's top view are not resolved against a container.
   */
  @NonNull
  public static FragmentBrandPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrandPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that the inflater returns the layout's own top view rather than
    // parent, while a non-null parent still supplies the LayoutParams; attaching is done by hand
    // below so that bind receives that top view.
    View root = inflater.inflate(R.layout.fragment_brand_picker, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrandPickerBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks to the code after this block with id still holding the ID just
    // tried, and the return inside runs only when all ten are found; for example, with brandHero
    // found but brandRecyclerView absent, id is R.id.brandRecyclerView at the break.
    missingId: {
      id = R.id.brandHero;
      ImageView brandHero = ViewBindings.findChildViewById(rootView, id);
      if (brandHero == null) {
        break missingId;
      }

      id = R.id.brandRecyclerView;
      RecyclerView brandRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (brandRecyclerView == null) {
        break missingId;
      }

      id = R.id.brandSubtitle;
      TextView brandSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (brandSubtitle == null) {
        break missingId;
      }

      id = R.id.brandTitle;
      TextView brandTitle = ViewBindings.findChildViewById(rootView, id);
      if (brandTitle == null) {
        break missingId;
      }

      id = R.id.calView;
      ConstraintLayout calView = ViewBindings.findChildViewById(rootView, id);
      if (calView == null) {
        break missingId;
      }

      id = R.id.chipGroup;
      LinearLayout chipGroup = ViewBindings.findChildViewById(rootView, id);
      if (chipGroup == null) {
        break missingId;
      }

      id = R.id.chipScrollView;
      HorizontalScrollView chipScrollView = ViewBindings.findChildViewById(rootView, id);
      if (chipScrollView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.searchEditText;
      AppCompatEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.topBar;
      PalmTopBarView topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }

      // The cast assumes that the view given to bind is a ConstraintLayout; any other type throws
      // a ClassCastException here, and only after every child lookup has passed.
      return new FragmentBrandPickerBinding((ConstraintLayout) rootView, brandHero,
          brandRecyclerView, brandSubtitle, brandTitle, calView, chipGroup, chipScrollView,
          palmBottomBannerAd, searchEditText, topBar);
    }
    // getResourceName gives the full package:type/entry name of the failing ID, so the exception
    // message says which view the inflated layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
