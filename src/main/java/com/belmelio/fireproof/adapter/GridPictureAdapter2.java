/*
 * Shows a photo grid whose first cell is an add tile and whose other cells load photos from their
 * Url through Volley, each cell a square a third of MainActivity.screenWidth wide. The constructor
 * inserts a placeholder map at index 0 of mList, so the add tile sits at position 0 and photos
 * start at 1. Deleting a photo removes its map, rebuilds a comma-separated string of the remaining
 * URLs, stores it under "photo_url" in the mData entry at index num, and then refreshes the grid.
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
import com.belmelio.fireproof.util.CheckUtil;

import java.util.List;
import java.util.Map;

public class GridPictureAdapter2 extends RootBaseAdapter {
    public static final int TAKE_PICTURE = 0x000000;
    public static final int CHOOSE_PICTURE = 0x000001;
    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private int num;
    private List<Map<String, Object>> mData;

    /**
     * num selects which map in mData receives the rebuilt URL string; the placeholder has only a
     * "type" key, which getView uses to draw the add tile.
     */
    public GridPictureAdapter2(Context context, List<Map<String, Object>> data, List<Map<String, Object>> mData, int num) {
        super(context, data);
        this.num = num;
        this.mData = mData;
        Map<String, Object> map = Maps.newHashMap();
        map.put("type", "1");
        mList.add(0, map);
        mRequestQueue = MyApp.app.getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_grid, parent, false);
            holder = new ViewHolder();
            holder.iv_picture_item = (ImageView) convertView
                    .findViewById(R.id.iv_picture_item);
            holder.tv_picture_delete = (TextView) convertView
                    .findViewById(R.id.tv_picture_delete);
            holder.tv_picture_delete.setTag(position);
            convertView.setTag(holder);
            // 创建一个实现点击事件接口的类
            class myOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public myOnClickListener(ViewHolder holder) {
                    this.mHolder = holder;
                }

                @Override
                public void onClick(View v) {
                    // The index comes from the label's tag, refreshed on every bind. The
                    // placeholder has no Url and is skipped while joining: remaining "a.jpg" and
                    // "b.jpg" give "a.jpg,b.jpg" once the trailing comma is trimmed, and no photos
                    // give an empty string.
                    int deleteIndex = (Integer) mHolder.tv_picture_delete.getTag();
                    mList.remove(deleteIndex);
                    String urls = "";
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).containsKey("Url")) {
                            urls = urls + CheckUtil.reform(mList.get(i).get("Url")) + ",";
                        }
                    }
                    if (!CheckUtil.isEmpty(urls)) {
                        urls = urls.substring(0, urls.length() - 1);
                    }
                    mData.get(num).put("photo_url", urls);
                    notifyDataSetChanged();
                }
            }
            // define listener
            myOnClickListener delete = new myOnClickListener(holder);
            // add listener
            holder.tv_picture_delete.setOnClickListener(delete);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_picture_delete.setTag(position);
        }

        if (mList.size() == 0) {  //GV不显示图片入口
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers(); // 通知观察者
            // 渐进式渲染各项数据
            Map<String, Object> dataMap = mList.get(position);
            // This local num shadows the field num and is the cell side in pixels; for example a
            // screenWidth of 1080 gives 360 by 360.
            int num = MainActivity.screenWidth / 3;
            ViewGroup.LayoutParams para = holder.iv_picture_item.getLayoutParams();
            para.height = num;
            para.width = num;
            holder.iv_picture_item.setLayoutParams(para);//通过重设LayoutParams来改变图片控件大小
            // The add tile hides the delete label, uses add_01 as its background and clears any
            // image left from a recycled photo cell.
            if (dataMap.containsKey("type")) {
                holder.tv_picture_delete.setVisibility(View.GONE);
                holder.iv_picture_item.setBackground(mContext.getResources().getDrawable(R.drawable.add_01));
                holder.iv_picture_item.setImageDrawable(null);
            }
            if (dataMap.containsKey("Url")) {
                holder.tv_picture_delete.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(holder.iv_picture_item, R.drawable.img_load_loading, R.drawable.img_load_failed2);
                String url = dataMap.get("Url").toString();
                // The server prefix is prepended and spaces are removed, and the loader is asked
                // for an image no larger than 200 by 200.
                url = mPrefHelper.getSrvIPUrlStr() + url.replace(" ", "");
                logger.i(url);
                mImageLoader.get(url, imageListener, 200, 200);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView iv_picture_item;
        TextView tv_picture_delete;
    }
}
