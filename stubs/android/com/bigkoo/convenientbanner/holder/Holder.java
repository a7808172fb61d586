// Stand-in for ConvenientBanner's Holder (com.bigkoo.convenientbanner), written for this project.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

public abstract class Holder<T> {
    public Holder(View itemView) {
    }

    public abstract void initView(View itemView);

    public abstract void updateUI(T data);
}
