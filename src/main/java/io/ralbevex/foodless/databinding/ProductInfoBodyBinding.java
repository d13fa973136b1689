/*
 * Binds the product_info_body layout, whose root is a NestedScrollView, to a typed holder. It
 * covers cards, text views, a RecyclerView, a button, a switch and an embedded nutrition table.
 * bind resolves the direct children in a fixed order. For the nutrition table, it finds the
 * included root view and passes it to IncludeNutritionTableBinding.bind, so the nested holder is
 * built and checked inside this one. A missing view at either level ends in an exception rather
 * than a partial holder, and all fields are final once constructed.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;

import io.ralbevex.foodless.R;

public final class ProductInfoBodyBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind casts the given view to NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonSync;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final CardView cardViewIngredients;

  @NonNull
  public final CardView cardViewNotes;

  @NonNull
  public final ConstraintLayout constraintIngredients;

  @NonNull
  public final TextView createdAt;

  @NonNull
  public final TextView createdAtTitle;

  @NonNull
  public final RecyclerView horizontalRecyclerView;

  @NonNull
  public final ImageView imageView4;

  /**
   * Holds a nested binding, not a view. Its getRoot gives the included LinearLayout, and its
   * fields give the table's children.
   */
  @NonNull
  public final IncludeNutritionTableBinding includeNutrition;

  @NonNull
  public final SwitchMaterial markDiscountedSwitch;

  @NonNull
  public final TextView productNotes;

  private ProductInfoBodyBinding(@NonNull NestedScrollView rootView, @NonNull Button buttonSync,
      @NonNull CardView cardView, @NonNull CardView cardViewIngredients,
      @NonNull CardView cardViewNotes, @NonNull ConstraintLayout constraintIngredients,
      @NonNull TextView createdAt, @NonNull TextView createdAtTitle,
      @NonNull RecyclerView horizontalRecyclerView, @NonNull ImageView imageView4,
      @NonNull IncludeNutritionTableBinding includeNutrition,
      @NonNull SwitchMaterial markDiscountedSwitch, @NonNull TextView productNotes) {
    this.rootView = rootView;
    this.buttonSync = buttonSync;
    this.cardView = cardView;
    this.cardViewIngredients = cardViewIngredients;
    this.cardViewNotes = cardViewNotes;
    this.constraintIngredients = constraintIngredients;
    this.createdAt = createdAt;
    this.createdAtTitle = createdAtTitle;
    this.horizontalRecyclerView = horizontalRecyclerView;
    this.imageView4 = imageView4;
    this.includeNutrition = includeNutrition;
    this.markDiscountedSwitch = markDiscountedSwitch;
    this.productNotes = productNotes;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ProductInfoBodyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Parent sets layout params only. addView attaches the root when attachToParent is true, which
   * requires a non-null parent.
   */
  @NonNull
  public static ProductInfoBodyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.product_info_body, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProductInfoBodyBinding bind(@NonNull View rootView) {
    // Set before each lookup so the error path below knows which id failed.
    int id;
    missingId: {
      // The lookup uses the id resource button_sync, while the field is named buttonSync.
      id = R.id.button_sync;
      Button buttonSync = ViewBindings.findChildViewById(rootView, id);
      if (buttonSync == null) {
        break missingId;
      }

      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.cardViewIngredients;
      CardView cardViewIngredients = ViewBindings.findChildViewById(rootView, id);
      if (cardViewIngredients == null) {
        break missingId;
      }

      id = R.id.cardViewNotes;
      CardView cardViewNotes = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNotes == null) {
        break missingId;
      }

      id = R.id.constraintIngredients;
      ConstraintLayout constraintIngredients = ViewBindings.findChildViewById(rootView, id);
      if (constraintIngredients == null) {
        break missingId;
      }

      id = R.id.createdAt;
      TextView createdAt = ViewBindings.findChildViewById(rootView, id);
      if (createdAt == null) {
        break missingId;
      }

      id = R.id.createdAtTitle;
      TextView createdAtTitle = ViewBindings.findChildViewById(rootView, id);
      if (createdAtTitle == null) {
        break missingId;
      }

      id = R.id.horizontalRecyclerView;
      RecyclerView horizontalRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalRecyclerView == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.includeNutrition;
      // Fetched as a plain View because only the nested bind needs its concrete type; that bind
      // casts it to LinearLayout.
      View includeNutrition = ViewBindings.findChildViewById(rootView, id);
      if (includeNutrition == null) {
        break missingId;
      }
      // This nested bind runs before the last two lookups and throws its own exception if one of
      // the table's children is missing. In that case the message names the table's missing id
      // rather than includeNutrition, and markDiscountedSwitch and productNotes are never checked.
      IncludeNutritionTableBinding binding_includeNutrition = IncludeNutritionTableBinding.bind(includeNutrition);

      id = R.id.markDiscountedSwitch;
      SwitchMaterial markDiscountedSwitch = ViewBindings.findChildViewById(rootView, id);
      if (markDiscountedSwitch == null) {
        break missingId;
      }

      id = R.id.productNotes;
      TextView productNotes = ViewBindings.findChildViewById(rootView, id);
      if (productNotes == null) {
        break missingId;
      }

      // Reached only after all twelve lookups and the nested bind have succeeded.
      return new ProductInfoBodyBinding((NestedScrollView) rootView, buttonSync, cardView,
          cardViewIngredients, cardViewNotes, constraintIngredients, createdAt, createdAtTitle,
          horizontalRecyclerView, imageView4, binding_includeNutrition, markDiscountedSwitch,
          productNotes);
    }
    // Resolves the id to its resource name. For example, a layout without productNotes yields a
    // message naming the productNotes id; only this first missing one is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
