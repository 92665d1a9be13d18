/*
 * Lets the user edit a comma-separated list of explosive dust types. receiveData splits the
 * "dusttype" extra. initView checks each box whose label equals an entry and puts unmatched
 * entries into the "else" text field. The submit menu item joins the checked labels and that text
 * back into one string, which it returns with RESULT_OK under the same key. initData must run
 * before findView, because findView fills the list that initData creates.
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

/**
* 功能:编辑爆炸性粉尘
* 
*/

public class DustTypeActivity extends RootActivity {
	/**
	 * Checking this box shows the free-text field and unchecking it hides it, and only a visible
	 * field is read on submit.
	 */
	private CheckBox cb_dust_else;
	private EditText et_dust_else;
	private List<CheckBox> checkBoxs;
	/**
	 * An empty extra splits into one empty entry, which initView skips.
	 */
	private String[] dusttype;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState, R.layout.activity_dusttype);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("编辑爆炸性粉尘");
		checkBoxs=Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		dusttype = getIntent().getStringExtra("dusttype").split(",");
		return true;
	}

	@Override
	protected void findView() {
		// This list order, not the incoming order, sets the order of labels in the submitted
		// string.
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_mei));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_lv));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_tie));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_xing));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_tan));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_lh));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_mx));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_jmh));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_mf));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_rl));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_slfc));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_zwxw));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_ycfc));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_tang));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_mianf));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_nf));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_yf));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_df));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_cyfm));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_dust_yjhc));
		
		
		cb_dust_else = (CheckBox) findViewById(R.id.cb_dust_else);
		et_dust_else = (EditText) findViewById(R.id.et_dust_else);
	}

	@Override
	protected void addListener() {
		cb_dust_else.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_dust_else.setVisibility(View.VISIBLE);
				} else {
					et_dust_else.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void initView() {
		// A box is checked only when an entry equals its label exactly. Entries matching no box,
		// such as earlier free text, are put back into the "else" field.
		String str_else = "";
		for(int i=0;i<dusttype.length;i++){//数据
			String str=dusttype[i];
			boolean matched = false;
			for(int j=0;j<checkBoxs.size();j++){//控件
				String name=(String) checkBoxs.get(j).getText();
				if(str.equals(name)){
					checkBoxs.get(j).setChecked(true);
					matched = true;
				}
			}
			// For example, "A,foo" with a box labelled A checks A and puts "foo" in the field; two
			// unmatched entries come back joined, as "foo,bar".
			if(!matched && !str.equals("")){
				str_else = str_else.equals("") ? str : str_else + "," + str;
			}
		}
		if(!str_else.equals("")){
			cb_dust_else.setChecked(true);
			et_dust_else.setVisibility(View.VISIBLE);
			et_dust_else.setText(str_else);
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
		case R.id.tijiao:
			String str_else = "";
			// Text in a hidden field is dropped, so unchecking "else" removes it from the result.
			if(et_dust_else.getVisibility()==View.VISIBLE){
				str_else = et_dust_else.getText().toString();
			}
			
			String mDustType = "";
			for(int i=0;i<checkBoxs.size();i++){
				if(checkBoxs.get(i).isChecked()){
					// Each checked label is followed by a comma, so boxes A and B with no extra
					// text give "A,B,". The trailing comma vanishes when the string is loaded
					// again, because String.split drops trailing empty entries.
					mDustType=mDustType + checkBoxs.get(i).getText().toString()+",";
				}
			}
			if(!str_else.equals("")){
				mDustType+=str_else;
			}
			Intent intent = new Intent();
			logger.i(mDustType);
			intent.putExtra("dusttype", mDustType);
			setResult(RESULT_OK, intent);
			finish();
			break;
		// Home closes the screen without setting a result.
		case android.R.id.home:
			finish();
			break;

		default:
			break;
		}

		return true;
	}
}
