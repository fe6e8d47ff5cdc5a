/*
 * Final confirmation screen that reads only the "name" extra into its description and has one
 * button, wired in onCreate, that closes it.
 */
package cn.cydalin.client.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.BaseSubordinateActivity;
import cn.cydalin.client.ui.view.TextViewUtils;
import cn.cydalin.client.utils.ResourceUtils;

/**
 * Shown after the order was also sent to recommended experts. "name" holds their first names
 * joined by commas (BookingOrderActivity.getExpertName); btn_finish closes the screen.
 */
public class RecommendActivity extends BaseSubordinateActivity implements View.OnClickListener {
	private View view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cydalin_expert_recommend_enter);
		view = findViewById(android.R.id.content);

		TextView tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		// If the extra is missing, string concatenation puts the text "null" into the sentence.
		TextViewUtils.setText(tv_desc, "您的咨询也已发送至城市达人" + getIntent().getStringExtra("name") + ", TA们会尽快回复您的咨询");
		view.findViewById(R.id.btn_finish).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_finish) {
			finish();
		}
	}

	/**
	 * Returns the content root; the base class searches it for the action bar.
	 */
	@Override
	public View setParentView() {
		return view;
	}

	@Override
	public String setTitleName() {
		return ResourceUtils.getString(this, R.string.activity_title_by_expert_finish);
	}
}
