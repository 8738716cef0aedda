/*
 * Shows the news and feedback menu of the main content area. The two rows open SdkAccountActivity
 * in "service" or "news" mode through SdkFragment.newIntent. A badge shows the unread count from
 * the shared login pack. The badge is set when the view is created and again in onResume, so a
 * count changed on another page is shown on return.
 */
package com.zensatro.gamesdklite.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.SdkAccountActivity;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.google.gson.JsonObject;

/**
 * 用于主要内容的新闻反馈页
 */
public class MainContentNewsFragment extends SdkFragment {

    View _view;

    public MainContentNewsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_main_content_news, container, false);
        // btn
        _view.findViewById(R.id.menuItemService).setOnClickListener(this::btnGoService_Click);
        _view.findViewById(R.id.menuItemNews).setOnClickListener(this::btnGoNews_Click);

        // 未读数值
        setUnreadHotpot();

        return _view;
    }

    // go service
    public void btnGoService_Click(View v){
        JsonObject param = new JsonObject();
        param.addProperty("mode","service");
        // Both rows use request code 0, so newIntent ignores a tap on the other row within 500 ms
        // of the first.
        newIntent(SdkAccountActivity.class,0,0,param);
    }
    // go news
    public void btnGoNews_Click(View v){
        JsonObject param = new JsonObject();
        param.addProperty("mode","news");
        newIntent(SdkAccountActivity.class,0,0,param);
    }

    // 使未阅读数量变得可用
    public void setUnreadHotpot(){
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        TextView hot = _view.findViewById(R.id.hotNum);
        // A missing login pack or a missing badge view leaves the badge untouched. A count of 3
        // shows "3". A count of 0 hides the badge with INVISIBLE, which keeps its space in the
        // layout.
        if(pack != null && hot != null) {
            hot.setText(String.format("%d",pack.newsUnread));
            if (pack.newsUnread == 0) {
                hot.setVisibility(View.INVISIBLE);
            } else {
                hot.setVisibility(View.VISIBLE);
            }
        }
    }

    // 当Activity恢复时调用。
    @Override
    public void onResume(){
        super.onResume();
        setUnreadHotpot();
    }

}
