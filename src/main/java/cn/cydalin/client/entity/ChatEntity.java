/*
 * Models one chat message: its ids, content, message type, read state, creation time and an
 * embedded SendUser profile of the sender. isToMsg decides the message's direction by comparing
 * the sender's cydalin_sn with the current value held in GlobalParams. SendUser.isBaseVerified
 * turns the sender's loosely typed verification string into a boolean.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;

import cn.cydalin.client.GlobalParams;
import cn.cydalin.client.utils.Logger;

public class ChatEntity {
	private int id;
	private String chat_id;
	private String receive_user_id;
	private String send_user_id;
	private String content;
	private String msg_type;
	private String readed;
	private String created;
	private SendUser send_user;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getChat_id() {
		return chat_id;
	}
	public void setChat_id(String chat_id) {
		this.chat_id = chat_id;
	}
	public String getReceive_user_id() {
		return receive_user_id;
	}
	public void setReceive_user_id(String receive_user_id) {
		this.receive_user_id = receive_user_id;
	}
	public String getSend_user_id() {
		return send_user_id;
	}
	public void setSend_user_id(String send_user_id) {
		this.send_user_id = send_user_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getMsg_type() {
		return msg_type;
	}
	public void setMsg_type(String msg_type) {
		this.msg_type = msg_type;
	}
	public String getReaded() {
		return readed;
	}
	public void setReaded(String readed) {
		this.readed = readed;
	}
	public String getCreated() {
		return created;
	}
	public void setCreated(String created) {
		this.created = created;
	}
	public SendUser getSend_user() {
		return send_user;
	}
	public void setSend_user(SendUser send_user) {
		this.send_user = send_user;
	}
	
	// 消息是发给自已还是发往他人的
	public boolean isToMsg() {
		String code = send_user.getCydalin_sn(); 
		return GlobalParams.cydalin_sn != null && GlobalParams.cydalin_sn.equals(code);
	}
	
	/**
	 * Sender profile nested in each message. Every field is kept as a string, including the guide
	 * and verification flags.
	 */
	public static class SendUser {
		private static final String TAG = "SendUser";
		private String first_name;
		private String cydalin_sn;
		private String is_guide;
		private String profile_pic;
		private String basic_verified;
		
		public String getFirst_name() {
			return first_name;
		}
		public void setFirst_name(String first_name) {
			this.first_name = first_name;
		}
		public String getCydalin_sn() {
			return cydalin_sn;
		}
		public void setCydalin_sn(String cydalin_sn) {
			this.cydalin_sn = cydalin_sn;
		}
		public String getIs_guide() {
			return is_guide;
		}
		public void setIs_guide(String is_guide) {
			this.is_guide = is_guide;
		}
		public String getProfile_pic() {
			return profile_pic;
		}
		public void setProfile_pic(String profile_pic) {
			this.profile_pic = profile_pic;
		}
		public String getBasic_verified() {
			return basic_verified;
		}
		public void setBasic_verified(String basic_verified) {
			this.basic_verified = basic_verified;
		}
		
		/**
		 * Any non-empty value other than "0" and "false" counts as verified. "1" or "true" give
		 * true, while null, "", "0" and "false" give false. The raw value is logged first.
		 */
		public boolean isBaseVerified() {
			Logger.i(TAG, "basic_verified:"+basic_verified);
			return !"0".equals(basic_verified) && !"false".equals(basic_verified) && !TextUtils.isEmpty(basic_verified);
		}
	}
	
	
}
