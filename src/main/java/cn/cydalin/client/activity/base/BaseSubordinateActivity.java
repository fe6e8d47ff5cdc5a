/*
 * Gives secondary screens a shared action bar. setContentView nests the subclass layout inside the
 * bar's mainView. initWidget binds the back button, title and right-hand text found through
 * setParentView(), and onResume fills the title from setTitleName(). The subclass must call
 * setContentView in its onCreate, before onStart, because initWidget searches the views that call
 * creates.
 */
package cn.cydalin.client.activity.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.interf.Subordinate;

/**
 * 二级页面基类：顶部是返回键、标题和右边文本的操作栏，下面是页面内容。
 * 子类在onCreate里setContentView(布局)，布局放在操作栏下面；setParentView()返回页面根View。
 */
public abstract class BaseSubordinateActivity extends Activity implements Subordinate {

	protected Context mAppContext;
	/** 返回键 */
	protected View mBack;
	/** 标题 */
	protected TextView mTitle;
	/** 标题栏右边文本 */
	protected TextView mAttention;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = getApplicationContext();
	}

	/** 页面布局放在操作栏下面 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(R.layout.cydalin_utils_subordinate_actionbar);
		getLayoutInflater().inflate(layoutResID, (ViewGroup) findViewById(R.id.mainView), true);
	}

	/**
	 * The action bar is bound once, here, so subclasses read mBack/mAttention after
	 * super.onStart() and may replace the back listener.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// mBack also serves as a bound-once flag, so initWidget runs on the first onStart only and
		// not each time the screen becomes visible again.
		if (mBack == null) {
			initWidget();
		}
	}

	/** 标题在子类onStart之后取，子类在onStart里准备的数据可用于标题 */
	@Override
	protected void onResume() {
		super.onResume();
		mTitle.setText(setTitleName());
	}

	/** 在页面根View里找操作栏 */
	@Override
	public void initWidget() {
		View parent = setParentView();
		// setParentView() must return a view that contains btn_back, or the listener call below
		// throws a NullPointerException.
		mBack = parent.findViewById(R.id.btn_back);
		mTitle = (TextView) parent.findViewById(R.id.tv_title);
		mAttention = (TextView) parent.findViewById(R.id.tv_attention);
		mBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
