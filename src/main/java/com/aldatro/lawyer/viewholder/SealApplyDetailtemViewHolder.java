/*
 * Binds one review record of a seal application: setData shows the reviewer's name and the review
 * time after fixed Chinese labels, along with the review status text and the reviewer's note.
 */
package com.aldatro.lawyer.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.SealApplyDetailListBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class SealApplyDetailtemViewHolder extends BaseViewHolder<SealApplyDetailListBean> {
    TextView tvName;
    TextView tvStatus;
    TextView tvRemark;
    TextView tvTime;

    public SealApplyDetailtemViewHolder(ViewGroup parent) {
        super(parent, R.layout.seal_apply_detail_item_layout);
        tvName = $(R.id.tvName);
        tvStatus = $(R.id.tvStatus);
        tvRemark = $(R.id.tvRemark);
        tvTime = $(R.id.tvTime);
    }

    @Override
    public void setData(SealApplyDetailListBean data) {
        super.setData(data);
        tvName.setText("审核人员：" + data.getAdmin_nickname());
        tvStatus.setText(data.getAdmin_verify_status_text());
        // The colour arrives as hex without the leading hash, so "ff0000" becomes "#ff0000" for
        // Color.parseColor. An empty value skips the colour call, and a value that is not valid
        // hex makes parseColor throw.
        if (!TextUtils.isEmpty(data.getAdmin_verify_status_color()))
            tvStatus.setTextColor(Color.parseColor("#" + data.getAdmin_verify_status_color()));
        tvRemark.setText(data.getAdmin_note());
        tvTime.setText("审核时间：" + data.getAdmin_verify_time());
    }
}
