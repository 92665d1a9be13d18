/*
 * Binds each item of a completed check into a read-only row with number, item name, chosen answer,
 * description and a grid of photos. The data comes from item maps with keys such as "ItemName",
 * "OptionId", "Contents", "Description" and "PhotoUrl". Tapping the norm text opens
 * CheckDetailNormActicity with "CheckNorm", and tapping a photo opens GalleryActivity at that
 * photo. Listeners are attached once per inflated row and find their item through an index tag
 * that each bind refreshes.
 */
package com.belmelio.fireproof.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootBaseAdapter;
import com.belmelio.fireproof.ui.view.SlidingDrawerGridView;
import com.belmelio.fireproof.ui.check.CheckDetailNormActicity;
import com.belmelio.fireproof.ui.picture.GalleryActivity;
import com.belmelio.fireproof.util.CheckUtil;
import com.belmelio.fireproof.util.Converter;

import java.util.List;
import java.util.Map;

public class CheckDetailAdapter2 extends RootBaseAdapter {
    /**
     * Gallery entries for the latest photo tap, rebuilt from scratch each time and shared by all
     * rows.
     */
    private List<Map<String, Object>> list = Lists.newArrayList();

    public CheckDetailAdapter2(Context context, List<Map<String, Object>> mList) {
        super(context, mList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder mHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_checkdetail, parent, false);
            mHolder = new ViewHolder();
            mHolder.tvItemId = (TextView) convertView.findViewById(R.id.tv_checkDetail_item_index);
            mHolder.tvItemName = (TextView) convertView.findViewById(R.id.tv_checkDetail_item_name);
            mHolder.tvAnswercontent = (TextView) convertView.findViewById(R.id.tv_checkDetail_answerContent);
            mHolder.tvDescription = (TextView) convertView.findViewById(R.id.tv_checkDetail_description);
            mHolder.tvNrom = (TextView) convertView.findViewById(R.id.tv_checkDetail_norm);
            mHolder.gvPhoto = (SlidingDrawerGridView) convertView.findViewById(R.id.gv_checkDetail_photoContainer);
            // Listeners look up the item through these tags when an event fires, since the row and
            // its widgets are reused for other positions.
            mHolder.gvPhoto.setTag(position);
            mHolder.tvNrom.setTag(position);
            convertView.setTag(mHolder);

            class MyOnClickListener implements View.OnClickListener {
                private ViewHolder mHolder;

                public MyOnClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onClick(View v) {
                    int index = (int) mHolder.tvNrom.getTag();
                    Map<String, Object> dataMap = mList.get(index);
                    Intent intent = new Intent(mContext, CheckDetailNormActicity.class);
                    intent.putExtra("text", CheckUtil.reform(dataMap.get("CheckNorm")));
                    intent.putExtra("title", CheckUtil.reform(dataMap.get("ItemName")));
                    mContext.startActivity(intent);
                }
            }
            mHolder.tvNrom.setOnClickListener(new MyOnClickListener(mHolder));


            class myOnItemClickListener implements AdapterView.OnItemClickListener {
                private ViewHolder mHolder;

                public myOnItemClickListener(ViewHolder mHolder) {
                    this.mHolder = mHolder;
                }

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Here every grid cell is a photo, so the cell position maps straight to the
                    // list index: with "a.jpg, b.jpg", cell 1 opens the gallery at "b.jpg" once
                    // spaces are stripped.
                    int num = (Integer) mHolder.gvPhoto.getTag();
                    list.clear();
                    String[] mPhotoUrls = mList.get(num).get("PhotoUrl").toString().split(",");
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
                    it.putExtra("descKey", "null");
                    it.putExtra("url",
                            list.get(position)
                                    .get("TrainPic")
                                    .toString());
                    mContext.startActivity(it);
                }
            }
            mHolder.gvPhoto.setOnItemClickListener(new myOnItemClickListener(mHolder));
        } else {
            mHolder = (ViewHolder) convertView.getTag();
            // Re-tagging on reuse points the existing listeners at the newly bound item.
            mHolder.gvPhoto.setTag(position);
            mHolder.tvNrom.setTag(position);
        }

        if (mList.size() == 0) {
            convertView.setVisibility(View.INVISIBLE);
        } else {
            convertView.setVisibility(View.VISIBLE);
            notifyObservers();
            Map<String, Object> tempMap = mList.get(position);
            mHolder.tvItemId.setText(String.valueOf(position + 1));
            // A missing name shows "暂无项目名" (no item name yet).
            if (tempMap.containsKey("ItemName")) {
                mHolder.tvItemName.setText(tempMap.get("ItemName").toString());
            } else {
                mHolder.tvItemName.setText("暂无项目名");
            }
            // The answer text comes from matching "OptionId" against each option's "answer_id" in
            // "Contents", which here must be a list of maps, not a string. "OptionContent" must be
            // present but is not read. Example: OptionId "2" with options 1, 2 and 3 shows option
            // 2's "answer_content"; the loop does not stop early, so with duplicate ids the last
            // match wins.
            if (tempMap.containsKey("OptionId")&&tempMap.containsKey("OptionContent")){
                String answerId = tempMap.get("OptionId").toString();
                List<Map<String , Object>> mListData = (List<Map<String, Object>>) tempMap.get("Contents");
                for (int i = 0; i < mListData.size(); i++) {
                    String str = mListData.get(i).get("answer_id").toString();
                    if (answerId.equals(str))
                        mHolder.tvAnswercontent.setText(mListData.get(i).get("answer_content").toString());
                }
            }else {
                mHolder.tvAnswercontent.setText("暂无选择项");
            }
            // A missing "Description" leaves the empty default, which CheckUtil.isBlank then tests
            // like any other value to choose between "无" (none) and the text.
            String description = "";
            if (tempMap.containsKey("Description")) {
                description = tempMap.get("Description").toString();
            }
            if (CheckUtil.isBlank(description)) {
                mHolder.tvDescription.setText("无");
            } else {
                mHolder.tvDescription.setText(description);
            }
            // The whole "PhotoUrl" string goes to ImageGridAdapter unsplit; without the key the
            // grid is set to GONE, so it takes no space in the layout.
            if (tempMap.containsKey("PhotoUrl")) {
                String mPhotoUrl = tempMap.get("PhotoUrl").toString();
                mHolder.gvPhoto.setVisibility(View.VISIBLE);
                mHolder.gvPhoto.setAdapter(new ImageGridAdapter(mContext, mPhotoUrl));
            } else {
                mHolder.gvPhoto.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private class ViewHolder {
        TextView tvItemId;
        TextView tvItemName;
        TextView tvAnswercontent;
        TextView tvDescription;
        TextView tvNrom;
        SlidingDrawerGridView gvPhoto;
    }
}
