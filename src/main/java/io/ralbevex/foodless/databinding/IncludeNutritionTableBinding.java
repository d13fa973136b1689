/*
 * Wraps an inflated nutrition table layout and holds typed, non-null references to its child
 * views, so callers need no findViewById calls of their own. Both inflate methods build the view
 * tree from R.layout.include_nutrition_table and pass its root to bind. bind looks up every
 * required child and builds the holder through the private constructor. bind is also used on its
 * own when the table sits inside a larger layout. A missing child makes bind throw rather than
 * return a partial holder, so every public field is set once and stays fixed for the object's
 * life.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.ralbevex.foodless.R;

public final class IncludeNutritionTableBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object as cardViewNutrition.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView calories;

  @NonNull
  public final TextView carbohydrates;

  @NonNull
  public final LinearLayout cardViewNutrition;

  @NonNull
  public final ConstraintLayout constraintNutrition;

  @NonNull
  public final TextView fat;

  @NonNull
  public final TextView noNutritionText;

  @NonNull
  public final TextView nutritionTitle;

  @NonNull
  public final TextView proteins;

  @NonNull
  public final TextView salt;

  @NonNull
  public final TextView saturatedFat;

  @NonNull
  public final TextView sugars;

  @NonNull
  public final View tableDividerLine1;

  @NonNull
  public final View tableDividerLine2;

  @NonNull
  public final View tableDividerLine4;

  @NonNull
  public final View tableDividerLine6;

  @NonNull
  public final View tableDividerLine7;

  @NonNull
  public final View tableDividerLine8;

  @NonNull
  public final ViewSwitcher viewSwitcher;

  /**
   * Private so that every instance comes from bind, which has already null-checked each argument.
   */
  private IncludeNutritionTableBinding(@NonNull LinearLayout rootView,
      @NonNull TextView calories, @NonNull TextView carbohydrates,
      @NonNull LinearLayout cardViewNutrition, @NonNull ConstraintLayout constraintNutrition,
      @NonNull TextView fat, @NonNull TextView noNutritionText, @NonNull TextView nutritionTitle,
      @NonNull TextView proteins, @NonNull TextView salt, @NonNull TextView saturatedFat,
      @NonNull TextView sugars, @NonNull View tableDividerLine1, @NonNull View tableDividerLine2,
      @NonNull View tableDividerLine4, @NonNull View tableDividerLine6,
      @NonNull View tableDividerLine7, @NonNull View tableDividerLine8,
      @NonNull ViewSwitcher viewSwitcher) {
    this.rootView = rootView;
    this.calories = calories;
    this.carbohydrates = carbohydrates;
    this.cardViewNutrition = cardViewNutrition;
    this.constraintNutrition = constraintNutrition;
    this.fat = fat;
    this.noNutritionText = noNutritionText;
    this.nutritionTitle = nutritionTitle;
    this.proteins = proteins;
    this.salt = salt;
    this.saturatedFat = saturatedFat;
    this.sugars = sugars;
    this.tableDividerLine1 = tableDividerLine1;
    this.tableDividerLine2 = tableDividerLine2;
    this.tableDividerLine4 = tableDividerLine4;
    this.tableDividerLine6 = tableDividerLine6;
    this.tableDividerLine7 = tableDividerLine7;
    this.tableDividerLine8 = tableDividerLine8;
    this.viewSwitcher = viewSwitcher;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root gets no layout params from a parent and stays detached until the
   * caller adds it somewhere.
   */
  @NonNull
  public static IncludeNutritionTableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater so the root's layout params are built for that parent, but
   * always with attach false; the addView call below is the only attach step. When attachToParent
   * is true, parent must be non-null.
   */
  @NonNull
  public static IncludeNutritionTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_nutrition_table, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one that is absent.
   */
  @NonNull
  public static IncludeNutritionTableBinding bind(@NonNull View rootView) {
    // Holds the id being looked up. It is assigned before each lookup so that, after a break, it
    // names the view that was missing.
    int id;
    // Labeled block used as an early exit. Any break jumps past the return to the error path
    // below, and the block can only end normally through its return.
    missingId: {
      id = R.id.calories;
      TextView calories = ViewBindings.findChildViewById(rootView, id);
      if (calories == null) {
        break missingId;
      }

      id = R.id.carbohydrates;
      TextView carbohydrates = ViewBindings.findChildViewById(rootView, id);
      if (carbohydrates == null) {
        break missingId;
      }

      // No lookup or null check here: the root itself becomes cardViewNutrition, cast to
      // LinearLayout, so getRoot and this field refer to the same object. A root of any other type
      // fails with ClassCastException.
      LinearLayout cardViewNutrition = (LinearLayout) rootView;

      id = R.id.constraintNutrition;
      ConstraintLayout constraintNutrition = ViewBindings.findChildViewById(rootView, id);
      if (constraintNutrition == null) {
        break missingId;
      }

      id = R.id.fat;
      TextView fat = ViewBindings.findChildViewById(rootView, id);
      if (fat == null) {
        break missingId;
      }

      id = R.id.noNutritionText;
      TextView noNutritionText = ViewBindings.findChildViewById(rootView, id);
      if (noNutritionText == null) {
        break missingId;
      }

      id = R.id.nutritionTitle;
      TextView nutritionTitle = ViewBindings.findChildViewById(rootView, id);
      if (nutritionTitle == null) {
        break missingId;
      }

      id = R.id.proteins;
      TextView proteins = ViewBindings.findChildViewById(rootView, id);
      if (proteins == null) {
        break missingId;
      }

      id = R.id.salt;
      TextView salt = ViewBindings.findChildViewById(rootView, id);
      if (salt == null) {
        break missingId;
      }

      id = R.id.saturatedFat;
      TextView saturatedFat = ViewBindings.findChildViewById(rootView, id);
      if (saturatedFat == null) {
        break missingId;
      }

      id = R.id.sugars;
      TextView sugars = ViewBindings.findChildViewById(rootView, id);
      if (sugars == null) {
        break missingId;
      }

      // The divider ids are 1, 2, 4, 6, 7 and 8. Only these six are required, and each must be
      // found just like the text views.
      id = R.id.tableDividerLine1;
      View tableDividerLine1 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine1 == null) {
        break missingId;
      }

      id = R.id.tableDividerLine2;
      View tableDividerLine2 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine2 == null) {
        break missingId;
      }

      id = R.id.tableDividerLine4;
      View tableDividerLine4 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine4 == null) {
        break missingId;
      }

      id = R.id.tableDividerLine6;
      View tableDividerLine6 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine6 == null) {
        break missingId;
      }

      id = R.id.tableDividerLine7;
      View tableDividerLine7 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine7 == null) {
        break missingId;
      }

      id = R.id.tableDividerLine8;
      View tableDividerLine8 = ViewBindings.findChildViewById(rootView, id);
      if (tableDividerLine8 == null) {
        break missingId;
      }

      id = R.id.viewSwitcher;
      ViewSwitcher viewSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (viewSwitcher == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups have succeeded.
      return new IncludeNutritionTableBinding((LinearLayout) rootView, calories, carbohydrates,
          cardViewNutrition, constraintNutrition, fat, noNutritionText, nutritionTitle, proteins,
          salt, saturatedFat, sugars, tableDividerLine1, tableDividerLine2, tableDividerLine4,
          tableDividerLine6, tableDividerLine7, tableDividerLine8, viewSwitcher);
    }
    // Converts the numeric id into its resource name so the message is readable. For example, if
    // fat is absent, the message names the fat id rather than printing a raw integer. Only the
    // first missing view is reported, even if later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    // The exception reports a required view that the layout lacks; callers never receive a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
