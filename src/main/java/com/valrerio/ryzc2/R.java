package com.valrerio.ryzc2;

    public final class R {

        public static final class color {
            public static int app_theme_color = 2131034141;
            public static int black = 2131034146;
            public static int purple_200 = 2131034303;
            public static int purple_500 = 2131034304;
            public static int purple_700 = 2131034305;
            public static int teal_200 = 2131034319;
            public static int teal_700 = 2131034320;
            public static int white = 2131034325;

            private color() {
            }
        }

        public static final class drawable {
            public static int drawable = 2131165291;
            public static int drawable_splash = 2131165292;
            public static int login = 2131165299;
            public static int splshbg1 = 2131165333;

            private drawable() {
            }
        }

        public static final class id {
            public static int button1 = 2131230809;
            public static int button2 = 2131230810;
            public static int button3 = 2131230811;
            public static int button4 = 2131230812;
            public static int editTextTextPersonName = 2131230873;
            public static int progressBar = 2131231017;
            public static int textView = 2131231113;
            public static int webView = 2131231150;
            public static int webViewLayout = 2131231151;

            private id() {
            }
        }

        public static final class layout {
            public static int activity_html = 2131427356;
            public static int activity_main = 2131427357;
            public static int activity_main1 = 2131427358;
            public static int activity_main11 = 2131427359;
            public static int activity_main2 = 2131427360;
            public static int activity_main3 = 2131427361;
            public static int activity_main4 = 2131427362;
            public static int activity_main5 = 2131427363;
            public static int custom_progress_bar = 2131427365;

            private layout() {
            }
        }

        public static final class mipmap {
            public static int ic_launcher = 2131492864;

            private mipmap() {
            }
        }

        public static final class string {
            public static int app_name = 2131623963;
            public static int confirm = 2131623972;
            public static int guidename1 = 2131623979;
            public static int guidename2 = 2131623980;
            public static int guidename3 = 2131623981;
            public static int guidename4 = 2131623982;
            public static int zhdl = 2131624053;

            private string() {
            }
        }

        public static final class style {
            public static int APPTheme = 2131689472;
            public static int AppTheme = 2131689481;
            public static int AppTheme_Custom = 2131689482;
            public static int FullScreenTheme = 2131689707;
            public static int Splash = 2131689770;
            public static int Theme_AndroidJNIDemo = 2131689866;

            private style() {
            }
        }

        public static final class xml {
            public static int accessibility_config = 2131820544;
            public static int file_paths = 2131820545;

            private xml() {
            }
        }

        private R() {
        }
    }
