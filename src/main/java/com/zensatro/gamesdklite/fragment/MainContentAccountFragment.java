/*
 * Shows the account page of the main content area. onCreateView inflates the layout, keeps the
 * host activity and calls showList. showList reads the shared login pack from SDKMain and decides
 * which menu rows are shown, dimmed or clickable for the current login way and binding flags. Row
 * clicks open SdkAccountActivity with a "mode" extra through SdkFragment.newIntent, or open
 * AlertUnbindActivity with a request code. When a result comes back, onActivityResult reruns
 * showList for the email bind, email unbind and account-init codes, then passes every result code
 * to the host if it is an SdkMainActivity.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkAccountActivity;
import com.zensatro.gamesdklite.SdkMainActivity;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.data.LocalConfig;
import com.zensatro.gamesdklite.ui.window.AlertUnbindActivity;
import com.zensatro.gamesdklite.consts.RequestCode;
import com.zensatro.gamesdklite.consts.ResultCode;
import com.google.gson.JsonObject;

/**
 * 用于主要内容的账号信息页
 */
public class MainContentAccountFragment extends SdkFragment {
    /**
     * Inflated root view. showList and setChildAlpha look up rows in it, so both need onCreateView
     * to have run first.
     */
    View _view;
    /**
     * Host activity, kept so that onActivityResult can check its type before passing result codes
     * on.
     */
    Activity _ctx;

