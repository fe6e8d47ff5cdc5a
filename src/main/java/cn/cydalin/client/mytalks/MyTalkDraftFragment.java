/*
 * Shows the user's draft items in a pull-to-refresh list that is filled page by page from the
 * server, and lets the user preview, edit or delete each draft. requestHttp fetches a page of 10
 * "draft" items. Its handler replaces dataList on a first load or refresh, or appends to it on
 * load-more, and advances the page counter after each page that returns items; ListAdapter then
 * redraws. Tapping a row's menu icon stores that row's item in mCurItem and shows the popup. The
 * popup's upper button opens the editor, and its lower button removes the item after the user
 * confirms.
 */
package cn.cydalin.client.mytalks;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.core.ListDataResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.ButtonsDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * "草稿箱" Fragment
 */
public class MyTalkDraftFragment extends BaseMyTalksFragment implements OnPopBtnListener {
	/**
	 * Empty until getLayoutId runs; it is then used as the log tag and as the page name passed to
	 * MobclickAgent in onResume and onPause.
	 */
	private String TAG = "";
	private ListAdapter mAdapter;

	@Override
	protected int getLayoutId() {
		TAG = getClass().getSimpleName();
		return R.layout.my_talk_list_layout;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void init() {
		setPopUpBtnText("编辑该玩法");
		setPopDownBtnText("删除该玩法");
		mAdapter = new ListAdapter();
		setAdapter(mAdapter);
		// LISTVIEW_FIRST makes the handler's onStart show the full loading view, unlike refresh
		// and load-more.
		requestHttp(getActivity(), getCurrPage(),GlobalParams.LISTVIEW_FIRST);
	}

	@Override
	protected void setListener() {
		setOnPopBtnListener(this);
		dropDownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing dataList, so position
				// 1 opens dataList[0].
				ExpertTalkItem expertTalkItem = dataList.get(position - 1);
				Logger.i(TAG, "click position:" + position+ " expertTalkItem:" + expertTalkItem);
				MyTalkPreviewActivity.lanuch(getActivity(),MyTalkPreviewActivity.class, expertTalkItem, MyTalkPreviewActivity.EXPERIENCE_TYPE_draft);
			}
		});
		super.setListener();
	}
	
	@Override
	public void onClick(View v) {	}

	/** 编辑该玩法 */
	@Override
	public void onPopUpBtnClick() {
		// The editor receives the selected item together with its image paths, each wrapped as a
		// network picture.
		List<ImageItem> imageItems = getImageItems();
		MyTalkEditActivity.lanuch(getActivity(),MyTalkEditActivity.class, mCurItem, imageItems);
		dismissPop();
	}

	/** 将当前玩法的网络图片封装成ImageItems */
	private List<ImageItem> getImageItems(){
		List<ImageItem> imageItems = new ArrayList<ImageItem>(); 
		// If no item is selected, the editor gets an empty image list.
		if(mCurItem != null){ 
			List<String> images = mCurItem.getImages();
			for(String imagePath : images){
				ImageItem item = new ImageItem();
				item.setImagePath(imagePath);
				item.setNetPic(true);
				imageItems.add(item);
			}
 		}
		return imageItems; 
	}
	
	/** 从列表中删除该玩法 */
	@Override
	public void onPopDownBtnClick() {
		// The popup is closed before the confirmation dialog appears.
		dismissPop();
		ButtonsDialog dialog = new ButtonsDialog(getActivity(),"你确定要删除这条玩法？");
		dialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener(){
			@Override
			public void onCancle() {}
			@Override
			public void onConfirm() {
				Logger.i(TAG,	"删除玩法==================================");
				// Copied into a final local so the success callback removes the item that was
				// confirmed, even if mCurItem changes before the response arrives.
				final ExpertTalkItem item = mCurItem;
				String id = item.getId();
				CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
				ExperienceTask.experienceRemove(mAppHttpContext,id,new CommonResponseHandler(){
					@Override
					public void onSuccess(int statusCode, Header[] headers,JSONObject response, String responseString) {
						Logger.i(TAG,"重新上架/删除玩法  onSuccess :" + response);
						String msg = response.getString("msg");
						// A ret of "0" marks success; only then is the item removed and the list
						// redrawn. The server's msg is shown in both cases.
						if ("0".equals(response.getString("ret"))) {
							dataList.remove(item);
							mAdapter.notifyDataSetChanged();
							ToastUtils.show(mAppContext, "" + msg);
						} else {
							ToastUtils.show(mAppContext, "" + msg);
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse, String responseString) {
						ToastUtils.show(mAppContext, "删除失败");
					}
				});
			}});
		dialog.show();
	}

	/**
	 * Renders dataList directly; getCount follows its size, so a change to dataList needs
	 * notifyDataSetChanged to reach the screen.
	 */
	class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		@Override
		public View getView(final int position, View converView, ViewGroup parentView) {
			ViewHolder holder;
			View view;
			// A recycled view is reused only when it is a LinearLayout. Otherwise a new row is
			// inflated, and its holder is attached as the tag.
			if (converView == null || !(converView instanceof LinearLayout)) {
				view = View.inflate(getActivity(), R.layout.my_talk_item_published, null);
				holder = new ViewHolder();
				view.setTag(holder);
				holder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
				holder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
				holder.iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
			} else {
				view = converView;
				holder = (ViewHolder) view.getTag();
			}
			final ExpertTalkItem expertTalkItem = dataList.get(position);
			fillData2View(holder,expertTalkItem);
			// The listener is set again on every bind so that it captures this row's current
			// position and item.
			holder.iv_menu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index and item are stored for the pop buttons. Editing reads mCurItem,
					// and deleting removes that item from dataList.
					mCurSelectIndex = position;
					mCurItem = expertTalkItem;
					showPop(findViewById(R.id.ll_main_layout),Gravity.BOTTOM, 0);
				}
			});
			return view;
		}

		/**
		 * The title is set before the date is parsed, so a bad timestamp clears only the date.
		 */
		private void fillData2View(ViewHolder holder, ExpertTalkItem entity) {
			if (entity != null) {
				try {
					holder.tv_item_title.setText(entity.getTitle());
					String create_time = entity.getCreate_time();//秒
					// create_time holds seconds and is converted to milliseconds, so "1500000000"
					// becomes 1500000000000. A null or non-numeric value throws
					// NumberFormatException, and the handler below blanks the date.
					long time = Long.parseLong(create_time)*1000;
					long currentTimeMillis = System.currentTimeMillis();
					Logger.i(TAG, "time             :"+time);
					Logger.i(TAG, "currentTimeMillis:"+currentTimeMillis);
					String longToDate = DateUtils.longToDate("yyyy.MM.dd",time);
					Logger.i(TAG, "longToDate:"+longToDate);
					holder.tv_item_date.setText(longToDate);
				}catch(NumberFormatException ex){
					holder.tv_item_date.setText("");
					Logger.i(TAG,"fileData Ex:"+ex.toString());
				}
			}
		}
		
		/**
		 * Caches the row's views, so a reused row skips findViewById.
		 */
		class ViewHolder {
			TextView tv_item_title;
			TextView tv_item_date;
			ImageView iv_menu;
		};
		
	}
	
	public void requestHttp(Context context, int current_page,final int scrollTag) {
		Logger.i(TAG, "加载草稿");
		CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
		// Requests the "draft" category with a page size of "10". The page number is sent as a
		// string.
		ExperienceTask.getExpertExperience(mAppHttpContext, null, "draft", current_page+"", "10", new ListDataResponseHandler<ExpertTalkItem>() {

			@Override
			public int getScrollTag() {
				return scrollTag;
			}

			@Override
			public void onStart() {
				if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
					showLoading(dropDownListView);
					BaseAnimation.rotatebolowImage(mLoadingAnim);
				}
			}

			@Override
			public void onFailure(int statusCode, String response) {
				Logger.i(TAG, "onFailure :" + response);
				showPrompt(dropDownListView,"访问失败");
			}
			
			@Override
			public void onFailureMsg(String msg) {
				showPrompt(dropDownListView,"加载失败:"+msg);
			}

			@Override
			public void onFirstOrRefreshFinish(String rawJsonString,List<ExpertTalkItem> response) {
				Logger.i(TAG, "onFirstOrRefreshFinish :" + response);
				// Refresh data replaces the list instead of being added to it.
				ListUtils.clear(dataList);
				// The items are sorted by their natural ordering, reversed, and only within this
				// page; items from different pages keep the server's page order.
				Collections.sort(response, Collections.reverseOrder());
				dataList.addAll(response);
				// The counter moves to the next page after a successful load. After doRefresh sets
				// it to 1, this makes it 2, which is the page the next load-more requests.
				setCurrPage(getCurrPage()+1);
				showListView(dropDownListView);
			}

			@Override
			public void onFirstOrRefreshNoData() {
				showPrompt(dropDownListView,"草稿箱是空的！");
			}

			@Override
			public void onLoadMoreDataFinish(List<ExpertTalkItem> response) {
				Logger.i(TAG, "onLoadMoreDataFinish :" + response);
				Collections.sort(response, Collections.reverseOrder());
				dataList.addAll(response);
				setCurrPage(getCurrPage()+1);
				showListView(dropDownListView);
			}

			@Override
			public void onLoadMoreNoData() {
				Logger.i(TAG, "onLoadMoreNoData");
				showListView(dropDownListView);
			}

			@Override
			public void onLoadFinish() {
				// The more-data flag is set from the total number of items loaded so far. Both the
				// refresh and load-more indicators are then stopped, and the list is redrawn.
				setLastData(isNoMordData(dataList.size()));// 设置是否还有更多
				dropDownListView.onRefreshComplete();
				dropDownListView.onLoadMoreComplete();
				mAdapter.notifyDataSetChanged();
			}

			@Override
			public Class<ExpertTalkItem> getDataClassName() {
				return ExpertTalkItem.class;
			}
			
		});
	}

	@Override
	protected View.OnClickListener reload() {
		return clickListener;
	}
	
	/**
	 * A retry requests getCurrPage() again as a first load. A failed request never advances the
	 * counter, so the retry repeats the same page.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestHttp(getActivity(), getCurrPage(),GlobalParams.LISTVIEW_FIRST);
		}
	};
	
	@Override
	protected void doLoadMore() {
		// Requests the page that the last successful load advanced to.
		requestHttp(getActivity(), getCurrPage(),GlobalParams.LISTVIEW_LOADMORE);
	}

	@Override
	protected void doRefresh() {
		// The page counter is reset to 1 first, so a refresh always reloads from the first page.
		setCurrPage(1);
		requestHttp(getActivity(), getCurrPage(),GlobalParams.LISTVIEW_REFRESH);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); //统计页面
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

}
