package df4g5.ffr.gfr3ghnb;

/**
 *  wrapper class for all resources used by the application.
 */
public final class R {
	
	public static final class anim {
		public static final int geleftin=0x7f040000; 
		public static final int geleftout=0x7f040001;
		
		public static final int gespacein=0x7f040002;
		public static final int gespaceout=0x7f040003;
		
		public static final int geupin=0x7f040004;
		public static final int geupout=0x7f040005;
	}
	
	public static final class array {

		/***
		 * filter mode values/options
		 */
		public static final int pref_filter_options = 0x7f070000;
		public static final int pref_filter_values = 0x7f070001;
		
		/***
		 * scaleMode values/options
		 */
		public static final int pref_scaleMode_options = 0x7f070002; 
		public static final int pref_scaleMode_values = 0x7f070003; 
		
		/***
		 * controller_landscape type values/options
		 */
		public static final int pref_landscape_controllerType_options = 0x7f070004; 
		public static final int pref_landscape_controllerType_values = 0x7f070005;
		
		/***
		 * video render mode values/options
		 */
		public static final int pref_global_video_render_options = 0x7f070006;
		public static final int pref_global_video_render_values = 0x7f070007;
		
		/***
		 * controller type values/options
		 */
		public static final int pref_controller_type_options = 0x7f070008;
		public static final int pref_controller_type_values = 0x7f070009;

		/***
		 * external input values/options
		 */
		public static final int pref_input_external_options = 0x7f07000a;
		public static final int pref_input_external_values = 0x7f07000b;
		
		/***
		 * dz values/options
		 */
		public static final int pref_dz_options = 0x7f07000c;
		public static final int pref_dz_values = 0x7f07000d;
		
		/**
		 * umeng
		 */
		public static final int UMageList=0x7f07000e;
		public static final int UMgenderList=0x7f07000f;
	}
	
	public static final class attr {
		/**
		 * ads attr
		 */
		public static final int backgroundColor        		=0x7f010000;
		public static final int primaryTextColor       		=0x7f010001;
		public static final int secondaryTextColor     		=0x7f010002;
		public static final int keywords               		=0x7f010003;
		public static final int refreshInterval        		=0x7f010004;
		
		public static final int vpiTabPageIndicatorStyle 	=0x7f010005;
		
	    public static final int selectedColor 	=0x7f010007;
	    public static final int strokeWidth   	=0x7f010008;
	    public static final int unselectedColor =0x7f010009;
		public static final int centered 		=0x7f010006;
	}
	
	public static final class color {
		
		public static final int emu_back_color = 0x7f080000;
		public static final int white          = 0x7f080001;
		public static final int black          = 0x7f080002;
		public static final int grey           = 0x7f080003;
		public static final int red            = 0x7f080004;
		
	    public static final int GOLD = 0x7f080005; 
		public static final int BLUE = 0x7f080006;
		public static final int YELLOW = 0x7f080007;
		public static final int RED = 0x7f080008;
		public static final int GRAY = 0x7f080009;
		public static final int WHITE = 0x7f08000a;
		public static final int BLACK = 0x7f08000b;
		
	    public static final int vpi__background_holo_dark = 0x7f08000c;
	    public static final int vpi__background_holo_light = 0x7f08000d;
	    public static final int vpi__bright_foreground_holo_dark = 0x7f08000e;
	    public static final int vpi__bright_foreground_holo_light = 0x7f08000f;
	    public static final int vpi__bright_foreground_disabled_holo_dark = 0x7f080010;
	    public static final int vpi__bright_foreground_disabled_holo_light = 0x7f080011;
	    public static final int vpi__bright_foreground_inverse_holo_dark = 0x7f080012;
	    public static final int vpi__bright_foreground_inverse_holo_light = 0x7f080013;
	}
	
	public static final class drawable {
		
		public static final int icon                       = 0x7f020060;
		public static final int ic_launcher                = 0x7f02005f;
		public static final int feedback       			   = 0x7f020050;
		public static final int more          			   = 0x7f020076;
		public static final int share          			   = 0x7f02007f;
		public static final int support  				   = 0x7f020090;
		public static final int help                       = 0x7f02005c;
		
		public static final int dpad_none                  = 0x7f02004a;
		public static final int dpad_left                  = 0x7f020049;
		public static final int dpad_right                 = 0x7f02004b;
		public static final int dpad_up                    = 0x7f02004c;
		public static final int dpad_down                  = 0x7f020046;
		public static final int dpad_up_left               = 0x7f02004d;
		public static final int dpad_up_right              = 0x7f02004e;
		public static final int dpad_down_left             = 0x7f020047;
		public static final int dpad_down_right            = 0x7f020048;
		
		public static final int stick_none                 = 0x7f02008a;
		public static final int stick_left                 = 0x7f020089;
		public static final int stick_right                = 0x7f02008c;
		public static final int stick_up                   = 0x7f02008d;
		public static final int stick_down                 = 0x7f020085;
		public static final int stick_up_left              = 0x7f02008e;
		public static final int stick_up_right             = 0x7f02008f;
		public static final int stick_down_left            = 0x7f020086;
		public static final int stick_down_right           = 0x7f020087;
		public static final int stick_outer                = 0x7f02008b;
		public static final int stick_inner                = 0x7f020088;
		
