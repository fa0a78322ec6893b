package com.solvivo.zf;

public final class R {
	public static final class styleable {

		public static final int[] CompoundButton = { 0x01010107 };

		public static final int CompoundButton_android_button = 0;

		public static final int[] RangeSeekBar = { 0x7f010002, 0x7f010003,
				0x7f010004, 0x7f010005 };

		public static final int RangeSeekBar_max = 1;

		public static final int RangeSeekBar_min = 0;

		public static final int RangeSeekBar_startingMax = 3;

		public static final int RangeSeekBar_startingMin = 2;

		public static final int[] SolvivoTextView = { 0x7f010001,
				0x7f010006, 0x7f010007, 0x7f010008,
				0x7f010009, 0x7f01000a, 0x7f01000b,
				0x7f01000c, 0x7f01000d };

		public static final int SolvivoTextView_linespacingextra = 8;

		public static final int SolvivoTextView_paddingbottom = 5;

		public static final int SolvivoTextView_paddingleft = 2;

		public static final int SolvivoTextView_paddingright = 3;

		public static final int SolvivoTextView_paddingtop = 4;

		public static final int SolvivoTextView_textcolor = 7;

		public static final int SolvivoTextView_textsize = 6;

		public static final int SolvivoTextView_typeface = 0;

		public static final int SolvivoTextView_width = 1;

		public static final int[] labelInput = { 0x7f01000e,
				0x7f01000f, 0x7f010010, 0x7f010011,
				0x7f010012 };

		public static final int labelInput_isPassword = 3;

		public static final int labelInput_labelName = 0;

		public static final int labelInput_maxInputLength = 4;

		public static final int labelInput_miniInputHint = 2;

		public static final int labelInput_rightIcon = 1;

		public static final int[] tableView = { 0x7f010013,
				0x7f010014, 0x7f010015, 0x7f010016,
				0x7f010017, 0x7f010018, 0x7f010019,
				0x7f01001a, 0x7f01001b,
				0x7f01001c, 0x7f01001d,
				0x7f01001e };

		public static final int tableView_arrow_type = 3;

		public static final int tableView_change_backgroud = 11;

		public static final int tableView_left_image = 6;

		public static final int tableView_left_imageHeight = 8;

		public static final int tableView_left_imageWidth = 7;

		public static final int tableView_left_largeSize = 9;

		public static final int tableView_left_text = 4;

		public static final int tableView_left_text_2 = 5;

		public static final int tableView_right_image = 10;

		public static final int tableView_show_arrow = 2;

		public static final int tableView_tableStyle = 1;

		public static final int tableView_tableType = 0;
	}

	public static final class style {
		public static final int MspAppBaseTheme = 0x7f060000;

		public static final int MspAppTranslucentBaseTheme = 0x7f060001;

		public static final int AnimBottom = 0x7f060002;

		public static final int AnimTop = 0x7f060003;

		public static final int InformationCheckBox = 0x7f060004;

		public static final int MspAppPayTheme = 0x7f060005;

		public static final int MspAppTheme = 0x7f060006;

		public static final int PopWindowBottomAnimation = 0x7f060007;

		public static final int ProgressDialog = 0x7f060008;

		public static final int TextLarge = 0x7f060009;

		public static final int TextMedium = 0x7f06000a;

		public static final int TextSmall = 0x7f06000b;

		public static final int Theme_Light_Dialog = 0x7f06000c;

		public static final int Theme_Light_ProcessDialog_Blue = 0x7f06000d;

		public static final int Theme_Solvivo = 0x7f06000e;

		public static final int Theme_Translucent = 0x7f06000f;

		public static final int WelcomeCheckBox = 0x7f060010;

		public static final int black14 = 0x7f060011;

		public static final int black16 = 0x7f060012;

		public static final int black18 = 0x7f060013;

		public static final int blue18 = 0x7f060014;

		public static final int callagent_transparent = 0x7f060015;

		public static final int centerBlack16 = 0x7f060016;

		public static final int chat_content_date_style = 0x7f060017;

		public static final int chat_text_date_style = 0x7f060018;

		public static final int contactlist = 0x7f060019;

		public static final int content_gray16 = 0x7f06001a;

		public static final int detail_gray16 = 0x7f06001b;

		public static final int detail_headpic = 0x7f06001c;

