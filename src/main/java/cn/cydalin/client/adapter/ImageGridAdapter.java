/*
 * Shows photo-album items in a grid and lets the user tick images, capping the total together with
 * the size of ImageViewUtils.drr at five. Each tap keeps three records in step: the item's own
 * selected flag, the selectTotal counter, and the caller's list of selected items, which the
 * adapter changes in place and returns from getSelectedImgItems. Thumbnails load asynchronously
 * through a BitmapCache whose callback applies a bitmap only if the target view still carries the
 * matching path tag. An optional TextCallback hears the new count after each change.
 */
package cn.cydalin.client.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.R;
import cn.cydalin.client.activity.BitmapCache;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.utils.ImageViewUtils;
import cn.cydalin.client.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class ImageGridAdapter extends BaseAdapter {
	private TextCallback textcallback = null;
	final String TAG = getClass().getSimpleName();
	Activity act;
	List<ImageItem> mPhotoAlbumItems;
	Map<String, String> map = new HashMap<String, String>();
	BitmapCache cache;
	private List<ImageItem> mCurSelectedImgItems;
	/**
	 * Seeded from the size of the list passed in, so images chosen before the grid opened count
	 * toward the cap.
	 */
	private int selectTotal = 0;
		
	public int getSelectTotal() {
		return selectTotal;
	}
	public void setSelectTotal(int selectTotal) {
		this.selectTotal = selectTotal;
	}
	/**
	 * getView tags each ImageView with its image path before requesting the load. Comparing
	 * params[0] with that tag keeps a late bitmap from landing in a view that has since been
	 * reused for another item; such bitmaps are only logged.
	 */
	BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			if (imageView != null && bitmap != null) {
				String url = (String) params[0];
				if (url != null && url.equals(imageView.getTag())) {
					imageView.setImageBitmap(bitmap);
				} else {
					Log.e(TAG, "callback, bmp not match");
				}
			} else {
				Log.e(TAG, "callback, bmp null");
			}
		}
	};
	public interface TextCallback {
        public void onListen(int count);
    }
	public ImageGridAdapter(Activity act, List<ImageItem> photoAlbumItems, List<ImageItem> beSelectItems) {
		this.act = act;
		mPhotoAlbumItems = photoAlbumItems;
		cache = new BitmapCache();
		mCurSelectedImgItems = beSelectItems;
		
		selectTotal=mCurSelectedImgItems.size();
	}


	@SuppressWarnings("unused")
	public void setTextCallback(TextCallback listener) {
		textcallback = listener;
	}

	public int getCount() {
		int count = 0;
		if (mPhotoAlbumItems != null) {
			count = mPhotoAlbumItems.size();
		}
		
		return count;
	}

	
	public Object getItem(int position) {
		
		return null;
	}

	public long getItemId(int position) {
		
		return position;
	}
	class Holder {
		private ImageView iv;
		private ImageView selected;
		private TextView text;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if(convertView==null){
			holder = new Holder();
			convertView = View.inflate(act, R.layout.item_image_grid, null);
			holder.iv = (ImageView) convertView.findViewById(R.id.image);
			holder.selected = (ImageView) convertView.findViewById(R.id.isselected);
			holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
			convertView.setTag(holder);
		}else{
			holder=(Holder)convertView.getTag();
		}
		
		final ImageItem pAItem = mPhotoAlbumItems.get(position);
		// Set before displayBmp so the callback has the current path to compare against.
		holder.iv.setTag(pAItem.getImagePath());
		cache.displayBmp(holder.iv, pAItem.getThumbnailPath(), pAItem.getImagePath(), callback);
		if (pAItem.isSelected()) {
			holder.selected.setImageResource(R.drawable.icon_data_select);
			holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
		} else {
			holder.selected.setImageResource(-1);
			holder.text.setBackgroundColor(Color.TRANSPARENT);
		}
		holder.iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The path is read again from the list at this position, so it is the key added to
				// or removed from the map.
				String path = mPhotoAlbumItems.get(position).getImagePath();
				// at most 5 images in total, counting those already chosen
				if(ImageViewUtils.drr.size()+selectTotal < 5){
					pAItem.setSelected(!pAItem.isSelected());
					if (pAItem.isSelected()) {
						holder.selected.setImageResource(R.drawable.icon_data_select);
						holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
						
						selectTotal++;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						
						map.put(path, path);
						mCurSelectedImgItems.add(pAItem);
					}else if(!pAItem.isSelected()){
						holder.selected.setImageResource(-1);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						
						map.remove(path);
						mCurSelectedImgItems.remove(pAItem);
					}
				}else if((ImageViewUtils.drr.size()+selectTotal >=5)){
					if(pAItem.isSelected()){
						pAItem.setSelected(!pAItem.isSelected());
						holder.selected.setImageResource(-1);
						holder.text.setBackgroundColor(Color.TRANSPARENT);
						
						selectTotal--;
						if (textcallback != null)
							textcallback.onListen(selectTotal);
						
						map.remove(path);
						mCurSelectedImgItems.remove(pAItem);
					}else{
						ToastUtils.show(act, "最多只能选5张图片");
					}
					
				}
				
			}
		});

		return convertView;
	}
	
	public List<ImageItem> getSelectedImgItems() {
		return mCurSelectedImgItems;
	}
	
}
