/*
 * Holds typed references to the views of fragment_product_info: a CoordinatorLayout root, a
 * collapsing toolbar layout, a toolbar with an image, an extended floating action button and an
 * included body. Both inflate overloads end in bind, which looks up each required id in a fixed
 * order inside a labeled block. The first lookup that returns null breaks out to code that throws
 * with that id's resource name. The included body becomes its own ProductInfoBodyBinding as soon
 * as it is found.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import io.ralbevex.foodless.R;

public final class FragmentProductInfoBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  public final ExtendedFloatingActionButton floatingActionButton;

  /**
   * Nested binding for the included body, so its views are reached through this object rather than
   * through fields of this class.
   */
  @NonNull
  public final ProductInfoBodyBinding productInfoBody;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView toolbarImage;

  private FragmentProductInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull ExtendedFloatingActionButton floatingActionButton,
      @NonNull ProductInfoBodyBinding productInfoBody, @NonNull Toolbar toolbar,
      @NonNull ImageView toolbarImage) {
    this.rootView = rootView;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.floatingActionButton = floatingActionButton;
    this.productInfoBody = productInfoBody;
    this.toolbar = toolbar;
    this.toolbarImage = toolbarImage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProductInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The new tree is not attached here, so with attachToParent false the returned root has no
    // parent yet.
    View root = inflater.inflate(R.layout.fragment_product_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProductInfoBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup, so when a break leaves this block, id still
    // names the view that was missing.
    missingId: {
      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      id = R.id.floatingActionButton;
      ExtendedFloatingActionButton floatingActionButton = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButton == null) {
        break missingId;
      }

      id = R.id.productInfoBody;
      View productInfoBody = ViewBindings.findChildViewById(rootView, id);
      if (productInfoBody == null) {
        break missingId;
      }
      // Bound as soon as it is found, before toolbar and toolbarImage are looked up, so any
      // exception from this call comes ahead of a later missing view.
      ProductInfoBodyBinding binding_productInfoBody = ProductInfoBodyBinding.bind(productInfoBody);

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarImage;
      ImageView toolbarImage = ViewBindings.findChildViewById(rootView, id);
      if (toolbarImage == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a CoordinatorLayout, and any other type
      // throws ClassCastException.
      return new FragmentProductInfoBinding((CoordinatorLayout) rootView, collapsingToolbarLayout,
          floatingActionButton, binding_productInfoBody, toolbar, toolbarImage);
    }
    // Example: if only floatingActionButton is absent, the second lookup breaks out with id set to
    // R.id.floatingActionButton, and getResourceName yields a name of the form
    // package:id/floatingActionButton for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
