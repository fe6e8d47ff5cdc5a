/*
 * Contract that exposes a title string, a widget-setup hook and a parent view.
 */
package cn.cydalin.client.activity.interf;

import android.view.View;

public interface Subordinate {
    /**
     * 设置标题
     */
    public String setTitleName();

    public void initWidget();

    public View setParentView();
}
