package com.dh.sdk;

public final class R {

    public static final class anim {
        public static final int dh_login_dialog_enter = 2130968576;
        public static final int dh_login_dialog_exit = 2130968577;
    }

    public static final class color {
        public static final int dh_login_back = 2131034112;
        public static final int dh_login_blue4876FF = 2131034118;
        public static final int dh_login_gray9C9FA5 = 2131034117;
        public static final int dh_login_grayCDD1DC = 2131034116;
        public static final int dh_login_transparent = 2131034114;
        public static final int dh_login_transparent50 = 2131034115;
        public static final int dh_login_white = 2131034113;
        public static final int dh_pay_back = 2131034119;
        public static final int dh_pay_gray333333 = 2131034123;
        public static final int dh_pay_grayD9D9D9 = 2131034124;
        public static final int dh_pay_transparent = 2131034121;
        public static final int dh_pay_transparent50 = 2131034122;
        public static final int dh_pay_white = 2131034120;
    }

    public static final class dimen {
        public static final int dh_pay_margin10 = 2131165187;
        public static final int dh_pay_margin20 = 2131165185;
        public static final int dh_pay_margin30 = 2131165184;
        public static final int dh_pay_margin5 = 2131165186;
        public static final int dh_pay_padding10 = 2131165189;
        public static final int dh_pay_padding15 = 2131165190;
        public static final int dh_pay_padding20 = 2131165191;
        public static final int dh_pay_padding5 = 2131165188;
    }

    public static final class drawable {
        public static final int dh_login_ic_close = 2130837504;
        public static final int dh_login_ic_goback = 2130837505;
        public static final int dh_pay_btn_white_normal = 2130837506;
        public static final int dh_pay_btn_white_selector = 2130837507;
        public static final int dh_pay_btn_yellow_normal = 2130837508;
        public static final int dh_pay_btn_yellow_selector = 2130837509;
        public static final int dh_pay_div10_bg = 2130837510;
        public static final int dh_pay_div10_top_bg = 2130837511;
        public static final int dh_pay_ic_close = 2130837512;
        public static final int dh_pay_ic_goback = 2130837513;
    }

    public static final class id {
        public static final int dialog_btn01 = 2131296267;
        public static final int dialog_btn02 = 2131296268;
        public static final int dialog_twobtn_content = 2131296266;
        public static final int dialog_twobtn_title = 2131296265;
        public static final int dialog_twobtn_top_bg = 2131296264;
        public static final int header_tv = 2131296260;
        public static final int img_close = 2131296261;
        public static final int img_goback = 2131296259;
        public static final int layout_top = 2131296258;
        public static final int pb_loading = 2131296263;
        public static final int progressBar1 = 2131296256;
        public static final int text = 2131296257;
        public static final int webview = 2131296262;
    }

    public static final class layout {
        public static final int dh_login_dialog_login_waitting = 2130903040;
        public static final int dh_login_dialog_login_webview = 2130903041;
        public static final int dh_pay_dialog_notice_two_layout = 2130903042;
        public static final int dh_pay_dialog_pay_webview = 2130903043;
        public static final int dh_pay_dialog_waitting = 2130903044;
    }

    public static final class string {
        public static final int dh_pay_app_name = 2131230720;
        public static final int dh_pay_continue_order_ = 2131230724;
        public static final int dh_pay_give_up_order_ = 2131230723;
        public static final int dh_pay_not_complete_ = 2131230722;
        public static final int dh_pay_notice_ = 2131230721;
    }

    public static final class style {
        public static final int dh_login_AppBaseTheme = 2131099649;
        public static final int dh_login_AppTheme = 2131099650;
        public static final int dh_login_CustomDialog = 2131099652;
        public static final int dh_login_CustomDialogAnim = 2131099654;
        public static final int dh_login_CustomProgressDialog = 2131099653;
        public static final int dh_login_EnterUpAndExitDownAnim = 2131099655;
        public static final int dh_login_font_login_white = 2131099648;
        public static final int dh_login_logindilaog = 2131099651;
        public static final int dh_pay_AppBaseTheme = 2131099656;
        public static final int dh_pay_AppTheme = 2131099657;
        public static final int dh_pay_CustomDialog = 2131099659;
        public static final int dh_pay_CustomProgressDialog = 2131099660;
        public static final int dh_pay_DialogNotice = 2131099661;
        public static final int dh_pay_logindilaog = 2131099658;
    }
}
