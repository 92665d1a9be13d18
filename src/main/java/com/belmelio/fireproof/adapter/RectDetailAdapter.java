/*
 * A ViewPager adapter over a caller-built list of page views, which fills each page from map data
 * when the pager instantiates it. Page 0 shows the rectification summary from companyInfoMap. Page
 * p > 0 shows item p-1 of the details list, so viewList may hold at most one page more than that
 * list, and every page must be a ScrollView. Before and after photo paths go to an inner gallery
 * adapter. It loads images through one Volley ImageLoader backed by an in-memory LRU cache, and a
 * tap on a photo opens GalleryActivity for that item.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.util.AdLog;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Config;
import com.belmelio.fireproof.util.Converter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 下拉标题栏适配器
 */
public class RectDetailAdapter extends PagerAdapter {

    private AdLog logger = AdLog.clog();

    private Context mContext;

    private LayoutInflater mInflater;

    private RequestQueue mRequestQueue;

    /**
     * 获取服务器IP地址
     */
    private SharedPrefHelper mPrefHelper;

    /**
     * Shared by every ImageAdapter this pager creates, so a bitmap fetched for one gallery is
     * served from cache to the others.
     */
    private ImageLoader mImageLoader;

    /**
     * Page titles in page order, built once in the constructor from the size of the details list.
     */
    private List<String> titleList;

    private List<View> viewList;

    /**
     * 绑定多页面的数据Map
     */
    private Map<String, Object> companyInfoMap;
    /**
     * 绑定多页面的数据List
     */
    private List<Map<String, Object>> mList;

    // 消防整改表详情页
    /** 公司名称 **/
    private TextView tvComname;
    /** 复核结果 **/
    private TextView tvFuhe;
    /** 警务事结论 **/
    private TextView tvJingwushi;
    /** 消防整改表详情页意见 **/
    private TextView tvSuggestion;
    /** 确认人 **/
    private TextView tvPerson;
    /** 整改状态 **/
    private TextView tvState;
    // 消防整改表项目页
    /** 项目名称 **/
    private TextView tvProject;
    /** 项目明细 **/
    private TextView tvItem;
    /** 整改时间 **/
    private TextView tvTime;
    /** 整改前 图片 **/
    private Gallery glyPhotoBefore;
    /** 整改后 图片 **/
    private Gallery glyPhotoAfter;
    /** 项目备注 **/
    private TextView tvDesc;
    /** 整改前隐藏 **/
    private RelativeLayout rlytBefore;
    /** 整改后隐藏 **/
    private RelativeLayout rlytAfter;

    /**
     * The details list is kept as given and is indexed later by page position minus one and by
     * each gallery's stored item index.
     */
    public RectDetailAdapter(Context context, List<View> viewList, Map<String, Object> companyInfoMap,
            List<Map<String, Object>> detailsData) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mRequestQueue = ((MyApp) context.getApplicationContext()).getRequestQueue();
        mPrefHelper = new SharedPrefHelper(mContext);

        this.viewList = viewList;
        this.companyInfoMap = companyInfoMap;
        this.mList = detailsData;

        // sizeOf is not overridden, so the LruCache counts entries, not bytes: IMAGE_CACHE_SIZE is
        // the number of bitmaps kept, and the least recently used URL is evicted first.
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(GlobalConsts.IMAGE_CACHE_SIZE);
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

        // With two details, the loop adds 项目1 and 项目2, and the insert at index 0 then yields
        // [消防整改表详情, 项目1, 项目2], matching page 0 plus one page per item.
        titleList = Lists.newArrayList();

        // 给适配器中填充类似如下的内容: title[0] = 消防整改表详情;title[1] = 项目1;title[2] = 项目2;
        for (int i = 0; i < detailsData.size(); i++) {
            titleList.add("项目" + (i + 1));
        }
        titleList.add(0, "消防整改表详情");
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page view itself is the key object returned below, which is what isViewFromObject's
        // identity check relies on.
        container.addView(viewList.get(position));

        ScrollView itemLayout = (ScrollView) viewList.get(position);

        logger.i("position=" + position + "  class=" + itemLayout.getClass());

