/*
 * Row holder for a list of image strings. setData loads the string into the image view with Glide,
 * showing the default placeholder until the image arrives. The close button posts a
 * DeleteImageEvent on the default EventBus carrying the row's position, so removal is left to
 * whatever subscribes to that event.
 */
package com.aldatro.lawyer.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.aldatro.lawyer.R;
import com.aldatro.lawyer.event.DeleteImageEvent;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

public class AskRightNowViewHolder extends BaseViewHolder<String> {
    ImageView image;
    ImageView close;

    public AskRightNowViewHolder(ViewGroup parent) {
        super(parent, R.layout.layout_ask_right_now_item);
        image = $(R.id.suggest_item_image);
        close = $(R.id.suggest_item_close);
    }

    @Override
    public void setData(final String data) {
        super.setData(data);

        Glide.with(getContext())
                .load(data)
                .placeholder(R.mipmap.default_z)
                .into(image);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The position is read when the tap happens, not when the row was bound, so it
                // stays correct after earlier rows have been removed.
                EventBus.getDefault().post(new DeleteImageEvent(getAdapterPosition()));
            }
        });
    }
}
