package com.valrivel.umeng;

public final class R {

	private R() {
	}

	public static final class color {
		private color() {
		}

		public static final int emui_color_gray_1 = 2131100119;
		public static final int emui_color_gray_10 = 2131100120;
		public static final int emui_color_gray_7 = 2131100121;
		public static final int upsdk_color_gray_1 = 2131100382;
		public static final int upsdk_color_gray_10 = 2131100383;
		public static final int upsdk_color_gray_7 = 2131100384;
	}

	public static final class dimen {
		private dimen() {
		}

		public static final int upsdk_margin_l = 2131165666;
		public static final int upsdk_margin_m = 2131165667;
		public static final int upsdk_margin_xs = 2131165668;
		public static final int upsdk_master_body_2 = 2131165669;
		public static final int upsdk_master_subtitle = 2131165670;
	}

	public static final class drawable {
		public static final int umeng_socialize_back_icon = 2131231326;
		private drawable() {
		}
		public static final int umeng_socialize_btn_bg = 2131231327;
		public static final int umeng_socialize_copy = 2131231328;
		public static final int umeng_socialize_copyurl = 2131231329;
		public static final int umeng_socialize_delete = 2131231330;
		public static final int umeng_socialize_ding = 2131231331;
		public static final int umeng_socialize_edit_bg = 2131231332;
		public static final int umeng_socialize_fav = 2131231333;
		public static final int umeng_socialize_menu_default = 2131231334;
		public static final int umeng_socialize_more = 2131231335;
		public static final int umeng_socialize_qq = 2131231336;
		public static final int umeng_socialize_qzone = 2131231337;
		public static final int umeng_socialize_share_music = 2131231338;
		public static final int umeng_socialize_share_video = 2131231339;
		public static final int umeng_socialize_share_web = 2131231340;
		public static final int umeng_socialize_sina = 2131231341;
		public static final int umeng_socialize_wechat = 2131231342;
		public static final int umeng_socialize_wxcircle = 2131231343;
		public static final int umeng_union_close = 2131231344;
		public static final int umeng_union_close2 = 2131231345;
		public static final int umeng_union_floating_admark = 2131231346;
		public static final int umeng_union_floating_close = 2131231347;
		public static final int umeng_union_mark = 2131231348;
		public static final int umeng_union_mark2 = 2131231349;
		public static final int upsdk_cancel_bg = 2131231350;
		public static final int upsdk_cancel_normal = 2131231351;
		public static final int upsdk_cancel_pressed_bg = 2131231352;
		public static final int upsdk_third_download_bg = 2131231353;
	}

	public static final class id {
		private id() {
		}
		public static final int action = 2131296330;
		public static final int allsize_textview = 2131296355;
		public static final int appsize_textview = 2131296367;
		public static final int cancel_bg = 2131296462;
		public static final int cancel_imageview = 2131296464;
		public static final int content_layout = 2131296508;
		public static final int content_textview = 2131296509;
		public static final int divider = 2131296569;
		public static final int download_info_progress = 2131296571;
		public static final int enable_service_text = 2131296593;
		public static final int hms_message_text = 2131296673;
		public static final int hms_progress_bar = 2131296674;
		public static final int hms_progress_text = 2131296675;
		public static final int name_layout = 2131296999;
		public static final int name_textview = 2131297000;
		public static final int notification_bar_image = 2131297017;
		public static final int progress_bar_parent = 2131297071;
		public static final int root = 2131297139;
		public static final int scroll_layout = 2131297205;
		public static final int size_layout = 2131297237;
		public static final int socialize_image_view = 2131297245;
		public static final int socialize_text_view = 2131297246;
		public static final int third_app_dl_progress_text = 2131297336;
		public static final int third_app_dl_progressbar = 2131297337;
		public static final int third_app_warn_text = 2131297338;
		public static final int tv = 2131297385;
		public static final int u_push_notification_banner_image = 2131297547;
		public static final int u_push_notification_content = 2131297548;
		public static final int u_push_notification_icon = 2131297549;
		public static final int u_push_notification_title = 2131297550;
		public static final int u_push_notification_top = 2131297551;
		public static final int umeng_ad_close = 2131297555;
		public static final int umeng_ad_floataction_layout = 2131297556;
		public static final int umeng_ad_img = 2131297557;
		public static final int umeng_ad_mark = 2131297558;
		public static final int umeng_back = 2131297559;
		public static final int umeng_del = 2131297560;
		public static final int umeng_image_edge = 2131297561;
		public static final int umeng_share_btn = 2131297562;
		public static final int umeng_share_icon = 2131297563;
		public static final int umeng_socialize_follow = 2131297564;
		public static final int umeng_socialize_follow_check = 2131297565;
		public static final int umeng_socialize_share_bottom_area = 2131297566;
		public static final int umeng_socialize_share_edittext = 2131297567;
		public static final int umeng_socialize_share_titlebar = 2131297568;
		public static final int umeng_socialize_share_word_num = 2131297569;
		public static final int umeng_socialize_titlebar = 2131297570;
		public static final int umeng_title = 2131297571;
		public static final int umeng_web_title = 2131297572;
		public static final int version_layout = 2131297588;
		public static final int version_textview = 2131297589;
		public static final int webView = 2131297617;
	}

