package cc.cydalin;

/** Auto-generated resource identifiers. */
public final class R {

    public static final class dimen {
        /** Default screen margins, per the Android Design guidelines. */
        public static final int activity_horizontal_margin=0x7f0a0000;
        public static final int activity_vertical_margin=0x7f0a0001;
    }

    public static final class drawable {
        public static final int ic_launcher=0x7f02006b;
    }

    public static final class string {
        /** API Access */
        public static final int acquirePhotoList=0x7f070062;
        public static final int acquireUserInfo=0x7f070063;
        public static final int acquireUserSettings=0x7f070064;
        /** Settings */
        public static final int action_settings=0x7f070052;
        public static final int app_name=0x7f070051;
        public static final int deleteUserPhoto=0x7f070061;
        public static final int hello_world=0x7f070053;
        public static final int login=0x7f070059;
        public static final int logout=0x7f07005a;
        public static final int modifyEmail=0x7f07005c;
        public static final int modifyExtraUserInfo=0x7f07005f;
        public static final int modifyPassword=0x7f07005d;
        public static final int modifyUserInfo=0x7f07005e;
        public static final int modifyUserPhoto=0x7f07005b;
        public static final int register=0x7f070058;
        public static final int tokenAcquire=0x7f070057;
        public static final int updateNotificationSettings=0x7f070066;
        public static final int updatePrivateSettings=0x7f070065;
        public static final int uploadUserPhoto=0x7f070060;
    }

    public static final class style {

        /**
	         * Base application theme, dependent on API level. This theme is replaced
	         by AppBaseTheme from res/values-vXX/styles.xml on newer devices.

        Theme customizations available in newer API levels can go in
	         res/values-vXX/styles.xml, while customizations related to
	         backward-compatibility can go here.
	    	*/
        public static final int AppBaseTheme=0x7f080000;
        /** Application theme. */
        public static final int AppTheme=0x7f080001;
    }
}
