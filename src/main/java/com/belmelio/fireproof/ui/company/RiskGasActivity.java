/*
 * Edits a comma-separated list of explosive gases passed in the "riskgas" extra, using six fixed
 * check boxes plus an "else" box that reveals a free-text field. Incoming entries that match a box
 * label check that box, and the rest are rejoined into the field. Submitting returns the checked
 * labels, each followed by a comma, then any visible extra text, under "riskgas" with RESULT_OK.
 * findView adds to the list that initData creates, so initData must come first.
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
* 功能:编辑爆炸性气体
* 
*/

public class RiskGasActivity extends RootActivity{

	private CheckBox cb_gas_else;
	private EditText et_gas_else;
	private List<CheckBox> checkBoxs;
	private String[] riskgas;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_riskgas);
	}

	@Override
	protected void initData() {
		mActionBar.setTitle("编辑爆炸性气体");
		checkBoxs=Lists.newArrayList();
	}

	@Override
	protected boolean receiveData() {
		// An empty extra gives one empty entry, which initView skips.
		riskgas = getIntent().getStringExtra("riskgas").split(",");
		return true;
	}

	@Override
	protected void findView() {
		// This order, not the incoming order, decides the order of labels in the result.
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_qingq));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_jiaw));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_yix));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_co));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_binw));
		checkBoxs.add((CheckBox) findViewById(R.id.cb_gas_yiq));
		
		
		cb_gas_else = (CheckBox) findViewById(R.id.cb_gas_else);
		et_gas_else = (EditText) findViewById(R.id.et_gas_else);
	}

	@Override
	protected void addListener() {
		cb_gas_else.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_gas_else.setVisibility(View.VISIBLE);
				} else {
					et_gas_else.setVisibility(View.GONE);
				}
			}
		});
		
	}

	@Override
	protected void initView() {
		// Only exact label matches check a box. Entries matching no box, such as earlier free
		// text, are put back into the "else" field.
		String str_else = "";
		for(int i=0;i<riskgas.length;i++){//数据
			String str=riskgas[i];
			boolean matched = false;
			for(int j=0;j<checkBoxs.size();j++){//控件
				String name=(String) checkBoxs.get(j).getText();
				if(str.equals(name)){
					checkBoxs.get(j).setChecked(true);
					matched = true;
				}
			}
			// A repeated label just checks the same box again; for example, "X,Y" with no matching
			// boxes fills the field with "X,Y".
			if(!matched && !str.equals("")){
				str_else = str_else.equals("") ? str : str_else + "," + str;
			}
		}
		if(!str_else.equals("")){
			cb_gas_else.setChecked(true);
			et_gas_else.setVisibility(View.VISIBLE);
			et_gas_else.setText(str_else);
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
			// A hidden field contributes nothing, so unchecking "else" drops its text.
			if(et_gas_else.getVisibility()==View.VISIBLE){
				str_else = et_gas_else.getText().toString();
			}
			
			String mRiskGas = "";
			for(int i=0;i<checkBoxs.size();i++){
				if(checkBoxs.get(i).isChecked()){
					// For example, two checked boxes and the text "Z" give "label1,label2,Z". With
					// no text the string ends in a comma, which split ignores on the next load.
					mRiskGas=mRiskGas + checkBoxs.get(i).getText().toString()+",";
				}
			}
			if(!str_else.equals("")){
				mRiskGas+=str_else;
			}
			Intent intent = new Intent();
			logger.i(mRiskGas);
			intent.putExtra("riskgas", mRiskGas);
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
