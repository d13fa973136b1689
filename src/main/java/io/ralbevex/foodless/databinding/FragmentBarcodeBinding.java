/*
 * Binds the fragment_barcode layout, whose root is a LinearLayout, to typed references for its
 * info text, ViewPager2 pager and save button. Both inflate overloads end in bind, and bind can
 * also be called on a root that was inflated elsewhere. The private constructor sets every field
 * once, so a binding only exists when all three views were found.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import io.ralbevex.foodless.R;

public final class FragmentBarcodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView editBarcodeInfo;

  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Button saveButton;

  private FragmentBarcodeBinding(@NonNull LinearLayout rootView, @NonNull TextView editBarcodeInfo,
      @NonNull ViewPager2 pager, @NonNull Button saveButton) {
    this.rootView = rootView;
    this.editBarcodeInfo = editBarcodeInfo;
    this.pager = pager;
    this.saveButton = saveButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view; parent only supplies layout parameters. When
    // attachToParent is true, the addView below does the attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeBinding bind(@NonNull View rootView) {
    int id;
    // id is declared outside this labeled block so that, after any break, it still names the view
    // that was not found. Lookups run in the order shown, so the first missing view is the one
    // reported.
    missingId: {
      id = R.id.editBarcodeInfo;
      TextView editBarcodeInfo = ViewBindings.findChildViewById(rootView, id);
      if (editBarcodeInfo == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind is given a root that is not a LinearLayout.
      return new FragmentBarcodeBinding((LinearLayout) rootView, editBarcodeInfo, pager,
          saveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
