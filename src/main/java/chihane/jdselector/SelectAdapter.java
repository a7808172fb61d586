/*
 * Adapts a list of ISelectAble items for an AdapterView, showing each item's name and marking the
 * chosen one. The caller sets selectedIndex, and getView compares each row's id with the id of the
 * item at that index to decide whether to disable the text and show the check mark. Inflated rows
 * are reused through a Holder kept in each view's tag.
 */
package chihane.jdselector;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class SelectAdapter extends BaseAdapter {
    List<ISelectAble> datas;
    /**
     * -1 means nothing is selected; any other value must be a valid index into datas, because
     * getView calls datas.get(selectedIndex).
     */
    int selectedIndex = -1;

    public SelectAdapter(List<ISelectAble> results) {
        datas = results;
    }

    /**
     * Only stores the index; rows show the new state the next time the list redraws them, for
     * example after notifyDataSetChanged.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return datas.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;

        // A new row is inflated only when there is no recycled view; a recycled view already
        // carries its Holder as its tag.
        if (null == convertView) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_area, parent, false);
            holder = new Holder();
            holder.textView = convertView.findViewById(R.id.textView);
            holder.imageViewCheckMark = convertView.findViewById(R.id.imageViewCheckMark);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        ISelectAble result = (ISelectAble) getItem(position);
        holder.textView.setText(result.getName());
        // Matching is by id, not by position, so every row whose id equals the selected item's id
        // is drawn as selected.
        boolean isSelected = selectedIndex != -1 && datas.get(selectedIndex).getId() == result.getId();
        holder.textView.setEnabled(!isSelected);
        holder.imageViewCheckMark.setVisibility(isSelected ? View.VISIBLE : View.GONE);

        return convertView;
    }

    class Holder {
        TextView textView;
        ImageView imageViewCheckMark;
    }


}
