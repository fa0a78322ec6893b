/*
 * Shows the user's bound bank cards and lets them add one. onCreate checks the network, then
 * starts AddBnakCard, which loads the list off the UI thread and passes it to addView on the UI
 * thread, or shows the error state if the load gives null. Tapping the add link opens
 * BindBankCardActivity for a result, and the card it returns is inserted near the top by the
 * single-card addView. handleOnClickProgress reruns the same load.
 */
package com.solvivo.zf.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.entity.BankCard;
import com.solvivo.zf.manager.MyBankCardListManager;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.NetHelper;
import com.solvivo.zf.utils.PayDataUtils;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.ArrayList;

public class MyBnakCardListActivity  extends BaseActivity{
	private LayoutInflater mInflater;
	private ScrollView my_scrollView;
	private LinearLayout add_bank_card_lly;
	private TextView add_bank_card;
	MyBankCardListManager mMybankCard = new MyBankCardListManager();
	private ArrayList<BankCard> cardList;
	/**
	 * Request code used when opening BindBankCardActivity; onActivityResult only accepts results
	 * that carry this code.
	 */
	private static final int INTO_BIND_ACTIVITY = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		setView(R.layout.my_bank_card, 3);
		setHeaderBar("我的银行卡");
		initView();
		addListener();
		// With no network the loader never starts, so the error state is shown straight away.
		if (!NetHelper.NetworkState(getApplicationContext())) {
			onExecuteProgressError();
		} else {
			new AddBnakCard().execute();
		}
	}
	
	private void initView() {
		add_bank_card_lly = (LinearLayout) findViewById(R.id.add_bank_card_lly);
		add_bank_card = (TextView) findViewById(R.id.add_bank_card);
		my_scrollView = (ScrollView) findViewById(R.id.my_scrollView);
	}

	private void addListener() {

		add_bank_card.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Analytics.trackEvent("搜房租房-"+Apn.version+"-A-我的钱-我的银行卡", "点击", "添加银行卡");
				Intent mIntent = new Intent(MyBnakCardListActivity.this, BindBankCardActivity.class);
				// The request code here must match the check in onActivityResult, or the newly
				// bound card is not shown.
				startActivityForResultAndAnima(mIntent,INTO_BIND_ACTIVITY);
			}

		});
	}
	/** 增加已有的项 */
	private void addView(ArrayList<BankCard> result) {
		BankCard card;
		if (result != null) {
			String bankNames[] = PayDataUtils.bankNames;
			for (int i = 0; i < result.size(); i++) {
				card = result.get(i);
				View view = mInflater.inflate(R.layout.my_bank_card_item, null);
				ImageView cionTv = (ImageView) view.findViewById(R.id.myBnakCion);
				// bankNames and bankResIds are parallel arrays, so index j picks the icon for the
				// bank with that name; if no name matches, the icon is left unset.
				for (int j = 0; j < bankNames.length; j++) {
					if (card.bank.equals(bankNames[j])) {
						cionTv.setBackgroundResource(PayDataUtils.bankResIds[j]);
					}
				}
				TextView bankName = ((TextView) view
						.findViewById(R.id.myBankName));
				bankName.setText(card.bank);
				TextView bankNumber = ((TextView) view.findViewById(R.id.myBankCardNumber));
				// Shows only the last four characters, so cardidentity needs at least four; for
				// example "6222020200001234" shows "1234".
				String content = card.cardidentity.substring(card.cardidentity.length() - 4, card.cardidentity.length());
				bankNumber.setText(content);
				// Each card is appended after the children the layout already has, in list order.
				add_bank_card_lly.addView(view);
				add_bank_card_lly.invalidate();
			}
		}
	}
	/** 增加点击绑定的，返回的项 */
	private void addView(BankCard result) {
		if (result != null) {
			String bankNames[] = PayDataUtils.bankNames;
			View view = mInflater.inflate(R.layout.my_bank_card_item, null);
			ImageView cionTv = (ImageView) view.findViewById(R.id.myBnakCion);
			for (int j = 0; j < bankNames.length; j++) {
				if (result.bank.equals(bankNames[j])) {
					cionTv.setBackgroundResource(PayDataUtils.bankResIds[j]);
				}
			}
			TextView bankName = ((TextView) view.findViewById(R.id.myBankName));
			bankName.setText(result.bank);
			TextView bankNumber = ((TextView) view
					.findViewById(R.id.myBankCardNumber));
			String content = result.cardidentity.substring(result.cardidentity.length() - 4, result.cardidentity.length());
			bankNumber.setText(content);
			// Index 1 puts the new card right after the layout's first child, above the loaded
			// cards, and the scroll to the top keeps it in view.
			add_bank_card_lly.addView(view, 1);
			add_bank_card_lly.invalidate();
			my_scrollView.scrollTo(0, 0);
		}
	}
	BankCard bankCard;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled binds, and results for other request codes, add nothing; data is only read
		// once both checks pass.
		if (resultCode == RESULT_OK) {
			if(requestCode == INTO_BIND_ACTIVITY){
			bankCard =  (BankCard) data.getSerializableExtra("cardEntivty");
			addView(bankCard);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * doInBackground runs on a worker thread; onPreExecute and onPostExecute run on the UI thread,
	 * which is where the views are changed.
	 */
	class AddBnakCard extends AsyncTask<Void, Void, ArrayList<BankCard>> {

		@Override
		protected void onPreExecute() {
			onPreExecuteProgress();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<BankCard> doInBackground(Void... params) {
			cardList = MyBankCardListManager.parseMyBnakCarsList();
			// A null list means a failed load and shows the error state; an empty list is
			// returned as it is.
			if (cardList != null) {
				return cardList;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(ArrayList<BankCard> result) {
			// An empty list still clears the progress state and adds no rows.
			if(result != null){
				onPostExecuteProgress();
				addView(result);
			}else{
				onExecuteProgressError();
			}
			super.onPostExecute(result);
		}

	}
	
	@Override
	protected void handleOnClickProgress() {
		// Acts as a retry: it starts a fresh load, because an AsyncTask instance can run only
		// once.
		new AddBnakCard().execute();
		super.handleOnClickProgress();
	}
}
