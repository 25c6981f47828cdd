/*
 * Hosts the main screen with four bottom tab buttons over one content area. Picking a button
 * checks it through setCheck and replaces the content with a fresh fragment. checkId remembers the
 * chosen tab so that a rotation can swap the "me" page between its landscape and portrait
 * fragments. The back key goes through exit, which needs two presses within two seconds, and
 * handler clears the pending flag. At start-up it stores a screen-width scale factor in the
 * application object and starts the update check.
 */
package com.bellenor.hipupiano.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.bellenor.hipupiano.MmApplication;
import com.bellenor.hipupiano.R;
import com.bellenor.hipupiano.fragment.FragmentCollection;
import com.bellenor.hipupiano.fragment.FragmentMeLand;
import com.bellenor.hipupiano.fragment.FragmentMePortrait;
import com.bellenor.hipupiano.fragment.FragmentMusic;
import com.bellenor.hipupiano.fragment.FragmentSearch;
import com.bellenor.hipupiano.ui.ImageTextRadioButton;
import com.bellenor.hipupiano.util.Constants;

import java.util.ArrayList;
import java.util.List;

/**
 * 带底部导航图标的主界面
 * 
 */
public class MainActivity extends FragmentActivity 
	implements ImageTextRadioButton.OnCheckedChangedListener {
	private ImageTextRadioButton rb_music,rb_collection,rb_search,rb_me;
	/**
	 * Filled by initView in the order music, collection, search, me, and setCheck indexes into it,
	 * so this order fixes which button each index 0 to 3 selects.
	 */
	private List<ImageTextRadioButton> btns = new ArrayList<ImageTextRadioButton>();
	private FragmentManager fm;
	private MmApplication myApp;
	//设置默认选中的项
	private int checkId = R.id.rb_music ;
	/**
	 * Set on the first back press and cleared by MSG_APPEXIT_REQUEST two seconds later, so only a second
	 * press within that window exits.
	 */
	private Boolean isExit = false ;
	/**
	 * Handles only MSG_APPEXIT_REQUEST, which ends the exit window opened by exit().
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(Thread.currentThread().isInterrupted()) return ;
			switch (msg.what) {
			case Constants.MSG_APPEXIT_REQUEST:
				isExit = false ;
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// 去掉Activity上面的状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN ,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_main);
		myApp = (MmApplication) getApplication();
		
        //根据屏幕分辨率缩放图片
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);  
        float W = mDisplayMetrics.widthPixels; 
        // The factor is the screen width in pixels divided by PAGE_WIDTH: a screen exactly
        // PAGE_WIDTH wide gives 1.0, and one half as wide gives 0.5.
        myApp.setScalePic(W / Constants.PAGE_WIDTH);  //以1240宽度为基准，得到屏幕分辨率的缩放比例
		
		initView();
		initListener();
		
		fm = getSupportFragmentManager();
		// Index 0 is rb_music in btns, which matches the default checkId and the music fragment
		// committed next.
		setCheck(0) ;
		//默认进入主页的界面
		fm.beginTransaction().replace(R.id.content, new FragmentMusic()).commit();
		//非Wi-Fi环境下也检查更新
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
	}
	
	/**
	 * 初始化底部按钮
	 */
	private void initView(){
		rb_music = (ImageTextRadioButton) findViewById(R.id.rb_music);
		rb_collection = (ImageTextRadioButton) findViewById(R.id.rb_collection);
		rb_search = (ImageTextRadioButton) findViewById(R.id.rb_search);
		rb_me = (ImageTextRadioButton) findViewById(R.id.rb_me);
		
		btns.add(rb_music);
		btns.add(rb_collection);
		btns.add(rb_search);
		btns.add(rb_me);
		
	}

	private void initListener(){
		rb_collection.setOnCheckChangedListener(this);
		rb_me.setOnCheckChangedListener(this);
		rb_music.setOnCheckChangedListener(this);
		rb_search.setOnCheckChangedListener(this);
	}
	@Override
	public void onCheckedChanged(int id, boolean checked) {
		// Each case checks its button and commits a new fragment, so tapping the current tab again
		// still rebuilds its page.
		switch (id) {
		case R.id.rb_music://乐谱库
			setCheck(0) ;
			fm.beginTransaction().replace(R.id.content, new FragmentMusic()).commit();
			break;
		case R.id.rb_collection://我的收藏
			setCheck(1) ;
			fm.beginTransaction().replace(R.id.content, new FragmentCollection()).commit();
			break;
		case R.id.rb_search://搜索
			setCheck(2) ;
			fm.beginTransaction().replace(R.id.content, new FragmentSearch()).commit();
			break;
		case R.id.rb_me://我
			setCheck(3) ;
			// Orientation is judged from the current pixel size: 1280x800 picks the landscape
			// fragment, and a square screen counts as portrait.
			int height = getResources().getDisplayMetrics().heightPixels;
			int width = getResources().getDisplayMetrics().widthPixels;
			if(width>height){//横屏
				fm.beginTransaction().replace(R.id.content, new FragmentMeLand()).commit();
			}
			else
				fm.beginTransaction().replace(R.id.content, new FragmentMePortrait()).commit();
			break;
		}
		checkId = id ;
	}
	
	/**
	 * Checks btns[index] and unchecks every other button. An index outside 0..size-1 leaves every
	 * button unchecked.
	 */
	private void setCheck(int index){
		for (int i = 0; i < btns.size(); i++) {
			if(i == index) btns.get(index).setChecked(true);
			else btns.get(i).setChecked(false);
		}
	}
	/**
	 * 退出应用
	 */
	private void exit(){
		// On the first press this sets the flag, shows a hint and schedules the reset in 2000 ms.
		// A second press before the reset opens the home screen and ends the process.
		if(!isExit) {
			isExit = true ;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			//延时发送消息，重置是否退出的状态
			handler.sendEmptyMessageDelayed(Constants.MSG_APPEXIT_REQUEST, 2000);
		}else {
			//模拟按键HOME
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
			System.exit(0);
		}
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// super is not called for BACK, so the default back handling never runs and only
			// exit() decides.
			exit() ; return false ;
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	};
	
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	};
	
	/**
	 * Only the "me" tab depends on orientation, so other tabs keep their fragment. This runs only
	 * when the activity handles orientation changes itself instead of being recreated.
	 */
	public void onConfigurationChanged(android.content.res.Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if( newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){  //横向
			if(R.id.rb_me == checkId)
				fm.beginTransaction().replace(R.id.content, new FragmentMeLand()).commit();
		}else{
			if(R.id.rb_me == checkId)
				fm.beginTransaction().replace(R.id.content, new FragmentMePortrait()).commit();
		}
		
	}
}
