// Stand-in for the Tencent XG push SDK's "notification clicked/cleared" result (not served by any registry
// reached here). Action type 0 = opened, 2 = cleared.
package com.tencent.android.tpush;

public class XGPushClickedResult {

	private final long msgId;
	private final String title;
	private final String content;
	private final String customContent;
	private final long actionType;
	private final String activityName;

	XGPushClickedResult(long msgId, String title, String content, String customContent, long actionType,
			String activityName) {
		this.msgId = msgId;
		this.title = title;
		this.content = content;
		this.customContent = customContent;
		this.actionType = actionType;
		this.activityName = activityName;
	}

	public long getMsgId() {
		return msgId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getCustomContent() {
		return customContent;
	}

	public long getActionType() {
		return actionType;
	}

	public String getActivityName() {
		return activityName;
	}

	@Override
	public String toString() {
		return "XGPushClickedResult [msgId=" + msgId + ", title=" + title + ", content=" + content
				+ ", customContent=" + customContent + ", actionType=" + actionType + "]";
	}
}
