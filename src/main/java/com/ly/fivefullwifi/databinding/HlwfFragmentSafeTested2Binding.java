/*
 * Binds the hlwf_fragment_safe_tested2 layout. inflate creates the view tree and passes its root
 * to bind, which finds the title bar, back icon, result image and result container and builds an
 * immutable binding from them. A missing view makes bind throw with that view's resource name
 * instead of returning.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ly.fivefullwifi.R;

public final class HlwfFragmentSafeTested2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found under the id cl_title.
   */
  @NonNull
  public final ConstraintLayout titleLayout;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatImageView resultImage;

  /**
   * Found under ll_result and typed as LinearLayoutCompat; if the layout changes it to a class
   * that is not a LinearLayoutCompat, bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayoutCompat resultLayout;

  private HlwfFragmentSafeTested2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout titleLayout, @NonNull AppCompatImageView backIcon,
      @NonNull AppCompatImageView resultImage, @NonNull LinearLayoutCompat resultLayout) {
    this.rootView = rootView;
    this.titleLayout = titleLayout;
    this.backIcon = backIcon;
    this.resultImage = resultImage;
    this.resultLayout = resultLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HlwfFragmentSafeTested2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HlwfFragmentSafeTested2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; false keeps the returned view as the layout root
    // that bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.hlwf_fragment_safe_tested2, parent, false);
    // With attachToParent true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HlwfFragmentSafeTested2Binding bind(@NonNull View rootView) {
    // The id of each view is kept before its lookup, so a missing view can be named in the exception.
    int id;
    // Lookups run in the order cl_title, iv_back, iv_result, ll_result, and the first miss ends
    // the block. If iv_back and ll_result were both missing, only iv_back is named.
    missingId: {
      id = R.id.cl_title;
      ConstraintLayout titleLayout = rootView.findViewById(id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      AppCompatImageView backIcon = rootView.findViewById(id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.iv_result;
      AppCompatImageView resultImage = rootView.findViewById(id);
      if (resultImage == null) {
        break missingId;
      }

      id = R.id.ll_result;
      LinearLayoutCompat resultLayout = rootView.findViewById(id);
      if (resultLayout == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; otherwise ClassCastException
      // is thrown here.
      return new HlwfFragmentSafeTested2Binding((ConstraintLayout) rootView, titleLayout, backIcon,
          resultImage, resultLayout);
    }
    // The failing id's full resource name, such as one ending in ":id/iv_result", goes into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