		public static final int dialogstyle = 0x7f06001d;

		public static final int divider = 0x7f06001e;

		public static final int fill = 0x7f06001f;

		public static final int fill_width = 0x7f060020;

		public static final int gray12 = 0x7f060021;

		public static final int gray14 = 0x7f060022;

		public static final int gray16 = 0x7f060023;

		public static final int hoar13 = 0x7f060024;

		public static final int hoar14 = 0x7f060025;

		public static final int hoar16 = 0x7f060026;

		public static final int home_head_radio_button = 0x7f060027;

		public static final int home_head_tab_bottom = 0x7f060028;

		public static final int home_list_icon = 0x7f060029;

		public static final int home_title_black18 = 0x7f06002a;

		public static final int homelist = 0x7f06002b;

		public static final int item_bottom = 0x7f06002c;

		public static final int item_bottom_1 = 0x7f06002d;

		public static final int item_bottom_2 = 0x7f06002e;

		public static final int item_bottom_check = 0x7f06002f;

		public static final int item_bottom_n = 0x7f060030;

		public static final int item_bottom_n_check = 0x7f060031;

		public static final int item_middle = 0x7f060032;

		public static final int item_middle_n = 0x7f060033;

		public static final int item_round = 0x7f060034;

		public static final int item_round_n = 0x7f060035;

		public static final int item_top = 0x7f060036;

		public static final int item_top_edittext = 0x7f060037;

		public static final int item_top_n = 0x7f060038;

		public static final int item_top_n_n = 0x7f060039;

		public static final int item_top_no = 0x7f06003a;

		public static final int kfbj_bg = 0x7f06003b;

		public static final int kuaishai_zhezhao = 0x7f06003c;

		public static final int light_black16 = 0x7f06003d;

		public static final int light_black18 = 0x7f06003e;

		public static final int light_gray14 = 0x7f06003f;

		public static final int light_gray16 = 0x7f060040;

		public static final int light_gray18 = 0x7f060041;

		public static final int line_h = 0x7f060042;

		public static final int line_h_2 = 0x7f060043;

		public static final int line_h_3 = 0x7f060044;

		public static final int line_v = 0x7f060045;

		public static final int list = 0x7f060046;

		public static final int list_icon = 0x7f060047;

		public static final int list_item_img_head = 0x7f060048;

		public static final int list_item_img_head_leaveMessage = 0x7f060049;

		public static final int list_item_img_head_leaveMessage_leave = 0x7f06004a;

		public static final int list_item_img_head_online = 0x7f06004b;

		public static final int list_item_img_head_roomie = 0x7f06004c;

		public static final int list_item_ll = 0x7f06004d;

		public static final int list_item_one_line = 0x7f06004e;

		public static final int list_item_store_ll = 0x7f06004f;

		public static final int list_item_zsyll = 0x7f060050;

		public static final int main_tab_bottom = 0x7f060051;

		public static final int margin = 0x7f060052;

		public static final int margin_20 = 0x7f060053;

		public static final int margin_bg = 0x7f060054;

		public static final int margin_bg_20 = 0x7f060055;

		public static final int margin_bottom_no_bg = 0x7f060056;

		public static final int margin_left_right = 0x7f060057;

		public static final int margin_notop = 0x7f060058;

		public static final int margin_notop_bg = 0x7f060059;

		public static final int mini_Dialog = 0x7f06005a;

		public static final int mini_UITextField = 0x7f06005b;

		public static final int mini_progressBar_webview = 0x7f06005c;

		public static final int mini_safty_dialog = 0x7f06005d;

		public static final int mini_title_text_style = 0x7f06005e;

		public static final int myDialog = 0x7f06005f;

		public static final int new_black14 = 0x7f060060;

		public static final int new_black16 = 0x7f060061;

		public static final int new_black18 = 0x7f060062;

		public static final int orange14 = 0x7f060063;

		public static final int orange16 = 0x7f060064;

		public static final int orange18 = 0x7f060065;

		public static final int personwhite16 = 0x7f060066;

		public static final int personwhite18 = 0x7f060067;

		public static final int publish_input_linlayout = 0x7f060068;

		public static final int rb_house_detail_classify = 0x7f060069;

		public static final int red18 = 0x7f06006a;

		public static final int right_icon = 0x7f06006b;

