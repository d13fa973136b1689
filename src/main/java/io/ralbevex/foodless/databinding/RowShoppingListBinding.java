/*
 * Keeps typed references to the views of a row_shopping_list row: a check box, a delete button, a
 * product image and a product name. The inflate methods build the layout, and bind resolves each
 * child once, failing with the name of the first one that is absent.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class RowShoppingListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final Button deleteButton;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  private RowShoppingListBinding(@NonNull LinearLayout rootView, @NonNull CheckBox checkBox,
      @NonNull Button deleteButton, @NonNull ImageView productImage,
      @NonNull TextView productName) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.deleteButton = deleteButton;
    this.productImage = productImage;
    this.productName = productName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the row stays unattached and the layout's own root layout parameters are not
    // applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowShoppingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout parameters only. When attachToParent is true, the addView below
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.row_shopping_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowShoppingListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any miss jump straight to the error path with id still set. If
    // checkBox and deleteButton exist but productImage does not, productName is never searched and
    // productImage is reported.
    missingId: {
      id = R.id.checkBox;
      CheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      id = R.id.deleteButton;
      Button deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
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

      // The cast is unchecked, so a root that is not a LinearLayout throws ClassCastException.
      return new RowShoppingListBinding((LinearLayout) rootView, checkBox, deleteButton,
          productImage, productName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
