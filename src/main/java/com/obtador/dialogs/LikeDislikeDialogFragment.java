package com.obtador.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obtador.R;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DismissDialog;

/**
 * Two-button prompt whose actions go to the DismissDialog handed to newInstance.
 */
public class LikeDislikeDialogFragment extends BaseDialogFragment {

	private static final String TEXT = "text";
	private String mText;
	private Actionable mOnConfirm;
	private DialogFragment mOnBackPressDialog;
	/**
	 * Static, so the last newInstance call decides which handler every instance reports to, and it
	 * is lost if the process is recreated.
	 */
	static DismissDialog dd;

	private void initListeners(View view) {
		view.findViewById(R.id.button_submit).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(final View v) {
						try {
							// dd is only set by newInstance; without it this throws with a message
							// naming setOnConfirmAction.
							dd.HideAddReviewButton();
							dismiss();
						} catch (NullPointerException e) {
							throw new NullPointerException("You must call setOnConfirmAction at first");
						}
					}
				});

		view.findViewById(R.id.button_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(final View v) {
						dd.dismissDialog();
						dismiss();
					}
				});
	}

	/**
	 * No arguments bundle is set; the handler is kept in the static field instead.
	 */
	public static LikeDislikeDialogFragment newInstance(DismissDialog dd1) {
		dd = dd1;
		LikeDislikeDialogFragment f = new LikeDislikeDialogFragment();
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
