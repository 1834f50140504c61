/*
 * Binds sub-category items to rows that show a name and a toggle, which both mirrors and edits
 * each item's notification flag. Recycled rows are reused through a tag-stored holder. A toggle
 * writes straight back into the item object, so the flag survives scrolling and is read again on
 * the next bind.
 */
package com.obtador.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.obtador.R;
import com.obtador.models.SubCategoriesModel;

import java.util.List;

public class CategoriesSubListAdapter extends ListAdapter {

	public CategoriesSubListAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		final SubCategoriesModel categoryModel = (SubCategoriesModel) getItem(position);

		ViewHolder holder;

		View v = convertView;
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.sub_catecory_row, null);
			holder.name = (TextView) v.findViewById(R.id.text_category_name);
			holder.toggleButton = (ToggleButton) v
					.findViewById(R.id.togglebutton);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.name.setText(categoryModel.getName());

		// Reflect the notification state in the toggle button
		if (categoryModel.getIsOnNotification()) {
			holder.toggleButton.setChecked(true);
		} else
			holder.toggleButton.setChecked(false);
		// The listener is replaced on every bind because a recycled row would otherwise keep
		// updating the item it showed before. By the time the click arrives the toggle has already
		// flipped, so isChecked gives the new state.
		holder.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (holder.toggleButton.isChecked()) {
					categoryModel.setIsOnNotification(true);
					holder.toggleButton.setChecked(true);
					Log.v("DevLog", " true ");
				} else {

					categoryModel.setIsOnNotification(false);
					holder.toggleButton.setChecked(false);
					Log.v("DevLog", " false ");
				}
			}
		});

		return v;
	}

	private static class ViewHolder {
		TextView name;
		ToggleButton toggleButton;
	}

}
