/*
 * Builds a grid of pictures and returns their URLs to the calling screen as one comma-separated
 * string. The grid is first filled from the URLs passed in the intent. The add menu offers camera
 * or album, and the chosen image is decoded through ImageTools and sent Base64-encoded as command
 * 300. The URL the server returns is then added to the grid adapter together with the local
 * bitmap. How many pictures may be added depends on the calling class and the "num" extra. The
 * submit button joins the "Url" values of mList and finishes with RESULT_OK.
 */
package com.belmelio.fireproof.ui.picture;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.adapter.GridPictureAdapter;
import com.belmelio.fireproof.base.RootActivity;
import com.belmelio.fireproof.helper.RequestResponse;
import com.belmelio.fireproof.ui.company.AddOrgStaffsActivity;
import com.belmelio.fireproof.ui.company.StaffsListActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.DateUtil;
import com.belmelio.fireproof.util.ImageTools;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <h3>Content</h3><p>
 * 描 述:  GridView 展示图片<br>
 */
public class PictureActivity extends RootActivity {
	
	private GridView gview;
    private GridPictureAdapter mAdapter;
    private Button bt_picture_submit;

	private List<Map<String, Object>> mList;
    /**
     * The caller's class from the "from" extra; two specific callers get a one-picture limit.
     */
    private Class<?> mClass;
	/**
	 * Maximum picture count from the "num" extra; 0 means no limit.
	 */
	private int num;
	
