/*
 * Binds a list of staff records (maps with Name, Phone, Idcard, Qualification and StaffsId) to
 * rows showing the three text fields and a qualification image. Each tappable row area carries its
 * current position as a tag, and its click listener reads that tag at click time. It then stores
 * the row index and StaffsId in static fields of StaffsListActivity and starts either
 * ScreenTwoActivity with a one-field edit form or PictureActivity for the image, using request
 * codes 1001 to 1004. Qualification images are fetched through a Volley ImageLoader backed by an
 * in-memory LruCache, and any earlier request on a recycled row is cancelled first.
 */
package com.belmelio.fireproof.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.MyApp;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.consts.GlobalConsts;
import com.belmelio.fireproof.helper.SelectHelper;
import com.belmelio.fireproof.helper.SharedPrefHelper;
import com.belmelio.fireproof.ui.company.FirmActivity;
import com.belmelio.fireproof.ui.company.StaffsListActivity;
import com.belmelio.fireproof.ui.newinterface.ScreenTwoActivity;
import com.belmelio.fireproof.ui.picture.PictureActivity;
import com.belmelio.fireproof.util.CheckUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 人员信息列表 的adapter
 */
public class StaffsListAdapter extends RootBaseAdapter {
	
	/**
	 * Field initializers run after the superclass constructor, so this line relies on mContext
	 * already being set by RootBaseAdapter.
	 */
	private RequestQueue mRequestQueue = ((MyApp) mContext.getApplicationContext())
			.getRequestQueue();
	private ImageLoader mImageLoader = new ImageLoader(mRequestQueue,
			new mImageCache());
	/**
	 * The mImageCache passed to the loader above reads this field only when the loader calls it,
	 * so declaring the field after the loader still works. LruCache counts each bitmap as size 1
	 * unless sizeOf is overridden, so this limit is a number of images.
	 */
	private LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(
			GlobalConsts.IMAGE_CACHE_SIZE);// 创建缓存对象大小
	private SharedPrefHelper mPrefHelper;

	public StaffsListAdapter(Context context, List<Map<String, Object>> data) {
		super(context, data);
		mPrefHelper = new SharedPrefHelper(mContext);
	}

	/**
	 * Inflates and wires a row only when convertView is null. A recycled row keeps its holder and
	 * listeners and only gets new position tags. Both paths then fill the texts and the image from
	 * mList.get(position).
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.activity_staffslist, parent, false);
			holder = new ViewHolder();
			
			holder.tv_staffs_name = (TextView) convertView.findViewById(R.id.tv_staffs_name);
			holder.tv_staffs_phone = (TextView) convertView.findViewById(R.id.tv_staffs_phone);
			holder.tv_staffs_idcard = (TextView) convertView.findViewById(R.id.tv_staffs_idcard);
			holder.tv_staffs_Qualification = (TextView) convertView.findViewById(R.id.tv_staffs_Qualification);
			holder.iv_staffs_Qualification = (ImageView) convertView.findViewById(R.id.iv_staffs_Qualification);
			
			holder.rl_staffs_name = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_name);
			holder.rl_staffs_phone = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_phone);
			holder.rl_staffs_idcard = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_idcard);
			holder.rl_staffs_Qualification = (RelativeLayout) convertView.findViewById(R.id.rl_staffs_Qualification);
			
			// Listeners read these tags when clicked instead of capturing position, so a recycled
			// row opens the record it currently shows.
			holder.rl_staffs_name.setTag(position);
			holder.rl_staffs_phone.setTag(position);
			holder.rl_staffs_idcard.setTag(position);
			holder.rl_staffs_Qualification.setTag(position);

			// Local listener class. id selects which field the click edits, and mHolder supplies
			// the tag that gives the current row.
			class MyOnClickListener implements View.OnClickListener{
				
				private ViewHolder mHolder;
				private int id;
				
				public MyOnClickListener(ViewHolder holder, int id) {
					super();
					this.mHolder = holder;
					this.id = id;
				}


				@Override
				public void onClick(View v) {
					int position;
					Map<String, Object> dataMap;
					switch (id) {
					case R.id.rl_staffs_name:
						// The index and StaffsId go into static fields on StaffsListActivity
						// before the launch, so they outlive this click and are overwritten by the
						// next one.
						position = (Integer) mHolder.rl_staffs_name.getTag();
						StaffsListActivity.num = position;
						dataMap = mList.get(position);
						StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap.get("StaffsId"));
						String name = CheckUtil.reform(dataMap.get("Name"));
						doFilter_addEditText("姓名", name, "name" , 1001, InputType.TYPE_CLASS_TEXT);
						break;
					case R.id.rl_staffs_phone:
						position = (Integer) mHolder.rl_staffs_phone.getTag();
						StaffsListActivity.num = position;
						dataMap = mList.get(position);
						StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap.get("StaffsId"));
						String phone = CheckUtil.reform(dataMap.get("Phone"));
						doFilter_addEditText("联系方式", phone, "phone", 1002, InputType.TYPE_CLASS_PHONE);
						break;
					case R.id.rl_staffs_idcard:
						position = (Integer) mHolder.rl_staffs_idcard.getTag();
						StaffsListActivity.num = position;
						dataMap = mList.get(position);
						StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap.get("StaffsId"));
						String idcard = CheckUtil.reform(dataMap.get("Idcard"));
						doFilter_addEditText("身份证号码", idcard, "idcard", 1003, InputType.TYPE_CLASS_NUMBER);
						break;
					case R.id.rl_staffs_Qualification:
						position = (Integer) mHolder.rl_staffs_Qualification.getTag();
						StaffsListActivity.num = position;
						dataMap = mList.get(position);
						StaffsListActivity.mStaffsId = CheckUtil.reform(dataMap.get("StaffsId"));
						Object mQualification = dataMap.get("Qualification");
						doFilter_Picture(mQualification, 1004);
						break;

					default:
						break;
					}
					
				}
				
				/**
				 * SelectHelper is called in order: preparedData, then addEditText with the label,
				 * current value, return key and keyboard type, then getData. The ArrayList cast
				 * makes the list go in as a Serializable extra. mContext must be an Activity, or
				 * the cast before startActivityForResult fails.
				 */
				private void doFilter_addEditText(String indexStr, String etHint, String returnTag, int requestCode, int inputType) {
					SelectHelper.preparedData();
					SelectHelper.addEditText(indexStr, etHint, returnTag, inputType);
					Intent intent = new Intent(mContext, ScreenTwoActivity.class);
					ArrayList filterItems = (ArrayList) SelectHelper.getData();
					intent.putExtra("response", filterItems);
					intent.putExtra("from", FirmActivity.class);
					intent.putExtra("ShownRegion", false);
					((Activity) mContext).startActivityForResult(intent, requestCode);
				}
				
