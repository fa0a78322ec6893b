/*
 * Binds the recent-contacts list, where each ContactHouseList entry renders as one of two row
 * kinds. Entries whose houseid is "chat", "voice" or "img" become chat rows. For these, the time
 * field is split on "=-=", and the x field picks a system-message, zufang or adviser layout;
 * ChatDbManager supplies the adviser's head picture and receives updateState calls as rows are
 * bound. Other entries become contact rows with a title, name, time, and SMS and call buttons.
 * Each button opens SMS or the dialer through IntentUtils, reports an Analytics event, and sends a
 * map built by getPhoneTongJ through a TongJiTask.
 */
package com.solvivo.zf.activity.adpater;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvivo.zf.R;
import com.solvivo.zf.SolvivoApp;
import com.solvivo.zf.chatManager.tools.ChatDbManager;
import com.solvivo.zf.chatManager.tools.Tools;
import com.solvivo.zf.entity.ContactHouseList;
import com.solvivo.zf.manager.ImageLoaderUtils;
import com.solvivo.zf.net.Apn;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TongJiTask;
import com.solvivo.zf.utils.analytics.Analytics;

import java.util.HashMap;
import java.util.List;

public class ContactAdapter extends BaseListAdapter<ContactHouseList> {
	/**
	 * Holds the map from the most recent SMS or call tap; each tap overwrites it.
	 */
	private HashMap<String, String> phoneTJ;

	public ContactAdapter(Context context, List<ContactHouseList> list) {
		super(context, list);
	}

	/**
	 * Collects the contact's house and caller fields into a string map. The two callers pass
	 * phonetype "1" for SMS and "0" for a call. Null fields are stored as null values, which
	 * HashMap accepts.
	 */
	private HashMap<String, String> getPhoneTongJ(ContactHouseList info, String phonetype) {

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("messagename", "phoneTongji");
		map.put("housetype", "zf");
		map.put("newcode", info.houseid);
		map.put("houseprice", info.price);
		map.put("houseX1", info.x);
		map.put("houseY1", info.y);
		map.put("people", info.chinesename);
		map.put("phone", info.phone);
		map.put("phonetype", phonetype);
		map.put("city", info.city);

		return map;
	}

	public class viewHolder {
		TextView tv_title;
		TextView tv_time;
		ImageView iv_sms;// 短信
		ImageView iv_tel;// 电话
		TextView tv_name;
		ImageView head, head1;
		TextView tv_xiangqing;
		TextView tv_message;
	}

