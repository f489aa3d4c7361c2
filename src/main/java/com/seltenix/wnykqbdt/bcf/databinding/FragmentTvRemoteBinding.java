/*
 * Holds typed references to the views of the fragment_tv_remote layout, so callers reach each
 * control without looking it up by id again. Building goes one way: inflate creates the view tree,
 * may add it to a parent, and hands the root to bind. bind finds all 25 child views by id and
 * passes them, with the root, to the private constructor. Callers that already have an inflated
 * tree can call bind directly. Every field is final, so the references never change once the
 * binding exists, and each public field points into the tree returned by getRoot.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.seltenix.wnykqbdt.bcf.R;

public final class FragmentTvRemoteBinding implements ViewBinding {
  /**
   * Top of the inflated tree. It is private and reached through getRoot, and its type is fixed to
   * ConstraintLayout by the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set once by the constructor. Only bind calls the constructor, and only
   * after every lookup succeeded, so no field of a built binding is null.
   */
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ConstraintLayout channelContainer;

  @NonNull
  public final FrameLayout channelDownButton;

  @NonNull
  public final FrameLayout channelUpButton;

  @NonNull
  public final ImageView downButton;

  @NonNull
  public final FrameLayout dpadContainer;

  @NonNull
  public final ImageView homeButton;

  @NonNull
  public final ImageView leftButton;

  @NonNull
  public final ImageView menuButton;

  @NonNull
  public final ConstraintLayout middleControlRow;

  @NonNull
  public final ImageView muteButton;

  /**
   * Declared as TextView while the arrow buttons are ImageViews. The declared type must match the
   * view class in the layout, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final TextView okButton;

  @NonNull
  public final ImageView pageBackView;

  @NonNull
  public final TextView pageTitleView;

  @NonNull
  public final FrameLayout palmBottomBannerAd;

  @NonNull
  public final TextView removeView;

  @NonNull
  public final ImageView rightButton;

  @NonNull
  public final ConstraintLayout topBarContainer;

  @NonNull
  public final LinearLayout topButtonRow;

  @NonNull
  public final TextView tvJy;

  @NonNull
  public final ImageView tvPowerButton;

  @NonNull
  public final ImageView upButton;

  @NonNull
  public final ConstraintLayout volumeContainer;

  @NonNull
  public final FrameLayout volumeDownButton;

  @NonNull
  public final FrameLayout volumeUpButton;

  /**
   * Private, so instances come only from bind, which has already checked every argument against
   * null. The constructor only stores the references.
   */
  private FragmentTvRemoteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView backButton,
      @NonNull ConstraintLayout channelContainer, @NonNull FrameLayout channelDownButton,
      @NonNull FrameLayout channelUpButton, @NonNull ImageView downButton,
      @NonNull FrameLayout dpadContainer, @NonNull ImageView homeButton,
      @NonNull ImageView leftButton, @NonNull ImageView menuButton,
      @NonNull ConstraintLayout middleControlRow, @NonNull ImageView muteButton,
      @NonNull TextView okButton, @NonNull ImageView pageBackView, @NonNull TextView pageTitleView,
      @NonNull FrameLayout palmBottomBannerAd, @NonNull TextView removeView,
      @NonNull ImageView rightButton, @NonNull ConstraintLayout topBarContainer,
      @NonNull LinearLayout topButtonRow, @NonNull TextView tvJy,
      @NonNull ImageView tvPowerButton, @NonNull ImageView upButton,
      @NonNull ConstraintLayout volumeContainer, @NonNull FrameLayout volumeDownButton,
      @NonNull FrameLayout volumeUpButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.channelContainer = channelContainer;
    this.channelDownButton = channelDownButton;
    this.channelUpButton = channelUpButton;
    this.downButton = downButton;
    this.dpadContainer = dpadContainer;
    this.homeButton = homeButton;
    this.leftButton = leftButton;
    this.menuButton = menuButton;
    this.middleControlRow = middleControlRow;
    this.muteButton = muteButton;
    this.okButton = okButton;
    this.pageBackView = pageBackView;
    this.pageTitleView = pageTitleView;
    this.palmBottomBannerAd = palmBottomBannerAd;
    this.removeView = removeView;
    this.rightButton = rightButton;
    this.topBarContainer = topBarContainer;
    this.topButtonRow = topButtonRow;
    this.tvJy = tvJy;
    this.tvPowerButton = tvPowerButton;
    this.upButton = upButton;
    this.volumeContainer = volumeContainer;
    this.volumeDownButton = volumeDownButton;
    this.volumeUpButton = volumeUpButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the view that bind received. Attach or display this view, not one of the fields, to
    // show the whole layout.
    return rootView;
  }

  @NonNull
  public static FragmentTvRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no layout params for the root from its XML
    // attributes. They take effect only once the view is added to a container.
    return inflate(inflater, null, false);
  }

  /**
   * parent, when given, supplies the layout params for the root. Passing attachToParent as true
   * requires a non-null parent, because parent.addView is then called on it.
   */
  @NonNull
  public static FragmentTvRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so that inflate returns the layout's own root rather than parent, which
    // is the view bind needs. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_tv_remote, parent, false);
    if (attachToParent) {
      // Adding by hand gives the same tree as letting the inflater attach, while root keeps
      // pointing at the layout's top view.
      parent.addView(root);
    }
    // bind runs after any attachment. If a view is missing, bind throws, but root stays added to
    // parent.
    return bind(root);
  }

  /**
   * Looks up each required id under rootView in a fixed order and builds the binding only when all
   * 25 are found. rootView must be the layout's root ConstraintLayout, or the cast at the end
   * throws ClassCastException.
   */
  @NonNull
  public static FragmentTvRemoteBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so when a break leaves the block, id still names the view
      // that was not found. For example, if okButton and tvJy are both absent, the search stops at
      // okButton and only okButton is reported.
      id = R.id.backButton;
      ImageView backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.channelContainer;
      ConstraintLayout channelContainer = ViewBindings.findChildViewById(rootView, id);
      if (channelContainer == null) {
        break missingId;
      }

      id = R.id.channelDownButton;
      FrameLayout channelDownButton = ViewBindings.findChildViewById(rootView, id);
      if (channelDownButton == null) {
        break missingId;
      }

      id = R.id.channelUpButton;
      FrameLayout channelUpButton = ViewBindings.findChildViewById(rootView, id);
      if (channelUpButton == null) {
        break missingId;
      }

      id = R.id.downButton;
      ImageView downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.dpadContainer;
      FrameLayout dpadContainer = ViewBindings.findChildViewById(rootView, id);
      if (dpadContainer == null) {
        break missingId;
      }

      id = R.id.homeButton;
      ImageView homeButton = ViewBindings.findChildViewById(rootView, id);
      if (homeButton == null) {
        break missingId;
      }

      id = R.id.leftButton;
      ImageView leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.menuButton;
      ImageView menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.middleControlRow;
      ConstraintLayout middleControlRow = ViewBindings.findChildViewById(rootView, id);
      if (middleControlRow == null) {
        break missingId;
      }

      id = R.id.muteButton;
      ImageView muteButton = ViewBindings.findChildViewById(rootView, id);
      if (muteButton == null) {
        break missingId;
      }

      id = R.id.okButton;
      // The lookup returns whatever view carries this id. If that view is not a TextView, the
      // assignment throws ClassCastException rather than yielding null.
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.pageBackView;
      ImageView pageBackView = ViewBindings.findChildViewById(rootView, id);
      if (pageBackView == null) {
        break missingId;
      }

      id = R.id.pageTitleView;
      TextView pageTitleView = ViewBindings.findChildViewById(rootView, id);
      if (pageTitleView == null) {
        break missingId;
      }

      id = R.id.palmBottomBannerAd;
      FrameLayout palmBottomBannerAd = ViewBindings.findChildViewById(rootView, id);
      if (palmBottomBannerAd == null) {
        break missingId;
      }

      id = R.id.removeView;
      TextView removeView = ViewBindings.findChildViewById(rootView, id);
      if (removeView == null) {
        break missingId;
      }

      id = R.id.rightButton;
      ImageView rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.topBarContainer;
      ConstraintLayout topBarContainer = ViewBindings.findChildViewById(rootView, id);
      if (topBarContainer == null) {
        break missingId;
      }

      id = R.id.topButtonRow;
      LinearLayout topButtonRow = ViewBindings.findChildViewById(rootView, id);
      if (topButtonRow == null) {
        break missingId;
      }

      // The resource id is tv_jy while the field is tvJy. A rename in the layout must be matched
      // here and in the field.
      id = R.id.tv_jy;
      TextView tvJy = ViewBindings.findChildViewById(rootView, id);
      if (tvJy == null) {
        break missingId;
      }

      id = R.id.tvPowerButton;
      ImageView tvPowerButton = ViewBindings.findChildViewById(rootView, id);
      if (tvPowerButton == null) {
        break missingId;
      }

      id = R.id.upButton;
      ImageView upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      id = R.id.volumeContainer;
      ConstraintLayout volumeContainer = ViewBindings.findChildViewById(rootView, id);
      if (volumeContainer == null) {
        break missingId;
      }

      id = R.id.volumeDownButton;
      FrameLayout volumeDownButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeDownButton == null) {
        break missingId;
      }

      id = R.id.volumeUpButton;
      FrameLayout volumeUpButton = ViewBindings.findChildViewById(rootView, id);
      if (volumeUpButton == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. All 25 references plus the cast root go to the
      // constructor in its parameter order.
      return new FragmentTvRemoteBinding((ConstraintLayout) rootView, backButton, channelContainer,
          channelDownButton, channelUpButton, downButton, dpadContainer, homeButton, leftButton,
          menuButton, middleControlRow, muteButton, okButton, pageBackView, pageTitleView,
          palmBottomBannerAd, removeView, rightButton, topBarContainer, topButtonRow, tvJy,
          tvPowerButton, upButton, volumeContainer, volumeDownButton, volumeUpButton);
    }
    // Turns the numeric id into its full resource name (package, type and entry) so the message
    // says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws an unchecked NullPointerException, so callers need no throws clause. No partial
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