	/**
	 * Time in milliseconds of the last accepted menu click.
	 */
	long lastClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_picture);
    }

    @Override
    protected void initData() {
        mActionBar.setTitle("查看图片");
    	mList = Lists.newArrayList();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean receiveData() {
        mClass = (Class<?>)getIntent().getSerializableExtra("from");
        logger.i(mClass);
        String url = getIntent().getStringExtra("url");
        num = getIntent().getIntExtra("num", 0);
        // Adds one record per comma-separated URL under the key "Url", the same key used for
        // uploaded pictures and by the submit button, e.g. "a,b" gives two records.
        if (!(CheckUtil.isEmptyForJson(url))) {
            String[] urls = url.split(",");
            for (int i = 0; i < urls.length; i ++) {
                Map<String, Object> map =Maps.newHashMap();
                map.put("Url", urls[i]);
                mList.add(map);
            }
        }
        logger.i(mList);
        return true;
    }

    @Override
    protected void findView() {
        gview = (GridView) findViewById(R.id.gv_picture);
        bt_picture_submit = (Button)findViewById(R.id.bt_picture_submit);
    }

    @Override
    protected void addListener() {
    	bt_picture_submit.setOnClickListener(new myOnClickListener());
    }

    @Override
    protected void initView() {
        mAdapter = new GridPictureAdapter(mContext, mList);
        gview.setAdapter(mAdapter);
    }
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add, menu);
		return true;
	}
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // 判断点击时间间隔(单位：毫秒)
        // 防止频繁点击
        if (System.currentTimeMillis() - lastClick > 1000) {
            lastClick = System.currentTimeMillis();
			int id = item.getItemId();
			switch (id) {
			case android.R.id.home:
				finish();
				break;
			case R.id.action_add:
				// These two callers allow exactly one picture, whatever num is.
				if (mClass == AddOrgStaffsActivity.class || mClass == StaffsListActivity.class) {
					if (mList.size() >= 1) {
						mDialogHelper.toastStr("只能上传此张图片");
					}else{
						showPicturePicker();
					}
				}else{
					// With num 0 adding is never blocked; otherwise it stops once the list holds
					// num pictures, e.g. num 3 with 3 pictures shows the toast.
					if (num == 0) {
						showPicturePicker();
					} else {
						if (mList.size() >= num) {
							mDialogHelper.toastStr("只能上传" + num + "张图片");
						}else{
							showPicturePicker();
						}
					}
				}
				
				break;
			default:
				break;
			}
        }
        return true;
    }


    private void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        // Item 0 opens the camera with request code 0 and item 1 the album with request code 1,
        // matching the cases in onActivityResult.
        builder.setItems(new String[]{"拍照","相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        /*
                         * 下面这句指定调用相机拍照后的照片储存的路径
                         */
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The camera writes to this fixed file, so onActivityResult reads the same
                        // path instead of the returned intent; each shot overwrites the previous
                        // one.
                        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(openCameraIntent, 0);
                        break;
                    case 1:
                        Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        startActivityForResult(openAlbumIntent, 1);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Bitmap bitmap;
        // Nothing happens when the pick was cancelled.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 0:
                    String name = "/image.jpg";
                    // 读取相机保存的照片，并转换为Bitmap图片格式
                    String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + name;
                    if (ImageTools.ratio_Bitmap(filePath, null, null) != null) {
                        bitmap = ImageTools.ratio_Bitmap(filePath, null, null);
                        GainRequest(bitmap);
                    }else{
                        mDialogHelper.toastStr("图片获取失败");
                    }
                    
                    break;
            case 1:
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    if (ImageTools.ratio_Bitmap(null, originalUri, resolver) != null) {
                        bitmap = ImageTools.ratio_Bitmap(null, originalUri, resolver);
                        GainRequest(bitmap);
                    }else{
                        mDialogHelper.toastStr("图片获取失败");
                    }
                    break;
            default:
                break;
            }
        }
    }

    /**
     * @Description: 返回List<Map<String, Object>>
     */
    private List<Map<String, Object>>addListMap(Bitmap bitmap,String url){
    	// Builds a one-element list for the adapter with the keys "Bitmap" and "Url"; "Url" is the
    	// key the submit button joins.
    	Map<String, Object> map = Maps.newHashMap();
		map.put("Bitmap", bitmap);
		map.put("Url", url);
		List<Map<String, Object>> lists = Lists.newArrayList();
		lists.add(map);
    	return lists;
    }
    
    private void GainRequest(final Bitmap bitmap) {
    	// The loading indicator stays up until the response callback dismisses it.
    	showLoading();
        // 将Bitmap转换为字符串
        String string = Base64.encodeToString(ImageTools.bitmapToBytes(bitmap), Base64.DEFAULT);
        // Request shape:
        // {"Header":{"cmd":300,"time","token","sno":"12"},"Body":{"photo_url":base64}}.
        JSONObject obj = new JSONObject();
		JSONObject obj_header = new JSONObject();
		JSONObject obj_body = new JSONObject();
		try {
			obj_header.put("cmd", 300);
			obj_header.put("time", DateUtil.formatDateTime(new Date()));
			obj_header.put("token", mPrefHelper.getTokenStr());
			obj_header.put("sno", "12");
			obj_body.put("photo_url", string);
			obj.put("Header", obj_header);
			obj.put("Body", obj_body);
		} catch (Exception e) {
			e.printStackTrace();
		}
		logger.i("cmd = 300请求");
		mRequestResponse.verify(3, obj, 300, new RequestResponse.OnResultListener_two() {

			@Override
			public void resultHandle(int responseMode,
					Map<String, Object> mBody, Map<String, Object> mHeader) {
				dismissProgressDialog();
				switch (responseMode) {
				// A picture is added only on 5001 with a non-blank photo_url; the grid keeps the
				// local bitmap for display and the server's URL for the result.
				case 5001:// 成功
					if (mBody.containsKey("photo_url")) {
						String url = mBody.get("photo_url").toString();
						if (CheckUtil.isBlank(url)) {
							mDialogHelper.toastStr("无图片路径");
						}else{
							mAdapter.addAll(addListMap(bitmap, url));
						}
					}
					break;

				case 9000:
					mDialogHelper.toastStr("请稍后重试");
					break;
				case 5000:
					mDialogHelper.toastStr("暂无数据");
					break;

				case 5002: // data is empty
					mDialogHelper.toastStr("暂无数据");
					break;

				case 1000: // network broken
					mDialogHelper.toastStr("网络连接失败");
					break;

				default: // other
					break;
				}
			}
		});
    }
    
    private class myOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// Joins every URL with a trailing comma, then drops the last comma: "a","b" gives
			// "a,b," and then "a,b", and an empty list returns "".
			String headUrl = "";
			for (int i = 0; i < mList.size(); i++) {
				headUrl += CheckUtil.reform(mList.get(i).get("Url")) + ",";
			}
			if (!CheckUtil.isEmpty(headUrl)) {
				headUrl = headUrl.substring(0, headUrl.length() - 1);
			}
			Intent intent = new Intent();
			intent.putExtra("headUrl", headUrl);
			// The joined string goes back to the caller as the "headUrl" extra.
			setResult(RESULT_OK, intent);
			finish();
		}

    }
    
}