		public static final int right_triangle = 0x7f06006c;

		public static final int right_triangle_new = 0x7f06006d;

		public static final int scroll = 0x7f06006e;

		public static final int sl_style = 0x7f06006f;

		public static final int spinner = 0x7f060070;

		public static final int text14 = 0x7f060071;

		public static final int text16 = 0x7f060072;

		public static final int text_20 = 0x7f060073;

		public static final int text_24 = 0x7f060074;

		public static final int text_dark_gray_24 = 0x7f060075;

		public static final int text_gray_20 = 0x7f060076;

		public static final int text_light_gray_20 = 0x7f060077;

		public static final int title_black18 = 0x7f060078;

		public static final int white16 = 0x7f060079;

		public static final int wrap = 0x7f06007a;

		public static final int zfDialog = 0x7f06007b;

		public static final int zsy_CheckBox_attention = 0x7f06007c;

		public static final int zsy_CheckBox_contact = 0x7f06007d;

		public static final int zsy_CheckBox_message = 0x7f06007e;

		public static final int zsy_dialog = 0x7f06007f;

		public static final int zsy_group_details_CheckBox_dismiss_group = 0x7f060080;

		public static final int zsy_group_details_CheckBox_exit_group = 0x7f060081;

		public static final int zsy_line_h = 0x7f060082;

		public static final int zsy_list_icon = 0x7f060083;

		public static final int zsy_serach_16 = 0x7f060084;

		public static final int zsy_serach_18 = 0x7f060085;

		public static final int zsylist = 0x7f060086;
	}

	public static final class string {
		public static final int about_desc = 0x7f0b0000;

		public static final int action_settings = 0x7f0b0001;

		public static final int app_name = 0x7f0b0002;

		public static final int area = 0x7f0b0003;

		public static final int area1 = 0x7f0b0004;

		public static final int begin_download = 0x7f0b0005;

		public static final int buildclass = 0x7f0b0006;

		public static final int button_ok = 0x7f0b0007;

		public static final int callagent_hint = 0x7f0b0008;

		public static final int callagent_loading_agent = 0x7f0b0009;

		public static final int callagent_select_place = 0x7f0b000a;

		public static final int callagent_voice_hint = 0x7f0b000b;

		public static final int cancel = 0x7f0b000c;

		public static final int cardCancle = 0x7f0b000d;

		public static final int cardDefaultuse = 0x7f0b000e;

		public static final int cardUnbing = 0x7f0b000f;

		public static final int channel = 0x7f0b0010;

		public static final int character = 0x7f0b0011;

		public static final int comarea = 0x7f0b0012;

		public static final int confirm = 0x7f0b0013;

		public static final int confirm_title = 0x7f0b0014;

		public static final int current_location_desc = 0x7f0b0015;

		public static final int cx = 0x7f0b0016;

		public static final int dialog_cancel = 0x7f0b0017;

		public static final int dialog_content_update = 0x7f0b0018;

		public static final int dialog_exit = 0x7f0b0019;

		public static final int dialog_exit_message = 0x7f0b001a;

		public static final int dialog_exit_message_house_push = 0x7f0b001b;

		public static final int dialog_exit_title = 0x7f0b001c;

		public static final int dialog_title = 0x7f0b001d;

		public static final int dialog_upgrade = 0x7f0b001e;

		public static final int district = 0x7f0b001f;

		public static final int downed_install = 0x7f0b0020;

		public static final int downloading = 0x7f0b0021;

		public static final int face_cancel = 0x7f0b0022;

		public static final int fill_renter_protocol_name = 0x7f0b0023;

		public static final int fill_renter_protocol_tip = 0x7f0b0024;

		public static final int fitment = 0x7f0b0025;

		public static final int fitment_state = 0x7f0b0026;

		public static final int floor = 0x7f0b0027;

		public static final int forceupdate_forwait = 0x7f0b0028;

		public static final int gender = 0x7f0b0029;

		public static final int hage = 0x7f0b002a;

		public static final int hello = 0x7f0b002b;

		public static final int hello_world = 0x7f0b002c;

		public static final int help_desc1 = 0x7f0b002d;

		public static final int help_desc2 = 0x7f0b002e;

		public static final int help_desc3 = 0x7f0b002f;

		public static final int help_desc4 = 0x7f0b0030;

