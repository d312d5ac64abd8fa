package com.galmevo.kochem;

/** 
 * 应用资源ID表<br />
 * 该类仅用于表示资源的名字，不保存资源的实体。<br />
 * <br />
 */  
public final class R {

	/** 
	 * 维度<br />
	 * 资源值被放置在 "res/values/dimens.xml" 中<br />
	 */
	public static final class dimen {
	    
	    /** 警告对话框的组件按钮区域高度 */
	    public static final int alert_dialog_button_bar_height = 2131230869;
	    
	    /** 警告对话框的组件标题区域高度 */
	    public static final int alert_dialog_title_height = 2131230868;
	    
	    /** 主界面顶部显示天气的条目高度 */
	    public static final int banner_weather_container = 2131230739;

	    /** 主界面顶部显示天气的图标的高度 */
	    public static final int banner_weather_ic_h = 2131230738;

	    /** 主界面顶部显示天气的图标的宽度 */
	    public static final int banner_weather_ic_w = 2131230737;
	    
	    public static final int app_about_conn_bottom = 2131230742;
	    public static final int app_about_img_top = 2131230740;
	    public static final int app_about_msg_top = 2131230741;
	    
	    /** 大按键的圆体大小 */
	    public static final int big_key = 2131230912;
	    
	    /** 大按键的边角圆体大小 */
	    public static final int big_corners = 2131230913;
	    
	    public static final int small_key = 2131230911;
	    
	    /** 大圆饼的大小 */
	    public static final int big_pie_size = 2131230918;
	    
	    public static final int small_pie_size = 2131230919;
	    
	    /** 底部取消和确认按钮的高度 */
	    public static final int bottom_confirm_btn_height = 2131230925;

	    /** 按键高度 */
	    public static final int button_height = 2131230899;

	    /** 色盘的半径 */
	    public static final int color_wheel_radius = 2131230892;
	    
	    /** 色盘的厚度 */
	    public static final int color_wheel_thickness = 2131230893;
	    
	    /** 中心圆的半径 */
	    public static final int color_center_radius = 2131230895;
	    
	    /** 中心圆的光晕半径 */
	    public static final int color_center_halo_radius = 2131230894;
	    
	    public static final int color_pointer_halo_radius = 2131230896;
	    public static final int color_pointer_radius = 2131230897;
	    
	    /** 定时管理页面标题 */
	    public static final int air_plug_ext_timer_title = 2131230926;
	    
	    /** 控制窗帘的背景宽度 */
	    public static final int control_curtain_bg_w = 2131230815;
	    
	    /** 控制窗帘的高度值 */
	    public static final int control_curtain_h = 2131230818;
	    
	    /** 控制窗帘的宽度值 */
	    public static final int control_curtain_w = 2131230816;
	    
	    /** 控制窗帘的宽度二分值 */
	    public static final int control_curtain_w_half = 2131230817;

	    /** 控制页面的大尺寸 */
	    public static final int control_large = 2131230791;
	    
	    /** 控制页面主要标记的图片尺寸 */
	    public static final int control_main = 2131230783;
	    
	    /** 控制页面的 "主图" 的 "大图" 尺寸 */
	    public static final int control_main_big = 2131230785;
	    
	    /** 控制页面的 "主图" 的 "较大图" 尺寸 */
	    public static final int control_main_bigger = 2131230789;
	    
	    /** 控制页面的 "主图" 的 "小图" 尺寸 */
	    public static final int control_main_small = 2131230784;
	    
	    /** 控制页面的 "主图" 的 "较小图" 尺寸 */
	    public static final int control_main_smaller = 2131230786;
	    
	    /** 控制页面填满父布局的尺寸 */
	    public static final int control_match_parent = 2131230790;
	    
	    /** 控制页面插座图片的大小 */
	    public static final int control_plug_img = 2131230803;
	    
	    /** 控制机顶盒的左右间距 */
	    public static final int control_stb_margin_leftright = 2131230807;
	    
