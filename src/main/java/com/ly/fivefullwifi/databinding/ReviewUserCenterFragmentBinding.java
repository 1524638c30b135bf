/*
 * Gives typed references to the views of a layout rooted at a NestedScrollView: three
 * ConstraintLayout rows, four image views and three text views. inflate builds the tree and passes
 * it to bind, which finds each required view by id in a fixed order and stops at the first missing
 * one with a NullPointerException that names it. A holder is therefore only ever built with every
 * field non-null.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ly.fivefullwifi.R;

public final class ReviewUserCenterFragmentBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final ImageView barView;

  @NonNull
  public final ImageView contactUsArrowRight;

  @NonNull
  public final ConstraintLayout hwMineAbout;

  @NonNull
  public final ConstraintLayout hwMineClearCache;

  @NonNull
  public final ConstraintLayout hwMineLineUs;

  @NonNull
  public final ImageView imageHeadImage;

  @NonNull
  public final ImageView imageHeadImageBg;

  @NonNull
  public final TextView invitationCode;

  @NonNull
  public final TextView qqText;

  /**
   * Same object as rootView: bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final NestedScrollView scrollContent;

  @NonNull
  public final TextView txtUsername;

  /**
   * Private, so bind is the only source of instances, and it passes only views it has already
   * checked for null.
   */
  private ReviewUserCenterFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull ImageView barView, @NonNull ImageView contactUsArrowRight,
      @NonNull ConstraintLayout hwMineAbout, @NonNull ConstraintLayout hwMineClearCache,
      @NonNull ConstraintLayout hwMineLineUs, @NonNull ImageView imageHeadImage,
      @NonNull ImageView imageHeadImageBg, @NonNull TextView invitationCode,
      @NonNull TextView qqText, @NonNull NestedScrollView scrollContent,
      @NonNull TextView txtUsername) {
    this.rootView = rootView;
    this.barView = barView;
    this.contactUsArrowRight = contactUsArrowRight;
    this.hwMineAbout = hwMineAbout;
    this.hwMineClearCache = hwMineClearCache;
    this.hwMineLineUs = hwMineLineUs;
    this.imageHeadImage = imageHeadImage;
    this.imageHeadImageBg = imageHeadImageBg;
    this.invitationCode = invitationCode;
    this.qqText = qqText;
    this.scrollContent = scrollContent;
    this.txtUsername = txtUsername;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ReviewUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReviewUserCenterFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only informs layout params here; attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.review_user_center_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReviewUserCenterFragmentBinding bind(@NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      // Lookups run in this fixed order and the first missing view ends the search, so if both
      // hw_mine_about and qq_text are absent, the error names hw_mine_about.
      id = R.id.bar_view;
      ImageView barView = rootView.findViewById(id);
      if (barView == null) {
        break missingId;
      }

      id = R.id.contact_us_arrow_right;
      ImageView contactUsArrowRight = rootView.findViewById(id);
      if (contactUsArrowRight == null) {
        break missingId;
      }

      id = R.id.hw_mine_about;
      ConstraintLayout hwMineAbout = rootView.findViewById(id);
      if (hwMineAbout == null) {
        break missingId;
      }

      id = R.id.hw_mine_clear_cache;
      ConstraintLayout hwMineClearCache = rootView.findViewById(id);
      if (hwMineClearCache == null) {
        break missingId;
      }

      id = R.id.hw_mine_line_us;
      ConstraintLayout hwMineLineUs = rootView.findViewById(id);
      if (hwMineLineUs == null) {
        break missingId;
      }

      id = R.id.image_head_image;
      ImageView imageHeadImage = rootView.findViewById(id);
      if (imageHeadImage == null) {
        break missingId;
      }

      id = R.id.image_head_image_bg;
      ImageView imageHeadImageBg = rootView.findViewById(id);
      if (imageHeadImageBg == null) {
        break missingId;
      }

      id = R.id.invitation_code;
      TextView invitationCode = rootView.findViewById(id);
      if (invitationCode == null) {
        break missingId;
      }

      id = R.id.qq_text;
      TextView qqText = rootView.findViewById(id);
      if (qqText == null) {
        break missingId;
      }

      // No null check is needed because the root itself serves as scrollContent; this cast throws
      // ClassCastException if the root is not a NestedScrollView, before txt_username is looked
      // up.
      NestedScrollView scrollContent = (NestedScrollView) rootView;

      id = R.id.txt_username;
      TextView txtUsername = rootView.findViewById(id);
      if (txtUsername == null) {
        break missingId;
      }

      // rootView and scrollContent receive the same instance.
      return new ReviewUserCenterFragmentBinding((NestedScrollView) rootView, barView,
          contactUsArrowRight, hwMineAbout, hwMineClearCache, hwMineLineUs, imageHeadImage,
          imageHeadImageBg, invitationCode, qqText, scrollContent, txtUsername);
    }
    // Only reachable through a break, so id holds the last id tried, which is the missing one.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
