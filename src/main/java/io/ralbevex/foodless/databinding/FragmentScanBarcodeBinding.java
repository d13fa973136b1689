/*
 * Binds fragment_scan_barcode, a CoordinatorLayout holding two included layouts (a bottom sheet
 * and a preview), the view that contains the sheet and a floating action button. Two of the four
 * lookups hand their view to a nested binding's own bind. A missing view inside
 * include_bottom_sheet therefore surfaces as that class's exception, not this one's. Only when
 * every lookup and nested bind succeeds is the binding built.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.ralbevex.foodless.R;

/**
 * BottomSheetBehavior.from(bottomSheetLayout) is assigned to a BottomSheetBehavior<View>, so
 * the layout declares bottomSheetLayout with tools:viewBindingType="View".
 */
public final class FragmentScanBarcodeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Nested binding of the bottom sheet include, giving access to its buttons, pager and switcher.
   */
  @NonNull
  public final IncludeBottomSheetBinding bottomSheetBinding;

  @NonNull
  public final View bottomSheetLayout;

  @NonNull
  public final ExtendedFloatingActionButton fabScanText;

  /**
   * Nested binding of the preview include, built from the view found at R.id.previewBinding.
   */
  @NonNull
  public final IncludePreviewBinding previewBinding;

  private FragmentScanBarcodeBinding(@NonNull CoordinatorLayout rootView,
      @NonNull IncludeBottomSheetBinding bottomSheetBinding, @NonNull View bottomSheetLayout,
      @NonNull ExtendedFloatingActionButton fabScanText,
      @NonNull IncludePreviewBinding previewBinding) {
    this.rootView = rootView;
    this.bottomSheetBinding = bottomSheetBinding;
    this.bottomSheetLayout = bottomSheetLayout;
    this.fabScanText = fabScanText;
    this.previewBinding = previewBinding;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_scan_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBarcodeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // An include's id refers to the root of the included layout, which is why the found view is
      // passed to the nested bind instead of being stored as a plain View.
      id = R.id.bottomSheetBinding;
      View bottomSheetBinding = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetBinding == null) {
        break missingId;
      }
      // IncludeBottomSheetBinding.bind checks all fourteen of the sheet's views here, before
      // bottomSheetLayout is even looked up, and casts the include's root to LinearLayout.
      IncludeBottomSheetBinding binding_bottomSheetBinding = IncludeBottomSheetBinding.bind(bottomSheetBinding);

      id = R.id.bottomSheetLayout;
      View bottomSheetLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetLayout == null) {
        break missingId;
      }

      id = R.id.fabScanText;
      ExtendedFloatingActionButton fabScanText = ViewBindings.findChildViewById(rootView, id);
      if (fabScanText == null) {
        break missingId;
      }

      id = R.id.previewBinding;
      View previewBinding = ViewBindings.findChildViewById(rootView, id);
      if (previewBinding == null) {
        break missingId;
      }
      // Bound only after the other three lookups succeed, so a missing fabScanText is reported
      // before anything inside the preview include.
      IncludePreviewBinding binding_previewBinding = IncludePreviewBinding.bind(previewBinding);

      return new FragmentScanBarcodeBinding((CoordinatorLayout) rootView,
          binding_bottomSheetBinding, bottomSheetLayout, fabScanText, binding_previewBinding);
    }
    // Example: a layout without fabScanText breaks out with id set to R.id.fabScanText, but only
    // after the bottom sheet include has already been fully bound.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