	    /** 控制机顶盒的中间小界面离上方的距离 */
	    public static final int control_stb_margin_top2 = 2131230809;
	    
	    /** 控制机顶盒上方离上方的距离 */
	    public static final int control_stb_margin_top = 2131230808;
	    
	    /** 控制机顶盒界面的中间开关按钮的的的大小 */
	    public static final int control_stb_btn = 2131230811;
	    
	    /** 控制机顶盒界面的中间背景的大小 */
	    public static final int control_stb_center_bg = 2131230810;
	    
	    /** 控制机顶盒界面的方向键正方向区域大小 */
	    public static final int control_stb_square = 2131230814;
	    
	    /** 控制机顶盒界面的方向键正方向区域的背景高度 */
	    public static final int control_stb_square_bg_h = 2131230813;
	    
	    /** 控制机顶盒界面的方向键正方向区域的背景宽度 */
	    public static final int control_stb_square_bg_w = 2131230812;
	    
	    public static final int control_sunb_middle = 2131230788;
	    
	    public static final int control_sunb_small = 2131230787;
	    
	    /** 控制页面开关的宽度 */
	    public static final int control_switch_width = 2131230802;
	    
	    /** 控制机顶盒电视界面的左右距离 */
	    public static final int control_tv_margin_leftright = 2131230804;
	    
	    /** 控制机顶盒电视界面的顶部距离 */
	    public static final int control_tv_margin_top = 2131230805;
	    
	    /** 电视控制界面中间背景的大小 */
	    public static final int control_tv_center_bg = 2131230806;
	    
	    /** 控制宽度的默认值 */
	    public static final int control_width_default = 2131230795;
	    
	    /** 控制宽度的默认值，该默认值和 control_width_default 的区别在具体使用场合的时候不同 */
	    public static final int control_width_default2 = 2131230796;
	    
	    /** 控制页面环境图标的宽度 */
	    public static final int control_width_env = 2131230797;
	    
	    /** 控制宽度的小值 */
	    public static final int control_width_small = 2131230798;
	    
	    /** 控制宽度的大值 */
	    public static final int control_width_big = 2131230799;
	    
	    public static final int control_width_smaller = 2131230800;
	    
	    public static final int control_width_bigger = 2131230801;
	    
	    public static final int control_security_toleft = 2131230819;
	    
	    /** 默认线宽 */
	    public static final int line_thickness_default = 2131230780;
	    
	    /** 较粗的线宽 */
	    public static final int line_thickness_crude = 2131230781;
	    
	    /** 较细的线宽 */
	    public static final int line_thickness_thin = 2131230782;
	    
	    /** 默认字体大小 */
	    public static final int font_defualt = 2131230865;
	    
	    public static final int font_22 = 2131230900;
	    
	    public static final int font_16 = 2131230901;
	    
	    public static final int font_14 = 2131230902;
	    
	    public static final int text_size_max = 2131230859;
	    public static final int text_size_bigger = 2131230861;
	    public static final int text_size_biggest = 2131230862;
	    public static final int text_size_big = 2131230852;     
	    public static final int text_size_default = 2131230850;
	    public static final int text_size_small = 2131230851;
	    public static final int text_size_smaller = 2131230860;
	    
