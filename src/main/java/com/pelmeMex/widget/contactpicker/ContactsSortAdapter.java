package com.pelmeMex.widget.contactpicker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelmeMex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Contact rows grouped by section letter: the first row of each letter shows the letter above it.
 * type is one of the ContactsActivity.TYPE_* modes; only TYPE_MULTI_CHOICE shows the check box,
 * and the selection is kept here (toggleChecked, getSelectedList, clearSelected).
 */
public class ContactsSortAdapter extends BaseAdapter {
    private Context mContext;
    private List<SortModel> mList;
    private int type;
    private List<SortModel> selectedList = new ArrayList<>();

    public ContactsSortAdapter(Context context, List<SortModel> list, int type) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
    }

    /**
     * Shows list; the list itself is kept, not copied.
     */
    public void updateListView(List<SortModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SortModel getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_sort, parent, false);
            holder = new ViewHolder();
            holder.tvLetter = (TextView) convertView.findViewById(R.id.contact_catalog);
            holder.tvName = (TextView) convertView.findViewById(R.id.contact_name);
            holder.tvNumber = (TextView) convertView.findViewById(R.id.contact_number);
            holder.cbChecked = (CheckBox) convertView.findViewById(R.id.contact_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SortModel model = mList.get(position);
        // The letter heads the first row of its section only.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.tvLetter.setVisibility(View.VISIBLE);
            holder.tvLetter.setText(model.sortLetters);
        } else {
            holder.tvLetter.setVisibility(View.GONE);
        }
        holder.tvName.setText(model.name);
        holder.tvNumber.setText(model.number);
        if (type == ContactsActivity.TYPE_MULTI_CHOICE) {
            holder.cbChecked.setVisibility(View.VISIBLE);
            holder.cbChecked.setChecked(selectedList.contains(model));
        } else {
            holder.cbChecked.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * First char of the section letter of the row at position.
     */
    public int getSectionForPosition(int position) {
        return mList.get(position).sortLetters.charAt(0);
    }

    /**
     * First row whose section letter starts with section, or -1 if there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).sortLetters.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Selects the contact at position, or deselects it if it was selected. The row's check box is
     * toggled by the caller.
     */
    public void toggleChecked(int position) {
        SortModel model = mList.get(position);
        if (selectedList.contains(model)) {
            selectedList.remove(model);
        } else {
            selectedList.add(model);
        }
    }

    /**
     * A copy of the selected contacts in the order they were selected.
     */
    public List<SortModel> getSelectedList() {
        return new ArrayList<>(selectedList);
    }

    public void clearSelected() {
        selectedList.clear();
        notifyDataSetChanged();
    }

    public static class ViewHolder {
        TextView tvLetter;
        TextView tvName;
        TextView tvNumber;
        public CheckBox cbChecked;
    }
}
