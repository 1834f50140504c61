/*
 * Shows a text page whose kind comes from a ContentType argument. The title comes from that type,
 * and the body is downloaded through ApiCore.getContent and rendered as HTML. onCreateView fills
 * the title, wires the back button and starts the download, in that order. The activity's download
 * dialog covers the wait and is dismissed by either callback.
 */
package com.obtador.fragments;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.core.ApiCore;
import com.obtador.types.ContentType;
import com.obtador.utils.ToastUtils;

public class ContentFragment extends BaseFragment {

   private static final String PARAM_CONTENT_TYPE = "contentType";

   private ContentType mContentType;

   private void fillView(View view) {
      // Installed version name, substituted into the title text
      Context context = view.getContext().getApplicationContext();
      PackageManager packageManager = context.getPackageManager();
      String packageName = context.getPackageName();

      // Starts empty, so a failed package lookup still yields a string and the title shows the
      // version label with nothing after it. Only a title that contains the exact fixed version
      // text is changed; any other title is shown as getTitle returns it.
      String versionName = "";
      try {
         versionName = packageManager.getPackageInfo(packageName, 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }


      ((TextView) view.findViewById(R.id.text_name)).setText(mContentType.getTitle(mActivity).replace("Local App version 3.0", "Local App version " + versionName));
   }

   private void initListeners(View view) {
      view.findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            mActivity.onBackPressed();
         }
      });
   }

   public static ContentFragment newInstance(ContentType contentType) {
      Bundle arguments = new Bundle();
      arguments.putSerializable(PARAM_CONTENT_TYPE, contentType);

      ContentFragment fragment = new ContentFragment();
      fragment.setArguments(arguments);

      return fragment;
   }

   private void startDownloadContent(final View view) {
      // The dialog is shown before the request starts, so it stays up for the whole call.
      mActivity.showDownloadDialogFragment();

      // The content is parsed with Html.fromHtml, so markup in the response appears as styled text
      // rather than raw tags.
      ApiCore.OnContentDownloadedListener onContentDownloadedListener = new ApiCore.OnContentDownloadedListener() {
         @Override
         public void onDownloaded(String content) {
            ((TextView) view.findViewById(R.id.text_text)).setText(Html.fromHtml(content));
            mActivity.dismissDownloadDialogFragment();
         }
      };

      ApiCore.OnErrorListener onErrorListener = new ApiCore.OnErrorListener() {
         @Override
         public void onError(String errorMessage) {
            // On error the body keeps whatever the layout set and only the message is toasted.
            mActivity.dismissDownloadDialogFragment();
            ToastUtils.show(mActivity, errorMessage);
         }
      };

      ApiCore.getContent(mContentType, mActivity, onContentDownloadedListener, onErrorListener);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Read in onCreate so that fillView and the download started in onCreateView find it set.
      mContentType = (ContentType) getArguments().getSerializable(PARAM_CONTENT_TYPE);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_content, null);

      fillView(view);
      initListeners(view);
      startDownloadContent(view);

      return view;
   }
}