	    public static final int v3_welcome_toedage = 2131230845;
	    public static final int listPreferredItemHeightSmall = 2131230870;
	    public static final int v3_control_display_txt_size = 2131230756;
	    public static final int option_item_height = 2131230898;
		public static final int push_btn_size = 2131230915;
	    public static final int dialog_key_size = 2131230916;
	    public static final int direction_btn_size = 2131230917;
	    public static final int direction_key_frame_size = 2131230920;
	    public static final int space_main_mid = 2131230774;
	    public static final int space_main_small = 2131230775;
	    public static final int space_main_biger = 2131230776;
	    public static final int space_com_default = 2131230777;
	    public static final int space_com_small = 2131230778;
	    public static final int space_com_big = 2131230779;
	    public static final int saudi_bottom_padding = 2131230941;
	    public static final int rank_five_small = 2131230944;
	    public static final int rank_center = 2131230943;
	    public static final int dialog_bg_coner_radius = 2131230945;
	    public static final int dialog_clip_size = 2131230947;
	    public static final int dialog_close_size = 2131230946;
	    public static final int saudi_room_size = 2131230939;
	    public static final int saudi_tv_tab_size = 2131230937;
	    public static final int saudi_tv_temp_size = 2131230935;
	    public static final int saudi_tv_temp_unit_size = 2131230936;
	    public static final int saudi_tv_timer_size = 2131230938;
	    public static final int saudi_icon_size = 2131230940;
	    public static final int czwk_display_height = 2131230927;
	    public static final int czwk_msg_size = 2131230930;
	    public static final int toggle_button_text_margin = 2131230903;
	    public static final int czwk_time_seekbar_height = 2131230928;
	    public static final int czwk_but_air_switch_size = 2131230929;
	    public static final int czwk_icon_size = 2131230933;
	    public static final int czwk_icon_padding = 2131230934;
	    public static final int czwk_msg_item_height = 2131230932;
	    public static final int czwk_big_font_size = 2131230931;
	    public static final int v3_font_temper = 2131230846;
	    public static final int v3_font_mode = 2131230848;
	    public static final int v3_font_mode_big = 2131230849;
	    public static final int v3_ele_text_size = 2131230765;
	    public static final int v3_edge_temper = 2131230821;
	    public static final int v3_room_temper_bg = 2131230822;
	    public static final int v3_edge_con_toleft = 2131230823;
	    public static final int v3_edge_con = 2131230825;
	    public static final int v3_edge_con_left = 2131230826;
	    public static final int v3_con_bg = 2131230824;
	    public static final int v3_con_led_bg_w = 2131230827;
	    public static final int v3_con_led_bg_h = 2131230828;
	    public static final int v3_edge_led = 2131230829;
	    public static final int v3_edge_led_state = 2131230830;
	    public static final int v3_edge_led2 = 2131230831;
	    public static final int v3_con_led_wind_h = 2131230832;
	    public static final int v3_con_led3 = 2131230833;
	    public static final int v3_con_led3_tobottom = 2131230834;
	    public static final int v3_con_tobottom = 2131230835;
	    public static final int v3_font_main_temper = 2131230847;
	    public static final int v3_oper_power = 2131230840;
	    public static final int v3_oper_samll = 2131230838;
	    public static final int v3_oper_samll_w = 2131230836;
	    public static final int v3_oper_samll_h = 2131230837;
	    public static final int v3_oper_power_totop = 2131230841;
	    public static final int v3_oper_power_wh = 2131230839;
	    public static final int v3_oper_line2_edge = 2131230842;
	    public static final int v3_oper_mode_w = 2131230843;
	    public static final int v3_oper_mode_h = 2131230844;
	    public static final int v3_elec_page_wheel_txt_small = 2131230735;
	    public static final int v3_elec_page_wheel_txt_big = 2131230736;
	    public static final int v3_elec_page_wheel_big_w = 2131230733;
	    public static final int v3_elec_page_wheel_big_h = 2131230734;
	    public static final int v3_board_to_inner = 2131230766;
	    public static final int v3_board_switch_container_height = 2131230767;
	    public static final int v3_board_switch = 2131230768;
	    public static final int v3_board_switch_bg = 2131230942;
	    public static final int v3_board_container = 2131230769;
	    public static final int v3_board_last_line_bg = 2131230770;
	    public static final int v3_board_last_line_src = 2131230771;
	    public static final int v3_control_display_txt_left = 2131230755;
	    public static final int v3_control_display_txt_sign_size = 2131230757;
	    public static final int v3_control_display_txt_location = 2131230758;
	    public static final int v3_control_display_temp_location = 2131230759;
	    public static final int v3_control_display_margin = 2131230760;
	    public static final int v3_control_display_indoor_temp_txt_dp = 2131230761;
	    public static final int v3_control_third_display_margin_left = 2131230762;
	    public static final int v3_control_third_display_margin = 2131230763;
	    public static final int v3_control_third_display_ltext_size = 2131230764;
	    public static final int v3_color_picker = 2131230721;
	    public static final int v3_match_fail_h = 2131230743;

