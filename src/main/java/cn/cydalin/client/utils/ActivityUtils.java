/*
 * Launch helpers that start another Activity, apply a transition animation to the launching one,
 * and then record the launcher in the application object. The variants that build an Intent put
 * one extra under a fixed key and pass it to startActivity(Intent, Activity), so that overload
 * holds the shared transition and bookkeeping steps.
 */
package cn.cydalin.client.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import cn.cydalin.client.MenuActivity;
import cn.cydalin.client.R;
import cn.cydalin.client.CydalinApplication;
import cn.cydalin.client.ui.fragment.ExpertMsgFragmentActivity;

import java.io.Serializable;

/**
 * Every launcher here records the launching activity with setLastActivity, which needs the
 * application context to be a CydalinApplication or the cast throws.
 */
public class ActivityUtils {

    /**
     * fullActivityName must be a fully qualified class name, and it is paired with the caller's
     * own package name.
     */
    public static void startAnotherActivity(Activity activity, String fullActivityName) {
        ComponentName comp = new ComponentName(activity.getPackageName(), fullActivityName);
        Intent intent = new Intent();
        intent.setComponent(comp);
        activity.startActivity(intent);
        // overridePendingTransition only affects the transition just requested, so this call has
        // to come after startActivity.
        BaseAnimation.translateBetweenActivity(activity);
        CydalinApplication mAppContext  = ((CydalinApplication) activity.getApplicationContext());
        mAppContext.setLastActivity(activity);
    }



    public static void startDialogEnterActivity(Class<?> clazz, Activity activity) {
        activity.startActivity(new Intent(activity, clazz));
        // Only an enter animation is given; 0 means the outgoing activity gets no animation.
        activity.overridePendingTransition(R.anim.dialog_enter, 0);
        CydalinApplication mAppContext  = ((CydalinApplication) activity.getApplicationContext());
        mAppContext.setLastActivity(activity);
    }

    public static void startDialogExitActivity(Class<?> clazz, Activity activity) {
        activity.startActivity(new Intent(activity, clazz));
        // Mirror of startDialogEnterActivity: there is no enter animation, and the outgoing side
        // plays the dialog exit animation.
        activity.overridePendingTransition(0, R.anim.dialog_exit);
        CydalinApplication mAppContext  = ((CydalinApplication) activity.getApplicationContext());
        mAppContext.setLastActivity(activity);
    }

    public static void startIntentActivity(Class<?> clazz, Activity activity, Serializable bean) {
        Intent intent = new Intent(activity, clazz);
        Bundle bundle = new Bundle();
        // The receiving activity must read this object back under the same "bean" key.
        bundle.putSerializable("bean", bean);
        intent.putExtras(bundle);
        startActivity(intent, activity);
    }

    public static void startResideMenuActivity(Activity activity, String startName) {
        Intent intent = new Intent(activity, MenuActivity.class);
        Bundle bundle = new Bundle();
        // Stored under "startName"; the reading side must use the same key.
        bundle.putString("startName", startName);
        intent.putExtras(bundle);
        startActivity(intent, activity);
    }

    public static void startActivity(Class<?> clazz, Activity activity) {
        activity.startActivity(new Intent(activity, clazz));
        BaseAnimation.translateBetweenActivity(activity);
        CydalinApplication mAppContext  = ((CydalinApplication) activity.getApplicationContext());
        mAppContext.setLastActivity(activity);
    }

    public static void startActivity(Intent intent, Activity activity) {
        activity.startActivity(intent);
        BaseAnimation.translateBetweenActivity(activity);
        CydalinApplication mAppContext  = ((CydalinApplication) activity.getApplicationContext());
        mAppContext.setLastActivity(activity);
    }

    public static void startActivityByExpert(String usn, Activity activity) {
        Intent intent = new Intent(activity, ExpertMsgFragmentActivity.class);
        // Handed to ExpertMsgFragmentActivity under the "usn" extra key.
        intent.putExtra("usn", usn);
        startActivity(intent, activity);
    }


}