		public static final int button_a                   = 0x7f02000c;
		public static final int button_a_press             = 0x7f02000d;
		public static final int button_b                   = 0x7f02000e;
		public static final int button_b_press             = 0x7f02000f;
		public static final int button_x                   = 0x7f02001c;
		public static final int button_x_press             = 0x7f02001d;
		public static final int button_y                   = 0x7f02001e;
		public static final int button_y_press             = 0x7f02001f;
		
		public static final int button_l1                  = 0x7f020010;
		public static final int button_l1_press            = 0x7f020011;
		public static final int button_l2                  = 0x7f020012;
		public static final int button_l2_press            = 0x7f020013;
		public static final int button_r1                  = 0x7f020014;
		public static final int button_r1_press            = 0x7f020015;
		public static final int button_r2                  = 0x7f020016;
		public static final int button_r2_press            = 0x7f020017;
		
		public static final int button_select              = 0x7f020018;
		public static final int button_select_press        = 0x7f020019;
		public static final int button_start               = 0x7f02001a;
		public static final int button_start_press         = 0x7f02001b;
		
		public static final int crt_1                      = 0x7f020040;
		public static final int crt_2                      = 0x7f020041;
		public static final int scanline_1                 = 0x7f02007d;
		public static final int scanline_2                 = 0x7f02007e;
		public static final int file_icon                  = 0x7f020051;
		public static final int directory_icon             = 0x7f020044;
		public static final int directory_up               = 0x7f020045;
		public static final int checkbox_music             = 0x7f020020;
		public static final int border                     = 0x7f020004;
		
		public static final int common_btn_cancel          = 0x7f020021;
		public static final int common_btn_cancel_on       = 0x7f020022;
		public static final int common_btn_more            = 0x7f020023;
		public static final int common_btn_more_on         = 0x7f020024;
		public static final int common_btn_rate_cancel     = 0x7f020025;
		public static final int common_btn_rate_cancel_on  = 0x7f020026;
		public static final int common_btn_rate_cancel_selector = 0x7f020027;
		public static final int common_btn_rate_rate       = 0x7f020028;
		public static final int common_btn_rate_rate_on    = 0x7f020029;
		public static final int common_btn_rate_rate_selector = 0x7f02002a;
		public static final int common_btn_rate_share      = 0x7f02002b;
		public static final int common_btn_rate_share_on   = 0x7f02002c;
		public static final int common_btn_rate_share_selector = 0x7f02002d;
		public static final int common_btn_recommend_cancel  = 0x7f02002e;
		public static final int common_btn_recommend_cancel_default = 0x7f02002f;
		public static final int common_btn_recommend_cancel_pressed = 0x7f020030;
		public static final int common_btn_recommend_download = 0x7f020031;
		public static final int common_btn_recommend_download_default = 0x7f020032;
		public static final int common_btn_recommend_download_pressed = 0x7f020033;
		public static final int common_btn_yes             = 0x7f020034;
		public static final int common_btn_yes_on          = 0x7f020035;
		public static final int common_button_cancel       = 0x7f020036;
		public static final int common_button_more         = 0x7f020037;
		public static final int common_button_yes          = 0x7f020038;
		public static final int common_more_arrow          = 0x7f020039;
		public static final int common_more_background     = 0x7f02003a;
		public static final int common_more_default        = 0x7f02003b;
		public static final int common_more_free           = 0x7f02003c;
		public static final int common_more_title          = 0x7f02003d;
		public static final int common_rate_share_background = 0x7f02003e;
		public static final int common_recommend_background= 0x7f02003f;
		public static final int back_portrait              = 0x7f020001;
		public static final int push_icon                  = 0x7f02007c;
		
		public static final int cut_line                   = 0x7f020043;
		
		public static final int login_sound  			   = 0x7f020065;
		public static final int login_sound_p              = 0x7f020066;
		public static final int login_help                 = 0x7f020062;
		public static final int login_help_p               = 0x7f020063;
		public static final int login_help_x               = 0x7f020064;
		public static final int menu_ads                   = 0x7f020067;
		public static final int menu_ads_p                 = 0x7f020068;
		public static final int menu_ads_x                 = 0x7f020069;
		public static final int menu_background            = 0x7f02006a;
		public static final int menu_bt                    = 0x7f02006b;
		public static final int menu_bt_p                  = 0x7f02006c;
		public static final int menu_bt_x                  = 0x7f02006d;
		public static final int menu_shop                  = 0x7f02006e;
		public static final int menu_shop_p                = 0x7f02006f;
		public static final int menu_shop_x                = 0x7f020070;
		public static final int menu_single                = 0x7f020071;
		public static final int menu_single_p              = 0x7f020072;
		public static final int menu_single_x              = 0x7f020073;
		public static final int menu_try                   = 0x7f020074;
		public static final int menu_try_p                 = 0x7f020075;
		
