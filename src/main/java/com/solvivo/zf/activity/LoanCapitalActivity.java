/*
 * Shows the result of an equal-principal loan calculation: an HTML summary taken from the "result"
 * extra, and a list of the string rows passed as the "getData" array-list extra.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;

/**
 * 等额本金计算结果
 */
public class LoanCapitalActivity extends BaseActivity {

	TextView tv_content;
	ListView lv_list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.loan_capital,1);
		setHeaderBar("等额本金");
		initViews();
	}
	
	
	private void initViews()
	{
		Intent intent = getIntent();
		tv_content = (TextView)findViewById(R.id.tv_content);
		lv_list = (ListView)findViewById(R.id.lv_list);
		// Html.fromHtml renders any markup in the summary. The intent must carry extras, otherwise
		// getExtras returns null.
		tv_content.setText(Html.fromHtml(intent.getExtras().getString("result")));
		// Each string becomes one row, shown with the loan_list_item_new layout.
		lv_list.setAdapter(new ArrayAdapter<String>(mContext,R.layout.loan_list_item_new,intent.getStringArrayListExtra("getData")));
	}

}
