/*
 * Full-screen account screen that shows the current player's id, nickname and a fixed logo, then
 * loads one account or message fragment chosen by the intent's "mode" extra. onCreate builds the
 * header, scales the content view, wires the close button and calls fillMode. fillMode sets the
 * title and swaps the chosen fragment into main_layout through setFragment. The header reads
 * SDKMain's shared gameLoginPack, so it must be filled before this activity starts.
 */
package com.zensatro.gamesdklite;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zensatro.gamesdklite.fragment.AccountBindEmailFragment;
import com.zensatro.gamesdklite.fragment.AccountEditProfileFragment;
import com.zensatro.gamesdklite.fragment.AccountInsAccountFragment;
import com.zensatro.gamesdklite.fragment.AccountModifyPwdFragment;
import com.zensatro.gamesdklite.fragment.NewsListFragment;
import com.zensatro.gamesdklite.fragment.NewsServiceFragment;
import com.zensatro.gamesdklite.util.ScreenUtil;

public class SdkAccountActivity extends FragmentActivity {
    private static final String TAG = "SdkAccountActivity";
    private ImageView imageAvatar, imgBack;
    private TextView lblTitle, lblNickname, lblCurrentId;
    private ConstraintLayout content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtil.setFullscreen(this);
        super.setContentView(R.layout.activity_sdk_account);

        // One factor scales both axes so the content keeps its proportions; 720 is the value
        // passed to ScreenUtil.getScaleX.
        float scaleX = ScreenUtil.getScaleX(this, 720);
        content = findViewById(R.id.content);
        content.setScaleX(scaleX);
        content.setScaleY(scaleX);

        imageAvatar = findViewById(R.id.imageAvatar);
        imgBack = findViewById(R.id.imgBack);
        lblTitle = findViewById(R.id.lblTitle);
        lblNickname = findViewById(R.id.lblNickname);
        lblCurrentId = findViewById(R.id.lblCurrentId);

        // Tapping the view with id right closes the activity, the same as onClickBack.
        findViewById(R.id.right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        showHead();
        // The mode extra must be present, because a switch on a null String throws
        // NullPointerException.
        String mode = getIntent().getStringExtra("mode");

        fillMode(mode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Full screen is applied again on every resume, not only in onCreate, so it is restored
        // when the user comes back to this screen.
        ScreenUtil.setFullscreen(this);
    }

    private void showHead() {
        // Both labels come from the shared login pack, so the screen shows whichever account
        // logged in last.
        lblCurrentId.setText(SDKMain.getInstance().gameLoginPack.openId);
        lblNickname.setText(SDKMain.getInstance().gameLoginPack.nickname);
        Drawable logo = getResources().getDrawable(R.drawable.logo_fungamer, this.getTheme());
        imageAvatar.setImageDrawable(logo);
    }

    /**
     * Each known mode sets a Chinese title and one fragment; bindEmail and unbindEmail share
     * AccountBindEmailFragment, passing "bind" or "unbind". An unknown mode sets no title and adds
     * no fragment.
     */
    private void fillMode(String mode) {
        switch (mode) {
            case "bindEmail":
                lblTitle.setText("绑定邮箱");
                setFragment(new AccountBindEmailFragment("bind"));
                break;
            case "editProfile":
                lblTitle.setText("编辑资料");
                setFragment(new AccountEditProfileFragment());
                break;
            case "service":
                lblTitle.setText("联系客服");
                setFragment(new NewsServiceFragment());
                break;
            case "news":
                lblTitle.setText("我的消息");
                setFragment(new NewsListFragment());
                break;
            case "modifyPwd":
                lblTitle.setText("修改密码");
                setFragment(new AccountModifyPwdFragment());
                break;
            case "unbindEmail":
                lblTitle.setText("解绑邮箱");
                setFragment(new AccountBindEmailFragment("unbind"));
                // Only unbindEmail swaps the back icon to nav_back2.
                imgBack.setImageDrawable(getDrawable(R.drawable.nav_back2));
                break;
            case "initAccount":
                lblTitle.setText("设置账号");
                setFragment(new AccountInsAccountFragment());
                break;
        }
    }

    private void setFragment(Fragment frag) {
        // replace removes whatever fragment main_layout already holds, so only the last one set is
        // shown; commit schedules the change rather than running it at once.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.replace(R.id.main_layout, frag);
        fragmentTransaction.commit();
    }

    /**
     * Closes the screen; it is public and takes a View so it can be bound as a click handler.
     */
    public void onClickBack(View view) {
        finish();
    }
}