		public static final int help_desc5 = 0x7f0b0031;

		public static final int hezu = 0x7f0b0032;

		public static final int housetype = 0x7f0b0033;

		public static final int hztype = 0x7f0b0034;

		public static final int input_keyword = 0x7f0b0035;

		public static final int input_keyword_xf = 0x7f0b0036;

		public static final int install = 0x7f0b0037;

		public static final int land_floor = 0x7f0b0038;

		public static final int lc = 0x7f0b0039;

		public static final int load_error = 0x7f0b003a;

		public static final int loading = 0x7f0b003b;

		public static final int locating = 0x7f0b003c;

		public static final int location_error = 0x7f0b003d;

		public static final int look_me = 0x7f0b003e;

		public static final int me_interest = 0x7f0b003f;

		public static final int mini_agree = 0x7f0b0040;

		public static final int mini_app_error = 0x7f0b0041;

		public static final int mini_canel_install_msp = 0x7f0b0042;

		public static final int mini_canel_install_wallet = 0x7f0b0043;

		public static final int mini_car_default_use = 0x7f0b0044;

		public static final int mini_car_limit_phone = 0x7f0b0045;

		public static final int mini_card_no = 0x7f0b0046;

		public static final int mini_countdown_info = 0x7f0b0047;

		public static final int mini_date = 0x7f0b0048;

		public static final int mini_date_hint = 0x7f0b0049;

		public static final int mini_debug_app_error = 0x7f0b004a;

		public static final int mini_error_title_default = 0x7f0b004b;

		public static final int mini_format_error = 0x7f0b004c;

		public static final int mini_id_no = 0x7f0b004d;

		public static final int mini_loading = 0x7f0b004e;

		public static final int mini_loading_1 = 0x7f0b004f;

		public static final int mini_net_error = 0x7f0b0050;

		public static final int mini_page_add_hint = 0x7f0b0051;

		public static final int mini_page_add_tips = 0x7f0b0052;

		public static final int mini_page_add_title = 0x7f0b0053;

		public static final int mini_page_input_id_hint = 0x7f0b0054;

		public static final int mini_page_input_name_hint = 0x7f0b0055;

		public static final int mini_page_msg_check = 0x7f0b0056;

		public static final int mini_page_msg_choose_type = 0x7f0b0057;

		public static final int mini_page_msg_title = 0x7f0b0058;

		public static final int mini_page_name = 0x7f0b0059;

		public static final int mini_page_next = 0x7f0b005a;

		public static final int mini_password = 0x7f0b005b;

		public static final int mini_password_hint = 0x7f0b005c;

		public static final int mini_phone_no = 0x7f0b005d;

		public static final int mini_phone_no_hint = 0x7f0b005e;

		public static final int mini_quickpay_protocol = 0x7f0b005f;

		public static final int mini_redo = 0x7f0b0060;

		public static final int mini_safe_no = 0x7f0b0061;

		public static final int mini_safe_no_hint = 0x7f0b0062;

		public static final int mini_setting_credit_cards_tips = 0x7f0b0063;

		public static final int mini_setting_debit_cards_tips = 0x7f0b0064;

		public static final int mini_setting_default_tips = 0x7f0b0065;

		public static final int mini_setting_pay_password = 0x7f0b0066;

		public static final int mini_setting_view_all_bankcard = 0x7f0b0067;

		public static final int mini_str_null = 0x7f0b0068;

		public static final int mini_switch = 0x7f0b0069;

		public static final int mini_weakpassword_error_same = 0x7f0b006a;

		public static final int mini_weakpassword_error_serial = 0x7f0b006b;

		public static final int more = 0x7f0b006c;

		public static final int more_desc = 0x7f0b006d;

		public static final int msg_camera_framework_bug = 0x7f0b006e;

		public static final int msg_default_status = 0x7f0b006f;

		public static final int msp_action_settings = 0x7f0b0070;

		public static final int msp_app_name = 0x7f0b0071;

		public static final int msp_close = 0x7f0b0072;

		public static final int msp_error_title_default = 0x7f0b0073;

		public static final int msp_memo_app_cancel = 0x7f0b0074;

		public static final int msp_memo_repeat_pay = 0x7f0b0075;

		public static final int msp_memo_server_cancel = 0x7f0b0076;

		public static final int msp_memo_user_cancel = 0x7f0b0077;

