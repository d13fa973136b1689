/*
 * Keeps typed references to the views of the row_group_products layout, a card holding a title,
 * item text, a days indicator and a face image. The inflate methods build the layout and pass its
 * root to bind, which resolves each child once and fails on the first one that is absent.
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

public final class RowGroupProductsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final TextView daysIndicator;

  /**
   * This is the same object as the root card, not a separate child view.
   */
  @NonNull
  public final CardView groupCardView;

  @NonNull
  public final TextView groupItems;

  @NonNull
  public final TextView groupTitle;

  @NonNull
  public final ImageView imageFace;

  private RowGroupProductsBinding(@NonNull CardView rootView, @NonNull TextView daysIndicator,
      @NonNull CardView groupCardView, @NonNull TextView groupItems, @NonNull TextView groupTitle,
      @NonNull ImageView imageFace) {
    this.rootView = rootView;
    this.daysIndicator = daysIndicator;
    this.groupCardView = groupCardView;
    this.groupItems = groupItems;
    this.groupTitle = groupTitle;
    this.imageFace = imageFace;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RowGroupProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowGroupProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout parameters. The root is added to it below when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.row_group_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowGroupProductsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in a fixed order and stop at the first miss. If daysIndicator is found but
    // groupItems is not, id still holds groupItems, the title and image are never searched, and
    // the message names groupItems.
    missingId: {
      id = R.id.daysIndicator;
      TextView daysIndicator = ViewBindings.findChildViewById(rootView, id);
      if (daysIndicator == null) {
        break missingId;
      }

      // This view comes from the root by cast, not by id lookup, so a root of another type fails
      // here with a ClassCastException.
      CardView groupCardView = (CardView) rootView;

      id = R.id.groupItems;
      TextView groupItems = ViewBindings.findChildViewById(rootView, id);
      if (groupItems == null) {
        break missingId;
      }

      id = R.id.groupTitle;
      TextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.imageFace;
      ImageView imageFace = ViewBindings.findChildViewById(rootView, id);
      if (imageFace == null) {
        break missingId;
      }

      return new RowGroupProductsBinding((CardView) rootView, daysIndicator, groupCardView,
          groupItems, groupTitle, imageFace);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
