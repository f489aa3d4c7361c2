/*
 * Connects fragment_splash to typed references under a FrameLayout root. inflate creates the tree
 * and defers to bind, which resolves seven children by id. A missing child makes bind throw a
 * NullPointerException naming the first one not found; otherwise bind builds the binding through
 * the private constructor.
 */
package com.seltenix.wnykqbdt.bcf.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class FragmentSplashBinding implements ViewBinding {
  /**
   * Exposed through getRoot as a FrameLayout, matching the cast performed in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView enterButton;

  @NonNull
  public final ImageView logoView;

  @NonNull
  public final ProgressBar splashProgressBar;

  @NonNull
  public final TextView splashProgressText;

  @NonNull
  public final TextView splashSubtitleView;

  @NonNull
  public final LinearLayout splashTopContent;

  @NonNull
  public final TextView titleView;

  /**
   * Only bind constructs this, with every view already confirmed non-null.
   */
  private FragmentSplashBinding(@NonNull FrameLayout rootView, @NonNull TextView enterButton,
      @NonNull ImageView logoView, @NonNull ProgressBar splashProgressBar,
      @NonNull TextView splashProgressText, @NonNull TextView splashSubtitleView,
      @NonNull LinearLayout splashTopContent, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.enterButton = enterButton;
    this.logoView = logoView;
    this.splashProgressBar = splashProgressBar;
    this.splashProgressText = splashProgressText;
    this.splashSubtitleView = splashSubtitleView;
    this.splashTopContent = splashTopContent;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent-derived layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false flag makes inflate return the inflated root itself, which is what bind searches
    // and casts.
    View root = inflater.inflate(R.layout.fragment_splash, parent, false);
    // Calling with attachToParent true and a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSplashBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    // With enterButton and logoView present but splashProgressBar absent, id ends as
    // R.id.splashProgressBar and the four remaining lookups are skipped.
    missingId: {
      id = R.id.enterButton;
      // Children are searched under rootView, never rootView itself, and a root that is not a
      // ViewGroup makes this first lookup return null.
      TextView enterButton = ViewBindings.findChildViewById(rootView, id);
      if (enterButton == null) {
        break missingId;
      }

      id = R.id.logoView;
      ImageView logoView = ViewBindings.findChildViewById(rootView, id);
      if (logoView == null) {
        break missingId;
      }

      id = R.id.splashProgressBar;
      ProgressBar splashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressBar == null) {
        break missingId;
      }

      id = R.id.splashProgressText;
      TextView splashProgressText = ViewBindings.findChildViewById(rootView, id);
      if (splashProgressText == null) {
        break missingId;
      }

      id = R.id.splashSubtitleView;
      TextView splashSubtitleView = ViewBindings.findChildViewById(rootView, id);
      if (splashSubtitleView == null) {
        break missingId;
      }

      id = R.id.splashTopContent;
      LinearLayout splashTopContent = ViewBindings.findChildViewById(rootView, id);
      if (splashTopContent == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException at this cast, after all seven
      // lookups have passed.
      return new FragmentSplashBinding((FrameLayout) rootView, enterButton, logoView,
          splashProgressBar, splashProgressText, splashSubtitleView, splashTopContent, titleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name for the id, such as one ending in id/titleView, so the
    // failing view can be traced in the layout.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
