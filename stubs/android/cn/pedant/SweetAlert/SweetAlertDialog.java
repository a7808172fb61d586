// Stand-in for SweetAlertDialog (cn.pedant.SweetAlert), written for this project.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SweetAlertDialog extends Dialog {
    public static final int NORMAL_TYPE = 0;
    public static final int ERROR_TYPE = 1;
    public static final int SUCCESS_TYPE = 2;
    public static final int WARNING_TYPE = 3;
    private static final String[] MARKS = {"", "✕", "✓", "!"};
    private static final int[] COLORS = {0, 0xFFF27474, 0xFFA5DC86, 0xFFF8BB86};

    private final int type;
    private String title;
    private String content;
    private String confirmText = "确定";
    private OnSweetClickListener confirmListener;
    private long timing;

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    public SweetAlertDialog(Context context, int type) {
        super(context);
        this.type = type;
    }

    public SweetAlertDialog setTitleText(String text) {
        title = text;
        return this;
    }

    public SweetAlertDialog setContentText(String text) {
        content = text;
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        return this;
    }

    public SweetAlertDialog setConfirmClickListener(OnSweetClickListener listener) {
        confirmListener = listener;
        return this;
    }

    public SweetAlertDialog setTiming(long ms) {
        timing = ms;
        return this;
    }

    /**
     * Closes at once in this stub; the library plays an exit animation before dismissing.
     */
    public void dismissWithAnimation() {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int pad = (int) (12 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        // In this stub the type icon is a fixed text mark; the library draws animated icons for
        // the error and success types.
        if (type > NORMAL_TYPE && type < MARKS.length) root.addView(text(MARKS[type], 40, COLORS[type], pad));
        if (title != null) {
            TextView tvTitle = text(title, 19, 0xFF575757, pad);
            tvTitle.setTypeface(Typeface.DEFAULT_BOLD);
            root.addView(tvTitle);
        }
        if (content != null) root.addView(text(content, 15, 0xFF797979, pad));
        TextView confirm = text(confirmText, 16, Color.WHITE, pad);
        confirm.setBackgroundColor(0xFF8CD4F5);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmListener != null) confirmListener.onClick(SweetAlertDialog.this);
                else dismiss();
            }
        });
        root.addView(confirm);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(root);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void show() {
        super.show();
        if (timing > 0) {
            getWindow().getDecorView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowing()) dismiss();
                }
            }, timing);
        }
    }

    private TextView text(String s, int sp, int color, int pad) {
        TextView tv = new TextView(getContext());
        tv.setText(s);
        tv.setTextSize(sp);
        tv.setTextColor(color);
        tv.setGravity(Gravity.CENTER);
        tv.setPadding(pad, pad / 2, pad, pad / 2);
        return tv;
    }
}
