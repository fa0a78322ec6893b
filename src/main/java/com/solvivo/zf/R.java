package com.solvivo.zf;

public final class R {
	public static final class styleable {
		public static final int[] CompoundButton = { 0x01010107 };
		public static final int CompoundButton_android_button = 0;

		public static final int[] HoloCircularProgressBar = {
				android.R.attr.gravity, 0x7f010003,
				0x7f010004, 0x7f010005,
				0x7f010006, 0x7f010007,
				0x7f010008, 0x7f010009 };
		public static final int HoloCircularProgressBar_android_gravity = 0;
		public static final int HoloCircularProgressBar_marker_progress = 3;
		public static final int HoloCircularProgressBar_marker_visible = 7;
		public static final int HoloCircularProgressBar_progress = 2;
		public static final int HoloCircularProgressBar_progress_background_color = 5;
		public static final int HoloCircularProgressBar_progress_color = 4;
		public static final int HoloCircularProgressBar_stroke_width = 1;
		public static final int HoloCircularProgressBar_thumb_visible = 6;
		public static final int[] RangeSeekBar = { 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d };
		public static final int RangeSeekBar_max = 1;
		public static final int RangeSeekBar_min = 0;
		public static final int RangeSeekBar_startingMax = 3;
		public static final int RangeSeekBar_startingMin = 2;
		public static final int[] SolvivoTextView = { 0x7f010002,
				0x7f01000e, 0x7f01000f, 0x7f010010,
				0x7f010011, 0x7f010012, 0x7f010013,
				0x7f010014, 0x7f010015 };
		public static final int SolvivoTextView_linespacingextra = 8;
		public static final int SolvivoTextView_paddingbottom = 5;
		public static final int SolvivoTextView_paddingleft = 2;
		public static final int SolvivoTextView_paddingright = 3;
		public static final int SolvivoTextView_paddingtop = 4;
		public static final int SolvivoTextView_textcolor = 7;
		public static final int SolvivoTextView_textsize = 6;
		public static final int SolvivoTextView_typeface = 0;
		public static final int SolvivoTextView_width = 1;
		public static final int[] ZFCommuteTimeBar = {
				0x7f010016, 0x7f010017,
				0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b,
				0x7f01001c, 0x7f01001d,
				0x7f01001e };
		public static final int ZFCommuteTimeBar_seekbar_background_color = 4;
		public static final int ZFCommuteTimeBar_seekbar_height = 1;
		public static final int ZFCommuteTimeBar_seekbar_padding_left = 7;
		public static final int ZFCommuteTimeBar_seekbar_padding_right = 8;
		public static final int ZFCommuteTimeBar_seekbar_progress = 6;
		public static final int ZFCommuteTimeBar_seekbar_progress_color = 3;
		public static final int ZFCommuteTimeBar_seekbar_thumb = 2;
		public static final int ZFCommuteTimeBar_seekbar_width = 0;
		public static final int ZFCommuteTimeBar_view_color = 5;
		public static final int[] roundedimageview = {
				0x7f01001f, 0x7f010020,
				0x7f010021 };

		public static final int roundedimageview_border_inside_color = 1;
		public static final int roundedimageview_border_outside_color = 2;
		public static final int roundedimageview_border_thickness = 0;

	}
	
