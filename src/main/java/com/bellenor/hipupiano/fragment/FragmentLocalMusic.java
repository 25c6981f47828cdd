package com.bellenor.hipupiano.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.activity.SongDetailsActivity;
import com.bellenor.hipupiano.adapter.CoverGridViewAdapter;
import com.bellenor.hipupiano.bean.Book;
import com.bellenor.hipupiano.util.CommonUtils;
import com.bellenor.hipupiano.util.Constants;
import com.bellenor.hipupiano.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of song books found in the local piano folders, with a placeholder tile at the end.
 */
public class FragmentLocalMusic  extends Fragment implements Constants {

	private MmApplication mmApp;
	private FragmentManager fm;						// 子页面Fragment管理
	
	private GridView coverGridView;					// 展示本地书籍封面
	private List<Book> coverlist = new ArrayList<Book>();
	private CoverGridViewAdapter coverAdapter;

	private String bookPath;
	private Button btnRemoteMusic;
	
	/**
	 * The remote tab button is clicked from here when a placeholder tile is tapped.
	 */
	public FragmentLocalMusic(Button _btnRemoteMusic){
		btnRemoteMusic = _btnRemoteMusic;
	}

	/**
	 * For the framework, which makes the fragment anew when it restores it; FragmentMusic then
	 * replaces it with one that has the button.
	 */
	public FragmentLocalMusic(){
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		mmApp = (MmApplication)getActivity().getApplication();
		fm = getChildFragmentManager();
	    View view = inflater.inflate(R.layout.fragment_localmusic,null);
		coverGridView = (GridView)view.findViewById(R.id.covergridview);
		//去除GridView点击时默认的背景（橙色框）
		coverGridView.setSelector(new ColorDrawable(0));  
		coverAdapter = new CoverGridViewAdapter(mmApp, coverlist);
		coverGridView.setAdapter(coverAdapter);
	    return view;	
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The refresh goes through the handler, so it runs on a later pass of the main loop rather
		// than inside onStart.
		sendMsg(MSG_ALLBOOK_REQUEST);
	}
	
	/**
	 * This Handler is bound to the Looper of the thread that constructs the fragment.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(!Thread.currentThread().isInterrupted()){    
				// The kaoji, qimeng, jichu and gudian requests load one folder, and
				// MSG_ALLBOOK_REQUEST loads all of them. Any other code, such as
				// MSG_SOUCANG_REQUEST, only reattaches the listener.
				switch (msg.what){    
					case MSG_KAOJI_REQUEST:
						bookPath ="/mnt/sdcard/tanqinba/piano/kaoji/";
						BookRefresh(bookPath);
						break;
						
					case MSG_QIMENG_REQUEST:
						bookPath ="/mnt/sdcard/tanqinba/piano/qimeng/";
						BookRefresh(bookPath);
						break;
					
					case MSG_JICHU_REQUEST:
						bookPath ="/mnt/sdcard/tanqinba/piano/jichu/";
						BookRefresh(bookPath);
						break;
					
					case MSG_GUDIAN_REQUEST:
						bookPath ="/mnt/sdcard/tanqinba/piano/gudian/";
						BookRefresh(bookPath);
						break;
					
					case MSG_ALLBOOK_REQUEST:
						BookRefreshAll();
						break;
	                        
					default :
						break;
					
				}
				// Runs after every message. The listener holds coverlist itself, which is refilled
				// in place.
				setCoverItemClick(coverlist);	
				}
			
		}
	};
	
	/**
	 * 	异步消息处理机制
	 * @param id:消息ID
	 */
	public void sendMsg(int id){
		Message msg =new Message();
		msg.what = id ;
		if ( handler != null )
			handler.sendMessage(msg);
	}
	
	/**
	 * 	异步消息处理机制
	 * @param      id:消息ID
	 * @param      arg1：消息参数
	 */
	public void sendMsg(int id  , int arg1) {
		Message msg =new Message();
		msg.what = id ;
		msg.arg1 = arg1;
		if ( handler != null )
			handler.sendMessage(msg);
	}
	
	 /**
	   * 	 异步消息处理机制
	   * @param id :消息ID
	   * @param obj ：消息参数
	   */
	public void sendMsg(int id, Object obj){
		Message msg =new Message();
		msg.what = id ;
		msg.obj = obj;
		if ( handler != null )
			handler.sendMessage(msg);
	}
	
