/*
 * Handles callbacks from the XG push library: registration, unregistration and tag results are
 * only logged, a shown notification is saved with its time through XGNotificationService and
 * announced by broadcast, and a clicked notification is logged. A pass-through message goes from
 * onTextMessage to processMessage, which reads a JSON custom content, broadcasts a chat action for
 * chat messages and, when the app is not in the foreground, posts a system notification keyed by
 * the message id. A floating window held in static fields is built once by createFloatView and
 * re-added by showFlowWin, showing the title and content fields that onTextMessage last stored.
 */
package cn.cydalin.client.third.push;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cydalin.client.MainActivity;
import cn.cydalin.client.MenuActivity;
import cn.cydalin.client.R;
import cn.cydalin.client.activity.SplashActivity;
import cn.cydalin.client.service.QueryUnReadMsgService;
import cn.cydalin.client.utils.Logger;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 自定义接收消息
 */
@SuppressLint("NewApi")
public class XGMessageReceiver extends XGPushBaseReceiver {

    public static final String LogTag = "XGMessageReceiver";
    /**
     * Keys read from the message's custom-content JSON; the type value is compared with the three
     * MSG_TYPE_ constants below.
     */
    public static final String MSG_TYPE = "reference_type";
    public static final String MSG_ID = "reference_id";
    public static final String MSG_TYPE_TALK_LIKE = "talk_like";
    public static final String MSG_TYPE_TALK_COMMENT = "talk_comment";
    public static final String MSG_TYPE_CHAT = "chat_session";
    /**
     * One broadcast intent per receiver instance, sent unchanged after each shown notification is
     * saved.
     */
    private Intent intent = new Intent("com.qq.xgdemo.activity.UPDATE_LISTVIEW");

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {

        if (context == null || notifiShowedRlt == null) {
            return;
        }

        Log.d(LogTag, "onNotifactionShowedResult=========================");
        // Copies the shown notification's id, title, content, action type and activity into a
        // record stamped with the local time as yyyy-MM-dd HH:mm:ss.
        XGNotification notific = new XGNotification();
        notific.setMsg_id(notifiShowedRlt.getMsgId());
        notific.setTitle(notifiShowedRlt.getTitle());
        notific.setContent(notifiShowedRlt.getContent());
        notific.setNotificationActionType(notifiShowedRlt.getNotificationActionType());
        notific.setActivity(notifiShowedRlt.getActivity());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        notific.setUpdate_time(format.format(Calendar.getInstance().getTime()));
        XGNotificationService.getInstance(context).save(notific);

        // Sent after save is called, so listeners are told once per shown notification.
        context.sendBroadcast(intent);
    }

    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.d(LogTag, "onUnregisterResult=========================");
        if (context == null) {
            return;
        }
        String text = "";
        // An error code of 0 means success, here and in the tag and registration callbacks; any
        // other value is logged with the code.
        if (errorCode == 0) {
            text = "反注册成功";
        } else {
            text = "反注册失败" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onSetTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        Log.d(LogTag, "onSetTagResult=========================");
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"设置成功";
        } else {
            text = "\"" + tagName + "\"设置失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }

    @Override
    public void onDeleteTagResult(Context context, int errorCode, String tagName) {
        if (context == null) {
            return;
        }
        Log.d(LogTag, "onDeleteTagResult=========================");
        String text = "";
        if (errorCode == 0) {
            text = "\"" + tagName + "\"删除成功";
        } else {
            text = "\"" + tagName + "\"删除失败,错误码：" + errorCode;
        }
        Log.d(LogTag, text);

    }

    // 通知被点击
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
        if (context == null || message == null) {
            return;
        }

        Log.d(LogTag, "onNotifactionClickedResult=========================");
        String text = null;
        // Action type 0 marks a click in the notification bar and 2 a clearing; both only feed the
        // logged text.
        if (message.getActionType() == 0L) {
            // 通知在通知栏被点击
            text = "通知被打开 :" + message;
        } else if (message.getActionType() == 2L) {
            // 通知被清除
            text = "通知被清除 :" + message;
        }
        message.getCustomContent();
        String title = message.getTitle();// 获取通知消息标题
        String customeContent = message.getCustomContent();// 获取自定义key-value
        Log.d(LogTag, "通知====activityname:" + message.getActivityName());
        Log.d(LogTag, "通知====id:" + message.getMsgId());
        Log.d(LogTag, "通知====content:" + message.getContent());
        Log.d(LogTag, "通知====title:" + title);
        Log.d(LogTag, "通知====customeContent:" + customeContent);
        Log.d(LogTag, text);

    }