	public static final class style {
		public static final int Theme_Solvivo = 0x7f0b0007;
		public static final int Theme_Light_Dialog = 0x7f0b0005;		public static final int CircularProgressBarLight = 0x7f0b0002;		public static final int Theme_Translucent = 0x7f0b0008;
		public static final int margin_left_right = 0x7f0b0052;
		public static final int margin = 0x7f0b004d;
		public static final int margin_bg = 0x7f0b004f;
		public static final int margin_notop = 0x7f0b0053;
		public static final int margin_notop_bg = 0x7f0b0054;
		public static final int margin_bottom_no_bg = 0x7f0b0051;
		public static final int margin_20 = 0x7f0b004e;		public static final int margin_bg_20 = 0x7f0b0050;
		public static final int sl_style           = 0x7f0b0065;
		public static final int scroll = 0x7f0b0064;
		public static final int list1 = 0x7f0b0040;
		public static final int list = 0x7f0b003f;
		public static final int text14 = 0x7f0b0067;		public static final int text16 = 0x7f0b0068;		public static final int item_top = 0x7f0b002f;		public static final int item_top_n = 0x7f0b0031;		public static final int item_middle = 0x7f0b002b;		public static final int item_middle_n = 0x7f0b002c;		public static final int item_bottom = 0x7f0b0025;		public static final int item_bottom_n = 0x7f0b0029;		public static final int item_round = 0x7f0b002d;		public static final int item_round_n = 0x7f0b002e;		public static final int item_bottom_1 = 0x7f0b0026;		public static final int item_bottom_check = 0x7f0b0028;		public static final int item_bottom_n_check = 0x7f0b002a;		public static final int item_top_no = 0x7f0b0033;		public static final int item_bottom_2 = 0x7f0b0027;		public static final int item_top_edittext = 0x7f0b0030;
		public static final int item_top_n_n = 0x7f0b0032;		public static final int line_v = 0x7f0b003e;		public static final int line_h = 0x7f0b003b;		public static final int line_h_3 = 0x7f0b003d;		public static final int hoar14 = 0x7f0b001e;		public static final int gray16 = 0x7f0b001c;		public static final int gray14 = 0x7f0b001b;		public static final int gray12 = 0x7f0b001a;		public static final int orange14 = 0x7f0b0059;		public static final int white16 = 0x7f0b006a;		public static final int hoar16 = 0x7f0b001f;		public static final int detail_gray16 = 0x7f0b0014;		public static final int orange16 = 0x7f0b005a;		public static final int orange18 = 0x7f0b005b;		public static final int black16 = 0x7f0b000b;		public static final int black14 = 0x7f0b000a;		public static final int list_icon = 0x7f0b0042;		public static final int home_list_icon = 0x7f0b0022;		public static final int home_head_tab_bottom = 0x7f0b0021;
		public static final int home_head_radio_button = 0x7f0b0020;		public static final int home_title_black18 = 0x7f0b0023;
		public static final int detail_headpic = 0x7f0b0015;		public static final int right_icon = 0x7f0b0061;		public static final int publish_input_linlayout = 0x7f0b005e;		public static final int title_black18 = 0x7f0b0069;		public static final int light_gray16 = 0x7f0b0039;		public static final int black18 = 0x7f0b000c;
		public static final int light_black16 = 0x7f0b0036;		public static final int light_gray14 = 0x7f0b0038;		public static final int new_black16 = 0x7f0b0057;		public static final int new_black14 = 0x7f0b0056;		public static final int new_black18 = 0x7f0b0058;		public static final int list_item_ll = 0x7f0b0048;		public static final int list_item_one_line = 0x7f0b0049;		public static final int list_item_store_ll = 0x7f0b004a;		public static final int list_item_zsyll = 0x7f0b004b;
		
		public static final int list2 = 0x7f0b0041;
		public static final int WelcomeCheckBox = 0x7f0b0009;
		public static final int blue18 = 0x7f0b000d;
		public static final int chat_text_date_style = 0x7f0b0011;
		public static final int chat_content_date_style = 0x7f0b0010;
		public static final int contactlist = 0x7f0b0012;
		public static final int fill = 0x7f0b0018;
		public static final int wrap = 0x7f0b006b;
		
		public static final int right_triangle_new = 0x7f0b0063;
		public static final int kfbj_bg = 0x7f0b0034;

		public static final int fill_width = 0x7f0b0019;

		public static final int zsy_dialog = 0x7f0b006d;
		public static final int right_triangle = 0x7f0b0062;
		public static final int dialogstyle = 0x7f0b0016;

		public static final int list_item_img_head = 0x7f0b0043;
		public static final int list_item_img_head_online = 0x7f0b0046;
		public static final int list_item_img_head_roomie = 0x7f0b0047;

		public static final int kuaishai_zhezhao = 0x7f0b0035;

		public static final int list_item_img_head_leaveMessage_leave = 0x7f0b0045;

		public static final int zsylist = 0x7f0b0072;

		public static final int list_item_img_head_leaveMessage = 0x7f0b0044;

		public static final int Theme_Light_ProcessDialog_Blue = 0x7f0b0006;

		public static final int zsy_list_icon = 0x7f0b006f;

		public static final int ContractDetailFee = 0x7f0b0003;

		public static final int AnimTop = 0x7f0b0001;

		public static final int AnimBottom = 0x7f0b0000;

		public static final int myDialog = 0x7f0b0055;

