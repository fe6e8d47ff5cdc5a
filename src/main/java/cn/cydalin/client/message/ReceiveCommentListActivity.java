package cn.cydalin.client.message;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.MessageTask;

import cn.cydalin.client.CydalinApplication;

/**
 * 收到的评论: the comments others left on my talks, in ReceiveLikeListActivity's list and rows
 * (cached under this class's name).
 */
public class ReceiveCommentListActivity extends ReceiveLikeListActivity {

	@Override
	protected String setTitleName() {
		return "收到的评论";
	}

	@Override
	protected void request(CydalinApplication app, CommonResponseHandler handler) {
		MessageTask.talkComments(app, handler);
	}
}