		public static final int play                       = 0x7f02007a;
		public static final int icon_notification          = 0x7f020061;
		public static final int transparent                = 0x7f0200b0;
		public static final int app_loading				   = 0x7f020000;
		
		public static final int shop_power = 0x7f020083;
		
		public static final int exit                	   = 0x7f02004f;
		
		public static final int geback                     = 0x7f020052;
		public static final int gebackex                   = 0x7f020053;
		public static final int gebarup                    = 0x7f020056;
		public static final int gebarex                    = 0x7f020055;
		public static final int gebardown                  = 0x7f020054;
		public static final int gebtnup                    = 0x7f020059;
		public static final int gebtnex                    = 0x7f020058;
		public static final int gebtndown                  = 0x7f020057;
		public static final int geheadback                 = 0x7f02005a;
		public static final int geheadbackex               = 0x7f02005b;
		
		public static final int msg                        = 0x7f020077;
		public static final int msgp1                      = 0x7f020078;
		public static final int msgp2                      = 0x7f020079;
		
		public static final int cus_background             = 0x7f020042;
		
		public static final int help_service_qq            = 0x7f02005d;
		public static final int help_service_sina          = 0x7f02005e;
		
	    public static final int bubble1 = 0x7f020005;
	    public static final int bubble2 = 0x7f020006;
	    public static final int bubble3 = 0x7f020007;
	    public static final int bubble4 = 0x7f020008;
	    public static final int bubble5 = 0x7f020009;
	    public static final int bubble6 = 0x7f02000a;
	    public static final int bubble7 = 0x7f02000b;
	    
	    public static final int banner_ad_dialog_bg = 0x7f020002 ;
	    public static final int banner_ad_item_bg = 0x7f020003 ;
	    public static final int popup_background = 0x7f02007b;
		public static final int shop_faint = 0x7f020081 ;
		public static final int shop_dshe = 0x7f020080;
		public static final int shop_sneak = 0x7f020084;
		public static final int shop_god = 0x7f020082;

		/**
		 * umeng feedback
		 */
		public static final int umeng_fb_bottom_banner = 0x7f020093;
		public static final int umeng_fb_see_list_normal = 0x7f02009d;
		public static final int umeng_fb_dev_bubble = 0x7f020094;
		public static final int umeng_fb_point_new = 0x7f02009b;
		public static final int umeng_fb_user_bubble = 0x7f0200a3;
		public static final int umeng_fb_list_item_pressed = 0x7f020099;
		public static final int umeng_fb_see_list_selector = 0x7f02009f;
		public static final int umeng_fb_list_item_selector = 0x7f02009a;
		public static final int umeng_fb_write_selector = 0x7f0200a6;
		public static final int umeng_fb_top_banner = 0x7f0200a2;
		public static final int umeng_fb_blank_selector = 0x7f020092;
		public static final int umeng_fb_point_normal = 0x7f02009c;
		public static final int umeng_fb_gray_frame = 0x7f020097;
		public static final int umeng_fb_see_list_pressed = 0x7f02009e;
		public static final int umeng_fb_list_item = 0x7f020098;
		public static final int umeng_fb_write_normal = 0x7f0200a4;
		public static final int umeng_fb_gradient_orange = 0x7f020096;
		public static final int umeng_fb_write_pressed = 0x7f0200a5;
		public static final int umeng_fb_bar_bg = 0x7f020091;
		public static final int umeng_fb_statusbar_icon = 0x7f0200a0;
		public static final int umeng_fb_gradient_green = 0x7f020095;
		public static final int umeng_fb_submit_selector = 0x7f0200a1;
		
		
		public static final int vpi__tab_indicator = 0x7f0200a7;
		public static final int vpi__tab_selected_focused_holo = 0x7f0200a8;
		public static final int vpi__tab_selected_holo = 0x7f0200a9;
		public static final int vpi__tab_selected_pressed_holo = 0x7f0200aa;
		public static final int vpi__tab_unselected_focused_holo = 0x7f0200ab;
		public static final int vpi__tab_unselected_holo = 0x7f0200ac;
		public static final int vpi__tab_unselected_pressed_holo = 0x7f0200ad;
		
		public static final int translucent = 0x7f0200af;
		public static final int black = 0x7f0200ae;

		
	}
	
	public static final class id {
		
		public static final int InputView                  = 0x7f0c0061;
		public static final int FilterView                 = 0x7f0c0039;
		public static final int EmulatorViewSW             = 0x7f0c0038;
		public static final int EmulatorViewHW             = 0x7f0c0037;
		public static final int EmulatorViewGL             = 0x7f0c0036;
		public static final int pager                      = 0x7f0c0035;
		public static final int indicator                  = 0x7f0c0034;
		