	public static final class layout {
		private layout() {
		}
		public static final int activity_endisable_service = 2131492914;
		public static final int hms_download_progress = 2131493014;
		public static final int hwpush_trans_activity = 2131493015;
		public static final int mfr_message_layout = 2131493111;
		public static final int socialize_share_menu_item = 2131493222;
		public static final int umeng_floataction_layout = 2131493251;
		public static final int umeng_socialize_oauth_dialog = 2131493252;
		public static final int umeng_socialize_share = 2131493253;
		public static final int upsdk_app_dl_progress_dialog = 2131493254;
		public static final int upsdk_ota_update_view = 2131493255;
		public static final int upush_bar_image_notification = 2131493256;
		public static final int upush_notification_banner = 2131493257;
	}

	public static final class string {

		private string() {
		}

		public static final int ag_sdk_cbg_root = 2131886107;
		public static final int app_name = 2131886117;
		public static final int hms_abort = 2131886273;
		public static final int hms_abort_message = 2131886274;
		public static final int hms_bindfaildlg_message = 2131886275;
		public static final int hms_bindfaildlg_title = 2131886276;
		public static final int hms_cancel = 2131886277;
		public static final int hms_cancel_after_cancel = 2131886278;
		public static final int hms_cancel_install_message = 2131886279;
		public static final int hms_check_failure = 2131886280;
		public static final int hms_checking = 2131886281;
		public static final int hms_confirm = 2131886282;
		public static final int hms_download_failure = 2131886283;
		public static final int hms_download_no_space = 2131886284;
		public static final int hms_download_retry = 2131886285;
		public static final int hms_downloading_loading = 2131886286;
		public static final int hms_install = 2131886287;
		public static final int hms_install_after_cancel = 2131886288;
		public static final int hms_install_message = 2131886289;
		public static final int hms_is_spoof = 2131886290;
		public static final int hms_push_channel = 2131886291;
		public static final int hms_push_google = 2131886292;
		public static final int hms_push_vmall = 2131886293;
		public static final int hms_retry = 2131886294;
		public static final int hms_spoof_hints = 2131886295;
		public static final int hms_update = 2131886296;
		public static final int hms_update_continue = 2131886297;
		public static final int hms_update_message = 2131886298;
		public static final int hms_update_message_new = 2131886299;
		public static final int hms_update_nettype = 2131886300;
		public static final int hms_update_title = 2131886301;
		public static final int push_cat_body = 2131886609;
		public static final int push_cat_head = 2131886610;
		public static final int system_default_channel = 2131886671;
		public static final int umeng_socialize_sharetodouban = 2131886688;
		public static final int umeng_socialize_sharetolinkin = 2131886689;
		public static final int umeng_socialize_sharetorenren = 2131886690;
		public static final int umeng_socialize_sharetosina = 2131886691;
		public static final int umeng_socialize_sharetotencent = 2131886692;
		public static final int umeng_socialize_sharetotwitter = 2131886693;
		public static final int upsdk_app_download_info_new = 2131886694;
		public static final int upsdk_app_download_installing = 2131886695;
		public static final int upsdk_app_size = 2131886696;
		public static final int upsdk_app_version = 2131886697;
		public static final int upsdk_appstore_install = 2131886698;
		public static final int upsdk_cancel = 2131886699;
		public static final int upsdk_checking_update_prompt = 2131886700;
		public static final int upsdk_choice_update = 2131886701;
		public static final int upsdk_detail = 2131886702;
		public static final int upsdk_getting_message_fail_prompt_toast = 2131886703;
		public static final int upsdk_mobile_dld_warn = 2131886704;
		public static final int upsdk_no_available_network_prompt_toast = 2131886705;
		public static final int upsdk_ota_app_name = 2131886706;
		public static final int upsdk_ota_cancel = 2131886707;
		public static final int upsdk_ota_force_cancel_new = 2131886708;
		public static final int upsdk_ota_notify_updatebtn = 2131886709;
		public static final int upsdk_ota_title = 2131886710;
		public static final int upsdk_storage_utils = 2131886711;
		public static final int upsdk_third_app_dl_cancel_download_prompt_ex = 2131886712;
		public static final int upsdk_third_app_dl_install_failed = 2131886713;
		public static final int upsdk_third_app_dl_sure_cancel_download = 2131886714;
		public static final int upsdk_update_check_no_new_version = 2131886715;
	}

	public static final class style {
		private style() {
		}
		public static final int Base_Translucent = 2131951854;
		public static final int Theme_UMDefault = 2131952179;
		public static final int umeng_socialize_popup_dialog = 2131952462;
	}
}
