/*
 * Base for screens that share a title bar and a loading and error prompt area. onCreate fixes the
 * order: set the layout from getLayoutId, run initView, look up the title and prompt widgets, run
 * the onDoOtherBeforInit hook, then init and setListener, so subclass init sees every view already
 * found. Each widget is looked up by id and may be missing; the title-bar setters check for null
 * before use. The empty startTransInAnim and startTransOutAnim hooks run after each startActivity
 * and after each finish. The show methods switch among the list, the loading bar and the prompt,
 * showing one and hiding the other two.
 */
package cn.cydalin.client.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.ui.utils.VisibilityUtils;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.Logger;

/*** Modify the column: all Activity，must inheritance this base class 
 * Convert to list the basic structure of the title bar and network data loading prompt  
 */
public abstract class AbsBaseActivity extends Activity {

	private static final String TAG = "AbstractBaseActivity";
	/**
	 * Set before any other step so subclass hooks called from onCreate can use it.
	 */
	protected Context mAppContext;
	/** 标题栏图标 */
	protected View rl_btn_back;
	protected View rl_btn_right;
	/** 返回键 */
	protected View mBack;
	/** 标题栏右边文本 */
	protected TextView mAttention;
	/** 标题 */
	protected TextView mTitle;
	/** 搜索按钮 */
	protected Button mSearch;
	// 页面顶部提示
	/** 加载提示栏 */
	protected RelativeLayout mRllyLoading;
	/** 错误提示 */
	protected RelativeLayout mRllyPrompt;
	/** Loading提示动画 */
	protected ImageView mLoadingAnim;
	/** 加载提示文字 */
	protected TextView mLoadingDesc;
	/** 提示文字 */
	protected TextView mPromptDesc;
	/** 提示图标 */
	protected ImageView mPrompt;

	/**
	 * Starts the class with no extras; the call goes through act.startActivity, so an
	 * AbsBaseActivity caller also runs its transition-in hook.
	 */
	public static void lanuch(Activity act, Class<?> cls) {
		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	/** 设置标题 */
	protected abstract String setTitleName();

	protected abstract void init();

	protected abstract int getLayoutId();

	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppContext = getApplicationContext();
		// The layout must be set before initView and initTitle, because both look views up by id.
		setContentView(getLayoutId());
		initView();
		initTitle();
		initPromptWidget();
		// This hook runs after the shared widgets are found and before init; AbsBaseListActtivity
		// uses it to wire its list.
		onDoOtherBeforInit();
		init();
		setListener();
	}

	protected void onDoOtherBeforInit() {

	}

	protected void setListener() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	/** 如果头部是公共的，则初始化一次 */
	protected void initTitle() {
		// Any of these ids may be absent from a layout, which leaves the field null.
		rl_btn_back = findViewById(R.id.rl_btn_back);
		rl_btn_right = findViewById(R.id.rl_btn_right);
		mBack = findViewById(R.id.btn_back);
		mSearch = (Button) findViewById(R.id.btn_search);
		mAttention = (TextView) findViewById(R.id.tv_attention);
		mTitle = (TextView) findViewById(R.id.tv_title);
		Logger.i(TAG, "mTitle ：" + mTitle);
		Logger.i(TAG, "mBack ：" + mBack);
		if (mTitle != null) {
			mTitle.setText(setTitleName());
		}
		if (rl_btn_back != null) {
			Logger.i(TAG, "mBack setListener");
			// By default the back area closes the screen; setTitleBarBackBtnListener replaces this
			// listener.
			rl_btn_back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** 隐藏标题右边“按钮” */
	public void hideTitleBarRightIcon(boolean hide) {
		Logger.i(TAG, "hideTitleBarRightIcon:" + mSearch);
		if (mSearch != null) {
			if (hide) {
				Logger.i(TAG, "hideTitleBarRightIcon:" + hide);
				mSearch.setVisibility(View.GONE);
			} else {
				Logger.i(TAG, "show:" + hide);
				mSearch.setVisibility(View.VISIBLE);
			}
		}
	}

	/** 设置标题右边“按钮”的背景 */
	public void setTitleBarRightIcon(int resid) {
		if (mSearch != null) {
			mSearch.setVisibility(View.VISIBLE);
			mSearch.setBackgroundResource(resid);
		}
	}

	/** 设置标题右边点击事件 */
	public void setTitleBarRightBtnListener(OnClickListener listener) {
		if (rl_btn_right != null) {
			rl_btn_right.setOnClickListener(listener);
		}
	}

	/** 设置标题右边“文本、字符” */
	public void setTitleBarRightText(String text) {
		// The text and the right button share one slot, so showing text hides the button.
		if (mAttention != null) {
			mAttention.setVisibility(View.VISIBLE);
			mAttention.setText(text);
		}
		if (mSearch != null) {
			mSearch.setVisibility(View.GONE);
		}
	}

	/** 设置标题右边“文本、字符”字体颜色 */
	public void setTitleBarRightTextColor(int color) {
		if (mAttention != null) {
			mAttention.setVisibility(View.VISIBLE);
			mAttention.setTextColor(color);
		}
	}

	/** 标题左边“返回按钮”点击 */
	public void setTitleBarBackBtnListener(OnClickListener listener) {
		Logger.i(TAG, "setBackBtnListener mBack = " + mBack);
		if (rl_btn_back != null) {
			rl_btn_back.setOnClickListener(listener);
		}
	}

	/** 标题左边“返回按钮”点击动画效果 */
	protected void setTitleBackBtn(View view) {
		if (view != null) {
			// Wires any given view to close the screen and run the transition-out hook.
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
					startTransOutAnim();
				}
			});
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		startTransOutAnim();
	}

