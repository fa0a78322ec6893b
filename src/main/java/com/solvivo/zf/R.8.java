package com.solvivo.zf;

/** Aapt-generated class to look up application resources. Never edit by hand. */
public final class R {
    public static final class drawable {
        public static final int zsy_female_icon=0x7f0204e5;
        public static final int zsy_fujin=0x7f0204e6;
        public static final int zsy_group_detail_exit_group_dialog_bg=0x7f0204e7;
        public static final int zsy_group_details_dismiss_group_pic=0x7f0204e8;
        public static final int zsy_group_details_exit_group_pic=0x7f0204e9;
        public static final int zsy_group_details_exit_group_title_icon=0x7f0204ea;
        public static final int zsy_group_details_headman_pic=0x7f0204eb;
        public static final int zsy_group_details_join_group_btn_default=0x7f0204ec;
        public static final int zsy_group_details_join_group_btn_onclick=0x7f0204ed;
        public static final int zsy_group_icon=0x7f0204ee;
        public static final int zsy_group_more_delete=0x7f0204ef;
        public static final int zsy_group_more_photo=0x7f0204f0;
        public static final int zsy_group_or_persion_leave_message_line=0x7f0204f1;
        public static final int zsy_haoyou=0x7f0204f2;
        public static final int zsy_hire_dingwei_selector=0x7f0204f3;
        public static final int zsy_hire_location_selector=0x7f0204f4;
        public static final int zsy_hire_sousuo_selector=0x7f0204f5;
        public static final int zsy_information_bg_bottom=0x7f0204f6;
        public static final int zsy_information_bg_n=0x7f0204f7;
        public static final int zsy_information_bg_p=0x7f0204f8;
        public static final int zsy_information_icon_chu=0x7f0204f9;
        public static final int zsy_information_icon_qiu=0x7f0204fa;
        public static final int zsy_jiantou=0x7f0204fb;
        public static final int zsy_male_icon=0x7f0204fc;
        public static final int zsy_map_dianweidu=0x7f0204fd;
        public static final int zsy_map_fangyuan=0x7f0204fe;
        public static final int zsy_map_location=0x7f0204ff;
        public static final int zsy_menu_collect=0x7f020500;
        public static final int zsy_menu_interest=0x7f020501;
        public static final int zsy_menu_leave_message=0x7f020502;
        public static final int zsy_menu_messages_group=0x7f020503;
        public static final int zsy_menu_messages_invitation=0x7f020504;
        public static final int zsy_menu_messages_invitation_down=0x7f020505;
        public static final int zsy_menu_messages_invitation_up=0x7f020506;
        public static final int zsy_menu_messages_message=0x7f020507;
        public static final int zsy_menu_recommend=0x7f020508;
        public static final int zsy_menu_set=0x7f020509;
        public static final int zsy_menu_to=0x7f02050a;
        public static final int zsy_menu_yuanjiao=0x7f02050b;
        public static final int zsy_menu_yuanjiao_half=0x7f02050c;
        public static final int zsy_menu_zhi=0x7f02050d;
        public static final int zsy_menu_zhijiao=0x7f02050e;
        public static final int zsy_message_border=0x7f02050f;
        public static final int zsy_message_default_photo=0x7f020510;
        public static final int zsy_new_group_details_bottom_left_shape=0x7f020511;
        public static final int zsy_new_group_details_bottom_right_shape=0x7f020512;
        public static final int zsy_new_group_details_check_left_box_default=0x7f020513;
        public static final int zsy_new_group_details_dismiss_group=0x7f020514;
        public static final int zsy_new_group_details_leave_message=0x7f020515;
        public static final int zsy_new_group_details_left_check_box_onclick=0x7f020516;
        public static final int zsy_new_group_details_right_check_box_default=0x7f020517;
        public static final int zsy_new_group_details_right_check_box_onclick=0x7f020518;
        public static final int zsy_new_group_details_set=0x7f020519;
        public static final int zsy_price_jt=0x7f02051a;
        public static final int zsy_price_selector=0x7f02051b;
        public static final int zsy_qiuzu_map_cion=0x7f02051c;
        public static final int zsy_qq_bangding=0x7f02051d;
        public static final int zsy_quyu=0x7f02051e;
        public static final int zsy_rent_default_photo=0x7f02051f;
        public static final int zsy_roomie_list_xiaozu=0x7f020520;
        public static final int zsy_search_left=0x7f020521;
        public static final int zsy_search_left_on=0x7f020522;
        public static final int zsy_search_map=0x7f020523;
        public static final int zsy_search_map_bottom_cion=0x7f020524;
        public static final int zsy_search_middle=0x7f020525;
        public static final int zsy_search_middle_on=0x7f020526;
        public static final int zsy_search_right=0x7f020527;
        public static final int zsy_search_right_on=0x7f020528;
        public static final int zsy_search_wxz=0x7f020529;
        public static final int zsy_search_xz=0x7f02052a;
        public static final int zsy_serach_bg=0x7f02052b;
        public static final int zsy_shape_line=0x7f02052c;
        public static final int zsy_share_popupwindow_bg=0x7f02052d;
        public static final int zsy_top_search=0x7f02052e;
        public static final int zsy_tuisong_shezhi=0x7f02052f;
        public static final int zsy_tuisong_shezhi_guan=0x7f020530;
        public static final int zsy_tuisong_shezhi_jiantou_down=0x7f020531;
        public static final int zsy_tuisong_shezhi_jiantou_up=0x7f020532;
        public static final int zsy_tuisong_shezhi_kai=0x7f020533;
        public static final int zsy_tuisong_time_back=0x7f020534;
        public static final int zsy_tuisongtime=0x7f020535;
        public static final int zsy_update_data=0x7f020536;
        public static final int zsy_weibo=0x7f020537;
        public static final int zsy_xiaoxi=0x7f020538;
        public static final int zsy_zujin=0x7f020539;
        public static final int zsy_zuzhang=0x7f02053a;
        public static final int zxing_hit=0x7f02053b;
    }
    public static final class dimen {
        /* Default screen margins, per the Android Design guidelines. */
        public static final int activity_horizontal_margin=0x7f090000;
        public static final int activity_vertical_margin=0x7f090001;

	
        public static final int header_height = 0x7F090008;
        public static final int header_textsize = 0x7F090009;
		public static final int zf_header_textsize = 0x7F09003B;
		
