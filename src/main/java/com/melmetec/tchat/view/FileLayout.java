/*
 * Shows a path label over a list. The constructor picks external storage as root, or the app files
 * dir when that is missing, and lists it. loadPath fills files and the adapter in the same order,
 * so a click position indexes files directly. paths is a stack of absolute directories: directory
 * clicks push, and removeLastPath pops but never past the root. Neither removeLastPath nor
 * getLastPath reloads, so callers follow them with loadPath(getLastPath()).
 */
package com.melmetec.tchat.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * 文件浏览：从 rootDir 开始列出目录内容（目录在前），点目录进入，点文件用系统程序打开。
 * 走过的目录记在路径栈里，removeLastPath + loadPath(getLastPath()) 即返回上一级。
 */
public class FileLayout extends LinearLayout implements AdapterView.OnItemClickListener {

	/**
	 * Only read in the constructor; assigning it later does not reload the list.
	 */
	public File rootDir;
	/**
	 * Never empty: the root is pushed in the constructor and removeLastPath keeps it, so
	 * getLastPath can always index it.
	 */
	private final List<String> paths = new ArrayList<String>();
	private final TextView pathView;
	private final ListView listView;
	private final List<File> files = new ArrayList<File>();
	private final ArrayAdapter<String> adapter;

	public FileLayout(Context context) {
		this(context, null);
	}

	public FileLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		pathView = new TextView(context);
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		pathView.setPadding(pad, pad, pad, pad);
		addView(pathView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		listView = new ListView(context);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		rootDir = Environment.getExternalStorageDirectory();
		if (rootDir == null || !rootDir.exists()) {
			rootDir = context.getFilesDir();
		}
		paths.add(rootDir.getAbsolutePath());
		loadPath(rootDir.getAbsolutePath());
	}

	public String getLastPath() {
		return paths.get(paths.size() - 1);
	}

	/** 去掉最后一级（根目录不去） */
	public void removeLastPath() {
		if (paths.size() > 1) {
			paths.remove(paths.size() - 1);
		}
	}

	/** 列出 path 目录的内容 */
	public void loadPath(String path) {
		File dir = new File(path);
		// listFiles returns null when the path is not a readable directory; the list is then shown
		// empty instead of failing.
		File[] list = dir.listFiles();
		files.clear();
		if (list != null) {
			// Directories sort before files, and names within each group compare ignoring case;
			// e.g. b/ comes before A.txt, which comes before c.txt.
			Arrays.sort(list, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					if (a.isDirectory() != b.isDirectory()) {
						return a.isDirectory() ? -1 : 1;
					}
					return a.getName().compareToIgnoreCase(b.getName());
				}
			});
			for (File f : list) {
				// Hidden entries are dropped after sorting, so files and the adapter rows stay in
				// the same order.
				if (!f.isHidden()) {
					files.add(f);
				}
			}
		}
		adapter.clear();
		for (File f : files) {
			adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
		}
		adapter.notifyDataSetChanged();
		pathView.setText(path);
	}

	List<File> getFiles() {
		return files;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = files.get(position);
		if (f.isDirectory()) {
			paths.add(f.getAbsolutePath());
			loadPath(f.getAbsolutePath());
		} else {
			String ext = MimeTypeMap.getFileExtensionFromUrl(f.getName());
			String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(f), type == null ? "*/*" : type);
			try {
				getContext().startActivity(intent);
			} catch (RuntimeException e) {
				PopupManager.getInstance().showToast(getContext(), "没有可以打开此文件的程序");
			}
		}
	}
}