	protected void startTransInAnim() {
	}

	protected void startTransOutAnim() {
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Runs after every launch from this screen, including those made through lanuch.
		startTransInAnim();
	}

	@Override
	public void finish() {
		super.finish();
		startTransOutAnim();
	}

	/** 初始化错误提示 */
	protected void initPromptWidget() {
		mRllyLoading = (RelativeLayout) findViewById(R.id.rlly_loading);
		mRllyPrompt = (RelativeLayout) findViewById(R.id.rlly_prompt);
		mLoadingAnim = (ImageView) findViewById(R.id.iv_loading);
		mPrompt = (ImageView) findViewById(R.id.iv_prompt);
		mLoadingDesc = (TextView) findViewById(R.id.tv_loading_desc);
		mPromptDesc = (TextView) findViewById(R.id.tv_prompt_desc);
		if (mRllyPrompt != null) {
			Logger.i(TAG, "错误提示不为空" + mRllyPrompt);
			Logger.i(TAG, "错误提示不为空listener" + reload());
			// Clicking anywhere on the prompt bar fires the subclass's reload listener; with the
			// default null, no retry listener is attached.
			mRllyPrompt.setOnClickListener(reload());
		} else {
			Logger.i(TAG, "错误提示为空" + mRllyPrompt);
		}
	}

	/** 设置重新刷新监听《整个错误提示栏设置监听》 */
	protected OnClickListener reload() {
		// Subclasses override this to supply a retry listener; it is read during onCreate, so
		// later changes have no effect.
		return null;
	}

	/**
	 * 显示Loading加载条 </br> 默认提示语 </br> View listView 占休眠的listView
	 */
	protected void showLoading(View listView) {
		VisibilityUtils.visible(mRllyLoading);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyPrompt);
		// Starts the spinner image's rotation each time loading is shown.
		BaseAnimation.rotatebolowImage(mLoadingAnim);
	}

	/**
	 * 显示Loading加载条 </br> String tip 你想显示的提示语 </br> View listView 占休眠的listView
	 */
	protected void showLoading(View listView, String tip) {
		BaseAnimation.rotatebolowImage(mLoadingAnim);
		VisibilityUtils.visible(mRllyLoading);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyPrompt);
		// An empty or null tip keeps whatever text the loading label already has.
		if (mLoadingDesc != null && !TextUtils.isEmpty(tip)) {
			mLoadingDesc.setText(tip);
		}
	}

	/** 显示listView */
	protected void showListView(View listView) {
		VisibilityUtils.visible(listView);
		VisibilityUtils.gone(mRllyLoading);
		VisibilityUtils.gone(mRllyPrompt);
	}

	/** 显示错误提示 */
	protected void showPrompt(View listView) {
		VisibilityUtils.visible(mRllyPrompt);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyLoading);
	}

	/** 显示错误提示 */
	protected void showPrompt(View listView, String tip) {
		VisibilityUtils.visible(mRllyPrompt);
		VisibilityUtils.gone(listView);
		VisibilityUtils.gone(mRllyLoading);
		// Unlike showLoading, the tip is written even when empty.
		if (mPromptDesc != null) {
			mPromptDesc.setText(tip);
		}
	}
}
