/*
 * Shows a dialog for changing the password, where the user types the old password, a new one and a
 * repeat of it. On submit the fields are checked, the keyboard is hidden and ApiCore.resetPassword
 * is called while a transparent progress dialog is on screen. On success the server's text is
 * shown and this dialog closes. On error the error is shown and this dialog stays open. Listeners
 * are wired to the inflated view in onCreateView, and each handler reads the fields from that view
 * when it is clicked.
 */
package com.obtador.fragments;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.BaseDialogFragment;
import com.obtador.utils.ToastUtils;

public class ResetPasswordDialogFragment extends BaseDialogFragment {

    /**
     * The result is the localized prompt, then a single space, then the phone exactly as passed
     * in.
     */
    private String buildConfirmationText(String phone) {
        return getActivity().getString(R.string.really_restore_password) + " " + phone;
    }

    private void initListeners(final View view) {
        view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submit goes ahead only when the old and new passwords are non-empty; the repeat
                // field is compared later, in performRequest.
                if (isFieldsCorrect(view)) {
                    performRequest(view);
                }
            }
        });
    }

    /**
     * The old password is checked before the new one, so with both empty only the old-password
     * toast appears and false is returned.
     */
    private boolean isFieldsCorrect(View view) {
        String oldPassword = ((EditText) view.findViewById(R.id.edit_old_password)).getText()
                .toString();
        if (oldPassword.isEmpty()) {
            ToastUtils.show(getActivity(), R.string.type_old_password);
            return false;
        }
        String newPassword = ((EditText) view.findViewById(R.id.edit_new_password)).getText()
                .toString();
        if (newPassword.isEmpty()) {
            ToastUtils.show(getActivity(), R.string.type_new_password);
            return false;
        }

        return true;
    }

    private void performRequest(View view) {
        // Any exception while hiding the keyboard is swallowed, so it never stops the request
        // below.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }
        String oldPassword = ((EditText) view.findViewById(R.id.edit_old_password)).getText().toString();
        String newPassword = ((EditText) view.findViewById(R.id.edit_new_password)).getText().toString();
        String newPassword1 = ((EditText) view.findViewById(R.id.edit_new_password1)).getText().toString();
        // The comparison is exact and case-sensitive; for example "abc" against "abc " fails, and
        // the mismatch toast is shown without a request being sent.
        if (newPassword.equals(newPassword1)) {
            // The activity is held in a final local so the callbacks can still use it for toasts.
            final FragmentActivity activity = getActivity();
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow()
                    .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.dialog_downloading);
            dialog.show();
            ApiCore.resetPassword(oldPassword, newPassword, activity, new ApiCore.OnTextListener() {

                @Override
                public void onResponse(String text) {
                    // The progress dialog closes first, then the server text is shown, then this
                    // fragment dismisses itself.
                    dialog.dismiss();
                    ToastUtils.show(activity, text);
                    dismiss();
                }

            }, new ApiCore.OnErrorListener() {

                @Override
                public void onError(String error) {
                    // Only the progress dialog closes on error, so the typed passwords stay in
                    // place for another try.
                    dialog.dismiss();
                    ToastUtils.show(activity, error);
                }

            });
        } else {
            Toast.makeText(getActivity(), "Confirm password not matched.", Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_pwdreset, null);
        // Listeners are attached before the view is returned, so both buttons work as soon as the
        // dialog appears.
        initListeners(view);
        return view;
    }

}
