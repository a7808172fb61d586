/*
 * Binds one step of a case's process timeline. setData fills in the time, title and content, then
 * draws the timeline decoration from the row's adapter position. The edit area opens
 * AddProcessActivity with the case id and the step itself as extras. The last-row check reads the
 * list held by CaseProcessFragment's companion, so that list has to match what the adapter shows.
 */
package com.aldatro.lawyer.viewholder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.ProcessBean;
import com.aldatro.lawyer.view.lawercase.AddProcessActivity;
import com.aldatro.lawyer.view.main.CaseProcessFragment;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CaseProcessItemViewHolder extends BaseViewHolder<ProcessBean> {
    TextView tvTime;
    TextView tvProcessTitle;
    TextView tvContent;
    RelativeLayout rlEdit;
    ImageView ivIcon;
    View lineTop;
    View lineBottom;
    String lawCaseId;

    /**
     * lawCaseId is fixed for the life of the holder and is sent with every edit request.
     */
    public CaseProcessItemViewHolder(ViewGroup parent, String lawCaseId) {
        super(parent, R.layout.case_process_item_layout);
        this.lawCaseId = lawCaseId;
        ivIcon = $(R.id.ivIcon);
        lineTop = $(R.id.lineTop);
        lineBottom = $(R.id.lineBottom);
        tvTime = $(R.id.tvTime);
        tvProcessTitle = $(R.id.tvProcessTitle);
        tvContent = $(R.id.tvContent);
        rlEdit = $(R.id.rlEdit);
    }

    @Override
    public void setData(final ProcessBean data) {
        super.setData(data);
        tvTime.setText(data.getCreate_time());
        tvContent.setText(data.getContent());
        tvProcessTitle.setText(data.getStep_title());
        // On the first row the top connector is painted white so the line seems to start there;
        // every later row uses grey.
        lineTop.setBackgroundColor(getAdapterPosition() == 0 ? getContext().getColor(R.color.white) : getContext().getColor(R.color.gray_f1f1f1));
        // For example, with 5 items in the shared list, position 4 hides its bottom connector.
        // INVISIBLE keeps the row's layout space, which GONE would not.
        lineBottom.setVisibility(getAdapterPosition() == CaseProcessFragment.Companion.getDataList().size() - 1 ? View.INVISIBLE : View.VISIBLE);
        // Position 0 gets the end icon and every other position gets the in-progress icon.
        if (getAdapterPosition() == 0)
            ivIcon.setImageResource(R.mipmap.icon_schedule_end);
        else
            ivIcon.setImageResource(R.mipmap.icon_schedule_procedure);

        rlEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AddProcessActivity.class);
                intent.putExtra("law_case_id", lawCaseId);
                // The whole step goes under "model", which putExtra accepts only because
                // ProcessBean is Parcelable or Serializable.
                intent.putExtra("model", data);
                getContext().startActivity(intent);

            }
        });
    }
}