		public static final int msp_mini_card_type_text = 0x7f0b0078;

		public static final int msp_mini_choose_identitify = 0x7f0b0079;

		public static final int msp_mini_read_protocal_title = 0x7f0b007a;

		public static final int msp_mini_safty_code_info = 0x7f0b007b;

		public static final int msp_mini_safty_code_title = 0x7f0b007c;

		public static final int msp_str_null = 0x7f0b007d;

		public static final int msp_xlistview_footer_hint_normal = 0x7f0b007e;

		public static final int msp_xlistview_header_hint_normal = 0x7f0b007f;

		public static final int msp_xlistview_header_last_time = 0x7f0b0080;

		public static final int much = 0x7f0b0081;

		public static final int network_error = 0x7f0b0082;

		public static final int new_version = 0x7f0b0083;

		public static final int new_version_describe = 0x7f0b0084;

		public static final int new_version_force_update = 0x7f0b0085;

		public static final int new_version_size = 0x7f0b0086;

		public static final int new_version_update = 0x7f0b0087;

		public static final int no_message = 0x7f0b0088;

		public static final int notifi_time = 0x7f0b0089;

		public static final int notify_add = 0x7f0b008a;

		public static final int notify_limit = 0x7f0b008b;

		public static final int old_version = 0x7f0b008c;

		public static final int orderby = 0x7f0b008d;

		public static final int packUp = 0x7f0b008e;

		public static final int pay_top_order_cancel = 0x7f0b008f;

		public static final int pay_top_order_error = 0x7f0b0090;

		public static final int pay_top_order_name = 0x7f0b0091;

		public static final int paytype = 0x7f0b0092;

		public static final int price = 0x7f0b0093;

		public static final int private_condition_hint = 0x7f0b0094;

		public static final int private_condition_loading_agent = 0x7f0b0095;

		public static final int prompt_for_get_message = 0x7f0b0096;

		public static final int prompt_for_null = 0x7f0b0097;

		public static final int prompt_select_jibie = 0x7f0b0098;

		public static final int prompt_select_sp_type = 0x7f0b0099;

		public static final int prompt_select_type = 0x7f0b009a;

		public static final int prompt_start_with_zero = 0x7f0b009b;

		public static final int property_purpose = 0x7f0b009c;

		public static final int purpose = 0x7f0b009d;

		public static final int refresh = 0x7f0b009e;

		public static final int rent = 0x7f0b009f;

		public static final int rent1 = 0x7f0b00a0;

		public static final int renttype = 0x7f0b00a1;

		public static final int reset = 0x7f0b00a2;

		public static final int room = 0x7f0b00a3;

		public static final int roundStation = 0x7f0b00a4;

		public static final int rtype = 0x7f0b00a5;

		public static final int saleDate = 0x7f0b00a6;

		public static final int search = 0x7f0b00a7;

		public static final int search_history = 0x7f0b00a8;

		public static final int source = 0x7f0b00a9;

		public static final int spacearea = 0x7f0b00aa;

		public static final int stand = 0x7f0b00ab;

		public static final int submit = 0x7f0b00ac;

		public static final int subway = 0x7f0b00ad;

		public static final int test_btn_hudajun = 0x7f0b00ae;

		public static final int test_btn_litao = 0x7f0b00af;

		public static final int test_btn_liuxuegang = 0x7f0b00b0;

		public static final int test_btn_liyanan = 0x7f0b00b1;

		public static final int test_btn_yangyanxu = 0x7f0b00b2;

		public static final int test_btn_zhangxi = 0x7f0b00b3;

		public static final int title_activity_house_order_details = 0x7f0b00b4;

		public static final int title_activity_order_edit = 0x7f0b00b5;

		public static final int title_activity_roomie_home = 0x7f0b00b6;

		public static final int title_activity_zsy_search = 0x7f0b00b7;

		public static final int total_price = 0x7f0b00b8;

		public static final int totallc = 0x7f0b00b9;

		public static final int towards = 0x7f0b00ba;

		public static final int unit_price = 0x7f0b00bb;

		public static final int update_tip = 0x7f0b00bc;

		public static final int wytype = 0x7f0b00bd;

		public static final int zh = 0x7f0b00be;

		public static final int zx = 0x7f0b00bf;