		public static final int rb_house_detail_classify = 0x7f0b005f;

		public static final int callagent_transparent = 0x7f0b000e;

		public static final int spinner = 0x7f0b0066;

		public static final int PopWindowBottomAnimation = 0x7f0b0004;

		public static final int centerBlack16 = 0x7f0b000f;
		public static final int content_gray16 = 0x7f0b0013;
		public static final int divider = 0x7f0b0017;
		public static final int hoar13 = 0x7f0b001d;
		public static final int homelist = 0x7f0b0024;
		public static final int light_black18 = 0x7f0b0037;
		public static final int light_gray18 = 0x7f0b003a;
		public static final int line_h_2 = 0x7f0b003c;
		public static final int main_tab_bottom = 0x7f0b004c;
		public static final int personwhite16 = 0x7f0b005c;
		public static final int personwhite18 = 0x7f0b005d;
		public static final int red18 = 0x7f0b0060;
		public static final int zfDialog = 0x7f0b006c;
		public static final int zsy_line_h = 0x7f0b006e;
		public static final int zsy_serach_16 = 0x7f0b0070;
		public static final int zsy_serach_18 = 0x7f0b0071;

	}
	
	public static final class string {
		
		public static final int help_desc1 = 0x7f0a0028;
		public static final int help_desc2 = 0x7f0a0029;
		public static final int help_desc3 = 0x7f0a002a;
		public static final int help_desc4 = 0x7f0a002b;
		public static final int help_desc5 = 0x7f0a002c;
		
		
		//退出
		public static final int dialog_exit = 0x7f0a0014;
		public static final int dialog_exit_title = 0x7f0a0017;
		public static final int dialog_title = 0x7f0a0018;
		public static final int dialog_cancel = 0x7f0a0012;
		public static final int dialog_exit_message = 0x7f0a0015;
		public static final int dialog_exit_message_house_push = 0x7f0a0016;
		public static final int input_keyword = 0x7f0a0030;
		public static final int input_keyword_xf = 0x7f0a0031;
		public static final int new_version = 0x7f0a0041;
		public static final int old_version = 0x7f0a004a;
		public static final int update_tip = 0x7f0a0079;
		public static final int loading = 0x7f0a0036;
		public static final int location_error = 0x7f0a0038;
		public static final int locating = 0x7f0a0037;
		public static final int notify_limit = 0x7f0a0049;
		public static final int rent = 0x7f0a005d;
		public static final int look_me = 0x7f0a0039;
		public static final int me_interest = 0x7f0a003a;
		public static final int no_message = 0x7f0a0046;
		public static final int source = 0x7f0a0067;
		public static final int orderby = 0x7f0a004b;
		public static final int total_price = 0x7f0a0075;
		public static final int area = 0x7f0a0003;
		public static final int area1 = 0x7f0a0004;
		public static final int spacearea = 0x7f0a0068;
		public static final int buildclass = 0x7f0a0006;
		
		public static final int district = 0x7f0a001a;
		public static final int towards = 0x7f0a0077;
		public static final int purpose = 0x7f0a005b;
		public static final int fitment = 0x7f0a0020;
		public static final int floor = 0x7f0a0022;
		public static final int much = 0x7f0a003f;
		
		public static final int lc = 0x7f0a0034;
		public static final int totallc = 0x7f0a0076;
		public static final int hztype = 0x7f0a002f;
		public static final int gender = 0x7f0a0024;
		public static final int hage = 0x7f0a0025;
		public static final int character = 0x7f0a000d;
		public static final int action_settings = 0x7f0a0001;
		public static final int more = 0x7f0a003b;
		public static final int about_desc = 0x7f0a0000;
		public static final int more_desc = 0x7f0a003c;
		public static final int current_location_desc = 0x7f0a0010;
		public static final int hello = 0x7f0a0026;

		public static final int cx = 0x7f0a0011;
		public static final int confirm = 0x7f0a000f;
		public static final int cancel = 0x7f0a000c;
		//==================用于检测更新==========================
		public static final int	new_version_size				= 0x7f0a0044;
		public static final int	new_version_describe			= 0x7f0a0042;
		public static final int	new_version_force_update		= 0x7f0a0043;
		public static final int	new_version_update				= 0x7f0a0045;
		public static final int	downloading						= 0x7f0a001c;
		public static final int	downed_install					= 0x7f0a001b;
		public static final int	install							= 0x7f0a0032;
		public static final int	begin_download					= 0x7f0a0005;
		public static final int	fill_renter_protocol_name                       = 2131361822;
		public static final int	fill_renter_protocol_tip                        = 2131361823;

