/*
 * Binds each category item to an item_event_category row that shows only its name. Recycled rows
 * keep a tag-stored holder, so the name view is looked up once per inflated row.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.CategoriesModel;

import java.util.List;

public class CategoriesListAdapter extends ListAdapter {

	public CategoriesListAdapter(Context context, List data) {
		super(context, data);
	}

	@Override
	public View getView(final int position, final View convertView,
			final ViewGroup parent) {
		CategoriesModel categoryModel = (CategoriesModel) getItem(position);

		ViewHolder holder;

		View v = convertView;
		// A null convertView means no row can be recycled, so a new row is inflated and its holder
		// is attached as the tag for later binds.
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
