/*
 * Shows each Chat as a plain TextView with the agent name, adding the new-message count when state
 * is "1". A new TextView is built on every call rather than reusing convertView.
 */
package com.solvivo.zf.chatManager.tools;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvivo.zf.activity.adpater.BaseListAdapter;

import java.util.List;

public class ChatContactAdapter extends BaseListAdapter<Chat> {

	public ChatContactAdapter(Context context, List<Chat> list) {
		super(context, list);
	}

	@Override
	protected View getItemView(View convertView, int position) {
		TextView text = new TextView(mContext);
		text.setPadding(3, 10, 3, 10);
		text.setTextSize(15);
		Chat chat = mValues.get(position);
		if ("1".equals(chat.state)) {
			text.setText(chat.agentname + "\t" + chat.newcount + "条新消息");
		} else {
			text.setText(chat.agentname);
		}
		return text;
	}

}
