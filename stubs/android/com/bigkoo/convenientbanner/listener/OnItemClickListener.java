// Stand-in for ConvenientBanner's OnItemClickListener (com.bigkoo.convenientbanner), written for this project.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
