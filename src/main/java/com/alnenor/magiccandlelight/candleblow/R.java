package com.alnenor.magiccandlelight.candleblow;

public final class R {
    private R() {
    }

    public static final class color {
        public static final int black = 0x7f060021;
        public static final int primaryColor = 0x7f060288;
        public static final int primaryColorDark = 0x7f060289;
        public static final int primaryColorLight = 0x7f06028a;
        public static final int secondaryColorDark = 0x7f060295;
        public static final int secondaryColorLight = 0x7f060296;
        public static final int white = 0x7f0602a3;

        private color() {
        }
    }

    public static final class drawable {
        public static final int background_00 = 0x7f08007c;
        public static final int background_01 = 0x7f08007d;
        public static final int background_02 = 0x7f08007e;
        public static final int background_03 = 0x7f08007f;
        public static final int background_04 = 0x7f080080;
        public static final int background_05 = 0x7f080081;
        public static final int background_06 = 0x7f080082;
        public static final int background_07 = 0x7f080083;
        public static final int background_08 = 0x7f080084;
        public static final int background_09 = 0x7f080085;
        public static final int blowing_magic_candle = 0x7f080088;
        public static final int btn_backgrounds = 0x7f080089;
        public static final int btn_blowing_candle = 0x7f08008a;
        public static final int btn_candles = 0x7f08008b;
        public static final int btn_done = 0x7f080090;
        public static final int btn_left = 0x7f080091;
        public static final int btn_more_app = 0x7f080092;
        public static final int btn_right = 0x7f080097;
        public static final int btn_sahare = 0x7f080098;
        public static final int btn_settings = 0x7f080099;
        public static final int candle_1 = 0x7f08009b;
        public static final int candle_10 = 0x7f08009c;
        public static final int candle_11 = 0x7f08009d;
        public static final int candle_2 = 0x7f08009e;
        public static final int candle_3 = 0x7f08009f;
        public static final int candle_4 = 0x7f0800a0;
        public static final int candle_5 = 0x7f0800a1;
        public static final int candle_6 = 0x7f0800a2;
        public static final int candle_7 = 0x7f0800a3;
        public static final int candle_8 = 0x7f0800a4;
        public static final int candle_9 = 0x7f0800a5;
        public static final int candle_base_00 = 0x7f0800a6;
        public static final int candle_base_01 = 0x7f0800a7;
        public static final int candle_base_02 = 0x7f0800a8;
        public static final int candle_base_03 = 0x7f0800a9;
        public static final int candle_base_04 = 0x7f0800aa;
        public static final int candle_base_05 = 0x7f0800ab;
        public static final int candle_base_06 = 0x7f0800ac;
        public static final int candle_base_07 = 0x7f0800ad;
        public static final int candle_base_08 = 0x7f0800ae;
        public static final int candle_base_09 = 0x7f0800af;
        public static final int candle_base_10 = 0x7f0800b0;
        public static final int candle_base_11 = 0x7f0800b1;
        public static final int candle_base_12 = 0x7f0800b2;
        public static final int candle_base_13 = 0x7f0800b3;
        public static final int candle_light_text = 0x7f0800b4;
        public static final int color_dish = 0x7f0800b5;
        public static final int flame_anim = 0x7f0800ce;
        public static final int header_ = 0x7f0800d1;
        public static final int ic_launcher_background = 0x7f0800d6;
        public static final int ic_launcher_foreground = 0x7f0800d7;
        public static final int logo_ = 0x7f0800e0;
        public static final int smoke = 0x7f080129;
        public static final int smoke_1 = 0x7f08012a;
        public static final int smoke_10 = 0x7f08012b;
        public static final int smoke_11 = 0x7f08012c;
        public static final int smoke_12 = 0x7f08012d;
        public static final int smoke_13 = 0x7f08012e;
        public static final int smoke_14 = 0x7f08012f;
        public static final int smoke_15 = 0x7f080130;
        public static final int smoke_16 = 0x7f080131;
        public static final int smoke_17 = 0x7f080132;
        public static final int smoke_18 = 0x7f080133;
        public static final int smoke_19 = 0x7f080134;
        public static final int smoke_2 = 0x7f080135;
        public static final int smoke_20 = 0x7f080136;
        public static final int smoke_21 = 0x7f080137;
        public static final int smoke_22 = 0x7f080138;
        public static final int smoke_3 = 0x7f080139;
        public static final int smoke_4 = 0x7f08013a;
        public static final int smoke_5 = 0x7f08013b;
        public static final int smoke_6 = 0x7f08013c;
        public static final int smoke_7 = 0x7f08013d;
        public static final int smoke_8 = 0x7f08013e;
        public static final int smoke_9 = 0x7f08013f;
        public static final int smoke_anim = 0x7f080140;
        public static final int thumb = 0x7f080142;

