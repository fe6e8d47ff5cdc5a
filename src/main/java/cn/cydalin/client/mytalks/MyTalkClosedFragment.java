/*
 * Lists talks in the "closed" state as a paged pull-to-refresh list, ten per request, and lets a
 * row be republished or deleted. init sets up the adapter and the popup labels, then loads the
 * page the counter holds. Refresh restarts at page 1, load more asks for the next page, and each
 * page that returns data advances the counter. Tapping a row opens a preview in closed mode.
 * Tapping a row's menu icon stores that row in mCurItem and opens the shared popup, whose up
 * button republishes and whose down button deletes after a confirmation.
 */
package cn.cydalin.client.mytalks;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import cn.cydalin.client.utils.BaseAnimation;
import cn.cydalin.client.utils.DateUtils;
import cn.cydalin.client.utils.ListUtils;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.ButtonsDialog;
import com.custom.dialog.ButtonsDialog.DoubleBtnListener;
import com.umeng.analytics.MobclickAgent;

import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class MyTalkClosedFragment extends BaseMyTalksFragment implements OnPopBtnListener{
    private static final String TAG = "MyTalkClosedFragment";
    private ListAdapter mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.my_talk_list_layout;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void init() {
        // The adapter holds no copy of the data. It reads dataList, which is created in the base
        // class's onDoOtherBeforeInit.
        mAdapter = new ListAdapter();
        setAdapter(mAdapter);
        // The labels go onto the shared popup built in onActivityCreated; if that has not yet
        // happened, the setters do nothing.
        setPopUpBtnText("重新发布");
        setPopDownBtnText("删除该玩法");
        // The first request is tagged LISTVIEW_FIRST, so the full loading view is shown while it
        // runs.
        requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_FIRST);
    }

    @Override
    protected void setListener() {
        dropDownListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of dataList indices: list position 1 opens
                // dataList.get(0).
                ExpertTalkItem expertTalkItem = dataList.get(position - 1);
                Logger.i(TAG, "click position:" + position + " expertTalkItem:" + expertTalkItem);
                MyTalkPreviewActivity.lanuch(getActivity(), MyTalkPreviewActivity.class, expertTalkItem, MyTalkPreviewActivity.EXPERIENCE_TYPE_closed);
            }
        });
        // Makes this fragment the target for the three-argument showPop that the row menu icons
        // call.
        setOnPopBtnListener(this);
        super.setListener();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPopUpBtnClick() {
        Logger.i(TAG, "下架的玩法重新发布==================================");
        // Captured before the request so that the success callback removes the item that was
        // republished, even if another row's menu changes mCurItem meanwhile. This relies on a row
        // menu tap having set mCurItem before the popup opened.
        final ExpertTalkItem item = mCurItem;
        String id = item.getId();
        // The popup is closed before the request starts, which also restores the window's full
        // alpha through its dismiss listener.
        dismissPop();
        CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
        ExperienceTask.experiencePublish(mAppHttpContext, id, new CommonResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                Logger.i(TAG, "重新上架玩法  onSuccess :" + response);
                String msg = response.getString("msg");
                if ("0".equals(response.getString("ret"))) {
                    // On ret "0", the talk the request was made for is dropped locally, with no
                    // reload. Both branches show the server's msg, and a null msg is shown
                    // as "null".
                    dataList.remove(item);
                    mAdapter.notifyDataSetChanged();
                    ToastUtils.show(mAppContext, "" + msg);
                } else {
                    ToastUtils.show(mAppContext, "" + msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse,
                    String responseString) {
                // On a request failure only a toast is shown; the list and mCurItem are left
                // unchanged.
                ToastUtils.show(mAppContext, "上架失败");
            }
        });
    }

    @Override
    public void onPopDownBtnClick() {
        // The popup is closed first, so the confirmation dialog appears over an undimmed window.
        dismissPop();
        ButtonsDialog dialog = new ButtonsDialog(getActivity(), "你确定要删除这条玩法？");
        dialog.setDoubleBtnListener(new DoubleBtnListener() {

            @Override
            public void onConfirm() {
                Logger.i(TAG, "删除玩法==================================");
                // mCurItem is read when the user confirms, not when the delete button was tapped,
                // and is then captured for the callback.
                final ExpertTalkItem item = mCurItem;
                String id = item.getId();
                CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
                ExperienceTask.experienceRemove(mAppHttpContext, id, new CommonResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                        Logger.i(TAG, "删除玩法  onSuccess :" + response);
                        String msg = response.getString("msg");
                        // Same handling as republishing: on ret "0" the item is dropped locally,
                        // and both outcomes toast the server's msg.
                        if ("0".equals(response.getString("ret"))) {
                            dataList.remove(item);
                            mAdapter.notifyDataSetChanged();
                            ToastUtils.show(mAppContext, "" + msg);
                        } else {
                            ToastUtils.show(mAppContext, "" + msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable,
                            JSONObject errorResponse, String responseString) {
                        ToastUtils.show(mAppContext, "删除失败");
                    }
                });
            }

            @Override
            public void onCancle() {
            }
        });
        dialog.show();
    }

    /**
     * http//获取已下线的玩法
     */
    public void requestHttp(Context context, final int current_page, final int scrollTag) {
        CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;

        // Requests page current_page of "closed" talks with a page size of 10, with both numbers
        // sent as strings. scrollTag is one of LISTVIEW_FIRST, LISTVIEW_REFRESH or
        // LISTVIEW_LOADMORE and is handed back through getScrollTag.
        ExperienceTask.getExpertExperience(mAppHttpContext, null, "closed", "" + current_page, "10",
                new ListDataResponseHandler<ExpertTalkItem>() {
                    @Override
                    public int getScrollTag() {
                        return scrollTag;
                    }

                    @Override
                    public void onStart() {
                        // Only the first load switches to the full loading view with its rotating
                        // image. Refresh and load more show just the list's own indicators.
                        if (scrollTag == GlobalParams.LISTVIEW_FIRST) {
                            showLoading(dropDownListView);
                            BaseAnimation.rotatebolowImage(mLoadingAnim);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, String response) {
                        Logger.i(TAG, "onFailure :" + response);
                        // Both failure callbacks show a prompt on dropDownListView, with either
                        // fixed text or the server's message.
                        showPrompt(dropDownListView, "访问失败");
                    }

                    @Override
                    public void onFailureMsg(String msg) {
                        showPrompt(dropDownListView, "加载失败:" + msg);
                    }

                    @Override
                    public void onFirstOrRefreshFinish(String rawJsonString, List<ExpertTalkItem> response) {
                        // A first load or refresh replaces dataList. The page is sorted by the
                        // reverse of ExpertTalkItem's natural order, so ExpertTalkItem must be
                        // Comparable.
                        ListUtils.clear(dataList);
                        Collections.sort(response, Collections.reverseOrder());
                        dataList.addAll(response);
                        // The counter now points at the next page. For example, a refresh sets it
                        // to 1 and requests page 1, and success leaves it at 2, so the next load
                        // more asks for page 2.
                        setCurrPage(getCurrPage() + 1);
                        showListView(dropDownListView);
                    }

                    @Override
                    public void onFirstOrRefreshNoData() {
                        showPrompt(dropDownListView, "亲，没关闭过玩法！");
                    }

                    @Override
                    public void onLoadMoreDataFinish(List<ExpertTalkItem> response) {
                        // Each loaded page is sorted on its own and appended after the existing
                        // rows. Items already in the list are not re-sorted.
                        Collections.sort(response, Collections.reverseOrder());
                        dataList.addAll(response);
                        setCurrPage(getCurrPage() + 1);
                        showListView(dropDownListView);
                    }

                    @Override
                    public void onLoadMoreNoData() {
                        // An empty page does not advance the counter, so the next load more asks
                        // for the same page again.
                        Logger.i(TAG, "onLoadMoreNoData");
                        showListView(dropDownListView);
                    }

                    @Override
                    public void onLoadFinish() {
                        // The data callbacks change dataList but never notify the adapter. This
                        // method sets the no-more-data flag from dataList.size(), ends both
                        // loading indicators and redraws the list.
                        setLastData(isNoMordData(dataList.size()));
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
    protected OnClickListener reload() {
        // The retry click reloads at the current counter without resetting it, unlike doRefresh,
        // which starts from page 1.
        return clickListener;
    }

    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_FIRST);
        }
    };

    @Override
    protected void doLoadMore() {
        requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_LOADMORE);
    }

    @Override
    protected void doRefresh() {
        // Resetting to page 1 first makes the refresh replace the list from the start.
        setCurrPage(1);
        requestHttp(getActivity(), getCurrPage(), GlobalParams.LISTVIEW_REFRESH);
    }

    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The row count follows dataList, so every change to dataList needs
            // notifyDataSetChanged before the list shows it.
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
            View view = null;
            ViewHolder holder;
            // Only a recycled LinearLayout is reused, and its tag is taken as the ViewHolder
            // stored when it was inflated. Any other convertView is ignored and a new row is
            // inflated.
            if (converView != null && (converView instanceof LinearLayout)) {
                view = converView;
                holder = (ViewHolder) view.getTag();
            } else {
                view = View.inflate(getActivity(), R.layout.my_talk_item_published, null);
                holder = new ViewHolder();
                view.setTag(holder);
                holder.tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
                holder.tv_item_date = (TextView) view.findViewById(R.id.tv_item_date);
                holder.iv_menu = (ImageView) view.findViewById(R.id.iv_menu);
            }
            final ExpertTalkItem expertTalkItem = dataList.get(position);
            fillData2View(holder, expertTalkItem);
            // The listener is rebound on each getView call, so it carries this row's position and
            // item. A recycled view never keeps the previous row's values.
            holder.iv_menu.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The row is recorded before showPop so the popup buttons act on it. The popup
                    // is shown at the bottom with ll_main_layout as its anchor, and if that view
                    // is not found showPop only logs.
                    mCurSelectIndex = position;
                    mCurItem = expertTalkItem;
                    showPop(findViewById(R.id.ll_main_layout), Gravity.BOTTOM, 0);
                }
            });
            return view;
        }

        private void fillData2View(ViewHolder holder, ExpertTalkItem item) {
            // For a null item, nothing is set, so a recycled row keeps showing its old title and
            // date.
            if (item != null) {
                try {
                    holder.tv_item_title.setText(item.getTitle());
                    String create_time = item.getCreate_time();
                    // create_time is in seconds, so "1400000000" becomes 1400000000000 ms. A null
                    // or non-numeric value throws NumberFormatException, which is caught. The
                    // title is still set, and the date view is cleared of a recycled row's text.
                    long time = Long.parseLong(create_time) * 1000;
                    long currentTimeMillis = System.currentTimeMillis();

                    Logger.i(TAG, "time             :" + time);
                    Logger.i(TAG, "currentTimeMillis:" + currentTimeMillis);
                    String longToDate = DateUtils.longToDate("yyyy.MM.dd", time);
                    Logger.i(TAG, "longToDate:" + longToDate);
                    holder.tv_item_date.setText(longToDate);
                } catch (NumberFormatException e) {
                    holder.tv_item_date.setText("");
                    Logger.i(TAG, "fileData Ex:" + e.toString());
                }

            }
        }

        /**
         * Holds the three row views so that a recycled row skips findViewById.
         */
        class ViewHolder {
            TextView tv_item_title, tv_item_date;
            ImageView iv_menu;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page tracking: each start here is paired with the end in onPause, both under
        // the TAG page name.
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(TAG);
    }

}
