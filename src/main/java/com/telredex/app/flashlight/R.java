package com.telredex.app.flashlight;

public final class R {

    public static final class attr {
    }

    public static final class drawable {
        public static final int bg = 2130837504;
        public static final int btn_input_top = 2130837505;
        public static final int close = 2130837506;
        public static final int close_sel = 2130837507;
        public static final int download_nor = 2130837508;
        public static final int download_sel = 2130837509;
        public static final int ic_launcher = 2130837510;
        public static final int icon_battery = 2130837511;
        public static final int icon_hommepts = 2130837512;
        public static final int icon_inbox = 2130837513;
        public static final int icon_pts = 2130837514;
        public static final int icon_setting = 2130837515;
        public static final int intro = 2130837516;
        public static final int lamp = 2130837517;
        public static final int light = 2130837518;
        public static final int list_bg = 2130837519;
        public static final int list_btn_nor = 2130837520;
        public static final int list_btn_sel = 2130837521;
        public static final int main_btn_off = 2130837522;
        public static final int main_btn_on = 2130837523;
        public static final int mainonoff = 2130837524;
        public static final int next = 2130837525;
        public static final int next_sel = 2130837526;
        public static final int off_nor = 2130837527;
        public static final int off_sel = 2130837528;
        public static final int on_nor = 2130837529;
        public static final int on_sel = 2130837530;
        public static final int prev = 2130837531;
        public static final int prev_sel = 2130837532;
        public static final int radio_bg = 2130837533;
        public static final int radio_on = 2130837534;
        public static final int radiobutton = 2130837535;
        public static final int radiobutton2 = 2130837536;
        public static final int round_btn_nor = 2130837537;
        public static final int round_btn_sel = 2130837538;
        public static final int selbtn = 2130837539;
        public static final int selbtn_storage = 2130837540;
        public static final int selbtn_temeshop = 2130837541;
        public static final int selector_btn_close = 2130837542;
        public static final int selector_btn_default = 2130837543;
        public static final int selector_btn_download = 2130837544;
        public static final int selector_btn_next = 2130837545;
        public static final int selector_btn_prev = 2130837546;
        public static final int selector_btn_theme_download = 2130837547;
        public static final int selector_btn_themebox_item = 2130837548;
        public static final int shoplink_btn = 2130837549;
        public static final int shoplink_btn_sel = 2130837550;
        public static final int slide_bar = 2130837551;
        public static final int slide_bg = 2130837552;
        public static final int slide_btn = 2130837553;
        public static final int slide_dot = 2130837554;
        public static final int strobe_bulb = 2130837555;
        public static final int text_bg = 2130837556;
        public static final int topbtn = 2130837557;
        public static final int tutorial01 = 2130837558;
        public static final int tutorial02 = 2130837559;
        public static final int tutorial03 = 2130837560;
        public static final int white_bulb = 2130837561;
        public static final int yellow_bulb = 2130837562;
    }

    public static final class id {
        public static final int SeekBar01 = 2131165191;
        public static final int applyncancel = 2131165216;
        public static final int autooff = 2131165221;
        public static final int autoon = 2131165220;
        public static final int battery = 2131165200;
        public static final int battery_controller = 2131165193;
        public static final int battery_quantity = 2131165201;
        public static final int btn_close = 2131165199;
        public static final int btn_homme_pts = 2131165233;
        public static final int btn_next = 2131165198;
        public static final int btn_prev = 2131165197;
        public static final int btn_pts = 2131165232;
        public static final int bulb = 2131165186;
        public static final int cancel = 2131165218;
        public static final int complete = 2131165217;
        public static final int dot_container = 2131165210;
        public static final int flash_apply = 2131165207;
        public static final int flash_delete = 2131165208;
        public static final int flash_img = 2131165203;
        public static final int flash_state = 2131165205;
        public static final int flash_state2 = 2131165206;
        public static final int flash_title = 2131165204;
        public static final int flashlight = 2131165194;
        public static final int flashlight_strobe = 2131165195;
        public static final int hide_preview = 2131165184;
        public static final int img_tutorial = 2131165234;
        public static final int lamplight = 2131165185;
        public static final int list = 2131165231;
        public static final int more_flash_contents = 2131165230;
        public static final int okconfig = 2131165236;
        public static final int pager = 2131165196;
        public static final int radiogroup = 2131165213;
        public static final int radiogroup2 = 2131165222;
        public static final int settings = 2131165189;
        public static final int settings_container = 2131165190;
        public static final int status = 2131165202;
        public static final int stepone = 2131165214;
        public static final int steptwo = 2131165215;
        public static final int strobesetting = 2131165192;
        public static final int surfaceview = 2131165209;
        public static final int temestore = 2131165188;
        public static final int text_container = 2131165212;
        public static final int thumb_container = 2131165211;
        public static final int topbtn = 2131165187;
        public static final int vibratorOff = 2131165224;
        public static final int vibratorOn = 2131165223;
        public static final int widgeticon = 2131165235;
        public static final int xml_intro_anotherapps = 2131165228;
        public static final int xml_intro_iconnect = 2131165229;
        public static final int xml_qna = 2131165227;
        public static final int xml_settings = 2131165219;
        public static final int xml_share = 2131165225;
        public static final int xml_usage = 2131165226;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int activity_tutorial = 2130903041;
        public static final int battery = 2130903042;
        public static final int dummy_layout = 2130903043;
        public static final int flashlist_row = 2130903044;
        public static final int ggomsu_preview = 2130903045;
        public static final int intro = 2130903046;
        public static final int section_seekbar = 2130903047;
        public static final int select_step_dialog = 2130903048;
        public static final int settings = 2130903049;
        public static final int store_content_theme = 2130903050;
        public static final int theme_download_layout = 2130903051;
        public static final int tutorial_layout = 2130903052;
        public static final int widget_layout = 2130903053;
        public static final int widgettest = 2130903054;
    }