		public static final int advertise_height = 0x7f090002;
		
		public static final int bottom_tab_font_size=0x7f090003;
		/*底部Tab文字距离顶部的像素 */
		public static final int bottom_tab_padding_up = 0x7f090005;
		/*底部Tab drawable与Text之间的padding */
		public static final int bottom_tab_padding_drawable = 0x7F090004;
		public static final int pop_filter_height=0x7F090037;
		public static final int pop_filter_width=0x7F090038;
		public static final int home_head_radio_button = 0x7F09000A;
		
		public static final int list_item_small = 0x7f090010;
		public static final int list_item_middle = 0x7f09000f;
		public static final int list_item_big = 0x7f09000d;
		public static final int list_item_huge = 0x7f09000e;
		
		/* 左边icon尺寸 */
		public static final int item_left_icon_large = 0x7f09000b;
		public static final int item_left_icon_small = 0x7f09000c;
		public static final int main_tab_bar_height = 0x7f090011;
		
		/** 默认右边间距 */
		public static final int mini_margin_right = 0x7f090021;
		/** 默认左边间距 */
		public static final int mini_margin_left = 0x7f090020;
		/** 默认元素高度 */
		public static final int mini_element_default_height = 0x7F090013;
		/** 小元素背景，比如输入框，Button元素等高度 */
		public static final int mini_win_default_height = 0x7F09002D;
		/** 小元素背景，比如输入Button等元素的宽度 */
		public static final int mini_win_default_width = 0x7F09002E;
		/** 新增卡片的左边距 */
		public static final int mini_add_card_margin_left=0x7f090012;
		/** 默认标题栏高度 */
		public static final int mini_title_height = 0x7F09002C;
		
