/*
 * Serializable holder for a GuideInfo, a UserInfo, a category string and an is_guide flag string.
 * isExperter logs the flag and turns it into a boolean.
 */
package cn.cydalin.client.entity;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

public class ExpertInfo implements Serializable {
	private static final String TAG = "ExpertInfo";
	private static final long serialVersionUID = 8532409548447558522L;
	private String guide_category_str;
	private GuideInfo guide_info;
	private UserInfo user;
	private String is_guide;
	private int cydalin_sn;

    /**
     * Returns false for null, empty, "0" or "false", and true for any other text, so "1", "true"
     * and even "False" give true. The equals checks can run first because they are null-safe.
     */
    public boolean isExperter(){
        Log.i(TAG,"isExpert:"+is_guide);
       if("0".equals(is_guide)) {
            return false;
        }
        if("false".equals(is_guide)) {
            return false;
        }
        if(TextUtils.isEmpty(is_guide)) {
            return false;
        }
        return true;
    }

	public GuideInfo getGuide_info() {
		return guide_info;
	}

	public void setGuide_info(GuideInfo guide_info) {
		this.guide_info = guide_info;
	}

	public UserInfo getUser() {
		return user;
	}

	public void setUser(UserInfo user) {
		this.user = user;
	}

	public String getGuide_category_str() {
		return guide_category_str;
	}

	public void setGuide_category_str(String guide_category_str) {
		this.guide_category_str = guide_category_str;
	}

	public int getCydalin_sn() {
		return cydalin_sn;
	}

	public void setCydalin_sn(int cydalin_sn) {
		this.cydalin_sn = cydalin_sn;
	}

	public String getIs_guide() {
		return is_guide;
	}

	public void setIs_guide(String is_guide) {
		this.is_guide = is_guide;
	}

}
