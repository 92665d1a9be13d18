/*
 * Shows a swipeable pager of remote images for a list of records passed in the intent, with a page
 * counter in the action bar and a description line under the image. Each record can name several
 * URL keys, and each key holds comma-separated relative paths. These paths are prefixed with the
 * server address and flattened into one URL list, with a parallel list of descriptions. A Volley
 * ImageLoader backed by an in-memory LruCache starts loading every image when the adapter is
 * built. initView needs mList, mUrlKeys and mDescKey from receiveData, and mImageLoader from
 * initData.
 */
package com.belmelio.fireproof.ui.picture;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.util.LruCache;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.model.HackyViewPager;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * @ClassName: GalleryActivity
 * @Description: 图片展示
 */

public class GalleryActivity extends RootActivity {

    /**
     * Used by the adapter constructor, so it must exist before initView creates the adapter.
     */
    private ImageLoader mImageLoader; // Volley
    /**
     * Set to the record count in receiveData, then replaced in initView by the number of image
     * URLs, which is what the title counter shows.
     */
    private int mCount; // 图片序列总数
    private int mCurPst; // 当前序列值

    private List<Map<String, Object>> mList; // 图片数据
    /**
     * Runs parallel to the adapter's URL list: entry i is the description of the record that
     * produced URL i, so a record with three URLs adds its description three times.
     */
    private List<String> descs; // 文字描述
    /**
     * Split from the urlKey extra on '#', e.g. "photo#sign" gives two keys to look up in every
     * record.
     */
    private String[] mUrlKeys; // 图片Url键集
    private String mDescKey; // 文字描述键
    /**
     * Only its first comma-separated path is used, to pick the starting page.
     */
    private String mCurUrl; // 当前图片Url

    private HackyViewPager mViewPager;
    private TextView mTextView; // 标语描述

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_gallery);
    }

    @Override
    protected void initData() {
        logger.d();

        // 初始化列表
        mList = Lists.newArrayList();
        mCount = 0;

        // 1.建立一个缓存管理类，其中的map是一个保存缓存对象的强引用， 保存bitmap便于快速获取
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(GlobalConsts.IMAGE_CACHE_SIZE);

        // 2.初始化ImageLoader
        mImageLoader = new ImageLoader(mRequestQueue, new ImageLoader.ImageCache() {
            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }
        });
    }

    @Override
    protected boolean receiveData() {
        logger.d();

        String listStr = getIntent().getStringExtra("list");
        mList = Converter.string2ListMap(listStr);
        mUrlKeys = getIntent().getStringExtra("urlKey").split("#");
        mDescKey = getIntent().getStringExtra("descKey");
        mCurUrl = getIntent().getStringExtra("url");

        if (mList != null) {
            mCount = mList.size();
        }
        logger.i("count   = " + mCount);
        logger.i("urlKey  = " + mUrlKeys);
        logger.i("descKey = " + mDescKey);
        logger.i("curKey  = " + mCurUrl);
        return true;
    }

    @Override
    protected void findView() {
        logger.d();
        mViewPager = (HackyViewPager) findViewById(R.id.vp_gallery_imgs);
        mTextView  = (TextView)       findViewById(R.id.tv_gallery_desc);
    }

    @Override
    protected void addListener() {
        logger.d();
        mViewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initView() {
        logger.d();
        descs = Lists.newArrayList();
        List<String> urls = Lists.newArrayList();
        // 循环mList
        for(Map<String, Object> map : mList) {
            // 循环mUrlKeys
            for (String urlKey : mUrlKeys) {
                // [,]分隔符
                String[] urlArr = CheckUtil.reform(map.get(urlKey.trim())).split(",");
                for (int i = 0; i < urlArr.length; i++) {
                    if (!(CheckUtil.isBlank(urlArr[i]))) {
                        String url = (mPrefHelper.getSrvIPUrlStr() + urlArr[i]).replace(" ", "");
                        urls.add(url);
                        descs.add(CheckUtil.reform(map.get(mDescKey)));
                        logger.i("descs=" + descs);
                    }
                }
            }
        }
        mCount = urls.size();
        if (!(CheckUtil.isEmptyForJson(mCurUrl))) {
            String url = mCurUrl.split(",")[0].replace(" ", "");
            // The current URL is normalized the same way so it can equal a list entry; indexOf
            // gives -1 when it is absent, and max turns that into page 0.
            mCurPst = Math.max(0, urls.indexOf((mPrefHelper.getSrvIPUrlStr() + url)));
        } else {
            mCurPst = 0;
        }

        GalleryAdapter adapter = new GalleryAdapter(mContext, urls);
        mViewPager.setAdapter(adapter);
        mViewPager.setCurrentItem(mCurPst, true);
        // When mCurPst is 0 the pager is already on that page and no page-selected event fires, so
        // update is called directly to set the first title and text.
        update(mCurPst);
    }

    private void update(int position) {
        logger.i("position=" + position);
        // Shows a 1-based counter, e.g. position 2 with 7 images gives "3/7".
        mActionBar.setTitle(String.valueOf(position + 1) + "/" + mCount);
        // descs is empty only when no URL was found, and then there is no page to describe.
        if (descs.size() > 0) {
            String desc = String.valueOf(descs.get(position));
            mTextView.setText(desc);
        }
    }

    /**
     * 图片滑动监听
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            logger.i("position44444444444=" + position);
            update(position);
        }
    }

    /**
     * Keeps one PhotoView per URL for the activity's lifetime. Pages are added to and removed from
     * the container, but the views are reused, so a revisited page still has its loaded image.
     */
    private class GalleryAdapter extends PagerAdapter {
        private Context context;
        private List<PhotoView> viewList;
        private List<String> imageUrls;
        private Point outSize;

        public GalleryAdapter(Context context, List<String> urls) {
            super();
            this.context = context;
            this.imageUrls = urls;
            this.viewList = Lists.newArrayList();
            outSize = new Point();
            // The screen size is passed as the maximum width and height, so Volley scales large
            // images down when decoding.
            getWindowManager().getDefaultDisplay().getSize(outSize);

            // Starts every load at once, not only the visible pages; each listener shows the
            // loading drawable, then the bitmap or the failure drawable.
            for (int i = 0; i < urls.size(); i ++) {
                viewList.add(getImageView());
                ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
                        viewList.get(i), R.drawable.img_load_loading, R.drawable.img_load_failed);
                String requestUrl = imageUrls.get(i);
                mImageLoader.get(requestUrl, imageListener, outSize.x, outSize.y);
            }
        }

        private PhotoView getImageView() {
            PhotoView imageView = new PhotoView(context);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // An identity check is enough because instantiateItem returns the PhotoView itself as
            // the page key.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
            logger.i("position1111111111="+position);
        }

        @Override
        public PhotoView instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            logger.i("position2222222222="+position);
            // Attaches zoom and pan gesture handling to the page's view each time the page is
            // instantiated.
            PhotoViewAttacher attacher = new PhotoViewAttacher(viewList.get(position));
            logger.i("position3333333333="+position);
            return viewList.get(position);
        }
    }
}
