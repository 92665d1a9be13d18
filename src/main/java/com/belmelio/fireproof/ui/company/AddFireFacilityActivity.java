/*
 * Lets the user choose fire-facility labels from a fixed set of checkboxes plus a free-text
 * "other" field, starting from the comma-separated string in the fireFacility extra. initView
 * ticks each box whose text equals an entry and gathers entries that match no box into the other
 * field. Submitting joins the ticked labels and the other text back into one string, which is
 * returned in the firefacility extra with RESULT_OK.
 */
package com.belmelio.fireproof.ui.company;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.google.common.collect.Lists;
import com.belmelio.fireproof.R;
import com.belmelio.fireproof.base.RootActivity;

import java.util.List;

public class AddFireFacilityActivity extends RootActivity {

	private CheckBox cb_xhs;
	private CheckBox cb_yg;
	private CheckBox cb_sb;
	private CheckBox cb_wg;
	private CheckBox cb_wyg;
	private CheckBox cb_xfsc;
	private CheckBox cb_spjk;
	private CheckBox cb_fhjl;
	private CheckBox cb_xfgb;
	private CheckBox cb_fpy;
	private CheckBox cb_xfjy;
	private CheckBox cb_xfkz;
	private CheckBox cb_zdpl;
	private CheckBox cb_else;
	private EditText et_else;
	private String[] fireFacility;
	/**
	 * The order of this list is the order in which ticked labels appear in the submitted string.
	 */
	private List<CheckBox> checkBoxs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_addfirefacility);
	}
	
	@Override
	protected void initData() {
		mActionBar.setTitle("编辑消防设施");
		
		checkBoxs = Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// String.split drops trailing empty strings, so "A,B," yields ["A","B"]. An empty extra
		// yields [""], which initView skips through its empty-string check.
		fireFacility = getIntent().getStringExtra("fireFacility").split(",");
		return true;
	}

	@Override
	protected void findView() {
		cb_xhs = (CheckBox) findViewById(R.id.cb_xhs);
		cb_yg = (CheckBox) findViewById(R.id.cb_yg);
		cb_sb = (CheckBox) findViewById(R.id.cb_sb);
		cb_wg = (CheckBox) findViewById(R.id.cb_wg);
		cb_wyg = (CheckBox) findViewById(R.id.cb_wyg);
		cb_xfsc = (CheckBox) findViewById(R.id.cb_xfsc);
		cb_spjk = (CheckBox) findViewById(R.id.cb_spjk);
		cb_fhjl = (CheckBox) findViewById(R.id.cb_fhjl);
		cb_xfgb = (CheckBox) findViewById(R.id.cb_xfgb);
		cb_fpy = (CheckBox) findViewById(R.id.cb_fpy);
		cb_xfjy = (CheckBox) findViewById(R.id.cb_xfjy);
		cb_xfkz = (CheckBox) findViewById(R.id.cb_xfkz);
		cb_zdpl = (CheckBox) findViewById(R.id.cb_zdpl);
		cb_else = (CheckBox) findViewById(R.id.cb_else);
		et_else = (EditText) findViewById(R.id.et_else);
		
		checkBoxs.add(cb_xhs);
		checkBoxs.add(cb_yg);
		checkBoxs.add(cb_sb);
		checkBoxs.add(cb_wg);
		checkBoxs.add(cb_wyg);
		checkBoxs.add(cb_xfsc);
		checkBoxs.add(cb_spjk);
		checkBoxs.add(cb_fhjl);
		checkBoxs.add(cb_xfgb);
		checkBoxs.add(cb_fpy);
		checkBoxs.add(cb_xfjy);
		checkBoxs.add(cb_xfkz);
		// cb_else is not in checkBoxs. initView ticks it only for entries that match no label,
		// and submit adds its text separately.
		checkBoxs.add(cb_zdpl);
	}

	@Override
	protected void addListener() {
		
		//添加checkBox监听器
		cb_else.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					et_else.setVisibility(View.VISIBLE);
				}else{
					et_else.setVisibility(View.GONE);
				}
			}
			
		});
	}

	@Override
	protected void initView() {
		
		// A box is ticked only when an entry equals its label exactly. Entries that match no label
		// are placed in the free-text field and cb_else is ticked.
		for (int i = 0; i < fireFacility.length; i++) {
			String str = fireFacility[i];
			boolean matched = false;
			
			for (int j = 0; j < checkBoxs.size(); j++) {
				String name = (String) checkBoxs.get(j).getText();
				if(str.equals(name)){
					checkBoxs.get(j).setChecked(true);
					matched = true;
				}
			}
			
			if(!matched && !str.equals("")){
				String text = et_else.getText().toString();
				// Unmatched entries are appended with commas, so unmatched "X" then "Y" give "X,Y"
				// in the other field.
				et_else.setText(text.equals("") ? str : text + "," + str);
				cb_else.setChecked(true);
				et_else.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.add_tijiao, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		switch (id) {
		case android.R.id.home:
			finish();
			break;
		case R.id.tijiao:
			
			String str_else = "";
			
			// The other text is used only while the field is visible, which the cb_else listener
			// ties to that box being ticked. Text typed before unticking is ignored.
			if(et_else.getVisibility() == View.VISIBLE){
				str_else = et_else.getText().toString();
			}
			
			String mFireFacility = "";
			
			for (int i = 0; i < checkBoxs.size(); i++) {
				if(checkBoxs.get(i).isChecked()){
					// Each label is followed by a comma. Ticked A and B with other text "C" give
					// "A,B,C". Without other text the result is "A,B,", whose trailing comma split
					// drops when the string is read back.
					mFireFacility += checkBoxs.get(i).getText().toString() + ",";
				}
			}
			
			if(!str_else.equals("")){
				mFireFacility += str_else;
			}

			Intent intent = new Intent();
			logger.i(mFireFacility);
			intent.putExtra("firefacility", mFireFacility);
			
			setResult(RESULT_OK, intent);
			finish();
			break;
		
		default:
			break;
		}
		
		
		return true;
	}
	
}
