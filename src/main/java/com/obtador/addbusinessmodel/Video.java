/*
 * Manages the video section of the form as a list of rows, each holding title, description and
 * embed inputs. Rows are appended by addChieldView and read back in layout order by
 * getUploadVideoList.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obtador.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Video class.
 */
public class Video extends ParentView {


    public Video(Activity act, View mView, int linearLayoutId) {
        super(act, mView, linearLayoutId);

    }

    @Override
    public void addChieldView() {
        // Keeps the newest row in the inherited mView, replacing any earlier one.
        mView = mActivity.getLayoutInflater().inflate(R.layout.video, null);
        final TextView textView = (TextView) mView.findViewById(R.id.videoadd);
        // The row's add control is hidden, so new rows come only from calls to addChieldView.
        textView.setVisibility(View.GONE);
        mLinearLayout.addView(mView);
    }

    public List<upload_video> getUploadVideoList() {
        int chieldViewCount = mLinearLayout.getChildCount();
        List<upload_video> videoList = new ArrayList<upload_video>();
        for (int j = 0; j < chieldViewCount; j++) {
            View v = mLinearLayout.getChildAt(j);
            upload_video uploadVideo = new upload_video();
            uploadVideo.title = ((EditText) v.findViewById(R.id.videotitel)).getText().toString();
            uploadVideo.description = ((EditText) v.findViewById(R.id.description)).getText().toString();
            uploadVideo.embed = ((EditText) v.findViewById(R.id.embed)).getText().toString();
            videoList.add(uploadVideo);
        }

        return videoList;
    }

}