		public static final int mini_margin_default = 0x7F09001f;
		public static final int mini_margin_top = 0x7F090024;
		public static final int mini_margin_bottom = 0x7F09001e;
		public static final int mini_margin_1 	= 0x7F090014;
		public static final int mini_margin_3 	= 0x7F09001b;
		public static final int mini_margin_6 	= 0x7F09001d;
		public static final int mini_margin_10 = 0x7F090015;
		public static final int mini_margin_13 = 0x7F090016;
		public static final int mini_margin_15 = 0x7F090017;
		public static final int mini_margin_19 = 0x7F090018;
		public static final int mini_margin_20 = 0x7F090019;
		public static final int mini_margin_27 = 0x7F09001a;
		public static final int mini_margin_42 = 0x7F09001c;
		
		/** 14像素的字体 */
		public static final int mini_text_size_14 = 0x7F090025;
		/** 超小号字体 */
		public static final int mini_text_size_x_small = 0x7F09002A;
		/** 小号字体 */
		public static final int mini_text_size_small = 0x7F090029;
		/** 中号 */
		public static final int mini_text_size_medium = 0x7F090028;
		/** 大号字体 */
		public static final int mini_text_size_large = 0x7F090026;
		/** 超大字号 */
		public static final int mini_text_size_xx_large = 0x7F09002B;
		/** 链接字号 */
		public static final int mini_text_size_link = 0x7F090027;
		public static final int filter_head_btn_height = 0x7f090006;
		public static final int filter_head_btn_width = 0x7f090007;
		
		public static final int toast_or_process = 0x7F09003A;

		public static final int msp_margin_default = 0x7f090033;
		public static final int msp_margin_top = 0x7f090036;
		public static final int msp_margin_bottom = 0x7f090032;
		public static final int msp_margin_left = 0x7f090034;
		public static final int msp_margin_right = 0x7f090035;
		public static final int msp_dimen_40 = 0x7f09002f;
		public static final int msp_dimen_input_40 = 0x7f090030;
		public static final int msp_font_medium = 0x7f090031;	
		public static final int mini_margin_textview_13 = 0x7f090022;
		public static final int mini_margin_textview_6 = 0x7f090023;	
		
		public static final int radio_button_padding=0x7f090039;
	}

