package ru.torrodor.overscrollview;

public final class R {
	public static final class attr {
		public static final int oslvAnimationTime = 0x7f01000d;
		public static final int oslvMaxOverScrollDistance = 0x7f01000b;
		public static final int oslvSlowCoefficient = 0x7f01000e;
		public static final int oslvSlowEffect = 0x7f01000c;
	}
	public static final class string {
		public static final int app_name = 0x7f070051;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f080000;

		public static final int AppTheme = 0x7f080001;
	}
	public static final class styleable {
		public static final int[] OverscrollView = { 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e };
		public static final int OverscrollView_oslvAnimationTime = 2;
		public static final int OverscrollView_oslvMaxOverScrollDistance = 0;
		public static final int OverscrollView_oslvSlowCoefficient = 3;
		public static final int OverscrollView_oslvSlowEffect = 1;
	}
}
