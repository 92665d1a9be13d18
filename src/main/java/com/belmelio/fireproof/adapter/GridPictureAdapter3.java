/*
 * Shows a picture grid whose first cell is an "add picture" tile and whose other cells are remote
 * images fetched with a Volley ImageLoader backed by a BitmapCache. The constructor inserts a
 * template map that has a "type" key at index 0 of mList, and getView draws any map with "type" as
 * the add tile and any map with "Url" as a loaded image with a delete button. Each delete button
 * keeps its row's position in its tag, refreshed on every bind, so a tap removes the entry
 * currently shown and redraws the grid. Every cell is a square one third of
 * MainActivity.screenWidth wide.
 */
package com.belmelio.fireproof.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.BitmapCache;
import com.belmelio.fireproof.ui.newinterface.MainActivity;

import java.util.List;
import java.util.Map;

public class GridPictureAdapter3 extends RootBaseAdapter {
    public static final int TAKE_PICTURE = 0;
    public static final int CHOOSE_PICTURE = 1;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public GridPictureAdapter3(Context context, List<Map<String, Object>> data) {
        super(context, data);
        //添加照相的模板
        Map<String, Object> map = Maps.newHashMap();
        map.put("type", "1");
        // Inserting at index 0 keeps the add tile first, so real pictures start at position 1; the
        // template has "type" and no "Url", so getView draws it as the add tile.
        mList.add(0, map);
        //拿到网络请求队列
        mRequestQueue = MyApp.app.getRequestQueue();
        //完成ImageLoader的创建
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
    }

    /**
     * setBackground used below needs API 16, which is what this annotation silences.
     */
    @SuppressLint("NewApi")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        //初始化界面
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_grid, parent, false);
            //绑定holder
            holder = new ViewHolder();
            holder.iv_picture_item = (ImageView) convertView.findViewById(R.id.iv_picture_item);
            holder.tv_picture_delete = (TextView) convertView.findViewById(R.id.tv_picture_delete);
            // The listener reads this tag at click time rather than capturing position, because a
            // recycled cell is rebound to other rows; the else branch rewrites the tag on every
            // reuse.
            holder.tv_picture_delete.setTag(position);
            convertView.setTag(holder);
            // Created once per inflated cell; it holds the holder, not a position, so one listener
            // serves every row the cell is later bound to.
            class myOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public myOnClickListener(ViewHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    int num1 = ((Integer) mHolder.tv_picture_delete.getTag()).intValue();
                    // An int argument selects remove-by-index. For example, deleting at position 2
                    // drops mList index 2, shifts later entries down by one, and the redraw
                    // rebinds tags to the new positions.
                    mList.remove(num1);
                    notifyDataSetChanged();
                }
            }
            ;
            holder.tv_picture_delete.setOnClickListener(new myOnClickListener(holder));
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_picture_delete.setTag(position);
        }
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            //调用里面的notifyObservers()
            notifyObservers();
            //获得每一项的Map
            Map<String, Object> dataMap = mList.get(position);
            // Integer division, for example a 1080-pixel screen gives 360-pixel square cells.
            int num = MainActivity.screenWidth / 3;
            ViewGroup.LayoutParams para = holder.iv_picture_item.getLayoutParams();
            para.height = num;
            para.width = num;
            holder.iv_picture_item.setLayoutParams(para);
            if (dataMap.containsKey("type")) {
                holder.tv_picture_delete.setVisibility(View.GONE);
                // Clearing the image drawable stops a recycled cell from showing an earlier
                // picture on top of the add background.
                holder.iv_picture_item.setImageDrawable(null);
                holder.iv_picture_item.setBackground(mContext.getResources().getDrawable(R.drawable.add_01));
            }
            if (dataMap.containsKey("Url")) {
                //显示删除按钮
                holder.tv_picture_delete.setVisibility(View.VISIBLE);
                //加载图片的监听器
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.iv_picture_item,
                        R.drawable.img_load_loading, R.drawable.img_load_failed2);
                // Spaces are stripped and the server prefix from mPrefHelper is added, so " img/a
                // 1.jpg" becomes prefix + "img/a1.jpg".
                String newurl = dataMap.get("Url").toString();
                newurl = mPrefHelper.getSrvIPUrlStr() + newurl.replace(" ", "");
                logger.i(newurl);
                // Images are decoded to at most 200 by 200; the listener shows the loading
                // drawable first, then the result or the failure drawable.
                mImageLoader.get(newurl, imageListener, 200, 200);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_picture_item;
        TextView tv_picture_delete;
    }

}
