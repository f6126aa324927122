package com.baidu.duer.libcore;

public final class R {
    private R() {
    }

    public static final class anim {
        private anim() {
        }

        public static final int du_grow_from_b_l_to_t_r = 2130771995;

        public static final int du_grow_from_b_r_to_t_l = 2130771996;

        public static final int du_grow_from_bottom = 2130771997;

        public static final int du_grow_from_t_l_to_b_r = 2130771998;

        public static final int du_grow_from_t_r_to_b_l = 2130771999;

        public static final int du_grow_from_t_to_b = 2130772000;

        public static final int du_grow_from_top = 2130772001;

        public static final int du_pop_disappear = 2130772004;

        public static final int du_popup_hidden_anim = 2130772005;

        public static final int du_popup_show_anim = 2130772006;

        public static final int du_pump_bottom = 2130772007;

        public static final int du_pump_top = 2130772008;

        public static final int du_shrink_from_b_l_to_t_r = 2130772009;

        public static final int du_shrink_from_b_r_to_t_l = 2130772010;

        public static final int du_shrink_from_b_to_t = 2130772011;

        public static final int du_shrink_from_bottom = 2130772012;

        public static final int du_shrink_from_t_l_to_b_r = 2130772013;

        public static final int du_shrink_from_t_r_to_b_l = 2130772014;

        public static final int du_shrink_from_top = 2130772015;

        public static final int duer_pop_fade_in = 2130772016;

        public static final int duer_pop_fade_out = 2130772017;
    }

    public static final class attr {
        private attr() {
        }

        public static final int align = 2130903078;

        public static final int behindOffset = 2130903096;

        public static final int behindScrollScale = 2130903097;

        public static final int behindWidth = 2130903098;

        public static final int fadeDegree = 2130903166;

        public static final int fadeEnabled = 2130903167;

        public static final int mode = 2130903218;

        public static final int ptrAdapterViewBackground = 2130903238;

        public static final int ptrAnimationStyle = 2130903239;

        public static final int ptrDrawable = 2130903240;

        public static final int ptrDrawableBottom = 2130903241;

        public static final int ptrDrawableEnd = 2130903242;

        public static final int ptrDrawableStart = 2130903243;

        public static final int ptrDrawableTop = 2130903244;

        public static final int ptrHeaderBackground = 2130903245;

        public static final int ptrHeaderSubTextColor = 2130903246;

        public static final int ptrHeaderTextAppearance = 2130903247;

        public static final int ptrHeaderTextColor = 2130903248;

        public static final int ptrListViewExtrasEnabled = 2130903249;

        public static final int ptrMode = 2130903250;

        public static final int ptrOverScroll = 2130903251;

        public static final int ptrRefreshableViewBackground = 2130903252;

        public static final int ptrRotateDrawableWhilePulling = 2130903253;

        public static final int ptrScrollingWhileRefreshingEnabled = 2130903254;

        public static final int ptrShowIndicator = 2130903255;

        public static final int ptrSubHeaderTextAppearance = 2130903256;

        public static final int selectorDrawable = 2130903269;

        public static final int selectorEnabled = 2130903270;

        public static final int shadowDrawable = 2130903271;

        public static final int shadowWidth = 2130903272;

        public static final int touchModeAbove = 2130903332;

        public static final int touchModeBehind = 2130903333;

        public static final int viewAbove = 2130903338;

        public static final int viewBehind = 2130903339;

        public static final int vpiTabPageIndicatorStyle = 2130903342;
    }

    public static final class color {
        private color() {
        }

        public static final int _333333 = 2131034113;

        public static final int _999999 = 2131034115;

        public static final int _CCCCCC = 2131034116;

        public static final int _D8D8D8 = 2131034117;

        public static final int _e0e0e0 = 2131034122;

        public static final int _e1e1e1 = 2131034123;

        public static final int _e8e8e8 = 2131034124;

        public static final int _e9e9e9 = 2131034125;

        public static final int alert_divider_color = 2131034161;

        public static final int colorAccent = 2131034185;

        public static final int colorDark = 2131034186;

        public static final int colorListItem = 2131034187;

        public static final int colorPrimary = 2131034188;

        public static final int colorPrimaryDark = 2131034189;

        public static final int du_dialog_button_color = 2131034219;

        public static final int du_tab_fontcolor_sel = 2131034220;

        public static final int main_bg = 2131034236;

        public static final int menu_item_selector_normal = 2131034254;

        public static final int menu_item_selector_pressed = 2131034255;

        public static final int message_color = 2131034256;

        public static final int pop_bg = 2131034265;

        public static final int title_color = 2131034321;

        public static final int vpi_black = 2131034350;

        public static final int vpi_blue = 2131034351;

