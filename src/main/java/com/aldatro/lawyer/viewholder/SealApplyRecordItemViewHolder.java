/*
 * Binds one seal application record to a list row. The row shows a labelled use, the review status
 * text and a labelled creation time. When the record carries a status colour string, the status
 * text takes that colour.
 */
package com.aldatro.lawyer.viewholder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.SealIndexBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One seal application: its use, review status in the status colour, and when it was made.
 */
public class SealApplyRecordItemViewHolder extends BaseViewHolder<SealIndexBean> {
    TextView tvUse;
    TextView tvStatus;
    TextView tvTime;

    /**
     * The three views are looked up once, when the holder is created, and reused on every later
     * bind.
     */
    public SealApplyRecordItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.seal_apply_record_item_layout);
        tvUse = $(R.id.sariTvUse);
        tvStatus = $(R.id.sariTvStatus);
        tvTime = $(R.id.sariTvTime);
    }

    @Override
    public void setData(SealIndexBean data) {
        super.setData(data);
        // The label is followed by the case type title; a null title is shown as the text "null"
        // by string concatenation.
        tvUse.setText("用途：" + data.getLaw_case_type_title());
        // The status colour is expected as bare hex digits. Color.parseColor throws
        // IllegalArgumentException on a malformed value, and "4CAF50" becomes opaque 0xFF4CAF50.
        tvStatus.setText(data.getVerify_status_text());
        // Hex colour without the hash
        if (!TextUtils.isEmpty(data.getVerify_status_color()))
            tvStatus.setTextColor(Color.parseColor("#" + data.getVerify_status_color()));
        // Shows the creation time as the server sent it, with no reformatting.
        tvTime.setText("申请时间：" + data.getCreate_time());
    }
}
