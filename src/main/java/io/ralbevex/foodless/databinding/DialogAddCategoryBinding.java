/*
 * Holds typed references to the views of the dialog_add_category layout: the category name field,
 * its surrounding input layout and the icon spinner. Both inflate overloads end in bind, the short
 * one inflating with no parent and no attachment. bind resolves the three children by id in order
 * and fails on the first that is missing with a NullPointerException naming it; the root is cast
 * to LinearLayout.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

public final class DialogAddCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText categoryName;

  @NonNull
  public final TextInputLayout categoryNameLayout;

  @NonNull
  public final Spinner spinnerIcon;

  private DialogAddCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText categoryName, @NonNull TextInputLayout categoryNameLayout,
      @NonNull Spinner spinnerIcon) {
    this.rootView = rootView;
    this.categoryName = categoryName;
    this.categoryNameLayout = categoryNameLayout;
    this.spinnerIcon = spinnerIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAddCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; when asked for, the root is added to the parent by
    // hand below.
    View root = inflater.inflate(R.layout.dialog_add_category, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true; otherwise addView is called on
      // null and throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAddCategoryBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so breaking out leaves it naming the view that could not
    // be found.
    missingId: {
      id = R.id.categoryName;
      TextInputEditText categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.categoryNameLayout;
      TextInputLayout categoryNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (categoryNameLayout == null) {
        break missingId;
      }

      id = R.id.spinnerIcon;
      Spinner spinnerIcon = ViewBindings.findChildViewById(rootView, id);
      if (spinnerIcon == null) {
        break missingId;
      }

      // Reached only when all three lookups succeeded; a root that is not a LinearLayout fails
      // here with ClassCastException.
      return new DialogAddCategoryBinding((LinearLayout) rootView, categoryName, categoryNameLayout,
          spinnerIcon);
    }
    // Turns the id into its resource name, e.g. io.ralbevex.foodless:id/spinnerIcon, for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
