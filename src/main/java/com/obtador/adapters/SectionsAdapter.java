/*
 * Shows each Section in the list as a row with its name. The row's background marks whether that
 * section is selected. Rows are recycled, and a holder stored in each row's tag keeps the text
 * view, so the view lookup runs once per inflated row.
 */
package com.obtador.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obtador.R;
import com.obtador.sections.Section;

import java.util.List;

public class SectionsAdapter extends ListAdapter {

    public SectionsAdapter(Context context, List data) {
        super(context, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Section section = (Section) getItem(position);
        // A new row is inflated only when none is offered for reuse. A recycled row already
        // carries its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_section, null);
            holder.sectionName = (TextView) convertView.findViewById(R.id.text_section_name);
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();

        holder.sectionName.setText(section.getNameId());
        // Both branches set the background, so a recycled row never keeps the highlight from the
        // section it showed before.
        if(section.isSelected())
            holder.sectionName.setBackgroundResource(R.drawable.section_background_selected);
        else
            holder.sectionName.setBackgroundResource(R.drawable.section_background);
        return convertView;
    }

    private static class ViewHolder {
        TextView sectionName;
    }
}
