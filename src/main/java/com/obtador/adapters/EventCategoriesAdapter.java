/*
 * Renders each event category as an item_event_category row that shows its name, the same layout
 * the category list uses.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.EventCategoryModel;

import java.util.List;

public class EventCategoriesAdapter extends ListAdapter {

	public EventCategoriesAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		EventCategoryModel categoryModel = (EventCategoryModel) getItem(position);

		ViewHolder holder;

		View v = convertView;
		// A new row is inflated and its name view cached in a holder tag only when no recycled row
		// is passed. Otherwise that cached holder is reused and its text overwritten.
		if (convertView == null) {
			holder = new ViewHolder();
			v = LayoutInflater.from(mContext).inflate(
					R.layout.item_event_category, null);
			holder.name = (TextView) v.findViewById(R.id.text_category_name);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		holder.name.setText(categoryModel.getName());

		return v;
	}

	private static class ViewHolder {
		TextView name;
	}

}
