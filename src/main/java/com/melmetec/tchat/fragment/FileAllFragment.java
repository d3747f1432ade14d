/*
 * Hosts a FileLayout file browser inflated from frag_file_all, and uses isAutoRefresh to move the
 * browser up one directory.
 */
package com.melmetec.tchat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.melmetec.tchat.view.FileLayout;
import com.galretro.yunkangservice.R;

public class FileAllFragment extends BaseFragment {

		
		private FileLayout fileLayout;
		private View view;
		public FileAllFragment(){
			
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			view = inflater.inflate(R.layout.frag_file_all, null);
			initViews();
			return view;
		};
		
		private void initViews() {
			fileLayout = (FileLayout) view.findViewById(R.id.file_search);
		}
		
		@Override
		public boolean isAutoRefresh() {
			boolean rs;
			// Returns false at the root directory. Otherwise it drops the last path, loads the new
			// last path and returns true, so each call climbs one level.
			if(fileLayout.getLastPath().equals(fileLayout.rootDir.getAbsolutePath())){
				rs = false;
			}else{
				fileLayout.removeLastPath();
				fileLayout.loadPath(fileLayout.getLastPath());
				rs = true;
			}
			return rs;
		}
}
