/*
 * Completes a Facebook sign-in inside a dialog and turns it into an app login. When the session
 * callback sees an open session, fetchUsername requests the user's Graph profile, getUsername
 * picks a display name, and performAuth sends that name and the Facebook id to
 * ApiCore.loginSocial. On success the returned user becomes the application's current user and is
 * handed to the Actionable given through setCallback; failures close the dialog, with a toast for
 * request and server errors. onActivityResult forwards results to the active Session, and
 * destroying the view closes that session and clears its token.
 */
package com.obtador.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.controllers.ApplicationController;
import com.obtador.core.ApiCore;
import com.obtador.intarfaces.Actionable;
import com.obtador.models.UserModel;
import com.obtador.types.SocialType;
import com.obtador.utils.ToastUtils;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.LoginButton;

/**
 * Dialog that represent layout for social network authorization
 * 
 */
public class FacebookAuthFragment extends DialogFragment {
	/**
	 * Must be set through setCallback before a login succeeds, because onRegistered calls it
	 * without a null check.
	 */
	private Actionable mCallback;

	 private GraphUser user;

	/**

	 * Class which handles actions for auth/session events.

	 */

	private class SessionStatusCallback implements Session.StatusCallback {

		@Override

		public void call(Session session, SessionState state,

				Exception exception) {

			// An open session moves on to the profile request; a failed login only closes the
			// dialog, and any other state is just logged.
			if (session.isOpened()) {

				fetchUsername(session);

			} else if (session.getState() == SessionState.CLOSED_LOGIN_FAILED) {

				dismiss();

			} else {

				Log.e("facebook state", "in else part " + session.getState());

			}

		}

	}

	 private Session.StatusCallback callback = new Session.StatusCallback() {
	
	 @Override
	
	 public void call(Session session, SessionState state, Exception exception)
	
	 {
	
	 onSessionStateChange(session, state, exception);

	 }

	 };

	 private FacebookDialog.Callback dialogCallback =

	 new FacebookDialog.Callback() {

	 @Override

	 public void onError(FacebookDialog.PendingCall pendingCall,

	 Exception error, Bundle data) {

	 Log.d("HelloFacebook", String.format("Error: %s",

	 error.toString()));

	 }

	 @Override

	 public void onComplete(

	 FacebookDialog.PendingCall pendingCall, Bundle data) {

	 Log.d("HelloFacebook", "Success!");

	 }

	 };

	 private void onSessionStateChange(Session session, SessionState state,

			 Exception exception) {

			 }

	 

	 /**
	  * Public field holding the callback whose call method starts the profile request once the
	  * session opens.
	  */
	 public Session.StatusCallback statusCallback =

	 new SessionStatusCallback();
	
	 private void fetchUsername(Session session){

	 // Initialize the Request.

	 Request request = Request.newMeRequest(session,

	 new Request.GraphUserCallback() {

	 @Override

	 public void onCompleted(GraphUser graphuser, Response response) {

	 // A null profile is treated as a failed request: the user is told to check the connection and
	 // the dialog closes.
	 if (graphuser != null) {

	 String username = getUsername(graphuser);

	 String socialId = graphuser.getId();

	 Log.v(FacebookAuthFragment.class.toString(),

	 "Using facebook username " + username);

	 performAuth(username, socialId);

	 } else {

	 ToastUtils.show(getActivity(),

	 "Facebook login error. Check internet connection");

	 dismiss();

	 }

	 }

	 });

	

	 // Runs the request off the calling thread; onCompleted is invoked when the reply arrives.
	 request.executeAsync();

	 }

	 /**
	  * Prefers the Facebook username and falls back to the full name when it is null, for example
	  * for an account with no username set.
	  */
	 private String getUsername(GraphUser graphUser) {

	 String username = graphUser.getUsername();

	 if (username == null) {

	 username = graphUser.getName();

	 }

	 return username;

	 }

	private void initDialog() {
		// getDialog is available here because the dialog is created before onCreateView; the
		// transparent window lets only the inflated layout show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}
	
	
	 private void loginFacebook() {

	 LoginButton.UserInfoChangedCallback callback1 = new LoginButton.UserInfoChangedCallback() {

	 @Override

	 public void onUserInfoFetched(GraphUser user) {

	 FacebookAuthFragment.this.user = user;

	 Toast.makeText(FacebookAuthFragment.this.getActivity(),

	 user + "", Toast.LENGTH_LONG).show();

	 }

	 };

	 }
	
	 private void logoutFacebook() {

	 Session session = Session.getActiveSession();

	 // An already closed session is left alone; closeAndClearTokenInformation also drops the
	 // cached token so the next login starts fresh.
	 if (!session.isClosed()) {

	 session.closeAndClearTokenInformation();

	 }

	 }
	
	 private void performAuth(String username, String socialid) {

	 // Callback for registered by user

	 ApiCore.OnUserAuthListener authListener = new ApiCore.OnUserAuthListener() {

	 @Override

	 public void onRegistered(UserModel model) {

	 Log.v(FacebookAuthFragment.class.toString(), "Login success");

	 // The current user is stored before the callback runs, so the caller already sees the
	 // logged-in user; the model travels as the only element of the array.
	 ApplicationController.getInstance().setCurrentUser(model);

	 mCallback.perform(new Object[]{model});

	 dismiss();

	 }

	 };

	 ApiCore.OnErrorListener errorListener = new ApiCore.OnErrorListener() {

	 @Override

	 public void onError(String error) {

	 ToastUtils.show(getActivity(), error);

	 dismiss();

	 }

	 };

	 ApiCore.loginSocial(username, socialid, SocialType.FACEBOOK,

	 getActivity(), authListener, errorListener);

	 }
	 @Override
	 public void onActivityCreated(Bundle savedInstanceState) {
	 try {
	 super.onActivityCreated(savedInstanceState);
	 } catch (NullPointerException ex) {
	 }

	 }

	 @Override

	 public void onActivityResult(final int requestCode,

	 final int resultCode, final Intent data) {

	 super.onActivityResult(requestCode, resultCode, data);

	 // Lets the Session finish a login that was completed in another activity.
	 Session.getActiveSession().onActivityResult(getActivity(), requestCode,

	 resultCode, data);

	 }

	 

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup,
			Bundle bundle) {
		initDialog();
		
		 LoginButton.UserInfoChangedCallback callback = new LoginButton.UserInfoChangedCallback() {

			 @Override

			 public void onUserInfoFetched(GraphUser user) {

			 FacebookAuthFragment.this.user = user;

			 Toast.makeText(FacebookAuthFragment.this.getActivity(),

			 user+"", Toast.LENGTH_LONG).show();

			 }

			 };
		
		// The dialog's content is the downloading layout while the session and server calls run.
		return inflater.inflate(R.layout.dialog_downloading, null);
	}

	

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 // Logs out whenever the view is destroyed, whether or not the login succeeded.
		 logoutFacebook();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	public void setCallback(Actionable callback) {
		mCallback = callback;
	}

}
