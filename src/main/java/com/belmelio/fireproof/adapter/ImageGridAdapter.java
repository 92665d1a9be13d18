/*
 * Shows network images in a grid from one comma-separated string of relative paths. The
 * constructor parses that string into full URLs prefixed with the server address from
 * SharedPrefHelper. getView inflates a new cell on every call, sizes it to a third of
 * MainActivity.screenWidth, and loads its image through a Volley ImageLoader backed by a
 * BitmapCache.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.helper.BitmapCache;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.newinterface.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter {
    private List<String> imgUrls;//网络图片网址集合
    private RequestQueue mRequestQueue;//网络请求队列
    private ImageLoader mImageLoader;//图片加载器
    private LayoutInflater inflater;//xml解压缩器
    private SharedPrefHelper mPrefHelper;//存储信息的帮助类

    /**
     * 构造函，完成初始化的工作
     *
     * @param context
     * @param urlsStr 还未处理过的HttpUrl
     */
    public ImageGridAdapter(Context context, String urlsStr) {
        inflater = LayoutInflater.from(context);
        mPrefHelper = new SharedPrefHelper(context);

        //拿到网络请求队列
        mRequestQueue = MyApp.app.getRequestQueue();
        //完成ImageLoader的创建
        mImageLoader = new ImageLoader(mRequestQueue, new BitmapCache(context));
        //加载图片实体集合
        imgUrls = new ArrayList<String>();
        //解析urlsStr
        String[] ss = urlsStr.replace("\\\"", "").split(",");
        for (String s : ss) {
            String string = s.replace(" ", "");
            imgUrls.add(mPrefHelper.getSrvIPUrlStr() + string);
        }
    }

    @Override
    public int getCount() {
        return imgUrls.size();
    }

    @Override
    public Object getItem(int position) {
        return imgUrls.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so each call inflates a new cell instead of reusing one.
        View itemView = inflater.inflate(R.layout.item_gridview_basic, null);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.iv_content);
        int num = MainActivity.screenWidth / 3;
        ViewGroup.LayoutParams para = imageView.getLayoutParams();
        para.height = num;
        para.width = num;
        imageView.setLayoutParams(para);
        //加载图片的监听器
        ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView, R.drawable.img_load_loading,
                R.drawable.img_load_loading);
        System.out.println(imgUrls.get(position));
        // Decoded bitmaps are limited to 200 by 200 pixels.
        mImageLoader.get(imgUrls.get(position), imageListener, 200, 200);
        return itemView;
    }
}
