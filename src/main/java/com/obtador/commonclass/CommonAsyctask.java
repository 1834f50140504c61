/*
 * Posts a JSON body to the URL passed as the first execute argument, parses the reply with Gson on
 * the background thread, and delivers the result to a ParentActivity callback on the UI thread.
 * Connectivity is checked once, when the task is constructed; if there was no connection, no
 * request is made and only a toast is shown. The first constructor shows a non-cancelable progress
 * dialog during the request, while the second builds no dialog.
 */
package com.obtador.commonclass;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.obtador.R;
import com.obtador.utils.Utility;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CommonAsyctask extends AsyncTask<String, Void, Void> {

	private ParentActivity mParentActivity;
	private Class<?> responseResult;

	Dialog dialog;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays null when offline or when both
	 * parses fail.
	 */
	private Object object;
	private String mJson;
	boolean isNetwork;
	Activity mActivity;

	public CommonAsyctask(Activity activity, ParentActivity parentActivity, String json, Class<?> responseResult) {
		mParentActivity = parentActivity;
		mJson = json;
		mActivity = activity;
		this.responseResult = responseResult;
		// Checked here rather than at execution, so the result reflects the network when the task
		// was built.
		isNetwork = Utility.isConnectingToInternet(activity);
		dialog = new Dialog(activity);

	}

	/**
	 * Leaves dialog null, so onPreExecute and onPostExecute skip the progress dialog.
	 */
	public CommonAsyctask(Activity activity, ParentActivity parentActivity, String json, Class<?> responseResult,
			boolean isDialogShow) {
		mParentActivity = parentActivity;
		mJson = json;
		mActivity = activity;
		this.responseResult = responseResult;
		isNetwork = Utility.isConnectingToInternet(activity);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (isNetwork && dialog != null) {
			// requestWindowFeature has to come before setContentView, or the dialog throws.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_downloading);
			dialog.setCancelable(false);
			dialog.show();

		}

	}

	@Override
	protected Void doInBackground(String... params) {
		if (isNetwork) {
			String mUrl = params[0];
			Gson gson = new Gson();

			try {
				Log.v("Marlow", "Url" + mUrl + " json " + mJson);

				InputStream mInputStream = connectionEstablished(mUrl, mJson);
				String s = converResponseToString(mInputStream);

				Log.v("Marlow", " ss " + s);

				// If the reply does not match responseResult, a second attempt maps it to
				// BaseResult for its status and msg, so the callback may get a responseResult
				// instance, a BaseResult or null and must check the type.
				try {
					object = gson.fromJson(s, responseResult);
				}

				catch (Exception e) {

					try {
						object = gson.fromJson(s, BaseResult.class);
					}

					catch (Exception baseException) {
						object = null;
					}
				}

			}

			catch (NullPointerException e) {
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

		if (isNetwork) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// Only reached when online; offline runs never invoke the callback.
			mParentActivity.onPostCompleted(object);
		} else {
			Toast.makeText(mActivity, "Network is not reachable", Toast.LENGTH_SHORT).show();
		}

	}

	public InputStream connectionEstablished(String mUrl, String json) {

		InputStream mInputStreamis = null;
		HttpClient httpClient = new DefaultHttpClient();
		// 100 * 100 gives a 10000 ms connection timeout.
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 100 * 100);
		try {

			HttpPost mHttpPost = new HttpPost(mUrl);
			StringEntity se = new StringEntity(json, "UTF-8");
			mHttpPost.setEntity(se);

			HttpResponse mResponse = httpClient.execute(mHttpPost);

			if (mResponse != null) {
				// Returns the raw entity stream; on any exception the error is logged and null is
				// returned.
				mInputStreamis = mResponse.getEntity().getContent();

			}
		} catch (Exception e) {
			Log.v("Marlow", " error = " + e.getMessage(), e);

		}
		return mInputStreamis;
	}

	/**
	 * This method Converts InputStream to String
	 */

	public String converResponseToString(InputStream iStream) {
		// Stays empty if reading fails, including when a null stream from connectionEstablished is
		// passed in.
		String mResult = "";

		try {
			BufferedReader mReader = new BufferedReader(new InputStreamReader(iStream, "UTF8"), 8);
			StringBuilder mStringBuilder = new StringBuilder();
			String mLine = null;
			mStringBuilder.append(mReader.readLine() + "\n");
			while ((mLine = mReader.readLine()) != null) {
				// Each line gets a newline appended, so the result ends with one.
				mStringBuilder.append(mLine + "\n");
			}
			iStream.close();
			mResult = mStringBuilder.toString();
		} catch (Exception e) {
			Log.v("Marlow", " error = " + e.getMessage());
		}
		return mResult;
	}

}
