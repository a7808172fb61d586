/*
 * Binds a client row in a chooser list: setData loads the client's profile image through Glide
 * with a default head placeholder and a GlideCircleTransform, then shows the client's real name.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.LawcaseClientBean;
import com.aldatro.lawyer.utils.glide.GlideCircleTransform;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class ChooseClientViewHolder extends BaseViewHolder<LawcaseClientBean> {
    TextView tvTitle;
    ImageView ivHead;

    public ChooseClientViewHolder(ViewGroup parent) {
        super(parent, R.layout.choose_client_item_layout);
        tvTitle = $(R.id.tvTitle);
        ivHead = $(R.id.ivHead);
    }

    @Override
    public void setData(LawcaseClientBean data) {
        super.setData(data);
        // A new load into the same view replaces any earlier request on it, so a recycled row does
        // not end up with a previous client's picture.
        Glide.with(getContext())
                .load(data.getProfile())
                .placeholder(R.mipmap.icon_def_head)
                .transform(new GlideCircleTransform(getContext()))
                .into(ivHead);
        tvTitle.setText(data.getRealname());
    }
}