        private drawable() {
        }
    }

    public static final class id {
        public static final int adLayout = 0x7f090043;
        public static final int bgImageView = 0x7f090058;
        public static final int candleImageView = 0x7f090064;
        public static final int candleLayout = 0x7f090065;
        public static final int flamImageView = 0x7f0900b8;
        public static final int headerLayout = 0x7f0900c5;
        public static final int headerText = 0x7f0900c6;
        public static final int imageView_candle_flame = 0x7f0900d3;
        public static final int imageView_candle_skin = 0x7f0900d4;
        public static final int imageView_candle_skin_smoke = 0x7f0900d5;
        public static final int imageView_candle_smoke = 0x7f0900d6;
        public static final int item_settings = 0x7f0900dc;
        public static final int mainLayout = 0x7f0900ec;
        public static final int navigationLayout = 0x7f090127;
        public static final int settings_checkBox_candle_enable_blow = 0x7f09017c;
        public static final int settings_checkBox_candle_enable_customizations = 0x7f09017d;
        public static final int settings_checkBox_candle_enable_transparency = 0x7f09017e;
        public static final int settings_linear_layout_main = 0x7f09017f;
        public static final int settings_textView_candle_color = 0x7f090180;
        public static final int settings_textView_enable_transparency = 0x7f090181;
        public static final int settings_textView_flame_color = 0x7f090182;
        public static final int settings_view_candle_color = 0x7f090183;
        public static final int settings_view_flame_color = 0x7f090184;
        public static final int smokemageView = 0x7f09018c;
        public static final int splashLayout = 0x7f090193;
        public static final int splashVideoView = 0x7f090194;
        public static final int volume = 0x7f0901e2;

        private id() {
        }
    }

    public static final class layout {
        public static final int activity_candle = 0x7f0c001c;
        public static final int activity_main = 0x7f0c001d;
        public static final int activity_menu = 0x7f0c001e;
        public static final int activity_select = 0x7f0c001f;
        public static final int activity_settings = 0x7f0c0020;
        public static final int activity_splash = 0x7f0c0021;
        public static final int navigation_layout = 0x7f0c0069;

        private layout() {
        }
    }

    public static final class menu {
        public static final int menu = 0x7f0e0000;

        private menu() {
        }
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f0f0000;
        public static final int ic_launcher_foreground = 0x7f0f0001;
        public static final int ic_launcher_round = 0x7f0f0002;

        private mipmap() {
        }
    }

    public static final class raw {
        public static final int splash_screen = 0x7f110000;

        private raw() {
        }
    }

    public static final class string {
        public static final int app_id = 0x7f12001c;
        public static final int app_interstitial = 0x7f12001d;
        public static final int app_name = 0x7f12001e;
        public static final int app_open_ad_id = 0x7f12001f;
        public static final int color_label = 0x7f12002b;
        public static final int menu_about = 0x7f12006e;
        public static final int menu_color = 0x7f12006f;
        public static final int menu_quit = 0x7f120070;

        private string() {
        }
    }

    public static final class style {
        public static final int Theme_MagicCandleLight = 0x7f13021a;

        private style() {
        }
    }
}
