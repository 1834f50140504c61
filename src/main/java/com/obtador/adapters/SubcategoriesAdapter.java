/*
 * Shows each SubCategoryData in the list as a row with its name. Rows are recycled, and a holder
 * stored in each row's tag keeps the text view, so the lookup happens only when a row is first
 * inflated.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.models.SubCategoryData;

import java.util.List;

public class SubcategoriesAdapter extends ListAdapter {

    public SubcategoriesAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        SubCategoryData subCategory = (SubCategoryData) getItem(position);

        // Only a freshly inflated row needs its text view found and its holder attached. A reused
        // row gets its holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_subcategory, null);
            holder.subcategoryName = (TextView) convertView.findViewById(R.id.text_item_subcategory_name);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        // The text is set on every call because a reused row still shows the name of its previous
        // item.
        holder.subcategoryName.setText(subCategory.name);

        return convertView;
    }

    private static class ViewHolder {
        TextView subcategoryName;
    }
}
