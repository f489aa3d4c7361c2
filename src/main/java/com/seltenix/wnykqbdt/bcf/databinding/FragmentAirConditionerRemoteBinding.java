/*
 * Binds the fragment_air_conditioner_remote layout to 29 final view fields under a
 * ConstraintLayout root. The fields are mostly ImageView buttons, plus two ConstraintLayout
 * increase and decrease controls, several temperature text views, and three tag LinearLayouts with
 * matching ImageView icons. They also include a NestedScrollView, a top bar container and a banner
 * ad frame. inflate builds the tree from the layout and passes it to bind, and bind can also take
 * a tree the caller already holds. bind looks up all 29 ids in alphabetical order before calling
 * the private constructor. Either every field is set, or nothing is built and an exception names
 * the first missing id.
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
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class FragmentAirConditionerRemoteBinding implements ViewBinding {
  /**
   * The root is kept private behind getRoot. bind casts it to ConstraintLayout, so the layout's
   * top view must be that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView backView;

  @NonNull
  public final ImageView coolingButton;

  /**
   * Declared as a ConstraintLayout, not an ImageView like most other buttons. The layout must give
   * this id that class, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final ConstraintLayout decreaseButton;

  @NonNull
  public final ImageView dehumidifyButton;

  @NonNull
  public final LinearLayout guideView;

  @NonNull
  public final ImageView heatingButton;

  @NonNull
  public final ConstraintLayout increaseButton;

  @NonNull
  public final LinearLayout leftButtonsColumn;

  @NonNull
  public final TextView modeChipView;

  /**
   * A FrameLayout container. bind only checks that it exists, and nothing in this class adds
   * children to it.
   */
  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final ImageView powerButton;

  @NonNull
  public final TextView removeView;

  /**
   * Typed as the AndroidX NestedScrollView, so the layout must use that class rather than the
   * platform ScrollView.
   */
  @NonNull
  public final NestedScrollView scrollView;

  /**
   * tagContainer and the three tag views below are LinearLayouts, each tag paired with an
   * ImageView icon field. bind requires all seven.
   */
  @NonNull
  public final LinearLayout tagContainer;

  @NonNull
  public final ImageView tagHeatIcon;

  @NonNull
  public final LinearLayout tagHeatView;

  @NonNull
  public final ImageView tagSwingIcon;

  @NonNull
  public final LinearLayout tagSwingView;

  @NonNull
  public final ImageView tagWindSpeedIcon;

  @NonNull
  public final LinearLayout tagWindSpeedView;

  @NonNull
  public final ImageView tempControlBackgroundView;

  /**
   * Another ConstraintLayout in the tree. bind finds it and its neighbours by searching
   * descendants, so nesting depth does not matter.
   */
  @NonNull
  public final ConstraintLayout tempControlContainer;

  @NonNull
  public final TextView temperatureLabelView;

  @NonNull
  public final TextView temperatureUnitView;

  @NonNull
  public final TextView temperatureView;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final ConstraintLayout topBarContainer;

  /**
   * windDirectionButton and windSpeedButton are ImageViews and are the last two lookups in bind,
   * so they are reported only when every earlier id is present.
   */
  @NonNull
  public final ImageView windDirectionButton;

  @NonNull
  public final ImageView windSpeedButton;

  /**
   * Takes the root plus 29 child views in the same alphabetical order as the lookups in bind. It
   * is private, so only null-checked views reach these fields.
   */
  private FragmentAirConditionerRemoteBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backView, @NonNull ImageView coolingButton,
      @NonNull ConstraintLayout decreaseButton, @NonNull ImageView dehumidifyButton,
      @NonNull LinearLayout guideView, @NonNull ImageView heatingButton,
      @NonNull ConstraintLayout increaseButton, @NonNull LinearLayout leftButtonsColumn,
      @NonNull TextView modeChipView, @NonNull FrameLayout palmBottomBannerAd,
      @NonNull ImageView powerButton, @NonNull TextView removeView, @NonNull NestedScrollView scrollView,
      @NonNull LinearLayout tagContainer, @NonNull ImageView tagHeatIcon,
      @NonNull LinearLayout tagHeatView, @NonNull ImageView tagSwingIcon,
      @NonNull LinearLayout tagSwingView, @NonNull ImageView tagWindSpeedIcon,
      @NonNull LinearLayout tagWindSpeedView, @NonNull ImageView tempControlBackgroundView,
      @NonNull ConstraintLayout tempControlContainer, @NonNull TextView temperatureLabelView,
      @NonNull TextView temperatureUnitView, @NonNull TextView temperatureView,
      @NonNull TextView titleView, @NonNull ConstraintLayout topBarContainer,
      @NonNull ImageView windDirectionButton, @NonNull ImageView windSpeedButton) {
    this.rootView = rootView;
    this.backView = backView;
    this.coolingButton = coolingButton;
    this.decreaseButton = decreaseButton;
    this.dehumidifyButton = dehumidifyButton;
    this.guideView = guideView;
    this.heatingButton = heatingButton;
    this.increaseButton = increaseButton;
    this.leftButtonsColumn = leftButtonsColumn;
    this.modeChipView = modeChipView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.powerButton = powerButton;
    this.removeView = removeView;
    this.scrollView = scrollView;
    this.tagContainer = tagContainer;
    this.tagHeatIcon = tagHeatIcon;
    this.tagHeatView = tagHeatView;
    this.tagSwingIcon = tagSwingIcon;
    this.tagSwingView = tagSwingView;
    this.tagWindSpeedIcon = tagWindSpeedIcon;
    this.tagWindSpeedView = tagWindSpeedView;
    this.tempControlBackgroundView = tempControlBackgroundView;
    this.tempControlContainer = tempControlContainer;
    this.temperatureLabelView = temperatureLabelView;
    this.temperatureUnitView = temperatureUnitView;
    this.temperatureView = temperatureView;
    this.titleView = titleView;
    this.topBarContainer = topBarContainer;
    this.windDirectionButton = windDirectionButton;
    this.windSpeedButton = windSpeedButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No-parent form: the root is neither attached nor given container layout params.
   */
  @NonNull
  public static FragmentAirConditionerRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAirConditionerRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater create layout params for that
    // parent. The add is left to the check below, so the view is added at most once.
    View root = inflater.inflate(R.layout.fragment_air_conditioner_remote, parent, false);
    // When attachToParent is true the parent argument must be non-null, because addView is called
    // on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAirConditionerRemoteBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the exception below can name the missing view.
    int id;
    // The labeled block runs every lookup. Any null breaks out to the throw, and only a full pass
    // reaches the return.
    missingId: {
      id = R.id.backView;
      ImageView backView = ViewBindings.findChildViewById(rootView, id);
      if (backView == null) {
        break missingId;
      }

      id = R.id.coolingButton;
      ImageView coolingButton = ViewBindings.findChildViewById(rootView, id);
      if (coolingButton == null) {
        break missingId;
      }

      id = R.id.decreaseButton;
      // findChildViewById is generic, so the cast to ConstraintLayout happens at this assignment.
      // A view of another class under this id throws ClassCastException, not a null result.
      ConstraintLayout decreaseButton = ViewBindings.findChildViewById(rootView, id);
      if (decreaseButton == null) {
        break missingId;
      }

      id = R.id.dehumidifyButton;
      ImageView dehumidifyButton = ViewBindings.findChildViewById(rootView, id);
      if (dehumidifyButton == null) {
        break missingId;
      }

      id = R.id.guideView;
      LinearLayout guideView = ViewBindings.findChildViewById(rootView, id);
      if (guideView == null) {
        break missingId;
      }

      id = R.id.heatingButton;
      ImageView heatingButton = ViewBindings.findChildViewById(rootView, id);
      if (heatingButton == null) {
        break missingId;
      }

      id = R.id.increaseButton;
      ConstraintLayout increaseButton = ViewBindings.findChildViewById(rootView, id);
      if (increaseButton == null) {
        break missingId;
      }

      id = R.id.leftButtonsColumn;
      LinearLayout leftButtonsColumn = ViewBindings.findChildViewById(rootView, id);
      if (leftButtonsColumn == null) {
        break missingId;
      }

      id = R.id.modeChipView;
      TextView modeChipView = ViewBindings.findChildViewById(rootView, id);
      // Example: if modeChipView and windSpeedButton are both absent, the block exits at this
      // check, ninth of 29, with id equal to R.id.modeChipView. The other 20 lookups are skipped
      // and only modeChipView is named.
      if (modeChipView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.powerButton;
      ImageView powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.removeView;
      TextView removeView = ViewBindings.findChildViewById(rootView, id);
      if (removeView == null) {
        break missingId;
      }

      id = R.id.scrollView;
      // Found even if it is not a direct child, since the search goes through each child's
      // subtree.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tagContainer;
      LinearLayout tagContainer = ViewBindings.findChildViewById(rootView, id);
      if (tagContainer == null) {
        break missingId;
      }

      id = R.id.tagHeatIcon;
      ImageView tagHeatIcon = ViewBindings.findChildViewById(rootView, id);
      // Icons and their tag views are separate lookups. A layout that keeps tagHeatView but drops
      // its icon still fails here.
      if (tagHeatIcon == null) {
        break missingId;
      }

      id = R.id.tagHeatView;
      LinearLayout tagHeatView = ViewBindings.findChildViewById(rootView, id);
      if (tagHeatView == null) {
        break missingId;
      }

      id = R.id.tagSwingIcon;
      ImageView tagSwingIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagSwingIcon == null) {
        break missingId;
      }

      id = R.id.tagSwingView;
      LinearLayout tagSwingView = ViewBindings.findChildViewById(rootView, id);
      if (tagSwingView == null) {
        break missingId;
      }

      id = R.id.tagWindSpeedIcon;
      ImageView tagWindSpeedIcon = ViewBindings.findChildViewById(rootView, id);
      if (tagWindSpeedIcon == null) {
        break missingId;
      }

      id = R.id.tagWindSpeedView;
      LinearLayout tagWindSpeedView = ViewBindings.findChildViewById(rootView, id);
      if (tagWindSpeedView == null) {
        break missingId;
      }

      id = R.id.tempControlBackgroundView;
      ImageView tempControlBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (tempControlBackgroundView == null) {
        break missingId;
      }

      id = R.id.tempControlContainer;
      ConstraintLayout tempControlContainer = ViewBindings.findChildViewById(rootView, id);
      if (tempControlContainer == null) {
        break missingId;
      }

      id = R.id.temperatureLabelView;
      TextView temperatureLabelView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureLabelView == null) {
        break missingId;
      }

      id = R.id.temperatureUnitView;
      TextView temperatureUnitView = ViewBindings.findChildViewById(rootView, id);
      if (temperatureUnitView == null) {
        break missingId;
      }

      id = R.id.temperatureView;
      TextView temperatureView = ViewBindings.findChildViewById(rootView, id);
      // Comes after temperatureLabelView and temperatureUnitView in the alphabetical lookup order,
      // so if either of those is absent it is reported first.
      if (temperatureView == null) {
        break missingId;
      }

      id = R.id.titleView;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.windDirectionButton;
      ImageView windDirectionButton = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionButton == null) {
        break missingId;
      }

      id = R.id.windSpeedButton;
      ImageView windSpeedButton = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedButton == null) {
        break missingId;
      }

      // Reached only when all 29 lookups succeeded. Arguments must stay in constructor order,
      // since many share a type and a swap would compile yet bind the wrong view.
      return new FragmentAirConditionerRemoteBinding((ConstraintLayout) rootView, backView,
          coolingButton, decreaseButton, dehumidifyButton, guideView, heatingButton, increaseButton,
          leftButtonsColumn, modeChipView, palmBottomBannerAd, powerButton, removeView, scrollView,
          tagContainer, tagHeatIcon, tagHeatView, tagSwingIcon, tagSwingView, tagWindSpeedIcon,
          tagWindSpeedView, tempControlBackgroundView, tempControlContainer, temperatureLabelView,
          temperatureUnitView, temperatureView, titleView, topBarContainer, windDirectionButton,
          windSpeedButton);
    }
    // id holds the last value assigned, which is the first absent view. getResourceName turns it
    // into a package:type/name string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // bind reports failure by throwing rather than returning null, so its @NonNull result holds.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