	@Override
	protected View getItemView(View convertView, int position) {
		viewHolder holder;
		final ContactHouseList info = mValues.get(position);
		String ss = "";
		// The agent head picture is looked up by comarea on every bind when comarea is non-empty.
		// Otherwise ss stays empty; only adviser chat rows use it.
		if (!StringUtils.isNullOrEmpty(info.comarea)) {
			ss = new ChatDbManager(mContext).getAgentHeadPic(info.comarea);
		}
		boolean chatRow = "chat".equals(info.houseid) || "voice".equals(info.houseid) || "img".equals(info.houseid);
		// A recycled row of the other kind lacks this kind's views, so a new one is inflated.
		if (convertView == null || (chatRow ? ((viewHolder) convertView.getTag()).tv_message == null
				: ((viewHolder) convertView.getTag()).tv_title == null)) {
			// Chat holders fill tv_name, tv_xiangqing, tv_message, tv_time and two heads. Contact
			// holders fill tv_title, tv_time, tv_name and the two buttons, so each holder carries
			// only its own kind's views.
			holder = new viewHolder();
			if (chatRow) {
				convertView = mInflater.inflate(R.layout.chat_list_item, null);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.tv_xiangqing = (TextView) convertView.findViewById(R.id.tv_xiangqing);
				holder.tv_message = (TextView) convertView.findViewById(R.id.tv_message);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.head = (ImageView) convertView.findViewById(R.id.msg_head);
				holder.head1 = (ImageView) convertView.findViewById(R.id.msg_head1);
			} else {
				convertView = mInflater.inflate(R.layout.contact_item, null);
				holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				holder.iv_sms = (ImageView) convertView.findViewById(R.id.iv_sms);
				holder.iv_tel = (ImageView) convertView.findViewById(R.id.iv_tel);
			}
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}
		if (chatRow) {
			// s[0] is the message text and s[1], when present, is a time. For example, "see
			// you=-=stamp" splits into two parts, while a value without the separator gives one.
			String[] s = info.time.split("=-=");
			// The second head shows projcode as an image URL when it is set. The zufang and
			// adviser branches below override this visibility.
			if (!StringUtils.isNullOrEmpty(info.projcode)) {
				holder.head1.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(info.projcode, holder.head1, R.drawable.msg_moren);
			} else {
				holder.head1.setVisibility(View.GONE);
			}
			holder.tv_xiangqing.setVisibility(View.VISIBLE);
			// System messages: fubank hides the details link, while fukuan, dianshang,
			// houseRefresh and upLoadImg show it only in FD mode. outdatehouse leaves it visible
			// as set above.
			if ("dianshang".equals(info.x) || "outdatehouse".equals(info.x) || "houseRefresh".equals(info.x)
					|| "upLoadImg".equals(info.x) || "fukuan".equals(info.x) || "fubank".equals(info.x)) {

				if ("fubank".equals(info.x)) {
					holder.tv_xiangqing.setVisibility(View.GONE);
				}

				if ("fukuan".equals(info.x)) {

					if (SolvivoApp.getSelf().isFDMode()) {

						holder.tv_xiangqing.setVisibility(View.VISIBLE);
					} else {
						holder.tv_xiangqing.setVisibility(View.GONE);
					}
				}

				if ("dianshang".equals(info.x) || "houseRefresh".equals(info.x) || "upLoadImg".equals(info.x)) {
					if (SolvivoApp.getSelf().isFDMode()) {
						holder.tv_xiangqing.setVisibility(View.VISIBLE);
					} else {
						holder.tv_xiangqing.setVisibility(View.GONE);
					}
				}

				// Binding this row calls updateState for its own x and also for fukuan and fubank,
				// each through a new ChatDbManager.
				new ChatDbManager(mContext).updateState(info.x);
				new ChatDbManager(mContext).updateState("fukuan");
				new ChatDbManager(mContext).updateState("fubank");

				holder.tv_name.setText("系统消息-" + info.purpose);
				holder.head.setImageResource(R.drawable.xiaoxi_xitong);
				// System rows take their time from info.phone rather than the split time field,
				// and show the message over several lines.
				holder.tv_time.setText(Tools.getChatListYear(info.phone));
				holder.tv_message.setText(s[0]);
				holder.tv_message.setSingleLine(false);
			} else if ("zufang".equals(info.x)) {
				holder.head1.setVisibility(View.GONE);
				new ChatDbManager(mContext).updateState("zufang");
				holder.tv_name.setText(info.purpose);
				holder.head.setImageResource(R.drawable.xiaoxi_xiaomi);
				holder.tv_message.setSingleLine(true);

				// zufang rows with a time part treat five spaces in either part as empty and leave
				// that view unchanged. Without a time part, the single part is read as the time
				// and the message view is not set.
				if (s.length > 1) {
					if (!s[1].equals("     ")) {
						holder.tv_time.setText(Tools.getChatListYear(s[1].trim()));
					}
					if (!s[0].equals("     ")) {
						holder.tv_message.setText(s[0].trim());
					}
				} else {
					holder.tv_time.setText(Tools.getChatListYear(s[0].trim()));
				}
			} else {
				// Adviser messages: head1 shows the picture looked up from comarea, and the time
				// comes from info.phone. Image and voice messages show a placeholder label instead
				// of text.
				new ChatDbManager(mContext).updateState(info.x);
				holder.tv_name.setText("租房顾问 " + info.purpose);
				holder.tv_message.setSingleLine(true);
				holder.head.setImageResource(R.drawable.xiaoxi_zufang);
				holder.head1.setVisibility(View.VISIBLE);
				ImageLoaderUtils.displayImage(ss, holder.head1, R.drawable.msg_moren);
				holder.tv_time.setText(Tools.getChatListYear(info.phone));
				if ("img".equals(info.houseid)) {
					holder.tv_message.setText("【图片】");
				} else if ("voice".equals(info.houseid)) {
					holder.tv_message.setText("【语音】");
				} else {
					if (s.length > 1) {
						if (!s[0].equals("     ")) {
							holder.tv_message.setText(s[0].trim());
						}
					} else {
						holder.tv_message.setText(s[0]);
					}
				}
			}

		} else {
			// Contact rows: getCreateString converts the time, and when it returns the input
			// unchanged, getChatListYear formats it instead.
			holder.tv_title.setText(info.title);
			holder.tv_name.setText(info.contact_name);
			String time = StringUtils.getCreateString(info.time);
			if (info.time.equals(time)) {
				time = Tools.getChatListYear(time);
			}
			holder.tv_time.setText(time);
			// xf contacts get no SMS button, and their call tap rewrites the number before
			// dialling.
			if ("xf".equals(info.type)) {
				holder.iv_sms.setVisibility(View.GONE);
			}
			// Listeners are replaced on every bind and capture this row's info, so a tap acts on
			// the entry most recently bound to the row.
			holder.iv_sms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IntentUtils.sendSMS(mContext, info.phone, info.smsbody);
					Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "最近联系页", "点击", "发短信");
					phoneTJ = getPhoneTongJ(info, "1");
					new TongJiTask().getInstance(phoneTJ);
				}
			});
			holder.iv_tel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("xf".equals(info.type)) {
						// For xf numbers, 转 becomes a comma and spaces are dropped. For example,
						// "1234 5678 转 90" dials "12345678,90", where the comma is a dial pause
						// before the extension. This overload is also passed false.
						IntentUtils.dialPhone(mContext, info.phone.replace("转", ",").replace(" ", "").trim(), false);
					} else {
						IntentUtils.dialPhone(mContext, info.phone);
					}
					phoneTJ = getPhoneTongJ(info, "0");
					new TongJiTask().getInstance(phoneTJ);
					Analytics.trackEvent("租房帮" + "-" + Apn.version + "-" + "最近联系页", "点击", "打电话");
				}
			});
		}
		return convertView;
	}

}
