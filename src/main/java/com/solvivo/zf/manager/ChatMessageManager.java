/*
 * Marks itself changed before each notification, because Observable otherwise skips calling its
 * observers.
 */
package com.solvivo.zf.manager;

import java.util.Observable;

/**
 * 新聊天消息的通知：ChatService 收到消息时经它通知各页面（观察者）。
 */
public class ChatMessageManager extends Observable {

	@Override
	public void notifyObservers(Object data) {
		setChanged();
		super.notifyObservers(data);
	}
}
