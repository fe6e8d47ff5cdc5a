/*
 * Hosts a title bar and a ResideMenu side drawer whose header and item list are rebuilt from the
 * GlobalParams login state every time the activity resumes. onCreate must run first because it
 * creates the ResideMenu that rebuildHeader, menuItem and every click listener use. Choosing a
 * drawer item closes the drawer and passes the chosen fragment class to
 * FragmentUtils.changeFragment. The fragment now on screen is stored through setCurMenuFragment so
 * other code can read it back. Hosted fragments set the title text through setTitleName.
 */
package cn.cydalin.client;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.activity.LoginActivity;
import cn.cydalin.client.activity.RegisterActivity;
import cn.cydalin.client.menus.InterestFragment;
import cn.cydalin.client.menus.MessageFragment;
import cn.cydalin.client.menus.MyTalksFragment;
import cn.cydalin.client.menus.ReceiveOrdersFragment;
import cn.cydalin.client.menus.SendOrdersFragment;
import cn.cydalin.client.menus.SettingsFragment;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.utils.ActivityUtils;
import cn.cydalin.client.utils.FragmentUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.special.ResideMenu.ResideMenu;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 侧滑菜单页的基类：标题栏、页面容器、ResideMenu（头部随登录状态变化）
 */
public class BaseMenuActivity extends FragmentActivity {

	private ResideMenu resideMenu;
	private TextView mTitle;
	/** 当前显示的菜单页，由FragmentUtils记录 */
	private Fragment mCurMenuFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mTitle = (TextView) findViewById(R.id.tv_title);

		// The menu has to be created and attached here, before onResume runs, because
		// rebuildHeader replaces its header and items on every resume.
		resideMenu = new ResideMenu(this);
		resideMenu.setBackground(R.drawable.menu_background);
		resideMenu.attachToActivity(this);

		findViewById(R.id.title_bar_left_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resideMenu.openMenu();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 登录、退出之后回到这里，菜单要跟着变
		rebuildHeader();
	}

	/**
	 * 按登录状态重建菜单头部和菜单项：未登录显示登录/注册，登录后显示头像和名字；
	 * 接到的体验只给达人
	 */
	public void rebuildHeader() {
		View header;
		// When logged in, the header shows the account picture, with its URL resolved by
		// ImageUrlUtils, and the first name. When logged out, it shows login and register buttons,
		// and each button closes the drawer before starting its activity.
		if (GlobalParams.isLogin) {
			header = View.inflate(this, R.layout.cydalin_menu_top, null);
			ImageLoader.getInstance().displayImage(ImageUrlUtils.getUrl(GlobalParams.account_picture),
					(ImageView) header.findViewById(R.id.iv_user_photo), ImageHelper.configDisplayHeadPhoto(this));
			((TextView) header.findViewById(R.id.tv_username)).setText(GlobalParams.account_firstname);
		} else {
			header = View.inflate(this, R.layout.residemenu_head_register, null);
			header.findViewById(R.id.menu_login).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resideMenu.closeMenu();
					ActivityUtils.startActivity(LoginActivity.class, BaseMenuActivity.this);
				}
			});
			header.findViewById(R.id.menu_register).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					resideMenu.closeMenu();
					ActivityUtils.startActivity(RegisterActivity.class, BaseMenuActivity.this);
				}
			});
		}
		resideMenu.setMenuHeader(header);

		// The list is rebuilt from scratch each time, so the add order here is the on-screen
		// order. Home always comes first and settings last. The account pages appear only when
		// logged in, and the received-orders entry also requires account_is_guide.
		List<ResideMenuItem> items = new ArrayList<ResideMenuItem>();
		items.add(menuItem(R.drawable.cydalin_icon_home, "首页", HomeChoisenseExperienceFragment.class));
		if (GlobalParams.isLogin) {
			items.add(menuItem(R.drawable.cydalin_icon_home, "我的体验", MyTalksFragment.class));
			items.add(menuItem(R.drawable.cydalin_icon_my_orders, "发出的体验", SendOrdersFragment.class));
			if (GlobalParams.account_is_guide) {
				items.add(menuItem(R.drawable.cydalin_icon_my_orders, "接到的体验", ReceiveOrdersFragment.class));
			}
			items.add(menuItem(R.drawable.cydalin_icon_interest, "我的兴趣", InterestFragment.class));
			items.add(menuItem(R.drawable.cydalin_icon_interest, "消息", MessageFragment.class));
		}
		items.add(menuItem(R.drawable.icon_settings, getString(R.string.sidemenu_setting), SettingsFragment.class));
		resideMenu.setMenuItems(items);
	}

	/**
	 * Builds one drawer entry. A click closes the drawer, then asks FragmentUtils to show
	 * fragmentClass inside this activity.
	 */
	private ResideMenuItem menuItem(int icon, String title, final Class<? extends Fragment> fragmentClass) {
		ResideMenuItem item = new ResideMenuItem(this, icon, title);
		item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				resideMenu.closeMenu();
				FragmentUtils.changeFragment(fragmentClass, BaseMenuActivity.this);
			}
		});
		return item;
	}

	public ResideMenu getResideMenu() {
		return resideMenu;
	}

	public void setTitleName(String name) {
		mTitle.setText(name);
	}

	public Fragment getCurMenuFragment() {
		return mCurMenuFragment;
	}

	public void setCurMenuFragment(Fragment fragment) {
		mCurMenuFragment = fragment;
	}
}
