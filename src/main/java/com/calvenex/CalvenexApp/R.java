package com.calvenex.CalvenexApp;

public final class R {

    public static final class anim {
        public static int fade_in = 2130771996;
        public static int layout_animation_fall_down = 2130837534;
        public static int slide_up = 2130772014;

        private anim() {
        }
    }

    public static final class color {
        public static int aqua_dark = 2131034141;
        public static int aqua_light = 2131034142;
        public static int aqua_primary = 2131034143;
        public static int aqua_secondary = 2131034144;
        public static int background = 2131034145;
        public static int text_primary = 2131034869;
        public static int webview_progress = 2131034872;
        public static int white = 2131034873;

        private color() {
        }
    }

    public static final class drawable {
        public static int ic_add = 2131165340;
        public static int ic_arrow = 2131165341;
        public static int ic_back = 2131165343;
        public static int ic_close = 2131165352;
        public static int ic_cloud = 2131165353;
        public static int ic_desktop = 2131165354;
        public static int ic_info = 2131165355;
        public static int ic_launcher_background = 2131165357;
        public static int ic_launcher_foreground = 2131165358;
        public static int ic_logo = 2131165359;
        public static int ic_mobile = 2131165363;
        public static int ic_network = 2131165368;
        public static int ic_refresh = 2131165369;
        public static int ic_wifi = 2131165371;
        public static int logo = 2131165372;
        public static int splash_background = 2131165446;

        private drawable() {
        }
    }

    public static final class id {
        public static int btnLocal = 2131230820;
        public static int btnRemote = 2131230821;
        public static int devicesRecyclerView = 2131230874;
        public static int dialogMessage = 2131230875;
        public static int dialogTitle = 2131230876;
        public static int etDeviceName = 2131230907;
        public static int etUrl = 2131230908;
        public static int fabAddDevice = 2131230912;
        public static int menu_about = 2131230999;
        public static int menu_close = 2131231000;
        public static int menu_desktop = 2131231001;
        public static int menu_network_status = 2131231002;
        public static int menu_refresh = 2131231003;
        public static int progressBar = 2131231091;
        public static int swipeRefresh = 2131231166;
        public static int toolbar = 2131231202;
        public static int tvDeviceName = 2131231214;
        public static int webView = 2131231230;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_device = 2131427356;
        public static int activity_main = 2131427357;
        public static int activity_webview = 2131427358;
        public static int dialog_add_device = 2131427375;
        public static int dialog_connection = 2131427376;
        public static int dialog_edit_url = 2131427377;
        public static int item_device = 2131427380;

        private layout() {
        }
    }

    public static final class menu {
        public static int menu_main = 2131558400;
        public static int menu_webview = 2131558401;

        private menu() {
        }
    }

    public static final class mipmap {
        public static int ic_launcher = 2131623936;
        public static int ic_launcher_round = 2131623937;

        private mipmap() {
        }
    }

    public static final class string {
        public static int add_device = 2131755035;
        public static int app_name = 2131755037;
        public static int back = 2131755039;
        public static int cancel = 2131755053;
        public static int check_connection = 2131755057;
        public static int close = 2131755059;
        public static int connection_status = 2131755078;
        public static int continue_anyway = 2131755079;
        public static int default_local_url = 2131755080;
        public static int default_remote_url = 2131755081;
        public static int device_name = 2131755082;
        public static int enter_device_name = 2131755083;
        public static int error_loading = 2131755086;
        public static int forward = 2131755090;
        public static int internet_required = 2131755093;
        public static int loading = 2131755095;
        public static int local_access = 2131755096;
        public static int network_status = 2131755197;
        public static int open_wifi_settings = 2131755198;
        public static int refresh = 2131755204;
        public static int remote_access = 2131755205;
        public static int retry = 2131755206;
        public static int save = 2131755207;
        public static int wifi_required = 2131755215;

        private string() {
        }
    }

    public static final class style {
        public static int Theme_Calvenex = 2131821169;
        public static int Theme_Calvenex_Splash = 2131821170;

        private style() {
        }
    }

    public static final class xml {
        public static int backup_rules = 2131951616;
        public static int data_extraction_rules = 2131951617;
        public static int network_security_config = 2131951618;

        private xml() {
        }
    }

    private R() {
    }
}
