/*
 * Lists the accounts recorded for this device so the user can log in with one or delete one. The
 * list is cached in SDKMain.getInstance().fastLoginItems and fetched with FastLogin only when that
 * cache is null. bindList builds a fresh adapter over the list, and the adapter's left and right
 * clicks lead to reqFastLogin and reqDelete. A finished login closes the window with the
 * callback's step as the result code.
 */
package com.zensatro.gamesdklite.ui.window;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.component.FastLogin;
import com.zensatro.gamesdklite.data.FastLoginItem;
import com.zensatro.gamesdklite.ui.WindowActivity;
import com.zensatro.gamesdklite.ui.item.SwipeListView;
import com.zensatro.gamesdklite.util.ServerResponse;

import java.util.List;

public class AlertFastListActivity extends WindowActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_fast_list);

        // A list cached by an earlier opening is reused with no server call; an empty but non-null
        // cache also skips the fetch.
        if (SDKMain.getInstance().fastLoginItems != null) {
            bindList(SDKMain.getInstance().fastLoginItems);
        } else {
            new FastLogin(this, new FastLogin.Callback() {
                @Override
                public boolean handle(int step, ServerResponse r) {
                    // The parsed result is cached before binding, so later deletes and reopenings
                    // use the same list object.
                    SDKMain.getInstance().fastLoginItems = FastLoginItem.parseFrom(r.body);
                    bindList(SDKMain.getInstance().fastLoginItems);   // 绑定ListView
                    return false;
                }
            }).getAccountsByDeviceId(false);
        }
    }

    private void bindList(final List<FastLoginItem> listData) {
        // A null or empty list shows fast_login_title2, and the adapter then reports zero rows.
        if (listData == null || listData.size() == 0) {
            ((TextView) findViewById(R.id.tip)).setText(R.string.fast_login_title2);
        } else {
            ((TextView) findViewById(R.id.tip)).setText(R.string.fast_login_title1);
        }

        //1.查找listview
        SwipeListView listView = findViewById(R.id.listView);
        //2.创建自定义的适配器
        AlertFastListAdapter adapter =
                new AlertFastListAdapter(this,
                        R.layout.activity_alert_fast_list_item,
                        listData,   //item的数据
                        listView.getRightViewWidth(), //获取右侧栏的宽度
                        new AlertFastListAdapter.IOnItemRightClickListener() {
                            @Override
                            public void onRightClick(View v, int position) {
                                Log.d("TAG", "onRightClick: ..................");
                                // position is the row index captured when the adapter was built,
                                // so it indexes listData directly.
                                FastLoginItem item = listData.get(position);
                                if (item != null) {
                                    reqDelete(item, position);
                                }
                            }

                            @Override
                            public void onLeftClick(View v, int position) {
                                Log.d("TAG", "onLeftClick: ..................");
                                FastLoginItem item = listData.get(position);
                                if (item != null) {
                                    reqFastLogin(item.account);
                                }
                            }
                        }
                );
        //3.为listview设置适配器
        listView.setAdapter(adapter);
    }

    /**
     * Removes the row from the cached list by the same position, not by item, so the cache and the
     * screen must still be in the same order.
     */
    private void reqDelete(FastLoginItem item, int position) {
        new FastLogin(this, new FastLogin.Callback() {
            @Override
            public boolean handle(int step, ServerResponse r) {
                Log.d("", "handle: todo reload list");
                if (SDKMain.getInstance().fastLoginItems != null) {
                    // The deletion runs only when the cache exists; otherwise the server call is
                    // made but the screen keeps the old rows.
                    SDKMain.getInstance().fastLoginItems.remove(position);
                    // A new adapter is built because each row's click handlers captured its old
                    // position, and after a removal those positions are off by one from the
                    // removed row down.
                    bindList(SDKMain.getInstance().fastLoginItems);   // 重新绑定ListView
                }
                return false;
            }
        }).reqDelHistoryAccount(item.id);
    }

    private void reqFastLogin(String account) {
        new FastLogin(this, new FastLogin.Callback() {
            @Override
            public boolean handle(int step, ServerResponse r) {
                Intent it = new Intent();
                // The step passed to the callback becomes the activity result code, with an empty
                // Intent.
                setResult(step, it);
                finish();
                return false;
            }
        }).fastLogin(account);
    }

    /**
     * Closes without setting a result here, just as onBack does.
     */
    public void onClickNo(View v) {
        finish();
    }

    @Override
    protected void onBack() {
        finish();
    }
}
