/*
 * Binds the grid_products card layout: a CardView root with two images and three texts found by
 * id. inflate builds the tree and passes its root to bind. bind checks the children in a fixed
 * order and either returns an instance from the private constructor or throws naming the first
 * missing id. cardViewGrid is the root itself rather than a lookup.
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

public final class GridProductsBinding implements ViewBinding {
    @NonNull
    private final CardView rootView;

    @NonNull
    public final TextView amount;

    /**
     * Same object as the private rootView; bind fills it by casting the root.
     */
    @NonNull
    public final CardView cardViewGrid;

    @NonNull
    public final TextView daysLeft;

    @NonNull
    public final ImageView discountImage;

    @NonNull
    public final ImageView productImage;

    @NonNull
    public final TextView productName;

    private GridProductsBinding(@NonNull CardView rootView, @NonNull TextView amount,
            @NonNull CardView cardViewGrid, @NonNull TextView daysLeft,
            @NonNull ImageView discountImage, @NonNull ImageView productImage,
            @NonNull TextView productName) {
        this.rootView = rootView;
        this.amount = amount;
        this.cardViewGrid = cardViewGrid;
        this.daysLeft = daysLeft;
        this.discountImage = discountImage;
        this.productImage = productImage;
        this.productName = productName;
    }

    @Override
    @NonNull
    public CardView getRoot() {
        return rootView;
    }

    @NonNull
    public static GridProductsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static GridProductsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach false keeps the returned view the CardView root; a parent given here only shapes
        // its layout parameters.
        View root = inflater.inflate(R.layout.grid_products, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GridProductsBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        missingId: {
            id = R.id.amount;
            TextView amount = ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            // The cast runs after only the amount lookup, so for a root that is not a CardView but
            // has amount, this throws ClassCastException and the remaining ids are never checked.
            CardView cardViewGrid = (CardView) rootView;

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

            id = R.id.productImage;
            ImageView productImage = ViewBindings.findChildViewById(rootView, id);
            if (productImage == null) {
                break missingId;
            }

            // Uses the same id, productName, as fragment_second, but the search covers only this
            // root's descendants, so the two layouts don't clash.
            id = R.id.productName;
            TextView productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            return new GridProductsBinding((CardView) rootView, amount, cardViewGrid, daysLeft,
                    discountImage, productImage, productName);
        }
        // For example, an item with amount and daysLeft but no discountImage stops here with id
        // set to R.id.discountImage.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
