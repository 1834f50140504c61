/*
 * Shows a yes/no prompt whose two buttons report back to the fragment given to newInstance. That
 * fragment must both be a Fragment and implement DismissDialog. Submit calls HideAddReviewButton
 * on that target and back calls dismissDialog, and after either call this dialog closes. No text
 * is passed in the arguments.
 */
package com.obtador.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.R;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DismissDialog;

public class LikeDislikeDialogFragment extends BaseDialogFragment {

	private static final String TEXT = "text";
	private String mText;
	private Actionable mOnConfirm;
	private DialogFragment mOnBackPressDialog;

	private void initListeners(View view) {
		view.findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						try {
							// The handler is the target fragment set by newInstance; without it this
							// throws with a message naming setOnConfirmAction.
							((DismissDialog) getTargetFragment()).HideAddReviewButton();
							dismiss();
						} catch (NullPointerException e) {
							throw new NullPointerException("You must call setOnConfirmAction at first");
						}
					}
				});

		view.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					// The target's dismissDialog runs before this dialog closes, so the target
					// hears of the choice while the dialog is still attached.
					@Override
					public void onClick(final View v) {
						((DismissDialog) getTargetFragment()).dismissDialog();
						dismiss();
					}
				});
	}

	/**
	 * The handler, a fragment, is kept as the target fragment, so a recreated dialog finds it again.
	 */
	public static LikeDislikeDialogFragment newInstance(DismissDialog dismissTarget) {
		LikeDislikeDialogFragment f = new LikeDislikeDialogFragment();
		// This cast throws ClassCastException at once if the handler is not a Fragment.
		f.setTargetFragment((Fragment) dismissTarget, 0);
		return f;
	}

	public LikeDislikeDialogFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The prompt's wording comes from the layout itself, since the code sets no text.
		View view = inflater.inflate(R.layout.dialog_like_yesno, null);

		initListeners(view);

		return view;
	}

	public void setOnBackPressDialog(DialogFragment backPressDialog) {
		mOnBackPressDialog = backPressDialog;
	}

	public void setOnConfirmAction(Actionable onConfirm) {
		mOnConfirm = onConfirm;
	}
}