        public static final int vpi_light_gray = 2131034352;

        public static final int vpi_white = 2131034353;
    }

    public static final class dimen {
        private dimen() {
        }

        public static final int header_footer_left_right_padding = 2131099765;

        public static final int header_footer_top_bottom_padding = 2131099766;

        public static final int indicator_corner_radius = 2131099777;

        public static final int indicator_internal_padding = 2131099778;

        public static final int indicator_right_padding = 2131099779;
    }

    public static final class drawable {
        private drawable() {
        }

        public static final int du_alert_divider_horizontal = 2131165287;

        public static final int du_alert_divider_vertical = 2131165288;

        public static final int du_alphabet_pop_bg = 2131165289;

        public static final int du_dialog_bg = 2131165290;

        public static final int du_dialog_bg_button = 2131165291;

        public static final int du_dialog_bg_content = 2131165292;

        public static final int du_popup_list_item_selector = 2131165293;

        public static final int du_progress_bar = 2131165294;

        public static final int du_progress_dialog_bar = 2131165295;

        public static final int du_progress_dialog_bg = 2131165296;

        public static final int du_pull_progress_1 = 2131165297;

        public static final int du_pull_progress_2 = 2131165298;

        public static final int du_pull_progress_3 = 2131165299;

        public static final int du_pull_progress_loading = 2131165300;

        public static final int du_pull_progress_pulldown = 2131165301;

        public static final int du_tab_indicator = 2131165302;

        public static final int du_tab_indicator_bg = 2131165303;

        public static final int du_tab_lineindicator = 2131165304;

        public static final int du_toast_bg = 2131165308;

        public static final int du_toast_icon_success = 2131165309;

        public static final int du_toast_icon_warnning = 2131165310;
    }

    public static final class id {
        private id() {
        }

        public static final int MyToast_ImageView = 2131230724;

        public static final int MyToast_TextView = 2131230725;

        public static final int bg = 2131230796;

        public static final int center = 2131230820;

        public static final int fileName = 2131230868;

        public static final int fl_inner = 2131230870;

        public static final int footer_loadmore2_progressbar = 2131230872;

        public static final int footer_loadmore2_text = 2131230873;

        public static final int frameLayout = 2131230875;

        public static final int fullscreen = 2131230876;

        public static final int imageView = 2131230890;

        public static final int left = 2131230896;

        public static final int margin = 2131230912;

        public static final int menu_action_bar_item_image = 2131230913;

        public static final int menu_action_bar_item_layout = 2131230914;

        public static final int menu_action_bar_item_text = 2131230915;

        public static final int menu_bar_item_layout = 2131230916;

        public static final int none = 2131230930;

        public static final int progress = 2131230951;

        public static final int pull_to_refresh_image = 2131230961;

        public static final int pull_to_refresh_progress = 2131230962;

        public static final int pull_to_refresh_sub_text = 2131230963;

        public static final int pull_to_refresh_text = 2131230964;

        public static final int rate = 2131230967;

        public static final int right = 2131230974;

        public static final int selected_view = 2131230993;

        public static final int slidingmenumain = 2131231007;
    }

    public static final class layout {
        private layout() {
        }

        public static final int du_listview_footer = 2131427371;

        public static final int du_my_toast = 2131427372;

        public static final int du_pop_grid_item = 2131427373;

        public static final int du_pop_list_horizonal_item = 2131427374;

        public static final int du_pop_list_vertical_item = 2131427375;

        public static final int du_progress_dialog = 2131427376;

        public static final int du_pull_to_refresh_compatfooter = 2131427377;

        public static final int du_pull_to_refresh_footer_vertical = 2131427378;

        public static final int du_pull_to_refresh_header_vertical = 2131427379;

        public static final int du_slidingmenumain = 2131427380;

        public static final int notification_layout = 2131427414;
    }

    public static final class string {
        private string() {
        }

        public static final int cancel = 2131558546;

        public static final int ok = 2131559014;

        public static final int permission_cancel = 2131559063;

        public static final int permission_message_permission_failed = 2131559066;

        public static final int permission_message_permission_rationale = 2131559067;

        public static final int permission_resume = 2131559073;

        public static final int permission_setting = 2131559074;

        public static final int permission_title_permission_failed = 2131559075;

        public static final int permission_title_permission_rationale = 2131559076;

        public static final int pull_to_refresh_from_bottom_nomore_label = 2131559111;

        public static final int pull_to_refresh_from_bottom_pull_label = 2131559112;

        public static final int pull_to_refresh_from_bottom_refreshing_label = 2131559113;

        public static final int pull_to_refresh_from_bottom_release_label = 2131559114;

        public static final int pull_to_refresh_pull_label = 2131559116;

