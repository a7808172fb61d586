/*
 * Single-choice row for a list of case types: the constructor inflates the single-choice item
 * layout and finds the title view, and setData shows the case type title.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LawCaseTypeBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseCaseTypeSingleViewHolder extends BaseViewHolder<LawCaseTypeBean> {
    TextView tvTitle;
    ImageView ivHead;

    public ChooseCaseTypeSingleViewHolder(ViewGroup parent) {
        super(parent, R.layout.choose_case_single_item_layout);
        tvTitle = $(R.id.tvTitle);
    }

    @Override
    public void setData(LawCaseTypeBean data) {
        super.setData(data);
        // The title is rewritten on every bind, so a recycled row never keeps an older title.
        tvTitle.setText(data.getLaw_case_type_title());
    }
}
