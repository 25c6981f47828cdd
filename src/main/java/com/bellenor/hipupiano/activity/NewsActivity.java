/*
 * Lists the news items of the category named by the "newsname" extra. onCreate binds an adapter to
 * newslist and then posts one message. The handler starts a server task when the network is up, or
 * else an SD-card task that builds items from folder names. Each task refills newslist on the main
 * thread and notifies the adapter. type_news_from records which source was used, so a tapped item
 * opens NewsItemActivity with the matching "newstype" and the item itself as a serializable extra.
 */
package com.bellenor.hipupiano.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.adapter.NewsListViewAdapter;
import com.bellenor.hipupiano.bean.News;
import com.bellenor.hipupiano.util.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有乐谱列表展示
 *
 */
public class NewsActivity extends Activity 
	implements View.OnClickListener{
	private RelativeLayout mLayoutBack;
	private TextView mTxtName;
	private ListView mListContent;
	private ProgressDialog mProgressDialog;
	private NewsListViewAdapter news_adapter;
	private MmApplication myApp;
	private String mNewsName;
	private GetNewsFromServerTask getNewsFromServer;
	private GetNewsFromSDCardTask getNewsFromSDCard;
	/**
	 * These codes equal the values the handler stores in type_news_from, which is later passed on
	 * as newstype.
	 */
	private final int MSG_NEWS_REMOTE = 1;
	private final int MSG_NEWS_LOCAL = 2;
	private int type_news_from = 1;//类型（远程-1，本地-2）
	private List<News> newslist = new ArrayList<News>() ;
	/**
	 * Each message creates a new task because an AsyncTask instance can run only once.
	 * type_news_from is set before execution, so taps made during loading already carry the chosen
	 * source.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NEWS_LOCAL:
				getNewsFromSDCard = new GetNewsFromSDCardTask();
				type_news_from = 2 ;
				getNewsFromSDCard.execute() ;
				break;
			case MSG_NEWS_REMOTE:
				getNewsFromServer = new GetNewsFromServerTask();
				type_news_from = 1 ;
				getNewsFromServer.execute() ;
				break;

			default:
				break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);	
		setContentView(R.layout.layout_news);
		
		myApp = (MmApplication) getApplication();
		mNewsName = getIntent().getStringExtra("newsname");
		mTxtName = (TextView) findViewById(R.id.txtTitle);
        mListContent = (ListView) findViewById(R.id.listContent);
        mLayoutBack = (RelativeLayout) findViewById(R.id.layoutBack);
        mLayoutBack.setOnClickListener(this);
        
		mTxtName.setText(mNewsName);
		setNewsItemClick(newslist);
		// The adapter holds newslist itself, and both tasks change that list in place rather than
		// replacing it, so notifyDataSetChanged is enough to show new rows.
		news_adapter = new NewsListViewAdapter(this, newslist);
		mListContent.setAdapter( news_adapter);
		news_adapter.notifyDataSetChanged();
		
		//有网络时从远程获取，否则从本地获取
		Message msg = new Message();
		if( NetworkUtil.isNetworkAvailable(this) ){
			msg.what = MSG_NEWS_REMOTE;
			handler.sendMessage(msg);
		}else{
			msg.what = MSG_NEWS_LOCAL;
			handler.sendMessage(msg);
		}
		
	}
	
	/**
	 * 设置被点击每一项的事件
	 */
	private void setNewsItemClick(final List<News> list){
		mListContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, int index, long arg3) {
				Intent it = new Intent(NewsActivity.this,
								NewsItemActivity.class);
				// Any value other than 1 is sent as 2, so the detail screen only ever sees these
				// two types.
				if( type_news_from == 1 )//remote
					it.putExtra("newstype", 1);//1代表远程
				else it.putExtra("newstype", 2);//2代表本地
				Bundle bd = new Bundle();
				// index is the clicked row's position and is used directly as the position in
				// newslist.
				bd.putSerializable("news", newslist.get(index));
				it.putExtras(bd);
				startActivity(it);
				
		        //自定义切换动画
		        overridePendingTransition(R.anim.anim_push_left_in,
		                R.anim.anim_push_left_out);
			}
		});	
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A task still running must not fill the list once it is gone.
		if (getNewsFromServer != null)
			getNewsFromServer.cancel(true);
		if (getNewsFromSDCard != null)
			getNewsFromSDCard.cancel(true);
		newslist.clear();
		newslist = null ;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layoutBack:
			finish();
	        overridePendingTransition(R.anim.anim_push_right_in,
	                R.anim.anim_push_right_out);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 线程，从服务器获取数据
	 *
	 */
		private class GetNewsFromServerTask extends AsyncTask<Integer, Integer, String>{
			private List<News> news;
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				String message = "刷新中，请稍候....";
				// The dialog is indeterminate and not cancelable, so the user waits until
				// onPostExecute dismisses it.
				mProgressDialog = ProgressDialog.show(NewsActivity.this, null, message, true, false);	
			}
			@Override
			protected String doInBackground(Integer... params) {
				// Runs off the main thread, so the shown list is only refilled in onPostExecute.
				news = myApp.getFullApi().getNews( mNewsName );
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// A null or empty result leaves the list empty.
				newslist.clear();
				if( news != null && !news.isEmpty() )
					newslist.addAll(news);
				news_adapter.notifyDataSetChanged();
				mProgressDialog.dismiss();
			}
		}
		
		/**
		 * 线程，从SD卡获取数据
		 */
			private class GetNewsFromSDCardTask extends AsyncTask<Integer, Integer, String>{
				private List<News> found;
				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected String doInBackground(Integer... params) {
					// Each subfolder of this category folder becomes one item. A missing folder
					// returns before found is created, so onPostExecute leaves the list as it was.
					File categoryFolder = new File( "/mnt/sdcard/tanqinba/piano/news/" + mNewsName );
					if( !categoryFolder.exists() ) return null ;
					File[] filesNews = categoryFolder.listFiles();
					// An empty category returns before found is made, so the list keeps whatever
					// it held. The shown list is only refilled in onPostExecute.
					if( filesNews.length <= 0 )return null;
					found = new ArrayList<News>();
					// For example, a subfolder "a" that has files gives description "a", icon
					// .../a/1.png and content .../a/1.txt. A plain file or an empty folder gives
					// null or no entries and is skipped.
					for (int j = 0; j < filesNews.length; j++) {
						File[] filesNewsItem = filesNews[j].listFiles();
						if( filesNewsItem == null || filesNewsItem.length <= 0 )continue;//不是文件夹或文件夹为空，跳过
						News news = new News();
						news.setDescription( filesNews[j].getName() );//每个子文件夹名即为图片新闻的名字
						news.setCategory1("exam");
						news.setCategory2(mNewsName);
						news.setIconLocalUrl("/mnt/sdcard/tanqinba/piano/news/" + mNewsName + "/" 
												+ filesNews[j].getName() + "/1.png");
						news.setContentLocalUrl("/mnt/sdcard/tanqinba/piano/news/" + mNewsName + "/" 
								+ filesNews[j].getName() + "/1.txt");
						found.add(news);
					}
					return null;
				}
				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					// The list is replaced only when the scan ran, and the result may be empty if
					// every subfolder was skipped. The adapter is notified either way.
					if( found != null ){
						newslist.clear();
						newslist.addAll(found);
					}
					news_adapter.notifyDataSetChanged();
				}
			}

}
