/*
 * Keeps typed references to the six child views of the row_products card: name, date, amount, days
 * left, product image and discount image. The inflate methods build the layout and hand its root
 * to bind, which resolves every child once so callers avoid repeated lookups.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class RowProductsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView amount;

  @NonNull
  public final TextView daysLeft;

  @NonNull
  public final ImageView discountImage;

  @NonNull
  public final TextView productDate;

  @NonNull
  public final ImageView productImage;

  @NonNull
  public final TextView productName;

  private RowProductsBinding(@NonNull CardView rootView, @NonNull TextView amount,
      @NonNull TextView daysLeft, @NonNull ImageView discountImage, @NonNull TextView productDate,
      @NonNull ImageView productImage, @NonNull TextView productName) {
    this.rootView = rootView;
    this.amount = amount;
    this.daysLeft = daysLeft;
    this.discountImage = discountImage;
    this.productDate = productDate;
    this.productImage = productImage;
    this.productName = productName;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowProductsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout parameters from the layout are dropped and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout parameters here. Attaching is a separate step that needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.row_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowProductsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups go in the order amount, daysLeft, discountImage, productDate, productImage,
    // productName, and stop at the first miss. For example, if only productDate is absent, the
    // first three succeed, the last two are never tried, and the message names productDate.
    missingId: {
      id = R.id.amount;
      TextView amount = ViewBindings.findChildViewById(rootView, id);
      if (amount == null) {
        break missingId;
      }

      id = R.id.daysLeft;
      TextView daysLeft = ViewBindings.findChildViewById(rootView, id);
      if (daysLeft == null) {
        break missingId;
      }

      id = R.id.discountImage;
      ImageView discountImage = ViewBindings.findChildViewById(rootView, id);
      if (discountImage == null) {
        break missingId;
      }

      id = R.id.productDate;
      TextView productDate = ViewBindings.findChildViewById(rootView, id);
      if (productDate == null) {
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

      // The root is cast unchecked, so a root other than a CardView throws ClassCastException even
      // after all six lookups succeed.
      return new RowProductsBinding((CardView) rootView, amount, daysLeft, discountImage,
          productDate, productImage, productName);
    }
    // getResourceName turns the stored int id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
