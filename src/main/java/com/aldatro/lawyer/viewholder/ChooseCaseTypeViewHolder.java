/*
 * Multi-select row for case types. The selection lives in two lists on ChooseCaseTypeActivity's
 * companion, not in the row. setData sets the check icon from whether the type id is in the id
 * list. A tap toggles the id and the title in both lists together and flips the icon. Because the
 * lists outlive the holders, a recycled row shows the right state when it is bound again.
 */
package com.aldatro.lawyer.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LawCaseTypeBean;
import com.aldatro.lawyer.view.mine.ChooseCaseTypeActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseCaseTypeViewHolder extends BaseViewHolder<LawCaseTypeBean> {
    TextView tvTitle;
    LinearLayout llCon;

    ImageView ivCk;

    public ChooseCaseTypeViewHolder(ViewGroup parent) {
        super(parent, R.layout.choose_case_type_item_layout);
        tvTitle = $(R.id.tvTitle);
        llCon = $(R.id.llCon);
        ivCk = $(R.id.ivCk);
    }

    @Override
    public void setData(final LawCaseTypeBean data) {
        super.setData(data);
        // The checked state is read from the shared id list on every bind, so a recycled holder
        // never keeps another row's icon.
        if (!ChooseCaseTypeActivity.Companion.getIdList().contains(data.getLaw_case_type_id()))
            ivCk.setImageResource(R.mipmap.icon_ck_defaut);
        else {
            ivCk.setImageResource(R.mipmap.icon_ck_check);
        }
        llCon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id and the title are always added or removed as a pair, so the two lists
                // keep matching contents.
                if (ChooseCaseTypeActivity.Companion.getIdList().contains(data.getLaw_case_type_id())) {
                    ChooseCaseTypeActivity.Companion.getIdList().remove(data.getLaw_case_type_id());
                    ChooseCaseTypeActivity.Companion.getTitleList().remove(data.getLaw_case_type_title());
                    ivCk.setImageResource(R.mipmap.icon_ck_defaut);

                } else {
                    ChooseCaseTypeActivity.Companion.getIdList().add(data.getLaw_case_type_id());
                    ChooseCaseTypeActivity.Companion.getTitleList().add(data.getLaw_case_type_title());
                    ivCk.setImageResource(R.mipmap.icon_ck_check);
                }
            }
        });

        tvTitle.setText(data.getLaw_case_type_title());
    }
}