		public static final int zz = 0x7f0b00c0;
	}

	public static final class raw {
		public static final int beep = 0x7f050000;
	}

	public static final class menu {
		public static final int about_community = 0x7f0c0000;

		public static final int choose_rent = 0x7f0c0001;

		public static final int new_register = 0x7f0c0002;

		public static final int new_register_activity2 = 0x7f0c0003;

		public static final int new_set_pwd = 0x7f0c0004;
	}

	public static final class layout {
		public static final int about = 0x7f030000;

		public static final int about_community = 0x7f030001;

		public static final int account_balance = 0x7f030002;

		public static final int account_balance_item = 0x7f030003;

		public static final int activity_album = 0x7f030004;

		public static final int activity_album_group = 0x7f030005;

		public static final int activity_change_password = 0x7f030006;

		public static final int activity_changepwd_by_oldpwd = 0x7f030007;

		public static final int activity_common_problem = 0x7f030008;

		public static final int activity_community_detail = 0x7f030009;

		public static final int activity_community_map = 0x7f03000a;

		public static final int activity_fd_about = 0x7f03000b;

		public static final int activity_fd_feedback = 0x7f03000c;

		public static final int activity_fd_house_manager = 0x7f03000d;

		public static final int activity_fd_more = 0x7f03000e;

		public static final int activity_fd_userinfo = 0x7f03000f;

		public static final int activity_fddistrict_info = 0x7f030010;

		public static final int activity_fddistrict_list = 0x7f030011;

		public static final int activity_fdmy_index = 0x7f030012;

		public static final int activity_fdtui_song_set = 0x7f030013;

		public static final int activity_fill_zf_basic_info = 0x7f030014;

		public static final int activity_fill_zf_detail_info = 0x7f030015;

		public static final int activity_fill_zf_publish_success = 0x7f030016;

		public static final int activity_fill_zf_type_info = 0x7f030017;

		public static final int activity_find_house = 0x7f030018;

		public static final int activity_find_house_place = 0x7f030019;

		public static final int activity_fu_yong_jin = 0x7f03001a;

		public static final int activity_hire_information = 0x7f03001b;

		public static final int activity_house_manage_agent_details = 0x7f03001c;

		public static final int activity_house_order_details = 0x7f03001d;

		public static final int activity_house_release_introduce = 0x7f03001e;

		public static final int activity_join_group = 0x7f03001f;

		public static final int activity_my_account_money_bind_dialog = 0x7f030020;

		public static final int activity_my_account_pay = 0x7f030021;

		public static final int activity_my_account_pay_pop_list_item = 0x7f030022;

		public static final int activity_my_account_pay_pop_view = 0x7f030023;

		public static final int activity_my_account_pay_success = 0x7f030024;

		public static final int activity_my_account_set_password_dialog = 0x7f030025;

		public static final int activity_my_account_set_pay_password = 0x7f030026;

		public static final int activity_my_account_share_title = 0x7f030027;

		public static final int activity_myself_join_group = 0x7f030028;

		public static final int activity_new_register = 0x7f030029;

		public static final int activity_order_confirm = 0x7f03002a;

		public static final int activity_pay_commission = 0x7f03002b;

		public static final int activity_pay_set_top_success = 0x7f03002c;

		public static final int activity_pay_top_order = 0x7f03002d;

		public static final int activity_private_order = 0x7f03002e;

		public static final int activity_real_name_identify = 0x7f03002f;

		public static final int activity_real_name_identify_result = 0x7f030030;

		public static final int activity_recommend_download = 0x7f030031;

		public static final int activity_resert_pay_password = 0x7f030032;

		public static final int activity_resert_psd_success = 0x7f030033;

		public static final int activity_roomie_home = 0x7f030034;

		public static final int activity_zf_knowledge_detail = 0x7f030035;

		public static final int activity_zf_map = 0x7f030036;

		public static final int activity_zf_map_second = 0x7f030037;

		public static final int activity_zf_map_third = 0x7f030038;

		public static final int activity_zsy_add = 0x7f030039;

		public static final int activity_zsy_chang_information = 0x7f03003a;

		public static final int activity_zsy_chang_information_msg_detail = 0x7f03003b;

		public static final int activity_zsy_myself = 0x7f03003c;

		public static final int activity_zsy_price = 0x7f03003d;
	}
}
