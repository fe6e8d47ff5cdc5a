/*
 * Shared animations. Activity switches and FragmentTransactions get slide pairs: in from the right
 * and out to the left when moving forward, in from the left and out to the right when going back.
 * An ImageView can also get an endless rotation.
 */
package cn.cydalin.client.utils;

import android.app.Activity;
import android.support.v4.app.FragmentTransaction;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.cydalin.client.R;

public class BaseAnimation {

	private static final String TAG = "BaseAnimation";
	/**
	 * 在Activity之间添加平移动画
	 * @param target
	 */
	public static void translateBetweenActivity(Object target){
		// Any non-Activity target is ignored, so passing a Fragment or null does nothing.
		if(target instanceof Activity){
			((Activity)target).overridePendingTransition(R.anim.default_translate_in_from_right, R.anim.defaut_translate_out_to_left);
		}
	
	}
	/**
	 * 跳转到Fragment的时候添加动画
	 * @param transaction
	 */
	public static void  translateToFragment(FragmentTransaction transaction ){
		// setCustomAnimations applies to operations added after it, so call this before add or
		// replace on the transaction.
		transaction.setCustomAnimations(R.anim.default_translate_in_from_right, R.anim.defaut_translate_out_to_left);
	}
	/**
	 * 从Fragment跳转回去的时候添加动画
	 * @param transaction
	 */
	public static void  translateBackFragment(FragmentTransaction transaction){
		
		transaction.setCustomAnimations(R.anim.default_translate_in_from_left, R.anim.defaut_translate_out_to_right);
	}
	/**
	 * 关闭Activity的时候添加动画
	 * @param target
	 */
	public static void translateFinishActivity(Object target){
		if(target instanceof Activity){
			((Activity)target).overridePendingTransition(R.anim.default_translate_in_from_left,R.anim.defaut_translate_out_to_right);
		}
	}
	
	public static void rotatebolowImage(ImageView imageView){
		Logger.i(TAG, "旋转动画:"+imageView);
		if(imageView!=null){
			
			// Turns once about the view's centre (0.5 of its own width and height) every 600 ms
			// and restarts endlessly; the linear interpolator keeps the speed constant.
			RotateAnimation ra=new RotateAnimation(0,359,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF,0.5f);
			ra.setDuration(600);
			ra.setRepeatCount(Animation.INFINITE);
			ra.setRepeatMode(Animation.RESTART);
			LinearInterpolator lir=new LinearInterpolator();
			ra.setInterpolator(lir);
			// setAnimation attaches the animation to the view. A null view is only logged.
			imageView.setAnimation(ra);
		}
	}
}
