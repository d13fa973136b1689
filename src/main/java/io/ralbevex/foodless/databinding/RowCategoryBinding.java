/*
 * Binds row_category, a LinearLayout row showing a category's image and name with edit and delete
 * buttons. bind checks the four children in field order and throws on the first missing id, and
 * only then calls the private constructor.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class RowCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button categoryDelete;

  @NonNull
  public final Button categoryEdit;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  private RowCategoryBinding(@NonNull LinearLayout rootView, @NonNull Button categoryDelete,
      @NonNull Button categoryEdit, @NonNull ImageView categoryImage,
      @NonNull TextView categoryName) {
    this.rootView = rootView;
    this.categoryDelete = categoryDelete;
    this.categoryEdit = categoryEdit;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a container such as a RecyclerView with attachToParent false gives the row layout
    // params from that container without adding it, which suits lists that add their rows
    // themselves.
    View root = inflater.inflate(R.layout.row_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Checks run categoryDelete, categoryEdit, categoryImage, categoryName, so a row missing the
      // last two reports categoryImage.
      id = R.id.categoryDelete;
      Button categoryDelete = ViewBindings.findChildViewById(rootView, id);
      if (categoryDelete == null) {
        break missingId;
      }

      id = R.id.categoryEdit;
      Button categoryEdit = ViewBindings.findChildViewById(rootView, id);
      if (categoryEdit == null) {
        break missingId;
      }

      id = R.id.categoryImage;
      ImageView categoryImage = ViewBindings.findChildViewById(rootView, id);
      if (categoryImage == null) {
        break missingId;
      }

      id = R.id.categoryName;
      TextView categoryName = ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      // All four lookups succeeded, and the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new RowCategoryBinding((LinearLayout) rootView, categoryDelete, categoryEdit,
          categoryImage, categoryName);
    }
    // Only reached through a break, and getResourceName turns the int id into a name of the form
    // package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
