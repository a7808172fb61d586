/*
 * Binds an uploaded file to a row: an image or PDF icon chosen from the file type, the title, and
 * the size with a KB suffix. Tapping delete posts a DeleteFileEvent on the default EventBus
 * carrying the row's position; the row itself removes nothing.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.event.DeleteFileEvent;
import com.aldatro.lawyer.models.ProcessFileBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

import org.greenrobot.eventbus.EventBus;

/**
 * One uploaded file (name and size in KB) with a delete button that asks for its removal.
 */
public class UploadFileItemViewHolder extends BaseViewHolder<ProcessFileBean> {
    ImageView ivImg;
    TextView tvName;
    TextView tvSize;
    TextView tvDelete;

    public UploadFileItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.upload_file_item_layout);
        ivImg = $(R.id.ufiIvImg);
        tvName = $(R.id.ufiTvName);
        tvSize = $(R.id.ufiTvSize);
        tvDelete = $(R.id.ufiTvDelete);
    }

    @Override
    public void setData(ProcessFileBean data) {
        super.setData(data);
        // Only type "1" gets the image icon; any other value, null included, gets the PDF icon.
        // CommonUtils.getFileType returns "1" for image names and "2" for all others.
        ivImg.setImageResource("1".equals(data.getFile_type()) ? R.mipmap.icon_type_img : R.mipmap.icon_pdf);
        tvName.setText(data.getFile_title());
        // The size is already in kilobytes; the add-case test expects a 2048-byte pick to show as
        // "2.0KB".
        tvSize.setText(data.getFile_size() + "KB");
        // The position is read when the button is tapped, not when the row is bound, so it stays
        // correct after earlier rows are removed. It is RecyclerView.NO_POSITION (-1) if the
        // holder is no longer attached.
        tvDelete.setOnClickListener(v -> EventBus.getDefault().post(new DeleteFileEvent(getAdapterPosition())));
    }
}
