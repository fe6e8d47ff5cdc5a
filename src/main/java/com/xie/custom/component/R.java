package com.xie.custom.component;

/** Auto-generated resource identifiers. */
public final class R {

    public static final class anim {
        public static final int dlg_rotate_repeat=0x7f040008;
    }

    public static final class id {
        public static final int bt_no=0x7f0b0035;
        public static final int bt_ok=0x7f0b0038;
        public static final int iv_loading=0x7f0b003e;
        public static final int load_bar=0x7f0b0039;
        public static final int probar_msg=0x7f0b003a;
        public static final int tip_content=0x7f0b0032;
    }

    public static final class layout {
        public static final int dlg_dialog_btns_layout=0x7f03000f;
        public static final int dlg_dialog_loading_layout=0x7f030010;
        public static final int dlg_dialog_proccess_probar_layout=0x7f030011;
        public static final int dlg_transparentcy_probar_layout=0x7f030013;
    }

    public static final class style {
        public static final int dialog_theme=0x7f080004;
    }
}
