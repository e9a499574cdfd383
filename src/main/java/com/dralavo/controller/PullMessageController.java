/*
 * Fetches push messages from the server, saves those not stored yet into the local message table,
 * and informs the registered PullMessageListeners. sendPullMessageAction keeps the application
 * context that store needs later to open the database. The reply callback stores the messages
 * before notifying, so a listener that reads the table already sees the new rows. notifyChange
 * tells the same listeners that stored messages changed, without any request.
 */
package com.dralavo.controller;

import android.content.Context;

import com.dralavo.common.utils.LogUtil;
import com.dralavo.controller.base.BaseController;
import com.dralavo.db.Manager.PullMessageEntityManager;
import com.dralavo.http.SendActionHelper;
import com.dralavo.http.core.NetCallback;
import com.dralavo.model.entity.PullMessageEntity;
import com.dralavo.model.httpmsg.PullMessage;

import java.sql.SQLException;
import java.util.List;

/**
 * 推送消息: asks the server for new messages, stores them (unread) and tells the listeners;
 * notifyChange tells them that stored messages changed (e.g. one was read).
 */
public class PullMessageController extends BaseController {

	/**
	 * Application context from the last sendPullMessageAction; it is null before the first call,
	 * and then store does nothing.
	 */
	private Context mContext;

	private NetCallback netCallBack = new NetCallback() {
		@Override
		public void onSuccess(Object obj) {
			PullMessage pullMessage = (PullMessage) obj;
			// Only a reply with isSuccess "T" is stored, but every reply, successful or not, is
			// passed to the listeners.
			if ("T".equals(pullMessage.isSuccess)) {
				store(pullMessage);
			}
			notifySuccess(obj);
		}

		@Override
		public void onFail(String error) {
			notifyFailed(error);
		}
	};

	public void sendPullMessageAction(Context context) {
		// The application context is kept rather than the caller's, so this controller holds no
		// Activity.
		mContext = context.getApplicationContext();
		SendActionHelper.getInstance().getMessage(context, netCallBack);
	}

	/** Keeps each message not stored yet (same title and start time). */
	private void store(PullMessage pullMessage) {
		if (pullMessage.msg == null || mContext == null) {
			return;
		}
		try {
			PullMessageEntityManager manager = PullMessageEntityManager.getInstance(mContext);
			// All stored rows are loaded once, and each incoming message is compared with every
			// one of them. Rows added by this loop are not in that list, so two equal messages in
			// one reply are both added.
			List<PullMessageEntity> stored = manager.getAll();
			for (PullMessage.Msg msg : pullMessage.msg) {
				boolean known = false;
				for (PullMessageEntity e : stored) {
					// String.valueOf turns a null title or start time into "null", which never
					// equals a stored null, so such a message is never counted as known.
					known |= String.valueOf(msg.title).equals(e.getTitle())
							&& String.valueOf(msg.starttime).equals(e.getStarttime());
				}
				if (!known) {
					PullMessageEntity entity = new PullMessageEntity();
					// New rows start with readState false and take the reply's userId; the
					// message's param is stored as the url.
					entity.setUserId(pullMessage.userId);
					entity.setTitle(msg.title);
					entity.setContent(msg.content);
					entity.setUrl(msg.param);
					entity.setStarttime(msg.starttime);
					entity.setEndtime(msg.endtime);
					manager.add(entity);
				}
			}
		} catch (SQLException e) {
			// A database error stops the remaining messages from being stored; it is only logged,
			// and the listeners are still notified afterwards.
			LogUtil.e(e.getMessage());
		}
	}

	public void notifyChange() {
		// Iterates over a copy, so a listener may remove itself while it is being told.
		for (IBaseListener listener : new java.util.ArrayList<IBaseListener>(mListeners)) {
			if (listener instanceof PullMessageListener) {
				((PullMessageListener) listener).onPullMessageChange();
			}
		}
	}

	@Override
	protected void onSuccess(Object obj, IBaseListener listener) {
		if (!(listener instanceof PullMessageListener)) {
			return;
		}
		PullMessage pullMessage = (PullMessage) obj;
		if ("T".equals(pullMessage.isSuccess)) {
			((PullMessageListener) listener).onPullMessageSuccess(pullMessage);
		} else {
			((PullMessageListener) listener).onPullMessageFailed(pullMessage.resultMessage);
		}
	}

	@Override
	protected void onFailed(Object obj, IBaseListener listener) {
		if (listener instanceof PullMessageListener) {
			((PullMessageListener) listener).onPullMessageError((String) obj);
		}
	}

	public interface PullMessageListener extends IBaseListener {
		void onPullMessageSuccess(PullMessage pullMessageInfo);

		void onPullMessageFailed(String errInfo);

		void onPullMessageError(String errInfo);

		void onPullMessageChange();
	}
}
