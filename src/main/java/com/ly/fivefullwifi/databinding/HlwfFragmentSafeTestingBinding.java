/*
 * Binds the hlwf_fragment_safe_testing layout: a Lottie animation, a back button, five check
 * boxes, a network name, a detail container and a progress tip. inflate builds the view tree and
 * passes its root to bind. bind looks up each view in a fixed order and either returns a binding
 * holding all of them or throws naming the first one missing. Fields are final and public, so
 * callers read the views directly after binding.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.ly.fivefullwifi.R;

/**
 * Every field is assigned once by the private constructor and holds a non-null view for the
 * binding's lifetime.
 */
public final class HlwfFragmentSafeTestingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the id animation and typed as the Lottie library's LottieAnimationView, so the
   * layout must declare that class, or a subclass, under this id.
   */
  @NonNull
  public final LottieAnimationView animationView;

  /**
   * Found under back_btn.
   */
  @NonNull
  public final ImageButton backButton;

  /**
   * This and the next four check boxes come from checkbox_arp, checkbox_dns, checkbox_encrypt,
   * checkbox_monitor and checkbox_ssl, in that order.
   */
  @NonNull
  public final CheckBox arpCheckBox;

  @NonNull
  public final CheckBox dnsCheckBox;

  @NonNull
  public final CheckBox encryptCheckBox;

  @NonNull
  public final CheckBox monitorCheckBox;

  @NonNull
  public final CheckBox sslCheckBox;

  @NonNull
  public final TextView netName;

  /**
   * Found under test_detail as a LinearLayout.
   */
  @NonNull
  public final LinearLayout testDetailLayout;

  /**
   * Found under test_progress_tip.
   */
  @NonNull
  public final TextView testProgressTip;

  /**
   * Private, so instances come only from bind, after every lookup has returned a view.
   */
  private HlwfFragmentSafeTestingBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView animationView, @NonNull ImageButton backButton,
      @NonNull CheckBox arpCheckBox, @NonNull CheckBox dnsCheckBox,
      @NonNull CheckBox encryptCheckBox, @NonNull CheckBox monitorCheckBox,
      @NonNull CheckBox sslCheckBox, @NonNull TextView netName,
      @NonNull LinearLayout testDetailLayout, @NonNull TextView testProgressTip) {
    this.rootView = rootView;
    this.animationView = animationView;
    this.backButton = backButton;
    this.arpCheckBox = arpCheckBox;
    this.dnsCheckBox = dnsCheckBox;
    this.encryptCheckBox = encryptCheckBox;
    this.monitorCheckBox = monitorCheckBox;
    this.sslCheckBox = sslCheckBox;
    this.netName = netName;
    this.testDetailLayout = testDetailLayout;
    this.testProgressTip = testProgressTip;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HlwfFragmentSafeTestingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HlwfFragmentSafeTestingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Passing false keeps the returned view
    // as the layout's own root instead of the parent.
    View root = inflater.inflate(R.layout.hlwf_fragment_safe_testing, parent, false);
    // A true attachToParent requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HlwfFragmentSafeTestingBinding bind(@NonNull View rootView) {
    // The id of each view is kept before its lookup, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks out of this block to the throw, with id holding the failing id. Since
    // lookups stop at the first miss, a layout lacking both checkbox_dns and test_detail reports
    // checkbox_dns only.
    missingId: {
      id = R.id.animation;
      LottieAnimationView animationView = rootView.findViewById(id);
      if (animationView == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.checkbox_arp;
      CheckBox arpCheckBox = rootView.findViewById(id);
      if (arpCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_dns;
      CheckBox dnsCheckBox = rootView.findViewById(id);
      if (dnsCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_encrypt;
      CheckBox encryptCheckBox = rootView.findViewById(id);
      if (encryptCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_monitor;
      CheckBox monitorCheckBox = rootView.findViewById(id);
      if (monitorCheckBox == null) {
        break missingId;
      }

      id = R.id.checkbox_ssl;
      CheckBox sslCheckBox = rootView.findViewById(id);
      if (sslCheckBox == null) {
        break missingId;
      }

      // net_name is also an id in the home layout. Because findViewById searches only under
      // rootView, the same id in another layout does not affect this lookup.
      id = R.id.net_name;
      TextView netName = rootView.findViewById(id);
      if (netName == null) {
        break missingId;
      }

      id = R.id.test_detail;
      LinearLayout testDetailLayout = rootView.findViewById(id);
      if (testDetailLayout == null) {
        break missingId;
      }

      id = R.id.test_progress_tip;
      TextView testProgressTip = rootView.findViewById(id);
      if (testProgressTip == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a ConstraintLayout; any other root class throws
      // ClassCastException here.
      return new HlwfFragmentSafeTestingBinding((ConstraintLayout) rootView, animationView,
          backButton, arpCheckBox, dnsCheckBox, encryptCheckBox, monitorCheckBox, sslCheckBox,
          netName, testDetailLayout, testProgressTip);
    }
    // The numeric id is turned into its full resource name so the exception message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
