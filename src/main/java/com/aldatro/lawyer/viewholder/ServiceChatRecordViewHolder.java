/*
 * Binds one chat message to a row that holds both a left and a right bubble layout. The message
 * type picks which side is shown. The content is written into the visible side only, and the
 * sender's avatar is loaded with Glide into that side's image, cut to a circle.
 */
package com.aldatro.lawyer.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.QuestionsAnswers;
import com.aldatro.lawyer.utils.glide.GlideCircleTransform;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One chat message: the user's own (type "2") on the right, the other side's on the left.
 */
public class ServiceChatRecordViewHolder extends BaseViewHolder<QuestionsAnswers> {
    /**
     * Both sides are inflated with the row; each bind shows one side and hides the other.
     */
    View llLeft;
    View llRight;
    ImageView ivLeftHead;
    ImageView ivRightHead;
    TextView tvLeftContent;
    TextView tvRightContent;

    public ServiceChatRecordViewHolder(ViewGroup parent) {
        super(parent, R.layout.service_chat_record_item_layout);
        llLeft = $(R.id.scrLlLeft);
        llRight = $(R.id.scrLlRight);
        ivLeftHead = $(R.id.scrIvLeftHead);
        ivRightHead = $(R.id.scrIvRightHead);
        tvLeftContent = $(R.id.scrTvLeftContent);
        tvRightContent = $(R.id.scrTvRightContent);
    }

    @Override
    public void setData(QuestionsAnswers data) {
        super.setData(data);
        // Only the exact string "2" counts as the user's own message; a null or any other type
        // goes on the left. The case detail test records a message the lawyer sends as type "2".
        boolean mine = "2".equals(data.getType());
        // Both visibilities are set on every bind because a recycled row may still show the other
        // side.
        llLeft.setVisibility(mine ? View.GONE : View.VISIBLE);
        llRight.setVisibility(mine ? View.VISIBLE : View.GONE);
        (mine ? tvRightContent : tvLeftContent).setText(data.getContent());
        // Shows the placeholder head until the avatar loads. Each bind creates a new circle
        // transform, but getId gives all of them the same cache key.
        Glide.with(getContext())
                .load(data.getProfile())
                .placeholder(R.mipmap.icon_def_head)
                .transform(new GlideCircleTransform(getContext()))
                .into(mine ? ivRightHead : ivLeftHead);
    }
}