        public static final int pull_to_refresh_refreshing_label = 2131559117;

        public static final int pull_to_refresh_release_label = 2131559118;

        public static final int request_camera_permission = 2131559154;

        public static final int request_location_permission = 2131559155;

        public static final int request_mobile_state_permission = 2131559156;
    }

    public static final class style {
        private style() {
        }

        public static final int Animations = 2131623942;

        public static final int Animations_PopDownMenu = 2131623943;

        public static final int Animations_PopDownMenu_Center = 2131623944;

        public static final int Animations_PopDownMenu_Left = 2131623945;

        public static final int Animations_PopDownMenu_Reflect = 2131623946;

        public static final int Animations_PopDownMenu_Right = 2131623947;

        public static final int Animations_PopDownMenu_Top = 2131623948;

        public static final int Animations_PopUpMenu = 2131623949;

        public static final int Animations_PopUpMenu_Center = 2131623950;

        public static final int Animations_PopUpMenu_Left = 2131623951;

        public static final int Animations_PopUpMenu_Reflect = 2131623952;

        public static final int Animations_PopUpMenu_Right = 2131623953;

        public static final int BottomDialogStyle = 2131624111;

        public static final int CustomButtonStyle = 2131624112;

        public static final int CustomTextAppearance = 2131624113;

        public static final int CustomWindowTitleStyle = 2131624114;

        public static final int PageIndicatorDefaults = 2131624115;

        public static final int PageIndicatorDefaults2 = 2131624116;

        public static final int TextAppearance_TabPageIndicator = 2131624199;

        public static final int Theme_Custom_Dialog_Alert = 2131624225;

        public static final int Theme_Translucent_Dialog_Alert = 2131624226;

        public static final int Theme_Transparent_Background_Dialog = 2131624227;

        public static final int Widget = 2131624238;

        public static final int Widget_TabPageIndicator = 2131624314;

        public static final int Widget_TabPageIndicator2 = 2131624315;

        public static final int popup_window_anim_style = 2131624322;

        public static final int progress_dialog_style = 2131624323;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] AlignTextView = {
                2130903078
        };

        public static final int AlignTextView_align = 0;

        public static final int[] PullToRefresh = {
                2130903238, 2130903239, 2130903240,
                2130903241, 2130903242, 2130903243,
                2130903244, 2130903245, 2130903246,
                2130903247, 2130903248, 2130903249,
                2130903250, 2130903251, 2130903252,
                2130903253, 2130903254, 2130903255,
                2130903256
        };

        public static final int PullToRefresh_ptrAdapterViewBackground = 0;

        public static final int PullToRefresh_ptrAnimationStyle = 1;

        public static final int PullToRefresh_ptrDrawable = 2;

        public static final int PullToRefresh_ptrDrawableBottom = 3;

        public static final int PullToRefresh_ptrDrawableEnd = 4;

        public static final int PullToRefresh_ptrDrawableStart = 5;

        public static final int PullToRefresh_ptrDrawableTop = 6;

        public static final int PullToRefresh_ptrHeaderBackground = 7;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 8;

        public static final int PullToRefresh_ptrHeaderTextAppearance = 9;

        public static final int PullToRefresh_ptrHeaderTextColor = 10;

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 11;

        public static final int PullToRefresh_ptrMode = 12;

        public static final int PullToRefresh_ptrOverScroll = 13;

        public static final int PullToRefresh_ptrRefreshableViewBackground = 14;

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 16;

        public static final int PullToRefresh_ptrShowIndicator = 17;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 18;

        public static final int[] SlidingMenu = {
                2130903096, 2130903097, 2130903098,
                2130903166, 2130903167, 2130903218,
                2130903269, 2130903270, 2130903271,
                2130903272, 2130903332, 2130903333,
                2130903338, 2130903339
        };

        public static final int SlidingMenu_behindOffset = 0;

        public static final int SlidingMenu_behindScrollScale = 1;

        public static final int SlidingMenu_behindWidth = 2;

        public static final int SlidingMenu_fadeDegree = 3;

        public static final int SlidingMenu_fadeEnabled = 4;

        public static final int SlidingMenu_mode = 5;

        public static final int SlidingMenu_selectorDrawable = 6;

        public static final int SlidingMenu_selectorEnabled = 7;

        public static final int SlidingMenu_shadowDrawable = 8;

        public static final int SlidingMenu_shadowWidth = 9;

        public static final int SlidingMenu_touchModeAbove = 10;

        public static final int SlidingMenu_touchModeBehind = 11;

        public static final int SlidingMenu_viewAbove = 12;

        public static final int SlidingMenu_viewBehind = 13;

        public static final int[] ViewPagerIndicator = {
                2130903342
        };

        public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;
    }
}