		public static final int zz = 0x7f0a007d;
		public static final int stand = 0x7f0a0069;
		public static final int rtype = 0x7f0a0063;
		public static final int subway = 0x7f0a006b;
		public static final int zx = 0x7f0a007c;
		public static final int notifi_time = 0x7f0a0047;
		public static final int packUp = 0x7f0a004c;
		public static final int saleDate = 0x7f0a0064;
		public static final int app_name = 0x7f0a0002;
		public static final int prompt_start_with_zero = 0x7f0a0059;
		public static final int msg_default_status = 0x7f0a003e;

		public static final int hello_world = 0x7f0a0027;

		public static final int button_ok = 0x7f0a0007;
		public static final int callagent_hint = 0x7f0a0008;
		public static final int callagent_loading_agent = 0x7f0a0009;
		public static final int callagent_select_place = 0x7f0a000a;
		public static final int callagent_voice_hint = 0x7f0a000b;
		public static final int comarea = 0x7f0a000e;
		public static final int dialog_content_update = 0x7f0a0013;
		public static final int dialog_upgrade = 0x7f0a0019;
		public static final int face_cancel = 0x7f0a001d;
		public static final int fitment_state = 0x7f0a0021;
		public static final int forceupdate_forwait = 0x7f0a0023;
		public static final int hezu = 0x7f0a002d;
		public static final int housetype = 0x7f0a002e;
		public static final int land_floor = 0x7f0a0033;
		public static final int load_error = 0x7f0a0035;
		public static final int msg_camera_framework_bug = 0x7f0a003d;
		public static final int network_error = 0x7f0a0040;
		public static final int notify_add = 0x7f0a0048;
		public static final int pay_top_order_cancel = 0x7f0a004d;
		public static final int pay_top_order_error = 0x7f0a004e;
		public static final int pay_top_order_name = 0x7f0a004f;
		public static final int paytype = 0x7f0a0050;
		public static final int price = 0x7f0a0051;
		public static final int private_condition_hint = 0x7f0a0052;
		public static final int private_condition_loading_agent = 0x7f0a0053;
		public static final int prompt_for_get_message = 0x7f0a0054;
		public static final int prompt_for_null = 0x7f0a0055;
		public static final int prompt_select_jibie = 0x7f0a0056;
		public static final int prompt_select_sp_type = 0x7f0a0057;
		public static final int prompt_select_type = 0x7f0a0058;
		public static final int property_purpose = 0x7f0a005a;
		public static final int refresh = 0x7f0a005c;
		public static final int rent1 = 0x7f0a005e;
		public static final int renttype = 0x7f0a005f;
		public static final int reset = 0x7f0a0060;
		public static final int room = 0x7f0a0061;
		public static final int roundStation = 0x7f0a0062;
		public static final int search = 0x7f0a0065;
		public static final int search_history = 0x7f0a0066;
		public static final int submit = 0x7f0a006a;
		public static final int test_btn_hudajun = 0x7f0a006c;
		public static final int test_btn_litao = 0x7f0a006d;
		public static final int test_btn_liuxuegang = 0x7f0a006e;
		public static final int test_btn_liyanan = 0x7f0a006f;
		public static final int test_btn_yangyanxu = 0x7f0a0070;
		public static final int test_btn_zhangxi = 0x7f0a0071;
		public static final int title_activity_house_order_details = 0x7f0a0072;
		public static final int title_activity_order_edit = 0x7f0a0073;
		public static final int title_activity_zsy_search = 0x7f0a0074;
		public static final int unit_price = 0x7f0a0078;
		public static final int wytype = 0x7f0a007a;
		public static final int zh = 0x7f0a007b;
	}
	
	public static final class raw {
		public static final int beep = 0x7f040000;
		public static final int test = 0x7f040001;
	}
	
	public static final class menu {

		public static final int choose_rent = 0x7f0c0001;

		public static final int new_set_pwd = 0x7f0c0004;

		public static final int new_register = 0x7f0c0002;

		public static final int new_register_activity2 = 0x7f0c0003;
		public static final int about_community = 0x7f0c0000;
	}
}
