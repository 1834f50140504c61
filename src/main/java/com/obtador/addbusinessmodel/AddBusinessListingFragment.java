/*
 * Builds and submits a form for a new business listing. addView wires the fields, the focus-loss
 * validators and the city autocomplete, then starts a chain of loads. The main-category call
 * builds the dynamic sections and, on success only, loads the states into both spinners. Picking a
 * logo stores a Base64 JPEG in imageLogoBite. Submit runs postJSON, which validates the fields,
 * fills an AddBusinessRequest, turns it into JSON with Gson, saves a copy to private storage and
 * posts it through Asyctask when online. searcheditems holds the latest city suggestions; it feeds
 * the autocomplete adapter and the city check done before submitting.
 */
package com.obtador.addbusinessmodel;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.obtador.R;
import com.obtador.activities.MainActivity;
import com.obtador.core.ApiCore;
import com.obtador.fragments.BaseFragment;
import com.obtador.utils.PreferenceConnector;
import com.obtador.utils.ToastUtils;
import com.obtador.utils.Utility;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddBusinessListingFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Request code for the logo picker; onActivityResult below does not read the request code, so
	 * every result that carries data is handled as a logo.
	 */
	public static final int IMAGE_PICKER_LOGO = 999;
	public static final int IMAGE_PICKER_PHOTO = 555;
	private View mView;
	
	private EditText tollFree,phoneNo,zip,mobile,fax,email;
	
	private ImageView logoImageView;
	/**
	 * Base64 JPEG of the chosen logo. It stays the empty string until a picture is decoded, and
	 * postJSON sends it as it is.
	 */
	private String imageLogoBite="";
	/**
	 * One backing list shared by both state spinners; index 0 always holds the "Select State"
	 * placeholder.
	 */
	private List<String>mStateList;
	private Spinner stateSpinner,mainCategoryState;
	/**
	 * The section helpers are created in addDaynamicLayout, so they stay null until the
	 * main-category call has returned, whether it succeeded or failed.
	 */
	private AddDay addDay;
	private AddTips addTips;
	public Photos addPhotos;
	ArrayAdapter<String> adapter;
	private AutoCompleteTextView mCity;
   /**
    * Latest city suggestions. callSearchApi replaces them, the autocomplete adapter shows them,
    * and checkCityIsValid matches against them.
    */
   private ArrayList<String>searcheditems=new ArrayList<String>();
   private List<MaincategoriesModel>mMainCategoryList;

	private AddMainCategory addMainCategory;
	private Video video;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.add_business_listing, null);
		// A clickable root consumes touch events, so taps on empty areas do not reach views lying
		// beneath this fragment.
		mView.setClickable(true);
		addView();
		return mView;
	}

	private void addView() {
		mStateList = new ArrayList<>();
        // The placeholder lets both spinners show a prompt before the state list arrives.
        mStateList.add("Select State");
        stateSpinner=(Spinner) mView.findViewById(R.id.state);
		ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mStateList); 
		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stateSpinner.setAdapter(spinnerArrayAdapter);

		mCity=(AutoCompleteTextView) mView.findViewById(R.id.city);
		mainCategoryState=(Spinner) mView.findViewById(R.id.mobile_state);
		ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mStateList); 
		spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mainCategoryState.setAdapter(spinnerArrayAdapter2);

		phoneNo=(EditText) mView.findViewById(R.id.phonenumber);
		fax=(EditText) mView.findViewById(R.id.faxnumber);
		tollFree=(EditText) mView.findViewById(R.id.toll_free_number);
		mobile=(EditText) mView.findViewById(R.id.mobile_number);
		email=(EditText) mView.findViewById(R.id.email);
		zip=(EditText) mView.findViewById(R.id.zipcode);
		
		
		// The second argument picks the rule in checkValidation's switch: 0 phone, 1 fax, 2 toll
		// free, 3 mobile, 4 email, 5 zip.
		checkValidation(phoneNo, 0);
		checkValidation(fax, 1);
		checkValidation(tollFree, 2);
		checkValidation(mobile, 3);
		checkValidation(email, 4);
		checkValidation(zip, 5);
		logoImageView=(ImageView) mView.findViewById(R.id.logo);
		logoImageView.setOnClickListener(this);
		Button submit=(Button) mView.findViewById(R.id.submit);
		submit.setOnClickListener(this);
		// With a threshold of 1 the dropdown may open after a single typed character.
		mCity.setThreshold(1);
		mCity.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A search runs only for texts of 2 to 4 characters. For example, typing "Bos" (3)
				// searches, but "Boston" (6) does not, so the suggestions left are those from the
				// 4-character prefix.
				if(s.length() > 1 && s.length() < 5){ 
					String text =  mCity.getText().toString().trim();
					callSearchApi(text);
                }
			}
		});
	    // Starts the chained loading: main categories first, then states.
	    callMainCategoryApi();
	}

	/**
	 * Must run after mMainCategoryList is set, because AddMainCategory receives that list; on the
	 * error path the list may still be null. Each helper builds its child views inside the
	 * container whose id it is given.
	 */
	private void addDaynamicLayout() {
		addDay=new AddDay(mActivity,mView,R.id.add_day);
		addDay.addChieldView();

		addTips=new AddTips(mActivity,mView,R.id.tips);
		addTips.addChieldView();

		addPhotos = new Photos(mActivity,mView,R.id.photo);
		addPhotos.addChieldView();

		video = new Video(mActivity, mView, R.id.video);
		video.addChieldView();

		addMainCategory=new AddMainCategory(mActivity,mView,R.id.add_main_category,mMainCategoryList);
		addMainCategory.addChieldView();
	}

	private void callMainCategoryApi() {
		// A dialog that cannot be cancelled blocks the form until the call answers.
		final Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		dialog.setCancelable(false);
		dialog.show();
		ApiCore.getMainCategoryAPI(getActivity(), new ApiCore.GetMCategory() {
			@Override
			public void getMCategory(List<MaincategoriesModel> response) {
				dialog.dismiss();
				mMainCategoryList=response;
				// The sections are built before the states are requested, so the state spinners
				// get filled after the form already exists.
				addDaynamicLayout();
				callStateAPI();
			}
		}, new ApiCore.OnErrorListener() {
			@Override
			public void onError(String message) {
				dialog.dismiss();
				ToastUtils.show(getActivity(), message);
				// On failure the sections are still built, but states are not requested, so both
				// spinners keep only the placeholder.
				addDaynamicLayout();
			}
		});
	}

	/**
	 * Fetches the state list and rebinds both spinners to the refreshed mStateList.
	 */
	private void callStateAPI() {
		final Dialog dialog=new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_downloading);
		dialog.setCancelable(false);
		dialog.show();
		ApiCore.getStateAPI(getActivity(), new ApiCore.GetState() {
			@Override
			public void getState(List<StateModel> response) {
				dialog.dismiss();
				// Clearing and adding the placeholder again keeps it at index 0. For example, a
				// response with 3 states leaves 4 entries.
				mStateList.clear();
				mStateList.add("Select State");
				for (int i = 0; i < response.size(); i++) {
					mStateList.add(response.get(i).getName());
				}
				// New adapters are set on both spinners, so any earlier selection goes back to the
				// placeholder at position 0.
				mainCategoryState=(Spinner) mView.findViewById(R.id.mobile_state);
				ArrayAdapter<String> spinnerArrayAdapter2 = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mStateList);
				spinnerArrayAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				mainCategoryState.setAdapter(spinnerArrayAdapter2);
				stateSpinner=(Spinner) mView.findViewById(R.id.state);
				ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(), R.layout.spinner_item, mStateList);
				spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				stateSpinner.setAdapter(spinnerArrayAdapter);
			}
		}, new ApiCore.OnErrorListener() {
			@Override
			public void onError(String message) {
				dialog.dismiss();
				ToastUtils.show(getActivity(), message);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logo:
			// ACTION_PICK on external image content returns the chosen image's content URI in the
			// result Intent.
			Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI); 
			startActivityForResult(i, IMAGE_PICKER_LOGO);
			break;
            case R.id.submit:
                postJSON();
                break;
		}
	}

	@Override
	public void onActivityResult(int requestCode,int resultCode,Intent data) {
			// Picker was cancelled, nothing was chosen
			if (data == null) {
				return;
			}
			// Returns null when the picture's file path cannot be resolved; in that case the
			// earlier logo stays.
			Bitmap bitmap= getBitmapFromCameraData(data, getActivity());
			if (bitmap == null) {
				return;
			}
			ByteArrayOutputStream bytesOutputStream = new ByteArrayOutputStream();
			// JPEG at quality 90. NO_WRAP keeps the Base64 text free of line breaks, so it fits as
			// a single JSON string value.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bytesOutputStream);
			byte[] byteArray = bytesOutputStream.toByteArray();
			imageLogoBite = Base64.encodeToString(byteArray, Base64.NO_WRAP);
			logoImageView.setImageBitmap(bitmap);
		}

		/**
		 * Looks up the MediaStore DATA column for the picked URI to get a file path, then decodes
		 * that file. It returns null when the query gives no cursor or no row.
		 */
		public static Bitmap getBitmapFromCameraData(Intent data, Context context) {
			  Uri selectedImage = data.getData();
			  String[] filePathColumn = {MediaStore.Images.Media.DATA};
			 
			  Cursor cursor = context.getContentResolver().query(
			    selectedImage, filePathColumn, null, null, null);
			  if (cursor == null || !cursor.moveToFirst())
				  return null;
			 
			  int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			  String picturePath = cursor.getString(columnIndex);
			  cursor.close();			 
			  return BitmapFactory.decodeFile(picturePath);
			}
		@Override
		public void onResume() {
			super.onResume();
			// Publishes this instance through a static field on MainActivity each time the
			// fragment resumes.
			MainActivity.addBusinessListingFragment=this;
		}
	
	/**
	 * Validates in a fixed order: business name, zip, phone, fax, toll free, mobile, email, city
	 * present, city among the suggestions. The first failing check shows its toast and stops; only
	 * if all pass is the request built and sent.
	 */
	private void postJSON() {
		EditText busname=(EditText) mView.findViewById(R.id.businessname);
		EditText busalias=(EditText) mView.findViewById(R.id.businessalias);
	    EditText slogan=(EditText) mView.findViewById(R.id.slogan);
		EditText description=(EditText) mView.findViewById(R.id.businessdescription);
		// The four number fields share one rule: empty is allowed, otherwise the trimmed length
		// must be 10 or 11. The emptiness test uses the untrimmed length, so "   " counts as
		// non-empty, trims to length 0 and is rejected.
		EditText phone=(EditText) mView.findViewById(R.id.phonenumber);
		EditText fax=(EditText) mView.findViewById(R.id.faxnumber);
		EditText tollfree=(EditText) mView.findViewById(R.id.toll_free_number);
		EditText mob=(EditText) mView.findViewById(R.id.mobile_number);
		// The city is required, and it must equal one of the current suggestions, ignoring case
		// and surrounding spaces.
		EditText city=(EditText) mView.findViewById(R.id.city);
		EditText email=(EditText) mView.findViewById(R.id.email);
		EditText address=(EditText) mView.findViewById(R.id.address);
		// The zip is required and must have at least 5 characters after trimming.
		EditText zip=(EditText) mView.findViewById(R.id.zipcode);
		EditText website=(EditText) mView.findViewById(R.id.website);
		EditText fb=(EditText) mView.findViewById(R.id.facebook);
		EditText tw=(EditText) mView.findViewById(R.id.twiter);

		if(busname.getText().toString().trim().equalsIgnoreCase(""))
			ToastUtils.show(getActivity(), "Business Name is required.");

		else if(zip.getText().toString().trim().equalsIgnoreCase(""))
			ToastUtils.show(getActivity(), "Zip code is required.");

		else if(zip.getText().toString().trim().length() <5)
			ToastUtils.show(getActivity(), "Please enter at least 5 characters");

		else if(phone.getText().toString().trim().length() <10 && phone.length()>0 || phone.getText().toString().trim().length() >11 && phone.length()>0)
			ToastUtils.show(getActivity(), "Phone number not correct");


		else if(fax.getText().toString().trim().length() < 10 && fax.length()>0 || fax.getText().toString().trim().length() >11 && fax.length()>0)
			ToastUtils.show(getActivity(), "Fax number not correct");

		else if(tollfree.getText().toString().trim().length() <10 && tollfree.length()>0 || tollfree.getText().toString().trim().length() > 11 && tollfree.length()>0)
			ToastUtils.show(getActivity(), "Toll Free number not correct");


		else if(mob.getText().toString().trim().length() < 10 && mob.length()>0 || mob.getText().toString().trim().length() >11 && mob.length()>0)
			ToastUtils.show(getActivity(), "Mobile number not correct");

		else if(!email.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*"+
                "@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$") && email.length()>0)
			ToastUtils.show(getActivity(), "Invalid email address");

		else if(city.getText().toString().trim().equalsIgnoreCase(""))
			ToastUtils.show(getActivity(), "City name is required.");

		else if (checkCityIsValid(city.getText().toString().trim()))
			ToastUtils.show(getActivity(), "City is not correct or assigned to other publisher");


		else{
			// Reached only when every check above has passed.
			final AddBusinessRequest request=new AddBusinessRequest();
			request.data.bus_name=busname.getText().toString().trim();
			request.data.bus_alias=busalias.getText().toString().trim();
			// The app name and mobile_app are fixed values, the same for every request.
			request.data.app_name="Obtador App";
			request.data.mobile_app="1";
			// Falls back to the empty string when no user_id is stored in preferences.
			request.data.user_id=PreferenceConnector.readString(getActivity(),"user_id","");
			request.data.slogan=slogan.getText().toString().trim();
			request.data.description=description.getText().toString().trim();
			request.data.phone=phone.getText().toString().trim();
			request.data.fax=fax.getText().toString().trim();
			request.data.tollfree=tollfree.getText().toString().trim();
			request.data.mobile=mob.getText().toString().trim();
			request.data.bus_email=email.getText().toString().trim();
			request.data.address=address.getText().toString().trim();
			request.data.zipcode=zip.getText().toString().trim();

			// The state placeholder becomes an empty string. This spinner is tested with contains,
			// while the mobile-state spinner below uses a trimmed, case-insensitive equality.
			if(((Spinner)mView.findViewById(R.id.state)).getSelectedItem().toString().contains("Select State")){
			request.data.state="";
			}else{
			request.data.state=((Spinner)mView.findViewById(R.id.state)).getSelectedItem().toString();
			}
			request.data.city=city.getText().toString().trim();
			request.data.website=website.getText().toString().trim();
			request.data.fb_url=fb.getText().toString().trim();
			request.data.twitter_url=tw.getText().toString().trim();
			request.data.logo=imageLogoBite;

			// Only the first entry of the video list is sent.
			List<upload_video> list = video.getUploadVideoList();
			request.data.video_title=list.get(0).title;
			request.data.video_description=list.get(0).description;
			request.data.video_file=list.get(0).embed;

			if (((Spinner) mView.findViewById(R.id.mobile_state)).getSelectedItem().toString().trim().equalsIgnoreCase("Select State")){
				request.data.mobileState="";
			}else{
				request.data.mobileState=((Spinner)mView.findViewById(R.id.mobile_state)).getSelectedItem().toString().trim();
			}
			// Each checked box appends one fixed label, in the order of the checks; with none
			// checked, the payment list stays as the request created it.
			if(((CheckBox)mView.findViewById(R.id.amex)).isChecked())
			request.data.payment.add("AMEX");
			if(((CheckBox)mView.findViewById(R.id.check)).isChecked())
			request.data.payment.add("CHECK");
			if(((CheckBox)mView.findViewById(R.id.diners)).isChecked())
			request.data.payment.add("DINERS");
			if(((CheckBox)mView.findViewById(R.id.club)).isChecked())
			request.data.payment.add("CLUB");
			if(((CheckBox)mView.findViewById(R.id.discover)).isChecked())
			request.data.payment.add("DISCOVER");
			if(((CheckBox)mView.findViewById(R.id.visa)).isChecked())
			request.data.payment.add("VISA");
			if(((CheckBox)mView.findViewById(R.id.mastercard)).isChecked())
			request.data.payment.add("MASTERCARD");
			
			// Indices 0 to 6 map Sunday to Saturday, so the working list must hold at least seven
			// entries.
			List<workinghours>workinghours=addDay.getWorkingList();
			request.data.sundayfromtime=workinghours.get(0).fromtime;
			request.data.sundaytotime=workinghours.get(0).totime;

			request.data.mondayfromtime=workinghours.get(1).fromtime;
			request.data.mondaytotime=workinghours.get(1).totime;

			request.data.tuesdayfromtime=workinghours.get(2).fromtime;
			request.data.tuesdaytotime=workinghours.get(2).totime;

			request.data.wednesdayfromtime=workinghours.get(3).fromtime;
			request.data.wednesdaytotime=workinghours.get(3).totime;

			request.data.thursdayfromtime=workinghours.get(4).fromtime;
			request.data.thursdaytotime=workinghours.get(4).totime;

			request.data.fridayfromtime=workinghours.get(5).fromtime;
			request.data.fridaytotime=workinghours.get(5).totime;

			request.data.saturdayfromtime=workinghours.get(6).fromtime;
			request.data.saturdaytotime=workinghours.get(6).totime;

			// Tips and photos are copied only if their helpers exist.
			if(addTips!=null){
				request.data.tips.addAll(addTips.getTipsList());
			}
			if(addPhotos!=null){
				request.data.photo.addAll(addPhotos.getPhotoList());
			}
			if (mainCategoryState!=null){
				request.data.maincategory.addAll(addMainCategory.getMaincategoryList());
			}
			
			// Gson serializes the whole request, nested data object included.
			String json = new Gson().toJson(request);
			// The saved copy is written before the network check, and its boolean result is
			// ignored.
			write(json);
				if(Utility.isConnectingToInternet(mActivity)){
					final String url="https://listings.example/publisherlisting/list/addappdata";
					// Asyctask expects the URL first and the JSON body second.
					new Asyctask().execute(url,json);
				}else
					ToastUtils.show(getActivity(), "Network is not reachable");
		}
	}

	// Dumps the request body to a file in the app's private storage
	public  boolean write(String fcontent) {
	    // Writes the text to test.txt in a "marlo" folder under the app's files directory,
	    // creating the folder if needed. Returns true on success and false on an IOException.
	    boolean bool = false;
	    try {
	        File filesDir = getActivity().getFilesDir();
	        File dir = new File (filesDir, "marlo");
	        if (!dir.exists())
	              {
	                     dir.mkdirs();
	              }
	        File saveFilePath = new File(dir, "test.txt");
	        // FileWriter without an append flag truncates the file, so each call replaces the
	        // previous content.
	        FileWriter fw = new FileWriter(saveFilePath);
	        BufferedWriter bw = new BufferedWriter(fw);
	        bw.write(fcontent);
	        bw.close();
	        bool = true;
	        Log.d("Suceess","Sucess");
	    } catch (IOException e) {

	        e.printStackTrace();
	        bool = false;
	    }
	    return bool;
	}
	/**
	 * Sends the JSON as a UTF-8 POST body with a JSON content type. Only the connect timeout is
	 * set (10000 ms). It returns the response body stream whatever the status code, or null if any
	 * exception occurs.
	 */
	public InputStream connectionEstablished(String mUrl, String json) {

			InputStream mInputStreamis = null;
			HttpClient client = new DefaultHttpClient();
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10000);
			try {

				HttpPost post = new HttpPost(mUrl);

				StringEntity se = new StringEntity(json, "UTF-8");
				se.setContentType(new BasicHeader("Content-Type","application/json"));
				
				post.setEntity(se);

				HttpResponse response = client.execute(post);

				if (response != null) {

					mInputStreamis = response.getEntity().getContent();

				}

			} catch (Exception e) {
				Log.v("Marlo", " error = " + e.getMessage(), e);
			}
			return mInputStreamis;

		}
		/**
		 * Reads the whole stream line by line and adds "\n" after each line. A null stream makes
		 * the reader constructor throw; that lands in the catch, and the method returns the empty
		 * string.
		 */
		public String converResponseToString(InputStream iStream) {
			String mResult = "";
			BufferedReader reader = null;
			StringBuilder mStringBuilder = null;
			String mLine="";
			try {

				// The second argument is a buffer of only 8 chars.
				reader = new BufferedReader(new InputStreamReader(iStream,	"UTF8"), 8);
				
					mStringBuilder = new StringBuilder();
					mLine=reader.readLine();
					mStringBuilder.append(mLine+"\n");

					while ((mLine= reader.readLine()) != null) {
						mStringBuilder.append(mLine+"\n");
					}

					// The stream is closed again in finally; errors from that second close are
					// ignored.
					iStream.close();

					mResult = mStringBuilder.toString();
					
			
		
			} catch (Exception e) {
				Log.v("Marlo", " error = " + e.getMessage());
			} finally {
				try { iStream.close(); } catch (Exception e) { }
			}
			return mResult;
		}
		/**
		 * Applies the postJSON rules for one field when it loses focus. It only shows a toast and
		 * does not block typing or submitting.
		 */
		private void checkValidation(final EditText editText,final int printTost) {
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(!hasFocus){
						switch (printTost) {
						case 0:
			if(editText.getText().toString().trim().length() <10 && editText.length()>0 || editText.getText().toString().trim().length() >11 && editText.length()>0)
										ToastUtils.show(getActivity(), "Phone number not correct");
							break;
						case 1:
							if(editText.getText().toString().trim().length() <10 && editText.length()>0 || editText.getText().toString().trim().length() >11 && editText.length()>0)
										ToastUtils.show(getActivity(), "Fax number not correct");
							break;
						case 2:
							if(editText.getText().toString().trim().length() <10 && editText.length()>0 || editText.getText().toString().trim().length() >11 && editText.length()>0)
										ToastUtils.show(getActivity(), "Toll Free number not correct");
							break;
						case 3:
							if(editText.getText().toString().trim().length() <10 && editText.length()>0 || editText.getText().toString().trim().length() > 11 && editText.length()>0)
										ToastUtils.show(getActivity(), "Mobile number not correct");
							break;
						case 4:
							if(!editText.getText().toString().trim().matches("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*"+
													"@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$") && editText.length()>0)
								ToastUtils.show(getActivity(), "Invalid email address");
							break;
						case 5:
							// Zip may be empty here; otherwise it needs at least 5 characters
							// after trimming.
							if(editText.getText().toString().trim().length() < 5 && editText.length()>0)
											ToastUtils.show(getActivity(), "Please enter at least 5 characters");
							break;
						default:
							break;
						}
					}
				}
			});
		}
	/**
	 * Shows a dialog that cannot be cancelled, posts the JSON in the background, then reads status
	 * and message from the reply.
	 */
	class Asyctask extends AsyncTask<String, Void, String>{

		Dialog dialog;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				dialog = new Dialog(getActivity());
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_downloading);
				dialog.setCancelable(false);
				dialog.show();		
			}
			@Override
			protected String doInBackground(String... param) {
				String mUrl = param[0].trim();
				String mResult = null;
				try {
					// param[1] is the request JSON, trimmed before sending.
					InputStream source = connectionEstablished(mUrl, param[1].trim());
					mResult = converResponseToString(source);
					Log.v("Marlo", " response = " + mResult);
				} catch (NullPointerException e) { }

				return mResult;	
			}
			@Override
				protected void onPostExecute(String mResult) {

					super.onPostExecute(mResult);
					dialog.dismiss();

					try {
						// A result that is null, is not JSON, or lacks status or message throws
						// here and leads to the "Server Error" toast.
						JSONObject jsonObject = new JSONObject(mResult);
                        String status=jsonObject.getString("status");
                        String message=jsonObject.getString("message");
                        if(status.equalsIgnoreCase("success")){
                            // On "success" (any letter case) the fragment is popped before the
                            // message toast is shown; other statuses only show the message.
                            mActivity.onBackPressed();
                        }
                        ToastUtils.show(getActivity(),message);
					} catch (Exception e) {
					    Log.v("Tag",e.getMessage(),e);
					    ToastUtils.show(getActivity(), "Server Error");
					}			
				}
			}
             /**
              * Builds a new adapter over searcheditems on every refresh and sets it on the city
              * field.
              */
             private void refreshAdapter(){
        	adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,android.R.id.text1, searcheditems);   
        	mCity.setAdapter(adapter);
        	adapter.notifyDataSetChanged();
            }
             /**
              * Replaces the suggestions only when the response is not null. Errors are ignored, so
              * the previous suggestions remain.
              */
             private void callSearchApi(final String value){
            	 ApiCore.getSearchAPI(getActivity(), new ApiCore.GetSearchResult(){
					@Override
					public void getSearchResult(List<String> response) {
	                    if(response!=null){
	                    	searcheditems.clear();
	                    	searcheditems.addAll(response);
							refreshAdapter();
	                    }
					}
				},value,new ApiCore.OnErrorListener() {
					
					@Override
					public void onError(String message) {
						
					}
				});
             }

	    // Returns true when the city is not among the suggested cities
	    private boolean checkCityIsValid(String matchText){
		// Compares trimmed text, ignoring case. For example, "boston " matches a suggestion
		// "Boston" and the method returns false. With an empty suggestion list it returns true, so
		// the city check fails until a search has returned the typed city.
		boolean isTrue=true;
		     for(int i=0;i<searcheditems.size();i++){
			  if(matchText.trim().equalsIgnoreCase(searcheditems.get(i).trim())){
				isTrue=false;
			 }
		}
		return isTrue;
	  }
	
	class SearchAsyctask extends AsyncTask<String, Void, String>{
		Dialog dialog;
			@Override
			protected void onPreExecute() {
			    Log.v("Marlo", " onPreExecute ");	
			}

			@Override
			protected String doInBackground(String... param) {
				String mUrl = "http://www.listings.example/mobile/Event_item.php";
				String mResult = null;
				try {
					// Only param[1] is read as the body; the endpoint is the fixed URL above.
					InputStream source = connectionEstablished(mUrl, param[1].trim());
					mResult = converResponseToString(source);
				} catch (NullPointerException e) { }

				return mResult;	
			}
			@Override
	        protected void onCancelled() {
			    super.onCancelled();
			    // Cancelling only logs; the suggestions are left as they are.
			    Log.v("Marlo", " onCancelled = ");
			}
			@Override
				protected void onPostExecute(String mResult) {

					try {
						JSONObject jsonObject = new JSONObject();
						if(jsonObject!=null){
					       String status=jsonObject.getString("status");
                             if(status.equalsIgnoreCase("success")){

					            JSONArray jsonArray=jsonObject.getJSONArray("city");
					              for(int i=0;i<jsonArray.length();i++){
					               	searcheditems.clear();
					              	String name=jsonArray.getJSONObject(i).getString("name");
						            searcheditems.add(name);
					             }
					        refreshAdapter();
						}
						}
					} catch (Exception e) {
					}			
				}
			}
}
