package com.mivino.main;

public final class R {
    private R() {}

    public static final class color {
        public static final int clipimage_gray = 2130837504;
        public static final int clipimage_white = 2130837505;
        public static final int gamesdk_grey = 2130837506;
        public static final int gamesdk_transparent = 2130837507;

        private color() {}
    }

    public static final class dimen {
        public static final int gamesdk_padding_left_right = 2130903047;

        private dimen() {}
    }

    public static final class drawable {
        public static final int border4 = 2130968576;
        public static final int close_button = 2130968577;
        public static final int diamonds = 2130968578;
        public static final int gamesdk_btn_disabled = 2130968579;
        public static final int gamesdk_btn_n = 2130968580;
        public static final int gamesdk_btn_p = 2130968581;
        public static final int gamesdk_lodding_background = 2130968582;
        public static final int gamesdk_lodding_progress = 2130968583;
        public static final int gamesdk_lodding_progress_icon = 2130968584;
        public static final int gamesdk_selector_btn = 2130968585;
        public static final int gamesdk_shape_background = 2130968586;
        public static final int gamesdk_shape_delete_button = 2130968587;
        public static final int gamesdk_shape_title_background = 2130968588;
        public static final int ic_launcher = 2130968589;
        public static final int nav_back_normal = 2130968590;
        public static final int nav_back_pressing = 2130968591;
        public static final int selector_cilpimage = 2130968604;
        public static final int selector_nav_back = 2130968605;

        private drawable() {}
    }

    public static final class id {
        public static final int album = 2131034117;
        public static final int btwebview_video_full = 2131034120;
        public static final int cancleBtn = 2131034121;
        public static final int capture = 2131034122;
        public static final int clipImageLayout = 2131034124;
        public static final int fram_root_view = 2131034126;
        public static final int gamesdk_agreement_accept = 2131034127;
        public static final int gamesdk_agreement_dialogview = 2131034128;
        public static final int gamesdk_agreement_refuse = 2131034129;
        public static final int gamesdk_agreement_webview = 2131034130;
        public static final int gamesdk_agreementdialog = 2131034131;
        public static final int gamesdk_alert_content_container = 2131034132;
        public static final int gamesdk_alert_first_text = 2131034133;
        public static final int gamesdk_alert_negative = 2131034134;
        public static final int gamesdk_alert_second_text = 2131034135;
        public static final int layout = 2131034140;
        public static final int okBtn = 2131034147;
        public static final int relative = 2131034148;
        public static final int shieldevent = 2131034151;
        public static final int system_webview = 2131034152;
        public static final int webborderImageView = 2131034161;
        public static final int webview_close_imageview = 2131034162;

        private id() {}
    }

    public static final class layout {
        public static final int clipimageselect = 2131165184;
        public static final int crop_image_layout = 2131165185;
        public static final int gamesdk_loadding = 2131165186;
        public static final int permission_dialog_alert = 2131165193;
        public static final int systemweb = 2131165194;
        public static final int user_agreement = 2131165195;

        private layout() {}
    }

    public static final class string {
        public static final int app_name = 2131296261;
        public static final int gamesdk_accept = 2131296263;
        public static final int gamesdk_please_waiting = 2131296264;
        public static final int gamesdk_refuse = 2131296265;
        public static final int gamesdk_terms_of_service = 2131296266;
        public static final int op_open_notification_tip_cancel = 2131296267;
        public static final int op_open_notification_tip_content = 2131296268;
        public static final int op_open_notification_tip_sure = 2131296269;
        public static final int op_open_notification_tip_title = 2131296270;

        private string() {}
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361792;
        public static final int _dialog_style = 2131361804;
        public static final int gamesdk_lodding_progress_style = 2131361805;

        private style() {}
    }

    public static final class xml {
        public static final int bt_file_paths = 2131492864;

        private xml() {}
    }
}