	/**
	 * Clears and refills the adapter's own list instance. A new list would not be seen by the
	 * adapter.
	 */
	void BookRefresh(String bookpath){
		coverlist.clear();
		coverlist.addAll(CommonUtils.getBooklist(bookpath,null));
		coverAdapter.notifyDataSetChanged();
		coverGridView.setVisibility(View.VISIBLE);
	}
	
	
	/**
	 * Six folders are appended in this order, and the "更多曲谱" tile comes last unless a book of
	 * that name is already there.
	 */
	void BookRefreshAll(){
		coverlist.clear();
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/kaoji/",null));
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/qimeng/",null));
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/jichu/",null));
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/liuxing/",null));
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/chengren/",null));
		coverlist.addAll(CommonUtils.getBooklist("/mnt/sdcard/tanqinba/piano/yuequ/",null));
		Book lastone = getExampleBook("kaoji/","更多曲谱");
		if (lastone != null)
			coverlist.add(lastone);
		
		coverAdapter.notifyDataSetChanged();
		coverGridView.setVisibility(View.VISIBLE);	
	}
	
	/**
	 * Returns null when a folder with this name exists and can be listed, even if it is empty.
	 * Otherwise it returns a placeholder marked invalid "1". For example, "kaoji/" + "/" + "更多曲谱"
	 * is normalised by File to ".../piano/kaoji/更多曲谱".
	 */
	private Book getExampleBook(String category, String bookName) {
		File file = new File("/mnt/sdcard/tanqinba/piano/"+category+"/"+bookName);
		if (file.exists() && file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				return null;
			}
		}
		Book book = new Book();
		book.setInvalid("1");
		// Only these two names get a cover image. Any other name has no cover URL.
		if(bookName.equals("2014上音考级")){
			copyResToSdcard(R.raw.localmusic_shangyin2015, "/mnt/sdcard/tanqinba/piano", "shangyin2014.png");
	        book.setCoverLocalUrl("/mnt/sdcard/tanqinba/piano/shangyin2014.png");
		}
		else if(bookName.equals("更多曲谱")){
			copyResToSdcard(R.raw.localmusic_more, "/mnt/sdcard/tanqinba/piano", "more.png");
	        book.setCoverLocalUrl("/mnt/sdcard/tanqinba/piano/more.png");
		}
		book.setName(bookName);
		return book;
	}
	
	/**
	 * Overwrites pathDir/pathName with the raw resource, copying 20 KB at a time. read returns -1
	 * at the end of the stream, which ends the loop.
	 */
	private void copyResToSdcard(int id, String pathDir,String pathName) {
		//创建输入数据流对象
    	BufferedInputStream in = new BufferedInputStream(getResources().openRawResource(id));  
    	//创建输出数据流对象
    	try {
    		File file = new File (pathDir);
    		// mkdirs also creates any missing parent folders.
    		if (!file.exists() && !file.isDirectory())  {
    			file.mkdirs();
    		}
			BufferedOutputStream out = new BufferedOutputStream( new FileOutputStream(  
			        new File(pathDir+"/"+pathName)));  
			int length = 20*1024;
			byte[] buffer =new byte[length];   
			   
			while(true)  {  
			    int ins = in.read(buffer);   
			    if(ins  <=  0)  {   
			        break ;  
			    }  else  
			        out.write(buffer,  0 ,ins);  
			}  
			out.flush();  
			out.close();  
			in.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  
        
	}
	
	private void loadFromServer(Book book){
		
	}
	
	/**
	 * 设置每个Book的点击事件
	 */
	private void setCoverItemClick(final List<Book> list) {

		coverGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Book book = list.get(pos);
				// getInvalid() must not be null here. "1" marks a placeholder tile, which leads to
				// the remote tab instead of the book details.
				if(book.getInvalid().equals("1")){
					if (NetworkUtil.isNetworkAvailable(mmApp)) {
						//进入远程曲谱界面
						btnRemoteMusic.callOnClick();
					}else {
						Toast.makeText(mmApp, "请检查您的网络连接...", Toast.LENGTH_SHORT).show();
					}
				}
				else{
					Intent intent = new Intent(  
	                         getActivity(),SongDetailsActivity.class);
					intent.putExtra("bookpath", book.getBookLocalPath());
					intent.putExtra("bookname", book.getName());
					getActivity().startActivity(intent);  
					//设置activity切换动画效果
					getActivity().overridePendingTransition(R.anim.anim_push_left_in, R.anim.anim_push_left_out);
				}
			}
		});
	}
	
	/**
	 * Returns the number of entries in f, or 0 if f is missing or not a directory.
	 */
	private int getDirFileCount(File f){
		int num = 0;
		if (f.exists() && f.isDirectory()) {
			File[] files = f.listFiles();
			num = files.length;
		}
		return num;
	}

	
	
}
