/*
 * Gives typed access to fragment_products: a ConstraintLayout root holding a ComposeView, a
 * RecyclerView, a MaterialButtonToggleGroup and two extended floating action buttons. Both inflate
 * overloads route through bind, so a layout reaches its caller only after the same checks. bind
 * finds the five children in field order and throws NullPointerException naming the first id it
 * cannot find. The constructor runs only after every lookup succeeds, so an instance is never
 * partly filled.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.compose.ui.platform.ComposeView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.ralbevex.foodless.R;

public final class FragmentProductsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Hosts Jetpack Compose content inside this view-based layout.
   */
  @NonNull
  public final ComposeView composeView;

  @NonNull
  public final ExtendedFloatingActionButton fabAddRegular;

  @NonNull
  public final ExtendedFloatingActionButton fabScanBarcode;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialButtonToggleGroup toggleButton;

  private FragmentProductsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ComposeView composeView, @NonNull ExtendedFloatingActionButton fabAddRegular,
      @NonNull ExtendedFloatingActionButton fabScanBarcode, @NonNull RecyclerView recycler,
      @NonNull MaterialButtonToggleGroup toggleButton) {
    this.rootView = rootView;
    this.composeView = composeView;
    this.fabAddRegular = fabAddRegular;
    this.fabScanBarcode = fabScanBarcode;
    this.recycler = recycler;
    this.toggleButton = toggleButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to derive layout params here, and attaching happens solely through
    // the addView below.
    View root = inflater.inflate(R.layout.fragment_products, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order, and the first null wins, so moving one changes which id is
      // reported when several views are missing at once.
      id = R.id.composeView;
      ComposeView composeView = ViewBindings.findChildViewById(rootView, id);
      if (composeView == null) {
        break missingId;
      }

      id = R.id.fabAddRegular;
      ExtendedFloatingActionButton fabAddRegular = ViewBindings.findChildViewById(rootView, id);
      if (fabAddRegular == null) {
        break missingId;
      }

      id = R.id.fabScanBarcode;
      ExtendedFloatingActionButton fabScanBarcode = ViewBindings.findChildViewById(rootView, id);
      if (fabScanBarcode == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.toggleButton;
      MaterialButtonToggleGroup toggleButton = ViewBindings.findChildViewById(rootView, id);
      if (toggleButton == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null, and the root must be a
      // ConstraintLayout or the cast throws ClassCastException.
      return new FragmentProductsBinding((ConstraintLayout) rootView, composeView, fabAddRegular,
          fabScanBarcode, recycler, toggleButton);
    }
    // Reached only through a break. For a layout lacking both fabScanBarcode and recycler, the
    // message names fabScanBarcode because its lookup comes first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
