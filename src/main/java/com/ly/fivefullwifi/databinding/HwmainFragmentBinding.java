/*
 * Binds the hwmain_fragment layout, whose ConstraintLayout root holds a FrameLayout and a
 * RadioGroup. inflate builds the view tree and passes the root to bind, which finds both views and
 * returns an immutable binding, or throws naming the first view it could not find.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ly.fivefullwifi.R;

public final class HwmainFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under hw_main_pager and typed as FrameLayout.
   */
  @NonNull
  public final FrameLayout pagerLayout;

  /**
   * Found under the id rgBottom.
   */
  @NonNull
  public final RadioGroup bottomGroup;

  private HwmainFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout pagerLayout, @NonNull RadioGroup bottomGroup) {
    this.rootView = rootView;
    this.pagerLayout = pagerLayout;
    this.bottomGroup = bottomGroup;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HwmainFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HwmainFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the layout root itself; the parent only supplies layout
    // params.
    View root = inflater.inflate(R.layout.hwmain_fragment, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HwmainFragmentBinding bind(@NonNull View rootView) {
    // The id of each view is kept before its lookup, so a missing view can be named in the exception.
    int id;
    // hw_main_pager is looked up before rgBottom, so if both are missing, only hw_main_pager is
    // named in the exception.
    missingId: {
      id = R.id.hw_main_pager;
      FrameLayout pagerLayout = rootView.findViewById(id);
      if (pagerLayout == null) {
        break missingId;
      }

      id = R.id.rgBottom;
      RadioGroup bottomGroup = rootView.findViewById(id);
      if (bottomGroup == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new HwmainFragmentBinding((ConstraintLayout) rootView, pagerLayout, bottomGroup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
