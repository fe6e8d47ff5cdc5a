/*
 * Shows every image from the device album in a grid and lets the user pick some, starting from a
 * selection handed in by lanuch. The selection lives in the static mSelectedImageItems. lanuch
 * sets it before the screen starts, the adapter is built with it, and onResume marks matching
 * album items as selected. Commit or preview replaces it with the adapter's current selection.
 * Commit passes it to MyTalkEditActivity and closes this screen, the right title-bar button opens
 * ViewPagerActivity on it, and onDestroy sets it to null.
 */
package cn.cydalin.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.GridView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.base.AbsBaseActivity;
import cn.cydalin.client.adapter.ImageGridAdapter;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.mytalks.MyTalkEditActivity;
import cn.cydalin.client.provider.AlbumHelper;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import java.util.List;

/**
 * 这个是进入相册显示所有图片的界面
 * 
 * 
 */
public class PhotoPickActivity extends AbsBaseActivity {
	private GridView gv_photo;
	private List<ImageItem> mPhotoAlbumItems;
	private ImageGridAdapter adapter;
	/**
	 * Static so lanuch can hand the list in before an instance exists; all instances share it, and
	 * onDestroy clears it.
	 */
	private static List<ImageItem> mSelectedImageItems;
	private static final String TAG = "PhotoPickActivity";
	/**
	 * Public static, replaced each time init runs and kept after this screen is destroyed.
	 */
	public static Bitmap bimap;
	/**
	 * 
	 * @param imageItems 需要回传已选中的图片,否则无法预览,亦无法设置选中的图片
	 */
	public static void lanuch(Activity act, Class<?> cls, List<ImageItem> imageItems) {
		// The list travels through the static field, not the Intent, so it must be set before the
		// activity starts.
		mSelectedImageItems = imageItems;
		Intent intent = new Intent(act.getApplicationContext(), cls);
		act.startActivity(intent);
	}

	@Override
	protected String setTitleName() {
		return "相册";
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_photo_picker;
	}

	@Override
	protected void init() {
		// setListener sets the right text again, so whichever of the two runs last decides the
		// label.
		setTitleBarRightText("取消");
		
		// 读取相册图片列表
		AlbumHelper helper = AlbumHelper.getInstance();
		// The helper is initialised with the application context before the image list is read.
		helper.init(getApplicationContext());
		mPhotoAlbumItems = helper.getImageList();
		bimap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		Logger.i(TAG, "mPhotoAlbumItems:" + mPhotoAlbumItems.size());
		// init uses gv_photo, so initView must have run first; passing mSelectedImageItems keeps
		// earlier picks marked in the adapter.
		adapter = new ImageGridAdapter(PhotoPickActivity.this, mPhotoAlbumItems, mSelectedImageItems);
		gv_photo.setAdapter(adapter);
		adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			// The selection count is ignored.
			public void onListen(int count) {
			}
		});
		gv_photo.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		findViewById(R.id.preview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.commit_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The adapter's current selection replaces the shared list before it is handed to
				// the edit screen.
				mSelectedImageItems = adapter.getSelectedImgItems();
				MyTalkEditActivity.lanuch(PhotoPickActivity.this, MyTalkEditActivity.class, mSelectedImageItems);
				finish();
			}
		});
		setTitleBarRightText("预览");
		setTitleBarRightBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSelectedImageItems = adapter.getSelectedImgItems();
				// An empty or null selection only toasts; otherwise the pager opens at index 0.
				if (mSelectedImageItems == null || mSelectedImageItems.size() == 0) {
					ToastUtils.show(mAppContext, "没有选择图片");
				} else {
					ViewPagerActivity.lanuch(PhotoPickActivity.this, ViewPagerActivity.class, mSelectedImageItems, 0);
				}
			}
		});
		super.setListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		setSelectMark2PhotoAlbumItems();
	}

	/**
	 * 设置图片选中标记.
	 */
	private void setSelectMark2PhotoAlbumItems() {
		// Compares every album item with every selected item by imageId, e.g. 200 album images and
		// 3 picks give 600 comparisons; marks are only set to true here, never cleared.
		for (ImageItem pab : mPhotoAlbumItems) {
			for (ImageItem psi : mSelectedImageItems) {
				if (pab.getImageId().equals(psi.getImageId())) {
					pab.setSelected(true);
				}
			}
		}
	}

	@Override
	protected void initView() {
		gv_photo = (GridView) findViewById(R.id.gv_photo);
		// 选中时不显示背景
		gv_photo.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	protected void onDestroy() {
		// Cleared so a later launch starts from the list lanuch passes instead of an old one.
		mSelectedImageItems = null;
		super.onDestroy();
	}

}