	    public static final int space_main = 2131230773;
	    public static final int v3_smart_config_img_height = 2131230772;

	    public static final int text_ele_big = 2131230866;

	    public static final int text_ele_small = 2131230867;

	    public static final int appli_layout_dash_parent = 2131230871;
	    public static final int appli_layout_dash_main = 2131230872;
	    public static final int appli_layout_dash_totop = 2131230873;
	    public static final int appli_layout_dash_state_img = 2131230874;
	    public static final int appli_layout_dash_powerh = 2131230875;
	    public static final int appli_layout_dash_needle = 2131230876;
	    public static final int appli_layout_dash1_totop = 2131230877;
	    public static final int appli_layout_dash1_toleft = 2131230878;
	    public static final int appli_layout_dash2_tobottom = 2131230879;
	    public static final int appli_layout_dash2_toleft = 2131230880;
	    
	    public static final int appli_oil_exlistgroup_h = 2131230881;
	    
	    public static final int text_size_appli_center = 2131230863;
	    
	    public static final int htchp_param_selector_height = 2131230884;
	    
        public static final int text_size_period_timer_list = 2131230855;
        public static final int period_timer_list_text_pad = 2131230856;
        public static final int text_size_timer_list = 2131230854;
        public static final int text_size_notice = 2131230853;
        public static final int notice_edit_area_height = 2131230820;
	    public static final int text_size_eplug_control_time_tip = 2131230883;
	    public static final int v3_control_bar_height = 2131230749;
	    public static final int v3_control_bar_margin = 2131230750;
	    public static final int v3_control_bar_display_padding = 2131230751;
        public static final int v3_control_bar_display_item_bg = 2131230752;
	    public static final int v3_control_bar_display_item = 2131230753;
	    public static final int v3_control_bar_display_temp = 2131230754;
	    public static final int timer_wheel_h_pos_shift = 2131230882;
	    public static final int wheel_height = 2131230720;
	    public static final int wheel_dialog_height = 2131230888;
	    public static final int wheel_dialog_thr_height = 2131230889;
	    public static final int wheel_dialog_container_height = 2131230891;
	    public static final int wheel_dialog_container_thr_height = 2131230890;

	    public static final int text_size_title_const = 2131230864;
	    public static final int text_size_tem = 2131230858;
	    public static final int timer_list_text_pad = 2131230857;
	    public static final int custom_title_size = 2131230885;
	    public static final int custom_title_center_txt_size = 2131230886;
	    public static final int custom_tab_size = 2131230887;
	    public static final int text_size_elec = 2131230949;
	    public static final int elec_stroke_size = 2131230722;
	    public static final int elec_chart_min_h = 2131230723;
	    public static final int elec_chart_max_h = 2131230724;
	    public static final int elec_chart_w = 2131230725;
	    public static final int elec_total_power_txt_size = 2131230726;
	    public static final int elec_en_current_power_title_size = 2131230727;
	    public static final int elec_en_current_power_size = 2131230728;
	    public static final int elec_en_current_power__unit_size = 2131230729;
	    public static final int elec_ring_size = 2131230730;
	    public static final int elec_icon_size = 2131230731;
	    public static final int elec_list_item_h = 2131230732;
	    public static final int env_img_size = 2131230744;
	    public static final int env_img_title_size_h = 2131230745;
	    public static final int env_img_title_padding = 2131230746;
	    public static final int env_img_weather_size = 2131230747;
	    public static final int env_img_location_size = 2131230748;
	    public static final int kochem_gallery_with = 2131230950;
	    public static final int kochem_gallery_hight = 2131230951;
	    public static final int kochem_control_hight = 2131230952;
	    public static final int padding_main = 2131230792;
	    public static final int padding_big = 2131230793;
	    public static final int padding_14 = 2131230794;
	    public static final int padding_20 = 2131230948;
	    public static final int margin_a = 2131230904;
	    public static final int margin_b = 2131230905;
	    public static final int margin_c = 2131230906;
	    public static final int margin_d = 2131230907;
	    public static final int margin_e = 2131230908;
	    public static final int margin_f = 2131230909;
	    public static final int margin_g = 2131230910;
	    public static final int vertical_margin = 2131230914;
	    public static final int stb_key_font_big = 2131230921;
	    public static final int stb_key_font_mid = 2131230922;
	    public static final int para_switch_width = 2131230923;
	    public static final int para_switch_txt_width = 2131230924;

    }
	
