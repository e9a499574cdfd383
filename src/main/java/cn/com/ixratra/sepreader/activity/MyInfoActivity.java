/*
 * Shows the user's stored polling messages as a list, or an empty-state view when none exist.
 * initControls creates the row list and the PollingCharger, then starts a background thread that
 * reads the messages and turns each into a row map holding a relative time label from dealTime.
 * The result is posted to notifyHandler, which fills the shared infos list and rebuilds the
 * adapter on the main thread. Tapping a row marks that message read, saves it through
 * PollingCharger, and refreshes the list.
 */
package cn.com.ixratra.sepreader.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.ixratra.sepreader.adapter.MyInfosAdapter;
import cn.com.ixratra.sepreader.polling.PollingService;
import cn.com.ixratra.sepreader.polling.db.PollingCharger;
import cn.com.ixratra.sepreader.polling.db.PollingInfo;

import com.JoyReading.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的消息列表
 */
public class MyInfoActivity extends WSBaseActivity implements View.OnClickListener {
	/**
	 * The handler toggles these two: the list is shown and noinfos hidden when rows arrive, and
	 * the reverse when the load finds nothing.
	 */
	private ListView list;
	private View noinfos;
	// 查询数据库的接口
	private PollingCharger pollingCharger;
	/**
	 * Each row map holds the PollingInfo under "info", false under "isexpaned" and the dealTime
	 * label under "fingertime"; the click handler indexes this list by list position.
	 */
	private ArrayList<HashMap<String, Object>> infos;
	private MyInfosAdapter infosAdapter;
	/**
	 * Runs the database read off the main thread; started once from initControls.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			loadPollingInfos();
		}
	};
	/**
	 * Created with the activity on the main thread, so handleMessage touches views there; what 0
	 * carries the loaded rows in obj, what 1 means no messages.
	 */
	private Handler notifyHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			if (what == 0) {
				@SuppressWarnings("unchecked")
				ArrayList<HashMap<String, Object>> loaded = (ArrayList<HashMap<String, Object>>) msg.obj;
				// The rows are copied into the existing infos list instead of replacing it, so the
				// list the click handler indexes is the one being shown.
				if (infos != null && loaded != null) {
					infos.clear();
					infos.addAll(loaded);
				}
				if (infos != null && infos.size() != 0) {
					list.setVisibility(View.VISIBLE);
					noinfos.setVisibility(View.GONE);
					// A new adapter is built for every load result and set on the list.
					infosAdapter = new MyInfosAdapter(MyInfoActivity.this,
							infos);
					list.setAdapter(infosAdapter);
					infosAdapter.notifyDataSetChanged();
				}
			} else if (what == 1) {
				list.setVisibility(View.GONE);
				noinfos.setVisibility(View.VISIBLE);
			}

		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// infos is null if initControls never ran, hence the check.
		if (infos != null) {
			infos.clear();
		}
	}

	@Override
	protected int getViewResId() {
		return R.layout.my_infos;
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void initControls() {
		super.initControls();

		nb.setLeftButton(0, R.drawable.btn_header_prev_left, this);
		nb.setTitle(R.string.my_infos);
		nb.setRightButtonIsHidden(true);
		nb.setRightButtonIsHidden1(true);
		list = (ListView) findViewById(R.id.my_infos_list);
		noinfos = findViewById(R.id.my_infos_noInfo);
		// infos and pollingCharger must exist before the thread starts, because loadPollingInfos
		// reads pollingCharger and the handler fills infos.
		infos = new ArrayList<HashMap<String, Object>>();
		if (pollingCharger == null) {
			pollingCharger = new PollingCharger(this);
		}
		new Thread(runnable).start();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (list != null && parent.equals(list)) {
					PollingInfo pollingInfo = (PollingInfo) infos
							.get(position).get("info");
					// The read flag is set on the shared row object first; the adapter is
					// refreshed only when updateOneData does not return -1.
					pollingInfo.setReadState(1);
					// 只更新被点击的这条消息的已读状态，再通知适配器刷新显示
					if (infosAdapter != null) {
						if (parent.getAdapter().equals(infosAdapter)) {
							if (pollingCharger.updateOneData(pollingInfo) == -1) {
								Log.e("修改已读状态失败", pollingInfo.toString());
							} else {
								infosAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_topnavbar_left) {
			finish();
		}
	}

	// 从数据库读取消息，并通知界面刷新
	private void loadPollingInfos() {
		// Runs on the background thread, so results reach the UI only through notifyHandler
		// messages.
		ArrayList<PollingInfo> data = pollingCharger.getCountInfo();
		if (data == null || data.size() == 0) {
			notifyHandler.sendEmptyMessage(1);
		} else {
			ArrayList<HashMap<String, Object>> loaded = new ArrayList<HashMap<String, Object>>();
			for (int i = 0; i < data.size(); i++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("info", data.get(i));
				map.put("isexpaned", false);
				map.put("fingertime", dealTime(data.get(i).getTime()));
				loaded.add(map);
			}
			notifyHandler.obtainMessage(0, loaded).sendToTarget();
		}
	}

	/**
	 * Returns "" for a null or empty input; on a parse failure it returns the raw input.
	 */
	private String dealTime(String beginTime) {
		String timeText = "";
		if (beginTime != null && !TextUtils.isEmpty(beginTime)) {
			try {
				Date begin = PollingService.FORMATTER.parse(beginTime);
				// The current time is formatted and then parsed with the same formatter, so both
				// dates have the same precision.
				Date end = PollingService.FORMATTER.parse(PollingService.FORMATTER
						.format(new Date(System.currentTimeMillis())));
				// Example: 5400 s gives day1 0, hour1 1 and minute1 30, so the label is "1小时以前";
				// 1800 s gives hour1 0, so the label is "30分钟以前".
				long between = (end.getTime() - begin.getTime()) / 1000;// 除以1000是为了转换成秒
				long day1 = between / (24 * 3600);
				long hour1 = between % (24 * 3600) / 3600;
				long minute1 = between % 3600 / 60;
				if (day1 == 0) {
					if (hour1 == 0) {
						timeText = minute1 + "分钟以前";
					} else {
						timeText = hour1 + "小时以前";
					}
				} else {
					// At one full day or more (between ≥ 86400), characters 5–7 and 8–10 of the
					// stored string become the month and the day.
					timeText = beginTime.subSequence(5, 7)+ "月"+beginTime.substring(8,10)+"日";
				}
			} catch (ParseException e) {
				Log.e("MyInfoActivity", e.toString());
				timeText = beginTime;
			}
		}
		return timeText;
	}

}