		public static final int ll_1                       = 0x7f0c003a;
		public static final int mobile_view                = 0x7f0c003b;
		public static final int geInfoScreen               = 0x7f0c003c;
		public static final int geInfoScreenTitle          = 0x7f0c003d;
		public static final int geInfoScreenIcon           = 0x7f0c003e;
		public static final int geInfoScreenName           = 0x7f0c003f;
		public static final int geInfoScreenVersion        = 0x7f0c0040;
		public static final int geInfoScreenSize           = 0x7f0c0041;
		public static final int geInfoScreenEgg            = 0x7f0c0042;
		public static final int geInfoScreenButton         = 0x7f0c0043;
		public static final int geInfoScreenDescription    = 0x7f0c0044;
		public static final int geInfoScreenImage1         = 0x7f0c0045;
		public static final int geInfoScreenImage2         = 0x7f0c0046;
		public static final int geInfoExitButton           = 0x7f0c0047;
		
		public static final int gelistfootTop                  = 0x7f0c0048;
		public static final int gelistfootTitle                = 0x7f0c0049;
		public static final int gelistmessageLinear            = 0x7f0c004b;
		public static final int gelistmessageIcon              = 0x7f0c004c;
		public static final int gelistmessageName              = 0x7f0c004d;
		public static final int gelistmessageComm              = 0x7f0c004e;
		public static final int gelistmessageDownButton        = 0x7f0c004f;
		
		public static final int gelistscreenHeadLinear         = 0x7f0c0050;
		public static final int gelistscreenBackButton         = 0x7f0c0051;
		public static final int gelistscreenTitle              = 0x7f0c0052;
		public static final int gelistscreenEgg                = 0x7f0c0053;
		public static final int gelistscreenList               = 0x7f0c0054;
		public static final int gelistscreenProgress           = 0x01010000;  // id in the android framework range
		
		public static final int genotidownIcon                 = 0x7f0c0055;
		public static final int genotidownTitle                = 0x7f0c0056;
		public static final int genotidownProgress             = 0x7f0c0057;
		
		public static final int genotiwatchIcon                = 0x7f0c0058;
		public static final int genotiwatchTitle               = 0x7f0c0059;

		public static final int genotiwatchComm                = 0x7f0c005a;

		
		public static final int LinearLayout01                 = 0x7f0c005b;
		public static final int ScrollView01                   = 0x7f0c005c;
		public static final int HelpServiceEmail               = 0x7f0c005f;
		public static final int TextView01                     = 0x7f0c005d;

		public static final int buttonPanel = 0x7f0c001e ;
		public static final int contentPanel = 0x7f0c001d ;
		public static final int topPanel = 0x7f0c0019 ;
		public static final int titleDivider = 0x7f0c001c ;
		public static final int quit_question =0x7f0c0012 ;
		public static final int no = 0x7f0c0014 ;
		public static final int yes = 0x7f0c0013 ;
		public static final int more = 0x7f0c0015 ;
		public static final int freegetcoin = 0x7f0c006b ;

		public static final int content_pannel = 0x7f0c0028 ;
		
		public static final int interGELinearLayout =0x7f0c0064;
		public static final int miniGELinearLayout = 0x7f0c0063;
		public static final int mainScreen = 0x7f0c0062;
		public static final int EmulatorFrame = 0x7f0c0060;
		public static final int ButtonContinue = 0x7f0c005e;
		public static final int menu_options_option = 0x7f0c00c7;
		public static final int menu_quit_game_option = 0x7f0c00c8;
		public static final int menu_quit_option = 0x7f0c00c9;
		public static final int end = 0x7f0c00ca;
		
		public static final int vkeys = 0x7f0c00be;
		public static final int vkey_X = 0x7f0c00bf;
		public static final int vkey_Y = 0x7f0c00c0;
		public static final int vkey_A = 0x7f0c00c1;
		public static final int vkey_B = 0x7f0c00c2;
		public static final int vkey_MENU = 0x7f0c00c3;
		public static final int vkey_SELECT = 0x7f0c00c4;
		public static final int feedback_about = 0x7f0c00c6;
		
		public static final int loadInfoBtn = 0x7f0c0065;
		public static final int loadInfosBtn = 0x7f0c0066;
		public static final int loadListBtn = 0x7f0c0067;
		public static final int startButton = 0x7f0c0069;
		public static final int layoutMobileMain = 0x7f0c006c;
		public static final int iv_icon = 0x7f0c006d;
		public static final int tv_name = 0x7f0c006e;
		public static final int tv_explain = 0x7f0c006f;
		public static final int VipFrame = 0x7f0c00b6;
		public static final int VipEnterButton = 0x7f0c00b8;
		public static final int BackButton = 0x7f0c00b7;

		
		public static final int MenuSound = 0x7f0c0068;
		public static final int MenuCoinNum = 0x7f0c006a;
		public static final int ProductGod = 0x7f0c00b9;
		public static final int ProductPower = 0x7f0c00ba;
		public static final int ProductDshe = 0x7f0c00bb;
		public static final int ProductFaint = 0x7f0c00bc;
		public static final int ProductSneak = 0x7f0c00bd;

		public static final int ShopFrame = 0x7f0c0070;
		public static final int ShopCoinNum = 0x7f0c0071;
		
		public static final int ShopSneakImage = 0x7f0c0082;
		public static final int ShopSneakProduct = 0x7f0c0083;
		public static final int ShopSneakPrice = 0x7f0c0084;
		public static final int ShopSneakButton = 0x7f0c0085;
		
