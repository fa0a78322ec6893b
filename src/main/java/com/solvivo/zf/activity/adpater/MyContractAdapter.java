/*
 * Lists the user's rental contracts, drawing each row in one of two layouts depending on whether
 * `iscommit` is "1". Committed rows show tenant, rent, term and payment details. They also offer a
 * dial dialog and, when `iscontract` is "1", an electronic contract web page. Other rows show a
 * saved draft that opens `ContractDetailActivity` to finish signing, plus a delete action.
 * Deletion asks for confirmation, then `DeleteContractAsync` sends a `DelContract` request off the
 * main thread and, on success, removes the entity from the constructor's list and refreshes the
 * adapter.
 */
package com.solvivo.zf.activity.adpater;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.activity.ContractDetailActivity;
import com.solvivo.zf.activity.WebActivity;
import com.solvivo.zf.entity.MyContract;
import com.solvivo.zf.entity.Result;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.net.HttpApi;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.UtilsVar;
import com.solvivo.zf.utils.VerifyCode;
import com.solvivo.zf.utils.analytics.Analytics;
import com.solvivo.zf.view.ZfDialog;
import com.solvivo.zfb.login.LoginManager;

import java.util.HashMap;
import java.util.List;

public class MyContractAdapter extends BaseListAdapter<MyContract> {

	private Context context;
	/**
	 * Holds the list passed to the constructor so that `DeleteContractAsync` can remove a deleted
	 * contract from it before calling `notifyDataSetChanged`.
	 */
	private List<MyContract> list;