    public static final class string {
        public static final int PTSthemeDownload = 2131034156;
        public static final int alreadyApply01 = 2131034138;
        public static final int app_name = 2131034112;
        public static final int apply = 2131034143;
        public static final int applyFailure = 2131034137;
        public static final int autoFlashOn = 2131034146;
        public static final int bugReport = 2131034153;
        public static final int cancel = 2131034126;
        public static final int cantstrobemode = 2131034124;
        public static final int canttwostepmode = 2131034140;
        public static final int complete = 2131034159;
        public static final int configuration = 2131034145;
        public static final int confirmflashmode = 2131034123;
        public static final int delete = 2131034144;
        public static final int deleteFailure = 2131034134;
        public static final int deleteFailure2 = 2131034135;
        public static final int deleteFailure3 = 2131034136;
        public static final int dontapplytheme = 2131034129;
        public static final int fixedFlash = 2131034141;
        public static final int galaxytab_twostep = 2131034130;
        public static final int havetoinstallhommepts = 2131034170;
        public static final int havetoinstallpts = 2131034139;
        public static final int info_need_pts_for_theme = 2131034125;
        public static final int initcamerafail = 2131034122;
        public static final int intro_iconnect = 2131034164;
        public static final int like = 2131034161;
        public static final int lovely_concept = 2131034166;
        public static final int notice = 2131034127;
        public static final int ok = 2131034128;
        public static final int onestepOccupied = 2131034132;
        public static final int please_app_update = 2131034160;
        public static final int ptsshare = 2131034149;
        public static final int qna = 2131034116;
        public static final int remaining_battery = 2131034121;
        public static final int select_hommepts = 2131034169;
        public static final int select_pts = 2131034168;
        public static final int select_theme_apps = 2131034165;
        public static final int selectwidget = 2131034131;
        public static final int share = 2131034115;
        public static final int shareTo = 2131034150;
        public static final int share_this_app_text = 2131034114;
        public static final int show_anotherapps = 2131034163;
        public static final int simpleUsage = 2131034152;
        public static final int simple_concept = 2131034167;
        public static final int stepOne = 2131034157;
        public static final int stepTwo = 2131034158;
        public static final int strobeFlash = 2131034142;
        public static final int subbugreport = 2131034154;
        public static final int theme_title = 2131034113;
        public static final int themestore = 2131034155;
        public static final int twostepOccupied = 2131034133;
        public static final int unlike = 2131034162;
        public static final int usage = 2131034151;
        public static final int vibratorOn = 2131034147;
        public static final int vibratorexplain = 2131034148;
        public static final int widget1x1 = 2131034117;
        public static final int widget1x2 = 2131034119;
        public static final int widget2x1 = 2131034118;
        public static final int widget2x2 = 2131034120;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131099648;
        public static final int AppTheme = 2131099649;
        public static final int DummyTheme = 2131099650;
    }

    public static final class xml {
        public static final int widget2_146 = 2130968576;
        public static final int widget_72 = 2130968577;
    }
}