		public static final int ShopFaintImage = 0x7f0c007e;
		public static final int ShopFaintProduct = 0x7f0c007f;
		public static final int ShopFaintPrice = 0x7f0c0080;
		public static final int ShopFaintButton = 0x7f0c0081;
		
		public static final int ShopGodmage = 0x7f0c0072;
		public static final int ShopGodProduct = 0x7f0c0073;
		public static final int ShopGodPrice = 0x7f0c0074;
		public static final int ShopGodButton = 0x7f0c0075;
		
		public static final int ShopPowerImage = 0x7f0c0076;
		public static final int ShopPowerProduct = 0x7f0c0077;
		public static final int ShopPowerPrice = 0x7f0c0078;
		public static final int ShopPowerButton = 0x7f0c0079;
		
		public static final int ShopDsheImage = 0x7f0c007a;
		public static final int ShopDsheProduct = 0x7f0c007b;
		public static final int ShopDshePrice = 0x7f0c007c;
		public static final int ShopDsheButton = 0x7f0c007d;
		
		public static final int imageView = 0x7f0c0000;
		public static final int textView = 0x7f0c0001;
		public static final int layout_root = 0x7f0c0002;
		public static final int layout = 0x7f0c0007;
		public static final int layout1 = 0x7f0c000c;
		public static final int title = 0x7f0c0033;
		
		public static final int game_icon = 0x7f0c0008;
		public static final int game_name = 0x7f0c0009;
		public static final int game_desc = 0x7f0c000b;
		public static final int download = 0x7f0c000a;
		public static final int game_icon1 = 0x7f0c000d;
		public static final int game_name1 = 0x7f0c000e;
		public static final int game_desc1 = 0x7f0c0010;
		public static final int download1 = 0x7f0c000f;
		
		public static final int title_layout = 0x7f0c0003;
		public static final int wrapper = 0x7f0c0006;
		public static final int notice_title = 0x7f0c0004;
		public static final int adsList = 0x7f0c004a;
		public static final int button_layout = 0x7f0c0011;
		public static final int ok = 0x7f0c0005;
		
		public static final int webbanner = 0x7f0c0086;
		public static final int appIcon = 0x7f0c002e;
		public static final int appName = 0x7f0c0031;
		public static final int appDesc = 0x7f0c0032;
		public static final int appPrice = 0x7f0c0030;
		public static final int appPriceRegion = 0x7f0c002f;
		
		
		public static final int dialog_rate_btn = 0x7f0c0025;
		public static final int dialog_share_btn = 0x7f0c0026;
		public static final int dialog_cancel_btn = 0x7f0c0027;
		public static final int rate_share_title = 0x7f0c0023;
		public static final int rate_share_content = 0x7f0c0024;
		
		public static final int r_dlg_desc = 0x7f0c002b;
		public static final int r_dlg_cancel = 0x7f0c002d;
		public static final int r_dlg_download = 0x7f0c002c;
		public static final int r_dlg_title = 0x7f0c002a;
		public static final int r_dlg_icon = 0x7f0c0029;
		
		public static final int seekbar = 0x7f0c0017;
		public static final int value =  0x7f0c0016;
		public static final int button_more = 0x7f0c0020;
		public static final int top_pannel = 0x7f0c0022;
		public static final int button_yes= 0x7f0c001f;
		public static final int button_cancel= 0x7f0c0021;
		
		public static final int bwwebview = 0x7f0c0018;
		
		public static final int title_template = 0x7f0c001a;
		public static final int icon = 0x7f0c001b;
		
		/**
		 * umeng
		 */
		public static final int umeng_analytics_app = 0x7f0c0087;
		public static final int umeng_analytics_appIcon = 0x7f0c0088;
		public static final int umeng_analytics_progress_text = 0x7f0c0089;
		public static final int umeng_analytics_notification = 0x7f0c008a;
		public static final int umeng_analytics_title = 0x7f0c008b;
		public static final int umeng_analytics_description = 0x7f0c008c;
		public static final int umeng_analytics_progress_bar = 0x7f0c008d;
		
		public static final int umeng_common_progress_text = 0x7f0c0090;
		public static final int umeng_common_app = 0x7f0c008e;
		public static final int umeng_common_appIcon = 0x7f0c008f;
		public static final int umeng_common_notification = 0x7f0c0091;
		public static final int umeng_common_title = 0x7f0c0092;
		public static final int umeng_common_description = 0x7f0c0093;
		public static final int umeng_common_progress_bar = 0x7f0c0094;
		