	public MyContractAdapter(Context context, List<MyContract> values) {
		super(context, values);
		this.context = context;
		this.list = values;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		ViewHolder holder;
		// Inflates `my_contract_item` only when there is no view to reuse, and caches the
		// `findViewById` results in a `ViewHolder` stored as the view's tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.my_contract_item, null);
			holder.rl_is_commit = (LinearLayout) convertView.findViewById(R.id.rl_is_commit);
			holder.rl_no_commit = (LinearLayout) convertView.findViewById(R.id.rl_no_commit);
			holder.ll_no_commit = (LinearLayout) convertView.findViewById(R.id.ll_no_commit);
			holder.ll_zhifu = (LinearLayout) convertView.findViewById(R.id.ll_zhifu);
			holder.ll_xiaqi = (LinearLayout) convertView.findViewById(R.id.ll_xiaqi);
			holder.iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
			holder.tv_city = (TextView) convertView.findViewById(R.id.tv_city);
			holder.tv_projname = (TextView) convertView.findViewById(R.id.tv_projname);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_room = (TextView) convertView.findViewById(R.id.tv_room);
			holder.tv_rooms = (TextView) convertView.findViewById(R.id.tv_rooms);
			holder.tv_yuezujin = (TextView) convertView.findViewById(R.id.tv_yuezujin);
			holder.tv_zuqi = (TextView) convertView.findViewById(R.id.tv_zuqi);
			holder.tv_zhifu = (TextView) convertView.findViewById(R.id.tv_zhifu);
			holder.tv_yishou = (TextView) convertView.findViewById(R.id.tv_yishou);
			holder.tv_xiaqi = (TextView) convertView.findViewById(R.id.tv_xiaqi);
			holder.btn_phone = (Button) convertView.findViewById(R.id.btn_phone);
			holder.btn_dianzihetong = (Button) convertView.findViewById(R.id.btn_dianzihetong);
			holder.tv_no_projname = (TextView) convertView.findViewById(R.id.tv_no_projname);
			holder.tv_no_room = (TextView) convertView.findViewById(R.id.tv_no_room);
			holder.tv_no_yuezujin = (TextView) convertView.findViewById(R.id.tv_no_yuezujin);
			holder.tv_no_time = (TextView) convertView.findViewById(R.id.tv_no_time);
			holder.tv_no_change = (TextView) convertView.findViewById(R.id.tv_no_change);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final MyContract entity = mValues.get(position);
		
		//图片
		if (!StringUtils.isNullOrEmpty(entity.houseimgurl)) {
			if (entity.houseimgurl.startsWith("http://")) {
				ImageLoaderUtils.displayImage( entity.houseimgurl, holder.iv_image);
			} 
			else {
				ImageLoaderUtils.displayImage("file://" + entity.houseimgurl, holder.iv_image, R.drawable.default_house_item_icon);
			}

		}else{
			ImageLoaderUtils.displayImage("drawable://" + R.drawable.detail_sms_offline, holder.iv_image);
		}

		//城市
		if (!StringUtils.isNullOrEmpty(UtilsVar.CITY)) {
			holder.tv_city.setText(UtilsVar.CITY);
		} else {
			holder.tv_city.setVisibility(View.INVISIBLE);
		}

		if ("1".equals(entity.iscommit)) {
			// Replaces any `ContractOperationListener` that a recycled draft row attached to the
			// image, so tapping a committed contract's image does nothing.
			holder.iv_image.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					
				}
			});
			holder.rl_is_commit.setVisibility(View.VISIBLE);
			holder.rl_no_commit.setVisibility(View.GONE);
			holder.tv_projname.setText(entity.projname);
			holder.tv_name.setText(entity.customername);

			// Residential rows build the layout from room and hall counts, for example room "2"
			// and hall "1" give "2室1厅". Other rows show `roomtype` as given.
			if ("1".equals(entity.tradetype)) {// 住宅
				holder.tv_rooms.setText("户型        ");
				holder.tv_room.setText(entity.room + "室" + entity.hall + "厅");

			} else {// 办公
				holder.tv_rooms.setText("出租类型");
				holder.tv_room.setText(entity.roomtype);
			}

			holder.tv_yuezujin.setText(entity.payment + "元");
			// The term joins the start and expiration dates with "至".
			holder.tv_zuqi.setText(entity.startdate + "至" + entity.expirationdate);
			holder.tv_zhifu.setText(entity.paymenttype);

			// Empty optional sections are hidden with `GONE`, so a recycled row cannot keep
			// another contract's received-rent or next-rent values.
			if (!StringUtils.isNullOrEmpty(entity.receivedrent)) {
				holder.ll_zhifu.setVisibility(View.VISIBLE);
				holder.tv_yishou.setText(entity.receivedrent);
			} else {
				holder.ll_zhifu.setVisibility(View.GONE);
			}

			if (!StringUtils.isNullOrEmpty(entity.nextrent)) {
				holder.ll_xiaqi.setVisibility(View.VISIBLE);
				holder.tv_xiaqi.setText(entity.nextrent);
			} else {
				holder.ll_xiaqi.setVisibility(View.GONE);
			}

			// A new listener bound to this entity is created on each bind, so a recycled button
			// always acts on the contract now shown.
			ContractPhoneListener phoneClick = new ContractPhoneListener(entity);
			holder.btn_phone.setOnClickListener(phoneClick);

			if ("1".equals(entity.iscontract)) {
				holder.btn_dianzihetong.setVisibility(View.VISIBLE);
			} else {
				holder.btn_dianzihetong.setVisibility(View.GONE);
			}
			
			// The listener is attached even when the button is hidden, so it is ready if a later
			// bind makes the button visible.
			ContractDianListener dianClick = new ContractDianListener(entity);
			holder.btn_dianzihetong.setOnClickListener(dianClick);

		} else {
			holder.rl_is_commit.setVisibility(View.GONE);
			holder.rl_no_commit.setVisibility(View.VISIBLE);
			holder.tv_no_projname.setText(entity.projname);

			if ("1".equals(entity.tradetype)) {// 住宅
				holder.tv_no_room.setText(entity.room + "室" + entity.hall + "厅");

			} else {// 办公
				holder.tv_no_room.setText(entity.roomtype);
			}

			holder.tv_no_yuezujin.setText("月租金 " + entity.payment + "元");
			holder.tv_no_time.setText("保存于" + entity.savetime);
			// One listener is shared by the "去完成" text, the image and the whole draft block, so a
			// tap on any of them opens the same detail screen.
			ContractOperationListener  buttonClick = new ContractOperationListener(entity);
			holder.tv_no_change.setOnClickListener(buttonClick);
			holder.iv_image.setOnClickListener(buttonClick);
			holder.ll_no_commit.setOnClickListener(buttonClick);
			
			// Deletion is offered only on uncommitted rows.
			DeleteOperationListener deleteClick = new DeleteOperationListener(entity);
			holder.tv_delete.setOnClickListener(deleteClick);
		}
		return convertView;
	}
	/**
	 * Caches the views of both layouts. `getItemView` fills only the half that matches the current
	 * row and hides the other.
	 */
	class ViewHolder {
		LinearLayout rl_is_commit;//已提交保存布局
		LinearLayout rl_no_commit;//未提交保存布局
		LinearLayout ll_zhifu;//已支付布局
		LinearLayout ll_xiaqi;//下期租金布局
		LinearLayout ll_no_commit;//未提交保存整个布局
		ImageView iv_image;//房源图片
		TextView tv_city,tv_projname,tv_no_projname;//城市,小区名称
		TextView tv_no_room,tv_no_yuezujin,tv_no_time,tv_no_change,tv_delete;//未提交保存 房间类型;月租金;保存时间;去完成;删除
		TextView tv_name,tv_room,tv_rooms,tv_yuezujin,tv_zuqi,tv_zhifu,tv_yishou,tv_xiaqi;//租客姓名;房间类型,户型；月租金;租期;支付;已收租金;下期租金
		Button btn_phone,btn_dianzihetong;//联系租客;电子合同
	}
	/**
	 * Shows the tenant's number in a dialog and dials only after the user confirms.
	 */
	class ContractPhoneListener implements OnClickListener {

		private MyContract myContract;
		public ContractPhoneListener(MyContract myContract) {
			this.myContract = myContract;
		}

		@Override
		public void onClick(View v) {
			ZfDialog.Builder builder = new ZfDialog.Builder(context);
			builder.setTitle("联系租客").setMessage(myContract.customerphone)
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("拨号", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// `dismiss` is called only in the success branch, so with an empty
							// number the toast appears and the dialog stays open.
							if (!StringUtils.isNullOrEmpty(myContract.customerphone)) {
								IntentUtils.dialPhone(context, myContract.customerphone, false);
								Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "我的合同页", "点击", "联系租客");
								dialog.dismiss();
							} else {
								Toast.makeText(context, "号码为空，不能拨打", Toast.LENGTH_SHORT).show();
							}
						}
					});
			Dialog dialog = builder.create();
			dialog.show();

		}

	}

	/**
	 * 电子合同监听器
	 */
	class ContractDianListener implements OnClickListener {

		private MyContract myContract;
		public ContractDianListener(MyContract myContract) {
			this.myContract = myContract;
		}

		@Override
		public void onClick(View v) {
			LoginManager.getCookie();
			
			// Opens `WebActivity` with the contract's `wapurl` under the "wapUrl" key and a fixed
			// title under "title".
			Intent it = new Intent(mContext, WebActivity.class);
			String withdrawUrl = myContract.wapurl;
			it.putExtra("title", "电子合同");
			it.putExtra("wapUrl", withdrawUrl);
			mContext.startActivity(it);
			Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "我的合同页", "点击", "电子合同");
		}

	}
	/**
	 * 操作监听器
	 */
	class ContractOperationListener implements OnClickListener {

		private MyContract myContract;
		public ContractOperationListener(MyContract myContract) {
			this.myContract = myContract;
		}

		@Override
		public void onClick(View v) {
			// Passes the whole entity under "MyContract", together with a "fromActivity" marker
			// the detail screen can read.
			Intent intent = new Intent(mContext, ContractDetailActivity.class);
			intent.putExtra("MyContract", myContract);
			intent.putExtra("fromActivity","MyContractActivity");
			mContext.startActivity(intent);
			Analytics.trackEvent("租房帮-"+ Apn.version+"-A-我的订单-房租列表页", "点击", "完成签约");
		}
	}
	/**
	 * 删除订单监听器
	 */
	class DeleteOperationListener implements OnClickListener {

		private MyContract myContract;
		public DeleteOperationListener(MyContract myContract) {
			this.myContract = myContract;
		}

		@Override
		public void onClick(View v) {
			// Opens a confirmation dialog, and only its positive button starts the deletion. The
			// analytics event below fires when the dialog opens, whether or not the user confirms.
			ZfDialog.Builder builder = new ZfDialog.Builder(context);
			builder.setTitle("提示").setMessage("是否确认删除此签约？")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// A new task instance is created for each confirmation, because an
							// `AsyncTask` can be executed only once.
							new DeleteContractAsync().execute(myContract);
							dialog.dismiss();
						}
					});
			Dialog dialog = builder.create();
			dialog.show();
			Analytics.trackEvent("租房帮-"+ Apn.version+"-A-我的订单-房租列表页", "点击", "完成签约");
		}
	}

	/**
	 * `doInBackground` stores the contract so that `onPostExecute`, on the main thread, can remove
	 * that same object from the list.
	 */
	private class DeleteContractAsync extends AsyncTask<MyContract, Void, Result> {

		MyContract myContract;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result doInBackground(MyContract... params) {
			myContract = params[0];
			// The request carries the city, the passport user ID, a verify code computed from that
			// ID and the city, the user's phone, the contract's `tradeid` and the message name
			// `DelContract`.
			HashMap<String, String> paramete = new HashMap<String, String>();
			paramete.put("city", UtilsVar.CITY);
			paramete.put("userId", LoginManager.getPassportID());
			paramete.put("verifycode", VerifyCode.getVerifycode(LoginManager.getPassportID(), UtilsVar.CITY));
			paramete.put("appUserMobile", SolvivoApp.getSelf().getUserInfo().phone);
			paramete.put("tradeId", myContract.tradeid);
			paramete.put("messagename", "DelContract");
			// Stays null if the request throws, and `onPostExecute` reports that case as a network
			// error.
			Result result = null;
			try {
				result = HttpApi.getBeanByPullXml(paramete, Result.class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result result) {
			// There are three outcomes: a null result shows the network toast, a result of "1"
			// removes the row and refreshes, and any other result shows the delete-failed toast.
			if (result != null) {
				if("1".equals(result.result)){
					// `List.remove(Object)` removes the first element equal to the stored
					// contract.
					list.remove(myContract);
					MyContractAdapter.this.notifyDataSetChanged();
				}
				else{
					Toast.makeText(context ,	"删除失败，请稍后再试" , Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context , "网络连接异常，请稍候再试" , Toast.LENGTH_SHORT).show();
			}
		}
	}

}
