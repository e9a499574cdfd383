/*
 * Shows a list of reader fonts: the bundled default font first, then fonts named in a server list,
 * each with a download or select action. The server reply arrives on a main-thread Handler. A
 * worker thread parses it, merges it with rows stored through FontDao and posts the new list to
 * refreshHandler, which swaps it into fonts. Without a network, the stored rows are shown instead.
 * Each row is drawn by its download state: 1 for a file on disk, 0 while downloading, and 2 or
 * 10086 offering a download. Progress messages update fonts by font name. Back saves the selected
 * font's name and path as the result and finishes the activity.
 */
package cn.com.ixratra.sepreader.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ixratra.sepreader.bean.Font;
import cn.com.ixratra.sepreader.bean.ReaderConfig;
import cn.com.ixratra.sepreader.constant.Constant;
import cn.com.ixratra.sepreader.db.FontDao;
import cn.com.ixratra.sepreader.http.SendAction;
import cn.com.ixratra.sepreader.utils.DownloadFileUtil;
import cn.com.ixratra.sepreader.utils.PullParseXML;
import cn.com.ixratra.sepreader.utils.WSHerlper;
import cn.com.ixratra.ui.MWProgressDialog;
import cn.com.ixratra.utils.MWPublic;

import com.JoyReading.R;
import com.ws.file.util.FileUtil;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FontDownLoadActivity extends Activity {

	private ImageButton left;

	private ListView list;

	private FontAdapter adapter;
	private FontDao dao;

	/**
	 * The single list FontAdapter reads through the outer field; refreshHandler swaps its contents
	 * and the row listeners change its items.
	 */
	private ArrayList<Font> fonts;

	private static final String TAG_FONT_UR = "url";// 字体下载路径
	private static final String TAG_FONT_CHN_NAME = "frontName";// 字体中文名字

	/**
	 * Written on the worker thread; if parsing throws, it keeps whatever value it held before
	 * (null on the first call).
	 */
	private ArrayList<HashMap<String, String>> fontmaps = null;

	private String tag;

	public static final String FONT_DOWNLOAD_PROGRESS = "FONT_DOWNLOAD_PROGRESS";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ReaderConfig mReaderConfig = ReaderConfig.getInstance(this);
		// Only the two fixed orientations are applied; any other stored value leaves the system
		// default in place.
		if(mReaderConfig.getOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(mReaderConfig.getOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		setContentView(R.layout.font_download);
		initView();
		tag = FontDownLoadActivity.class.getSimpleName();
		dao = new FontDao(FontDownLoadActivity.this);
		// 存放所有字体对象
		fonts = new ArrayList<Font>();
		adapter = new FontAdapter(FontDownLoadActivity.this, fonts);
		list.setAdapter(adapter);

		// The dialog closes in refreshHandler, or in the failure branch below.
		MWProgressDialog.showDialog(FontDownLoadActivity.this, MWPublic.getResStr(R.string.loading_data));
		
		if(WSHerlper.isConnectingToInternet(this)){
			// This Handler is built in onCreate on the main thread, so the reply is handled there;
			// refreshUI moves the parsing off that thread.
			SendAction.getInstance().getFontList(new Handler(){
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					String retXml = msg.getData().getString("postData");	
					String serviceType = msg.getData().getString("serviceType");						
					// An error reply or a lost network falls back to stored fonts; a successful
					// reply of any other service type does nothing, so the dialog stays open.
					if (MWPublic.hasNetwork()
							&& !"httpResultError".equals(serviceType)) {
						if ("getFontList".equals(serviceType)) {							
							FontDownLoadActivity.this.refreshUI(retXml);
						}
					} else {
						MWProgressDialog.dismissDialog();
						refreshUIWithNoNetData();
					}
				}
				
			});
		} else{
			refreshUIWithNoNetData();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	/**
	 * This handler is created with the activity on the main thread, so the worker threads build
	 * a new fonts list and post it here, where it replaces the shown list before the redraw. It is
	 * also the only place the loading dialog closes on success.
	 */
	private Handler refreshHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null) {
				fonts.clear();
				fonts.addAll((List<Font>) msg.obj);
			}
			adapter.notifyDataSetChanged();
			FontDownLoadActivity.this.list.setVisibility(View.VISIBLE);
			MWProgressDialog.dismissDialog();
		}
	};
	private void refreshUIWithNoNetData() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				dealRunableWithNoNetData();
			}
		}).start();

	}

	/**
	 * The offline path makes sure the default font file and row exist, then shows every stored row
	 * in the order the DAO returns them; the local list hides the field of the same name.
	 */
	private void dealRunableWithNoNetData() {
		ArrayList<Font> fonts = new ArrayList<Font>();
		this.checkDefaultFont();
		List<Font> loaclfonts = this.getDataFromsqlite();
		if (loaclfonts != null) {
			for (int i = 0; i < loaclfonts.size(); i++) {
				loaclfonts.get(i).getLocalpath();
				fonts.add(loaclfonts.get(i));
			}
		}
		
		// The new list travels as msg.obj, and refreshHandler copies it into the field on the main
		// thread.
		refreshHandler.obtainMessage(0, fonts).sendToTarget();
	}

	private void refreshUI(final String retXml) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				dealRunable(retXml);
			}
		}).start();
	}

	private void dealRunable(String retXml) {
		PullParseXML pull = new PullParseXML(retXml);
		try {
			fontmaps = pull.getFontList();
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}

		ArrayList<Font> fonts = new ArrayList<Font>();
		// The default font goes in first at index 0; getView falls back to item 0 when a selected
		// font's file has disappeared.
		Font font = checkDefaultFont();
		if(font!=null){
			fonts.add(font);
		}
		if (fontmaps != null) {
			for (int i = 0; i < fontmaps.size(); i++) {
				HashMap<String, String> map = fontmaps.get(i);
				Font font1 = new Font();
				// IDs follow the server order starting at 2, because 1 belongs to the default
				// font; the stored row for a font is looked up by this ID.
				font1.setId(i + 2);
				String url = map.get(TAG_FONT_UR);
				if (!TextUtils.isEmpty(url)) {
					// The font name is the text between the last "/" and the last "." of the URL,
					// e.g. ".../fonts/abc.ttf" gives "abc", which also names the local .ttf file
					// and the download task.
					CharSequence name = url.subSequence(
							url.lastIndexOf("/") + 1, url.lastIndexOf("."));
					font1.setFontname(name.toString());
				}
				font1.setFontCHNname(map.get(TAG_FONT_CHN_NAME));
				font1.setLocalpath(Constant.fontDr + "/" + font1.getFontname()
						+ ".ttf");
				font1.setDownloadurl(map.get(TAG_FONT_UR));

				// Icons are chosen by the Chinese name; any other name keeps the Font's default
				// icon values.
				if (font1.getFontCHNname().equals("方正稚艺")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice02_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice02_normal);
				} else if (font1.getFontCHNname().equals("方正书宋")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice06_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice06_normal);
				} else if (font1.getFontCHNname().equals("方正细圆")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice07_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice07_normal);
				} else if (font1.getFontCHNname().equals("方正隶变")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice05_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice05_normal);
				} else if (font1.getFontCHNname().equals("方正静蕾体")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice04_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice04_normal);
				} else if (font1.getFontCHNname().equals("方正楷体")) {
					font1.setReourceSelectd(R.drawable.icon_fontchoice03_pressed);
					font1.setReourceNormal(R.drawable.icon_fontchoice03_normal);
				}

				// For a known row whose file is gone, a stored state 2 stays 2 and anything else
				// becomes 10086, unselected. If the file is present, the stored state and
				// selection are copied, and a stored selection clears and saves the default font's
				// selection.
				if (dao.isFontEgxie(font1)) {
					Font mfont = dao.getFontById(font1.getId());
					File mfile = new File(font1.getLocalpath());
					if (!mfile.exists()) {
						if (mfont.getDownloadstate() == 2) {
							font1.setDownloadstate(2);
						} else {
							font1.setDownloadstate(10086);
						}
						font1.setSelected(false);
					} else {
						font1.setDownloadstate(mfont.getDownloadstate());
						font1.setSelected(mfont.isSelected());
						if(mfont.isSelected()){
								if(font!=null){
									font.setSelected(false);
									dao.update(font);
								}
							 }
					}
					
				} else {
					// For a new row, the state depends only on whether a file already exists at
					// the local path; the row is then stored.
					File mfile = new File(font1.getLocalpath());
					if (!mfile.exists()) {
						font1.setDownloadstate(10086);
					} else {
						font1.setDownloadstate(1);
					}
					dao.add(font1);
				}

				fonts.add(font1);

			}
		}

		refreshHandler.obtainMessage(0, fonts).sendToTarget();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
		// Writes every row's state and selection back, so choices made here persist.
		if (fonts != null) {
			for (int i = 0; i < fonts.size(); i++) {
				dao.update(fonts.get(i));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MWProgressDialog.dismissDialog();
	}	
	
	 @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean processed = false;
        switch (keyCode) {
	       case KeyEvent.KEYCODE_BACK:
	            // Only the first press finishes with a result; key repeats fall through to
	            // super.onKeyDown.
	            if (event.getRepeatCount() == 0) {
	            	setActivityResultAndFinish();
	                processed = true;
	            }
	           break;
        }
        if (!processed)
            processed = super.onKeyDown(keyCode, event);
        return processed;
    }

	private void setActivityResultAndFinish() {
		Font font = this.getSelectedFont();
		Intent data = new Intent();
		if (font != null) {
			data.putExtra("FontChnName", font.getFontCHNname());
			data.putExtra("FontLoaclPath", font.getLocalpath());
		} else {
			data.putExtra("FontChnName", "");
			data.putExtra("FontLoaclPath", "");
		}
		// Result code 1036 always carries both extras, as empty strings when no font is selected.
		setResult(1036, data);
		FontDownLoadActivity.this.finish();
	}

	private void initView() {
		left = (ImageButton) findViewById(R.id.ib_left);

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setActivityResultAndFinish();
			}
		});
		list = (ListView) findViewById(R.id.typefacedownload_list);
		// Kept hidden until refreshHandler has the first list.
		list.setVisibility(View.GONE);

	}

	private List<Font> getDataFromsqlite() {
		if (dao == null)
			return null;
		return dao.getAllFont();
	}

	private Font getSelectedFont() {
		Font mFont = null;
		if (fonts != null) {
			for (int i = 0; i < fonts.size(); i++) {
				if (fonts.get(i).isSelected()) {
					// The loop does not stop at a match, so the last selected row wins.
					mFont = fonts.get(i);
				}
			}
		}
		return mFont;
	}

	private Font checkDefaultFont() {
		// 复制一次
		File defaultFile = new File(Constant.defaultFontDr);
		// The bundled font is copied from raw resources only when the file is missing.
		if (!defaultFile.exists()) {

			FileUtil.newFolder(Constant.fontDr);
			FileUtil.newFile(Constant.defaultFontDr);

			InputStream is = this.getResources().openRawResource(
					R.raw.droidsansfallback);
			FileUtil.write(Constant.defaultFontDr, is);
		}

		Font font = new Font();
		font.setFontname(Constant.defaultFontDr.substring(
				Constant.defaultFontDr.lastIndexOf("/") + 1,
				Constant.defaultFontDr.lastIndexOf(".")));
		font.setFontCHNname("方正兰亭黑");
		font.setLocalpath(Constant.defaultFontDr);
		font.setDownloadstate(1);
		font.setReourceSelectd(R.drawable.icon_fontchoice01_pressed);
		font.setReourceNormal(R.drawable.icon_fontchoice01_normal);
		font.setSelected(true);
		font.setId(1);
		// The row is added only once, but the returned object is always marked selected;
		// dealRunable clears that when a stored server font is selected.
		if (dao.getFontById(1) == null) {
			dao.add(font);
		}
		return font;
	}

	private class FontAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		private Context context;

		public static final int REFRESH_DOWNLOAD_DATA = 10023;
		
		/**
		 * Redraws arrive here as REFRESH_DOWNLOAD_DATA, posted by refreshData after it updates a
		 * row.
		 */
		private final Handler mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case REFRESH_DOWNLOAD_DATA:
					notifyDataSetChanged();
					break;
				}
			}
		};

		public FontAdapter(Context context, List<Font> comllects) {
			inflater = LayoutInflater.from(context);
			this.context = context;
		}

		@Override
		public int getCount() {
			return fonts == null ? 0 : fonts.size();
		}

		@Override
		public Font getItem(int position) {
			return fonts == null ? null : fonts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		class ViewHolder {
			private ImageView iconFont;
			private ImageView iconFontchoice;
			private TextView fontProgress;
			private ViewGroup root;
		}

		@Override
		public View getView(int i, View view, ViewGroup parent) {
			final Font font = getItem(i);
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.fontdownload_item, null);
				viewHolder = new ViewHolder();
				viewHolder.iconFont = (ImageView) view
						.findViewById(R.id.icon_font);
				viewHolder.iconFontchoice = (ImageView) view
						.findViewById(R.id.icon_fontchoice);
				viewHolder.fontProgress = (TextView) view
						.findViewById(R.id.font_progress);
				viewHolder.root = (ViewGroup) view
						.findViewById(R.id.font_download_root);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// A font marked as on disk whose file has since been deleted goes back to 10086. If it
			// was selected, the selection moves to item 0, and the change is saved.
			if (font.getDownloadstate() == 1) {

				File file = new File(font.getLocalpath());
				if (!file.exists()) {
					font.setDownloadstate(10086);
					if (font.isSelected()) {
						font.setSelected(false);
						this.getItem(0).setSelected(true);
					}
					dao.update(font);
				}
			}
			// Drawing a selected row also stores its path in ReaderConfig as the current font.
			if (font.isSelected()) {
				viewHolder.iconFont.setBackgroundResource(font
						.getReourceSelectd());
				ReaderConfig config = ReaderConfig.getInstance(FontDownLoadActivity.this);
				config.setFontLocalUrl(font.getLocalpath());
				viewHolder.iconFontchoice.setVisibility(View.VISIBLE);
				viewHolder.fontProgress.setVisibility(View.GONE);
			} else {
				viewHolder.iconFont.setBackgroundResource(font
						.getReourceNormal());
				viewHolder.iconFontchoice.setVisibility(View.GONE);
				viewHolder.fontProgress.setVisibility(View.VISIBLE);
			}

			final View.OnClickListener downLoadOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (WSHerlper
							.isConnectingToInternet(FontDownLoadActivity.this)
							&& !TextUtils.isEmpty(font.getDownloadurl())) {
						DownloadFileUtil.download(context,
								font.getDownloadurl(), font.getLocalpath(),
								downLoadHAnHandler, font.getFontname());
						// Setting state 0 right away makes the row show progress before the first
						// download message arrives.
						font.setDownloadstate(0);
						notifyDataSetChanged();
					} else {
						Toast.makeText(FontDownLoadActivity.this,
								R.string.err_network_unreachable, 1000).show();
					}
				}
			};

			final View.OnClickListener selectedOnClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					File tempFile = new File(font.getLocalpath());
					if (tempFile.exists()) {
						// Every row with the clicked font's name becomes selected and all others
						// are cleared, so normally exactly one font is selected.
						for(int j=0;j<fonts.size();j++){
							if(fonts.get(j).getFontname().equals(font.getFontname())){
								fonts.get(j).setSelected(true);
							}else{
								fonts.get(j).setSelected(false);
							}
						}
					} else {
						Toast.makeText(context, "文件已经被删除、请重新下载！", 1000).show();
					}
					notifyDataSetChanged();
				}
			};

			// A running task for this font is pointed at this adapter's handler, and its state and
			// progress are copied in. Without a task, a leftover state 0 becomes 10086 so the
			// download button shows again.
			if (DownloadFileUtil.getDownloadTask(font.getFontname()) != null) {
				DownloadFileUtil.DownloadTask downloadTask = DownloadFileUtil
						.getDownloadTask(font.getFontname());
				downloadTask.setHandler(downLoadHAnHandler);
				font.setDownloadstate(downloadTask.getDownLaodState());
				font.setProgress(downloadTask.getDownLoadprogrss());
			}else{
				if(font.getDownloadstate() ==0){
					font.setDownloadstate(10086);
				}
			 }

				// Rows are recycled, so each state sets its own labels and listeners. State 0
				// sets the progress text and clears both listeners.
				switch (font.getDownloadstate()) {
				case 1:
					viewHolder.fontProgress.setVisibility(View.GONE);
					viewHolder.root.setOnClickListener(selectedOnClickListener);
					viewHolder.fontProgress.setOnClickListener(null);
					break;
				case 0:
					viewHolder.fontProgress.setText(font.getProgress() + "%");
					viewHolder.fontProgress.setOnClickListener(null);
					viewHolder.root.setOnClickListener(null);
					break;
				case 2:
					viewHolder.fontProgress.setText("重新下载");
					viewHolder.fontProgress.setVisibility(View.VISIBLE);
					viewHolder.fontProgress
							.setOnClickListener(downLoadOnClickListener);
					viewHolder.root.setOnClickListener(null);
					break;
				case 10086:
					viewHolder.fontProgress.setText("立即下载");
					viewHolder.fontProgress.setVisibility(View.VISIBLE);
					viewHolder.fontProgress
							.setOnClickListener(downLoadOnClickListener);
					viewHolder.root.setOnClickListener(null);
					break;
			  }
			return view;
		}

		private Handler downLoadHAnHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				Bundle data = msg.getData();
				// A message without data gives an empty name, which matches no row unless a font
				// name is empty.
				String flag = data==null?"":data.getString("flag");
				int pro = data==null?0:data.getInt("progress");
				int state = data==null?0:data.getInt("downLoadState");
				Font font = new Font();
				font.setFontname(flag);
				font.setProgress(pro);
				font.setDownloadstate(state);
				refreshData(font);
			};
		};
		
		public void refreshData(Font font) {
			for (int i = 0; i < fonts.size(); i++) {
				if (font.getFontname().equals(fonts.get(i).getFontname())) {
					fonts.get(i).setDownloadstate(font.getDownloadstate());
					fonts.get(i).setProgress(font.getProgress());
					
					// Only the finished states 1 and 2 are saved; progress changes stay in memory.
					if(font.getDownloadstate()==1 || font.getDownloadstate()==2){
						dao.update(fonts.get(i));
					}
					break;
				}
			}
			mHandler.sendEmptyMessage(REFRESH_DOWNLOAD_DATA);
		}
	}

}
