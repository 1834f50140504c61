/*
 * A dialog for changing a password. It checks the new password and its confirmation on the device,
 * then sends the user id, old password and new password through ApiCore.PasswordReset.
 * onCreateView reads the user id and old password from the arguments and inflates mView, which
 * every validator and reader uses. On a server response, the response text is shown and the
 * current user is logged out through ApplicationController. On an error, the message is shown and
 * the dialog stays open.
 */
package com.obtador.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.utils.ToastUtils;

public class ChangePasswordDialogFragment extends DialogFragment {

    private View mView;
    private Actionable mCallback;
    private static final int REQUIRED_PASSWORD_LENGTH = 6;
    /**
     * Set from the "old_pass" argument; stays null when the bundle lacks either required key.
     */
    String old_pass;
    /**
     * Set from the "user_id" argument; stays 0 when the bundle lacks either required key.
     */
    int user_id;

    public static ChangePasswordDialogFragment newInstance(int title) {
        ChangePasswordDialogFragment frag = new ChangePasswordDialogFragment();
        return frag;
    }

    /**
     * Lets a tap outside the dialog cancel it, and clears the window background so only the
     * layout's own drawing shows.
     */
    private void initDialog() {
        Dialog dialog = getDialog();
        dialog.setCanceledOnTouchOutside(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private String getData(int viewId) {
        return ((EditText) mView.findViewById(viewId)).getText().toString();
    }

    private void initListeners() {
        mView.findViewById(R.id.button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A failed check has already shown its toast, so no request is sent.
                if (isFieldsCorrect()) {
                    EditText edt_newpassword = (EditText) mView.findViewById(R.id.edit_newPassword);
                    String newPass = edt_newpassword.getText().toString();
                    // Arguments go in the order user id, old password, new password; the old
                    // password is never taken from the layout.
                    ApiCore.PasswordReset(user_id, old_pass, newPass, getActivity(),
                            new ApiCore.OnTextListener() {

                                @Override
                                public void onResponse(String response) {

                                    ToastUtils.show(getActivity(), response);
                                    // The user is logged out for any response, and whatever text
                                    // the server sent is shown.
                                    ApplicationController.getInstance().logoutCurrentUser();
                                }
                            }, new ApiCore.OnErrorListener() {
                                @Override
                                public void onError(String message) {
                                    ToastUtils.show(getActivity(), message);

                                }
                            });
                }
            }
        });

        mView.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Checks are evaluated in order, and showToast reports the first failure. For example, new
     * "abc" with confirmation "abc" is not empty but is shorter than 6, so password_incorrect is
     * shown.
     */
    private boolean isFieldsCorrect() {
        boolean isPasswordEmpty = isPasswordEmpty();
        boolean isPasswordLengthCorrect = isPasswordLengthCorrect();
        boolean isConfirmPasswordEmpty = isConfirmPasswordEmpty();
        boolean isPasswordsEquals = isPasswordsEquals();

        showToast(isPasswordEmpty, isPasswordLengthCorrect, isConfirmPasswordEmpty, isPasswordsEquals);

        // A non-empty confirmation is required separately, although the equality check alone
        // already rejects an empty one against a non-empty password.
        return !isPasswordEmpty && isPasswordLengthCorrect && !isConfirmPasswordEmpty && isPasswordsEquals;
    }

    private boolean isPasswordLengthCorrect() {
        String password = ((EditText) mView.findViewById(R.id.edit_newPassword)).getText().toString();
        return password.length() >= REQUIRED_PASSWORD_LENGTH;
    }

    private boolean isConfirmPasswordEmpty() {
        // edit_confPassword1 holds the repeated new password.
        return ((EditText) mView.findViewById(R.id.edit_confPassword1)).getText().toString().isEmpty();
    }

    private boolean isPasswordEmpty() {
        return ((EditText) mView.findViewById(R.id.edit_newPassword)).getText().toString().isEmpty();
    }

    private boolean isPasswordsEquals() {
        EditText passwordEdit = (EditText) mView.findViewById(R.id.edit_newPassword);
        EditText confirmPasswordEdit = (EditText) mView.findViewById(R.id.edit_confPassword1);
        return passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString());
    }

    /**
     * An empty new password and an empty confirmation show the same type_password message.
     */
    private void showToast(boolean isPasswordEmpty, boolean isPasswordLengthCorrect, boolean isConfirmPasswordEmpty, boolean isPasswordsEquals) {
        FragmentActivity activity = getActivity();
        if (isPasswordEmpty) {
            Toast.makeText(activity, R.string.type_password, Toast.LENGTH_SHORT).show();
        } else if (!isPasswordLengthCorrect) {
            Toast.makeText(activity, R.string.password_incorrect, Toast.LENGTH_SHORT).show();
        } else if (isConfirmPasswordEmpty) {
            Toast.makeText(activity, R.string.type_password, Toast.LENGTH_SHORT).show();
        } else if (!isPasswordsEquals) {
            Toast.makeText(activity, R.string.passwords_not_equal, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.dialog_changepassword, null);
        Bundle mbundle = getArguments();
        // Both keys are required together; if either is missing, user_id and old_pass keep their
        // defaults.
        if (mbundle != null && mbundle.containsKey("user_id") && mbundle.containsKey("old_pass")) {
            user_id = mbundle.getInt("user_id");
            old_pass = mbundle.getString("old_pass");

            // Logs the user id at info level.
            Log.i("-user_id-", "user_id=" + user_id);
        }
        initListeners();

        initDialog();
        return mView;
    }

    public void setCallback(Actionable callback) {
        mCallback = callback;
    }
}