    @SuppressLint("NewApi")
    private void proccessNoticeClick(Context context, XGPushClickedResult message) {
        Intent intentMain = new Intent();
        intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intentMain.setClass(mContext, MainActivity.class);

        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setClass(mContext, MenuActivity.class);
        intent.putExtra("startName", "MessageFragment");
        Intent[] aIntents = {intentMain, intent};
        context.startActivity(intent);
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {
        if (context == null || message == null) {
            return;
        }
        String text = "";
        if (errorCode == 0) {
            text = message + "注册成功";
            // 在这里拿token
            String token = message.getToken();
        } else {
            text = message + "注册失败，错误码：" + errorCode;
        }
        Log.d(LogTag, text);
    }

    // 消息透传
    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "透传收到消息:" + message.toString();

        // Stored in fields rather than locals so that showFlowWin on this receiver can display the
        // latest title and content.
        content = message.getContent();// 获取通知消息内容
        title = message.getTitle();// 获取通知消息标题
        String customeContent = message.getCustomContent();// 获取自定义key-value


        Log.d(LogTag, "====content:" + content);
        Log.d(LogTag, "====title:" + title);
        Log.d(LogTag, "====customeContent:" + customeContent);

        String customContent = message.getCustomContent();
        Log.d(LogTag, text);
        processMessage(context, message);
    }

    /**
     * 处理推送的消息
     */
    private void processMessage(Context context, XGPushTextMessage message) {
        // Called first, so it happens for every pass-through message, even one without custom
        // content or whose content fails to parse.
        QueryUnReadMsgService.setLowFrequencyOnce(true);
        String customContent = message.getCustomContent();
        Logger.i(LogTag, "content:" + customContent);
        try {
            String type = "";
            String id = "";
            String title = "";
            // With no custom content, type and id stay empty and nothing further happens.
            if (customContent != null) {
                JSONObject jsObj = JSON.parseObject(customContent);
                // 获取类型
                type = jsObj.getString(MSG_TYPE);
                Logger.i(LogTag, "type:" + type);
                // 获取id
                id = jsObj.getString(MSG_ID);
                // Only the chat type has an effect: it sets the notification title and broadcasts
                // the chat action; comment and like types leave title empty.
                if (MSG_TYPE_CHAT.equals(type)) {
                    //聊天
                    title = "收到新的信息";
                    Logger.i(LogTag, "发送收到聊天消息广播");
                    Intent intent = new Intent();
                    intent.setAction("cn.cydalin.client.action.receive.chat.msg");
                    context.sendBroadcast(intent);
                } else if (MSG_TYPE_TALK_COMMENT.equals(type)) {
                    //评论

                } else if (MSG_TYPE_TALK_LIKE.equals(type)) {
                    //点赞
                }
            }
            if (!TextUtils.isEmpty(id)) {
                // Only the last five characters are kept so the id fits an int; e.g. "1234567890"
                // becomes 67890, while "123" stays 123.
                if (id.length() > 5) {
                    id = id.substring(id.length() - 5, id.length());
                }
                // A non-numeric tail throws NumberFormatException, which the catch below logs, and
                // no notification is posted.
                int msg_id_infact = Integer.parseInt(id);
                // A notification is posted only while the app is not in the foreground.
                if (!isTopActivity(context)) {
                    creatNotice(msg_id_infact, title, context);
                }
            }
        } catch (Exception e) {
            Logger.e(LogTag, "Ex:" + e.toString());
        }

    }

