/*
 * Manages a growing list of photo rows, each picked from the device gallery and kept as Base64
 * JPEG text for upload. The first row carries an Add control that appends further rows, each with
 * a Delete control; tapping a row's image records that row's position and image view, then starts
 * the gallery pick. The host must pass the pick result to onActivityResultPhoto, which stores the
 * encoded image in imageBiteList at the recorded position. getPhotoList later pairs each row with
 * the slot of the same index.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obtador.R;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photos class.
 */
public class Photos extends ParentView {
	private int itemCount = 0;
	/**
	 * Holds one Base64 JPEG string per photo row, indexed by the row position; an empty string
	 * marks a row with no image yet.
	 */
	private List<String> imageBiteList = new ArrayList<String>();
	private ImageView mImageView;
	/**
	 * Set on each image tap and read by onActivityResultPhoto, so a result lands in the row tapped
	 * last.
	 */
	private int currentSelectedImagePosition;

	public Photos(Activity act, View mVieww, int linearLayoutId) {
		super(act, mVieww, linearLayoutId);

	}

	@Override
	public void addChieldView() {
		final View mView = mActivity.getLayoutInflater().inflate(R.layout.photo, null);
		final TextView textView = (TextView) mView.findViewById(R.id.photoadd);
		final ImageView selectImage = (ImageView) mView.findViewById(R.id.image_pic);
		selectImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mImageView = selectImage;
				try {
					// The first row's tag holds itemCount at creation, which is 0 when it is the
					// first row added.
					currentSelectedImagePosition = Integer.parseInt(mView.getTag().toString());

				} catch (Exception e) {
				}
				Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				mActivity.startActivityForResult(i, AddBusinessListingFragment.IMAGE_PICKER_PHOTO);

			}
		});

		imageBiteList.add("");
		textView.setText("Add");
		mView.setTag(itemCount);
		textView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final View chielsView = mActivity.getLayoutInflater().inflate(R.layout.photo, null);
				final TextView textView = (TextView) chielsView.findViewById(R.id.photoadd);
				final ImageView selectImage = (ImageView) chielsView.findViewById(R.id.image_pic);
				selectImage.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						mImageView = selectImage;
						try {
							// Added rows look up their live position, which stays correct after
							// earlier rows are deleted.
							currentSelectedImagePosition = mLinearLayout.indexOfChild(chielsView);
						} catch (Exception e) {
						}
						Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						mActivity.startActivityForResult(i, AddBusinessListingFragment.IMAGE_PICKER_PHOTO);
					}
				});

				itemCount++;
				chielsView.setTag(itemCount);
				// Every row gets an empty slot so slot indexes match child positions in the
				// layout.
				imageBiteList.add("");
				textView.setText("Delete");

				textView.setOnClickListener(new View.OnClickListener() {
					// The slot must go before the view, since once the row is removed indexOfChild
					// returns -1 for it.
					public void onClick(View v) {
						// Removing a row drops its own slot and lowers the counter.
						imageBiteList.remove(mLinearLayout.indexOfChild(chielsView));
						mLinearLayout.removeView(chielsView);
						itemCount--;

					}
				});

				mLinearLayout.addView(chielsView);
			}
		});
		mLinearLayout.addView(mView);

	}

	public void onActivityResultPhoto(int requestCode, int resultCode, Intent data) {
		Bitmap bitmap = getBitmapFromCameraData(data, mActivity);
		// When no image could be read nothing changes, so the row keeps its previous slot value.
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		// JPEG at quality 90, then Base64 with NO_WRAP so the string has no line breaks.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
		byte[] byte_arr = stream.toByteArray();
		String encodedImage = Base64.encodeToString(byte_arr, Base64.NO_WRAP);
		imageBiteList.set(currentSelectedImagePosition, encodedImage);
		mImageView.setImageBitmap(bitmap);

	}

	/**
	 * Resolves the picked content URI to a file path through the MediaStore DATA column and
	 * decodes that file; returns null when the query yields no cursor or no row.
	 */
	public static Bitmap getBitmapFromCameraData(Intent data, Context context) {
		Uri selectedImage = data.getData();
		String[] filePathColumn = {MediaStore.Images.Media.DATA};

		Cursor cursor = context.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
		if (cursor == null || !cursor.moveToFirst()) {
			return null;
		}

		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		String picturePath = cursor.getString(columnIndex);
		cursor.close();
		return BitmapFactory.decodeFile(picturePath);
	}

	public List<photo> getPhotoList() {
		int chieldViewCount = mLinearLayout.getChildCount();
		List<photo> photoList = new ArrayList<photo>();
		for (int j = 0; j < chieldViewCount; j++) {
			View v = mLinearLayout.getChildAt(j);
			photo photo1 = new photo();
			photo1.title = ((TextView) v.findViewById(R.id.phototritel)).getText().toString();
			photo1.description = ((EditText) v.findViewById(R.id.editdesc)).getText().toString();
			// Slot j belongs to child j because each add and remove keeps both in step; a row with
			// no picked image yields an empty string.
			photo1.image = imageBiteList.get(j);


			photoList.add(photo1);
		}
		return photoList;
	}

}
