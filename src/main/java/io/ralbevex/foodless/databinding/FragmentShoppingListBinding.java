/*
 * Gives typed access to the four required child views of the fragment_shopping_list layout plus
 * its ConstraintLayout root. inflate creates the tree and forwards its root to bind. bind finds
 * each child by id and builds the instance through the private constructor, or throws naming the
 * first id it could not find.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

public final class FragmentShoppingListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final MaterialAutoCompleteTextView autoCompleteProductName;

    @NonNull
    public final Button exportButton;

    @NonNull
    public final RecyclerView recycler;

    @NonNull
    public final TextInputLayout textInputLayout;

    /**
     * Only bind calls this, after all four lookups have succeeded.
     */
    private FragmentShoppingListBinding(@NonNull ConstraintLayout rootView,
            @NonNull MaterialAutoCompleteTextView autoCompleteProductName,
            @NonNull Button exportButton, @NonNull RecyclerView recycler,
            @NonNull TextInputLayout textInputLayout) {
        this.rootView = rootView;
        this.autoCompleteProductName = autoCompleteProductName;
        this.exportButton = exportButton;
        this.recycler = recycler;
        this.textInputLayout = textInputLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentShoppingListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentShoppingListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attach is false here so the inflater returns the layout's root, not parent; addView then
        // attaches it, which needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.fragment_shopping_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentShoppingListBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        // The order of checks decides which id is reported when several are missing: with both
        // recycler and textInputLayout absent, the message names recycler.
        missingId: {
            // The id auto_complete_product_name maps to the field autoCompleteProductName.
            id = R.id.auto_complete_product_name;
            MaterialAutoCompleteTextView autoCompleteProductName = ViewBindings.findChildViewById(rootView, id);
            if (autoCompleteProductName == null) {
                break missingId;
            }

            id = R.id.exportButton;
            Button exportButton = ViewBindings.findChildViewById(rootView, id);
            if (exportButton == null) {
                break missingId;
            }

            id = R.id.recycler;
            RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
            if (recycler == null) {
                break missingId;
            }

            id = R.id.textInputLayout;
            TextInputLayout textInputLayout = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout == null) {
                break missingId;
            }

            // Unlike the lookups, the root cast is unchecked: a root that is not a
            // ConstraintLayout throws ClassCastException after all lookups pass.
            return new FragmentShoppingListBinding((ConstraintLayout) rootView, autoCompleteProductName,
                    exportButton, recycler, textInputLayout);
        }
        // id holds the value set just before the failed lookup.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
