package cn.com.ixratra.sepreader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: the main-thread Handler a request is sent with, and waiting (while the main looper runs) for the
 * messages it gets.
 */
public class ServiceReply {

	public final List<Message> messages = new ArrayList<Message>();
	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			Message copy = Message.obtain(msg);
			messages.add(copy);
		}
	};

	/** Runs the main looper until the handler has got count messages (10 s at most); the last one. */
	public Message await(int count) {
		long end = System.currentTimeMillis() + 10000;
		while (messages.size() < count && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		if (messages.size() < count) {
			throw new AssertionError("no reply within 10 s");
		}
		return messages.get(count - 1);
	}

	/** Runs the main looper until a message passes the test (30 s at most); that message. */
	public Message awaitMatching(java.util.function.Predicate<Message> test) {
		long end = System.currentTimeMillis() + 30000;
		for (int seen = 0; System.currentTimeMillis() < end;) {
			for (; seen < messages.size(); seen++) {
				if (test.test(messages.get(seen))) {
					return messages.get(seen);
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		throw new AssertionError("no such message within 30 s");
	}

	/** The reply XML of a service request (the first message), failing on an HTTP error. */
	public String xml() {
		Bundle data = await(1).getData();
		if ("httpResultError".equals(data.getString("serviceType"))) {
			throw new AssertionError("request failed: " + data.getString("postData"));
		}
		return data.getString("postData");
	}
}