	public static final class drawable {
		
		public static final int actionbar_del = 2130837504;
		
		public static final int add_dev_bg = 2130837505;
		
	
		
		public static final int air_five = 2130837506;
		

		
		public static final int air_plug_board_house_display = 2130837507;
		
		public static final int air_plug_board_last_elec = 2130837508;
		
		public static final int air_plug_board_model_auto = 2130837509;
		/**模式背景图*/
		public static final int air_plug_board_model_bg = 2130837510;
		
		public static final int air_plug_board_model_cold = 2130837511;
		/**空调遥控不可用的时候模式图*/
		public static final int air_plug_board_model_control_en_fbd = 2130837512;
		/**空调遥控进入模式禁用*/
		public static final int air_plug_board_model_control_fbd = 2130837513;
		
		public static final int air_plug_board_model_hot = 2130837514;

		public static final int air_plug_board_model_status_auto_on = 2130837515;
		
		public static final int air_plug_board_model_weet = 2130837516;
		
		public static final int air_plug_board_model_wind = 2130837517;
		
		public static final int air_plug_board_off = 2130837518;
		
		public static final int air_plug_board_on = 2130837519;

		public static final int air_plug_board_on_orange = 2130837520;
		
		public static final int air_plug_board_sand_clock = 2130837521;
		
		public static final int air_plug_board_status = 2130837522;
		
		public static final int air_plug_board_status_bar = 2130837523;
		
		public static final int air_plug_board_swing_fbd = 2130837524;
		
		public static final int air_plug_board_switch_off = 2130837525;
		
		public static final int air_plug_board_temp_add_fbd = 2130837526;
		
		public static final int air_plug_board_temp_back_ground = 2130837527;
		
		public static final int air_plug_board_temp_cut_fbd = 2130837528;
		
		public static final int air_plug_board_temp_thermometer_fbd = 2130837529;
		
		public static final int air_plug_board_timer_display_on = 2130837530;

		public static final int air_plug_board_timer_fbd = 2130837531;
		
		public static final int air_plug_board_wind_display_on = 2130837532;
		
		public static final int air_plug_board_wind_fbd = 2130837533;
		
		public static final int air_plug_clean_btn_bg = 2130837534;
		
		public static final int air_plug_clean_btn_bg_org = 2130837535;
		
		public static final int air_plug_curve = 2130837536;

		public static final int air_plug_editview = 2130837537;

		public static final int air_plug_editview_org = 2130837538;

		public static final int air_plug_enh_list_icon = 2130837539;

		public static final int air_plug_honor = 2130837540;

		public static final int air_plug_honor_selected = 2130837541;

		public static final int air_plug_info = 2130837542;

		public static final int air_plug_info_icon = 2130837543;

		public static final int air_plug_led = 2130837544;

		public static final int air_plug_led_color = 2130837545;

		public static final int air_plug_led_color_org = 2130837546;
		
		public static final int air_plug_led_color_th = 2130837547;
		
		public static final int air_plug_led_default_color_bw = 2130837548;
		
		public static final int air_plug_led_default_color_gb = 2130837549;
		
		public static final int air_plug_led_expland = 2130837550;

		public static final int air_plug_led_org = 2130837551;
		
		public static final int air_plug_led_stat = 2130837552;
		
		public static final int air_plug_led_stat_org = 2130837553;
		
		public static final int air_plug_list_del_dev = 2130837554;
		
