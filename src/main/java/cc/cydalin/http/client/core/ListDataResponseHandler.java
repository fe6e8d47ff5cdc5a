package cc.cydalin.http.client.core;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;

/**
 * use for list view list data request, auto get params to implements this auto init data;
 */
public abstract class ListDataResponseHandler<T> extends
		CommonResponseHandler {
	private static final String TAG = "ListDataResponseHandler";
	/*
	 * first load of the list;
	 */
	public static int LISTVIEW_FIRST = 0;
	/*
	 * load more data according last data index;
	 */
	public static int LISTVIEW_LOADMORE = 1;
	/*
	 * refresh the list;
	 */
	public static int LISTVIEW_REFRESH = 2;
	private int scrollTag;
	public int totalDataSize;

	/**
	 * True once the caller's loaded count reaches the server total. For example, 20 of 45 gives
	 * false and 45 of 45 gives true. Before any total is parsed, totalDataSize is 0, so this
	 * returns true.
	 */
	public boolean isNoMordData(int localSumCount) {
		return localSumCount >= totalDataSize;
	}

	@Override
	public abstract void onStart();

	/**
	 * get listview scroll tag,decide to refresh or load data request;
	 * 
	 * @return {@link #LISTVIEW_FIRST},{@link #LISTVIEW_LOADMORE},
	 *         {@link #LISTVIEW_REFRESH}
	 */
	public abstract int getScrollTag();

	public abstract void onLoadFinish();

	public abstract void onFirstOrRefreshNoData();

	public abstract void onFirstOrRefreshFinish(String raw, List<T> arrayData);

	public abstract void onLoadMoreNoData();

	public abstract void onLoadMoreDataFinish(List<T> arrayData);

	public abstract void onFailure(int statusCode, String rawResponse);

	public abstract void onFailureMsg(String msg);

	public String getDataKeyName() {
		return "data";
	}

	public abstract Class<T> getDataClassName();

	/**
	 * called when request succeeds; the list is parsed only when the server returns ret=0
	 * 
	 * @param statusCode
	 *            http response status line
	 * @param headers
	 *            response headers if any
	 * @param response
	 *            parsed response if any
	 * @param responseString
	 *            raw response text
	 */
	@Override
	public final void onSuccess(int statusCode, Header[] headers,
			JSONObject response, String responseString) {
		// Read once so the data and no-data branches below both use the same tag. Any value other
		// than LISTVIEW_FIRST or LISTVIEW_REFRESH counts as load-more.
		scrollTag = getScrollTag();
		if (mContext.isDebug())
			Log.i(TAG, "onSuccess rawResponse:" + responseString);
		if (responseString != null && !responseString.equals("")) {
			try {
				// A null response or a body that is not JSON throws here and ends in the outer
				// catch, which reports onFailure.
				String msg = response.getString("msg");
				String retCode = response.getString("ret");
				if ("0".equals(retCode)) {
					try {
						// A missing or non-numeric total throws and is only logged, so
						// totalDataSize keeps the value from the previous response.
						totalDataSize = response.getInteger("total");
					} catch (Exception e) {
						Log.e(TAG, "parse int total Ex:" + e.toString());
					}
					List<T> arrayData = null;
					try {
						String arrayJson = response.getString(getDataKeyName());
						if (mContext.isDebug())
							Log.i(TAG, "arrayJson:" + arrayJson);
						// A null data value throws and is only logged. Text that starts with
						// neither { nor [ leaves arrayData null. Both cases end in onFailureMsg
						// below.
						if (arrayJson.startsWith("{")) {
							// {xx:xx},tag dictionary formate
							arrayData = new ArrayList<T>();
							JSONObject tmpObj = JSON.parseObject(arrayJson);
							Set<String> keys = tmpObj.keySet();
							// Each entry's value becomes one item, and entries that parse to null
							// are dropped.
							for (String key : keys) {
								T obj = JSON.parseObject(tmpObj.getString(key),
										getDataClassName());
								if (obj != null) {
									arrayData.add(obj);
								}
							}
						} else if (arrayJson.startsWith("[")) {
							arrayData = JSON.parseArray(arrayJson,
									getDataClassName());
						}

						if (arrayData != null) {
							if (mContext.isDebug())
								Log.i(TAG, "parseArray size:"
										+ arrayData.size());
						} else {
							if (mContext.isDebug())
								Log.i(TAG, "parseArray null:");
						}
					} catch (Exception e) {
						if (mContext.isDebug())
							Log.e(TAG, "parse Json Ex:" + e.toString());
					}
					if (arrayData != null) {
						if (arrayData.size() > 0) {
							// show list data
							if (scrollTag == LISTVIEW_REFRESH
									|| scrollTag == LISTVIEW_FIRST) {
								onFirstOrRefreshFinish(responseString,
										arrayData);
							} else {
								onLoadMoreDataFinish(arrayData);
							}
						} else {
							// show no data info; and disable load more if needed
							if (scrollTag == LISTVIEW_REFRESH
									|| scrollTag == LISTVIEW_FIRST) {
								onFirstOrRefreshNoData();
							} else {
								onLoadMoreNoData();
							}
						}
					}else{
						onFailureMsg("maybe parse exception");
					}
				} else {
					onFailureMsg(msg);
				}
			} catch (Exception e) {
				onFailure(statusCode, "paser2JsonObjece Ex:" + responseString);
			}
		} else {
			onFailure(statusCode, "request resonse is null code:" + statusCode);
		}
		// Runs after every outcome, success or failure, so callers can always end their loading
		// state here.
		onLoadFinish();
	}

	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable throwable,
			JSONObject errorResponse, String responseString) {
		if (errorResponse != null) {
			onFailure(statusCode, responseString);
		} else {
			onFailure(statusCode, "request resonse is null code:" + statusCode);
		}
		onLoadFinish();
	}
}
