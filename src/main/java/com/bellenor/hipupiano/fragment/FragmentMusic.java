package com.bellenor.hipupiano.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.bellenor.hipupiano.R;

/**
 * Hosts two tabs, local and remote books, and swaps the child fragment in R.id.content.
 */
public class FragmentMusic extends Fragment {
	
	private FragmentManager fm;			// 子页面Fragment管理
	
	private Button btnLocalMusic;
	private Button btnRemoteMusic;
	
	/**
	 * Starts as local, matching the child fragment added in onCreateView.
	 */
	private int id_selected =0;
	private int ID_LOCAL_BOOK = 0;		// 本地书籍
	private int ID_REMOTE_BOOK=1;		// 远程书籍
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.fragment_music,null);
	    // Must run before the transaction below, because FragmentLocalMusic is given
	    // btnRemoteMusic.
	    initView(view);
	    fm = getChildFragmentManager();
	    //配置要显示的子Fragment布局
	    fm.beginTransaction().replace(R.id.content, new FragmentLocalMusic(btnRemoteMusic)).commit();
	    return view;
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	private void initView(View view){
		btnLocalMusic = (Button)view.findViewById(R.id.localbook);
		btnRemoteMusic = (Button)view.findViewById(R.id.remotebook);
		
		btnLocalMusic.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				// A click on the tab that is already selected does nothing, so the fragment is not
				// rebuilt.
				if(id_selected == ID_REMOTE_BOOK){
					id_selected = ID_LOCAL_BOOK;
					btnLocalMusic.setBackgroundResource(R.drawable.abuttonbookhome_s);
					btnLocalMusic.setTextColor(getResources().getColor(R.color.book_tab_title));
					btnRemoteMusic.setBackgroundResource(R.drawable.abuttonbookhistory);
					btnRemoteMusic.setTextColor(getResources().getColor(R.color.grey50));
					
					fm.beginTransaction().replace(R.id.content, new FragmentLocalMusic(btnRemoteMusic)).commit();
				}
			}
		});
		
		btnRemoteMusic.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				if(id_selected == ID_LOCAL_BOOK){
					id_selected = ID_REMOTE_BOOK;
					btnLocalMusic.setBackgroundResource(R.drawable.abuttonbookhome);
					btnLocalMusic.setTextColor(getResources().getColor(R.color.grey50));
					btnRemoteMusic.setBackgroundResource(R.drawable.abuttonbookhistory_s);
					btnRemoteMusic.setTextColor(getResources().getColor(R.color.book_tab_title));
					fm.beginTransaction().replace(R.id.content, new FragmentRemoteMusic()).commit();
				}
			}
		});
	}

}
