/*
 * Binds one consultation question into a list row. setData shows the question type title and the
 * content, and loads the client's profile picture through Glide, cropped to a circle, with a
 * default head placeholder. It then shows the client's name and the creation time after a fixed
 * Chinese label.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.QuestionsIndex;
import com.aldatro.lawyer.utils.glide.GlideCircleTransform;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class LsdyItemViewHolder extends BaseViewHolder<QuestionsIndex> {

    TextView tvTitle;
    TextView tvContent;
    TextView tvTime;
    TextView tvClientName;
    ImageView ivHead;

    public LsdyItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.lsdy_item_layout);
        tvTitle = $(R.id.tvTitle);
        tvContent = $(R.id.tvContent);
        tvTime = $(R.id.tvTime);
        ivHead = $(R.id.ivHead);
        tvClientName = $(R.id.tvClientName);
    }

    @Override
    public void setData(QuestionsIndex data) {
        super.setData(data);
        tvTitle.setText(data.getQuestions_type_title());
        tvContent.setText(data.getContent());
        // The placeholder shows until the picture loads, and GlideCircleTransform crops the loaded
        // image to a circle.
        Glide.with(getContext())
                .load(data.getClient_profile())
                .placeholder(R.mipmap.icon_def_head)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivHead);
        tvClientName.setText(data.getClient_realname_text());
        // The time string is shown exactly as received after the label, with no date parsing.
        tvTime.setText("咨询时间：" + data.getCreate_time());
    }
}
