// Stand-in for FlycoDialog's OnBtnClickL (com.flyco.dialog), written for this project.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
