/*
 * Shows a booking screen with a people counter and a grid of fixed suggestion labels. onCreateView
 * inflates the layout, fills the grid through an ArrayAdapter and registers this fragment as the
 * click listener for both counter buttons. onClick then changes count and rewrites tv_number,
 * while onResume and onPause report page start and end under TAG.
 */
package cn.cydalin.client.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import cn.cydalin.client.BaseFragment;
import cn.cydalin.client.R;

import com.umeng.analytics.MobclickAgent;

public class BookingFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Static, so it is shared by every instance; it is assigned in onCreateView, which runs before
	 * onResume reads it.
	 */
	private static String TAG=null;
	private Button btn_reduce, btn_increment;
	private TextView tv_number ;
	private GridView funTabs;
	/**
	 * Starts at 1 and never drops below 1, because the reduce button is refused at that value.
	 */
	private int count = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null root, so the layout is not attached to the container here.
		View view = inflater.inflate(R.layout.cydalin_fragment_booking_table, null);
        TAG = getClass().getSimpleName();
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		btn_reduce = (Button) view.findViewById(R.id.btn_reduce);
		btn_increment = (Button) view.findViewById(R.id.btn_increment);
		funTabs = (GridView) view.findViewById(R.id.gv_fun);

		// Each label becomes one grid cell using the given item layout; repeated strings are added
		// as separate cells, giving nine cells in all.
		ArrayAdapter<String> funTabAdapter = new ArrayAdapter<String>(
				getActivity(), R.layout.cydalin_textview_fun);
		funTabAdapter.add("去海边游泳");
		funTabAdapter.add("多玩几个景点");
		funTabAdapter.add("品尝当地小吃");
		funTabAdapter.add("多玩几个景点");
		funTabAdapter.add("去海边游泳");
		funTabAdapter.add("品尝当地小吃");
		funTabAdapter.add("多玩几个景点");
		funTabAdapter.add("去海边游泳");
		funTabAdapter.add("品尝当地小吃");
		funTabs.setAdapter(funTabAdapter);

		btn_reduce.setOnClickListener(this);
		btn_increment.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reduce:
			// At count 1 a toast is shown and nothing changes; at count 2 a press gives 1.
			if (count <= 1) {
				Toast.makeText(getActivity(), "不能比1少！赶紧选过的", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			count--;
			// Label is the number followed by a unit suffix, e.g. count 3 gives "3人".
			tv_number.setText(new StringBuilder(String.valueOf(count)).append(
					"人").toString());
			break;
		case R.id.btn_increment:
			count++;
			tv_number.setText(new StringBuilder(String.valueOf(count)).append(
					"人").toString());
			break;

		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);

	}
}
