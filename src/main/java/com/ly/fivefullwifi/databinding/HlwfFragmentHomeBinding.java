/*
 * Binds the home screen layout hlwf_fragment_home to typed references, so callers reach its views
 * through fields instead of looking them up by id. Both inflate overloads create the view tree and
 * pass its root to bind. bind finds every required view under that root and hands them to the
 * private constructor. The result is immutable: each public field points at one view for the life
 * of the binding. If any required view is absent, bind stops at the first one and throws rather
 * than returning a partial binding.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.ly.fivefullwifi.R;

/**
 * Holds one final reference per required view plus the root, all set once by the constructor and
 * never reassigned.
 */
public final class HlwfFragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the id cl_net_detail; the field name and the id differ, so search by id when
   * editing the layout.
   */
  @NonNull
  public final ConstraintLayout netDetailLayout;

  /**
   * Found under the id cl_safe.
   */
  @NonNull
  public final ConstraintLayout safeLayout;

  @NonNull
  public final NestedScrollView container;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView netConnect;

  @NonNull
  public final TextView netDelay;

  @NonNull
  public final TextView netDelayOptimize;

  @NonNull
  public final TextView netDelayTime;

  @NonNull
  public final TextView netName;

  @NonNull
  public final TextView netOptimizeTime;

  @NonNull
  public final TextView netStable;

  @NonNull
  public final TextView netStableFactor;

  @NonNull
  public final TextView netUnit;

  @NonNull
  public final ImageView netWifi;

  @NonNull
  public final Button safeTest;

  @NonNull
  public final AppCompatTextView tvDownloadSpeed;

  @NonNull
  public final AppCompatTextView tvDownloadTitle;

  @NonNull
  public final AppCompatTextView tvDownloadUnit;

  @NonNull
  public final TextView tvOptimizeUnit;

  @NonNull
  public final AppCompatTextView tvUploadSpeed;

  @NonNull
  public final AppCompatTextView tvUploadTitle;

  @NonNull
  public final AppCompatTextView tvUploadUnit;

  /**
   * Private, so a binding can only come from bind, which passes only non-null views found under
   * rootView.
   */
  private HlwfFragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout netDetailLayout, @NonNull ConstraintLayout safeLayout,
      @NonNull NestedScrollView container, @NonNull ImageView imageView,
      @NonNull TextView netConnect, @NonNull TextView netDelay, @NonNull TextView netDelayOptimize,
      @NonNull TextView netDelayTime, @NonNull TextView netName, @NonNull TextView netOptimizeTime,
      @NonNull TextView netStable, @NonNull TextView netStableFactor, @NonNull TextView netUnit,
      @NonNull ImageView netWifi, @NonNull Button safeTest,
      @NonNull AppCompatTextView tvDownloadSpeed, @NonNull AppCompatTextView tvDownloadTitle,
      @NonNull AppCompatTextView tvDownloadUnit, @NonNull TextView tvOptimizeUnit,
      @NonNull AppCompatTextView tvUploadSpeed, @NonNull AppCompatTextView tvUploadTitle,
      @NonNull AppCompatTextView tvUploadUnit) {
    this.rootView = rootView;
    this.netDetailLayout = netDetailLayout;
    this.safeLayout = safeLayout;
    this.container = container;
    this.imageView = imageView;
    this.netConnect = netConnect;
    this.netDelay = netDelay;
    this.netDelayOptimize = netDelayOptimize;
    this.netDelayTime = netDelayTime;
    this.netName = netName;
    this.netOptimizeTime = netOptimizeTime;
    this.netStable = netStable;
    this.netStableFactor = netStableFactor;
    this.netUnit = netUnit;
    this.netWifi = netWifi;
    this.safeTest = safeTest;
    this.tvDownloadSpeed = tvDownloadSpeed;
    this.tvDownloadTitle = tvDownloadTitle;
    this.tvDownloadUnit = tvDownloadUnit;
    this.tvOptimizeUnit = tvOptimizeUnit;
    this.tvUploadSpeed = tvUploadSpeed;
    this.tvUploadTitle = tvUploadTitle;
    this.tvUploadUnit = tvUploadUnit;
  }

  /**
   * Returns the same ConstraintLayout that bind received, so this is the layout's own root and not
   * any parent it was added to.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static HlwfFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HlwfFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Passing
    // false makes inflate return the layout's own root rather than the parent, which bind then
    // casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.hlwf_fragment_home, parent, false);
    // Attaching is done by hand after inflation; with attachToParent true the parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose subtree holds these ids, not only one made by inflate, since
   * findViewById searches rootView and its descendants. rootView itself must be a
   * ConstraintLayout, or the cast in the final constructor call throws ClassCastException.
   */
  @NonNull
  public static HlwfFragmentHomeBinding bind(@NonNull View rootView) {
    // The id of each view is kept before its lookup, so a missing view can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return and falling through
    // to the throw with id still holding the failing id. Lookups run in the order written, so only
    // the first missing view is reported: if net_delay and net_wifi were both absent, the message
    // would name net_delay alone.
    missingId: {
      id = R.id.cl_net_detail;
      ConstraintLayout netDetailLayout = rootView.findViewById(id);
      if (netDetailLayout == null) {
        break missingId;
      }

      id = R.id.cl_safe;
      ConstraintLayout safeLayout = rootView.findViewById(id);
      if (safeLayout == null) {
        break missingId;
      }

      id = R.id.container;
      NestedScrollView container = rootView.findViewById(id);
      if (container == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.net_connect;
      TextView netConnect = rootView.findViewById(id);
      if (netConnect == null) {
        break missingId;
      }

      id = R.id.net_delay;
      TextView netDelay = rootView.findViewById(id);
      if (netDelay == null) {
        break missingId;
      }

      id = R.id.net_delay_optimize;
      TextView netDelayOptimize = rootView.findViewById(id);
      if (netDelayOptimize == null) {
        break missingId;
      }

      id = R.id.net_delay_time;
      TextView netDelayTime = rootView.findViewById(id);
      if (netDelayTime == null) {
        break missingId;
      }

      id = R.id.net_name;
      TextView netName = rootView.findViewById(id);
      if (netName == null) {
        break missingId;
      }

      id = R.id.net_optimize_time;
      TextView netOptimizeTime = rootView.findViewById(id);
      if (netOptimizeTime == null) {
        break missingId;
      }

      id = R.id.net_stable;
      TextView netStable = rootView.findViewById(id);
      if (netStable == null) {
        break missingId;
      }

      id = R.id.net_stable_factor;
      TextView netStableFactor = rootView.findViewById(id);
      if (netStableFactor == null) {
        break missingId;
      }

      id = R.id.net_unit;
      TextView netUnit = rootView.findViewById(id);
      if (netUnit == null) {
        break missingId;
      }

      id = R.id.net_wifi;
      ImageView netWifi = rootView.findViewById(id);
      if (netWifi == null) {
        break missingId;
      }

      id = R.id.safe_test;
      Button safeTest = rootView.findViewById(id);
      if (safeTest == null) {
        break missingId;
      }

      id = R.id.tv_download_speed;
      // findViewById is generic, so this assignment carries a cast. If the view under this id is
      // not an AppCompatTextView, it throws ClassCastException instead of reaching the
      // missing-view message.
      AppCompatTextView tvDownloadSpeed = rootView.findViewById(id);
      if (tvDownloadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_download_title;
      AppCompatTextView tvDownloadTitle = rootView.findViewById(id);
      if (tvDownloadTitle == null) {
        break missingId;
      }

      id = R.id.tv_download_unit;
      AppCompatTextView tvDownloadUnit = rootView.findViewById(id);
      if (tvDownloadUnit == null) {
        break missingId;
      }

      id = R.id.tv_optimize_unit;
      TextView tvOptimizeUnit = rootView.findViewById(id);
      if (tvOptimizeUnit == null) {
        break missingId;
      }

      id = R.id.tv_upload_speed;
      AppCompatTextView tvUploadSpeed = rootView.findViewById(id);
      if (tvUploadSpeed == null) {
        break missingId;
      }

      id = R.id.tv_upload_title;
      AppCompatTextView tvUploadTitle = rootView.findViewById(id);
      if (tvUploadTitle == null) {
        break missingId;
      }

      id = R.id.tv_upload_unit;
      AppCompatTextView tvUploadUnit = rootView.findViewById(id);
      if (tvUploadUnit == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded, so all constructor arguments are non-null,
      // matching the @NonNull fields.
      return new HlwfFragmentHomeBinding((ConstraintLayout) rootView, netDetailLayout, safeLayout,
          container, imageView, netConnect, netDelay, netDelayOptimize, netDelayTime, netName,
          netOptimizeTime, netStable, netStableFactor, netUnit, netWifi, safeTest, tvDownloadSpeed,
          tvDownloadTitle, tvDownloadUnit, tvOptimizeUnit, tvUploadSpeed, tvUploadTitle,
          tvUploadUnit);
    }
    // Turns the numeric id into its full resource name; a missing safe_test gives a name ending in
    // ":id/safe_test", which reads better in a crash log than the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here makes a layout that lacks a required view fail at binding time, not later when
    // a field is first used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
