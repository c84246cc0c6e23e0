package com.welnotix.tracking;

public final class R {
    private R() {
    }

    public static final class color {
        public static int AsBlue = 2131099648;
        public static int AsGreen = 2131099649;
        public static int AsRed = 2131099650;
        public static int black = 2131099681;
        public static int colorAccent = 2131099705;
        public static int colorPrimary = 2131099706;
        public static int colorPrimaryDark = 2131099707;
        public static int colorWhite = 2131099708;
        public static int gold = 2131099741;
        public static int gray = 2131099742;
        public static int green = 2131099743;
        public static int lightgray = 2131099746;
        public static int mavblue = 2131099759;
        public static int orange = 2131099789;
        public static int white = 2131099831;

        private color() {
        }
    }

    public static final class dimen {
        public static int activity_horizontal_margin = 2131165259;
        public static int activity_vertical_margin = 2131165260;

        private dimen() {
        }
    }

    public static final class drawable {
        public static int shapeblue = 2131231157;
        public static int shapegreen = 2131231158;
        public static int shapered = 2131231159;
        public static int shapeyellow = 2131231160;

        private drawable() {
        }
    }

    public static final class id {
        public static int add_ddt_button = 2131296287;
        public static int advance_button = 2131296290;
        public static int back_button = 2131296301;
        public static int background_status = 2131296304;
        public static int cancel_button = 2131296322;
        public static int ln_order_detail = 2131296428;
        public static int logo = 2131296430;
        public static int metti_stock = 2131296438;
        public static int preview = 2131296493;
        public static int result_textview = 2131296499;
        public static int topLayout = 2131296582;
        public static int tv_arrivalprev = 2131296590;
        public static int tv_code = 2131296591;
        public static int tv_departureprev = 2131296592;
        public static int tv_email = 2131296593;
        public static int tv_expiration = 2131296594;
        public static int tv_first_name = 2131296595;
        public static int tv_id = 2131296596;
        public static int tv_last_name = 2131296597;
        public static int tv_name = 2131296598;
        public static int tv_new_stock = 2131296599;
        public static int tv_old_stock = 2131296600;
        public static int tv_order_not_found = 2131296601;
        public static int tv_pay_method = 2131296602;
        public static int tv_sku = 2131296603;
        public static int tv_status = 2131296604;
        public static int tv_subscription_type = 2131296605;
        public static int tv_type = 2131296606;
        public static int webView1 = 2131296615;

        private id() {
        }
    }

    public static final class layout {
        public static int activity_main = 2131492892;
        public static int activity_orderdetail = 2131492893;
        public static int activity_subscription_info = 2131492894;
        public static int barcode_capture = 2131492895;
        public static int web_view = 2131492948;

        private layout() {
        }
    }

    public static final class mipmap {
        public static int back = 2131558400;
        public static int home = 2131558401;
        public static int ic_launcher = 2131558402;
        public static int key = 2131558403;
        public static int onwhite = 2131558404;
        public static int qr = 2131558405;
        public static int solog = 2131558406;
        public static int support = 2131558407;

        private mipmap() {
        }
    }

    public static final class string {
        public static int accesskey = 2131623975;
        public static int advance_order_api = 2131623976;
        public static int app_name = 2131623977;
        public static int assigned_to = 2131623979;
        public static int back = 2131623980;
        public static int barcode_error_format = 2131623981;
        public static int base_url = 2131623982;
        public static int cancel_order = 2131623984;
        public static int client_name = 2131624028;
        public static int cognome = 2131624029;
        public static int comment = 2131624030;
        public static int complete_order = 2131624049;
        public static int controlpanel = 2131624050;
        public static int date_time = 2131624051;
        public static int decrease_stock = 2131624052;
        public static int delivered = 2131624053;
        public static int email = 2131624054;
        public static int entryby = 2131624055;
        public static int error_stock = 2131624056;
        public static int exp_delivery = 2131624057;
        public static int exp_departure = 2131624058;
        public static int expiration = 2131624059;
        public static int get_order_api = 2131624064;
        public static int get_subscription_api = 2131624065;
        public static int increase_stock = 2131624067;
        public static int info = 2131624068;
        public static int low_storage_error = 2131624069;
        public static int name = 2131624092;
        public static int no_barcode_captured = 2131624093;
        public static int no_camera_permission = 2131624094;
        public static int not_ready = 2131624095;
        public static int ok = 2131624096;
        public static int order_code = 2131624097;
        public static int order_details = 2131624098;
        public static int order_id = 2131624099;
        public static int order_list = 2131624100;
        public static int order_type = 2131624101;
        public static int paymethod = 2131624107;
        public static int permission_camera_rationale = 2131624108;
        public static int scan_add_barcode_button = 2131624118;
        public static int scan_barcode_button = 2131624119;
        public static int set_delivered = 2131624121;
        public static int set_departure = 2131624122;
        public static int ship_order = 2131624123;
        public static int status = 2131624124;
        public static int status_in_transit = 2131624126;
        public static int status_waiting_departure = 2131624127;
        public static int subscription_details = 2131624128;
        public static int subscription_type = 2131624129;
        public static int support = 2131624130;
        public static int support_phone = 2131624131;
        public static int tel = 2131624135;

        private string() {
        }
    }

    public static final class style {
        public static int AppTheme = 2131689478;

        private style() {
        }
    }
}
