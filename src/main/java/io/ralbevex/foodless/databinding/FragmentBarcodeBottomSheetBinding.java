/*
 * Binds the fragment_barcode_bottom_sheet layout, rooted at a NestedScrollView, to thirteen typed
 * members: twelve views plus a nested IncludeNutritionTableBinding for an included nutrition
 * table. inflate inflates the layout, optionally adds it to a parent, then defers to bind. bind
 * looks up each required view by id and either builds the binding or throws an exception naming
 * the missing id. Fields are public, final and non-null, so callers read them directly without
 * checks once construction succeeds.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

public final class FragmentBarcodeBottomSheetBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText amount;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextView;

  @NonNull
  public final TextView barcodeCode;

  @NonNull
  public final TextView datesOfAProduct;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextInputLayout exposedDropdownMenu;

  /**
   * Unlike the other fields, this holds a binding object built from the included layout's root,
   * not a view itself.
   */
  @NonNull
  public final IncludeNutritionTableBinding nutritionTableBinding;

  @NonNull
  public final TextInputEditText pickDate;

  @NonNull
  public final TextInputLayout pickDateLayout;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final Button setCategoryForAllButton;

  private FragmentBarcodeBottomSheetBinding(@NonNull NestedScrollView rootView,
      @NonNull EditText amount, @NonNull AutoCompleteTextView autoCompleteTextView,
      @NonNull TextView barcodeCode, @NonNull TextView datesOfAProduct, @NonNull TextView errorText,
      @NonNull TextInputLayout exposedDropdownMenu,
      @NonNull IncludeNutritionTableBinding nutritionTableBinding,
      @NonNull TextInputEditText pickDate, @NonNull TextInputLayout pickDateLayout,
      @NonNull ImageView productImage, @NonNull TextView productName,
      @NonNull RecyclerView recycler, @NonNull Button setCategoryForAllButton) {
    this.rootView = rootView;
    this.amount = amount;
    this.autoCompleteTextView = autoCompleteTextView;
    this.barcodeCode = barcodeCode;
    this.datesOfAProduct = datesOfAProduct;
    this.errorText = errorText;
    this.exposedDropdownMenu = exposedDropdownMenu;
    this.nutritionTableBinding = nutritionTableBinding;
    this.pickDate = pickDate;
    this.pickDateLayout = pickDateLayout;
    this.productImage = productImage;
    this.productName = productName;
    this.recycler = recycler;
    this.setCategoryForAllButton = setCategoryForAllButton;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBarcodeBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller is responsible for placing
    // getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBarcodeBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; parent only lends layout parameters. The
    // manual addView that follows requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_barcode_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBarcodeBottomSheetBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Because it lives outside the labeled block, it is
    // still set when a break jumps to the error path.
    int id;
    missingId: {
      id = R.id.amount;
      EditText amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.autoCompleteTextView;
      AutoCompleteTextView autoCompleteTextView = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextView == null) {
        break missingId;
      }

      id = R.id.barcodeCode;
      TextView barcodeCode = ViewBindings.findChildViewById(rootView, id);
      if (barcodeCode == null) {
        break missingId;
      }

      id = R.id.datesOfAProduct;
      TextView datesOfAProduct = ViewBindings.findChildViewById(rootView, id);
      if (datesOfAProduct == null) {
        break missingId;
      }

      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.exposedDropdownMenu;
      TextInputLayout exposedDropdownMenu = ViewBindings.findChildViewById(rootView, id);
      if (exposedDropdownMenu == null) {
        break missingId;
      }

      id = R.id.nutritionTableBinding;
      // The include's root is fetched as a plain View because its concrete type belongs to the
      // included layout. A missing include fails like any other view.
      View nutritionTableBinding = ViewBindings.findChildViewById(rootView, id);
      if (nutritionTableBinding == null) {
        break missingId;
      }
      // The raw view is wrapped by the included layout's own bind before the remaining lookups
      // run, so this binding is built even if a later view turns out to be missing.
      IncludeNutritionTableBinding binding_nutritionTableBinding = IncludeNutritionTableBinding.bind(nutritionTableBinding);

      id = R.id.pickDate;
      TextInputEditText pickDate = ViewBindings.findChildViewById(rootView, id);
      if (pickDate == null) {
        break missingId;
      }

      id = R.id.pickDateLayout;
      TextInputLayout pickDateLayout = ViewBindings.findChildViewById(rootView, id);
      if (pickDateLayout == null) {
        break missingId;
      }

      id = R.id.productImage;
      ImageView productImage = ViewBindings.findChildViewById(rootView, id);
      if (productImage == null) {
        break missingId;
      }

      id = R.id.productName;
      TextView productName = ViewBindings.findChildViewById(rootView, id);
      if (productName == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.setCategoryForAllButton;
      Button setCategoryForAllButton = ViewBindings.findChildViewById(rootView, id);
      if (setCategoryForAllButton == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. The cast throws ClassCastException if the root
      // passed to bind is not a NestedScrollView.
      return new FragmentBarcodeBottomSheetBinding((NestedScrollView) rootView, amount,
          autoCompleteTextView, barcodeCode, datesOfAProduct, errorText, exposedDropdownMenu,
          binding_nutritionTableBinding, pickDate, pickDateLayout, productImage, productName,
          recycler, setCategoryForAllButton);
    }
    // Resources.getResourceName gives the package:type/entry form, so a missing amount view yields
    // a message ending in :id/amount.
    String missingId = rootView.getResources().getResourceName(id);
    // An exception is thrown rather than null returned, so every caller gets either a full binding
    // or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
