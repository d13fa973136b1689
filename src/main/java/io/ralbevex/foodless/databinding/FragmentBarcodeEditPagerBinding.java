/*
 * Binds the fragment_barcode_edit_pager layout, rooted at a NestedScrollView, to its product name,
 * brand and net weight inputs, two TextInputLayout wrappers and an AutoCompleteTextView. The
 * inflate overloads create the view tree and pass it to bind, which requires all six views and
 * otherwise throws with the first missing id. Each input and its TextInputLayout are separate
 * fields, so callers reach them independently.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

public final class FragmentBarcodeEditPagerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final TextInputEditText brand;

  @NonNull
  public final TextInputLayout brandLayout;

  @NonNull
  public final TextInputEditText netWeight;

  @NonNull
  public final TextInputEditText productName;

  @NonNull
  public final TextInputLayout productNameLayout;

  private FragmentBarcodeEditPagerBinding(@NonNull NestedScrollView rootView,
      @NonNull AutoCompleteTextView autoCompleteTextView, @NonNull TextInputEditText brand,
      @NonNull TextInputLayout brandLayout, @NonNull TextInputEditText netWeight,
      @NonNull TextInputEditText productName, @NonNull TextInputLayout productNameLayout) {
    this.rootView = rootView;
    this.autoCompleteTextView = autoCompleteTextView;
    this.brand = brand;
    this.brandLayout = brandLayout;
    this.netWeight = netWeight;
    this.productName = productName;
    this.productNameLayout = productNameLayout;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeEditPagerBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflate with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeEditPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view itself. With attachToParent true, parent must be
    // non-null for the addView call below.
    View root = inflater.inflate(R.layout.fragment_barcode_edit_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeEditPagerBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that view's identifier, which
    // the code after the block turns into a readable name.
    missingId: {
      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.brand;
      TextInputEditText brand = ViewBindings.findChildViewById(rootView, id);
      if (brand == null) {
        break missingId;
      }

      id = R.id.brandLayout;
      TextInputLayout brandLayout = ViewBindings.findChildViewById(rootView, id);
      if (brandLayout == null) {
        break missingId;
      }

      id = R.id.netWeight;
      TextInputEditText netWeight = ViewBindings.findChildViewById(rootView, id);
      if (netWeight == null) {
        break missingId;
      }

      id = R.id.productName;
      TextInputEditText productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.productNameLayout;
      TextInputLayout productNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (productNameLayout == null) {
        break missingId;
      }

      // The cast assumes the layout root is a NestedScrollView and throws ClassCastException
      // otherwise.
      return new FragmentBarcodeEditPagerBinding((NestedScrollView) rootView, autoCompleteTextView,
          brand, brandLayout, netWeight, productName, productNameLayout);
    }
    // getResourceName turns the numeric id into its package:id/name form for the message, for
    // example a name ending in :id/brand when the brand view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