        // The widget fields are reassigned on every call, so after binding they point into
        // whichever page was instantiated last, not the page on screen.
        if (position == 0) {
            tvComname = (TextView) itemLayout.findViewById(R.id.tv_viewpager_correction_companyName);
            tvFuhe = (TextView) itemLayout.findViewById(R.id.tv_viewpager_correction_review);
            tvJingwushi = (TextView) itemLayout.findViewById(R.id.tv_viewpager_correction_police);
            tvSuggestion = (TextView) itemLayout.findViewById(R.id.tv_viewpager_correction_suggestion);
            tvPerson = (TextView) itemLayout.findViewById(R.id.tv_viewpager_selfassess_score);
            tvState = (TextView) itemLayout.findViewById(R.id.tv_viewpager_correction_state);

            // 赋值
            String comName = CheckUtil.reform(companyInfoMap.get("ComName"));
            String reviewName = CheckUtil.reform(companyInfoMap.get("ReviewName"));
            String policingName = CheckUtil.reform(companyInfoMap.get("FinalName"));
            String suggestion = CheckUtil.reform(companyInfoMap.get("Suggestion"));
            String personName = CheckUtil.reform(companyInfoMap.get("CheckMan"));
            // Codes 0, 1 and 2 get a label; any other value leaves tvState with whatever text the
            // layout already holds.
            int state = Converter.object2Integer(companyInfoMap.get("State"));

            tvComname.setText(comName);
            tvFuhe.setText(reviewName);
            tvJingwushi.setText(policingName);
            tvSuggestion.setText(suggestion);
            tvPerson.setText(personName);

            // 0->驳回 1->已确认 2->等待复核
            switch (state) {
                case 0:
                    tvState.setText("驳回");
                    break;
                case 1:
                    tvState.setText("已确认");
                    break;
                case 2:
                    tvState.setText("等待复核");
                    break;
                default:
                    break;
            }

        } else {
            tvProject = (TextView) itemLayout.findViewById(R.id.tv_viewpager_rectContent);
            tvItem = (TextView) itemLayout.findViewById(R.id.tv_viewpager_rectNorm);
            glyPhotoBefore = (Gallery) itemLayout.findViewById(R.id.gly_viewpager_beforeRectPic);
            glyPhotoAfter = (Gallery) itemLayout.findViewById(R.id.gly_viewpager_afterRectPic);
            tvTime = (TextView) itemLayout.findViewById(R.id.tv_viewpager_RectTime);
            tvDesc = (TextView) itemLayout.findViewById(R.id.tv_viewpager_rectRemark);
            rlytBefore = (RelativeLayout) itemLayout.findViewById(R.id.rlyt_viewpager_beforeRectPic);
            rlytAfter = (RelativeLayout) itemLayout.findViewById(R.id.rlyt_viewpager_afterRectPic);

            // 赋值
            Map<String, Object> contentItem = mList.get(position - 1);
            tvProject.setText(CheckUtil.reform(contentItem.get("ItemName")));
            tvItem.setText(CheckUtil.reform(contentItem.get("AnswerContent")));

            // 修改前图片
            String strPhotoBefore = CheckUtil.reform(contentItem.get("BeforePhotoUrl"));
            // With no before photos, a DisplayRectPics setting of "0" hides the whole before-photo
            // block, and any other value hides only the gallery and keeps the surrounding layout.
            if (CheckUtil.isEmptyForJson(strPhotoBefore)) {
                if (Config.getValue("DisplayRectPics").equals("0")) {
                    rlytBefore.setVisibility(View.GONE);
                } else {
                    glyPhotoBefore.setVisibility(View.GONE);
                }
            } else {
                // The item index, not the page index, is passed so that a tap on a photo reopens
                // the matching entry of mList.
                glyPhotoBefore.setAdapter(new ImageAdapter(strPhotoBefore, position - 1));
            }

            // 修改后图片
            String strPhotoAfter = CheckUtil.reform(contentItem.get("PhotoUrl"));
            if (CheckUtil.isEmptyForJson(strPhotoAfter)) {
                if (Config.getValue("DisplayRectPics").equals("0")) {
                    rlytAfter.setVisibility(View.GONE);
                } else {
                    glyPhotoAfter.setVisibility(View.GONE);
                }
            } else {
                glyPhotoAfter.setAdapter(new ImageAdapter(strPhotoAfter, position - 1));
            }
            tvTime.setText(CheckUtil.reform(contentItem.get("Deadline")));

            String strDescription = CheckUtil.reform(contentItem.get("Desc"));
            tvDesc.setText(strDescription);
        }

        return viewList.get(position);
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view is detached; the pages stay in viewList and are added back and re-bound
        // when the pager instantiates them again.
        container.removeView(viewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // 根据适配器实例化之前创建的时候已经传入的List<String>来进行判断，返回title
        return titleList.get(position % titleList.size());
    }

    /**
     * 图片适配器
     */
    private class ImageAdapter extends BaseAdapter {
        /**
         * Full image URLs, one per gallery cell; getCount is their number, so an empty path string
         * gives an empty gallery.
         */
        private List<String> urls = new ArrayList<String>();

        /**
         * Index into the outer mList of the item whose photos this gallery shows.
         */
        private int mPst;

        /**
         * @param urlsStr 要加载的图片的url,以逗号分隔
         */
        public ImageAdapter(String urlsStr, int position) {

            if (!CheckUtil.isEmptyForJson(urlsStr)) {
                // Each comma-separated path is prefixed with the server address from preferences,
                // e.g. "a.jpg,b.jpg" becomes two URLs, each starting with that prefix.
                for (String string : urlsStr.split(",")) {
                    urls.add(mPrefHelper.getSrvIPUrlStr() + string);
                }
            }

            mPst = position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused as is, since the inflated layout is the ImageView itself;
            // only its image and click handler are replaced.
            ImageView imageView = (ImageView) convertView;

            if (imageView == null) {
                imageView = (ImageView) mInflater.inflate(R.layout.item_gallery_imageview, parent, false);
            }

            // The listener shows the loading drawable until the request ends, then the bitmap or
            // the failure drawable; a cached URL is served without a network request.
            ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(imageView,
                    R.drawable.img_load_loading, R.drawable.img_load_failed);

            mImageLoader.get(urls.get(position), imageListener);

            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent it = new Intent(mContext, GalleryActivity.class);
                    // The gallery screen gets a one-element list with just this item, serialized,
                    // and is told to take photo paths from both BeforePhotoUrl and PhotoUrl and
                    // the caption from Desc.
                    List<Map<String, Object>> list = Lists.newArrayList();
                    list.add(mList.get(mPst));
                    it.putExtra("list", Converter.listMap2String(list));
                    it.putExtra("urlKey", "BeforePhotoUrl#PhotoUrl");
                    it.putExtra("descKey", "Desc");
                    String urls = String.valueOf(mList.get(mPst).get("PhotoUrl"));

                    logger.i("urls=" + urls);

                    // The starting URL is always the first raw path of the item's PhotoUrl,
                    // without the server prefix, whichever gallery or cell was tapped.
                    it.putExtra("url", urls.split(",")[0]);

                    mContext.startActivity(it);

                }
            });

            return imageView;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public int getCount() {
            return urls.size();
        }

    }

}
