/*
 * Shows a read-only preview of one of the user's own experience posts and offers actions that
 * depend on the post's state. A caller hands over the item and its state through static fields via
 * lanuch, then starts the activity. init fills the views from that item right away and requests
 * fresh details from the server, refilling the views when that succeeds. The title-bar icon opens
 * a popup. Its upper button text, set in onResume from the state, maps to unpublish, republish or
 * edit, and its lower button asks for deletion after a confirmation dialog.
 */
package cn.cydalin.client.mytalks;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cc.cydalin.http.client.core.CommonResponseHandler;
import cc.cydalin.http.client.engine.ExperienceTask;

import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.activity.BrowseImagePagerActivity;
import cn.cydalin.client.entity.ExpertTalkItem;
import cn.cydalin.client.entity.ImageItem;
import cn.cydalin.client.provider.ImageHelper;
import cn.cydalin.client.ui.utils.AddressLocalUtil;
import cn.cydalin.client.ui.utils.ImageUrlUtils;
import cn.cydalin.client.ui.view.MyGridView;
import cn.cydalin.client.utils.Logger;
import cn.cydalin.client.utils.ToastUtils;

import com.alibaba.fastjson.JSONObject;
import com.custom.dialog.ButtonsDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class MyTalkPreviewActivity extends BaseMyTalksActivity implements OnPopBtnListener {

    private static final String TAG = MyTalkPreviewActivity.class.getSimpleName();
    /**
     * State codes passed as talkType to lanuch; updateUI and onPopUpBtnClick both switch on these
     * three values.
     */
    public static final int EXPERIENCE_TYPE_publiclished = 0;
    public static final int EXPERIENCE_TYPE_closed = 1;
    public static final int EXPERIENCE_TYPE_draft = 2;
    /**
     * Shared static state: written by lanuch before the activity starts, replaced by a successful
     * detail response, read by the adapter and click handlers, and nulled in onDestroy. Because it
     * is static, a second lanuch overwrites it for any instance still open.
     */
    public static ExpertTalkItem mTalkItem;
    private static String talkId;
    /**
     * -1 matches no case, so without lanuch the popup keeps its default texts and the upper button
     * only dismisses the popup.
     */
    private static int mExperienceType=-1;

    private MyGridView gv_tags;
    GirdAdapter adapter;
    ImageLoader imageLoader;

    private TextView tv_people_type;
    private TextView tv_right_season;
    private TextView tv_location;
    private TextView tv_need_time;
    private TextView tv_date;
    private TextView tv_username;
    private TextView tv_people_count;
    private TextView tv_img_count;
    private TextView tv_item_title;
    private TextView tv_item_des;
    private ImageView iv_user_photo;
    private ImageView iv_verified;
    private ImageView item_image;
    private View content_layout;

    private DisplayImageOptions options;
    private DisplayImageOptions circleOptions;


    @Override
    protected String setTitleName() {
        return "玩法预览";
    }
    @Override
    protected int getLayoutId() {
        return R.layout.my_talk_preview_layout;
    }

    @Override
    protected void initView() {

        content_layout =     findViewById(R.id.content_layout);
        tv_item_title = (TextView) findViewById(R.id.tv_item_title);
        tv_location = (TextView) findViewById(R.id.tv_location);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_people_count = (TextView) findViewById(R.id.tv_people_count);
        tv_right_season = (TextView) findViewById(R.id.tv_right_season);
        tv_people_type = (TextView) findViewById(R.id.tv_people_type);
        tv_need_time = (TextView) findViewById(R.id.tv_need_time);
        tv_item_des = (TextView) findViewById(R.id.tv_item_des);
        gv_tags = (MyGridView) findViewById(R.id.gv_tags);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_img_count = (TextView) findViewById(R.id.tv_img_count);
        item_image = (ImageView) findViewById(R.id.item_image);
        iv_user_photo = (ImageView) findViewById(R.id.iv_user_photo);
        item_image = (ImageView) findViewById(R.id.item_image);
        iv_verified = (ImageView) findViewById(R.id.iv_verified); // 基本认证的图标

    }

    /**
     * The only way data reaches this activity: the Intent carries no extras, so the static fields
     * must be set first. talkItem must be non-null because getId is called on it at once.
     */
    public static void lanuch(Activity act, Class<?> cls, ExpertTalkItem talkItem, int talkType) {
        mTalkItem = talkItem;
        talkId = mTalkItem.getId();
        mExperienceType = talkType;
        Intent 	intent = new Intent(act.getApplicationContext(), cls);
        act.startActivity(intent);
    }

    @Override
    protected void init() {
        // The adapter is attached before fileDetailData so its notifyDataSetChanged reaches the
        // grid. The detail request is started first, but fileDetailData shows the passed item
        // immediately; on success the callback replaces mTalkItem and calls fileDetailData again.
        setTitleBarRightIcon(R.drawable.ic_experience_more);
        imageLoader = ImageLoader.getInstance();
        circleOptions = ImageHelper.configDisplayHeadPhoto(mAppContext);
        options = ImageHelper.configDisplayDefault();
        adapter = new GirdAdapter();
        gv_tags.setAdapter(adapter);
        getExperienceDetail();

        fileDetailData();

    }

    /**
     * Runs from onResume, so the popup texts are set again each time the screen returns to the
     * front, after any state change.
     */
    private void updateUI(){
        switch (mExperienceType){
            case EXPERIENCE_TYPE_publiclished:
                setPopUpBtnText("下架该玩法");
                setPopDownBtnText("删除该玩法");
                break;
            case EXPERIENCE_TYPE_closed:
                setPopUpBtnText("重新上架");
                setPopDownBtnText("删除该玩法");
                break;
            case EXPERIENCE_TYPE_draft:
                setPopUpBtnText("编辑该玩法");
                setPopDownBtnText("删除该玩法");
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing while mTalkItem is null, and expects getUser_info() to be non-null. The
     * location is first set to the locality, then AddressLocalUtil may overwrite it from the
     * formatted labels. Only the first image is shown, so the counter reads "1/n", e.g. three
     * images give "1/3"; with no image list the counter keeps its layout text.
     */
    private void fileDetailData() {
        Logger.i(TAG, "fileDetailData");
        if(mTalkItem!=null){
            tv_item_title.setText(mTalkItem.getTitle());
            tv_location.setText(mTalkItem.getLocality());
            AddressLocalUtil.cityLocal(mTalkItem.formatLabels(),tv_location);
            tv_username.setText(mTalkItem.getUser_info().getFirst_name());
            tv_people_count.setText(mTalkItem.getTxt_people_num());
            tv_right_season.setText(mTalkItem.getTxt_suitable_season());
            tv_people_type.setText(mTalkItem.getTxt_suitable_group());
            tv_need_time.setText(mTalkItem.getTxt_suggest_duration());
            tv_item_des.setText(mTalkItem.getContent());
            if(mTalkItem.getImages()!=null){
                tv_img_count.setText("1/"+mTalkItem.getImages().size());
            }
            if(mTalkItem.getUser_info().getBasic_verified()){
                iv_verified.setVisibility(View.VISIBLE);
            }else{
                iv_verified.setVisibility(View.GONE);
            }
            // Makes the tag grid re-read getCount from the current mTalkItem, which may have just
            // been replaced by the server copy.
            adapter.notifyDataSetChanged();
            imageLoader.displayImage(ImageUrlUtils.getUrl(mTalkItem.getFirstImageUrl()), item_image, options);
            imageLoader.displayImage(ImageUrlUtils.getUrl(mTalkItem.getUser_info().getProfile_pic()), iv_user_photo, circleOptions);
        }
    }

    /**
     * Keeps no data of its own and reads tags from the static mTalkItem on every call. The count
     * is 0 when the item or its tag list is null, and isEnabled returning false makes every tag
     * non-clickable.
     */
    class GirdAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            int count = 0;
            if (mTalkItem != null && mTalkItem.getTags() != null){
                count = mTalkItem.getTags().size();
            }
            return count;
        }

        public void setTagCount(int tagCount) {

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
        public boolean isEnabled(int position) {
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh row on every call and ignores convertView, so nothing is recycled
            // between positions.
            View view =View.inflate(mAppContext, R.layout.tag_item, null);
            TextView tv_tag = (TextView) view.findViewById(R.id.tv_tag);
            String txtTag = mTalkItem.getTags().get(position);
            tv_tag.setText(txtTag);
            return view;
        }
    }

    @Override
    protected void setListener() {
        setOnPonBtnListener(this);
        setTitleBarRightBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the action popup anchored to the content layout at the bottom of the
                // screen.
                showPop(content_layout, Gravity.BOTTOM, 0);
            }
        });

        item_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the image pager on the item's full image list, starting at index 0 to
                // match the single picture shown here.
                BrowseImagePagerActivity.lanuch(MyTalkPreviewActivity.this, BrowseImagePagerActivity.class, mTalkItem.getImages(), 0);
            }
        });

        // The base class listeners are set after this class has registered its popup and click
        // handlers.
        super.setListener();
    }
    @Override
    protected View.OnClickListener reload() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Clears the shared static item and id so a later screen cannot read this post by
        // accident.
        mTalkItem=null;
        talkId = null;
        super.onDestroy();
    }

    /**
     * Loads the experience details from the server and refreshes the view.
     */
    protected void getExperienceDetail() {
        CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
        // On success with ret "0" the response is parsed into a new item that replaces mTalkItem
        // and refills the views. Any other ret shows the server's msg as a toast, and a transport
        // failure shows a generic failure toast.
        ExperienceTask.getExperienceDetail(mAppHttpContext, talkId, new CommonResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                Logger.i(TAG, "getExperienceDetail onSuccess:" + responseString);
                String msg = response.getString("msg");
                if("0".equals(response.getString("ret"))){
                    mTalkItem = ExpertTalkItem.paseExperienceDetailJs2Talk(response);
                    Logger.e(TAG, "people:" + mTalkItem.getSuitable_people_num());
                    Logger.e(TAG, "seaso:" + mTalkItem.getSuitable_season());
                    Logger.e(TAG, "group:" + mTalkItem.getSuitable_group());
                    fileDetailData();
                }else{
                    ToastUtils.show(mAppContext, ""+msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                ToastUtils.show(mAppContext, "失败");
            }
        });
    }


    /**
     * Toggles the view between GONE and VISIBLE, then plays a 500 ms slide from 200 px above down
     * to its place, keeping the final position.
     */
    private void showView(View view) {
        if (view.isShown()) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        int height = view.getHeight();
        TranslateAnimation mAnima = new TranslateAnimation(0, 0, -200, 0);
        view.setAnimation(mAnima);
        mAnima.setFillAfter(true);
        mAnima.setDuration(500);
        mAnima.start();
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUI();
        // Umeng analytics calls, paired with onPause for session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onPopUpBtnClick() {
        CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
        // Published posts get a disable request and closed posts a publish request, both by the
        // static talkId. Either way the server's msg is shown for both ret outcomes. Drafts open
        // the editor with the item and its images, and the popup is dismissed in every case.
        switch (mExperienceType){
            case EXPERIENCE_TYPE_publiclished:
                Logger.i(TAG, "下架玩法==================================");
                ExperienceTask.experienceDisable(mAppHttpContext, talkId, new CommonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                        String msg = response.getString("msg");
                        if("0".equals(response.getString("ret"))){
                            ToastUtils.show(mAppContext, ""+msg);
                        }else{
                            ToastUtils.show(mAppContext, ""+msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                        ToastUtils.show(mAppContext, "下架失败");
                    }
                });
                break;
            case EXPERIENCE_TYPE_closed:
                Logger.i(TAG, "下架的玩法重新发布==================================");
                ExperienceTask.experiencePublish(mAppHttpContext, talkId, new CommonResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                        Logger.i(TAG, "重新上架玩法  onSuccess :" + response);
                        String msg = response.getString("msg");
                        if ("0".equals(response.getString("ret"))) {
                            ToastUtils.show(mAppContext, "" + msg);
                        } else {
                            ToastUtils.show(mAppContext, "" + msg);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
                        ToastUtils.show(mAppContext, "上架失败");
                    }
                });
                break;
            case EXPERIENCE_TYPE_draft:
                // The editor receives the current item plus its image URLs wrapped as network
                // ImageItems from getImageItems.
                MyTalkEditActivity.lanuch(this, MyTalkEditActivity.class, mTalkItem, getImageItems());
                break;
            default:
                break;
        }
        dismissPop();
    }

    @Override
    public void onPopDownBtnClick() {
        // The popup is closed before the confirmation dialog appears. Deletion runs only on
        // confirm and uses mTalkItem's id, which after a refresh is the parsed item's id rather
        // than talkId.
        dismissPop();
        ButtonsDialog dialog = new ButtonsDialog(this, "你确定要删除这条玩法？");
        dialog.setDoubleBtnListener(new ButtonsDialog.DoubleBtnListener() {
            @Override
            public void onConfirm() {
                    Logger.i(TAG, "删除玩法==================================");
                    String id = mTalkItem.getId();
                    CydalinApplication mAppHttpContext = (CydalinApplication) CydalinApplication.context;
                    ExperienceTask.experienceRemove(mAppHttpContext, id, new CommonResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response, String responseString) {
                            String msg = response.getString("msg");
                            if ("0".equals(response.getString("ret"))) {
                                ToastUtils.show(mAppContext, "" + msg);
                            } else {
                                ToastUtils.show(mAppContext, "" + msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse, String responseString) {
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
     * Wraps each image URL in an ImageItem flagged as a network picture, in list order. It returns
     * an empty list, never null, when the item or its images are missing.
     */
    private List<ImageItem> getImageItems() {
        List<ImageItem> imageItems = new ArrayList<ImageItem>();
        if(mTalkItem != null && mTalkItem.getImages() != null){
            for(String imagePath : mTalkItem.getImages()){
                ImageItem item = new ImageItem();
                item.setImagePath(imagePath);
                item.setNetPic(true);
                imageItems.add(item);
            }
        }
        return imageItems;
    }
}
