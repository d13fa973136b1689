/*
 * Holds typed references to the views of the fragment_second layout, so callers don't repeat
 * lookups. A caller gets an instance either from inflate, which builds the view tree and hands its
 * root to bind, or by calling bind directly on a tree that already exists. bind looks up each
 * required child by id and is the only caller of the private constructor. The instance keeps the
 * root and the found views in final fields, tied to the one tree they came from. If a required
 * child is absent, bind throws instead of returning a partial object.
 */
package io.ralbevex.foodless.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import io.ralbevex.foodless.R;

/**
 * Final with a private constructor, so instances come only from bind; views are read from public
 * final fields, and only the root goes through a getter.
 */
public final class FragmentSecondBinding implements ViewBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final TextInputEditText amount;

    @NonNull
    public final TextInputLayout amountLayout;

    @NonNull
    public final MaterialButton btnScan;

    @NonNull
    public final MaterialButton chooseDate;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final TextView infoText;

    @NonNull
    public final TextInputEditText moneySpent;

    /**
     * Same object as rootView: bind sets it by casting the root rather than searching its
     * children.
     */
    @NonNull
    public final CoordinatorLayout myCoordinatorLayout;

    @NonNull
    public final TextInputEditText netWeight;

    @NonNull
    public final TextInputEditText notes;

    @NonNull
    public final TextInputEditText productName;

    @NonNull
    public final TextInputLayout productNameLayout;

    @NonNull
    public final Button saveButton;

    @NonNull
    public final Spinner spinnerCategories;

    @NonNull
    public final TextInputLayout textInputLayout2;

    @NonNull
    public final TextInputLayout textInputLayout4;

    @NonNull
    public final TextInputLayout textInputLayoutQuantity;

    @NonNull
    public final TextInputEditText validUntil;

    @NonNull
    public final TextInputLayout validUntilLayout;

    private FragmentSecondBinding(@NonNull CoordinatorLayout rootView,
            @NonNull TextInputEditText amount, @NonNull TextInputLayout amountLayout,
            @NonNull MaterialButton btnScan, @NonNull MaterialButton chooseDate,
            @NonNull Guideline guideline, @NonNull TextView infoText,
            @NonNull TextInputEditText moneySpent, @NonNull CoordinatorLayout myCoordinatorLayout,
            @NonNull TextInputEditText netWeight, @NonNull TextInputEditText notes,
            @NonNull TextInputEditText productName, @NonNull TextInputLayout productNameLayout,
            @NonNull Button saveButton, @NonNull Spinner spinnerCategories,
            @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout4,
            @NonNull TextInputLayout textInputLayoutQuantity,
            @NonNull TextInputEditText validUntil, @NonNull TextInputLayout validUntilLayout) {
        this.rootView = rootView;
        this.amount = amount;
        this.amountLayout = amountLayout;
        this.btnScan = btnScan;
        this.chooseDate = chooseDate;
        this.guideline = guideline;
        this.infoText = infoText;
        this.moneySpent = moneySpent;
        this.myCoordinatorLayout = myCoordinatorLayout;
        this.netWeight = netWeight;
        this.notes = notes;
        this.productName = productName;
        this.productNameLayout = productNameLayout;
        this.saveButton = saveButton;
        this.spinnerCategories = spinnerCategories;
        this.textInputLayout2 = textInputLayout2;
        this.textInputLayout4 = textInputLayout4;
        this.textInputLayoutQuantity = textInputLayoutQuantity;
        this.validUntil = validUntil;
        this.validUntilLayout = validUntilLayout;
    }

    /**
     * Returns the covariant CoordinatorLayout type, so callers need no cast; the root has no
     * parent after the one-argument inflate.
     */
    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent and without attaching, so layout parameters on the root element are
     * not resolved against any container; the caller must add getRoot() to a parent itself.
     */
    @NonNull
    public static FragmentSecondBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Passes parent to the inflater only so the root gets layout parameters suited to it, always
     * with attach false, because with true the inflater would return parent and bind would search
     * and cast the wrong view. Attaching is done afterwards by addView; a null parent with
     * attachToParent true reaches parent.addView and throws NullPointerException.
     */
    @NonNull
    public static FragmentSecondBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_second, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is overwritten before each lookup, so when a lookup returns null and the break leaves the
     * labeled block, id still names the view that failed; findChildViewById searches only under
     * rootView.
     */
    @NonNull
    public static FragmentSecondBinding bind(@NonNull View rootView) {
        // Stops at the first missing view and reports its id.
        int id;
        missingId: {
            id = R.id.amount;
            TextInputEditText amount = ViewBindings.findChildViewById(rootView, id);
            if (amount == null) {
                break missingId;
            }

            id = R.id.amountLayout;
            TextInputLayout amountLayout = ViewBindings.findChildViewById(rootView, id);
            if (amountLayout == null) {
                break missingId;
            }

            id = R.id.btnScan;
            MaterialButton btnScan = ViewBindings.findChildViewById(rootView, id);
            if (btnScan == null) {
                break missingId;
            }

            id = R.id.chooseDate;
            MaterialButton chooseDate = ViewBindings.findChildViewById(rootView, id);
            if (chooseDate == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            // The id info_text maps to the field infoText, so searching for the field name will
            // not find the id.
            id = R.id.info_text;
            TextView infoText = ViewBindings.findChildViewById(rootView, id);
            if (infoText == null) {
                break missingId;
            }

            id = R.id.moneySpent;
            TextInputEditText moneySpent = ViewBindings.findChildViewById(rootView, id);
            if (moneySpent == null) {
                break missingId;
            }

            // No lookup here; the cast runs after the first seven lookups, so a root that is not a
            // CoordinatorLayout throws ClassCastException here unless an earlier view was already
            // reported missing.
            CoordinatorLayout myCoordinatorLayout = (CoordinatorLayout) rootView;

            id = R.id.netWeight;
            TextInputEditText netWeight = ViewBindings.findChildViewById(rootView, id);
            if (netWeight == null) {
                break missingId;
            }

            id = R.id.notes;
            TextInputEditText notes = ViewBindings.findChildViewById(rootView, id);
            if (notes == null) {
                break missingId;
            }

            id = R.id.productName;
            TextInputEditText productName = ViewBindings.findChildViewById(rootView, id);
            if (productName == null) {
                break missingId;
            }

            id = R.id.productNameLayout;
            TextInputLayout productNameLayout = ViewBindings.findChildViewById(rootView, id);
            if (productNameLayout == null) {
                break missingId;
            }

            id = R.id.saveButton;
            Button saveButton = ViewBindings.findChildViewById(rootView, id);
            if (saveButton == null) {
                break missingId;
            }

            id = R.id.spinnerCategories;
            Spinner spinnerCategories = ViewBindings.findChildViewById(rootView, id);
            if (spinnerCategories == null) {
                break missingId;
            }

            id = R.id.textInputLayout2;
            TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout2 == null) {
                break missingId;
            }

            id = R.id.textInputLayout4;
            TextInputLayout textInputLayout4 = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayout4 == null) {
                break missingId;
            }

            id = R.id.textInputLayoutQuantity;
            TextInputLayout textInputLayoutQuantity = ViewBindings.findChildViewById(rootView, id);
            if (textInputLayoutQuantity == null) {
                break missingId;
            }

            id = R.id.validUntil;
            TextInputEditText validUntil = ViewBindings.findChildViewById(rootView, id);
            if (validUntil == null) {
                break missingId;
            }

            id = R.id.validUntilLayout;
            TextInputLayout validUntilLayout = ViewBindings.findChildViewById(rootView, id);
            if (validUntilLayout == null) {
                break missingId;
            }

            // The root is cast again; the same cast already succeeded for myCoordinatorLayout, so
            // it cannot fail here.
            return new FragmentSecondBinding((CoordinatorLayout) rootView, amount, amountLayout,
                    btnScan, chooseDate, guideline, infoText, moneySpent, myCoordinatorLayout,
                    netWeight, notes, productName, productNameLayout, saveButton, spinnerCategories,
                    textInputLayout2, textInputLayout4, textInputLayoutQuantity, validUntil,
                    validUntilLayout);
        }
        // Reached only through a break; getResourceName turns the int id into a package:type/entry
        // string, so a missing btnScan yields a message ending in id/btnScan.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so a layout lacking a required view fails at bind time, not at
        // first use of a field.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