	/************************************ ume***********************************************		  */
	public static final int umeng_fb_atomLinearLayout = 0x7f0c0095;
	public static final int umeng_fb_atom_left_margin = 0x7f0c0096;
	public static final int umeng_fb_bubble = 0x7f0c0097;
	public static final int umeng_fb_atomtxt = 0x7f0c0098;
	public static final int umeng_fb_stateOrTime = 0x7f0c0099;
	public static final int umeng_fb_atom_right_margin = 0x7f0c009a;
	public static final int umeng_fb_conversation_title = 0x7f0c009b;
	public static final int umeng_fb_bottom_sub = 0x7f0c009c;
	public static final int umeng_fb_btnSendFb = 0x7f0c009e;
	public static final int umeng_fb_editTxtFb = 0x7f0c009d;
	public static final int umeng_fb_imgBtn_submitFb = 0x7f0c009f;
	public static final int umeng_fb_new_reply_notifier = 0x7f0c00a0;
	public static final int umeng_fb_feedbackpreview = 0x7f0c00a1;
	public static final int umeng_fb_state_or_date = 0x7f0c00a3;
	public static final int umeng_fb_progress_text = 0x7f0c00a6;
	public static final int umeng_fb_app = 0x7f0c00a4;
	public static final int umeng_fb_appIcon = 0x7f0c00a5;
	public static final int umeng_fb_dev_reply = 0x7f0c00a2;
	public static final int umeng_fb_new_dev_reply_box = 0x7f0c00ac;
	public static final int umeng_fb_new_reply_alert_title = 0x7f0c00ab;
	public static final int umeng_fb_description = 0x7f0c00a9;
	public static final int umeng_fb_notification = 0x7f0c00a7;
	public static final int umeng_fb_title = 0x7f0c00a8;
	public static final int umeng_fb_progress_bar = 0x7f0c00aa;
	public static final int umeng_fb_rootId = 0x7f0c00af;
	public static final int share = 0x7f0c00c5;
	public static final int umeng_fb_see_detail_btn = 0x7f0c00ae;
	public static final int umeng_fb_exitBtn = 0x7f0c00ad;
	public static final int umeng_fb_content = 0x7f0c00b2;
	public static final int umeng_fb_goback_btn = 0x7f0c00b0;
	public static final int umeng_fb_see_list_btn = 0x7f0c00b1;
	public static final int umeng_fb_age_spinner = 0x7f0c00b3;
	public static final int umeng_fb_gender_spinner = 0x7f0c00b4;
	public static final int umeng_fb_submit = 0x7f0c00b5;
	
	/************************************ ume***********************************************		  */
	}
	
	public static final class layout {
		public static final int main                = 0x7f030018;
		public static final int filterview          = 0x7f03000e;
		public static final int emuview_sw          = 0x7f03000c;
		public static final int emuview_hw          = 0x7f03000b;
		public static final int emuview_gl          = 0x7f03000a;
		public static final int gameview            = 0x7f03000f;
		public static final int exit_dialog         = 0x7f03000d;
		public static final int help                = 0x7f030016;
		public static final int help_service        = 0x7f030017;
		public static final int menu  				= 0x7f03001a;
		public static final int shop  				= 0x7f030020;
		public static final int vip  				= 0x7f03002d;
		public static final int multouchpad  		= 0x7f03001b;
		public static final int multouchphone  		= 0x7f03001c;
		public static final int bar  				= 0x7f030003;
		public static final int bwwebview  			= 0x7f030004;
		public static final int test_banner  		= 0x7f030021;
		public static final int geinfoscreen        = 0x7f030010;
		public static final int gelistfoot          = 0x7f030011;
		public static final int gelistmessage       = 0x7f030012;
		public static final int gelistscreen        = 0x7f030013;
		public static final int genotidown          = 0x7f030014;
		public static final int genotiwatch         = 0x7f030015;
		public static final int mainscreen          = 0x7f030019;
		
		public static final int airpush_notify      = 0x7f030000;
		public static final int push_notify         = 0x7f03001f;
		public static final int banner_exit_dialog  = 0x7f030001;
		public static final int banner_list_item    = 0x7f030002;
		public static final int common_dialog_exit  = 0x7f030005;
		public static final int common_dialog_rate  = 0x7f030006;
		public static final int common_dialog_recommend = 0x7f030007;
		public static final int common_more_listitem = 0x7f030008;
		public static final int common_moregames_activity = 0x7f030009;
		public static final int notification        = 0x7f03001d;
		public static final int notificationblack   = 0x7f03001e;
		
	/************************************ ume***********************************************		  */
	public static final int umeng_fb_atom = 0x7f030024;
	public static final int umeng_fb_conversation = 0x7f030025;
	public static final int umeng_fb_conversation_item = 0x7f030026;
	public static final int umeng_fb_conversations = 0x7f030027;
	public static final int umeng_fb_conversations_item = 0x7f030028;
	public static final int umeng_fb_download_notification = 0x7f030029;
	public static final int umeng_fb_list_item = 0x7f03002a;
	public static final int umeng_fb_new_reply_alert_dialog = 0x7f03002b;
	public static final int umeng_fb_send_feedback = 0x7f03002c;
	public static final int umeng_analytics_download_notification = 0x7f030022;
	public static final int umeng_common_download_notification = 0x7f030023;
	
	/************************************ ume***********************************************		  */
	}
	
	public static final class menu {
		public static final int menu                     	= 0x7f0b0000;
		public static final int menu2                     	= 0x7f0b0001;
	}
	