    public MainContentAccountFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_main_content_account, container, false);
        _view.findViewById(R.id.menuItemInitAccount).setOnClickListener(this::btnGoInitAccount_Click);
        _ctx = getActivity();
        showList();
        return _view;
    }

    /**
     * Rebuilds the state of each row from the current login pack. It runs again after bind and
     * init results, so each branch sets visibility, alpha, text and listeners itself instead of
     * relying on the inflated defaults. It needs SDKMain's gameLoginPack and its way to be
     * non-null, because way.equals is called directly.
     */
    public void showList() {
        View view = _view;
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        // The quick-create row stays only for a device login that is not yet bound to an account.
        // For example, way=WAY_DEVICE with isBindAccount=false keeps it, while any other way, or a
        // bound device, hides it. This code only ever hides the row and never shows it again.
        String way = pack.way;

        // init
        if(!way.equals(LocalConfig.WAY_DEVICE) || pack.isBindAccount) {
            // 快速建立账号
            view.findViewById(R.id.menuItemInitAccount).setVisibility(View.GONE);
        }

        // email / modify password
        if(way.equals(LocalConfig.WAY_DEVICE) || way.equals(LocalConfig.WAY_ACCOUNT)){
            // Device and account logins both get the password and email rows. Both rows are first
            // reset to full alpha and default button text, so each refresh starts from a known
            // state.
            view.findViewById(R.id.menuItemModifyPwd).setVisibility(View.VISIBLE);
            view.findViewById(R.id.menuItemBindEmail).setVisibility(View.VISIBLE);
            setChildAlpha(R.id.menuItemModifyPwd,1f);
            setChildAlpha(R.id.menuItemBindEmail,1f);
            TextView btnGoBindEmail = view.findViewById(R.id.btnGoBindEmail);
            TextView btnGoModifyPwd = view.findViewById(R.id.btnGoModifyPwd);
            btnGoBindEmail.setText(R.string.txt_account_go_bind);
            btnGoModifyPwd.setText(R.string.txt_account_go);
            // An account login, or a device bound to an account, can use these rows. An unbound
            // device only sees them dimmed at 0.3 with a need-account prompt, and no listener is
            // set for it here.
            if(way.equals(LocalConfig.WAY_ACCOUNT) || pack.isBindAccount ) {
                // bound account
                view.findViewById(R.id.menuItemModifyPwd).setOnClickListener(this::btnGoModifyPwd_Click);
                TextView lblBindEmail = view.findViewById(R.id.lblBindEmail);
                // A non-empty email means one is bound, so the row shows the address and its click
                // switches to unbind. This needs pack.email to be non-null.
                if(!pack.email.equals("")) {
                    // bound email
                    setChildAlpha(R.id.menuItemBindEmail,0.3f);
                    lblBindEmail.setText(pack.email);
                    // unbindEmail
                    view.findViewById(R.id.menuItemBindEmail).setOnClickListener(this::btnGoUnbindEmail_Click);
                    btnGoBindEmail.setText(R.string.txt_account_label_unbindEmail);
                } else {
                    // With no email bound, the row gets the bind label and a bind handler. The
                    // bind handler replaces any unbind handler left from an earlier refresh.
                    setChildAlpha(R.id.menuItemBindEmail,1f);
                    lblBindEmail.setText(R.string.txt_account_label_bindEmail);
                    view.findViewById(R.id.menuItemBindEmail).setOnClickListener(this::btnGoBindEmail_Click);
                    btnGoBindEmail.setText(R.string.txt_account_go_bind);
                }
            }else{
                // must bound before
                setChildAlpha(R.id.menuItemModifyPwd,0.3f);
                setChildAlpha(R.id.menuItemBindEmail,0.3f);
                btnGoBindEmail.setText(R.string.txt_account_need_account);
                btnGoModifyPwd.setText(R.string.txt_account_need_account);
            }
        }else {
            // Any login way other than device or account hides both rows.
            view.findViewById(R.id.menuItemModifyPwd).setVisibility(View.GONE);
            view.findViewById(R.id.menuItemBindEmail).setVisibility(View.GONE);
        }

        // bind wechat
        if(pack.way.equals(LocalConfig.WAY_ACCOUNT) || pack.way.equals(LocalConfig.WAY_DEVICE)) {
            if(!pack.isBindFacebook && !pack.isBindGoogle && !pack.isBindWechat) {
                view.findViewById(R.id.menuItemBindWechat).setOnClickListener(this::btnGoBindWeChat_Click);
            }
        }
        // For any login way, an account with no WeChat, Google or Facebook binding gets the WeChat
        // row at full alpha, with bind text and the click handler. Otherwise the row keeps its
        // earlier state.
        if(!pack.isBindWechat && !pack.isBindGoogle && !pack.isBindFacebook) {
            setChildAlpha(R.id.menuItemBindWechat,1f);
            ((TextView)view.findViewById(R.id.btnGoBindWeChat)).setText(R.string.txt_account_go_bind);
            view.findViewById(R.id.menuItemBindWechat).setOnClickListener(this::btnGoBindWeChat_Click);
        }

        // show fast
        view.findViewById(R.id.menuItemShowFast).setOnClickListener(this::btnShowFast_Click);
    }

    /**
     * Applies one alpha to each direct child of the LinearLayout with this id, so a whole row is
     * dimmed or restored at once. If no view has the id, nothing happens.
     */
    private void setChildAlpha(int id, float alpha) {
        LinearLayout layout = _view.findViewById(id);
        if(layout!=null) {
            for (int i=0;i<layout.getChildCount();i++){
                layout.getChildAt(i).setAlpha(alpha);
            }
        }
    }

    // 快速建立账号
    public void  btnGoInitAccount_Click(View v){
        // The mode extra tells SdkAccountActivity which page to show. All these launches share
        // request code 0, so newIntent drops a second tap on any of them within 500 ms.
        JsonObject param = new JsonObject();
        param.addProperty("mode","initAccount");
        newIntent(SdkAccountActivity.class,0,0,param);
    }


    public void  btnGoBindWeChat_Click(View v){
    }

    public void  btnGoBindFacebook_Click(View v){
    }

    public void  btnGoBindGoogle_Click(View v){
    }


    public void  btnGoModifyPwd_Click(View v){
        JsonObject param = new JsonObject();
        param.addProperty("mode","modifyPwd");
        newIntent(SdkAccountActivity.class,0,0,param);
    }

    public void btnGoBindEmail_Click(View v){
        JsonObject param = new JsonObject();
        param.addProperty("mode","bindEmail"); // 绑定邮箱
        newIntent(SdkAccountActivity.class,0,0,param);
    }
    public void btnGoUnbindEmail_Click(View v){
        JsonObject param = new JsonObject();
        param.addProperty("mode","unbindEmail"); // 解绑
        newIntent(SdkAccountActivity.class,0,0,param);
    }

    public void  btnGoUnbindGoogle_Click(View v){
        // Launches the unbind prompt for a result, so its answer comes back through
        // onActivityResult.
        newIntent(AlertUnbindActivity.class,RequestCode.ALERT_UNBIND_GOOGLE);
    }
    public void  btnGoUnbindFacebook_Click(View v){
        newIntent(AlertUnbindActivity.class,RequestCode.ALERT_UNBIND_FACEBOOK);
    }



    // 显示快捷登录入口Panel
    public void btnShowFast_Click(View v){
        ((SdkMainActivity)getActivity()).handleShowFastLogin_Click();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is read. These three codes redraw the rows from the current login
        // pack.
        switch (resultCode) {
            case ResultCode.BIND_EMAIL_SUC:
            case ResultCode.UNBIND_EMAIL_SUC:
            case ResultCode.ACCOUNT_INITED:
                // 刷新界面
                showList();
                break;
        }
        // Every result, including the ones handled above, is passed on to the host when it is an
        // SdkMainActivity.
        if(_ctx instanceof SdkMainActivity) {
            ((SdkMainActivity) _ctx).handleFrameResultCode(resultCode);
        }
    }

}
