package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.models.ProcessFileBean;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

/**
 * One case file row, with an icon chosen by file type.
 */
public class CaseFileItemViewHolder extends BaseViewHolder<ProcessFileBean> {
    TextView tvType;
    TextView tvTime;
    ImageView ivImg;

    public CaseFileItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.case_file_item_layout);
        tvType = $(R.id.tvType);
        tvTime = $(R.id.tvTime);
        ivImg = $(R.id.ivImg);
    }

    @Override
    public void setData(ProcessFileBean data) {
        super.setData(data);
        // Type "2" gets the PDF icon and any other the image icon, as a tap on such a row opens the
        // image viewer.
        if (data.getFile_type().equals("2"))
            ivImg.setImageResource(R.mipmap.icon_pdf);
        else
            ivImg.setImageResource(R.mipmap.icon_type_img);
        tvType.setText(data.getFile_title());
        tvTime.setText(data.getCreate_time());
    }
}
