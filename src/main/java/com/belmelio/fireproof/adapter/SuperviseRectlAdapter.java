/*
 * Shows one rectification record as swipeable pages: page 0 holds the company-level fields from
 * companyInfoMap, and each later page shows one entry of detailsData, with page i showing entry
 * i-1. The pages are prebuilt views passed in as viewList; instantiateItem attaches a page and
 * fills it, and destroyItem detaches it. Photo galleries on item pages use the inner ImageAdapter,
 * which loads comma-separated URL lists through one Volley ImageLoader backed by an LruCache that
 * all galleries of this adapter share. Tapping a photo opens GalleryActivity with that item's
 * data.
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
 * 
 * 行业监管单位--整改信息
 */
public class SuperviseRectlAdapter extends PagerAdapter {

	private Context mContext;

	private RequestQueue mRequestQueue;
	private List<View> viewList;
	private LayoutInflater mInflater;

	private SharedPrefHelper mPrefHelper;
	private List<Map<String, Object>> mList;
	private ImageLoader mImageLoader;
	/**
	 * These widget fields and the ones below hold only the views of the page that instantiateItem
	 * bound most recently; each call overwrites them, so they are not a per-page record.
	 */
	private TextView tv_supervise_companyName;
	private TextView tv_supervise_endTime;
	private TextView tv_supervise_suggestion;
	private Map<String, Object> companyInfoMap;

	private Gallery glyPhotoBefore;
	private Gallery glyPhotoAfter;
	private TextView tvItem;
	private TextView tvProject;
	private TextView tvTime;
	private TextView tvDesc;
	private RelativeLayout rlytBefore;
	private RelativeLayout rlytAfter;
	private TextView tv_supervise_dutyPerson;
	private TextView tv_supervise_comfirmDate;

	private AdLog logger = AdLog.clog();
	private List<String> titleList;

	/**
	 * viewList must contain detailsData.size() + 1 views, all of them ScrollViews, because
	 * getCount uses viewList's size while item pages index detailsData at position - 1.
	 */
	public SuperviseRectlAdapter(Context context, List<View> viewList,
			Map<String, Object> companyInfoMap, List<Map<String, Object>> detailsData) {
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		mRequestQueue = ((MyApp) context.getApplicationContext())
				.getRequestQueue();

		this.mPrefHelper = new SharedPrefHelper(context);

		this.viewList = viewList;
		this.companyInfoMap = companyInfoMap;
		mList = detailsData;
		// LruCache's default sizeOf counts each bitmap as 1, so IMAGE_CACHE_SIZE limits the number
		// of cached images, not their bytes.
		LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
				GlobalConsts.IMAGE_CACHE_SIZE);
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
		
