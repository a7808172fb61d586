// Stand-in for FlycoDialog's NormalDialog (com.flyco.dialog), written for this project.
package com.flyco.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public class NormalDialog extends Dialog {
    private String title = "温馨提示";
    private String content = "";
    private String[] btnTexts = {"取消", "确定"};
    private OnBtnClickL[] listeners = {};
    private int btnNum = 2;
    private int style;
    private float titleSize = 17f;
    private float widthScale = 0.88f;
    private float heightScale;

    public NormalDialog(Context context) {
        super(context);
    }

    public NormalDialog title(String title) {
        this.title = title;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog btnNum(int btnNum) {
        this.btnNum = btnNum;
        return this;
    }

    public NormalDialog btnText(String... btnTexts) {
        this.btnTexts = btnTexts;
        return this;
    }

    public NormalDialog style(int style) {
        this.style = style;
        return this;
    }

    public NormalDialog titleTextSize(float sp) {
        titleSize = sp;
        return this;
    }

    public NormalDialog widthScale(float scale) {
        widthScale = scale;
        return this;
    }

    public NormalDialog heightScale(float scale) {
        heightScale = scale;
        return this;
    }

    public void setOnBtnClickL(OnBtnClickL... listeners) {
        this.listeners = listeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context c = getContext();
        DisplayMetrics dm = c.getResources().getDisplayMetrics();
        int pad = (int) (16 * dm.density);
        int gravity = style == 1 ? Gravity.CENTER : Gravity.START;
        LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        // A nonzero heightScale is only a minimum here, so long content still grows the dialog;
        // FlycoDialog fixes the height by that scale of the screen.
        root.setMinimumHeight((int) (heightScale * dm.heightPixels));
        TextView tvTitle = text(title, 0xFF111111, pad);
        tvTitle.setTextSize(titleSize);
        tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        tvTitle.setGravity(gravity);
        root.addView(tvTitle);
        TextView tvContent = text(content, 0xFF383838, pad);
        tvContent.setGravity(gravity);
        root.addView(tvContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout buttons = new LinearLayout(c);
        // Buttons take texts and listeners in index order, and excess counts are cut silently;
        // FlycoDialog throws outside one to three buttons and puts a third text and listener in
        // the middle.
        for (int i = 0; i < Math.min(btnNum, btnTexts.length); i++) {
            final OnBtnClickL l = i < listeners.length ? listeners[i] : null;
            TextView btn = text(btnTexts[i], 0xFF1577FD, pad);
            btn.setGravity(Gravity.CENTER);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (l != null) l.onBtnClick();
                    else dismiss();
                }
            });
            buttons.addView(btn, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        root.addView(buttons);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        Window w = getWindow();
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        w.setLayout((int) (widthScale * dm.widthPixels), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView text(String s, int color, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tv.setPadding(pad, pad, pad, pad);
        return tv;
    }
}