		public static final int air_plug_list_gray_line = 2130837555;
		
		public static final int air_plug_list_icon = 2130837556;
		
		public static final int air_plug_list_icon_orange = 2130837557;
		
		public static final int air_plug_list_lc = 2130837558;
		
		public static final int air_plug_list_lc_org = 2130837559;
		
		public static final int air_plug_list_tg = 2130837560;
		
		public static final int air_plug_list_w_bg = 2130837561;
		
		public static final int air_plug_menu_about = 2130837562;

		public static final int air_plug_menu_cloud_analysis = 2130837563;

		public static final int air_plug_menu_del = 2130837564;
		
		public static final int air_plug_menu_my_dev = 2130837565;
		
		public static final int air_plug_menu_phone_manager = 2130837566;
		
		public static final int air_plug_menu_resetwifi = 2130837567;
		
		public static final int air_plug_menu_restart = 2130837568;
		
		public static final int air_plug_menu_restore = 2130837569;
		
		public static final int air_plug_menu_settin = 2130837570;
		
		public static final int air_plug_mic_green = 2130837571;
		
		public static final int air_plug_phone_set_name = 2130837572;
		
		public static final int air_plug_phone_set_pwd = 2130837573;
		
		public static final int air_plug_power_bitmap = 2130837574;
		
		public static final int air_plug_rc_icon = 2130837575;

		public static final int air_plug_rockets = 2130837576;
		
		public static final int air_plug_selector_board_bg = 2130837577;
		
		public static final int air_plug_selector_board_bg_org = 2130837578;
		
		public static final int air_plug_selector_edit = 2130837579;
		
		public static final int air_plug_selector_edit_org = 2130837580;

		public static final int air_plug_selector_menu_list_item = 2130837581;

		public static final int air_plug_selector_menu_list_item_org = 2130837582;
		
		public static final int air_plug_selector_normal_btn = 2130837583;
		
		public static final int air_plug_selector_normal_btn_org = 2130837584;
		
		public static final int air_plug_selector_normal_list = 2130837585;
		
		public static final int air_plug_selector_normal_list_org = 2130837586;
		
		public static final int air_share = 2130837587;
		
		public static final int aircleaner_bg_power = 2130837588;
		
		public static final int aircleaner_img_progress_needle = 2130837589;
		
		public static final int aircleaner_img_progress_needle2 = 2130837590;
		/**空调取色盘图片*/
		public static final int aircon_color_picker = 2130837591;
		
		public static final int aircon_color_picker_fbd = 2130837592;
		
		public static final int aircon_theme_cold_cn = 2130837593;
		
		public static final int aircon_theme_cold_en = 2130837594;
		
		public static final int aircon_theme_shape = 2130837595;
		
		public static final int aircon_theme_warm_cn = 2130837596;
		
		public static final int aircon_theme_warm_en = 2130837597;

		public static final int airplug_barcode_blue = 2130837598;
		
		public static final int airplug_barcode_org = 2130837599;
		
		public static final int airplug_change_name_blue = 2130837600;
		
		public static final int airplug_change_pwd_blue = 2130837601;
		
		public static final int airplug_contral_blue = 2130837602;
		
		public static final int airplug_contral_org = 2130837603;

		public static final int airplug_contral_write = 2130837604;
		
		public static final int airplug_csmart_blue = 2130837605;
		
		public static final int airplug_csmart_org = 2130837606;
		
		public static final int airplug_csmart_write = 2130837607;
		
		public static final int airplug_ele_circle_blue = 2130837608;
		
		public static final int airplug_ele_circle_light_blue = 2130837609;
		
		public static final int airplug_ele_circle_light_org = 2130837610;
		
		public static final int airplug_ele_circle_org = 2130837611;
		
		public static final int airplug_ele_incon = 2130837612;
		
		public static final int airplug_ele_l1 = 2130837613;
		
		public static final int airplug_ele_l2 = 2130837614;
		
		public static final int airplug_ele_money = 2130837615;

