/*
 * After every edit, clears the input layout's error and hides the separate error text. This way a
 * message from a failed confirm disappears as soon as the user changes the text.
 */
package app.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import binding.DialogViewHolder;

public final class ErrorClearingWatcher implements TextWatcher {
    public final DialogViewHolder binding;

    public ErrorClearingWatcher(DialogViewHolder dialogViewHolder) {
        this.binding = dialogViewHolder;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        DialogViewHolder holder = this.binding;
        ((TextInputLayout) holder.primaryView).setError(null);
        TextView errorText = (TextView) holder.secondaryView;
        errorText.setVisibility(View.GONE);
    }

    /**
     * The before-change and during-change callbacks have nothing to do; only the finished edit
     * matters here.
     */
    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
