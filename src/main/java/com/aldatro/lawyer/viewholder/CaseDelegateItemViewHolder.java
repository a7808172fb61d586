/*
 * Binds one case record into a list row. setData writes the case type after a fixed Chinese label,
 * then the description, client name, creation time and verification status text, and finally
 * colours the status from the record's hex colour value.
 */
package com.aldatro.lawyer.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LawcaseIndexBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class CaseDelegateItemViewHolder extends BaseViewHolder<LawcaseIndexBean> {
    TextView tvCaseType;
    TextView tvDes;
    TextView tvClient;
    TextView tvTime;
    TextView tvStatus;

    public CaseDelegateItemViewHolder(ViewGroup parent) {
        // Each view is looked up once here and reused on every later bind as the holder is
        // recycled.
        super(parent, R.layout.case_delegate_item_layout);
        tvCaseType = $(R.id.tvCaseType);
        tvDes = $(R.id.tvDes);
        tvClient = $(R.id.tvClient);
        tvTime = $(R.id.tvTime);
        tvStatus = $(R.id.tvStatus);
    }

    @Override
    public void setData(LawcaseIndexBean data) {
        super.setData(data);
        // Every text field is set on each bind, so a recycled row shows only the current record's
        // values.
        tvCaseType.setText("案件类型：" + data.getLaw_case_type_title());
        tvDes.setText(data.getContent());
        tvClient.setText(data.getClient_realname());
        tvTime.setText(data.getCreate_time());
        tvStatus.setText(data.getVerify_status_text());

        // The colour comes as hex without the leading hash; an empty value gets the layout's
        // colour back, so a recycled row does not carry over earlier data's.
        if (!TextUtils.isEmpty(data.getVerify_status_color()))
            tvStatus.setTextColor(Color.parseColor("#" + data.getVerify_status_color()));
        else tvStatus.setTextColor(getContext().getResources().getColor(R.color.blue_1577fd));

    }
}
