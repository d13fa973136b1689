/*
 * Binds include_bottom_sheet, a LinearLayout of fourteen required views: plain buttons, one
 * MaterialButton, a ViewPager2 with an IndicatorView, a ViewSwitcher, a ProgressBar and text
 * views. It can be inflated on its own. FragmentScanBarcodeBinding also calls bind on the view it
 * finds at R.id.bottomSheetBinding. bind checks all fourteen ids in one pass, in alphabetical
 * field order, and throws on the first missing one, so callers can rely on every field being
 * non-null.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.button.MaterialButton;
import com.zhpan.indicator.IndicatorView;

import io.ralbevex.foodless.R;

/**
 * Binds include_bottom_sheet, the scanned-products sheet of fragment_scan_barcode. The
 * switcher shows the pager at child 0 and the loading state at child 1.
 */
public final class IncludeBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonDelete;

  @NonNull
  public final Button buttonRetry;

  @NonNull
  public final Button buttonScanProductText;

  /**
   * Typed as MaterialButton rather than Button, so Material-only properties such as its icon can
   * be set on it directly.
   */
  @NonNull
  public final MaterialButton collapseExpandButton;

  @NonNull
  public final Button editButton;

  /**
   * Comes from the com.zhpan.indicator package rather than Android or Material, and this binding
   * only holds the reference without linking it to pager.
   */
  @NonNull
  public final IndicatorView indicatorView;

  @NonNull
  public final TextView loadingBarcodeCode;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final TextView offlineText;

  /**
   * A ViewPager2 shows nothing until an adapter is set on it, and this binding does not set one.
   */
  @NonNull
  public final ViewPager2 pager;

  @NonNull
  public final Button plusOneButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button searchButton;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Private, so an instance can only come from bind after all fourteen checks.
   */
  private IncludeBottomSheetBinding(@NonNull LinearLayout rootView, @NonNull Button buttonDelete,
      @NonNull Button buttonRetry, @NonNull Button buttonScanProductText,
      @NonNull MaterialButton collapseExpandButton, @NonNull Button editButton,
      @NonNull IndicatorView indicatorView, @NonNull TextView loadingBarcodeCode,
      @NonNull Button nextButton, @NonNull TextView offlineText, @NonNull ViewPager2 pager,
      @NonNull Button plusOneButton, @NonNull ProgressBar progressBar, @NonNull Button searchButton,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.buttonDelete = buttonDelete;
    this.buttonRetry = buttonRetry;
    this.buttonScanProductText = buttonScanProductText;
    this.collapseExpandButton = collapseExpandButton;
    this.editButton = editButton;
    this.indicatorView = indicatorView;
    this.loadingBarcodeCode = loadingBarcodeCode;
    this.nextButton = nextButton;
    this.offlineText = offlineText;
    this.pager = pager;
    this.plusOneButton = plusOneButton;
    this.progressBar = progressBar;
    this.searchButton = searchButton;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Each call builds a new, separate view tree, while the sheet already inside the scan layout
    // is reached through FragmentScanBarcodeBinding.bottomSheetBinding.
    View root = inflater.inflate(R.layout.include_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups follow field order, so the one reported is the earliest missing view in this list.
      // For example, a layout lacking both editButton and pager reports editButton.
      id = R.id.buttonDelete;
      Button buttonDelete = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelete == null) {
        break missingId;
      }

      id = R.id.buttonRetry;
      Button buttonRetry = ViewBindings.findChildViewById(rootView, id);
      if (buttonRetry == null) {
        break missingId;
      }

      id = R.id.buttonScanProductText;
      Button buttonScanProductText = ViewBindings.findChildViewById(rootView, id);
      if (buttonScanProductText == null) {
        break missingId;
      }

      id = R.id.collapseExpandButton;
      MaterialButton collapseExpandButton = ViewBindings.findChildViewById(rootView, id);
      if (collapseExpandButton == null) {
        break missingId;
      }

      id = R.id.editButton;
      Button editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.indicatorView;
      IndicatorView indicatorView = ViewBindings.findChildViewById(rootView, id);
      if (indicatorView == null) {
        break missingId;
      }

      id = R.id.loadingBarcodeCode;
      TextView loadingBarcodeCode = ViewBindings.findChildViewById(rootView, id);
      if (loadingBarcodeCode == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.offlineText;
      TextView offlineText = ViewBindings.findChildViewById(rootView, id);
      if (offlineText == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager2 pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.plusOneButton;
      Button plusOneButton = ViewBindings.findChildViewById(rootView, id);
      if (plusOneButton == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.searchButton;
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // Every local here has passed its null check, matching the @NonNull on each field, and the
      // root cast needs the included layout's top element to be a LinearLayout.
      return new IncludeBottomSheetBinding((LinearLayout) rootView, buttonDelete, buttonRetry,
          buttonScanProductText, collapseExpandButton, editButton, indicatorView,
          loadingBarcodeCode, nextButton, offlineText, pager, plusOneButton, progressBar,
          searchButton, viewSwitcher);
    }
    // Shared exit for all fourteen breaks. id was assigned just before the failed lookup, so it
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
