package com.vellario.android.famy.china;

public final class R {
    public static final class anim {
        public static final int animation=0x7f040000;
        public static final int fade=0x7f040001;
        public static final int fadein=0x7f040002;
        public static final int hold=0x7f040003;
        public static final int leftin=0x7f040004;
        public static final int leftout=0x7f040005;
        public static final int move_down=0x7f040006;
        public static final int move_up=0x7f040007;
    }
    public static final class array {
        public static final int valid_days=0x7f0c0000;
    }
    public static final class attr {
        /**  Tell the visibility of extra fields 
         */
        public static final int extra_fields=0x7f010001;
        /**  Display the title at the top of the fragment 
         */
        public static final int show_title_bar=0x7f010002;
        /**  Title Text of this fragment 
         */
        public static final int title_text=0x7f010003;
        /**  Done button text of this fragment 
         */
        public static final int done_button_text=0x7f010004;
        /**  Display pictures of friends 
         */
        public static final int show_pictures=0x7f010000;
        /**  Title bar background of this fragment 
         */
        public static final int title_bar_background=0x7f010005;
        /**  Done button background of this fragment 
         */
        public static final int done_button_background=0x7f010006;
        /**  Allow for multi-selection 
         */
        public static final int multi_select=0x7f010007;
        /**  Place Picker radius in meters 
         */
        public static final int radius_in_meters=0x7f010008;
        /**  Place Picker results limit 
         */
        public static final int results_limit=0x7f010009;
        /**  Place Picker search text 
         */
        public static final int search_text=0x7f01000a;
        /**  Whether to show a search box 
         */
        public static final int show_search_box=0x7f01000b;
        /**  Tells the LoginView to show a confirmation dialog before logout. 
         */
        public static final int confirm_logout=0x7f01000c;
        /**  Tells the LoginView to fetch the user info of the logged in user, if available. 
         */
        public static final int fetch_user_info=0x7f01000d;
        /**  Login text of this fragment 
         */
        public static final int login_text=0x7f01000e;
        /**  Logout text of this fragment 
         */
        public static final int logout_text=0x7f01000f;
        /**  Is preset size cropped
         *     
         */
        public static final int is_cropped=0x7f010011;
        /**  Size of the profile picture 
         */
        public static final int preset_size=0x7f010010;
    }
    public static final class bool {
        public static final int ga_autoActivityTracking=0x7f0b0000;
        public static final int ga_debug=0x7f0b0001;
        public static final int ga_reportUncaughtExceptions=0x7f0b0002;
    }
    public static final class color {
        public static final int TextColorBlack=0x7f060000;
        public static final int TextColorWhite=0x7f060001;
        public static final int TextColorGray=0x7f060002;
        public static final int ToastBgColor=0x7f060003;
        public static final int btnColor=0x7f060004;
        public static final int textColorforItemTitle=0x7f060005;
        public static final int secondbtntextColor=0x7f060006;
        public static final int textColorforCheckBox=0x7f060007;
        public static final int bgColor=0x7f060008;
        public static final int downLoadTextNomal=0x7f060009;
        public static final int downLoadTextPressed=0x7f06000a;
        public static final int downLoadBackNomal=0x7f06000b;
        public static final int downLoadBackFocus=0x7f06000c;
        public static final int downLoadBackPressed=0x7f06000d;
        public static final int dialog_tiltle_blue=0x7f06000e;
        public static final int com_facebook_picker_search_bar_background=0x7f06000f;
        public static final int com_facebook_picker_search_bar_text=0x7f060010;
        public static final int com_facebook_blue=0x7f060011;
        public static final int com_facebook_usersettingsfragment_connected_text_color=0x7f060012;
        public static final int com_facebook_usersettingsfragment_connected_shadow_color=0x7f060013;
        public static final int com_facebook_usersettingsfragment_not_connected_text_color=0x7f060014;
        public static final int com_facebook_loginview_text_color=0x7f060015;
        public static final int pressed1=0x7f060016;
        public static final int pressed2=0x7f060017;
        public static final int focused1=0x7f060018;
        public static final int focused2=0x7f060019;
        public static final int default1=0x7f06001a;
        public static final int default2=0x7f06001b;
        public static final int stroke=0x7f06001c;
    }
    public static final class dimen {
        public static final int com_facebook_picker_divider_width=0x7f0a0001;
        public static final int com_facebook_picker_place_image_size=0x7f0a0000;
        public static final int com_facebook_usersettingsfragment_profile_picture_width=0x7f0a0002;
        public static final int com_facebook_usersettingsfragment_profile_picture_height=0x7f0a0003;
        public static final int com_facebook_loginview_padding_left=0x7f0a0004;
        public static final int com_facebook_loginview_padding_right=0x7f0a0005;
        public static final int com_facebook_loginview_padding_top=0x7f0a0006;
        public static final int com_facebook_loginview_padding_bottom=0x7f0a0007;
        public static final int com_facebook_loginview_compound_drawable_padding=0x7f0a0008;
        public static final int com_facebook_loginview_text_size=0x7f0a0009;
        public static final int com_facebook_profilepictureview_preset_size_small=0x7f0a000a;
        public static final int com_facebook_profilepictureview_preset_size_normal=0x7f0a000b;
        public static final int com_facebook_profilepictureview_preset_size_large=0x7f0a000c;
        public static final int button_font_size=0x7f0a000d;
        public static final int setting_font_size=0x7f0a000e;
    }
    public static final class drawable {
        public static final int agree_box01=0x7f020000;
        public static final int agree_box02=0x7f020001;
        public static final int agree_box03=0x7f020002;
        public static final int agree_btn_03_off=0x7f020003;
        public static final int agree_btn_03_on=0x7f020004;
        public static final int agree_sub_name01=0x7f020005;
        public static final int agree_sub_name02=0x7f020006;
        public static final int agree_sub_name03=0x7f020007;
        public static final int agree_title_name01=0x7f020008;
        public static final int allrout_noti=0x7f020009;
        public static final int animation=0x7f02000a;
        public static final int background=0x7f02000b;
        public static final int background_chatting=0x7f02000c;
        public static final int background_popup=0x7f02000d;
        public static final int background_rec_blue=0x7f02000e;
        public static final int background_rec_gray=0x7f02000f;
        public static final int balloon_blue_left=0x7f020010;
        public static final int balloon_blue_right=0x7f020011;
        public static final int balloon_gray_left=0x7f020012;
        public static final int balloon_gray_right=0x7f020013;
        public static final int balloon_green_left=0x7f020014;
        public static final int balloon_green_right=0x7f020015;
        public static final int balloon_red2_left=0x7f020016;
        public static final int balloon_red2_right=0x7f020017;
        public static final int balloon_red_left=0x7f020018;
        public static final int balloon_red_right=0x7f020019;
        public static final int bar_chat_under=0x7f02001a;
        public static final int bar_under=0x7f02001b;
        public static final int bg_red=0x7f02001c;
        public static final int box_chat_day=0x7f02001d;
        public static final int box_photo=0x7f02001e;
        public static final int box_profile_name=0x7f02001f;
        public static final int box_profile_status=0x7f020020;
        public static final int box_time=0x7f020021;
        public static final int btn_add_famy=0x7f020022;
        public static final int btn_album_off=0x7f020023;
        public static final int btn_album_on=0x7f020024;
        public static final int btn_alllocation_off=0x7f020025;
        public static final int btn_alllocation_on=0x7f020026;
        public static final int btn_alpha=0x7f020027;
        public static final int btn_arrow_left=0x7f020028;
        public static final int btn_arrow_right=0x7f020029;
        public static final int btn_blue=0x7f02002a;
        public static final int btn_camera_off=0x7f02002b;
        public static final int btn_camera_on=0x7f02002c;
        public static final int btn_chat=0x7f02002d;
        public static final int btn_chat_off=0x7f02002e;
        public static final int btn_chat_on=0x7f02002f;
        public static final int btn_chat_photo=0x7f020030;
        public static final int btn_check_off=0x7f020031;
        public static final int btn_check_on=0x7f020032;
        public static final int btn_darkblue=0x7f020033;
        public static final int btn_day_minus=0x7f020034;
        public static final int btn_day_plus=0x7f020035;
        public static final int btn_delete=0x7f020036;
        public static final int btn_down=0x7f020037;
        public static final int btn_etc=0x7f020038;
        public static final int btn_family_manage=0x7f020039;
        public static final int btn_gray=0x7f02003a;
        public static final int btn_group_location=0x7f02003b;
        public static final int btn_group_message=0x7f02003c;
        public static final int btn_heart_charge=0x7f02003d;
        public static final int btn_home=0x7f02003e;
        public static final int btn_kakaotalk_home=0x7f02003f;
        public static final int btn_location_off=0x7f020040;
        public static final int btn_location_on=0x7f020041;
        public static final int btn_map_home=0x7f020042;
        public static final int btn_map_type_hybride=0x7f020043;
        public static final int btn_map_type_hybride_on=0x7f020044;
        public static final int btn_map_type_normal=0x7f020045;
        public static final int btn_map_type_normal_on=0x7f020046;
        public static final int btn_map_type_terrain=0x7f020047;
        public static final int btn_map_type_terrain_on=0x7f020048;
        public static final int btn_member_chatting_off=0x7f020049;
        public static final int btn_member_chatting_on=0x7f02004a;
        public static final int btn_member_location_off=0x7f02004b;
        public static final int btn_member_location_on=0x7f02004c;
        public static final int btn_member_mode=0x7f02004d;
        public static final int btn_member_path_cancel=0x7f02004e;
        public static final int btn_member_path_off=0x7f02004f;
        public static final int btn_member_path_on=0x7f020050;
        public static final int btn_member_realtime=0x7f020051;
        public static final int btn_member_silent_call_off=0x7f020052;
        public static final int btn_member_silent_call_on=0x7f020053;
        public static final int btn_normal_blue=0x7f020054;
        public static final int btn_normal_blue_on=0x7f020055;
        public static final int btn_normal_red=0x7f020056;
        public static final int btn_normal_red_on=0x7f020057;
        public static final int btn_normal_violet=0x7f020058;
        public static final int btn_normal_violet_on=0x7f020059;
        public static final int btn_off=0x7f02005a;
        public static final int btn_on=0x7f02005b;
        public static final int btn_page_next=0x7f02005c;
        public static final int btn_page_prev=0x7f02005d;
        public static final int btn_plat=0x7f02005e;
        public static final int btn_plat_blue=0x7f02005f;
        public static final int btn_plat_red=0x7f020060;
        public static final int btn_plus=0x7f020061;
        public static final int btn_recommend=0x7f020062;
        public static final int btn_rectangle_blue=0x7f020063;
        public static final int btn_rectangle_blue_on=0x7f020064;
        public static final int btn_rectangle_gray=0x7f020065;
        public static final int btn_rectangle_gray_on=0x7f020066;
        public static final int btn_red=0x7f020067;
        public static final int btn_round_dark_blue=0x7f020068;
        public static final int btn_round_dark_blue_on=0x7f020069;
        public static final int btn_round_gray=0x7f02006a;
        public static final int btn_round_gray_on=0x7f02006b;
        public static final int btn_round_slot_blue=0x7f02006c;
        public static final int btn_round_slot_blue_on=0x7f02006d;
        public static final int btn_round_small_blue=0x7f02006e;
        public static final int btn_round_small_darkblue=0x7f02006f;
        public static final int btn_round_small_gray=0x7f020070;
        public static final int btn_round_small_red=0x7f020071;
        public static final int btn_round_small_skyblue=0x7f020072;
        public static final int btn_save_off=0x7f020073;
        public static final int btn_save_on=0x7f020074;
        public static final int btn_search=0x7f020075;
        public static final int btn_select=0x7f020076;
        public static final int btn_select_check=0x7f020077;
        public static final int btn_send_on=0x7f020078;
        public static final int btn_setting=0x7f020079;
        public static final int btn_settings=0x7f02007a;
        public static final int btn_shop=0x7f02007b;
        public static final int btn_silentcall_off=0x7f02007c;
        public static final int btn_silentcall_on=0x7f02007d;
        public static final int btn_skyblue=0x7f02007e;
        public static final int btn_small_blue=0x7f02007f;
        public static final int btn_small_blue_on=0x7f020080;
        public static final int btn_small_darkblue=0x7f020081;
        public static final int btn_small_gray=0x7f020082;
        public static final int btn_small_red=0x7f020083;
        public static final int btn_small_skyblue=0x7f020084;
        public static final int btn_small_white=0x7f020085;
        public static final int btn_sos=0x7f020086;
        public static final int btn_time_day=0x7f020087;
        public static final int btn_time_day_on=0x7f020088;
        public static final int btn_time_minus=0x7f020089;
        public static final int btn_time_minus2=0x7f02008a;
        public static final int btn_time_plus=0x7f02008b;
        public static final int btn_time_plus2=0x7f02008c;
        public static final int btn_upgrade_off=0x7f02008d;
        public static final int btn_upgrade_on=0x7f02008e;
        public static final int button=0x7f02008f;
        public static final int button_alpha=0x7f020090;
        public static final int button_blue=0x7f020091;
        public static final int button_gray=0x7f020092;
        public static final int button_gray_red=0x7f020093;
        public static final int button_map=0x7f020094;
        public static final int button_member_menu_off=0x7f020095;
        public static final int button_member_menu_on=0x7f020096;
        public static final int button_member_menu_on_navy=0x7f020097;
        public static final int button_menu=0x7f020098;
        public static final int button_normal_blue=0x7f020099;
        public static final int button_normal_red=0x7f02009a;
        public static final int button_normal_skyblue=0x7f02009b;
        public static final int button_normal_violet=0x7f02009c;
        public static final int button_orange=0x7f02009d;
        public static final int button_plat_black=0x7f02009e;
        public static final int button_rec_blue=0x7f02009f;
        public static final int button_rec_darkgray=0x7f0200a0;
        public static final int button_rec_gray=0x7f0200a1;
        public static final int button_rec_red=0x7f0200a2;
        public static final int button_rectangle_blue=0x7f0200a3;
        public static final int button_red=0x7f0200a4;
        public static final int button_round_blue=0x7f0200a5;
        public static final int button_round_gray=0x7f0200a6;
        public static final int button_round_skyblue=0x7f0200a7;
        public static final int button_round_small_blue=0x7f0200a8;
        public static final int button_round_small_gray=0x7f0200a9;
        public static final int button_selector=0x7f0200aa;
        public static final int button_share=0x7f0200ab;
        public static final int button_small_blue=0x7f0200ac;
        public static final int button_transparent=0x7f0200ad;
        public static final int button_white=0x7f0200ae;
        public static final int button_yellow=0x7f0200af;
        public static final int buy_gas=0x7f0200b0;
        public static final int char_divider_bg=0x7f0200b1;
        public static final int chat_bg=0x7f0200b2;
        public static final int chat_filter_box=0x7f0200b3;
        public static final int chat_filter_check_off=0x7f0200b4;
        public static final int chat_filter_check_on=0x7f0200b5;
        public static final int chat_input_box=0x7f0200b6;
        public static final int chat_list_1vs1=0x7f0200b7;
        public static final int chat_list_group=0x7f0200b8;
        public static final int chat_list_new=0x7f0200b9;
        public static final int chat_popup=0x7f0200ba;
        public static final int chatting_bg_left=0x7f0200bb;
        public static final int chatting_bg_right=0x7f0200bc;
        public static final int com_facebook_button_blue=0x7f0200bd;
        public static final int com_facebook_button_blue_focused=0x7f0200be;
        public static final int com_facebook_button_blue_normal=0x7f0200bf;
        public static final int com_facebook_button_blue_pressed=0x7f0200c0;
        public static final int com_facebook_button_check=0x7f0200c1;
        public static final int com_facebook_button_check_off=0x7f0200c2;
        public static final int com_facebook_button_check_on=0x7f0200c3;
        public static final int com_facebook_button_grey_focused=0x7f0200c4;
        public static final int com_facebook_button_grey_normal=0x7f0200c5;
        public static final int com_facebook_button_grey_pressed=0x7f0200c6;
        public static final int com_facebook_close=0x7f0200c7;
        public static final int com_facebook_inverse_icon=0x7f0200c8;
        public static final int com_facebook_list_divider=0x7f0200c9;
        public static final int com_facebook_list_section_header_background=0x7f0200ca;
        public static final int com_facebook_loginbutton_silver=0x7f0200cb;
        public static final int com_facebook_logo=0x7f0200cc;
        public static final int com_facebook_picker_default_separator_color=0x7f0201d7;
        public static final int com_facebook_picker_item_background=0x7f0200cd;
        public static final int com_facebook_picker_list_focused=0x7f0200ce;
        public static final int com_facebook_picker_list_longpressed=0x7f0200cf;
        public static final int com_facebook_picker_list_pressed=0x7f0200d0;
        public static final int com_facebook_picker_list_selector=0x7f0200d1;
        public static final int com_facebook_picker_list_selector_background_transition=0x7f0200d2;
        public static final int com_facebook_picker_list_selector_disabled=0x7f0200d3;
        public static final int com_facebook_picker_magnifier=0x7f0200d4;
        public static final int com_facebook_picker_top_button=0x7f0200d5;
        public static final int com_facebook_place_default_icon=0x7f0200d6;
        public static final int com_facebook_profile_default_icon=0x7f0200d7;
        public static final int com_facebook_profile_picture_blank_portrait=0x7f0200d8;
        public static final int com_facebook_profile_picture_blank_square=0x7f0200d9;
        public static final int com_facebook_top_background=0x7f0200da;
        public static final int com_facebook_top_button=0x7f0200db;
        public static final int com_facebook_usersettingsfragment_background_gradient=0x7f0200dc;
        public static final int contact_phone_bg=0x7f0200dd;
        public static final int dialog_bg_click=0x7f0200de;
        public static final int dialog_bg_normal=0x7f0200df;
        public static final int dialog_button_colorlist=0x7f0200e0;
        public static final int dialog_button_submit=0x7f0200e1;
        public static final int dialog_cut_line=0x7f0200e2;
        public static final int dialog_split_h=0x7f0200e3;
        public static final int dialog_split_v=0x7f0200e4;
        public static final int drive=0x7f0200e5;
        public static final int facebook_icon=0x7f0200e6;
        public static final int family_group_bar=0x7f0200e7;
        public static final int family_invite_off=0x7f0200e8;
        public static final int family_invite_on=0x7f0200e9;
        public static final int family_list=0x7f0200ea;
        public static final int family_list_bar=0x7f0200eb;
        public static final int family_list_bar_ext=0x7f0200ec;
        public static final int family_list_bar_my=0x7f0200ed;
        public static final int family_list_bar_title=0x7f0200ee;
        public static final int family_list_ext=0x7f0200ef;
        public static final int family_list_my=0x7f0200f0;
        public static final int family_member_mode_bg=0x7f0200f1;
        public static final int family_my_off=0x7f0200f2;
        public static final int family_my_on=0x7f0200f3;
        public static final int family_name_bar=0x7f0200f4;
        public static final int family_name_bar_on=0x7f0200f5;
        public static final int family_off=0x7f0200f6;
        public static final int family_on=0x7f0200f7;
        public static final int family_popup_bg=0x7f0200f8;
        public static final int family_star_on=0x7f0200f9;
        public static final int famy_icon=0x7f0200fa;
        public static final int famy_main=0x7f0200fb;
        public static final int famy_main_title=0x7f0200fc;
        public static final int free=0x7f0200fd;
        public static final int friend_icon_noti=0x7f0200fe;
        public static final int gas0=0x7f0200ff;
        public static final int gas1=0x7f020100;
        public static final int gas2=0x7f020101;
        public static final int gas3=0x7f020102;
        public static final int gas4=0x7f020103;
        public static final int gas_inf=0x7f020104;
        public static final int group_bar_bg=0x7f020105;
        public static final int heart_big=0x7f020106;
        public static final int heart_small=0x7f020107;
        public static final int ic_action_search=0x7f020108;
        public static final int ic_launcher=0x7f020109;
        public static final int icon_add_family=0x7f02010a;
        public static final int icon_arrow_down=0x7f02010b;
        public static final int icon_arrow_up=0x7f02010c;
        public static final int icon_box_new=0x7f02010d;
        public static final int icon_cache=0x7f02010e;
        public static final int icon_checked_off=0x7f02010f;
        public static final int icon_checked_on=0x7f020110;
        public static final int icon_customer=0x7f020111;
        public static final int icon_event=0x7f020112;
        public static final int icon_event1=0x7f020113;
        public static final int icon_event2=0x7f020114;
        public static final int icon_event3=0x7f020115;
        public static final int icon_facebook=0x7f020116;
        public static final int icon_famy=0x7f020117;
        public static final int icon_google=0x7f020118;
        public static final int icon_google_plus=0x7f020119;
        public static final int icon_help=0x7f02011a;
        public static final int icon_info=0x7f02011b;
        public static final int icon_kakaotalk=0x7f02011c;
        public static final int icon_know=0x7f02011d;
        public static final int icon_line=0x7f02011e;
        public static final int icon_location_off=0x7f02011f;
        public static final int icon_location_on=0x7f020120;
        public static final int icon_locationnoti_off=0x7f020121;
        public static final int icon_locationnoti_on=0x7f020122;
        public static final int icon_lock=0x7f020123;
        public static final int icon_lostphone=0x7f020124;
        public static final int icon_map_home=0x7f020125;
        public static final int icon_member_friend=0x7f020126;
        public static final int icon_member_profile=0x7f020127;
        public static final int icon_member_recommend=0x7f020128;
        public static final int icon_new=0x7f020129;
        public static final int icon_new1=0x7f02012a;
        public static final int icon_noti=0x7f02012b;
        public static final int icon_notice=0x7f02012c;
        public static final int icon_notice1=0x7f02012d;
        public static final int icon_plus=0x7f02012e;
        public static final int icon_profile=0x7f02012f;
        public static final int icon_siren_non=0x7f020130;
        public static final int icon_siren_off=0x7f020131;
        public static final int icon_siren_on=0x7f020132;
        public static final int icon_sms=0x7f020133;
        public static final int icon_version=0x7f020134;
        public static final int icon_wechat=0x7f020135;
        public static final int infinite_gas=0x7f020136;
        public static final int input_heart_number=0x7f020137;
        public static final int lost_btn_non=0x7f020138;
        public static final int lost_btn_off=0x7f020139;
        public static final int lost_btn_on=0x7f02013a;
        public static final int main_bg=0x7f02013b;
        public static final int main_group_select_bg=0x7f02013c;
        public static final int main_intro=0x7f02013d;
        public static final int main_title_bg=0x7f02013e;
        public static final int map_vellario=0x7f02013f;
        public static final int marker_background=0x7f020140;
        public static final int marker_background_0=0x7f020141;
        public static final int marker_background_1=0x7f020142;
        public static final int marker_background_2=0x7f020143;
        public static final int marker_background_3=0x7f020144;
        public static final int marker_background_4=0x7f020145;
        public static final int marker_background_5=0x7f020146;
        public static final int marker_background_6=0x7f020147;
        public static final int marker_background_7=0x7f020148;
        public static final int marker_background_8=0x7f020149;
        public static final int marker_background_9=0x7f02014a;
        public static final int marker_default=0x7f02014b;
        public static final int marker_path=0x7f02014c;
        public static final int marker_path_0=0x7f02014d;
        public static final int marker_path_1=0x7f02014e;
        public static final int marker_path_2=0x7f02014f;
        public static final int marker_path_3=0x7f020150;
        public static final int marker_path_4=0x7f020151;
        public static final int marker_path_5=0x7f020152;
        public static final int marker_path_6=0x7f020153;
        public static final int marker_path_7=0x7f020154;
        public static final int marker_path_8=0x7f020155;
        public static final int marker_path_9=0x7f020156;
        public static final int marker_photo_0=0x7f020157;
        public static final int marker_photo_1=0x7f020158;
        public static final int marker_photo_2=0x7f020159;
        public static final int marker_photo_3=0x7f02015a;
        public static final int marker_photo_4=0x7f02015b;
        public static final int marker_photo_5=0x7f02015c;
        public static final int marker_photo_6=0x7f02015d;
        public static final int marker_photo_7=0x7f02015e;
        public static final int marker_photo_8=0x7f02015f;
        public static final int marker_photo_9=0x7f020160;
        public static final int member=0x7f020161;
        public static final int member_bar_bg=0x7f020162;
        public static final int member_bar_bg_0=0x7f020163;
        public static final int member_bar_bg_1=0x7f020164;
        public static final int member_bar_bg_2=0x7f020165;
        public static final int member_bar_bg_3=0x7f020166;
        public static final int member_bar_bg_4=0x7f020167;
        public static final int member_bar_bg_5=0x7f020168;
        public static final int member_bar_bg_6=0x7f020169;
        public static final int member_bar_bg_7=0x7f02016a;
        public static final int member_bar_bg_8=0x7f02016b;
        public static final int member_bar_bg_9=0x7f02016c;
        public static final int member_profile_bg_0=0x7f02016d;
        public static final int member_profile_bg_1=0x7f02016e;
        public static final int member_profile_bg_2=0x7f02016f;
        public static final int member_profile_bg_3=0x7f020170;
        public static final int member_profile_bg_4=0x7f020171;
        public static final int member_profile_bg_5=0x7f020172;
        public static final int member_profile_bg_6=0x7f020173;
        public static final int member_profile_bg_7=0x7f020174;
        public static final int member_profile_bg_8=0x7f020175;
        public static final int member_profile_bg_9=0x7f020176;
        public static final int mode_famy_bar=0x7f020177;
        public static final int mode_famy_bar_on=0x7f020178;
        public static final int mode_famy_menu=0x7f020179;
        public static final int noti_event=0x7f02017a;
        public static final int noti_h=0x7f02017b;
        public static final int noti_n=0x7f02017c;
        public static final int noti_s=0x7f02017d;
        public static final int noti_small_siren=0x7f02017e;
        public static final int notice_list_bg=0x7f02017f;
        public static final int notify_popup_bg=0x7f020180;
        public static final int notify_push_bg=0x7f020181;
        public static final int notify_sound_bg=0x7f020182;
        public static final int notify_vibrate_bg=0x7f020183;
        public static final int password_edit=0x7f020184;
        public static final int popup_alert_bg=0x7f020185;
        public static final int popup_bg=0x7f020186;
        public static final int popup_box=0x7f020187;
        public static final int popup_buy_group_add_item=0x7f020188;
        public static final int popup_icon_famysetting=0x7f020189;
        public static final int popup_icon_heartplus=0x7f02018a;
        public static final int popup_icon_locationsetting=0x7f02018b;
        public static final int popup_icon_plusfamily=0x7f02018c;
        public static final int popup_icon_setting=0x7f02018d;
        public static final int popup_icon_shop=0x7f02018e;
        public static final int popup_icon_sns=0x7f02018f;
        public static final int popup_input_gray_box=0x7f020190;
        public static final int popup_noti_box=0x7f020191;
        public static final int premium=0x7f020192;
        public static final int pro_input_box=0x7f020193;
        public static final int pro_input_camera=0x7f020194;
        public static final int pro_input_camera_bg=0x7f020195;
        public static final int pro_title_name01=0x7f020196;
        public static final int profile_image_join=0x7f020197;
        public static final int refresh=0x7f020198;
        public static final int refresh_button=0x7f020199;
        public static final int refresh_push=0x7f02019a;
        public static final int rotate_image=0x7f02019b;
        public static final int round_box=0x7f02019c;
        public static final int round_box_blue=0x7f02019d;
        public static final int round_box_chat_date_left=0x7f02019e;
        public static final int round_box_chat_date_right=0x7f02019f;
        public static final int round_box_chat_input=0x7f0201a0;
        public static final int round_box_darkgray_alpha=0x7f0201a1;
        public static final int round_box_gray=0x7f0201a2;
        public static final int round_box_gray_alpha=0x7f0201a3;
        public static final int round_box_marker_window=0x7f0201a4;
        public static final int round_box_marker_window_0=0x7f0201a5;
        public static final int round_box_marker_window_1=0x7f0201a6;
        public static final int round_box_marker_window_2=0x7f0201a7;
        public static final int round_box_marker_window_3=0x7f0201a8;
        public static final int round_box_marker_window_4=0x7f0201a9;
        public static final int round_box_marker_window_5=0x7f0201aa;
        public static final int round_box_marker_window_6=0x7f0201ab;
        public static final int round_box_marker_window_7=0x7f0201ac;
        public static final int round_box_marker_window_8=0x7f0201ad;
        public static final int round_box_marker_window_9=0x7f0201ae;
        public static final int round_box_me=0x7f0201af;
        public static final int round_box_member_bg=0x7f0201b0;
        public static final int round_box_member_popup=0x7f0201b1;
        public static final int round_box_member_popup_status=0x7f0201b2;
        public static final int round_box_menu=0x7f0201b3;
        public static final int round_box_message_popup=0x7f0201b4;
        public static final int round_box_message_popup_sos=0x7f0201b5;
        public static final int round_box_red=0x7f0201b6;
        public static final int round_box_title=0x7f0201b7;
        public static final int round_box_title_off=0x7f0201b8;
        public static final int round_box_transparent=0x7f0201b9;
        public static final int search_bg=0x7f0201ba;
        public static final int search_bg2=0x7f0201bb;
        public static final int select_group_bg=0x7f0201bc;
        public static final int selector=0x7f0201bd;
        public static final int selector_list_bg=0x7f0201be;
        public static final int selector_menu=0x7f0201bf;
        public static final int setting_content_bar=0x7f0201c0;
        public static final int setting_content_bar_on=0x7f0201c1;
        public static final int settings_menu_bar=0x7f0201c2;
        public static final int settings_menu_sub=0x7f0201c3;
        public static final int shop_input_main_box=0x7f0201c4;
        public static final int small_blue_star=0x7f0201c5;
        public static final int sos_bg=0x7f0201c6;
        public static final int sos_bg_line=0x7f0201c7;
        public static final int sos_bgmark=0x7f0201c8;
        public static final int sos_btn_cancel=0x7f0201c9;
        public static final int sos_sec=0x7f0201ca;
        public static final int status_off=0x7f0201cb;
        public static final int status_rebuy=0x7f0201cc;
        public static final int status_zzz=0x7f0201cd;
        public static final int tab_bg_off=0x7f0201ce;
        public static final int tab_bg_on=0x7f0201cf;
        public static final int title=0x7f0201d0;
        public static final int title_background=0x7f0201d1;
        public static final int title_bar=0x7f0201d2;
        public static final int titlebar=0x7f0201d3;
        public static final int upgrade_app=0x7f0201d4;
        public static final int viewitem=0x7f0201d5;
        public static final int wait=0x7f0201d6;
    }
    public static final class id {
        public static final int AlipayTitle=0x7f090044;
        public static final int NoPopupCheck=0x7f090101;
        public static final int accuracy=0x7f09012c;
        public static final int address=0x7f09012d;
        public static final int agree_sub_name1=0x7f090033;
        public static final int agree_sub_name2=0x7f090037;
        public static final int agree_sub_name3=0x7f09003b;
        public static final int agreement_global=0x7f09003e;
        public static final int agreement_korea_1=0x7f090032;
        public static final int agreement_korea_2=0x7f090036;
        public static final int agreement_korea_3=0x7f09003a;
        public static final int arrow_left=0x7f0900ff;
        public static final int arrow_right=0x7f090100;
        public static final int auto_time_on=0x7f090194;
        public static final int autocomplete=0x7f09016b;
        public static final int balloon=0x7f090068;
        public static final int btAllLicenses=0x7f090024;
        public static final int btLicenses=0x7f090025;
        public static final int btLicensesHistory=0x7f090026;
        public static final int btLocalStoredPurchases=0x7f090027;
        public static final int btPayment=0x7f090023;
        public static final int btProductInfos=0x7f090021;
        public static final int btReceipt=0x7f090022;
        public static final int btn_add_famy=0x7f0900b4;
        public static final int btn_add_famy_bg=0x7f0900b5;
        public static final int btn_buy=0x7f0901eb;
        public static final int btn_buy_list=0x7f0901d2;
        public static final int btn_buy_list_bg=0x7f0901d3;
        public static final int btn_buy_tab_1=0x7f0901d6;
        public static final int btn_buy_tab_1_bg=0x7f0901d7;
        public static final int btn_buy_tab_2=0x7f0901d8;
        public static final int btn_buy_tab_2_bg=0x7f0901d9;
        public static final int btn_buy_tab_3=0x7f0901da;
        public static final int btn_buy_tab_3_bg=0x7f0901db;
        public static final int btn_cancel=0x7f09013c;
        public static final int btn_cert_key=0x7f09010e;
        public static final int btn_charge=0x7f090172;
        public static final int btn_charge_bg=0x7f090173;
        public static final int btn_charge_list=0x7f0901d0;
        public static final int btn_charge_list_bg=0x7f0901d1;
        public static final int btn_chat_list=0x7f090050;
        public static final int btn_chat_list_bg=0x7f090051;
        public static final int btn_close=0x7f0900e9;
        public static final int btn_confirm=0x7f090167;
        public static final int btn_day_minus=0x7f090018;
        public static final int btn_day_plus=0x7f090017;
        public static final int btn_delete=0x7f090158;
        public static final int btn_exit=0x7f090160;
        public static final int btn_go=0x7f09013b;
        public static final int btn_go_buy=0x7f09008d;
        public static final int btn_go_buy_bg=0x7f09008e;
        public static final int btn_go_home=0x7f09012f;
        public static final int btn_heart_charge=0x7f09001b;
        public static final int btn_home=0x7f09004e;
        public static final int btn_list=0x7f090168;
        public static final int btn_list_bg=0x7f090169;
        public static final int btn_location_history=0x7f090016;
        public static final int btn_login=0x7f09015f;
        public static final int btn_lost=0x7f090093;
        public static final int btn_lost_bg=0x7f090094;
        public static final int btn_lost_txt=0x7f090095;
        public static final int btn_map_home=0x7f090130;
        public static final int btn_map_type_hybride=0x7f09001a;
        public static final int btn_map_type_normal=0x7f090019;
        public static final int btn_map_type_terrain=0x7f090127;
        public static final int btn_mode=0x7f090099;
        public static final int btn_mode_bg=0x7f09009a;
        public static final int btn_mode_txt=0x7f09009b;
        public static final int btn_notify=0x7f090124;
        public static final int btn_notify_bg=0x7f090125;
        public static final int btn_out=0x7f0901b1;
        public static final int btn_page_next=0x7f0900f9;
        public static final int btn_page_prev=0x7f0900f4;
        public static final int btn_pin_copy=0x7f090165;
        public static final int btn_pin_reissue=0x7f0901b0;
        public static final int btn_rebuy=0x7f0901e9;
        public static final int btn_refresh=0x7f090045;
        public static final int btn_save=0x7f09002b;
        public static final int btn_search=0x7f0900d3;
        public static final int btn_select_group=0x7f09002c;
        public static final int btn_send=0x7f090030;
        public static final int btn_setting=0x7f09013e;
        public static final int btn_shop_main=0x7f0901ce;
        public static final int btn_shop_main_bg=0x7f0901cf;
        public static final int btn_siren=0x7f090096;
        public static final int btn_siren_bg=0x7f090097;
        public static final int btn_siren_icon=0x7f090098;
        public static final int btn_sos=0x7f090015;
        public static final int btn_start=0x7f090041;
        public static final int btn_time_day=0x7f09001e;
        public static final int btn_upgrade=0x7f090207;
        public static final int btn_verify=0x7f09010f;
        public static final int btn_verify_cert_key=0x7f090110;
        public static final int button_share=0x7f0900fd;
        public static final int buy_tab=0x7f0901d5;
        public static final int buy_title=0x7f0901dd;
        public static final int cancelButton=0x7f0900ad;
        public static final int cert_number=0x7f09010d;
        public static final int char_divider=0x7f0900d6;
        public static final int charge_button=0x7f0901e1;
        public static final int charge_do_title=0x7f0901d4;
        public static final int charge_title=0x7f0901de;
        public static final int chat_msg=0x7f090069;
        public static final int chat_view_map=0x7f09006b;
        public static final int chatting=0x7f09004c;
        public static final int chatting_filter=0x7f090054;
        public static final int chatting_room_list=0x7f090071;
        public static final int chatting_title=0x7f09004d;
        public static final int check_agreement_1=0x7f090034;
        public static final int check_agreement_2=0x7f090038;
        public static final int check_agreement_3=0x7f09003c;
        public static final int check_agreement_all=0x7f090040;
        public static final int check_auto_rebuy=0x7f09016f;
        public static final int check_auto_time=0x7f090181;
        public static final int check_confirm=0x7f09015d;
        public static final int check_list_all=0x7f090055;
        public static final int check_list_chat=0x7f090058;
        public static final int check_list_location=0x7f09005b;
        public static final int check_member=0x7f0900e0;
        public static final int clickbutton=0x7f090209;
        public static final int com_facebook_login_activity_progress_bar=0x7f090078;
        public static final int com_facebook_picker_activity_circle=0x7f090077;
        public static final int com_facebook_picker_checkbox=0x7f09007a;
        public static final int com_facebook_picker_checkbox_stub=0x7f09007e;
        public static final int com_facebook_picker_divider=0x7f090082;
        public static final int com_facebook_picker_done_button=0x7f090081;
        public static final int com_facebook_picker_image=0x7f09007b;
        public static final int com_facebook_picker_list_section_header=0x7f09007f;
        public static final int com_facebook_picker_list_view=0x7f090076;
        public static final int com_facebook_picker_profile_pic_stub=0x7f09007c;
        public static final int com_facebook_picker_row_activity_circle=0x7f090079;
        public static final int com_facebook_picker_search_text=0x7f090087;
        public static final int com_facebook_picker_title=0x7f09007d;
        public static final int com_facebook_picker_title_bar=0x7f090084;
        public static final int com_facebook_picker_title_bar_stub=0x7f090083;
        public static final int com_facebook_picker_top_bar=0x7f090080;
        public static final int com_facebook_search_bar_view=0x7f090086;
        public static final int com_facebook_usersettingsfragment_login_button=0x7f09008a;
        public static final int com_facebook_usersettingsfragment_logo_image=0x7f090088;
        public static final int com_facebook_usersettingsfragment_profile_name=0x7f090089;
        public static final int confirmButton=0x7f0900ab;
        public static final int content=0x7f0900e8;
        public static final int content_chatting=0x7f090052;
        public static final int contents=0x7f0900d7;
        public static final int customer_center_desc=0x7f090183;
        public static final int customer_center_email=0x7f090185;
        public static final int customer_center_phone=0x7f090184;
        public static final int customer_center_title=0x7f090182;
        public static final int date_divider_text=0x7f09008b;
        public static final int date_line=0x7f09006e;
        public static final int date_text=0x7f09006f;
        public static final int dialog_button_group=0x7f0900a0;
        public static final int dialog_content_view=0x7f09009f;
        public static final int dialog_divider=0x7f09009d;
        public static final int dialog_message=0x7f09009e;
        public static final int dialog_split_v=0x7f0900a2;
        public static final int dialog_title=0x7f09009c;
        public static final int divider=0x7f0900d5;
        public static final int divider_end=0x7f0900fa;
        public static final int edit_pincode=0x7f090166;
        public static final int facebook_login=0x7f090115;
        public static final int family_group=0x7f0900b8;
        public static final int family_group_add=0x7f0900cc;
        public static final int family_group_spacer=0x7f0900bb;
        public static final int family_list=0x7f0900b7;
        public static final int family_member=0x7f0900c0;
        public static final int family_member_add=0x7f0900c8;
        public static final int family_member_invite=0x7f0900c9;
        public static final int family_name=0x7f090029;
        public static final int family_reg_date=0x7f0901cc;
        public static final int family_status=0x7f0900c5;
        public static final int fragment_container=0x7f0900b3;
        public static final int free_or_premium=0x7f090048;
        public static final int friend_list=0x7f0900d4;
        public static final int friend_msg=0x7f0900de;
        public static final int friend_name=0x7f0900dc;
        public static final int gas_gauge=0x7f090049;
        public static final int global_number=0x7f09010a;
        public static final int google_desc=0x7f0900e2;
        public static final int google_plus=0x7f0900e1;
        public static final int google_profile=0x7f0900e5;
        public static final int greeting=0x7f0900aa;
        public static final int group_name=0x7f090091;
        public static final int group_select=0x7f090132;
        public static final int h_divider=0x7f09000a;
        public static final int h_member_img=0x7f0900ec;
        public static final int h_member_list=0x7f0900ea;
        public static final int h_member_me=0x7f0900f1;
        public static final int h_member_name=0x7f0900ef;
        public static final int h_member_rebuy=0x7f0900ee;
        public static final int h_member_status=0x7f0900ed;
        public static final int icon_heart=0x7f090178;
        public static final int icon_info=0x7f0901ea;
        public static final int icon_map_home=0x7f090131;
        public static final int icon_new=0x7f090141;
        public static final int icon_progress=0x01010000;
        public static final int icon_quick_group_friend=0x7f090196;
        public static final int icon_quick_group_heart=0x7f0901a7;
        public static final int icon_quick_group_settings=0x7f09019c;
        public static final int icon_remark=0x7f090176;
        public static final int icon_small_star=0x7f0901c2;
        public static final int image=0x7f090208;
        public static final int image_select_group=0x7f09002d;
        public static final int img=0x7f090062;
        public static final int img_attach=0x7f09006a;
        public static final int img_gallery=0x7f09005f;
        public static final int img_list_all=0x7f090056;
        public static final int img_list_chat=0x7f090059;
        public static final int img_list_location=0x7f09005c;
        public static final int img_my=0x7f0900df;
        public static final int img_profile=0x7f0901af;
        public static final int img_rotate=0x7f0900fc;
        public static final int infinite_gas_button=0x7f09004b;
        public static final int intro=0x7f090031;
        public static final int intro_image=0x7f0900fe;
        public static final int inventory_title=0x7f0901dc;
        public static final int inviteFamilyButton=0x7f0900ac;
        public static final int invite_message=0x7f09002f;
        public static final int item_desc=0x7f090157;
        public static final int item_list=0x7f09008f;
        public static final int item_name=0x7f090156;
        public static final int join_confirm=0x7f090119;
        public static final int keyword=0x7f0900d2;
        public static final int large=0x7f090002;
        public static final int lastUpdate=0x7f090206;
        public static final int layout_cert_number=0x7f09010c;
        public static final int layout_famy_add=0x7f0901bd;
        public static final int layout_famy_create=0x7f0901bb;
        public static final int layout_group=0x7f090162;
        public static final int layout_map=0x7f090147;
        public static final int layout_phone_number=0x7f090109;
        public static final int layout_time_desc=0x7f09017f;
        public static final int layout_time_setting=0x7f090180;
        public static final int layout_title=0x7f09018b;
        public static final int left_button=0x7f0900a1;
        public static final int left_date=0x7f090066;
        public static final int left_name=0x7f090064;
        public static final int left_space=0x7f090067;
        public static final int list=0x7f090061;
        public static final int list_chatting=0x7f090053;
        public static final int list_divider=0x7f090090;
        public static final int list_location=0x7f09001f;
        public static final int list_location_bar=0x7f09001d;
        public static final int list_member=0x7f090005;
        public static final int list_type=0x7f090140;
        public static final int location_bar=0x7f09001c;
        public static final int location_date=0x7f0900f6;
        public static final int location_in_date=0x7f0900f7;
        public static final int location_list=0x7f0900f2;
        public static final int location_number=0x7f0900f5;
        public static final int location_out_date=0x7f0900f8;
        public static final int location_time=0x7f0900f3;
        public static final int login_button=0x7f0900a9;
        public static final int main=0x7f090003;
        public static final int mainView=0x7f090042;
        public static final int main_ui_container=0x7f0900a7;
        public static final int map=0x7f090126;
        public static final int map_place=0x7f090148;
        public static final int map_sos=0x7f0901f8;
        public static final int map_view=0x7f090004;
        public static final int member_image=0x7f0901b5;
        public static final int member_list=0x7f0900eb;
        public static final int member_location_mode=0x7f090008;
        public static final int member_mode=0x7f0900c2;
        public static final int member_name=0x7f090092;
        public static final int member_profile=0x7f0901b6;
        public static final int menu_add=0x7f0900da;
        public static final int menu_add_family=0x7f090012;
        public static final int menu_add_item=0x7f09014b;
        public static final int menu_buy=0x7f090155;
        public static final int menu_cancel=0x7f090154;
        public static final int menu_chatting=0x7f090009;
        public static final int menu_confirm=0x7f09011c;
        public static final int menu_desc=0x7f0900a5;
        public static final int menu_family_add=0x7f0900cd;
        public static final int menu_family_cancel=0x7f0900c7;
        public static final int menu_family_confirm=0x7f0900be;
        public static final int menu_family_move=0x7f0900cb;
        public static final int menu_family_out=0x7f0900bf;
        public static final int menu_family_valid_date=0x7f0900c4;
        public static final int menu_family_valid_date_empty=0x7f0900ca;
        public static final int menu_full_path=0x7f09000d;
        public static final int menu_go_review=0x7f0901b2;
        public static final int menu_go_shop=0x7f090170;
        public static final int menu_group_chatting=0x7f090133;
        public static final int menu_group_location=0x7f090135;
        public static final int menu_group_valid_date=0x7f0900ba;
        public static final int menu_invite=0x7f0900bd;
        public static final int menu_location_history=0x7f0900c6;
        public static final int menu_location_mode=0x7f090007;
        public static final int menu_location_revise=0x7f090014;
        public static final int menu_member=0x7f090006;
        public static final int menu_message=0x7f09018e;
        public static final int menu_modify_name=0x7f0900b9;
        public static final int menu_more=0x7f090137;
        public static final int menu_move=0x7f09018c;
        public static final int menu_name=0x7f0900a4;
        public static final int menu_notify_location=0x7f09000e;
        public static final int menu_profile=0x7f090011;
        public static final int menu_realtime_location=0x7f090010;
        public static final int menu_rebuy=0x7f0901bf;
        public static final int menu_rebuy_group=0x7f0900bc;
        public static final int menu_rebuy_member=0x7f0900c3;
        public static final int menu_recommend=0x7f090013;
        public static final int menu_reject=0x7f09011d;
        public static final int menu_report=0x7f09018a;
        public static final int menu_request=0x7f090189;
        public static final int menu_request_location=0x7f09000c;
        public static final int menu_save=0x7f09018f;
        public static final int menu_selected=0x7f0900a6;
        public static final int menu_settings=0x7f09020a;
        public static final int menu_share_family=0x7f0901cd;
        public static final int menu_share_group=0x7f0901cb;
        public static final int menu_shop=0x7f090136;
        public static final int menu_silent_call=0x7f09000f;
        public static final int menu_status=0x7f0900db;
        public static final int message=0x7f090060;
        public static final int message_box=0x7f090139;
        public static final int message_date=0x7f09013a;
        public static final int message_popup=0x7f090138;
        public static final int message_send=0x7f09005e;
        public static final int more_list_progress=0x01010001;
        public static final int more_list_text=0x7f09013d;
        public static final int msg_container=0x7f090063;
        public static final int msg_layout=0x7f090065;
        public static final int my_img=0x7f0900fb;
        public static final int nLayoutTitle=0x7f09002a;
        public static final int name=0x7f0900d8;
        public static final int new_family=0x7f09019a;
        public static final int new_group_chatting=0x7f090134;
        public static final int new_member_chatting=0x7f09000b;
        public static final int new_message=0x7f0900f0;
        public static final int new_notice=0x7f0901ab;
        public static final int new_version=0x7f0901a2;
        public static final int normal=0x7f090001;
        public static final int notice=0x7f0900e6;
        public static final int notice_list=0x7f09013f;
        public static final int notice_text=0x7f09011a;
        public static final int notify_popup=0x7f090146;
        public static final int notify_push=0x7f090143;
        public static final int notify_sound=0x7f090144;
        public static final int notify_vibrate=0x7f090145;
        public static final int passowrd=0x7f09015e;
        public static final int password_confirm=0x7f09015c;
        public static final int password_login=0x7f090159;
        public static final int password_new=0x7f09015b;
        public static final int password_prev=0x7f09015a;
        public static final int phone=0x7f0900d9;
        public static final int phone_global=0x7f09010b;
        public static final int phone_number=0x7f090201;
        public static final int pickFriendsButton=0x7f0900b0;
        public static final int pickPlaceButton=0x7f0900b1;
        public static final int picker_subtitle=0x7f090085;
        public static final int pincode=0x7f090129;
        public static final int pop_btn_chatting=0x7f0901b9;
        public static final int pop_btn_full_location=0x7f0901b8;
        public static final int pop_btn_location=0x7f0901b7;
        public static final int pop_btn_silentcall=0x7f0901ba;
        public static final int pop_btn_write_album=0x7f0901b3;
        public static final int pop_btn_write_camera=0x7f0901b4;
        public static final int popup=0x7f0900d1;
        public static final int popup_list=0x7f09011b;
        public static final int postPhotoButton=0x7f0900af;
        public static final int postStatusUpdateButton=0x7f0900ae;
        public static final int preminum_valid=0x7f0901be;
        public static final int profile=0x7f090128;
        public static final int profilePicture=0x7f0900a8;
        public static final int profile_image=0x7f090117;
        public static final int profile_image_bg=0x7f090118;
        public static final int profile_img=0x7f0900c1;
        public static final int quick_cache=0x7f0901a3;
        public static final int quick_customer=0x7f0901ae;
        public static final int quick_device_lost=0x7f0901ad;
        public static final int quick_group=0x7f090199;
        public static final int quick_group_friend=0x7f090195;
        public static final int quick_group_heart=0x7f0901a6;
        public static final int quick_group_layout_friend=0x7f090197;
        public static final int quick_group_layout_heart=0x7f0901a8;
        public static final int quick_group_layout_settings=0x7f09019d;
        public static final int quick_group_settings=0x7f09019b;
        public static final int quick_help=0x7f0901ac;
        public static final int quick_invite=0x7f090198;
        public static final int quick_location=0x7f0901a4;
        public static final int quick_lock=0x7f09019f;
        public static final int quick_notice=0x7f0901aa;
        public static final int quick_notify=0x7f0901a0;
        public static final int quick_profile=0x7f09019e;
        public static final int quick_recommend=0x7f0901a9;
        public static final int quick_shop=0x7f0901a5;
        public static final int quick_version=0x7f0901a1;
        public static final int radiogroup=0x7f0901f0;
        public static final int realtime_location_on=0x7f090192;
        public static final int reg_date=0x7f0900dd;
        public static final int right_button=0x7f0900a3;
        public static final int right_date=0x7f09006c;
        public static final int right_space=0x7f09006d;
        public static final int room_icon=0x7f090073;
        public static final int room_member_count=0x7f090075;
        public static final int room_name=0x7f090074;
        public static final int screen_main=0x7f090047;
        public static final int screen_wait=0x7f090046;
        public static final int select_1=0x7f0901f2;
        public static final int select_2=0x7f0901f4;
        public static final int select_3=0x7f0901f5;
        public static final int select_4=0x7f0901f3;
        public static final int select_5=0x7f0901f6;
        public static final int select_6=0x7f0901f1;
        public static final int select_7=0x7f0901f7;
        public static final int select_group=0x7f0901ef;
        public static final int select_list=0x7f090186;
        public static final int selector_list=0x7f090072;
        public static final int sendRequestButton=0x7f0900b2;
        public static final int sensor_event_list=0x7f0901c0;
        public static final int setting_cache=0x7f0901ca;
        public static final int setting_gps_on=0x7f090122;
        public static final int setting_help=0x7f0901c8;
        public static final int setting_location_agree=0x7f09011e;
        public static final int setting_notice=0x7f0901c7;
        public static final int setting_notify=0x7f0901c5;
        public static final int setting_notify_on=0x7f0901c6;
        public static final int setting_password=0x7f0901c3;
        public static final int setting_place=0x7f0901c4;
        public static final int setting_profile=0x7f0901c1;
        public static final int setting_sensor_on=0x7f090123;
        public static final int setting_version=0x7f0901c9;
        public static final int setting_wifi_on=0x7f090120;
        public static final int shop_event_notice=0x7f090174;
        public static final int shop_item_count=0x7f0901df;
        public static final int shop_list=0x7f0901e0;
        public static final int sign_in_button=0x7f0900e3;
        public static final int sign_out_button=0x7f0900e4;
        public static final int small=0x7f090000;
        public static final int sos=0x7f0901fa;
        public static final int sos_desc=0x7f0901fc;
        public static final int sos_notifiy=0x7f0901f9;
        public static final int sos_phone=0x7f0901fd;
        public static final int sos_phone_number=0x7f0901fe;
        public static final int sos_phone_set=0x7f0901ff;
        public static final int sos_stop=0x7f090200;
        public static final int sos_timer=0x7f0901fb;
        public static final int spinnerTarget=0x7f090202;
        public static final int spinner_duration=0x7f090190;
        public static final int spinner_group=0x7f09014c;
        public static final int spinner_interval=0x7f09017c;
        public static final int spinner_item=0x7f090203;
        public static final int spinner_item_select=0x7f09014a;
        public static final int spinner_member=0x7f09014d;
        public static final int spinner_target=0x7f090204;
        public static final int spinner_time_end=0x7f09017b;
        public static final int spinner_time_start=0x7f09017a;
        public static final int spinner_valid_day=0x7f09016d;
        public static final int spinner_weekday=0x7f09017d;
        public static final int spinner_wifi_option=0x7f090121;
        public static final int status=0x7f09012a;
        public static final int subject=0x7f090142;
        public static final int tab_img_1=0x7f0900ce;
        public static final int tab_img_2=0x7f0900d0;
        public static final int tab_text_1=0x7f0900cf;
        public static final int text_alert=0x7f090188;
        public static final int text_auto_time=0x7f090193;
        public static final int text_cert_desc=0x7f0901ed;
        public static final int text_group_select=0x7f09002e;
        public static final int text_list_all=0x7f090057;
        public static final int text_list_chat=0x7f09005a;
        public static final int text_list_location=0x7f09005d;
        public static final int text_location_agree=0x7f09011f;
        public static final int text_pin_code=0x7f090164;
        public static final int text_pin_desc=0x7f090161;
        public static final int text_select_sns=0x7f0901ee;
        public static final int text_title=0x7f09004f;
        public static final int time=0x7f09012b;
        public static final int titld_info=0x7f090070;
        public static final int title=0x7f090028;
        public static final int title_bar=0x7f09012e;
        public static final int title_text=0x7f09008c;
        public static final int topTitle=0x7f0900e7;
        public static final int tvTitle=0x7f090020;
        public static final int txt_amount=0x7f0901e5;
        public static final int txt_auto_rebuy=0x7f0901e8;
        public static final int txt_buy_date=0x7f0901e2;
        public static final int txt_desc=0x7f090177;
        public static final int txt_discount_rate=0x7f0901e6;
        public static final int txt_event=0x7f090175;
        public static final int txt_famy_count=0x7f0900b6;
        public static final int txt_famy_create=0x7f0901bc;
        public static final int txt_group=0x7f090163;
        public static final int txt_group_name=0x7f0901e3;
        public static final int txt_heart=0x7f090152;
        public static final int txt_helper_guid=0x7f09017e;
        public static final int txt_item_add_notice=0x7f09014e;
        public static final int txt_item_name=0x7f090187;
        public static final int txt_item_select_total=0x7f09014f;
        public static final int txt_list=0x7f09016a;
        public static final int txt_member=0x7f09016e;
        public static final int txt_my_heart=0x7f090171;
        public static final int txt_my_status=0x7f0901ec;
        public static final int txt_original_price=0x7f090150;
        public static final int txt_price=0x7f090151;
        public static final int txt_realtime_on=0x7f090191;
        public static final int txt_rebuy=0x7f0901e4;
        public static final int txt_remarks=0x7f0901e7;
        public static final int txt_time=0x7f090179;
        public static final int txt_title=0x7f090149;
        public static final int txt_title_append=0x7f09018d;
        public static final int txt_valid_date=0x7f090153;
        public static final int txt_valid_day=0x7f09016c;
        public static final int upgrade_button=0x7f09004a;
        public static final int verify_back=0x7f090116;
        public static final int verify_facebook=0x7f090113;
        public static final int verify_facebook_title=0x7f090114;
        public static final int verify_google_plus=0x7f090111;
        public static final int verify_google_plus_title=0x7f090112;
        public static final int verify_layout=0x7f090106;
        public static final int verify_phone=0x7f090107;
        public static final int verify_phone_title=0x7f090108;
        public static final int verify_type=0x7f090102;
        public static final int verify_type_facebook=0x7f090105;
        public static final int verify_type_sms=0x7f090104;
        public static final int verify_type_title=0x7f090103;
        public static final int versionName=0x7f090205;
        public static final int webView=0x7f090043;
        public static final int web_agreement_1=0x7f090035;
        public static final int web_agreement_2=0x7f090039;
        public static final int web_agreement_3=0x7f09003d;
        public static final int web_agreement_global=0x7f09003f;
    }
    public static final class layout {
        public static final int com_facebook_usersettingsfragment=0x7f030019;
        public static final int com_facebook_picker_title_bar=0x7f030014;
        public static final int com_facebook_picker_title_bar_stub=0x7f030015;
        public static final int com_facebook_picker_activity_circle_row=0x7f03000e;
        public static final int com_facebook_picker_list_row=0x7f030011;
        public static final int com_facebook_picker_image=0x7f030010;
        public static final int com_facebook_picker_checkbox=0x7f03000f;
        public static final int com_facebook_search_bar_layout=0x7f030018;
        public static final int com_facebook_picker_list_section_header=0x7f030012;
        public static final int com_facebook_picker_search_box=0x7f030013;
        public static final int com_facebook_placepickerfragment_list_row=0x7f030017;
        public static final int com_facebook_friendpickerfragment=0x7f03000c;
        public static final int com_facebook_login_activity_layout=0x7f03000d;
        public static final int com_facebook_placepickerfragment=0x7f030016;
        public static final int activity_main=0x7f030000;
        public static final int activity_payment=0x7f030001;
        public static final int add_family=0x7f030002;
        public static final int add_family_member=0x7f030003;
        public static final int agree=0x7f030004;
        public static final int alipay=0x7f030005;
        public static final int alipay_title=0x7f030006;
        public static final int billing_main=0x7f030007;
        public static final int chatting=0x7f030008;
        public static final int chatting_list=0x7f030009;
        public static final int chatting_room_dialog=0x7f03000a;
        public static final int chatting_room_list=0x7f03000b;
        public static final int date_divider=0x7f03001a;
        public static final int device_lost=0x7f03001b;
        public static final int device_lost_list=0x7f03001c;
        public static final int dialog_alert=0x7f03001d;
        public static final int dropdown_spinner_text=0x7f03001e;
        public static final int facebook_share_status=0x7f03001f;
        public static final int family=0x7f030020;
        public static final int family_admin=0x7f030021;
        public static final int family_admin_list=0x7f030022;
        public static final int family_tab_1=0x7f030023;
        public static final int family_tab_2=0x7f030024;
        public static final int find_family=0x7f030025;
        public static final int find_family_list=0x7f030026;
        public static final int friend_list=0x7f030027;
        public static final int google_plus=0x7f030028;
        public static final int guide=0x7f030029;
        public static final int h_family_list=0x7f03002a;
        public static final int h_friend_list=0x7f03002b;
        public static final int h_location_list=0x7f03002c;
        public static final int h_member_list=0x7f03002d;
        public static final int horizontal_list=0x7f03002e;
        public static final int image_select=0x7f03002f;
        public static final int image_view=0x7f030030;
        public static final int intro=0x7f030031;
        public static final int join=0x7f030032;
        public static final int location_confirm=0x7f030033;
        public static final int location_confirm_list=0x7f030034;
        public static final int location_option=0x7f030035;
        public static final int location_revise=0x7f030036;
        public static final int login_popup=0x7f030037;
        public static final int marker_info_window=0x7f030038;
        public static final int menu_bar=0x7f030039;
        public static final int message_popup=0x7f03003a;
        public static final int more_list=0x7f03003b;
        public static final int notice=0x7f03003c;
        public static final int notice_list=0x7f03003d;
        public static final int notify=0x7f03003e;
        public static final int notify_location_popup=0x7f03003f;
        public static final int notify_message=0x7f030040;
        public static final int package_item=0x7f030041;
        public static final int package_item_list=0x7f030042;
        public static final int password=0x7f030043;
        public static final int password_login=0x7f030044;
        public static final int pin_invite=0x7f030045;
        public static final int place_search=0x7f030046;
        public static final int place_search_list=0x7f030047;
        public static final int place_view=0x7f030048;
        public static final int popup_alert=0x7f030049;
        public static final int popup_buy_expand_location_history_confirm=0x7f03004a;
        public static final int popup_buy_group_add_item=0x7f03004b;
        public static final int popup_buy_group_add_item_confirm=0x7f03004c;
        public static final int popup_buy_heart=0x7f03004d;
        public static final int popup_buy_intro=0x7f03004e;
        public static final int popup_buy_item=0x7f03004f;
        public static final int popup_buy_member_add_item=0x7f030050;
        public static final int popup_buy_member_add_item_confirm=0x7f030051;
        public static final int popup_buy_notify_location_item_confirm=0x7f030052;
        public static final int popup_buy_protect_device_lost_confirm=0x7f030053;
        public static final int popup_buy_realtime_location_item=0x7f030054;
        public static final int popup_customer_center=0x7f030055;
        public static final int popup_event_page=0x7f030056;
        public static final int popup_expire_item_alert=0x7f030057;
        public static final int popup_expire_item_alert_list=0x7f030058;
        public static final int popup_go_shop=0x7f030059;
        public static final int popup_lost_device_alert=0x7f03005a;
        public static final int popup_member_add_item_move=0x7f03005b;
        public static final int popup_modify_item_notify_location=0x7f03005c;
        public static final int popup_modify_item_realtime_location=0x7f03005d;
        public static final int popup_modify_item_rebuy=0x7f03005e;
        public static final int popup_quick_menu=0x7f03005f;
        public static final int profile_update=0x7f030060;
        public static final int review=0x7f030061;
        public static final int select_image_upload=0x7f030062;
        public static final int select_member_menu=0x7f030063;
        public static final int selector_dialog=0x7f030064;
        public static final int selector_list=0x7f030065;
        public static final int sensor=0x7f030066;
        public static final int settings=0x7f030067;
        public static final int share_family=0x7f030068;
        public static final int share_family_list=0x7f030069;
        public static final int shop=0x7f03006a;
        public static final int shop_buy_list=0x7f03006b;
        public static final int shop_charge_do_list=0x7f03006c;
        public static final int shop_charge_list=0x7f03006d;
        public static final int shop_inventory_list=0x7f03006e;
        public static final int shop_list=0x7f03006f;
        public static final int sms_certification=0x7f030070;
        public static final int sns_invite=0x7f030071;
        public static final int sns_invite_popup=0x7f030072;
        public static final int sos=0x7f030073;
        public static final int sos_phone=0x7f030074;
        public static final int spinner_image_layout=0x7f030075;
        public static final int spinner_item=0x7f030076;
        public static final int spinner_layout=0x7f030077;
        public static final int spinner_layout_button=0x7f030078;
        public static final int version=0x7f030079;
        public static final int viewitem=0x7f03007a;
        public static final int widget_sos=0x7f03007b;
        public static final int wifi_setting=0x7f03007c;
    }
    public static final class menu {
        public static final int activity_main=0x7f0d0000;
    }
    public static final class string {
        public static final int AddFamilyMemberActivity_0=0x7f070070;
        public static final int AddFamilyMemberActivity_1=0x7f070071;
        public static final int AddFamilyMemberActivity_2=0x7f070072;
        public static final int AddFamilyMemberActivity_3=0x7f070073;
        public static final int AddFamilyMemberActivity_4=0x7f070074;
        public static final int AgreeActivity_0=0x7f070075;
        public static final int AgreeActivity_1=0x7f070076;
        public static final int AgreeActivity_2=0x7f070077;
        public static final int AgreeActivity_3=0x7f070078;
        public static final int ApiChatting_0=0x7f070079;
        public static final int ApiChatting_1=0x7f07007a;
        public static final int ApiChatting_2=0x7f07007b;
        public static final int ApiComm_0=0x7f07007c;
        public static final int ApiComm_1=0x7f07007d;
        public static final int ApiComm_2=0x7f07007e;
        public static final int ApiComm_3=0x7f07007f;
        public static final int ApiComm_4=0x7f070080;
        public static final int ApiComm_5=0x7f070081;
        public static final int ApiComm_6=0x7f070082;
        public static final int ApiComm_7=0x7f070083;
        public static final int ApiComm_8=0x7f070084;
        public static final int ChattingActivity_0=0x7f070085;
        public static final int ChattingActivity_1=0x7f070086;
        public static final int ChattingActivity_2=0x7f070087;
        public static final int ChattingActivity_3=0x7f070088;
        public static final int ChattingActivity_4=0x7f070089;
        public static final int ChattingActivity_5=0x7f07008a;
        public static final int Common_Alert=0x7f070050;
        public static final int Common_Back=0x7f070059;
        public static final int Common_Cancel=0x7f070052;
        public static final int Common_Error_0=0x7f07006d;
        public static final int Common_Error_1=0x7f07006e;
        public static final int Common_Exit=0x7f070058;
        public static final int Common_Go=0x7f070055;
        public static final int Common_Mode_0=0x7f07005a;
        public static final int Common_Mode_1=0x7f07005b;
        public static final int Common_Mode_2=0x7f07005c;
        public static final int Common_Mode_3=0x7f07005d;
        public static final int Common_Mode_Desc_0=0x7f070062;
        public static final int Common_Mode_Desc_1=0x7f070063;
        public static final int Common_Mode_Desc_2=0x7f070064;
        public static final int Common_Mode_Desc_3=0x7f070065;
        public static final int Common_Mode_Full_0=0x7f07005e;
        public static final int Common_Mode_Full_1=0x7f07005f;
        public static final int Common_Mode_Full_2=0x7f070060;
        public static final int Common_Mode_Full_3=0x7f070061;
        public static final int Common_Next=0x7f070056;
        public static final int Common_No=0x7f070054;
        public static final int Common_OK=0x7f070051;
        public static final int Common_Save=0x7f070057;
        public static final int Common_Util_Date_0=0x7f070066;
        public static final int Common_Util_Date_1=0x7f070067;
        public static final int Common_Util_Date_2=0x7f070068;
        public static final int Common_Util_Date_3=0x7f070069;
        public static final int Common_Util_Date_4=0x7f07006a;
        public static final int Common_Util_Date_5=0x7f07006b;
        public static final int Common_Util_Date_6=0x7f07006c;
        public static final int Common_Wait=0x7f07006f;
        public static final int Common_Yes=0x7f070053;
        public static final int FacebookShareStatus_0=0x7f07008b;
        public static final int FacebookShareStatus_1=0x7f07008c;
        public static final int FacebookShareStatus_2=0x7f07008d;
        public static final int FacebookShareStatus_3=0x7f07008e;
        public static final int FacebookShareStatus_4=0x7f07008f;
        public static final int FamilyActivity_0=0x7f070090;
        public static final int FamilyActivity_1=0x7f070091;
        public static final int FamilyActivity_2=0x7f070092;
        public static final int FamilyActivity_3=0x7f070093;
        public static final int FamilyActivity_4=0x7f070094;
        public static final int FindFamilyActivity_0=0x7f070095;
        public static final int FindFamilyActivity_1=0x7f070096;
        public static final int FindFamilyActivity_2=0x7f070097;
        public static final int GCMIntentService_0=0x7f070098;
        public static final int GCMIntentService_1=0x7f070099;
        public static final int GCMIntentService_2=0x7f07009a;
        public static final int GooglePlusActivity_0=0x7f07009b;
        public static final int GooglePlusActivity_1=0x7f07009c;
        public static final int GooglePlusActivity_2=0x7f07009d;
        public static final int IntroActivity_0=0x7f07009e;
        public static final int IntroActivity_1=0x7f07009f;
        public static final int IntroActivity_2=0x7f0700a0;
        public static final int IntroActivity_3=0x7f0700a1;
        public static final int JavaScriptInterface_0=0x7f0700a2;
        public static final int JavaScriptInterface_1=0x7f0700a3;
        public static final int JavaScriptInterface_2=0x7f0700a4;
        public static final int JavaScriptInterface_3=0x7f0700a5;
        public static final int JoinActivity_0=0x7f0700a6;
        public static final int JoinActivity_1=0x7f0700a7;
        public static final int JoinActivity_10=0x7f0700b0;
        public static final int JoinActivity_11=0x7f0700b1;
        public static final int JoinActivity_12=0x7f0700b2;
        public static final int JoinActivity_13=0x7f0700b3;
        public static final int JoinActivity_14=0x7f0700b4;
        public static final int JoinActivity_15=0x7f0700b5;
        public static final int JoinActivity_16=0x7f0700b6;
        public static final int JoinActivity_17=0x7f0700b7;
        public static final int JoinActivity_18=0x7f0700b8;
        public static final int JoinActivity_19=0x7f0700b9;
        public static final int JoinActivity_2=0x7f0700a8;
        public static final int JoinActivity_20=0x7f0700ba;
        public static final int JoinActivity_21=0x7f0700bb;
        public static final int JoinActivity_3=0x7f0700a9;
        public static final int JoinActivity_4=0x7f0700aa;
        public static final int JoinActivity_5=0x7f0700ab;
        public static final int JoinActivity_6=0x7f0700ac;
        public static final int JoinActivity_7=0x7f0700ad;
        public static final int JoinActivity_8=0x7f0700ae;
        public static final int JoinActivity_9=0x7f0700af;
        public static final int ListAdapter_0=0x7f0700bc;
        public static final int ListAdapter_1=0x7f0700bd;
        public static final int ListAdapter_10=0x7f0700c6;
        public static final int ListAdapter_11=0x7f0700c7;
        public static final int ListAdapter_12=0x7f0700c8;
        public static final int ListAdapter_13=0x7f0700c9;
        public static final int ListAdapter_14=0x7f0700ca;
        public static final int ListAdapter_15=0x7f0700cb;
        public static final int ListAdapter_16=0x7f0700cc;
        public static final int ListAdapter_17=0x7f0700cd;
        public static final int ListAdapter_18=0x7f0700ce;
        public static final int ListAdapter_19=0x7f0700cf;
        public static final int ListAdapter_2=0x7f0700be;
        public static final int ListAdapter_20=0x7f0700d0;
        public static final int ListAdapter_21=0x7f0700d1;
        public static final int ListAdapter_22=0x7f0700d2;
        public static final int ListAdapter_23=0x7f0700d3;
        public static final int ListAdapter_24=0x7f0700d4;
        public static final int ListAdapter_25=0x7f0700d5;
        public static final int ListAdapter_26=0x7f0700d6;
        public static final int ListAdapter_27=0x7f0700d7;
        public static final int ListAdapter_28=0x7f0700d8;
        public static final int ListAdapter_29=0x7f0700d9;
        public static final int ListAdapter_3=0x7f0700bf;
        public static final int ListAdapter_30=0x7f0700da;
        public static final int ListAdapter_31=0x7f0700db;
        public static final int ListAdapter_32=0x7f0700dc;
        public static final int ListAdapter_33=0x7f0700dd;
        public static final int ListAdapter_34=0x7f0700de;
        public static final int ListAdapter_35=0x7f0700df;
        public static final int ListAdapter_36=0x7f0700e0;
        public static final int ListAdapter_37=0x7f0700e1;
        public static final int ListAdapter_38=0x7f0700e2;
        public static final int ListAdapter_4=0x7f0700c0;
        public static final int ListAdapter_5=0x7f0700c1;
        public static final int ListAdapter_6=0x7f0700c2;
        public static final int ListAdapter_7=0x7f0700c3;
        public static final int ListAdapter_8=0x7f0700c4;
        public static final int ListAdapter_9=0x7f0700c5;
        public static final int LocationConfirmActivity_0=0x7f0700e3;
        public static final int LocationConfirmActivity_1=0x7f0700e4;
        public static final int LocationUpdateErrorActivity_0=0x7f0700e5;
        public static final int MainActivity_0=0x7f07011d;
        public static final int MainActivity_1=0x7f07011e;
        public static final int MainActivity_10=0x7f070127;
        public static final int MainActivity_11=0x7f070128;
        public static final int MainActivity_12=0x7f070129;
        public static final int MainActivity_13=0x7f07012a;
        public static final int MainActivity_14=0x7f07012b;
        public static final int MainActivity_15=0x7f07012c;
        public static final int MainActivity_16=0x7f07012d;
        public static final int MainActivity_17=0x7f07012e;
        public static final int MainActivity_18=0x7f07012f;
        public static final int MainActivity_19=0x7f070130;
        public static final int MainActivity_2=0x7f07011f;
        public static final int MainActivity_20=0x7f070131;
        public static final int MainActivity_21=0x7f070132;
        public static final int MainActivity_22=0x7f070133;
        public static final int MainActivity_23=0x7f070134;
        public static final int MainActivity_24=0x7f070135;
        public static final int MainActivity_25=0x7f070136;
        public static final int MainActivity_26=0x7f070137;
        public static final int MainActivity_27=0x7f070138;
        public static final int MainActivity_28=0x7f070139;
        public static final int MainActivity_29=0x7f07013a;
        public static final int MainActivity_3=0x7f070120;
        public static final int MainActivity_30=0x7f07013b;
        public static final int MainActivity_31=0x7f07013c;
        public static final int MainActivity_32=0x7f07013d;
        public static final int MainActivity_33=0x7f07013e;
        public static final int MainActivity_34=0x7f07013f;
        public static final int MainActivity_35=0x7f070140;
        public static final int MainActivity_36=0x7f070141;
        public static final int MainActivity_37=0x7f070142;
        public static final int MainActivity_38=0x7f070143;
        public static final int MainActivity_39=0x7f070144;
        public static final int MainActivity_4=0x7f070121;
        public static final int MainActivity_40=0x7f070145;
        public static final int MainActivity_41=0x7f070146;
        public static final int MainActivity_42=0x7f070147;
        public static final int MainActivity_43=0x7f070148;
        public static final int MainActivity_44=0x7f070149;
        public static final int MainActivity_45=0x7f07014a;
        public static final int MainActivity_46=0x7f07014b;
        public static final int MainActivity_47=0x7f07014c;
        public static final int MainActivity_48=0x7f07014d;
        public static final int MainActivity_49=0x7f07014e;
        public static final int MainActivity_5=0x7f070122;
        public static final int MainActivity_50=0x7f07014f;
        public static final int MainActivity_51=0x7f070150;
        public static final int MainActivity_52=0x7f070151;
        public static final int MainActivity_53=0x7f070152;
        public static final int MainActivity_54=0x7f070153;
        public static final int MainActivity_55=0x7f070154;
        public static final int MainActivity_56=0x7f070155;
        public static final int MainActivity_57=0x7f070156;
        public static final int MainActivity_58=0x7f070157;
        public static final int MainActivity_59=0x7f070158;
        public static final int MainActivity_6=0x7f070123;
        public static final int MainActivity_60=0x7f070159;
        public static final int MainActivity_61=0x7f07015a;
        public static final int MainActivity_62=0x7f07015b;
        public static final int MainActivity_63=0x7f07015c;
        public static final int MainActivity_64=0x7f07015d;
        public static final int MainActivity_65=0x7f07015e;
        public static final int MainActivity_66=0x7f07015f;
        public static final int MainActivity_67=0x7f070160;
        public static final int MainActivity_68=0x7f070161;
        public static final int MainActivity_69=0x7f070162;
        public static final int MainActivity_7=0x7f070124;
        public static final int MainActivity_70=0x7f070163;
        public static final int MainActivity_71=0x7f070164;
        public static final int MainActivity_72=0x7f070165;
        public static final int MainActivity_73=0x7f070166;
        public static final int MainActivity_74=0x7f070167;
        public static final int MainActivity_75=0x7f070168;
        public static final int MainActivity_76=0x7f070169;
        public static final int MainActivity_77=0x7f07016a;
        public static final int MainActivity_78=0x7f07016b;
        public static final int MainActivity_79=0x7f07016c;
        public static final int MainActivity_8=0x7f070125;
        public static final int MainActivity_80=0x7f07016d;
        public static final int MainActivity_9=0x7f070126;
        public static final int MessagePopupActivity_0=0x7f0700e6;
        public static final int MyLocationService_0=0x7f0700e7;
        public static final int NoticeActivity_0=0x7f0700e8;
        public static final int NoticeActivity_1=0x7f0700e9;
        public static final int NoticeActivity_2=0x7f0700ea;
        public static final int NoticeActivity_3=0x7f0700eb;
        public static final int PasswordActivity_0=0x7f0700ec;
        public static final int PasswordActivity_1=0x7f0700ed;
        public static final int PasswordActivity_2=0x7f0700ee;
        public static final int PasswordActivity_3=0x7f0700ef;
        public static final int PasswordActivity_4=0x7f0700f0;
        public static final int PasswordActivity_5=0x7f0700f1;
        public static final int PasswordActivity_6=0x7f0700f2;
        public static final int PasswordActivity_7=0x7f0700f3;
        public static final int PasswordActivity_8=0x7f0700f4;
        public static final int PasswordActivity_9=0x7f0700f5;
        public static final int PasswordLoginActivity_0=0x7f0700f6;
        public static final int PasswordLoginActivity_1=0x7f0700f7;
        public static final int PasswordLoginActivity_2=0x7f0700f8;
        public static final int PasswordLoginActivity_3=0x7f0700f9;
        public static final int PasswordLoginActivity_4=0x7f0700fa;
        public static final int PasswordLoginActivity_5=0x7f0700fb;
        public static final int PinInviteActivity_0=0x7f0700fc;
        public static final int PinInviteActivity_1=0x7f0700fd;
        public static final int ProfileUpdate_0=0x7f0700fe;
        public static final int ProfileUpdate_1=0x7f0700ff;
        public static final int ProfileUpdate_2=0x7f070100;
        public static final int ProfileUpdate_3=0x7f070101;
        public static final int ProfileUpdate_4=0x7f070102;
        public static final int ProfileUpdate_5=0x7f070103;
        public static final int ProfileUpdate_6=0x7f070104;
        public static final int ProfileUpdate_7=0x7f070105;
        public static final int ProfileUpdate_8=0x7f070106;
        public static final int RequestFamilyActivity_0=0x7f070107;
        public static final int RequestFamilyActivity_1=0x7f070108;
        public static final int SOSActivity_0=0x7f070119;
        public static final int SOSActivity_1=0x7f07011a;
        public static final int SelectorDialog_0=0x7f070109;
        public static final int SelectorDialog_1=0x7f07010a;
        public static final int SettingsActivity_0=0x7f07010b;
        public static final int SettingsActivity_1=0x7f07010c;
        public static final int SettingsActivity_2=0x7f07010d;
        public static final int SettingsActivity_3=0x7f07010e;
        public static final int SettingsActivity_4=0x7f07010f;
        public static final int SettingsActivity_5=0x7f070110;
        public static final int SettingsActivity_6=0x7f070111;
        public static final int SnsInvite_0=0x7f070112;
        public static final int SnsInvite_1=0x7f070113;
        public static final int SnsInvite_2=0x7f070114;
        public static final int SnsInvite_3=0x7f070115;
        public static final int SnsInvite_4=0x7f070116;
        public static final int SnsInvite_5=0x7f070117;
        public static final int SnsInvite_6=0x7f070118;
        public static final int VersionActivity_0=0x7f07011b;
        public static final int VersionActivity_1=0x7f07011c;
        public static final int activity_main_xml_0=0x7f07016e;
        public static final int activity_main_xml_1=0x7f07016f;
        public static final int activity_main_xml_2=0x7f070170;
        public static final int add_family_member_xml_0=0x7f070171;
        public static final int add_family_member_xml_1=0x7f070172;
        public static final int add_family_xml_0=0x7f070173;
        public static final int add_family_xml_1=0x7f070174;
        public static final int add_family_xml_2=0x7f070175;
        public static final int agree_xml_0=0x7f070176;
        public static final int already_registered=0x7f07002e;
        public static final int app_name=0x7f070027;
        public static final int cancel=0x7f070002;
        public static final int cancel_install_alipay=0x7f070009;
        public static final int cancel_install_msp=0x7f070008;
        public static final int chatting_xml_0=0x7f070177;
        public static final int chatting_xml_1=0x7f070178;
        public static final int chatting_xml_2=0x7f070179;
        public static final int com_facebook_choose_friends=0x7f07001c;
        public static final int com_facebook_dialogloginactivity_ok_button=0x7f07000d;
        public static final int com_facebook_internet_permission_error_message=0x7f070020;
        public static final int com_facebook_internet_permission_error_title=0x7f07001f;
        public static final int com_facebook_loading=0x7f07001e;
        public static final int com_facebook_loginview_cancel_action=0x7f070013;
        public static final int com_facebook_loginview_log_in_button=0x7f07000f;
        public static final int com_facebook_loginview_log_out_action=0x7f070012;
        public static final int com_facebook_loginview_log_out_button=0x7f07000e;
        public static final int com_facebook_loginview_logged_in_as=0x7f070010;
        public static final int com_facebook_loginview_logged_in_using_facebook=0x7f070011;
        public static final int com_facebook_logo_content_description=0x7f070014;
        public static final int com_facebook_nearby=0x7f07001d;
        public static final int com_facebook_picker_done_button_text=0x7f07001b;
        public static final int com_facebook_placepicker_subtitle_catetory_only_format=0x7f070019;
        public static final int com_facebook_placepicker_subtitle_format=0x7f070018;
        public static final int com_facebook_placepicker_subtitle_were_here_only_format=0x7f07001a;
        public static final int com_facebook_requesterror_password_changed=0x7f070023;
        public static final int com_facebook_requesterror_permissions=0x7f070025;
        public static final int com_facebook_requesterror_reconnect=0x7f070024;
        public static final int com_facebook_requesterror_relogin=0x7f070022;
        public static final int com_facebook_requesterror_web_login=0x7f070021;
        public static final int com_facebook_usersettingsfragment_log_in_button=0x7f070015;
        public static final int com_facebook_usersettingsfragment_logged_in=0x7f070016;
        public static final int com_facebook_usersettingsfragment_not_logged_in=0x7f070017;
        public static final int confirm_title=0x7f070000;
        public static final int content_description_icon=0x7f070003;
        public static final int copyright=0x7f07004f;
        public static final int download=0x7f070006;
        public static final int download_fail=0x7f070007;
        public static final int ensure=0x7f070001;
        public static final int error_config=0x7f07002d;
        public static final int facebook_app_id=0x7f07004b;
        public static final int facebook_cancelled=0x7f07003e;
        public static final int facebook_error=0x7f070044;
        public static final int facebook_exception=0x7f07004c;
        public static final int facebook_hello_user=0x7f070041;
        public static final int facebook_network_error=0x7f07004d;
        public static final int facebook_no_friends_selected=0x7f070048;
        public static final int facebook_no_place_selected=0x7f070049;
        public static final int facebook_ok=0x7f070040;
        public static final int facebook_permission_not_granted=0x7f07003f;
        public static final int facebook_photo_post=0x7f070046;
        public static final int facebook_pick_seattle_place=0x7f07004a;
        public static final int facebook_send_request=0x7f07004e;
        public static final int facebook_status_update=0x7f070045;
        public static final int facebook_success=0x7f070042;
        public static final int facebook_successfully_posted_post=0x7f070043;
        public static final int facebook_you_picked=0x7f070047;
        public static final int family_xml_0=0x7f07017a;
        public static final int famy_string_0001=0x7f070297;
        public static final int famy_string_0002=0x7f070298;
        public static final int famy_string_0003=0x7f070299;
        public static final int famy_string_0004=0x7f07029a;
        public static final int famy_string_0005=0x7f07029b;
        public static final int famy_string_0006=0x7f07029c;
        public static final int famy_string_0007=0x7f07029d;
        public static final int famy_string_0008=0x7f07029e;
        public static final int famy_string_0009=0x7f07029f;
        public static final int famy_string_0010=0x7f0702a0;
        public static final int famy_string_0011=0x7f0702a1;
        public static final int famy_string_0012=0x7f0702a2;
        public static final int famy_string_0013=0x7f0702a3;
        public static final int famy_string_0014=0x7f0702a4;
        public static final int famy_string_0015=0x7f0702a5;
        public static final int famy_string_0016=0x7f0702a6;
        public static final int famy_string_0017=0x7f0702a7;
        public static final int famy_string_0018=0x7f0702a8;
        public static final int famy_string_0019=0x7f0702a9;
        public static final int famy_string_0020=0x7f0702aa;
        public static final int famy_string_0021=0x7f0702ab;
        public static final int famy_string_0022=0x7f0702ac;
        public static final int famy_string_0023=0x7f0702ad;
        public static final int famy_string_0024=0x7f0702ae;
        public static final int famy_string_0025=0x7f0702af;
        public static final int famy_string_0026=0x7f0702b0;
        public static final int famy_string_0027=0x7f0702b1;
        public static final int famy_string_0028=0x7f0702b2;
        public static final int famy_string_0029=0x7f0702b3;
        public static final int famy_string_0030=0x7f0702b4;
        public static final int famy_string_0031=0x7f0702b5;
        public static final int famy_string_0032=0x7f0702b6;
        public static final int famy_string_0033=0x7f0702b7;
        public static final int famy_string_0034=0x7f0702b8;
        public static final int famy_string_0035=0x7f0702b9;
        public static final int famy_string_0036=0x7f0702ba;
        public static final int famy_string_0037=0x7f0702bb;
        public static final int famy_string_0038=0x7f0702bc;
        public static final int famy_string_0039=0x7f0702bd;
        public static final int famy_string_0040=0x7f0702be;
        public static final int famy_string_0041=0x7f0702bf;
        public static final int famy_string_0042=0x7f0702c0;
        public static final int famy_string_0043=0x7f0702c1;
        public static final int famy_string_0044=0x7f0702c2;
        public static final int famy_string_0045=0x7f0702c3;
        public static final int famy_string_0046=0x7f0702c4;
        public static final int famy_string_0047=0x7f0702c5;
        public static final int famy_string_0048=0x7f0702c6;
        public static final int famy_string_0049=0x7f0702c7;
        public static final int famy_string_0050=0x7f0702c8;
        public static final int famy_string_0051=0x7f0702c9;
        public static final int famy_string_0052=0x7f0702ca;
        public static final int famy_string_0053=0x7f0702cb;
        public static final int famy_string_0054=0x7f0702cc;
        public static final int famy_string_0055=0x7f0702cd;
        public static final int famy_string_0056=0x7f0702ce;
        public static final int famy_string_0057=0x7f0702cf;
        public static final int famy_string_0058=0x7f0702d0;
        public static final int famy_string_0059=0x7f0702d1;
        public static final int famy_string_0060=0x7f0702d2;
        public static final int famy_string_0061=0x7f0702d3;
        public static final int famy_string_0062=0x7f0702d4;
        public static final int famy_string_0063=0x7f0702d5;
        public static final int famy_string_0064=0x7f0702d6;
        public static final int famy_string_0065=0x7f0702d7;
        public static final int famy_string_0066=0x7f0702d8;
        public static final int famy_string_0067=0x7f0702d9;
        public static final int famy_string_0068=0x7f0702da;
        public static final int famy_string_0069=0x7f0702db;
        public static final int famy_string_0070=0x7f0702dc;
        public static final int famy_string_0071=0x7f0702dd;
        public static final int famy_string_0072=0x7f0702de;
        public static final int famy_string_0073=0x7f0702df;
        public static final int famy_string_0074=0x7f0702e0;
        public static final int famy_string_0075=0x7f0702e1;
        public static final int famy_string_0076=0x7f0702e2;
        public static final int famy_string_0077=0x7f0702e3;
        public static final int famy_string_0078=0x7f0702e4;
        public static final int famy_string_0079=0x7f0702e5;
        public static final int famy_string_0080=0x7f0702e6;
        public static final int famy_string_0081=0x7f0702e7;
        public static final int famy_string_0082=0x7f0702e8;
        public static final int famy_string_0083=0x7f0702e9;
        public static final int famy_string_0084=0x7f0702ea;
        public static final int famy_string_0085=0x7f0702eb;
        public static final int famy_string_0086=0x7f0702ec;
        public static final int famy_string_0087=0x7f0702ed;
        public static final int famy_string_0088=0x7f0702ee;
        public static final int famy_string_0089=0x7f0702ef;
        public static final int famy_string_0090=0x7f0702f0;
        public static final int famy_string_0091=0x7f0702f1;
        public static final int famy_string_0092=0x7f0702f2;
        public static final int famy_string_0093=0x7f0702f3;
        public static final int famy_string_0094=0x7f0702f4;
        public static final int famy_string_0095=0x7f0702f5;
        public static final int famy_string_0096=0x7f0702f6;
        public static final int famy_string_0097=0x7f0702f7;
        public static final int famy_string_0098=0x7f0702f8;
        public static final int famy_string_0099=0x7f0702f9;
        public static final int famy_string_0100=0x7f0702fa;
        public static final int famy_string_0101=0x7f0702fb;
        public static final int famy_string_0102=0x7f0702fc;
        public static final int famy_string_0103=0x7f0702fd;
        public static final int famy_string_0104=0x7f0702fe;
        public static final int famy_string_0105=0x7f0702ff;
        public static final int famy_string_0106=0x7f070300;
        public static final int famy_string_0107=0x7f070301;
        public static final int famy_string_0108=0x7f070302;
        public static final int famy_string_0109=0x7f070303;
        public static final int famy_string_0110=0x7f070304;
        public static final int famy_string_0111=0x7f070305;
        public static final int famy_string_0112=0x7f070306;
        public static final int famy_string_0113=0x7f070307;
        public static final int famy_string_0114=0x7f070308;
        public static final int famy_string_0115=0x7f070309;
        public static final int famy_string_0116=0x7f07030a;
        public static final int famy_string_0117=0x7f07030b;
        public static final int famy_string_0118=0x7f07030c;
        public static final int famy_string_0119=0x7f07030d;
        public static final int famy_string_0120=0x7f07030e;
        public static final int famy_string_0121=0x7f07030f;
        public static final int famy_string_0122=0x7f070310;
        public static final int famy_string_0123=0x7f070311;
        public static final int famy_string_0124=0x7f070312;
        public static final int famy_string_0125=0x7f070313;
        public static final int famy_string_0126=0x7f070314;
        public static final int famy_string_0127=0x7f070315;
        public static final int famy_string_0128=0x7f070316;
        public static final int famy_string_0129=0x7f070317;
        public static final int famy_string_0130=0x7f070318;
        public static final int find_family_list_xml_0=0x7f07017c;
        public static final int find_family_xml_0=0x7f07017b;
        public static final int ga_trackingId=0x7f070026;
        public static final int gcm_deleted=0x7f070034;
        public static final int gcm_error=0x7f070032;
        public static final int gcm_message=0x7f070031;
        public static final int gcm_recoverable_error=0x7f070033;
        public static final int gcm_registered=0x7f07002f;
        public static final int gcm_unregistered=0x7f070030;
        public static final int google_plus_xml_0=0x7f07018d;
        public static final int google_plus_xml_1=0x7f07018e;
        public static final int google_plus_xml_2=0x7f07018f;
        public static final int hello_world=0x7f07002b;
        public static final int image_view_xml_0=0x7f07017d;
        public static final int install_alipay=0x7f07000c;
        public static final int install_msp=0x7f07000b;
        public static final int intro_xml_0=0x7f07017e;
        public static final int intro_xml_1=0x7f07017f;
        public static final int intro_xml_2=0x7f070180;
        public static final int invite_family_0=0x7f0701c9;
        public static final int invite_family_1=0x7f0701ca;
        public static final int item_shop_0=0x7f0701f0;
        public static final int item_shop_1=0x7f0701f1;
        public static final int item_shop_10=0x7f0701fa;
        public static final int item_shop_100=0x7f070254;
        public static final int item_shop_101=0x7f070255;
        public static final int item_shop_102=0x7f070256;
        public static final int item_shop_103=0x7f070257;
        public static final int item_shop_104=0x7f070258;
        public static final int item_shop_105=0x7f070259;
        public static final int item_shop_106=0x7f07025a;
        public static final int item_shop_107=0x7f07025b;
        public static final int item_shop_108=0x7f07025c;
        public static final int item_shop_109=0x7f07025d;
        public static final int item_shop_11=0x7f0701fb;
        public static final int item_shop_110=0x7f07025e;
        public static final int item_shop_111=0x7f07025f;
        public static final int item_shop_112=0x7f070260;
        public static final int item_shop_113=0x7f070261;
        public static final int item_shop_114=0x7f070262;
        public static final int item_shop_115=0x7f070263;
        public static final int item_shop_116=0x7f070264;
        public static final int item_shop_117=0x7f070265;
        public static final int item_shop_118=0x7f070266;
        public static final int item_shop_119=0x7f070267;
        public static final int item_shop_12=0x7f0701fc;
        public static final int item_shop_120=0x7f070268;
        public static final int item_shop_121=0x7f070269;
        public static final int item_shop_122=0x7f07026a;
        public static final int item_shop_123=0x7f07026b;
        public static final int item_shop_124=0x7f07026c;
        public static final int item_shop_125=0x7f07026d;
        public static final int item_shop_126=0x7f07026e;
        public static final int item_shop_127=0x7f07026f;
        public static final int item_shop_128=0x7f070270;
        public static final int item_shop_129=0x7f070271;
        public static final int item_shop_13=0x7f0701fd;
        public static final int item_shop_130=0x7f070272;
        public static final int item_shop_131=0x7f070273;
        public static final int item_shop_132=0x7f070274;
        public static final int item_shop_133=0x7f070275;
        public static final int item_shop_134=0x7f070276;
        public static final int item_shop_135=0x7f070277;
        public static final int item_shop_136=0x7f070278;
        public static final int item_shop_137=0x7f070279;
        public static final int item_shop_138=0x7f07027a;
        public static final int item_shop_139=0x7f07027b;
        public static final int item_shop_14=0x7f0701fe;
        public static final int item_shop_140=0x7f07027c;
        public static final int item_shop_141=0x7f07027d;
        public static final int item_shop_142=0x7f07027e;
        public static final int item_shop_143=0x7f07027f;
        public static final int item_shop_144=0x7f070280;
        public static final int item_shop_145=0x7f070281;
        public static final int item_shop_146=0x7f070282;
        public static final int item_shop_147=0x7f070283;
        public static final int item_shop_148=0x7f070284;
        public static final int item_shop_149=0x7f070285;
        public static final int item_shop_15=0x7f0701ff;
        public static final int item_shop_150=0x7f070286;
        public static final int item_shop_151=0x7f070287;
        public static final int item_shop_152=0x7f070288;
        public static final int item_shop_153=0x7f070289;
        public static final int item_shop_154=0x7f07028a;
        public static final int item_shop_155=0x7f07028b;
        public static final int item_shop_156=0x7f07028c;
        public static final int item_shop_157=0x7f07028d;
        public static final int item_shop_158=0x7f07028e;
        public static final int item_shop_159=0x7f07028f;
        public static final int item_shop_16=0x7f070200;
        public static final int item_shop_160=0x7f070290;
        public static final int item_shop_161=0x7f070291;
        public static final int item_shop_162=0x7f070292;
        public static final int item_shop_163=0x7f070293;
        public static final int item_shop_164=0x7f070294;
        public static final int item_shop_165=0x7f070295;
        public static final int item_shop_17=0x7f070201;
        public static final int item_shop_18=0x7f070202;
        public static final int item_shop_19=0x7f070203;
        public static final int item_shop_2=0x7f0701f2;
        public static final int item_shop_20=0x7f070204;
        public static final int item_shop_21=0x7f070205;
        public static final int item_shop_22=0x7f070206;
        public static final int item_shop_23=0x7f070207;
        public static final int item_shop_24=0x7f070208;
        public static final int item_shop_25=0x7f070209;
        public static final int item_shop_26=0x7f07020a;
        public static final int item_shop_27=0x7f07020b;
        public static final int item_shop_28=0x7f07020c;
        public static final int item_shop_29=0x7f07020d;
        public static final int item_shop_3=0x7f0701f3;
        public static final int item_shop_30=0x7f07020e;
        public static final int item_shop_31=0x7f07020f;
        public static final int item_shop_32=0x7f070210;
        public static final int item_shop_33=0x7f070211;
        public static final int item_shop_34=0x7f070212;
        public static final int item_shop_35=0x7f070213;
        public static final int item_shop_36=0x7f070214;
        public static final int item_shop_37=0x7f070215;
        public static final int item_shop_38=0x7f070216;
        public static final int item_shop_39=0x7f070217;
        public static final int item_shop_4=0x7f0701f4;
        public static final int item_shop_40=0x7f070218;
        public static final int item_shop_41=0x7f070219;
        public static final int item_shop_42=0x7f07021a;
        public static final int item_shop_43=0x7f07021b;
        public static final int item_shop_44=0x7f07021c;
        public static final int item_shop_45=0x7f07021d;
        public static final int item_shop_46=0x7f07021e;
        public static final int item_shop_47=0x7f07021f;
        public static final int item_shop_48=0x7f070220;
        public static final int item_shop_49=0x7f070221;
        public static final int item_shop_5=0x7f0701f5;
        public static final int item_shop_50=0x7f070222;
        public static final int item_shop_51=0x7f070223;
        public static final int item_shop_52=0x7f070224;
        public static final int item_shop_53=0x7f070225;
        public static final int item_shop_54=0x7f070226;
        public static final int item_shop_55=0x7f070227;
        public static final int item_shop_56=0x7f070228;
        public static final int item_shop_57=0x7f070229;
        public static final int item_shop_58=0x7f07022a;
        public static final int item_shop_59=0x7f07022b;
        public static final int item_shop_6=0x7f0701f6;
        public static final int item_shop_60=0x7f07022c;
        public static final int item_shop_61=0x7f07022d;
        public static final int item_shop_62=0x7f07022e;
        public static final int item_shop_63=0x7f07022f;
        public static final int item_shop_64=0x7f070230;
        public static final int item_shop_65=0x7f070231;
        public static final int item_shop_66=0x7f070232;
        public static final int item_shop_67=0x7f070233;
        public static final int item_shop_68=0x7f070234;
        public static final int item_shop_69=0x7f070235;
        public static final int item_shop_7=0x7f0701f7;
        public static final int item_shop_70=0x7f070236;
        public static final int item_shop_71=0x7f070237;
        public static final int item_shop_72=0x7f070238;
        public static final int item_shop_73=0x7f070239;
        public static final int item_shop_74=0x7f07023a;
        public static final int item_shop_75=0x7f07023b;
        public static final int item_shop_76=0x7f07023c;
        public static final int item_shop_77=0x7f07023d;
        public static final int item_shop_78=0x7f07023e;
        public static final int item_shop_79=0x7f07023f;
        public static final int item_shop_8=0x7f0701f8;
        public static final int item_shop_80=0x7f070240;
        public static final int item_shop_81=0x7f070241;
        public static final int item_shop_82=0x7f070242;
        public static final int item_shop_83=0x7f070243;
        public static final int item_shop_84=0x7f070244;
        public static final int item_shop_85=0x7f070245;
        public static final int item_shop_86=0x7f070246;
        public static final int item_shop_87=0x7f070247;
        public static final int item_shop_88=0x7f070248;
        public static final int item_shop_89=0x7f070249;
        public static final int item_shop_9=0x7f0701f9;
        public static final int item_shop_90=0x7f07024a;
        public static final int item_shop_91=0x7f07024b;
        public static final int item_shop_92=0x7f07024c;
        public static final int item_shop_93=0x7f07024d;
        public static final int item_shop_94=0x7f07024e;
        public static final int item_shop_95=0x7f07024f;
        public static final int item_shop_96=0x7f070250;
        public static final int item_shop_97=0x7f070251;
        public static final int item_shop_98=0x7f070252;
        public static final int item_shop_99=0x7f070253;
        public static final int join_xml_0=0x7f070181;
        public static final int join_xml_1=0x7f070182;
        public static final int join_xml_10=0x7f07018b;
        public static final int join_xml_11=0x7f07018c;
        public static final int join_xml_2=0x7f070183;
        public static final int join_xml_3=0x7f070184;
        public static final int join_xml_4=0x7f070185;
        public static final int join_xml_5=0x7f070186;
        public static final int join_xml_6=0x7f070187;
        public static final int join_xml_7=0x7f070188;
        public static final int join_xml_8=0x7f070189;
        public static final int join_xml_9=0x7f07018a;
        public static final int location_confirm_xml_0=0x7f070190;
        public static final int location_mode_change_progress=0x7f0701df;
        public static final int location_option_gps_desc=0x7f0701e2;
        public static final int location_option_wifi_desc_0=0x7f0701e0;
        public static final int location_option_wifi_desc_1=0x7f0701e1;
        public static final int menu_settings=0x7f07002c;
        public static final int message_popup_xml_0=0x7f070191;
        public static final int minimal_version_alert=0x7f0701ee;
        public static final int mygroup_104=0x7f07031b;
        public static final int notify_xml_0=0x7f070192;
        public static final int notify_xml_1=0x7f070193;
        public static final int options_clear=0x7f07003c;
        public static final int options_exit=0x7f07003d;
        public static final int options_register=0x7f07003a;
        public static final int options_unregister=0x7f07003b;
        public static final int password_login_xml_0=0x7f070194;
        public static final int password_login_xml_1=0x7f070195;
        public static final int password_login_xml_2=0x7f070196;
        public static final int password_xml_0=0x7f070197;
        public static final int password_xml_1=0x7f070198;
        public static final int password_xml_2=0x7f070199;
        public static final int password_xml_3=0x7f07019a;
        public static final int password_xml_4=0x7f07019b;
        public static final int password_xml_5=0x7f07019c;
        public static final int password_xml_6=0x7f07019d;
        public static final int pin_invite_0=0x7f0701cb;
        public static final int pin_invite_1=0x7f0701cc;
        public static final int pin_invite_2=0x7f0701cd;
        public static final int pin_invite_3=0x7f0701ce;
        public static final int pin_invite_4=0x7f0701cf;
        public static final int pin_invite_5=0x7f0701d0;
        public static final int pin_invite_6=0x7f0701d1;
        public static final int pin_invite_7=0x7f0701d2;
        public static final int pin_invite_8=0x7f0701d3;
        public static final int pin_invite_9=0x7f0701d4;
        public static final int place_search_hint=0x7f0701e4;
        public static final int place_search_marker_notice=0x7f0701e6;
        public static final int place_search_menu_list=0x7f0701e5;
        public static final int place_search_title=0x7f0701e3;
        public static final int processing=0x7f070005;
        public static final int profile_update_xml_0=0x7f07019e;
        public static final int profile_update_xml_1=0x7f07019f;
        public static final int profile_update_xml_2=0x7f0701a0;
        public static final int profile_update_xml_3=0x7f0701a1;
        public static final int quick_menu_charge=0x7f0701ea;
        public static final int quick_menu_device_lost=0x7f070296;
        public static final int quick_menu_group=0x7f0701e8;
        public static final int quick_menu_invite=0x7f0701e7;
        public static final int quick_menu_location=0x7f0701eb;
        public static final int quick_menu_recommend=0x7f0701ec;
        public static final int quick_menu_settings=0x7f0701ed;
        public static final int quick_menu_shop=0x7f0701e9;
        public static final int redo=0x7f07000a;
        public static final int refresh=0x7f070004;
        public static final int request_family_list_xml_0=0x7f0701a2;
        public static final int request_family_list_xml_1=0x7f0701a3;
        public static final int request_family_list_xml_2=0x7f0701a4;
        public static final int request_family_list_xml_3=0x7f0701a5;
        public static final int server_register_error=0x7f070038;
        public static final int server_registered=0x7f070036;
        public static final int server_registering=0x7f070035;
        public static final int server_status_emergency=0x7f070029;
        public static final int server_status_regular=0x7f070028;
        public static final int server_status_time=0x7f07002a;
        public static final int server_unregister_error=0x7f070039;
        public static final int server_unregistered=0x7f070037;
        public static final int settings_xml_0=0x7f0701a6;
        public static final int settings_xml_1=0x7f0701a7;
        public static final int settings_xml_10=0x7f0701b0;
        public static final int settings_xml_11=0x7f0701b1;
        public static final int settings_xml_12=0x7f0701b2;
        public static final int settings_xml_2=0x7f0701a8;
        public static final int settings_xml_3=0x7f0701a9;
        public static final int settings_xml_4=0x7f0701aa;
        public static final int settings_xml_5=0x7f0701ab;
        public static final int settings_xml_6=0x7f0701ac;
        public static final int settings_xml_7=0x7f0701ad;
        public static final int settings_xml_8=0x7f0701ae;
        public static final int settings_xml_9=0x7f0701af;
        public static final int share_family_0=0x7f0701c5;
        public static final int share_family_1=0x7f0701c6;
        public static final int share_family_2=0x7f0701c7;
        public static final int share_family_3=0x7f0701c8;
        public static final int sns_invite_0=0x7f0701d5;
        public static final int sns_invite_1=0x7f0701d6;
        public static final int sns_invite_2=0x7f0701d7;
        public static final int sns_invite_3=0x7f0701d8;
        public static final int sns_invite_4=0x7f0701d9;
        public static final int sns_invite_5=0x7f0701da;
        public static final int sns_invite_6=0x7f0701db;
        public static final int sns_invite_7=0x7f0701dc;
        public static final int sns_invite_xml_0=0x7f0701b3;
        public static final int sns_invite_xml_1=0x7f0701b4;
        public static final int sns_invite_xml_2=0x7f0701b5;
        public static final int sns_invite_xml_3=0x7f0701b6;
        public static final int sns_invite_xml_4=0x7f0701b7;
        public static final int sns_invite_xml_5=0x7f0701b8;
        public static final int sns_invite_xml_6=0x7f0701b9;
        public static final int sns_invite_xml_7=0x7f0701ba;
        public static final int sns_invite_xml_8=0x7f0701bb;
        public static final int title_famy_profile_update=0x7f0701de;
        public static final int title_famy_version_name=0x7f0701dd;
        public static final int wifi_alert_message=0x7f0701ef;
        public static final int wifi_setting_xml_0=0x7f0701bc;
        public static final int wifi_setting_xml_1=0x7f0701bd;
        public static final int wifi_setting_xml_2=0x7f0701be;
        public static final int wifi_setting_xml_3=0x7f0701bf;
        public static final int wifi_setting_xml_4=0x7f0701c0;
        public static final int wifi_setting_xml_5=0x7f0701c1;
        public static final int wifi_setting_xml_6=0x7f0701c2;
        public static final int wifi_setting_xml_7=0x7f0701c3;
        public static final int wifi_setting_xml_8=0x7f0701c4;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f080000;
        public static final int AppTheme=0x7f080001;
        public static final int AlertDialog=0x7f080002;
        public static final int FullDialog=0x7f080006;
        public static final int MessageNotify=0x7f080007;
        public static final int MyTheme=0x7f080005;
        public static final int com_facebook_loginview_default_style=0x7f080003;
        public static final int com_facebook_loginview_silver_style=0x7f080004;
    }
    public static final class styleable {
        /** Attributes that can be used with a ProfilePictureView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_is_cropped com.facebook:is_cropped}</code></td><td> is this preset size cropped
              </td></tr>
           <tr><td><code>{@link #com_facebook_profile_picture_view_preset_size com.facebook:preset_size}</code></td><td> Size of the profile picture 
            </td></tr>
           </table>
           @see #com_facebook_profile_picture_view_is_cropped
           @see #com_facebook_profile_picture_view_preset_size
         */
        public static final int[] com_facebook_profile_picture_view = { 0x7f010010, 0x7f010011 };
        /**
          <p>
          @attr description
              Is preset size cropped;
          @attr name com.facebook:is_cropped
        */
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
        /**
          <p>
          @attr description
              Size of the profile picture;
          @attr name com.facebook:preset_size
        */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        /** Attributes that can be used with a LoginView.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_login_view_confirm_logout com.facebook:confirm_logout}</code></td><td> Tells the LoginView to show a confirmation dialog before logout.
              </td></tr>
           <tr><td><code>{@link #com_facebook_login_view_fetch_user_info com.facebook:fetch_user_info}</code></td><td> Tells the LoginView to fetch the user info of the logged in user,
               if available.
              </td></tr>
           <tr><td><code>{@link #com_facebook_login_view_login_text com.facebook:login_text}</code></td><td> Login text of this fragment 
            </td></tr>
           <tr><td><code>{@link #com_facebook_login_view_logout_text com.facebook:logout_text}</code></td><td> Logout text of this fragment 
            </td></tr>
           </table>
           @see #com_facebook_login_view_confirm_logout
           @see #com_facebook_login_view_fetch_user_info
           @see #com_facebook_login_view_login_text
           @see #com_facebook_login_view_logout_text
         */
        public static final int[] com_facebook_login_view = { 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f };
        /**
          <p>
          @attr description
              Tells the LoginView to show a confirmation dialog before logout.
          @attr name com.facebook:confirm_logout
        */
        public static final int com_facebook_login_view_confirm_logout = 0;
        /**
          <p>
          @attr description
              Tells the LoginView to fetch the user info of the logged in user,
            if available.
          @attr name com.facebook:fetch_user_info
        */
        public static final int com_facebook_login_view_fetch_user_info = 1;
        /**
          <p>
          @attr description
              Login text of this fragment;
          @attr name com.facebook:login_text
        */
        public static final int com_facebook_login_view_login_text = 2;
        /**
          <p>
          @attr description
              Logout text of this fragment;
          @attr name com.facebook:logout_text
        */
        public static final int com_facebook_login_view_logout_text = 3;
        /** Attributes that can be used with a FriendPickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_friend_picker_fragment_multi_select com.facebook:multi_select}</code></td><td> Allow for multi-selection 
            </td></tr>
           </table>
           @see #com_facebook_friend_picker_fragment_multi_select
         */
        public static final int[] com_facebook_friend_picker_fragment = { 0x7f010007 };
        /**
          <p>
          @attr description
              Allow for multi-selection;
          @attr name com.facebook:multi_select
        */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /** Attributes that can be used with a PickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_background com.facebook:done_button_background}</code></td><td> Done button background of this fragment 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_done_button_text com.facebook:done_button_text}</code></td><td> Done button text of this fragment 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_extra_fields com.facebook:extra_fields}</code></td><td> Tell the visibility of extra fields 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_pictures com.facebook:show_pictures}</code></td><td> Display pictures of friends 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_show_title_bar com.facebook:show_title_bar}</code></td><td> Display the title at the top of the fragment 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_bar_background com.facebook:title_bar_background}</code></td><td> Title bar background of this fragment 
            </td></tr>
           <tr><td><code>{@link #com_facebook_picker_fragment_title_text com.facebook:title_text}</code></td><td> Title Text of this fragment 
            </td></tr>
           </table>
           @see #com_facebook_picker_fragment_done_button_background
           @see #com_facebook_picker_fragment_done_button_text
           @see #com_facebook_picker_fragment_extra_fields
           @see #com_facebook_picker_fragment_show_pictures
           @see #com_facebook_picker_fragment_show_title_bar
           @see #com_facebook_picker_fragment_title_bar_background
           @see #com_facebook_picker_fragment_title_text
         */
        public static final int[] com_facebook_picker_fragment = { 0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006 };
        /**
          <p>
          @attr description
              Done button background of this fragment;
          @attr name com.facebook:done_button_background
        */
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
          <p>
          @attr description
              Done button text of this fragment;
          @attr name com.facebook:done_button_text
        */
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        /**
          <p>
          @attr description
              Tell the visibility of extra fields;
          @attr name com.facebook:extra_fields
        */
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        /**
          <p>
          @attr description
              Display pictures of friends;
          @attr name com.facebook:show_pictures
        */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        /**
          <p>
          @attr description
              Display the title at the top of the fragment;
          @attr name com.facebook:show_title_bar
        */
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        /**
          <p>
          @attr description
              Title bar background of this fragment;
          @attr name com.facebook:title_bar_background
        */
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        /**
          <p>
          @attr description
              Title Text of this fragment;
          @attr name com.facebook:title_text
        */
        public static final int com_facebook_picker_fragment_title_text = 3;
        /** Attributes that can be used with a PlacePickerFragment.
           <p>Includes the following attributes:</p>
           <table>
           <colgroup align="left" />
           <colgroup align="left" />
           <tr><th>Attribute</th><th>Description</th></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_radius_in_meters com.facebook:radius_in_meters}</code></td><td> Place Picker radius in meters 
            </td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_results_limit com.facebook:results_limit}</code></td><td> Place Picker results limit 
            </td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_search_text com.facebook:search_text}</code></td><td> Place Picker search text 
            </td></tr>
           <tr><td><code>{@link #com_facebook_place_picker_fragment_show_search_box com.facebook:show_search_box}</code></td><td> Whether to show a search box 
            </td></tr>
           </table>
           @see #com_facebook_place_picker_fragment_radius_in_meters
           @see #com_facebook_place_picker_fragment_results_limit
           @see #com_facebook_place_picker_fragment_search_text
           @see #com_facebook_place_picker_fragment_show_search_box
         */
        public static final int[] com_facebook_place_picker_fragment = { 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b };
        /**
          <p>
          @attr description
              Place Picker radius in meters;
          @attr name com.facebook:radius_in_meters
        */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        /**
          <p>
          @attr description
              Place Picker results limit;
          @attr name com.facebook:results_limit
        */
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        /**
          <p>
          @attr description
              Place Picker search text;
          @attr name com.facebook:search_text
        */
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        /**
          <p>
          @attr description
              Whether to show a search box;
          @attr name com.facebook:show_search_box
        */
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
    }
    public static final class xml {
        public static final int widget_configuration=0x7f050000;
    }
}
