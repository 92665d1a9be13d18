/*
 * Binds each check item of an editable inspection list into a row with a title, a spinner of
 * answer options, a photo grid and a remark box, and writes the user's choices back into the item
 * maps of mList. Listeners are attached once per inflated row. They find their item through the
 * index stored as a tag on each widget, so every bind, new or recycled, re-tags the widgets before
 * data is set. The spinner stores "order_line" and the remark stores "comment". A photo tap either
 * opens GalleryActivity or, for cell 0, offers a camera or album picker whose results go back to
 * the hosting Activity.
 */
package com.belmelio.fireproof.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.check.CheckDetailNormActicity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.ui.supervise.AddCheckComActivity;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

public class CheckAddAdapter extends RootBaseAdapter {
    /**
     * Scratch list rebuilt on each photo tap from the tapped row's "photo_url"; it is shared by
     * all rows and only holds the gallery entries of the latest tap.
     */
    private List<Map<String, Object>> list = Lists.newArrayList();

    public CheckAddAdapter(Context context, List<Map<String, Object>> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        // Only a fresh row builds its holder and listeners; a recycled row reuses both and just
        // receives the new position as tags.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_addcheck1,
                    parent, false);
            mHolder = new ViewHolder();
            mHolder.tv_addcheck_title = (TextView) convertView
                    .findViewById(R.id.tv_addcheck_title);
            mHolder.tv_addcheck_item_index = (TextView) convertView
                    .findViewById(R.id.tv_addcheck_item_index);
            mHolder.tv_addcheck_norm = (TextView) convertView
                    .findViewById(R.id.tv_addcheck_norm);
            mHolder.sp_addcheck_select = (Spinner) convertView
                    .findViewById(R.id.sp_addcheck_select);
            mHolder.gvPhoto = (SlidingDrawerGridView) convertView
                    .findViewById(R.id.gv_addcheck_photoContainer);
            mHolder.et_addcheck_remark = (EditText) convertView
                    .findViewById(R.id.et_addcheck_remark);
            // Each listener reads these tags when an event fires instead of capturing position,
            // because the same widgets are later rebound to other items.
            mHolder.gvPhoto.setTag(position);
            mHolder.tv_addcheck_norm.setTag(position);
            mHolder.sp_addcheck_select.setTag(position);
            mHolder.et_addcheck_remark.setTag(position);
            convertView.setTag(mHolder);
            // 一个监听器
            class MyOnItemClickListener implements AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public MyOnItemClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // The tag gives the item row; the position argument is only the cell tapped
                    // within this row's grid.
                    int num = (Integer) mHolder.gvPhoto.getTag();
                    // The row index goes into a static field of AddCheckComActivity before either
                    // branch runs, so it names the row of the latest tap.
                    AddCheckComActivity.num = num;
                    // Cell 0 starts the picker; any later cell shows an existing photo at list
                    // index position - 1.
                    if (position != 0) {
                        list.clear();
                        // Example: "a.jpg, b.jpg" splits into "a.jpg" and " b.jpg"; the spaces are
                        // stripped below, so tapping cell 2 opens the gallery on "b.jpg".
                        String[] mPhotoUrls = mList.get(num).get("photo_url").toString().split(",");
                        String Url;
                        for (String mPhotoUrl : mPhotoUrls) {
                            Map<String, Object> map = Maps
                                    .newHashMap();
                            Url = mPhotoUrl;
                            Url = Url.replace(" ", "");
                            map.put("TrainPic", Url);
                            list.add(map);
                        }
                        Intent it = new Intent(mContext, GalleryActivity.class);
                        it.putExtra("list",
                                Converter.listMap2String(list));
                        it.putExtra("urlKey", "TrainPic");
                        // The gallery receives the serialized list, the key names to read from
                        // each entry and the URL to start at.
                        it.putExtra("descKey", "null");
                        it.putExtra("url",
                                list.get(position - 1)
                                        .get("TrainPic")
                                        .toString());
                        mContext.startActivity(it);
                    }else {
                        Map<String, Object> itemMap = mList.get(num);
                        // Uploads are capped at five: "a,b,c,d,e" splits into five parts and shows
                        // the limit toast, while a row without "photo_url" goes straight to the
                        // picker.
                        if (itemMap.containsKey("photo_url")) {
                            String[] urls = itemMap.get("photo_url").toString().split(",");
                            if (urls.length >= 5) {
                                mDialogHelper.toastStr("只能上传5张图片");
                            } else {
                                showPicturePicker();
                            }
                        } else {
                            showPicturePicker();
                        }
                    }
                }
            }

            mHolder.gvPhoto.setOnItemClickListener(new MyOnItemClickListener(
                    mHolder));


            class MyOnItemSelectedListener implements AdapterView.OnItemSelectedListener{
                private ViewHolder mHolder;

                public MyOnItemSelectedListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen option index, which the bind step below restores with
                    // setSelection.
                    int index = (int) mHolder.sp_addcheck_select.getTag();
                    mList.get(index).put("order_line", position);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            }
            mHolder.sp_addcheck_select.setOnItemSelectedListener(new MyOnItemSelectedListener(mHolder));

            class MyTextWatcher implements TextWatcher{
                private ViewHolder mHolder;
                public MyTextWatcher(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Empty text removes any earlier "comment" from the map.
                    int index = (int) mHolder.et_addcheck_remark.getTag();
                    if (s == null || "".equals(s.toString())) {
                        mList.get(index).remove("comment");
                        return;
                    }
                    // Stored text is trimmed, so "  ok " saves as "ok" and whitespace-only input
                    // saves an empty string.
                    mList.get(index).put("comment", s.toString().trim());
                }
            }
            mHolder.et_addcheck_remark.addTextChangedListener(new MyTextWatcher(mHolder));

            class MyOnClickListener implements View.OnClickListener{
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onClick(View v) {
                    // Opens the norm detail screen with the row's "description" as text and
                    // "item_name" as title, both passed through CheckUtil.reform.
                    int index = (int) mHolder.tv_addcheck_norm.getTag();
                    Map<String, Object> dataMap = mList.get(index);
                    String norm = CheckUtil.reform(dataMap
                            .get("description"));
                    String title = CheckUtil.reform(dataMap
                            .get("item_name"));
                    Intent intent = new Intent(mContext,
                            CheckDetailNormActicity.class);
                    intent.putExtra("text", norm);
                    intent.putExtra("title", title);
                    mContext.startActivity(intent);
                }
            }
            mHolder.tv_addcheck_norm.setOnClickListener(new MyOnClickListener(mHolder));
        } else {
            // The recycled row's tags must change before the text and selection are set below,
            // because setText fires the text watcher and that write must land in the new item, not
            // the one the row showed before.
            mHolder = (ViewHolder) convertView.getTag();
            mHolder.tv_addcheck_norm.setTag(position);
            mHolder.sp_addcheck_select.setTag(position);
            mHolder.gvPhoto.setTag(position);
            mHolder.et_addcheck_remark.setTag(position);
        }

        // With an empty list the row is hidden and nothing is bound.
        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();//执行监听接口
            // Numbering is one-based: position 0 shows "1".
            mHolder.tv_addcheck_item_index.setText(String.valueOf(position + 1));
            Map<String, Object> itemMap = mList.get(position);
            String item_name = CheckUtil.reform(itemMap.get("item_name"));
            mHolder.tv_addcheck_title.setText(item_name);
            // The item's "Contents" string is decoded into option maps, and the spinner shows each
            // one's "answer_content"; a new spinner adapter is set on every bind.
            List<Map<String, Object>> mContents = Converter.string2ListMap(CheckUtil.reform(itemMap.get("Contents")));
            mHolder.sp_addcheck_select.setAdapter(new LinkedSpinnerAdapter(mContext, mContents, "answer_content"));
            // Without a stored "order_line" the spinner keeps whatever selection the new adapter
            // gives it.
            if (itemMap.containsKey("order_line")){
                int num = Converter.object2Integer(itemMap.get("order_line"));
                mHolder.sp_addcheck_select.setSelection(num);
            }
            List<Map<String, Object>> pList = Lists.newArrayList();

            // Grid entries use the key "Url" and keep the raw split strings, spaces included; the
            // grid adapter also gets mList and this row's index.
            if (itemMap.containsKey("photo_url")) {
                String[] mPhotoUrls = itemMap.get("photo_url").toString().split(",");
                for (int i = 0; i < mPhotoUrls.length; i++) {
                    Map<String, Object> map = Maps
                            .newHashMap();
                    map.put("Url", mPhotoUrls[i]);
                    pList.add(map);
                }
            }
            mHolder.gvPhoto.setAdapter(new GridPictureAdapter2(mContext, pList, mList, (int) mHolder.gvPhoto.getTag()));
            // Clearing the box when no comment exists keeps a recycled row from showing the
            // previous item's remark.
            if (itemMap.containsKey("comment")) {
                String comment = CheckUtil.reform(itemMap.get("comment"));
                mHolder.et_addcheck_remark.setText(comment);
            } else {
                mHolder.et_addcheck_remark.setText("");
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tv_addcheck_title;
        TextView tv_addcheck_item_index;
        TextView tv_addcheck_norm;
        Spinner sp_addcheck_select;
        SlidingDrawerGridView gvPhoto;
        EditText et_addcheck_remark;
    }

    /**
     * Request codes passed to startActivityForResult; the hosting Activity gets them back in
     * onActivityResult to tell a camera shot from an album pick.
     */
    public static final int TAKE_PICTURE = 0;//拍照
    public static final int CHOOSE_PICTURE = 1;//从图库

    /**
     * Builds a two-choice dialog whose cancel button only dismisses it; mContext must be an
     * Activity, since both choices cast it to start an activity for a result.
     */
    private void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which 下标从0开始
                switch (which) {
                    // Index 0 is the first item, the camera, which starts an image capture with no
                    // output location given.
                    case 0:
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);

                        ((Activity)mContext).startActivityForResult(openCameraIntent,
                                TAKE_PICTURE);
                        break;
                    case 1:
                        // 打开相册
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.setType("image/*");
                        ((Activity)mContext).startActivityForResult(openAlbumIntent,
                                CHOOSE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }
}
