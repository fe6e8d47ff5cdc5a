/*
 * Lists recommended experts with photo, first name, price, description, a verified badge and a
 * checkbox that marks the expert as chosen. The checkbox state is stored on each RecommendExpert
 * through setSelect, so the data list itself records which experts are ticked and that record
 * outlives view recycling. Each bind first restores the checkbox from the model with no listener
 * attached, then attaches a fresh listener for the current position.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.adapter.base.BaseListViewAdapter;
import cn.cydalin.client.entity.RecommendExpert;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.TextViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class RecommendExpertAdapter extends BaseListViewAdapter{
	ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Like the orders list, this tears down the shared ImageLoader singleton and reinitialises it
	 * with this adapter's configuration.
	 */
	public RecommendExpertAdapter(List<RecommendExpert> dataList,Activity context) {
		this.list=dataList;
		this.context=context;
		imageLoader = ImageLoader.getInstance();
		if(imageLoader.isInited())imageLoader.destroy();
        imageLoader.init(ImageHelper.configImageLoader(context));
        options = ImageHelper.configDisplayHeadPhoto(context);
	}
	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		final RecommendExpert bean =(RecommendExpert) this.list.get(position);
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(context, R.layout.cydalin_expert_recommend, null);
			initWidget(convertView, holder);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		setData(bean, holder);
		
		// Order matters here: setData clears the old listener and restores the checked state, and
		// only then is this row's listener attached, so the restore never triggers a write to the
		// model.
		listener(bean, holder, position);
		return convertView;
	}
	private void setData(RecommendExpert bean, Holder holder) {
		imageLoader.displayImage(ImageUrlUtils.getUrl(bean.getProfile_pic()), holder.mPhoto, options);
		TextViewUtils.setText(holder.mName, bean.getFirst_name());
		TextViewUtils.setText(holder.mMoneyDecimals, bean.getPrice());
		TextViewUtils.setText(holder.mDescription, bean.getDesc());
		// The badge is set both ways because the view may still carry another row's state.
		if(bean.isVerified())holder.mVerified.setVisibility(View.VISIBLE);
		else holder.mVerified.setVisibility(View.GONE);
		
		// The checkbox is restored from the model because the view itself may have belonged to
		// another row; that row's listener is taken off first so setChecked does not fire it.
		holder.mSelectSend.setOnCheckedChangeListener(null);
		if(bean.isSelect())holder.mSelectSend.setChecked(true);
        else holder.mSelectSend.setChecked(false);
		
		
	}
	
	private void listener(RecommendExpert bean, Holder holder, final int position) {
		// Writes the user's tick back to the item at this row so it is restored the next time the
		// row is drawn.
		holder.mSelectSend.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((RecommendExpert) list.get(position)).setSelect(isChecked);
            }
        });
	}
	private void initWidget(View convertView, Holder holder) {
		holder.mPhoto = (ImageView) convertView.findViewById(R.id.iv_photo);
		holder.mVerified = (ImageView) convertView.findViewById(R.id.iv_verified);
		holder.mName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.mMoneyDecimals = (TextView) convertView.findViewById(R.id.tv_money_decimals);
		holder.mDescription = (TextView) convertView.findViewById(R.id.tv_description);
		holder.mGrade = (RatingBar) convertView.findViewById(R.id.rtb_grade);
		holder.mSelectSend = (CheckBox) convertView.findViewById(R.id.cb_select_send);
	}
	public static class Holder {
		private ImageView mPhoto, mVerified;
		private TextView mName, mMoneyDecimals, mDescription;
		private RatingBar mGrade;
		private CheckBox mSelectSend;
	}
}