		// Builds titles that match the page layout: for two detail items the list becomes
		// ["消防整改表详情", "项目1", "项目2"].
		titleList = Lists.newArrayList();
		for (int i = 0; i < detailsData.size(); i++) {
			titleList.add("项目" + (i + 1));
		}
		titleList.add(0, "消防整改表详情");
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(viewList.get(position));
		// The cast throws ClassCastException if a supplied page view is not a ScrollView.
		ScrollView itemLayout = (ScrollView) viewList.get(position);
		logger.i("position="+position+"  class="+itemLayout.getClass());
		if (position == 0) {
			//消防整改表详情
			tv_supervise_companyName = (TextView) itemLayout
					.findViewById(R.id.tv_supervise_companyName);
			tv_supervise_endTime = (TextView) itemLayout
					.findViewById(R.id.tv_supervise_endTime);
			tv_supervise_suggestion = (TextView) itemLayout
					.findViewById(R.id.tv_supervise_suggestion);
			tv_supervise_dutyPerson = (TextView) itemLayout
					.findViewById(R.id.tv_supervise_dutyPerson);
			tv_supervise_comfirmDate = (TextView) itemLayout
					.findViewById(R.id.tv_supervise_comfirmDate);
			
			String companyName = CheckUtil.reform(companyInfoMap.get("orgName"));
			String endTime = CheckUtil.reform(companyInfoMap.get("endDate"));
			String suggestion = CheckUtil.reform(companyInfoMap.get("suggestion"));
			String dutyPerson = CheckUtil.reform(companyInfoMap.get("dutyPerson"));
			String comfirmDate = CheckUtil.reform(companyInfoMap.get("comfirmDate"));
			tv_supervise_companyName.setText(companyName);
			tv_supervise_endTime.setText(endTime);
			tv_supervise_suggestion.setText(suggestion);
			tv_supervise_dutyPerson.setText(dutyPerson);
			tv_supervise_comfirmDate.setText(comfirmDate);
		} else {
			//以下是消防项目
			tvProject = (TextView) itemLayout.findViewById(R.id.tv_viewpager_rectContent);
			tvItem = (TextView) itemLayout.findViewById(R.id.tv_viewpager_rectNorm);
			glyPhotoBefore = (Gallery) itemLayout
					.findViewById(R.id.gly_viewpager_beforeRectPic);
			glyPhotoAfter = (Gallery) itemLayout
					.findViewById(R.id.gly_viewpager_afterRectPic);
			tvTime = (TextView) itemLayout
					.findViewById(R.id.tv_viewpager_RectTime);
			tvDesc = (TextView) itemLayout
					.findViewById(R.id.tv_viewpager_rectRemark);
			rlytBefore = (RelativeLayout) itemLayout
					.findViewById(R.id.rlyt_viewpager_beforeRectPic);
			rlytAfter = (RelativeLayout) itemLayout
					.findViewById(R.id.rlyt_viewpager_afterRectPic);
			// Page positions are shifted by the summary page, so position 3 reads detailsData
			// entry 2.
			Map<String, Object> contentItem = mList.get(position-1);

			// 消防项目名称
			tvProject.setText(CheckUtil.reform(contentItem.get("ItemName")));
			// 消防项目细则
			tvItem.setText(CheckUtil.reform(contentItem.get("AnswerContent")));

			// 整改前图片字符串
			String strPhotoBefore = CheckUtil.reform(contentItem
					.get("BeforePhotoUrl"));
			// 如果不存在整改前图片，显示或隐藏“整改前图片”标签
			if (CheckUtil.isEmptyForJson(strPhotoBefore)) {
				// 做是否显示图片处理
				if (Config.getValue("DisplayRectPics").equals("0")) {
					// 不显示，隐藏
					rlytBefore.setVisibility(View.GONE);
				} else {
					// 显示，隐藏图片
					glyPhotoBefore.setVisibility(View.GONE);
				}
			} else {
				// The gallery receives the item index so that a tap can look up the same detail
				// map in mList.
				glyPhotoBefore.setAdapter(new ImageAdapter(strPhotoBefore,position-1));
			}
			// 整改后图片字符串
			String strPhotoAfter = CheckUtil.reform(contentItem.get("PhotoUrl"));
			// 如果不存在整改后图片，显示或隐藏“整改后图片”标签
			if (CheckUtil.isEmptyForJson(strPhotoAfter)) {
				// 做是否显示图片处理
				if (Config.getValue("DisplayRectPics").equals("0")) {
					// 不显示，隐藏
					rlytAfter.setVisibility(View.GONE);
				} else {
					// 显示，隐藏图片
					glyPhotoAfter.setVisibility(View.GONE);
				}
			} else {
				glyPhotoAfter.setAdapter(new ImageAdapter(strPhotoAfter,position-1));
			}

			// 限期整改时间
			tvTime.setText(CheckUtil.reform(contentItem.get("Deadline")));
			// 复查说明
			String strDescription = CheckUtil.reform(contentItem.get("Desc"));
			tvDesc.setText(strDescription);

		}

		// The page view itself is the key object, so isViewFromObject can match it by identity.
		return viewList.get(position);
	}

	/**
	 * Feeds a Gallery from a comma-separated URL string; an empty string gives zero images. mPst
	 * is the index into mList of the item whose photos are shown.
	 */
	private class ImageAdapter extends BaseAdapter {

		private List<String> urls = new ArrayList<String>();
		private int mPst;

		public ImageAdapter(String urlsStr, int position) {
			if (!CheckUtil.isEmptyForJson(urlsStr)) {
				// For example, "a.jpg,b.jpg" becomes two URLs, each prefixed with the server
				// address held in SharedPrefHelper.
				for (String string : urlsStr.split(",")) {
					urls.add(mPrefHelper.getSrvIPUrlStr() + string);
				}
			}
			mPst = position;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused, and ImageLoader.get rebinds it to the URL of the new
			// position.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) mInflater.inflate(
						R.layout.item_gallery_imageview, parent, false);
			}

			ImageLoader.ImageListener imageListener = ImageLoader.getImageListener(
					imageView, R.drawable.img_load_loading,
					R.drawable.img_load_failed);
			// The shared cache is checked first. The listener shows the loading drawable, then
			// either the bitmap or the failure drawable.
			mImageLoader.get(urls.get(position), imageListener);

			// 添加点击事件，查看图片大图及其参数
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(mContext, GalleryActivity.class);
					// GalleryActivity receives a one-item list holding this detail map as a
					// string, together with the field names that hold URLs (joined by '#') and
					// descriptions.
					List<Map<String, Object>> list = Lists.newArrayList();
					list.add(mList.get(mPst));

					it.putExtra("list", Converter.listMap2String(list));
					it.putExtra("urlKey", "BeforePhotoUrl#PhotoUrl");
					it.putExtra("descKey", "Desc");
					// "url" is the first comma-separated entry of the item's PhotoUrl field,
					// without the server prefix; String.valueOf turns a missing value into "null".
					String urls = String.valueOf(mList.get(mPst).get("PhotoUrl"));
					logger.i("urls=" + urls);
					it.putExtra("url", urls.split(",")[0]);
					mContext.startActivity(it);
				}
			});
			return imageView;
		}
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
	public void destroyItem(ViewGroup view, int position, Object object) {
		// Only detaches the view. viewList keeps it, so paging back re-adds and refills the same
		// instance.
		view.removeView(viewList.get(position));
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index in range; with 3 titles, position 4 returns title 1.
		return titleList.get(position % titleList.size());
	}
}
