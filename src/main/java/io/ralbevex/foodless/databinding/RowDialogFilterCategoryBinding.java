/*
 * Binds row_dialog_filter_category, a LinearLayout row that pairs a CheckBox with a category image
 * and name. It uses the same categoryImage and categoryName ids as RowCategoryBinding but has a
 * check box in place of edit and delete buttons. bind throws on the first missing child.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class RowDialogFilterCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This binding keeps no selection state of its own, and the checked flag lives only in this
   * CheckBox.
   */
  @NonNull
  public final CheckBox categoryCheckBox;

  @NonNull
  public final ImageView categoryImage;

  @NonNull
  public final TextView categoryName;

  private RowDialogFilterCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox categoryCheckBox, @NonNull ImageView categoryImage,
      @NonNull TextView categoryName) {
    this.rootView = rootView;
    this.categoryCheckBox = categoryCheckBox;
    this.categoryImage = categoryImage;
    this.categoryName = categoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RowDialogFilterCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RowDialogFilterCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation, and the addView below runs only
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.row_dialog_filter_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RowDialogFilterCategoryBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The check box is looked up first, so a row missing both it and categoryName reports
      // categoryCheckBox.
      id = R.id.categoryCheckBox;
      CheckBox categoryCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (categoryCheckBox == null) {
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

      // All three lookups succeeded, and the root must be a LinearLayout or the cast throws
      // ClassCastException.
      return new RowDialogFilterCategoryBinding((LinearLayout) rootView, categoryCheckBox,
          categoryImage, categoryName);
    }
    // Shared exit for the three breaks, and id still holds the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
