/*
 * Row holder for a list of plain strings: the constructor inflates the category tag item layout
 * and looks up its text view, and setData hands each string to the base holder.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class AskRightNowCateTagViewHolder extends BaseViewHolder<String> {
    TextView tvTextContent;

    public AskRightNowCateTagViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_ask_right_now_cate_tag_item);
        tvTextContent = $(R.id.tvTextContent);
    }

    @Override
    public void setData(String data) {
        super.setData(data);
    }
}