	public static final class raw {
		public static final int controller_landscape      = 0x7f060000;
		public static final int controller_portrait       = 0x7f060001;
		public static final int readme                    = 0x7f060002;
		public static final int roms                      = 0x7f060003;
		
	}

	public static final class string {
		
		public static final int app_name                         = 0x7f09000b;
		public static final int menu_vkey_A                      = 0x7f09000e;
		public static final int menu_vkey_B                      = 0x7f09000f;
		public static final int menu_vkey_X                      = 0x7f09000c;
		public static final int menu_vkey_Y                      = 0x7f09000d;
		
		public static final int menu_vkey_SELECT                 = 0x7f090011;
		public static final int menu_vkey_MENU                   = 0x7f090010;
		public static final int menu_vkeys                       = 0x7f090012;
		public static final int menu_options                     = 0x7f090013;
		public static final int menu_quit_game                   = 0x7f090014;
		
		public static final int menu_quit                        = 0x7f090015;
		public static final int menu_help                        = 0x7f090016;
		public static final int menu_newgame                     = 0x7f090017;
		public static final int menu_exit_tips                   = 0x7f09001b;
		public static final int menu_yes                         = 0x7f090018;
		
		public static final int menu_no                          = 0x7f090019;
		public static final int menu_cancel                      = 0x7f09001a;
		public static final int menu_feedback                    = 0x7f09001c;
		public static final int menu_support                     = 0x7f09001d;
		public static final int menu_exit                        = 0x7f09001e;
		
		public static final int title_share                      = 0x7f090021;
		public static final int menu_more                        = 0x7f090020;
		public static final int menu_share                       = 0x7f09001f;
		public static final int back                            = 0x7f09002e;
		
		public static final int goon = 0x7f090024 ;
		public static final int label_more = 0x7f090023 ;
		public static final int arg_download = 0x7f090022 ;
		
		public static final int text_totalint = 0x7f09002c ;
		public static final int coin_num = 0x7f09002d ;
		public static final int exit_app = 0x7f09002b ;
		public static final int tips_getmorecoin = 0x7f09002a ;
		public static final int tips_dianjin = 0x7f090029 ;
		public static final int text_inactivated = 0x7f090028 ;
		public static final int text_per = 0x7f090027 ;
		public static final int text_clicktook = 0x7f090026 ;
		public static final int text_balance = 0x7f090025 ;
		
		public static final int ads_get = 0x7f090045 ;
		
		public static final int player1 = 0x7f090031 ;
		public static final int player2 = 0x7f090032 ;
		public static final int connet_wait = 0x7f090033 ;
		public static final int shop = 0x7f090034 ;
		public static final int buy = 0x7f090036 ;
		public static final int is_buy = 0x7f090035 ;
		public static final int price = 0x7f090037 ;
		public static final int unit = 0x7f090038 ;
		public static final int opened = 0x7f090039 ;
		
		
		public static final int product_god =0x7f09003a ;
		public static final int product_power =0x7f09003b ;
		public static final int product_dshe = 0x7f09003c;
		public static final int product_faint =0x7f09003d;
		public static final int product_sneak =0x7f09003e;
		public static final int product_bomb =0x7f09003f ;

		
		public static final int vip_buy_info =0x7f09004d ;
		public static final int try_text1 =0x7f090049 ;
		public static final int try_text2 =0x7f09004a ;
		public static final int try_text3 =0x7f09004b ;
		public static final int prize_text1 =0x7f090046 ;
		public static final int prize_text2 =0x7f090047 ;
		public static final int prize_text3 =0x7f090048 ;
		public static final int day_get =0x7f090044 ;
		
		public static final int gift_titel =0x7f090040 ;
		public static final int gift_text =0x7f090041 ;
		public static final int gift_later =0x7f090043 ;
		public static final int gift_go =0x7f090042 ;
		
		
		public static final int draw_game = 0x7f09005b;
		public static final int you_win =0x7f090059 ;
		public static final int you_lose =0x7f09005a ;
		public static final int go_vip =0x7f090058 ;
		
		public static final int please_vip =0x7f090057 ;
		
		public static final int gameover =0x7f090056 ;
		public static final int is_exit =0x7f090055 ;
		
		public static final int continue_game =0x7f090054;
		public static final int exit_game =0x7f090053 ;
		public static final int cancel =0x7f090052;
		
		public static final int no_coin_info =0x7f090050 ;
		public static final int ok =0x7f090051;
		
		public static final int back_game =0x7f09004f ;
		public static final int try_get =0x7f09004c ;
		
		public static final int enter_game =0x7f09004e ;
		
		public static final int weibo = 0x7f09005e;
		public static final int email_name = 0x7f09005d;
		public static final int developer = 0x7f09005c;
		public static final int help_title1 = 0x7f090061;
		public static final int email_context = 0x7f090060;
		public static final int help_title2 = 0x7f090063;
		public static final int help1 = 0x7f090062;
		public static final int help_title3 = 0x7f090065;
		public static final int help2 = 0x7f090064;
		public static final int label = 0x7f090067;
		public static final int help3 = 0x7f090066;
		public static final int help_service = 0x7f09005f;
		
