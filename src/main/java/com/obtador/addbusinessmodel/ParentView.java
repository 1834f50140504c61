/*
 * Base for form sections that grow a LinearLayout of repeated rows: the constructor finds the
 * container by id inside the given view, and subclasses append rows through addChieldView.
 */
package com.obtador.addbusinessmodel;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * ParentView class.
 */

public abstract class ParentView {
	public LinearLayout mLinearLayout;
	protected Activity mActivity;
	protected View mView;

	public ParentView(Activity activity, View mVieww, int linearLayoutId) {
		this.mActivity = activity;
		this.mLinearLayout = (LinearLayout) mVieww.findViewById(linearLayoutId);
	}

	public abstract void addChieldView();

	public int getTotalChield() {
		return this.mLinearLayout.getChildCount();
	}


}
