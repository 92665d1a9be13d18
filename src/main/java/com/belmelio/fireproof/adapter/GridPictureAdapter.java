/*
 * Shows a grid of pictures from mList, each map carrying either a Url loaded through Volley or a
 * ready Bitmap. Requests go through a Volley ImageLoader backed by an in-memory LruCache, and each
 * holder keeps its pending request so a recycled cell cancels it before loading the next image.
 * Each cell's delete label removes its entry and refreshes the grid, and tapping an image that has
 * a Url opens GalleryActivity with the whole list and that URL. Both click handlers read the
 * cell's position from view tags that are reset on every bind.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

public class GridPictureAdapter extends RootBaseAdapter {

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;
    private LruCache<String, Bitmap> mCache;
    private SharedPrefHelper mPrefHelper;

    public GridPictureAdapter(Context context, List<Map<String, Object>> data) {
        super(context, data);
        // The request queue comes from the application object; the loader caches through
        // mImageCache into this adapter's own LruCache, sized by GlobalConsts.IMAGE_CACHE_SIZE.
        mRequestQueue = ((MyApp) mContext.getApplicationContext())
                .getRequestQueue();
        mImageLoader = new ImageLoader(mRequestQueue, new mImageCache());
        mCache = new LruCache<String, Bitmap>(GlobalConsts.IMAGE_CACHE_SIZE);
        mPrefHelper = new SharedPrefHelper(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_picture_grid, parent,
                    false);
            holder = new ViewHolder();
            holder.iv_picture_item = (ImageView) convertView
                    .findViewById(R.id.iv_picture_item);
            holder.tv_picture_delete = (TextView) convertView
                    .findViewById(R.id.tv_picture_delete);
            holder.tv_picture_delete.setTag(position);
            holder.iv_picture_item.setTag(position);
            convertView.setTag(holder);
            // 创建一个实现点击事件接口的类
            class myOnClickListener implements View.OnClickListener {

                private ViewHolder mHolder;

                /**
                 * View id that selects which of the two actions this listener performs; one
                 * instance is made per action.
                 */
                private int id;

                public myOnClickListener(ViewHolder holder, int id) {
                    this.mHolder = holder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {
                    switch (id) {
                        case R.id.tv_picture_delete:
                            logger.i("删除");
                            int deleteIndex = (Integer) mHolder.tv_picture_delete
                                    .getTag();
                            // Removing the entry shifts every later cell down by one, and each
                            // gets its new position tag when the refreshed grid rebinds it.
                            mList.remove(deleteIndex);
                            notifyDataSetChanged();
                            break;
                        case R.id.iv_picture_item:
                            logger.i("查看");
                            int index = (Integer) mHolder.iv_picture_item
                                    .getTag();
                            // The intent carries the whole list as a string from
                            // Converter.listMap2String, the key names to read (descKey is the
                            // literal "Null") and the tapped URL.
                            if (mList.get(index).containsKey("Url")) {
                                Intent intent = new Intent(mContext,
                                        GalleryActivity.class);
                                intent.putExtra("list",
                                        Converter.listMap2String(mList));
                                intent.putExtra("urlKey", "Url");
                                intent.putExtra("descKey", "Null");
                                String url = String.valueOf(mList.get(index)
                                        .get("Url"));
                                intent.putExtra("url", url);

                                logger.i(index);
                                logger.i(url);
                                mContext.startActivity(intent);
                            }
                            break;
                    }
                }
            }
            // define listener
            myOnClickListener delete = new myOnClickListener(holder,
                    R.id.tv_picture_delete);
            myOnClickListener checkClick = new myOnClickListener(holder,
                    R.id.iv_picture_item);
            // add listener
            holder.iv_picture_item.setOnClickListener(checkClick);
            holder.tv_picture_delete.setOnClickListener(delete);
        } else {
            holder = (ViewHolder) convertView.getTag();
            holder.tv_picture_delete.setTag(position);
            holder.iv_picture_item.setTag(position);
        }
        // With an empty list the cell is kept but hidden.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers(); // 通知观察者
            // 渐进式渲染各项数据
            Map<String, Object> dataMap = mList.get(position);
            // Cancels the request started when this cell showed an earlier item, so a late
            // response cannot draw the old image into the reused cell.
            if (holder.imageContainer != null) {
                holder.imageContainer.cancelRequest();
                holder.imageContainer = null;
            }
            if (dataMap.containsKey("Url")) {
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                        holder.iv_picture_item,
                        R.drawable.img_load_loading,
                        R.drawable.img_load_failed);
                // Example: "./upload/a b.jpg" loses its leading dot, gets the server prefix from
                // SharedPrefHelper and has its spaces removed, giving the prefix plus
                // "/upload/ab.jpg".
                String url = CheckUtil.reform(dataMap.get("Url"));
                String newurl = getNewUrl(url);
                newurl = mPrefHelper.getSrvIPUrlStr() + newurl.replace(" ", "");
                logger.i(newurl);
                holder.imageContainer = mImageLoader.get(newurl, imageListener);
            }
            // A Bitmap entry is set directly on the image view without going through the loader.
            if (dataMap.containsKey("Bitmap")) {
                holder.iv_picture_item.setImageBitmap((Bitmap) dataMap
                        .get("Bitmap"));
            }
        }
        return convertView;
    }

    /**
     * Strips one leading "." so "./x.jpg" becomes "/x.jpg"; any other string is returned
     * unchanged. The input must be non-empty because charAt(0) is read first.
     */
    private String getNewUrl(String url) {
        char firstChar = url.charAt(0);
        String string = String.valueOf(firstChar);
        if (string.equals(".")) {
            return url.substring(1, url.length());
        }
        return url;
    }

    private class ViewHolder {
        ImageView iv_picture_item;
        TextView tv_picture_delete;
        ImageLoader.ImageContainer imageContainer;
    }

    /**
     * Adapts the LruCache to Volley's ImageCache interface: the loader checks getBitmap before
     * requesting and stores decoded bitmaps through putBitmap.
     */
    private class mImageCache implements ImageLoader.ImageCache {

        @Override
        public Bitmap getBitmap(String url) {
            return mCache.get(url);
        }

        @Override
        public void putBitmap(String url, Bitmap bitmap) {
            mCache.put(url, bitmap);
        }
    }
}
