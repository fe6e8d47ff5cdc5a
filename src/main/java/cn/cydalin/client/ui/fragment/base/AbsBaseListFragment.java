/*
 * Turns BasetListFragment into a template. onCreateView inflates the subclass's getLayoutId()
 * layout and keeps its root, and setParentView() hands that root back so the superclass can find
 * the list and prompt widgets in it. onActivityCreated then runs the hooks in a fixed order, so
 * initView and setListener can rely on dropDownListView being bound, and init starts with the page
 * counter reset to 1.
 */
package cn.cydalin.client.ui.fragment.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 模板式列表Fragment：布局来自getLayoutId()，创建后依次调用
 * initView、onDoOtherBeforeInit、init、setListener。
 */
public abstract class AbsBaseListFragment extends BasetListFragment implements View.OnClickListener {

	protected Context mAppContext;
	private View mView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Taken from the activity while the view is created, so getActivity() must not be null at
		// this point.
		mAppContext = getActivity().getApplicationContext();
		mView = inflater.inflate(getLayoutId(), container, false);
		return mView;
	}

	/** List and prompt widgets are bound by super; init() runs after them and before setListener. */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		onDoOtherBeforeInit();
		init();
		setListener();
	}

	@Override
	protected View setParentView() {
		return mView;
	}

	public void setAdapter(BaseAdapter adapter) {
		// dropDownListView is bound by the superclass in onActivityCreated and stays null if the
		// layout has no lv_list, so this needs such a layout and must run after that callback.
		dropDownListView.setAdapter(adapter);
	}

	public View findViewById(int id) {
		// Only valid after onCreateView has set mView.
		return mView.findViewById(id);
	}

	protected abstract int getLayoutId();

	protected void initView() {
	}

	/** 每次创建都从第一页开始 */
	public void onDoOtherBeforeInit() {
		setCurrPage(1);
		setLastData(false);
	}

	protected abstract void init();

	protected void setListener() {
	}
}
