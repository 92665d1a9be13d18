/*
 * Binds a list of maps into square picture cells whose images are fetched over the network and
 * opened in a gallery screen when tapped. The constructor builds one Volley ImageLoader from the
 * application's request queue and a bitmap cache, and getView reuses it for every cell. Each
 * inflated cell keeps a ViewHolder in its tag, and both child views carry the current row position
 * in their own tags, which click handling reads back. The delete label is hidden on every new
 * cell, and only the image gets a click listener.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.helper.BitmapCache;
import com.belmelio.fireproof.ui.newinterface.MainActivity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

public class RescueDetailsImageDisplayAdapter extends RootBaseAdapter {

    private RequestQueue mRequestQueue;
    private ImageLoader mImageLoader;

    public RescueDetailsImageDisplayAdapter(Context context, List<Map<String, Object>> list) {
        super(context, list);
        mRequestQueue = MyApp.app.getRequestQueue();
        // Built once here, so every getView call shares the same loader and the same cache.
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture_grid, parent, false);
            mHolder = new ViewHolder();
            mHolder.iv_picture_item = (ImageView) convertView.findViewById(R.id.iv_picture_item);
            mHolder.tv_picture_delete = (TextView) convertView.findViewById(R.id.tv_picture_delete);
            // The position tags are rewritten in the else branch when a cell is reused; the
            // listener reads them at click time, so a recycled cell opens the row it currently
            // shows rather than the row it was created for.
            mHolder.iv_picture_item.setTag(position);
            mHolder.tv_picture_delete.setTag(position);
            //删除按钮不能显示
            mHolder.tv_picture_delete.setVisibility(View.GONE);
            convertView.setTag(mHolder);

            // One instance is created per inflated cell and bound to that cell's holder; the id
            // argument, not the clicked view, picks the branch onClick runs.
            class myOnClickListener implements View.OnClickListener {

                private ViewHolder mHolder;
                private int id;

                public myOnClickListener(ViewHolder mHolder, int id) {
                    this.mHolder = mHolder;
                    this.id = id;
                }

                @Override
                public void onClick(View v) {
                    switch (id) {
                        case R.id.iv_picture_item:
                            logger.i("查看");
                            //查看
                            int num = (int) mHolder.iv_picture_item.getTag();
                            if (mList.get(num).containsKey("imgUrl")) {
                                //跳转
                                Intent intent = new Intent(mContext, GalleryActivity.class);
                                // The gallery receives the whole list as a string, the key that
                                // holds URLs, and the tapped item's URL. That URL is the raw
                                // stored value, without the server prefix that getView adds.
                                intent.putExtra("list", Converter.listMap2String(mList));
                                intent.putExtra("urlKey", "imgUrl");
                                intent.putExtra("descKey", "Null");
                                String url = String.valueOf(mList.get(num).get("imgUrl"));
                                intent.putExtra("url", url);
                                logger.i(num);
                                logger.i(url);
                                mContext.startActivity(intent);
                            }
                            break;

                        case R.id.tv_picture_delete:
                            logger.i("删除");
                            //删除
                            int deleteNum = (int) mHolder.tv_picture_delete.getTag();
                            mList.remove(deleteNum);
                            notifyDataSetChanged();
                            break;
                    }
                }
            }

            mHolder.iv_picture_item.setOnClickListener(new myOnClickListener(mHolder, R.id.iv_picture_item));

        } else {
            mHolder = (ViewHolder) convertView.getTag();
            mHolder.tv_picture_delete.setTag(position);
            mHolder.iv_picture_item.setTag(position);
        }

        // With an empty list the cell is made invisible instead of bound, so mList.get(position)
        // below is not reached.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {

            convertView.setVisibility(View.VISIBLE);

            // Cells are square at a quarter of the screen width; on a 1080-pixel-wide screen each
            // image is 270 by 270.
            int num = MainActivity.screenWidth / 4;
            ViewGroup.LayoutParams para = mHolder.iv_picture_item.getLayoutParams();
            para.height = num;
            para.width = num;
            mHolder.iv_picture_item.setLayoutParams(para);

            Map<String, Object> dataMap = mList.get(position);
            if (dataMap.containsKey("imgUrl")) {
                // An empty URL hides the image, and so does a missing key below, so only items
                // with a non-empty imgUrl show a picture.
                if (dataMap.get("imgUrl").toString().equals("")) {
                    mHolder.iv_picture_item.setVisibility(View.GONE);
                } else {
                    mHolder.iv_picture_item.setVisibility(View.VISIBLE);

                    // The listener shows the loading drawable until the request finishes and shows
                    // the failed drawable if the request errors.
                    ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(mHolder.iv_picture_item, R.drawable.img_load_loading, R.drawable.img_load_failed2);
                    String newurl = dataMap.get("imgUrl").toString();
                    // The stored value is a path relative to the configured server. Spaces are
                    // stripped and the preference prefix is prepended, so "a b.jpg" is requested
                    // as prefix + "ab.jpg".
                    newurl = mPrefHelper.getSrvIPUrlStr() + newurl.replace(" ", "").toString();
                    logger.i(newurl);
                    // Volley scales the decoded bitmap to fit within 200 by 200 pixels, regardless
                    // of the on-screen cell size set above.
                    mImageLoader.get(newurl, imageListener, 200, 200);
                }
            } else {
                mHolder.iv_picture_item.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView iv_picture_item;//图片
        TextView tv_picture_delete;//删除按钮
    }
}