    public static final class color {
        public static final int a_orange=0x7f080000;
        public static final int adjust_price_text_color=0x7f080001;
        public static final int adjust_push_text_color=0x7f080002;
        public static final int agent_praise_dialog_line_w=0x7f080003;
        public static final int black=0x7f080004;
        public static final int blue=0x7f080005;
        public static final int blue_01=0x7f080006;
        public static final int callagent_area_local=0x7f080007;
        public static final int callagent_gray_bg=0x7f080008;
        public static final int callagent_history_gray_bg=0x7f080009;
        public static final int callagent_listen_btn=0x7f08000a;
        public static final int callagent_notouch_btn=0x7f08000b;
        public static final int callagent_transparent=0x7f08000c;
        public static final int can_not_add=0x7f08000d;
        public static final int city1=0x7f08000e;
        public static final int city2=0x7f08000f;
        public static final int city3=0x7f080010;
        public static final int city4=0x7f080011;
        public static final int city_tag=0x7f080012;
        public static final int contact_blue=0x7f080013;
        public static final int contact_orange=0x7f080014;
        public static final int contents_text=0x7f080015;
        public static final int coupon_notselected_date=0x7f080016;
        public static final int coupon_notselected_title=0x7f080017;
        public static final int coupon_overdue=0x7f080018;
        public static final int deep_blue=0x7f080019;
        public static final int detail_dialog=0x7f08001a;
        public static final int detail_gray=0x7f08001b;
        public static final int dialog_line=0x7f08001c;
        public static final int dialog_title_publish=0x7f08001d;
        public static final int discount=0x7f08001e;
        public static final int divide_line_color=0x7f08001f;
        public static final int dividerline=0x7f080020;
        public static final int ds_back_ground=0x7f080021;
        public static final int ds_back_ground_1=0x7f080022;
        public static final int encode_view=0x7f080023;
        public static final int filter_border=0x7f080024;
        public static final int filter_content_bg=0x7f080025;
        public static final int filter_content_bg_map=0x7f080026;
        public static final int filter_item_dark=0x7f080027;
        public static final int filter_pop_tv=0x7f080028;
        public static final int gold_red=0x7f080029;
        public static final int gray=0x7f08002a;
        public static final int gray_bg=0x7f08002b;
        public static final int gray_bg2=0x7f08002c;
        public static final int green=0x7f08002d;
        public static final int group_bg=0x7f08002e;
        public static final int header_bar=0x7f08002f;
        public static final int header_btn_press=0x7f080030;
        public static final int header_btn_text=0x7f080031;
        public static final int header_divider=0x7f080032;
        public static final int hoar=0x7f080033;
        public static final int home_content=0x7f080034;
        public static final int home_head_item_s=0x7f080035;
        public static final int home_head_radio_button=0x7f080036;
        public static final int home_item=0x7f080037;
        public static final int home_item_n=0x7f080038;
        public static final int home_item_normal=0x7f080039;
        public static final int home_item_press=0x7f08003a;
        public static final int home_item_s=0x7f08003b;
        public static final int home_item_tv=0x7f08003c;
        public static final int house_detail_text_color=0x7f0800ad;
        public static final int house_list_bg=0x7f08003d;
        public static final int house_red_text_color=0x7f08003e;
        public static final int land_cantcommit=0x7f08003f;
        public static final int land_commit=0x7f080040;
        public static final int light_blue=0x7f080041;
        public static final int light_gray=0x7f080042;
        public static final int lightgray=0x7f080043;
        public static final int list_item_normal=0x7f080044;
        public static final int list_item_selected=0x7f080045;
        public static final int list_item_tv_money=0x7f080046;
        public static final int loading_error_tv=0x7f080047;
        public static final int lose_pay_password_text_color=0x7f080048;
        public static final int main_tab_bar_bg=0x7f080049;
        public static final int main_tab_btn_normal=0x7f08004a;
        public static final int main_tab_btn_pressed=0x7f08004b;
        public static final int main_tab_text_color=0x7f0800ae;
        public static final int main_tab_tv_normal=0x7f08004c;
        public static final int main_tab_tv_pressed=0x7f08004d;
        public static final int mini_button_text_disable=0x7f08004e;
        public static final int mini_button_text_normal=0x7f08004f;
        public static final int mini_card_defaultuse=0x7f080050;
        public static final int mini_card_edit_pop_shadow=0x7f080051;
        public static final int mini_card_edti_bk=0x7f080052;
        public static final int mini_cardlimit_money_color=0x7f080053;
        public static final int mini_cardlimit_text_color=0x7f080054;
        public static final int mini_color_gray=0x7f080055;
        public static final int mini_color_light_gray=0x7f080056;
        public static final int mini_error_hint_color=0x7f080057;
        public static final int mini_error_input=0x7f080058;
        public static final int mini_hint_color=0x7f080059;
        public static final int mini_input_hint_color=0x7f08005a;
        public static final int mini_list_bg_color=0x7f08005b;
        public static final int mini_page_bg_color=0x7f08005c;
        public static final int mini_text_black=0x7f08005d;
        public static final int mini_text_color_gray=0x7f08005e;
        public static final int mini_text_link=0x7f08005f;
        public static final int mini_text_shadow=0x7f080060;
        public static final int mini_text_white=0x7f080061;
        public static final int mini_win_background=0x7f080062;
        public static final int more_bg=0x7f080063;
        public static final int msg_sec_price=0x7f080064;
        public static final int msg_sec_tr_gray=0x7f080065;
        public static final int msg_sec_tr_gray_time=0x7f080066;
        public static final int msg_time=0x7f080067;
        public static final int msp_combox_list_devider_color=0x7f080068;
        public static final int msp_dialog_tiltle_blue=0x7f080069;
        public static final int msp_hint_color=0x7f08006a;
        public static final int msp_line_color=0x7f08006b;
        public static final int msp_text_color_gray=0x7f08006c;
        public static final int my_list_item_selected=0x7f08006d;
        public static final int navigate_color=0x7f08006e;
        public static final int new_black=0x7f08006f;
        public static final int new_gray=0x7f080070;
        public static final int new_open=0x7f080071;
        public static final int new_pic_header=0x7f080072;
        public static final int new_pic_header_bg=0x7f080073;
        public static final int orange=0x7f080074;
        public static final int orange_color=0x7f080075;
        public static final int order_account_text_color=0x7f080076;
        public static final int pay_bg=0x7f080077;
        public static final int pay_pop_bank_text_color=0x7f080078;
        public static final int pay_pop_city_text_color=0x7f080079;
        public static final int pop_border=0x7f08007a;
        public static final int possible_result_points=0x7f08007b;
        public static final int price_color=0x7f08007c;
        public static final int private_condition_line=0x7f08007d;
        public static final int private_order_detail_bg=0x7f08007e;
        public static final int private_order_list_agent=0x7f08007f;
        public static final int private_order_list_arrow=0x7f080080;
        public static final int private_order_list_top=0x7f080081;
        public static final int rb_text_color_normal=0x7f080082;
        public static final int rb_text_color_press=0x7f080083;
        public static final int red=0x7f080084;
        public static final int renter_protocol_checkbox_color=0x7f0800af;
        public static final int result_minor_text=0x7f080085;
        public static final int result_points=0x7f080086;
        public static final int result_text=0x7f080087;
        public static final int result_view=0x7f080088;
        public static final int roomie_item_n=0x7f080089;
        public static final int search_frame_gray=0x7f08008a;
        public static final int secondList_select_item_bg=0x7f08008b;
        public static final int semitransparent=0x7f08008c;
        public static final int setting_translucent_bg=0x7f08008d;
        public static final int shape_bg=0x7f08008e;
        public static final int shape_line=0x7f08008f;
        public static final int shape_line3=0x7f080090;
        public static final int slide_tab_text_color=0x7f0800b0;
        public static final int status_text=0x7f080091;
        public static final int tab_text_color_normal=0x7f080092;
        public static final int tab_text_color_press=0x7f080093;
        public static final int transparent=0x7f080094;
        public static final int viewfinder_laser=0x7f080095;
        public static final int viewfinder_mask=0x7f080096;
        public static final int viewfinder_mask_corner=0x7f080097;
        public static final int viewfinder_mask_line=0x7f080098;
        public static final int welcome_checked_btn=0x7f080099;
        public static final int welcome_gray_btn=0x7f08009a;
        public static final int white=0x7f08009b;
        public static final int window_bg=0x7f08009c;
        public static final int window_bg_bak=0x7f08009d;
        public static final int window_bg_color=0x7f08009e;
        public static final int window_deep_bg=0x7f08009f;
        public static final int xq=0x7f0800a0;
        public static final int xq_yellow=0x7f0800a1;
        public static final int yellow=0x7f0800a2;
        public static final int zf_gray=0x7f0800a3;
        public static final int zf_yellow=0x7f0800a4;
        public static final int zfb_gray=0x7f0800a5;
        public static final int zsy_btn_text_bound=0x7f0800a6;
        public static final int zsy_btn_text_no_bound=0x7f0800a7;
        public static final int zsy_list_item_normal=0x7f0800a8;
        public static final int zsy_list_item_selected=0x7f0800a9;
        public static final int zsy_shape_line=0x7f0800aa;
        public static final int zsy_text_color=0x7f0800ab;
        public static final int zsydividerline=0x7f0800ac;
    }