		public static final int airplug_ele_money_en = 2130837616;

		public static final int airplug_ele_money_org = 2130837617;

		public static final int airplug_ele_money_zh = 2130837618;

		public static final int airplug_ele_num = 2130837619;

		public static final int airplug_ele_time = 2130837620;

		public static final int airplug_ele_total_en = 2130837621;
		
		public static final int airplug_ele_total_zh = 2130837622;
		
		public static final int airplug_elec_bg = 2130837623;

		public static final int airplug_electric_blue = 2130837624;
		
		public static final int airplug_electric_org = 2130837625;
		
		public static final int airplug_electric_write = 2130837626;
		
		public static final int airplug_intell_close = 2130837627;
		
		public static final int airplug_intell_open = 2130837628;
		
		public static final int airplug_intell_sleep = 2130837629;
		
		public static final int airplug_learn_has_screen = 2130837630;

		public static final int airplug_learn_no_screen = 2130837631;

		public static final int airplug_light_blue  = 2130837632;

		public static final int airplug_navigation_switch_off = 2130837633;

		public static final int airplug_navigation_switch_on = 2130837634;

		public static final int airplug_navigation_switch_on_org = 2130837635;
		
		public static final int airplug_power_bg = 2130837636;
		
		public static final int airplug_rf_light_sc_bright = 2130837637;
		
		public static final int airplug_rf_light_sc_cold = 2130837638;
		
		public static final int airplug_rf_light_sc_colour = 2130837639;

		public static final int airplug_rf_light_sc_cool = 2130837640;
		
		public static final int airplug_rf_light_sc_cute = 2130837641;

		public static final int airplug_rf_light_sc_flow = 2130837642;

		public static final int airplug_rf_light_sc_hart = 2130837643;

		public static final int airplug_rf_light_sc_meet = 2130837644;

		public static final int airplug_rf_light_sc_moon = 2130837645;

		public static final int airplug_rf_light_sc_neno = 2130837646;

		public static final int airplug_rf_light_sc_read = 2130837647;

		public static final int airplug_rf_light_sc_warm = 2130837648;

		public static final int airplug_view_bg_blue = 2130837649;

		public static final int airplug_view_bg_org = 2130837650;

		public static final int app_about_logo = 2130837651;

		public static final int appli_air_cleaner_work = 2130837652;
		
		public static final int appli_air_con_mode_auto = 2130837653;

		public static final int appli_air_con_mode_cold = 2130837654;

		public static final int appli_air_con_mode_hot = 2130837655;

		public static final int appli_air_con_mode_hum = 2130837656;

		public static final int appli_air_con_mode_wind = 2130837657;
		
		public static final int appli_air_heater_comfort = 2130837658;

		public static final int appli_air_heater_quick = 2130837659;

		public static final int appli_air_heater_save = 2130837660;

		public static final int appli_air_heater_sleep = 2130837661;

		public static final int appli_air_heater_temper = 2130837662;
		
		public static final int appli_aupu__led_timer = 2130837663;
		
		public static final int appli_aupu__led_timer_dark = 2130837664;
		
		public static final int appli_aupu__led_wind_hi = 2130837665;
		
		public static final int appli_aupu__led_wind_low = 2130837666;
		
		public static final int appli_aupu__led_wind_mid = 2130837667;
		
		public static final int appli_aupu__led_wind_no = 2130837668;
		
		public static final int appli_aupu_led_anion = 2130837669;

		public static final int appli_aupu_led_anion_dark = 2130837670;

		public static final int appli_aupu_led_anion_light = 2130837671;
		
		public static final int appli_aupu_led_bg = 2130837672;
		
		public static final int appli_aupu_led_dry = 2130837673;

		public static final int appli_aupu_led_dry_dark = 2130837674;

		public static final int appli_aupu_led_dry_light = 2130837675;
		
		public static final int appli_aupu_led_light = 2130837676;

		public static final int appli_aupu_led_light_dark = 2130837677;

		public static final int appli_aupu_led_light_light = 2130837678;

	}

}
