/*
 * Shows one news item's icon and text, passed in as the "news" extra. For newstype 1 it first runs
 * DownloadNewsTask with this activity's handler. When that task posts MSG_NEWS_REMOTE_FINISHED, it
 * loads from the SD card exactly as newstype 2 does. The local path displays the icon from
 * getIconLocalUrl and reads the text file in GetNewsItemTask. The text is kept in contents until
 * onPostExecute shows it.
 */
package com.bellenor.hipupiano.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.bean.News;
import com.bellenor.hipupiano.download.DownloadNewsTask;
import com.bellenor.hipupiano.util.Constants;
import com.bellenor.hipupiano.util.FileIOTools;

/**
 * 乐谱详情界面
 *
 */
public class NewsItemActivity extends Activity
			implements View.OnClickListener{
	private final String TAG = "NewsItemActivity";
	private MmApplication mmApp;
	private ImageView imgIcon;
	private TextView txtContent;
	private News news;
	private DownloadNewsTask mdownloadTask;
	private GetNewsItemTask mGetNewsItemTask;
	private FileIOTools mFileIOTools;
	private int mTypeNews;
	private String contents ;
	//Handler param
	private final int MSG_NEWS_REMOTE = 1;
	private final int MSG_NEWS_LOCAL = 2;
	/**
	 * MSG_NEWS_REMOTE_FINISHED switches to reading the local copy; this handler is handed to DownloadNewsTask in
	 * getFromRemote.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Constants.MSG_NEWS_REMOTE_FINISHED:
				getFromSDCard();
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
		setContentView(R.layout.layout_news_item);
		
		mmApp = (MmApplication) getApplication();
		mFileIOTools = FileIOTools.instance(this);
		// A missing extra defaults to 1, so the remote path runs unless the caller passes another
		// value. Any value other than 1 takes the local path.
		mTypeNews = getIntent().getIntExtra("newstype", 1);//1远程 2本地
		news = (News) getIntent().getSerializableExtra("news");
		imgIcon = (ImageView) findViewById(R.id.imgIcon);
		txtContent = (TextView) findViewById(R.id.txtcontent);

		if( mTypeNews == 1 ){
			//远程调用
			getFromRemote();
		}else{
			//本地调用
			getFromSDCard();
		}
	}
	
	/**
	 * 从远程服务器获取值
	 */
	private void getFromRemote(){

		mdownloadTask = new DownloadNewsTask(news, this, handler);
		mdownloadTask.execute() ;
		
	}
	
	/**
	 * 从SD卡获取
	 */
	private void getFromSDCard(){
		// Both the icon path and the text path come from news. On the remote route they are read
		// only after the download has signalled that it is finished.
		mmApp.getmCoverBitmap().display(imgIcon, news.getIconLocalUrl());
		mGetNewsItemTask = new GetNewsItemTask();
		mGetNewsItemTask.execute() ;
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * read news contents from SDCard
	 *
	 */
		public class GetNewsItemTask extends AsyncTask<Integer, Integer, String>{
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}
			@Override
			protected String doInBackground(Integer... arg0) {
				try {
					// On any failure the stack trace is printed and contents keeps its previous
					// value, null on the first run, which setText then shows as empty text.
					contents = mFileIOTools.readSDFile( news.getContentLocalUrl() , null);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				txtContent.setText(contents);
			}
		}

}