		public static final int exit_more = 0x7f090069;
		public static final int exit_prompt = 0x7f090068;
		public static final int exit_confirm = 0x7f09006a;
		public static final int exit_cancel = 0x7f09006b;
		
		public static final int bt_description =0x7f090030 ; 
		public static final int iknow =0x7f09002f ;
		
		public static final int geContentDes = 0x7f090000 ;
		public static final int geListFootText = 0x7f090001 ;
		public static final int geListFootDesText = 0x7f090002 ;
		public static final int geListFootFeedText = 0x7f090003 ;
		public static final int geInfoVerText = 0x7f090004 ;
		public static final int geInfoVolText = 0x7f090005 ;
		public static final int geInfoBtnText = 0x7f090006 ;
		public static final int geInfoBackText = 0x7f090007 ;
		public static final int infoBtnString = 0x7f090008 ;
		public static final int infosBtnString = 0x7f090009 ;
		public static final int listBtnString = 0x7f09000a ;
		
		/**
		 * Umeng related
		 */
		public static final int UMEmptyFbNotAllowed = 0x7f09006c;
		public static final int UMContentTooLong = 0x7f09006d;
		public static final int UMFbList_ListItem_State_ReSend = 0x7f09006e;
		public static final int UMFbList_ListItem_State_Sending = 0x7f09006f;
		public static final int UMFbList_ListItem_State_Fail = 0x7f090070;
		public static final int UMFb_Atom_State_Fail = 0x7f090071;
		public static final int UMFb_Atom_State_Sending = 0x7f090072;
		public static final int UMFb_Atom_State_Resend = 0x7f090073;
		public static final int UMFbList_ListItem_State_Resending = 0x7f090074;
		public static final int UMFeedbackUmengTitle = 0x7f090075;
		public static final int UMFeedbackListTitle = 0x7f090076;
		public static final int UMFeedbackConversationTitle = 0x7f090077;
		public static final int UMFeedbackTitle = 0x7f090078;
		public static final int UMFeedbackContent = 0x7f090079;
		public static final int UMFeedbackSummit = 0x7f09007a;
		public static final int UMFeedbackGoBack = 0x7f09007b;
		public static final int UMFeedbackGotIt = 0x7f09007c;
		public static final int UMFeedbackSeeDetail = 0x7f09007d;
		public static final int UMViewThread = 0x7f09007e;
		public static final int UMNewReplyAlertTitle = 0x7f09007f;
		public static final int UMDeleteThread = 0x7f090080;
		public static final int UMViewFeedback = 0x7f090081;
		public static final int UMDeleteFeedback = 0x7f090082;
		public static final int UMResendFeedback = 0x7f090083;
		public static final int UMDeleteMsg = 0x7f090084;

		public static final int UMNewReplyTitle = 0x7f090086;
		public static final int UMNewReplyHint = 0x7f090087;
		public static final int UMBreak_Network = 0x7f090088;
		public static final int UMUpdateTitle = 0x7f090089;
		public static final int UMGprsCondition = 0x7f09008b;
		public static final int UMNewVersion = 0x7f09008a;
		public static final int UMUpdateNow = 0x7f09008c;
		public static final int UMAppUpdate = 0x7f09008d;
		public static final int UMNotNow = 0x7f09008e;
		public static final int UMToast_IsUpdating = 0x7f09008f;
		public static final int UMDialog_InstallAPK = 0x7f090090;
		public static final int UMNewReplyFlick = 0x7f090085;

	}

	public static final class style {
		public static final int textStyle = 0x7f0a0000;
		public static final int NoTitle = 0x7f0a0001;
		public static final int ListText = 0x7f0a0002;
		public static final int ListTextSmall = 0x7f0a0003;
		public static final int Theme_MAME4ALL = 0x7f0a0004;
		public static final int Theme_MAME4ALL_TitleBar = 0x7f0a0005;
		public static final int Theme_Dialog_NoTitle = 0x7f0a0006;
		public static final int customized_dialog = 0x7f0a0007;
		public static final int ThemeDialogCustom = 0x7f0a0008;
		public static final int Theme_PageIndicatorDefaults = 0x7f0a0009;
		public static final int Widget = 0x7f0a000a;
		public static final int Widget_TabPageIndicator = 0x7f0a000b;
		public static final int TextAppearance_TabPageIndicator = 0x7f0a000c;
	}

	public static final class styleable {
		public static final int[] ViewPagerIndicator = {0x7f010005};
		public static final int ViewPagerIndicator_vpiTabPageIndicatorStyle = 0;

		/**
		 * ads attr
		 */
		public static final int[] com_admob_android_ads_AdView = {0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
				0x7f010004};
		public static final int com_admob_android_ads_AdView_backgroundColor = 0;
		public static final int com_admob_android_ads_AdView_primaryTextColor = 1;
		public static final int com_admob_android_ads_AdView_secondaryTextColor = 2;
		public static final int com_admob_android_ads_AdView_keywords = 3;
		public static final int com_admob_android_ads_AdView_refreshInterval = 4;
	}

	public static final class xml {
		public static final int userpreferences = 0x7f050000;
	}
}
