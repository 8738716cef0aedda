package com.zensatro.gamesdklite.ui.window;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensatro.gamesdklite.R;
import com.zensatro.gamesdklite.data.FastLoginItem;

import java.util.List;

/**
 * Adapter for swipeable fast-login rows. Clicks on the left part and on the delete button go to
 * the listener with the row position.
 */
public class AlertFastListAdapter extends BaseAdapter {

    //item布局填充
    /*
    * ViewHolder声明为静态内部类
    * */
    private static class ViewHolder {
        /**
         * Keeps the looked-up views of one row, so a recycled row skips findViewById.
         */
        View item_left;
        View item_right;
        TextView txtNickname;
        ImageView imgGoogle, imgFacebook;
        Button btnDelete;
        LinearLayout btnLeft;
    }
    //上下文对象
     private Context mContext = null;
    //一个item的布局文件的id
    private int mRid = 0;
    //右侧布局的宽度
    private int mRightWidth = 0;
    //item数据
    List<FastLoginItem> mData = null;
    //定义接口，实现右侧删除按钮的监听回调
    public interface IOnItemRightClickListener{
        void onRightClick(View v, int position);
        void onLeftClick(View v, int position);
    }
    //定义接口对象
    private IOnItemRightClickListener mListener = null;


    /**
     * data is kept by reference, so removals from the caller's list show up on the next getCount.
     * A null listener makes clicks do nothing.
     */
    public AlertFastListAdapter(Context context, int rid, List data, int rightWidth, IOnItemRightClickListener listener){
        mContext = context;
        mRid = rid;
        mData = data;
        mRightWidth = rightWidth;
        mListener = listener;
    }

    /**
     * How many items are in the data set represented by this Adapter.
     *
     * @return Count of items.
     */
    @Override
    public int getCount() {
        // Null data counts as zero rows.
        return mData == null ? 0 : mData.size();
    }

    /**
     * Get the data item associated with the specified position in the data set.
     *
     * @param position Position of the item whose data we want within the adapter's
     *                 data set.
     * @return The data at the specified position.
     */
    @Override
    public FastLoginItem getItem(int position) {
        // Null data gives null; an out-of-range position throws from the list.
        return mData == null ? null : mData.get(position);
    }

    /**
     * Get the row id associated with the specified position in the list.
     *
     * @param position The position of the item within the adapter's data set whose row id we want.
     * @return The id of the item at the specified position.
     */
    @Override
    public long getItemId(int position) {
        // The row id is the position, so ids shift after a deletion.
        return position;
    }

    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters defined in the widget's
     * layout XML file.
     * <p>
     * When you are building a list or grid item, it is not necessary to create a new View for
     * each item. By changing the contents of convertView, you can reuse convertView and save the initialization
     * and inflation cost involved in creating each item from scratch.
     *
     * @param thisPosition The position of the item within the adapter's data set of the item whose view
     *                     we want.
     * @param convertView  The old view to reuse, if possible. Note: You should check that this view
     *                     is non-null and of an appropriate type before using. If it is not possible to convert
     *                     this view to display the correct data, this method can create a new view.
     * @param parent       The parent that this view will eventually be attached to
     * @return A View corresponding to the data at the specified position.
     */
    @Override
    public View getView(final int thisPosition, View convertView, ViewGroup parent) {
        //创建返回的View对象
        View view = null;
        //加载view布局
        ViewHolder viewHolder = null;
        // Only a new row is inflated. Inflating with attachToRoot false lets the ListView attach
        // the row itself, while the parent still supplies the layout params.
        if(convertView == null){
            Log.d("TAG", "===================" + thisPosition);
            view = LayoutInflater.from(mContext)
                    .inflate(mRid,parent, false);
            //获取自定义的ViewHolder，创建一个对象
            viewHolder = new ViewHolder();
            //将布局文件中的所有组件对象，保存下来
            viewHolder.item_left = view.findViewById(R.id.item_left);
            viewHolder.item_right = view.findViewById(R.id.item_right);
            viewHolder.txtNickname = view.findViewById(R.id.txtNickname);
            viewHolder.imgGoogle = view.findViewById(R.id.imgGoogle);
            viewHolder.imgFacebook = view.findViewById(R.id.imgFacebook);
            viewHolder.btnDelete = view.findViewById(R.id.btnDelete);
            viewHolder.btnLeft = view.findViewById(R.id.btnLeft);

            view.setTag(viewHolder);
        }else{
            view = convertView;
            // The ViewHolder was stored as the tag when this row was first inflated.
            viewHolder = (ViewHolder)view.getTag();
        }

        //获取该行中的数据对象，并显示到对应的组件上
        FastLoginItem item = getItem(thisPosition);
        // Assumes a non-null item; a null entry throws here.
        viewHolder.txtNickname.setText(item.account);
        // Both visibility branches are needed because a recycled row still carries the icons of
        // the row it showed before.
        if (item.isBindFacebook) {
            viewHolder.imgFacebook.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgFacebook.setVisibility(View.GONE);
        }
        if (item.isBindGoogle) {
            viewHolder.imgGoogle.setVisibility(View.VISIBLE);
        } else {
            viewHolder.imgGoogle.setVisibility(View.GONE);
        }

        //点击左侧的快速登录
        viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new listener is attached on every bind, so the captured thisPosition always
                // matches the row this recycled view now shows.
                if (mListener != null) {
                    mListener.onLeftClick(v, thisPosition);
                }
            }
        });
        //点击右侧删除
        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    //回调接口
                    mListener.onRightClick(v, thisPosition);
                }
            }
        });
        return view;
    }
}
