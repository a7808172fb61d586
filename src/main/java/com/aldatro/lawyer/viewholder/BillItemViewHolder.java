/*
 * Inflates the monthly bill row layout and passes the row's data object, of any type, to the base
 * holder without binding any view itself.
 */
package com.aldatro.lawyer.viewholder;

import android.view.ViewGroup;

import com.aldatro.lawyer.R;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;

public class BillItemViewHolder extends BaseViewHolder<Object> {
    public BillItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.bill_month_item_layout);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);
    }
}
