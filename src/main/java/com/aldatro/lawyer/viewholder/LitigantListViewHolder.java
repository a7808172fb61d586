/*
 * Binds one litigant of a case into a list row that shows its type and name. Tapping the edit area
 * opens AddLitigantActivity with the litigant under "model" and the case id under "law_case_id".
 */
package com.aldatro.lawyer.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LitigantBean;
import com.aldatro.lawyer.view.main.AddLitigantActivity;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class LitigantListViewHolder extends BaseViewHolder<LitigantBean> {
    TextView tvType;
    TextView tvName;
    RelativeLayout rlEdit;
    ImageView ivHead;
    String mCaseId;

    /**
     * The case id is supplied once per holder because the rows carry only litigant data, and it is
     * sent with every edit request.
     */
    public LitigantListViewHolder(ViewGroup parent, String caseId) {
        super(parent, R.layout.litigant_list_item_layout);
        mCaseId = caseId;
        tvType = $(R.id.tvType);
        tvName = $(R.id.tvName);
        rlEdit = $(R.id.rlEdit);

    }

    @Override
    public void setData(final LitigantBean data) {
        super.setData(data);
        tvType.setText(data.getLitigant_type_title());
        tvName.setText(data.getLitigant_name());
        // The listener is replaced on each bind and captures that bind's litigant, so a recycled
        // row edits the record it currently shows.
        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddLitigantActivity.class);
                intent.putExtra("model", data);
                intent.putExtra("law_case_id", mCaseId);
                getContext().startActivity(intent);
            }
        });
    }
}
