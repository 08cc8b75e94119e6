package com.lanvatro.wftv;

public final class R {
    public static final class attr {
        public static final int closeOnTapEnabled = 2130771970;
        public static final int offsetWidth = 2130771972;
        public static final int openOnTapEnabled = 2130771971;
        public static final int shadowDrawable = 2130771968;
        public static final int shadowWidth = 2130771969;
        public static final int stickTo = 2130771973;
    }

    public static final class bool {
        public static final int ga_autoActivityTracking = 2131034112;
        public static final int ga_reportUncaughtExceptions = 2131034113;
    }

    public static final class color {
        public static final int article_title = 2131099659;
        public static final int articlecolor = 2131099658;
        public static final int background = 2131099662;
        public static final int black = 2131099652;
        public static final int blue = 2131099654;
        public static final int blueback = 2131099657;
        public static final int cachecolor = 2131099660;
        public static final int date_color = 2131099651;
        public static final int gold = 2131099655;
        public static final int gray = 2131099653;
        public static final int headercolor = 2131099661;
        public static final int orange = 2131099648;
        public static final int playerborder = 2131099663;
        public static final int transparent = 2131099650;
        public static final int transparent_white = 2131099664;
        public static final int white = 2131099649;
        public static final int yellow = 2131099656;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165184;
        public static final int activity_vertical_margin = 2131165185;
        public static final int font_size_header = 2131165189;
        public static final int layer_width = 2131165187;
        public static final int offset_width = 2131165188;
        public static final int shadow_width = 2131165186;
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int drawer_selector = 2130837505;
        public static final int fullscreen = 2130837506;
        public static final int header = 2130837507;
        public static final int ic_change = 2130837508;
        public static final int ic_drawer = 2130837509;
        public static final int ic_hd = 2130837510;
        public static final int ic_launcher = 2130837511;
        public static final int ic_ld = 2130837512;
        public static final int ic_menu_today = 2130837513;
        public static final int ic_pause = 2130837514;
        public static final int ic_play = 2130837515;
        public static final int label = 2130837516;
        public static final int label_bg = 2130837517;
        public static final int line = 2130837518;
        public static final int live = 2130837519;
        public static final int loading = 2130837520;
        public static final int loading_logo = 2130837521;
        public static final int logo_rus = 2130837522;
        public static final int logo_world = 2130837523;
        public static final int not_live = 2130837524;
        public static final int pressed = 2130837525;
        public static final int row_background = 2130837526;
        public static final int row_background_active = 2130837527;
        public static final int row_bg = 2130837528;
        public static final int row_bg_active = 2130837529;
        public static final int selector_with_transparency = 2130837530;
        public static final int sidebar_shadow = 2130837531;
        public static final int splash_bg = 2130837532;
        public static final int transparent = 2130837533;
    }

    public static final class id {
        public static final int auto = 2131230720;
        public static final int bottom = 2131230725;
        public static final int drawer = 2131230733;
        public static final int drawer_layout = 2131230726;
        public static final int fullscreen = 2131230732;
        public static final int hd = 2131230740;
        public static final int ic_play = 2131230730;
        public static final int left = 2131230722;
        public static final int live = 2131230731;
        public static final int mainblock = 2131230727;
        public static final int mediacontroller_progress = 2131230739;
        public static final int middle = 2131230723;
        public static final int name_text = 2131230737;
        public static final int pause = 2131230741;
        public static final int programFragment = 2131230735;
        public static final int progress = 2131230738;
        public static final int right = 2131230721;
        public static final int rus = 2131230742;
        public static final int time_text = 2131230736;
        public static final int top = 2131230724;
        public static final int videoFragment = 2131230734;
        public static final int videoSurface = 2131230729;
        public static final int videoSurfaceContainer = 2131230728;
        public static final int world = 2131230743;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int description_layout = 2130903041;
        public static final int epg_row = 2130903042;
        public static final int splash_screen = 2130903043;
        public static final int video_controller = 2130903044;
    }

    public static final class menu {
        public static final int menu = 2131361792;
    }

    public static final class string {
        public static final int action_settings = 2130968578;
        public static final int app_name = 2130968577;
        public static final int app_warning = 2130968585;
        public static final int epg_warning = 2130968584;
        public static final int error_text = 2130968591;
        public static final int ga_trackingId = 2130968576;
        public static final int header = 2130968580;
        public static final int hello_world = 2130968579;
        public static final int loading_message = 2130968583;
        public static final int loading_title = 2130968582;
        public static final int navigation_drawer_close = 2130968590;
        public static final int navigation_drawer_open = 2130968589;
        public static final int submenu = 2130968586;
        public static final int video_fragment = 2130968581;
        public static final int wf_rus_title = 2130968587;
        public static final int wf_world_title = 2130968588;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
        public static final int AppTheme_ActionBarStyle = 2131296258;
        public static final int AppTheme_ActionBar_TitleTextStyle = 2131296260;
        public static final int AppTheme_TextAppearance_Widget_DropDownItem = 2131296264;
        public static final int AppTheme_Theme_DropDownListView = 2131296265;
        public static final int AppTheme_Theme_PopupMenu = 2131296263;
        public static final int MyTheme = 2131296261;
        public static final int NoTitleDialog = 2131296262;
        public static final int OverFlow = 2131296259;
    }

    public static final class styleable {
        public static final int SlidingLayer_closeOnTapEnabled = 2;
        public static final int SlidingLayer_offsetWidth = 4;
        public static final int SlidingLayer_openOnTapEnabled = 3;
        public static final int SlidingLayer_shadowDrawable = 0;
        public static final int SlidingLayer_shadowWidth = 1;
        public static final int SlidingLayer_stickTo = 5;
        public static final int[] SlidingLayer = { 2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973 };
    }
}
