package com.dralavo.ui.reader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.zalratec.Contant.Contant;
import com.zalratec.Entity.ReadConfigEntity;
import com.zalratec.Font.FontControler;
import com.zalratec.UI.Listener.FontChangedCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The reader's font choice: the fonts in the app's font folder (the bundled default and any
 * added there). Choosing one makes the reader use it and closes the list.
 */
public class FontDownLoadActivity extends Activity {
	private static FontChangedCallback sFontChangedCallback;
	private final List<File> mFonts = new ArrayList<File>();

	/** The callback hears the change; like the reader, it is handed over through a static field. */
	public static void openFontDownLoadActivity(Activity activity, FontChangedCallback callback) {
		sFontChangedCallback = callback;
		activity.startActivity(new Intent(activity, FontDownLoadActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("选择字体");
		FontControler.checkOutFont(this);
		File[] files = new File(getFilesDir(), Contant.FONT_DR).listFiles();
		List<String> names = new ArrayList<String>();
		String current = ReadConfigEntity.getInstance(this).getFontLocalUrl();
		int checked = -1;
		if (files != null) {
			for (File file : files) {
				if (file.getName().toLowerCase().endsWith(".ttf") || file.getName().toLowerCase().endsWith(".otf")) {
					if (file.getAbsolutePath().equals(current))
						checked = mFonts.size();
					mFonts.add(file);
					names.add(file.getName().substring(0, file.getName().lastIndexOf('.')));
				}
			}
		}
		ListView list = new ListView(this);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		if (checked >= 0)
			list.setItemChecked(checked, true);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ReadConfigEntity.getInstance(FontDownLoadActivity.this).setFontLocalUrl(mFonts.get(position).getAbsolutePath());
				if (sFontChangedCallback != null)
					sFontChangedCallback.fontChanged();
				finish();
			}
		});
		setContentView(list);
	}
}
