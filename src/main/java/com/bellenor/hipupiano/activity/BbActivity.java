/*
 * Wakes the screen and lifts the keyguard for as long as this activity lives: onCreate takes a
 * bright wake lock and disables the keyguard, and onDestroy undoes both, so the acquire/disable
 * and re-enable/release calls must stay paired.
 */
package com.bellenor.hipupiano.activity;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;

import com.bellenor.hipupiano.util.Constants;

/**
 * 唤醒屏幕并解除键盘锁的界面
 */
public class BbActivity extends Activity implements Constants{

	private PowerManager pm; // 电源管理对象
	private PowerManager.WakeLock wl; // 电源锁
	private KeyguardManager km; // 键盘管理,用于屏幕解锁、加锁
	private KeyguardManager.KeyguardLock kl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    
		/*-----唤醒屏幕,开始-----*/
	    // 获取电源管理对象
	    pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
	    // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, instead of only
	    // keeping an already lit screen on.
	    wl = this.pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
	    		| PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
        wl.acquire();
	    /*-----唤醒屏幕,结束-----*/
        
        
        /*------解锁,开始------*/
        km= (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
        kl = km.newKeyguardLock("unLock");
        //解锁
        kl.disableKeyguard();
        
        
        /*------解锁,结束*/
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		//加锁
        kl.reenableKeyguard();
        //释放
        wl.release();
	}
	
}
