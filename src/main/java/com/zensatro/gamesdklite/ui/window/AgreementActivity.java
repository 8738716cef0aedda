/*
 * Shows a two-tab user agreement whose texts come from the asset files agreement-1.txt and
 * agreement-2.txt, and closes with ResultCode.AGREEMENT_AGREE or AGREEMENT_REFUSE. onCreate reads
 * both texts once into content1 and content2 and shows the first. It then applies the "mode"
 * intent extra. onClickTap swaps the text and the tab styling, and curTapedId remembers which tab
 * is active.
 */
package com.zensatro.gamesdklite.ui.window;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.util.FilesUtil;
import com.zensatro.gamesdklite.consts.ResultCode;

import java.io.IOException;

public class AgreementActivity extends WindowActivity {
    private static String TAG = "AgreementActivity";

    //定义页面所有文本组件，按钮组件
    TextView lbl_main_text;
    TextView title1, title2;
    Button btnAgree;
    Button btnRefuse;
    ImageView line1_left, line1_right, line2_left, line2_right;

    String content1, content2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_window_agreement);
        btnRefuse = findViewById(R.id.btn_refuse);
        btnAgree = findViewById(R.id.btn_agree);

        title1 = findViewById(R.id.title1);
        title2 = findViewById(R.id.title2);

        lbl_main_text = findViewById(R.id.lbl_main_text);
        lbl_main_text.setMovementMethod(ScrollingMovementMethod.getInstance());

        line1_left = findViewById(R.id.line1_left);
        line1_right = findViewById(R.id.line1_right);
        line2_left = findViewById(R.id.line2_left);
        line2_right = findViewById(R.id.line2_right);

        //页面拒绝用户协议按钮的点击响应
        btnRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(ResultCode.AGREEMENT_REFUSE);
            }
        });

        //页面同意用户协议的点击响应
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult(ResultCode.AGREEMENT_AGREE);
            }
        });

        // If either read throws, the stack trace is printed and the window still opens; a field
        // whose read did not finish stays null, so the text view gets null text.
        try {
            content1 = FilesUtil.readAssetsText(this, "agreement-1.txt");
            content2 = FilesUtil.readAssetsText(this, "agreement-2.txt");
        } catch (IOException e) {
            e.printStackTrace();
        }
        lbl_main_text.setText(content1);

        //读取页面模式，设置同意、拒绝按钮的显示隐藏
        mode = getIntent().getStringExtra("mode");
        // Modes "1" and "2" turn the window into a one-button notice: agree is relabelled, refuse
        // is hidden and the text area grows by 14%. Any other value, including a missing extra,
        // keeps both buttons.
        if ("1".equals(mode)) {
            btnAgree.setText("确定");
            btnRefuse.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = lbl_main_text.getLayoutParams();
            // The params are edited in place before the first layout. A fixed height of 300
            // becomes 342, while -1 and -2 stay unchanged because the int cast truncates toward
            // zero (-1.14 becomes -1, -2.28 becomes -2).
            p.height = (int)(p.height * 1.14);
        } else if ("2".equals(mode)) {
            btnAgree.setText("确定");
            btnRefuse.setVisibility(View.GONE);
            ViewGroup.LayoutParams p = lbl_main_text.getLayoutParams();
            p.height = (int)(p.height * 1.14);

            // 默认选中第2个
            onClickTap(findViewById(R.id.tap2));
        }
    }

    private String mode = null;


    /**
     * Starts as tap1 to match the text shown in onCreate; onClickTap ignores a tap on the tab that
     * is already active.
     */
    private int curTapedId = R.id.tap1;
    /**
     * The chosen tab gets title colour #866d5F and full-opacity lines, and the other tab gets
     * #CCCCCC and half opacity; any view other than tap1 or tap2 changes nothing.
     */
    public void onClickTap(View v) {
        int id = v.getId();
        if (id == R.id.tap1 && curTapedId != R.id.tap1) {
            curTapedId = id;
            lbl_main_text.setText(content1);
            title1.setTextColor(Color.parseColor("#866d5F"));
            title2.setTextColor(Color.parseColor("#CCCCCC"));
            line1_left.setAlpha(1f);
            line1_right.setAlpha(1f);
            line2_left.setAlpha(0.5f);
            line2_right.setAlpha(0.5f);
        } else if (id == R.id.tap2 && curTapedId != R.id.tap2) {
            curTapedId = id;
            lbl_main_text.setText(content2);
            title1.setTextColor(Color.parseColor("#CCCCCC"));
            title2.setTextColor(Color.parseColor("#866d5F"));
            line1_left.setAlpha(0.5f);
            line1_right.setAlpha(0.5f);
            line2_left.setAlpha(1f);
            line2_right.setAlpha(1f);
        }
    }
}
