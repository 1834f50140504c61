/*
 * Builds the settings screen: onCreateView inflates the layout, sets button visibility from stored
 * preferences and the current user, then wires every control. Most buttons push another fragment
 * through mActivity under the "settings" tag or show a dialog through it, and share buttons log an
 * analytics event before handing off to ShareUtils. Login and logout both end in
 * notifyUserButtons, which rereads "sales_id", "user_id", "show_Splash" and the user's
 * authorization so the visible buttons match the new state. The host activity must implement
 * DialogShower, which onAttach checks.
 */
package com.obtador.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.addbusinessmodel.AddBusinessListingFragment;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.dialogs.AuthChooserDialogFragment;
import com.obtador.intarfaces.Actionable;
import com.obtador.intarfaces.DialogShower;
import com.obtador.types.ContentType;
import com.obtador.utils.PreferenceConnector;
import com.obtador.utils.ShareUtils;
import com.facebook.Session;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Root of the inflated layout; every findViewById in this class goes through it, so it must be
	 * set in onCreateView before notifyUserButtons or initListeners runs.
	 */
	private View mView;
	/**
	 * Host activity seen as a DialogShower, assigned in onAttach.
	 */
	private DialogShower mDialogShower;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// A host of the wrong type fails right at attach, rethrown with a message naming the
		// activity and the required interface.
		try {
			mDialogShower = (DialogShower) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement " + DialogShower.class.toString());
		}
	}

	/**
	 * Attaches the click and toggle handlers; called once from onCreateView after
	 * notifyUserButtons, and each lookup expects its id to exist in fragment_settings.
	 */
	private void initListeners() {
		mView.findViewById(R.id.button_login_register).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AuthChooserDialogFragment authChooserDialogFragment = new AuthChooserDialogFragment();
				// When login completes, the callback reruns notifyUserButtons so logout and
				// account items appear without reopening the screen.
				authChooserDialogFragment.setOnLoginCallback(new Actionable() {
					@Override
					public void perform(Object[] params) {
						notifyUserButtons();
					}
				});
				mActivity.showDialog(authChooserDialogFragment);
			}
		});

		mView.findViewById(R.id.button_logout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Order matters: the Facebook session is closed, both stored ids are cleared to ""
				// and the in-memory user is logged out before notifyUserButtons rereads them; the
				// empty "sales_id" sends it down the non-seller branch.
				facebookLogOut();
				PreferenceConnector.writeString(getActivity(), "user_id", "");
				PreferenceConnector.writeString(getActivity(), "sales_id", "");
				ApplicationController.getInstance().logoutCurrentUser();
				notifyUserButtons();
			}
		});

		mView.findViewById(R.id.button_share_email).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each share button logs the same "Share App" event with a "Share via" parameter
				// naming the channel, then delegates to ShareUtils with mActivity.
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Share via", "Share via Email");
				FlurryAgent.logEvent("Share App", params);
				ShareUtils.shareAppWithEmail(mActivity);
			}
		});

		mView.findViewById(R.id.button_share_twitter).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Share via", "Share via Twitter");
				FlurryAgent.logEvent("Share App", params);				
				ShareUtils.shareAppWithTwitter(mActivity);
			}
		});

		mView.findViewById(R.id.button_share_facebook).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("Share via", "Share via Facebook");
				FlurryAgent.logEvent("Share App", params);
				ShareUtils.shareAppWithFacebook(mActivity);
			}
		});

		mView.findViewById(R.id.button_privacy_policy).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Privacy, about and terms all open ContentFragment with a different ContentType,
				// pushed under the "settings" tag with true passed to pushFragment, as the other
				// navigation buttons are.
				ContentFragment contentFragment = ContentFragment.newInstance(ContentType.PRIVACY);
				mActivity.pushFragment("settings", contentFragment, true);
			}
		});

		mView.findViewById(R.id.button_about_us).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentFragment contentFragment = ContentFragment.newInstance(ContentType.ABOUT_US);
				mActivity.pushFragment("settings", contentFragment, true);
			}
		});

		mView.findViewById(R.id.button_terms).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContentFragment contentFragment = ContentFragment.newInstance(ContentType.TERMS);
				mActivity.pushFragment("settings", contentFragment, true);
			}
		});

		mView.findViewById(R.id.button_feedback).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FeedbackFragment feedbackFragment = new FeedbackFragment();
				mActivity.pushFragment("settings", feedbackFragment, true);
			}
		});

		mView.findViewById(R.id.button_contact_us).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ContactFragment contactFragment = new ContactFragment();
				mActivity.pushFragment("settings", contactFragment, true);
			}
		});

		mView.findViewById(R.id.button_forgot_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forgot and reset password are shown as dialogs rather than pushed;
				// notifyUserButtons decides which of the two buttons is visible.
				ForgotPasswordDialogFragment forgotPasswordDialogFragment = new ForgotPasswordDialogFragment();
				mActivity.showDialog(forgotPasswordDialogFragment);
			}
		});
		mView.findViewById(R.id.button_reset_password).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Reset Password Click");
				ResetPasswordDialogFragment resetPasswordDialogFragment = new ResetPasswordDialogFragment();
				mActivity.showDialog(resetPasswordDialogFragment);
			}
		});
		mView.findViewById(R.id.button_reviw_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Reviews Left Selected");
				mActivity
				.pushFragment("settings",
						new ReviewsLeftFragment(),
						true);
			}
		});

		mView.findViewById(R.id.button_like_left).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FlurryAgent.logEvent("Like/Unlike Left Selected");
				// Reuses ReviewsLeftFragment with the "LikeLeft" argument, while the reviews
				// button above uses its no-argument constructor.
				mActivity
				.pushFragment("settings",
						new ReviewsLeftFragment("LikeLeft"),
						true);
			}
		});
		mView.findViewById(R.id.button_splash_again).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Writes "a" to "show_Splash" before restarting; since notifyUserButtons
						// checks contains("true"), the tour toggle then reads as unchecked.
						PreferenceConnector.writeString(getActivity(),
								"show_Splash", "a");

						FlurryAgent.logEvent("App Tour Selected");
						Intent mIntent = new Intent(getActivity(),
								MainActivity.class);
						// NEW_TASK together with CLEAR_TASK clears the existing task, so
						// MainActivity starts as a fresh root instead of on top of the current
						// stack.
						mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						getActivity().startActivity(mIntent);
					}
				});

		final ToggleButton splashToggleButton = (ToggleButton) mView
				.findViewById(R.id.splash_toggle_button);
		splashToggleButton
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Stores the toggle as the string "true" or "false", which
						// notifyUserButtons reads back with contains("true").
						if (isChecked) {
							PreferenceConnector.writeString(getActivity(),
									"show_Splash", "true");
						} else {
							PreferenceConnector.writeString(getActivity(),
									"show_Splash", "false");
						}

					}
				});
		mView.findViewById(R.id.preference).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						FlurryAgent.logEvent("User Preferences Selected");

						mActivity.pushFragment("preference",
								new PreferenceListFragment(), true);

					}
				});

		mView.findViewById(R.id.ibutton).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// A plain Dialog with no title and a transparent window background, so
						// only the custom layout's own background shows; its back button only
						// dismisses it.
						final Dialog dialog = new Dialog(mActivity);
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.setContentView(R.layout.dialog_detail_new);
						dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

						TextView title = (TextView) dialog
								.findViewById(R.id.text_title);
						title.setText("Why choose preferences");

						TextView text = (TextView) dialog
								.findViewById(R.id.text_text);
						text.setText("By choosing preferences it will help you see updates on your favorite businesses and new businesses added in your local community based on the category you select.\n\nLet us explain more, example, if you choose Restaurants then Mexican any new businesses in that category that come available in your local area you will receive a notification on. Another example, if you save a business to your favorites list then anything that your saved/favorite business changes such as hours, new reviews, new location or a change in hours will be sent to you. This is s very nice feature to keep up with business categories that interest you or specific businesses that you have saved to your favorites.");

						Button dialogButton = (Button) dialog
								.findViewById(R.id.button_back);
						dialogButton
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

						dialog.show();
					}
				});

	}

	/**
	 * Shows the download dialog and requests "like_unlike_review_left.php" through ApiCore.Left;
	 * on success it pushes a ListingsListFragment titled "Reviews Left" with the raw list, and
	 * both callbacks dismiss the dialog, the error one after toasting the message.
	 */
	private void startDownloadListings() {
		mActivity.showDownloadDialogFragment();

		ApiCore.Left(mActivity, "like_unlike_review_left.php",
				new ApiCore.OnListingsDownloadedListener() {
					@Override
					public void onDownloaded(List listings) {
						mActivity.dismissDownloadDialogFragment();
						mActivity.pushFragment("settings",
								ListingsListFragment.newInstance("Reviews Left",
										(ArrayList) listings), true);
					}
				}, new ApiCore.OnErrorListener() {

					@Override
					public void onError(String errorObject) {
						Toast.makeText(mActivity, errorObject,
								Toast.LENGTH_SHORT).show();
						mActivity.dismissDownloadDialogFragment();

					}
				});

	}

	/**
	 * A non-blank "sales_id" takes the first branch: add-listing is shown and logout replaces
	 * login, and the other buttons keep their current visibility. Otherwise, the user-dependent
	 * buttons are set from "user_id" and authorization. The tour toggle shows the stored
	 * "show_Splash" in both.
	 */
	private void notifyUserButtons() {

		String salesId = PreferenceConnector.readString(getActivity(),
				"sales_id", "");
		ToggleButton tb = (ToggleButton) mView.findViewById(R.id.splash_toggle_button);
		String checkToggleStatus = PreferenceConnector.readString(
				getActivity(), "show_Splash", "");
		// contains rather than equals: any stored value holding "true" checks the toggle, while
		// the default "" or the "a" written by the tour button leaves it unchecked.
		if (checkToggleStatus.contains("true")) {
			tb.setChecked(true);
		} else {
			tb.setChecked(false);
		}
		// Because of trim, a "sales_id" of only spaces counts as empty and takes the regular-user
		// branch.
		if (salesId.trim().equalsIgnoreCase("")) {

			mView.findViewById(R.id.add_business_listing).setVisibility(View.GONE);

			// Any exception while hiding the keyboard is caught and ignored, so the visibility
			// updates below still run.
			try {
				// Remove soft-keyboard
				InputMethodManager inputManager = (InputMethodManager) getActivity()
						.getSystemService(Context.INPUT_METHOD_SERVICE);

				inputManager.hideSoftInputFromWindow(mView.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

			} catch (Exception ex) {
			}
			// Unlike "sales_id" above, "user_id" is compared without trim.
			if (PreferenceConnector.readString(
					getActivity(), "user_id", "").equals("")) {
				mView.findViewById(R.id.button_reset_password).setVisibility(View.GONE);
				mView.findViewById(R.id.button_forgot_password).setVisibility(View.VISIBLE);

			}
			else
			{
				mView.findViewById(R.id.button_reset_password).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.button_forgot_password).setVisibility(View.GONE);
			}
			// Checked after the "user_id" step and overrides it: an authorized user never sees
			// forgot-password, even when "user_id" is empty.
			if (ApplicationController.getInstance().getCurrentUser().isAuthorized()) {
				mView.findViewById(R.id.button_logout).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.button_login_register).setVisibility(View.GONE);
				mView.findViewById(R.id.button_forgot_password).setVisibility(View.GONE);

				mView.findViewById(R.id.button_reviw_left).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.button_like_left).setVisibility(View.VISIBLE);
				mView.findViewById(R.id.preferencesLayout).setVisibility(View.VISIBLE);
			} else {
				mView.findViewById(R.id.button_logout).setVisibility(View.GONE);
				mView.findViewById(R.id.button_login_register).setVisibility(View.VISIBLE);

				mView.findViewById(R.id.button_reviw_left).setVisibility(View.GONE);
				mView.findViewById(R.id.button_like_left).setVisibility(View.GONE);
				mView.findViewById(R.id.preferencesLayout).setVisibility(View.GONE);
			}
		} else {

			// Seller branch: this fragment becomes the add-listing click listener, so the tap is
			// handled in onClick below.
			mView.findViewById(R.id.add_business_listing).setVisibility(View.VISIBLE);
			mView.findViewById(R.id.add_business_listing).setOnClickListener(this);

			mView.findViewById(R.id.button_login_register).setVisibility(View.GONE);
			mView.findViewById(R.id.button_logout).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_settings, null);
		// notifyUserButtons runs before initListeners, so its setChecked on the toggle fires no
		// listener and does not rewrite "show_Splash".
		notifyUserButtons();
		initListeners();

		// A clickable root consumes touches, so they do not pass through to views of fragments
		// beneath it.
		mView.setClickable(true);
		return mView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each time this screen resumes, the static add-listing fragment reference on MainActivity
		// is dropped.
		MainActivity.addBusinessListingFragment = null;
	}

	@Override
	public void onClick(View v) {
		// Only add-listing is registered with this listener, in the seller branch of
		// notifyUserButtons; any other id falls through with no action.
		switch (v.getId()) {

		case R.id.add_business_listing:
			mActivity.pushFragment("addlisting",
					new AddBusinessListingFragment(), true);
			break;
		}

	}
	/**
	 * Closes and clears the active Facebook session; with none active it creates one for this
	 * activity, sets it active and clears it. Any exception is ignored so the rest of logout still
	 * runs.
	 */
	private void facebookLogOut(){

		try{
			Session session = Session.getActiveSession();
			if(session!=null){
				if(!session.isClosed()){
					session.closeAndClearTokenInformation();
				}

			}else{
				session = new Session(getActivity());
				Session.setActiveSession(session);
				session.closeAndClearTokenInformation();
			}
		}catch(Exception e){

		}
	}

}
