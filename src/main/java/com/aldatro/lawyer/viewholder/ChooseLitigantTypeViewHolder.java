/*
 * Single-choice row for litigant types. It reuses the single-choice item layout of the case type
 * chooser: the constructor finds the title view and setData shows the litigant type title.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LitigantTypeBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseLitigantTypeViewHolder extends BaseViewHolder<LitigantTypeBean> {
    TextView tvTitle;
    ImageView ivHead;

    public ChooseLitigantTypeViewHolder(ViewGroup parent) {
        super(parent, R.layout.choose_case_single_item_layout);
        tvTitle = $(R.id.tvTitle);
    }

    @Override
    public void setData(LitigantTypeBean data) {
        super.setData(data);
        tvTitle.setText(data.getLitigant_type_title());
    }
}