    /**
     * 判断当前app是否在前台或者后台
     *
     * @return true 前台 false 后台
     */
    protected boolean isTopActivity(Context context) {
        // Looks for this app's process, by this fixed name, among the running processes and asks
        // whether it is in front (the running tasks list holds only the app's own tasks, in front
        // or not).
        String packageName = "cn.cydalin.client";
        // getRunningAppProcesses can return null, which counts here as being in the background.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                //应用程序位于前台
                if (packageName.equals(process.processName)
                        && process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Log.i(LogTag, "应用程序位于前台，不弹窗");
                    return true;
                }
            }
        }
        Log.i(LogTag, "应用后台.....弹窗");
        return false;
    }

    /**
     * Static, so the window manager and floating layout are shared by every receiver instance and
     * survive between broadcasts; wmParams and the view references stay per instance.
     */
    static WindowManager mWindowManager;
    static View mFloatLayout;
    // 浮动窗口显示相关参数
    WindowManager.LayoutParams wmParams;
    String title;
    String content;
    ImageView iv_btn;
    TextView tv_title;

    TextView tv_content;
    /**
     * Application context taken in createFloatView and used by the floating layout's click
     * listener to start MainActivity.
     */
    private static Context mContext;

    /**
     * Sets up the window parameters and inflates the floating layout the first time, then binds
     * its title, content and close views and their listeners on every call.
     */
    private void createFloatView(Context context) {
        mContext = context.getApplicationContext();
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        if (wmParams == null) {
            wmParams = new WindowManager.LayoutParams();
            // TYPE_PHONE places the window above other apps; FLAG_NOT_FOCUSABLE keeps key input
            // going to the window behind it. The window spans the screen width, wraps its height
            // and is centred.
            wmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            wmParams.format = PixelFormat.RGBA_8888;
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            wmParams.gravity = Gravity.CENTER;
            wmParams.x = 0;
            wmParams.y = 0;
            wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        if (mFloatLayout == null) {
            mFloatLayout = inflater.inflate(R.layout.unread_msg_float_layout, null);
            // Measured with unspecified specs so the layout has its natural size before it is
            // attached.
            mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
                    .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        }
        // Tapping the body opens MainActivity in a new task, needed since the context is not an
        // activity, then hides the window; the image button only hides it.
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setClass(mContext, MainActivity.class);
                mContext.startActivity(intent);
                hileFlowWin();
            }
        });
        tv_title = (TextView) mFloatLayout.findViewById(R.id.tv_title);
        tv_content = (TextView) mFloatLayout.findViewById(R.id.tv_content);
        iv_btn = (ImageView) mFloatLayout.findViewById(R.id.iv_btn);
        iv_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hileFlowWin();
            }
        });
    }

    public void showFlowWin(Context context) {
        // An existing layout is removed first so the add below attaches it once; a removal that
        // fails, as when the view is not attached, is only logged.
        if (mFloatLayout != null) {
            Log.i(LogTag, "移除重新添加");
            try {
                mWindowManager.removeView(mFloatLayout);
            } catch (Exception e) {
                Log.w(LogTag, "removeView Ex:" + e.toString());
            }
        } else {
            Log.i(LogTag, "new FloatView");
            createFloatView(context);
        }
        try {
            // A failed add is logged rather than thrown, so the text is still set on the views
            // below.
            mWindowManager.addView(mFloatLayout, wmParams);
        } catch (Exception e) {
            Log.w(LogTag, "addView Ex:" + e.toString());
        }
        tv_title.setText(title);
        tv_content.setText(content);
    }

    /**
     * Removes the floating layout only when both it and the window manager exist; the layout
     * object is kept, so showFlowWin can add it again.
     */
    public void hileFlowWin() {
        Log.i(LogTag, "hileFlowWin");
        if (mFloatLayout != null && mWindowManager != null) {
            mWindowManager.removeView(mFloatLayout);
        }
    }

    /**
     * Posts a notification whose tap opens MenuActivity with startName MessageFragment; the ticker
     * is fixed and the content text empty.
     */
    public void creatNotice(int msg_id, String title, Context context) {
        Logger.i(LogTag, "creatNotice");
        NotificationManager mng = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent splashIntent = new Intent(context, SplashActivity.class);
        splashIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent mainIntent = new Intent(context, MainActivity.class);
        Intent intent = new Intent(context, MenuActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.putExtra("startName", "MessageFragment");
        Intent[] aIntents = {splashIntent, mainIntent, intent};
        //将Intent装到PendIntent中
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, 0);
        Notification myNotify = new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher).setTicker("你收到新条消息")
                .setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText("").setContentIntent(contentIntent).build();
        // FLAG_AUTO_CANCEL removes the notification when the user taps it.
        myNotify.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
        // The id is the notification's key: a later message whose id ends in the same five digits
        // replaces the earlier one, while other ids add new entries.
        mng.notify(msg_id, myNotify);
    }
}
