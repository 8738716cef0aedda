/*
 * Lists the feedback replies of the logged-in user. onCreateView calls loadNewsList, which
 * requests the reply list with the login token, turns each JSON entry into a map keyed for the row
 * layout and hands the list to bindList. Tapping a row hides its NEW mark and toggles the reply
 * text. For an unread entry, the tap also calls setRead, whose success callback lowers the shared
 * unread count once per id. The main news page's badge shows that same count.
 */
package com.zensatro.gamesdklite.fragment;

import android.app.Activity;
import android.icu.text.SimpleDateFormat;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.SDKMain;
import com.zensatro.gamesdklite.data.GameLoginPack;
import com.zensatro.gamesdklite.util.ServerHandler;
import com.zensatro.gamesdklite.util.ServerResponse;
import com.zensatro.gamesdklite.util.ServerWrapper;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 用于新闻列表的页
 */
public class NewsListFragment extends SdkFragment {

    /**
     * Root view. The server callback in loadNewsList writes into it, so it is inflated before that
     * request is made.
     */
    private View _view;
    private static String TAG = "NewsListFragment";

    public NewsListFragment() {
        // Required empty public constructor;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        _view = inflater.inflate(R.layout.fragment_news_list, container, false);
        loadNewsList();
        return _view;
    }

    /**
     * A SimpleAdapter maps the title, new, reply and replyTime keys to the matching views of the
     * item layout, in that order. The click listener captures listData, so pos indexes the same
     * list that the adapter shows.
     */
    private void bindList(final View view, final List<Map<String, Object>> listData){
        Activity ctx = getActivity();
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new SimpleAdapter(ctx,
                listData,
                R.layout.fragment_news_list_item,
                new String[] {"title","new","reply", "replyTime" },
                new int[]{ R.id.itemTitle, R.id.itemNew, R.id.itemReply,R.id.itemReplyTime}));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {
                // Only the tapped view's NEW label is hidden; the map's "new" value stays. Later
                // taps therefore call setRead again, and readIds keeps the count from dropping
                // twice.
                TextView itemNew = itemView.findViewById(R.id.itemNew);
                if(itemNew != null){
                    itemNew.setVisibility(View.GONE);
                }
                Map<String, Object> map= listData.get(pos);
                // Only entries marked NEW report a read. loadNewsList always puts the "new" key,
                // so its maps never return null here.
                if(map!=null && !map.get("new").equals("")) {
                    setRead(ctx, map.get("id").toString());
                }
                // Each tap flips the reply group between shown and hidden.
                LinearLayout grpReply = itemView.findViewById(R.id.grpReply);
                if(grpReply != null){
                    if(grpReply.getVisibility() == View.GONE){
                        grpReply.setVisibility(View.VISIBLE);
                    }else{
                        grpReply.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * Ids whose read report has already succeeded in this fragment instance.
     */
    ArrayList<String> readIds = new ArrayList<String>();
    private void setRead(Activity ctx, String id){
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        // Reports the read with readReply. newsUnread is lowered only on success and is clamped at
        // 0: for example, 1 unread goes to 0 and stays 0 for further ids. A failure changes
        // nothing.
        new ServerWrapper(ctx, "", null, new ServerHandler.Callback(){
            @Override
            public boolean handleSuccess(ServerResponse response) {
                if(!readIds.contains(id)) {
                    pack.newsUnread--;
                    if (pack.newsUnread < 0) {
                        pack.newsUnread = 0;
                    }
                    readIds.add(id);
                }
                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                return false;
            }
        }, true).readReply(pack.token, id);
    }


    private void loadNewsList(){
        GameLoginPack pack = SDKMain.getInstance().gameLoginPack;
        FragmentActivity ctx = getActivity();
        new ServerWrapper(ctx,"",null, new ServerHandler.Callback() {
            @Override
            public boolean handleSuccess(ServerResponse response) {
                // The body is expected to hold a "suggests" array. An empty array shows the
                // nothing label and hides the list.
                JsonArray suggests = response.body.get("suggests").getAsJsonArray();
                if(suggests==null) {
                    return false;
                }
                if(suggests.size()==0){
                    // 没有消息列表
                    _view.findViewById(R.id.lblNothing).setVisibility(View.VISIBLE);
                    _view.findViewById(R.id.listView).setVisibility(View.GONE);
                    return false;
                }

                List<Map<String, Object>> data=new ArrayList<Map<String, Object>>();

                for (JsonElement suggestEl:
                     suggests) {
                    JsonObject suggest = (JsonObject) suggestEl;
                    // Each entry must carry id, suggest, reply_text, createtime and readtime. A
                    // readtime of 0 marks the entry NEW.
                    String id = suggest.get("id").getAsString();
                    String suggestStr = suggest.get("suggest").getAsString();
                    String reply_text = suggest.get("reply_text").getAsString();
                    int createtime = suggest.get("createtime").getAsInt();
                    int readtime = suggest.get("readtime").getAsInt();

                    Map<String, Object> map= new HashMap<String, Object>();
                    // The title quotes at most 12 characters and never the last one. "abcdef"
                    // quotes "abcde". A 20-character text quotes its first 12. A 1-character or
                    // empty text quotes nothing, because max(0, ...) keeps the end index at 0 or
                    // above.
                    String title = "关于“"+suggestStr.substring(0, Math.max(0, Math.min(12,suggestStr.length()-1))) +"...”的回复";
                    map.put("id", id);
                    map.put("suggest",suggestStr);
                    map.put("title", title);
                    map.put("new", readtime==0 ? "NEW" : "");
                    map.put("reply", reply_text);
                    // createtime is in seconds, so it is widened to long before being multiplied
                    // by 1000. This avoids int overflow and gives milliseconds for Date.
                    map.put("replyTime", new SimpleDateFormat("yyyy/MM/dd", Locale.CHINESE).format(new Date((long)createtime*1000)));
                    data.add(map);
                }
                bindList(_view,data);

                return false;
            }

            @Override
            public boolean handleFail(ServerResponse response) {
                return false;
            }
        }).getReplyList(pack.token, 1,20);
    }

    /**
     * Builds three fixed sample entries with the title, new and reply keys that the adapter reads.
     * Only the first entry has a replyTime.
     */
    public List<Map<String, Object>> putData() {
        List<Map<String, Object>> list=new ArrayList<Map<String, Object>>();
        Map<String, Object> map= new HashMap<String, Object>();
        map.put("title", "关于“张三”的回复");
        map.put("new","NEW");
        map.put("reply", "明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字。");
        map.put("replyTime", "2021-06-15 00:09:00");
        Map<String, Object> map2= new HashMap<String, Object>();
        map2.put("title", "关于“李四”的回复");
        map2.put("new","");
        map2.put("reply", "明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字。");
        Map<String, Object> map3= new HashMap<String, Object>();
        map3.put("title", "关于“王五”的回复");
        map3.put("new","");
        map3.put("reply", "明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字，明明有很多行的文字。");
        list.add(map);
        list.add(map2);
        list.add(map3);
        return list;
    }
}
