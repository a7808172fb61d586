/*
 * Binds a tool entry to a grid cell by loading its image into the icon with a placeholder and
 * showing its title.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.ToolsBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One tool in the grid: icon and title.
 */
public class ToolItemViewHolder extends BaseViewHolder<ToolsBean> {
    ImageView ivImg;
    TextView tvTitle;

    public ToolItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.tool_item_layout);
        ivImg = $(R.id.tiIvImg);
        tvTitle = $(R.id.tiTvTitle);
    }

    @Override
    public void setData(ToolsBean data) {
        super.setData(data);
        // Starting a Glide load into the ImageView replaces any load still pending on it from an
        // earlier bind of this recycled holder.
        Glide.with(getContext())
                .load(data.getImage_path())
                .placeholder(R.mipmap.default_z)
                .into(ivImg);
        tvTitle.setText(data.getTitle());
    }
}