    public static final class attr {
        public static final int labelName=0x7f01000e;
        public static final int rightIcon=0x7f01000f;
        public static final int miniInputHint=0x7f010010;
        public static final int isPassword=0x7f010011;
        public static final int maxInputLength=0x7f010012;
        public static final int tableType=0x7f010013;
        public static final int tableStyle=0x7f010014;
        public static final int show_arrow=0x7f010015;
        public static final int left_text=0x7f010017;
        public static final int left_text_2=0x7f010018;
        public static final int arrow_type=0x7f010016;
        public static final int left_image=0x7f010019;
        public static final int left_imageWidth=0x7f01001a;
        public static final int left_imageHeight=0x7f01001b;
        public static final int left_largeSize=0x7f01001c;
        public static final int right_image=0x7f01001d;
        public static final int change_backgroud=0x7f01001e;
        public static final int textwidth = 0x7f010000;
        public static final int textsize = 0x7f01000b;

        public static final int textcolor = 0x7f01000c;
        
        public static final int typeface = 0x7f010001;

        /** 底部Padding */ 
        public static final int paddingbottom = 0x7f01000a;

        /** 上部Padding */ 
        public static final int paddingtop = 0x7f010009;
        
        /** 左部Padding */ 
        public static final int paddingleft = 0x7f010007;
        
