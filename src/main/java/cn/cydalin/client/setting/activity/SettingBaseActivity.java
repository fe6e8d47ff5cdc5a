/*
 * Adds an optional confirm button to the title bar for setting screens: initRightBtn shows it and
 * labels it "确定", and setRightBtnListener attaches a click handler to it.
 */
package cn.cydalin.client.setting.activity;

import android.view.View;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;

/**
 * 设置模块父类
 */
public abstract class SettingBaseActivity extends BaseSubordinateActivity {
	private TextView enter_btn;

	protected void initRightBtn() {
		enter_btn = (TextView)findViewById(R.id.tv_attention);
		enter_btn.setVisibility(View.VISIBLE);
		enter_btn.setText("确定");
	}
	/**
	 * 独有的
	 * 
	 * @param l
	 */
	public void setRightBtnListener(View.OnClickListener l){
		// Call initRightBtn first; before that enter_btn is null and the listener is silently
		// dropped.
		if(enter_btn != null){
			enter_btn.setOnClickListener(l);
		}
	}
}
