/*
 * Wraps a layout whose root is a LinearLayout containing a TextView with id tv_text. inflate
 * builds the tree and hands it to bind; bind checks that tv_text exists, casts the root and
 * returns the holder, otherwise it throws naming the missing id.
 */
package com.ly.fivefullwifi.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ly.fivefullwifi.R;

public final class MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  private MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding(@NonNull LinearLayout rootView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflating without a parent leaves the root unattached and without layout params derived from
    // a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument means the inflater never attaches; addView below does it only when asked,
    // and needs a non-null parent then.
    View root = inflater.inflate(R.layout.mgwf_com_ly_fivefullwifi_ui_zlybsqb42_activity_yfrkfsb44, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding bind(
      @NonNull View rootView) {
    // The id of the view being looked up is kept so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.tv_text;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout or this cast throws ClassCastException.
      return new MgwfComLyFivefullwifiUiZlybsqb42ActivityYfrkfsb44Binding((LinearLayout) rootView,
          textView);
    }
    // id here is always R.id.tv_text, the only lookup that can break out.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
