/*
 * Binds row_consume_product, a LinearLayout row with a product name, a Material Slider, a
 * percentage text and an image. bind requires all four children and throws naming the first one
 * missing, so the constructor only ever receives non-null views.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;

import io.ralbevex.foodless.R;

public final class RowConsumeProductBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageFaceReact;

  /**
   * A plain TextView, so any percentage shown here is text the caller formats and sets, separate
   * from the slider's value.
   */
  @NonNull
  public final TextView percentageText;

  @NonNull
  public final TextView productName;

  /**
   * Named seekBar but typed as the Material Slider, so callers use Slider's float value and change
   * listeners, not SeekBar's int progress API.
   */
  @NonNull
  public final Slider seekBar;

  private RowConsumeProductBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageFaceReact, @NonNull TextView percentageText,
      @NonNull TextView productName, @NonNull Slider seekBar) {
    this.rootView = rootView;
    this.imageFaceReact = imageFaceReact;
    this.percentageText = percentageText;
    this.productName = productName;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowConsumeProductBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowConsumeProductBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.row_consume_product, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowConsumeProductBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // imageFaceReact is checked first, so a row missing every child reports imageFaceReact.
      id = R.id.imageFaceReact;
      ImageView imageFaceReact = ViewBindings.findChildViewById(rootView, id);
      if (imageFaceReact == null) {
        break missingId;
      }

      id = R.id.percentageText;
      TextView percentageText = ViewBindings.findChildViewById(rootView, id);
      if (percentageText == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.seekBar;
      Slider seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed, and a root that is not a LinearLayout throws
      // ClassCastException.
      return new RowConsumeProductBinding((LinearLayout) rootView, imageFaceReact, percentageText,
          productName, seekBar);
    }
    // Example: without R.id.seekBar the first three lookups pass, the fourth breaks out, and the
    // message ends with id/seekBar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