        /** 右部Padding */ 
        public static final int paddingright = 0x7f010008;
        
        /** 宽度 */ 
        public static final int width = 0x7f010006;
        
        public static final int linespacingextra = 0x7f01000d;
        
        public static final int startingMin = 0x7f010004;
        public static final int startingMax = 0x7f010005;
        public static final int min = 0x7f010002;
        public static final int max = 0x7f010003;

    }

    public static final class array {
        public static final int age=0x7f070000;
        public static final int csroom=0x7f070001;
        public static final int cz_hz_num=0x7f070002;
        public static final int cz_pricetype=0x7f070003;
        public static final int cz_sex=0x7f070004;
        public static final int cz_type=0x7f070005;
        public static final int cz_zz_type=0x7f070006;
        public static final int directionAll=0x7f070007;
        public static final int face_imgs=0x7f070008;
        public static final int face_texts=0x7f070009;
        public static final int fitment=0x7f07000a;
        public static final int floor=0x7f07000b;
        public static final int hall=0x7f07000c;
        public static final int lending=0x7f07000d;
        public static final int mortgage=0x7f07000e;
        public static final int mright=0x7f07000f;
        public static final int office_officelevel=0x7f070010;
        public static final int office_officetype=0x7f070011;
        public static final int office_paychildtype0=0x7f070012;
        public static final int office_paychildtype1=0x7f070013;
        public static final int office_paychildtype2=0x7f070014;
        public static final int office_paychildtype3=0x7f070015;
        public static final int office_paychildtype4=0x7f070016;
        public static final int office_paytype=0x7f070017;
        public static final int office_wuye=0x7f070018;
        public static final int paytype=0x7f070019;
        public static final int qgdirectionAll=0x7f07001a;
        public static final int qghall=0x7f07001b;
        public static final int qgroom=0x7f07001c;
        public static final int qgtoilet=0x7f07001d;
        public static final int room=0x7f07001e;
        public static final int shopLevel=0x7f07001f;
        public static final int shopType=0x7f070020;
        public static final int wanttype=0x7f070021;
    }
    public static final class anim {
        public static final int anim_reminder=0x7f040000;
        public static final int beginquitscale=0x7f040001;
        public static final int cycle_7=0x7f040002;
        public static final int dialog_enter=0x7f040003;
        public static final int dialog_exit=0x7f040004;
        public static final int exitalpha=0x7f040005;
        public static final int gui_arrow=0x7f040006;
        public static final int head_push_top_in=0x7f040007;
        public static final int head_push_top_out=0x7f040008;
        public static final int list_online=0x7f040009;
        public static final int loading=0x7f04000a;
        public static final int msp_alpha_out=0x7f04000b;
        public static final int msp_left_in=0x7f04000c;
        public static final int msp_left_out=0x7f04000d;
        public static final int msp_right_in=0x7f04000e;
        public static final int msp_right_out=0x7f04000f;
        public static final int picture_in=0x7f040010;
        public static final int picture_out=0x7f040011;
        public static final int push_bottom_in=0x7f040012;
        public static final int push_bottom_out=0x7f040013;
        public static final int push_left_in=0x7f040014;
        public static final int push_left_out=0x7f040015;
        public static final int push_right_in=0x7f040016;
        public static final int push_right_out=0x7f040017;
        public static final int push_top_in=0x7f040018;
        public static final int quitscale=0x7f040019;
        public static final int scale=0x7f04001a;
        public static final int shake=0x7f04001b;
        public static final int slide_top_in=0x7f04001c;
        public static final int translate=0x7f04001d;
        public static final int zsy_in_to_left=0x7f04001e;
        public static final int zsy_in_to_right=0x7f04001f;
        public static final int zsy_left_out=0x7f040020;
        public static final int zsy_out_to_left=0x7f040021;
        public static final int zsy_out_to_right=0x7f040022;
        public static final int zsy_right_in=0x7f040023;
    }
}