				/**
				 * Sends the raw qualification value, not the server-prefixed URL built in getView,
				 * with request code 1004.
				 */
				private void doFilter_Picture(Object picture, int requestCode){
					String mPic = CheckUtil.reform(picture);
					Intent intent = new Intent(mContext, PictureActivity.class);
					intent.putExtra("url", mPic);
					intent.putExtra("from", StaffsListActivity.class);
					intent.putExtra("ShownRegion", false);
					((Activity) mContext).startActivityForResult(intent, requestCode);
				}
			}
			
			holder.rl_staffs_name.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_name));
			holder.rl_staffs_phone.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_phone));
			holder.rl_staffs_idcard.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_idcard));
			holder.rl_staffs_Qualification.setOnClickListener(new MyOnClickListener(holder, R.id.rl_staffs_Qualification));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			// Re-tags the reused row areas with the new position so the existing listeners act on
			// this row.
			holder.rl_staffs_name.setTag(position);
			holder.rl_staffs_phone.setTag(position);
			holder.rl_staffs_idcard.setTag(position);
			holder.rl_staffs_Qualification.setTag(position);
		}

		// When mList is empty the row is hidden instead of bound, so mList.get is never reached.
		if (mList.size() == 0) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);
			notifyObservers();
			Map<String, Object> dataMap = mList.get(position);
			String name = CheckUtil.reform(dataMap.get("Name"));
			holder.tv_staffs_name.setText(name);
			String phone = CheckUtil.reform(dataMap.get("Phone"));
			holder.tv_staffs_phone.setText(phone);
			String idcard = CheckUtil.reform(dataMap.get("Idcard"));
			holder.tv_staffs_idcard.setText(idcard);
			
			// Cancels the previous image request on a recycled row, so an older response cannot
			// land on the wrong staff member.
			if (holder.imageContainer != null) {
				holder.imageContainer.cancelRequest();
				holder.imageContainer = null;
			}
			// Shows the image only for a non-empty Qualification and otherwise shows the text
			// view. Both views are set in every branch because recycled rows keep their old
			// visibility.
			if(dataMap.containsKey("Qualification")){
				String qualification = CheckUtil.reform(dataMap.get("Qualification"));
				if(qualification.equals("")){
					holder.iv_staffs_Qualification.setVisibility(View.GONE);
					holder.tv_staffs_Qualification.setVisibility(View.VISIBLE);
				}else{
					holder.tv_staffs_Qualification.setVisibility(View.GONE);
					holder.iv_staffs_Qualification.setVisibility(View.VISIBLE);
					ImageLoader.ImageListener listener = ImageLoader.getImageListener(
							holder.iv_staffs_Qualification,
							R.drawable.img_load_loading,
							R.drawable.img_load_failed);
					// Qualification may hold several comma-separated paths, and only the first is
					// loaded. Example: ".upload/a.jpg, .upload/b.jpg" becomes "upload/a.jpg,
					// .upload/b.jpg" after getNewUrl, then urls[0] "upload/a.jpg".
					String[] urls = getNewUrl(qualification).split(",");
					// Spaces are removed from the path, and the server address from
					// SharedPrefHelper is prepended to form the full request URL.
					String newurl = mPrefHelper.getSrvIPUrlStr()
							+ urls[0].replace(" ", "");
					holder.imageContainer = mImageLoader.get(newurl, listener);
					
				}
			}else{
				holder.iv_staffs_Qualification.setVisibility(View.GONE);
				holder.tv_staffs_Qualification.setVisibility(View.VISIBLE);
			}
		}
		return convertView;
	}
	
    /**
     * Drops one leading "." from the path. It needs a non-empty string, which getView guarantees
     * by checking for "" before calling it.
     */
    private String getNewUrl(String url){
    	char str = url.charAt(0);
    	if(String.valueOf(str).equals(".")){
    		return url.substring(1, url.length());
    	}
    	return url;
    }
	
	/**
	 * Adapts the outer LruCache to Volley's ImageCache interface, keyed by the full request URL.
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

	/**
	 * Caches the views of one row together with that row's pending image request, so it can be
	 * cancelled when the row is reused.
	 */
	private class ViewHolder {
		TextView tv_staffs_name; //姓名
		TextView tv_staffs_phone;// 联系方式
		TextView tv_staffs_idcard; //身份证号码
		TextView tv_staffs_Qualification;// 资格证
		ImageView iv_staffs_Qualification;//资格证图片
		ImageLoader.ImageContainer imageContainer;
		
		RelativeLayout rl_staffs_name;
		RelativeLayout rl_staffs_phone;
		RelativeLayout rl_staffs_idcard;
		RelativeLayout rl_staffs_Qualification;
	}

}
