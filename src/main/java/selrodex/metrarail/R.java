package selrodex.metrarail;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
    public static final class array {
        public static final int day_choices=0x7f070001;
        public static final int direction_choices=0x7f070000;
    }
    public static final class attr {
        /**
         * Sets the camera's orientation to the specified number of degrees.
         * 0 (default) means facing north.
         */
        public static final int cameraBearing=0x7f010001;
        /**
         * Sets the initial latitude of the center of the camera target.
         */
        public static final int cameraTargetLat=0x7f010002;
        /**
         * Sets the initial longitude of the center of the camera target.
         */
        public static final int cameraTargetLng=0x7f010003;
        /**
         * Sets the camera to the specified degrees.
         */
        public static final int cameraTilt=0x7f010004;
        /**
         * Sets the initial zoom level.
         */
        public static final int cameraZoom=0x7f010005;
        /**
         * The type of the map (either normal, hybrid, satellite, or terrain).
         */
        public static final int mapType=0x7f010000;
        /**
         * Enables or disables the compass.
         */
        public static final int uiCompass=0x7f010006;
        /**
         * If true, enables or disables all rotate gestures in the map.
         */
        public static final int uiRotateGestures=0x7f010007;
        /**
         * If true, enables or disables all scroll gestures in the map.
         */
        public static final int uiScrollGestures=0x7f010008;
        /**
         * Enables and disables all gestures for tilting the map.
         */
        public static final int uiTiltGestures=0x7f010009;
        /**
         * Enables or disables all of zoom controls the map.
         */
        public static final int uiZoomControls=0x7f01000a;
        /**
         * Enables and disables all gestures for zooming the map.
         */
        public static final int uiZoomGestures=0x7f01000b;
        /**
         * Specifies whether this fragment should live as long as its view.
         */
        public static final int useViewLifecycle=0x7f01000c;
        /**
         * Orders the view with respect to its window.
         */
        public static final int zOrderOnTop=0x7f01000d;
    }
    public static final class color {
        public static final int active_train=0x7f04001b;
        public static final int active_train_altbkd=0x7f04001c;
        public static final int alert_train=0x7f04001d;
        public static final int alert_train_altbkd=0x7f04001e;
        public static final int black=0x7f040019;
        public static final int bnsf=0x7f040011;
        public static final int common_action_bar_splitter=0x7f040009;
        public static final int common_signin_btn_dark_text_default=0x7f040000;
        public static final int common_signin_btn_dark_text_disabled=0x7f040002;
        public static final int common_signin_btn_dark_text_focused=0x7f040003;
        public static final int common_signin_btn_dark_text_pressed=0x7f040001;
        public static final int common_signin_btn_default_background=0x7f040008;
        public static final int common_signin_btn_light_text_default=0x7f040004;
        public static final int common_signin_btn_light_text_disabled=0x7f040006;
        public static final int common_signin_btn_light_text_focused=0x7f040007;
        public static final int common_signin_btn_light_text_pressed=0x7f040005;
        public static final int common_signin_btn_text_dark=0x7f04001f;
        public static final int common_signin_btn_text_light=0x7f040020;
        public static final int dark_gray=0x7f04000a;
        public static final int hc=0x7f040012;
        public static final int holo_blue_light=0x7f04001a;
        public static final int md_n=0x7f04000c;
        public static final int md_w=0x7f04000f;
        public static final int me=0x7f040015;
        public static final int ncs=0x7f04000d;
        public static final int page_background=0x7f040016;
        public static final int ri=0x7f040014;
        public static final int row_alternating_bkgd=0x7f040017;
        public static final int sws=0x7f040013;
        public static final int up_n=0x7f04000b;
        public static final int up_nw=0x7f04000e;
        public static final int up_w=0x7f040010;
        public static final int white=0x7f040018;
    }
    public static final class drawable {
        public static final int bookmark=0x7f020000;
        public static final int bookmark_new=0x7f020001;
        public static final int button_selector=0x7f020002;
        public static final int common_signin_btn_icon_dark=0x7f020003;
        public static final int common_signin_btn_icon_disabled_dark=0x7f020004;
        public static final int common_signin_btn_icon_disabled_focus_dark=0x7f020005;
        public static final int common_signin_btn_icon_disabled_focus_light=0x7f020006;
        public static final int common_signin_btn_icon_disabled_light=0x7f020007;
        public static final int common_signin_btn_icon_focus_dark=0x7f020008;
        public static final int common_signin_btn_icon_focus_light=0x7f020009;
        public static final int common_signin_btn_icon_light=0x7f02000a;
        public static final int common_signin_btn_icon_normal_dark=0x7f02000b;
        public static final int common_signin_btn_icon_normal_light=0x7f02000c;
        public static final int common_signin_btn_icon_pressed_dark=0x7f02000d;
        public static final int common_signin_btn_icon_pressed_light=0x7f02000e;
        public static final int common_signin_btn_text_dark=0x7f02000f;
        public static final int common_signin_btn_text_disabled_dark=0x7f020010;
        public static final int common_signin_btn_text_disabled_focus_dark=0x7f020011;
        public static final int common_signin_btn_text_disabled_focus_light=0x7f020012;
        public static final int common_signin_btn_text_disabled_light=0x7f020013;
        public static final int common_signin_btn_text_focus_dark=0x7f020014;
        public static final int common_signin_btn_text_focus_light=0x7f020015;
        public static final int common_signin_btn_text_light=0x7f020016;
        public static final int common_signin_btn_text_normal_dark=0x7f020017;
        public static final int common_signin_btn_text_normal_light=0x7f020018;
        public static final int common_signin_btn_text_pressed_dark=0x7f020019;
        public static final int common_signin_btn_text_pressed_light=0x7f02001a;
        public static final int down=0x7f02001b;
        public static final int focused=0x7f020027;
        public static final int gradient_square=0x7f02001c;
        public static final int ic_plusone_medium_off_client=0x7f02001d;
        public static final int ic_plusone_small_off_client=0x7f02001e;
        public static final int ic_plusone_standard_off_client=0x7f02001f;
        public static final int ic_plusone_tall_off_client=0x7f020020;
        public static final int icon=0x7f020021;
        public static final int list_remove=0x7f020022;
        public static final int station=0x7f020023;
        public static final int timetable=0x7f020024;
        public static final int unbookmark=0x7f020025;
        public static final int up=0x7f020026;
        public static final int selected=0x7f020028;
    }
    public static final class id {
        public static final int EditText01=0x7f050005;
        public static final int LinearLayout01=0x7f050007;
        public static final int TextView01=0x7f05001d;
        public static final int action_bookmark=0x7f050044;
        public static final int action_unbookmark=0x7f050045;
        public static final int agent_hours=0x7f050033;
        public static final int alerts_for_train_dialog_dismiss=0x7f05000a;
        public static final int alerts_summary_fragment=0x7f050014;
        public static final int alerts_summary_fragment_container=0x7f05000b;
        public static final int btnCancel=0x7f050009;
        public static final int btnDone=0x7f050008;
        public static final int button1=0x7f050010;
        public static final int button2=0x7f050011;
        public static final int button3=0x7f050012;
        public static final int choose_day=0x7f050024;
        public static final int choose_day_direction=0x7f050028;
        public static final int choose_direction=0x7f050025;
        public static final int date=0x7f050036;
        public static final int favorites_panel=0x7f050017;
        public static final int find_station_list_view=0x7f050018;
        public static final int find_station_station_name=0x7f05000d;
        public static final int find_station_train_line=0x7f05000e;
        public static final int from_chicago_label=0x7f05003b;
        public static final int hybrid=0x7f050004;
        public static final int line=0x7f05002c;
        public static final int line_label=0x7f05002b;
        public static final int line_row=0x7f05002a;
        public static final int main_buttons_container=0x7f05000f;
        public static final int map_view=0x7f050019;
        public static final int nearby_stations_distance=0x7f05001c;
        public static final int nearby_stations_station_name=0x7f05001a;
        public static final int nearby_stations_train_line=0x7f05001b;
        public static final int next_trains_from_chicago_table=0x7f05003a;
        public static final int next_trains_scroll_view=0x7f050037;
        public static final int next_trains_to_chicago_table=0x7f050038;
        public static final int none=0x7f050000;
        public static final int normal=0x7f050001;
        public static final int pager=0x7f05003d;
        public static final int parking_contact=0x7f050032;
        public static final int parking_contact_label=0x7f050031;
        public static final int parking_contact_row=0x7f050030;
        public static final int phone_number=0x7f05002f;
        public static final int phone_number_label=0x7f05002e;
        public static final int phone_number_row=0x7f05002d;
        public static final int recent_stations_item_row=0x7f05001f;
        public static final int recent_stations_list_view=0x7f05001e;
        public static final int satellite=0x7f050002;
        public static final int scrollView1=0x7f050016;
        public static final int select_all=0x7f050027;
        public static final int select_line_line_label=0x7f050021;
        public static final int select_station_checkbox=0x7f050029;
        public static final int select_station_linear_layout=0x7f050022;
        public static final int select_stations_list=0x7f050026;
        public static final int station_details_pager=0x7f05003c;
        public static final int station_map=0x7f050035;
        public static final int station_scroll_view=0x7f05003f;
        public static final int station_table=0x7f050040;
        public static final int terrain=0x7f050003;
        public static final int textView1=0x7f050013;
        public static final int textView3=0x7f050015;
        public static final int to_chicago_label=0x7f050039;
        public static final int train_line_label=0x7f050023;
        public static final int train_line_list=0x7f050020;
        public static final int trains_scroll_view_horiz=0x7f050042;
        public static final int trains_table=0x7f050043;
        public static final int trains_view=0x7f050041;
        public static final int txtValue=0x7f050006;
        public static final int updating_alerts=0x7f05000c;
        public static final int view_schedule_header=0x7f05003e;
        public static final int waiting_room_hours=0x7f050034;
    }
    public static final class layout {
        public static final int activity_text_entry=0x7f030000;
        public static final int alerts_for_train_dialog=0x7f030001;
        public static final int alerts_summary_fragment=0x7f030002;
        public static final int find_station_child_item=0x7f030003;
        public static final int find_station_group_item=0x7f030004;
        public static final int home_v2=0x7f030005;
        public static final int list_stations_fragment=0x7f030006;
        public static final int metra_map=0x7f030007;
        public static final int nearby_stations_fragment=0x7f030008;
        public static final int nearby_stations_list_item=0x7f030009;
        public static final int next_trains=0x7f03000a;
        public static final int recent_stations=0x7f03000b;
        public static final int recent_stations_item_row=0x7f03000c;
        public static final int select_line=0x7f03000d;
        public static final int select_line_row_layout=0x7f03000e;
        public static final int select_stations=0x7f03000f;
        public static final int select_stations_row_layout=0x7f030010;
        public static final int station_details_info_fragment=0x7f030011;
        public static final int station_details_map_fragment=0x7f030012;
        public static final int station_details_nexttrains_fragment=0x7f030013;
        public static final int station_details_tab_host=0x7f030014;
        public static final int view_pager=0x7f030015;
        public static final int view_schedule=0x7f030016;
    }
    public static final class menu {
        public static final int bookmark_activity=0x7f090000;
        public static final int unbookmark_activity=0x7f090001;
    }
    public static final class string {
        public static final int about=0x7f06004b;
        public static final int agent_hours=0x7f06003b;
        public static final int all=0x7f06001c;
        public static final int app_name=0x7f06001a;
        public static final int app_title=0x7f06001b;
        public static final int auth_client_needs_enabling_title=0x7f060014;
        public static final int auth_client_needs_installation_title=0x7f060015;
        public static final int auth_client_needs_update_title=0x7f060016;
        public static final int auth_client_play_services_err_notification_msg=0x7f060017;
        public static final int auth_client_requested_by_msg=0x7f060018;
        public static final int auth_client_using_bad_version_title=0x7f060013;
        public static final int coming_soon=0x7f060049;
        public static final int common_google_play_services_enable_button=0x7f060006;
        public static final int common_google_play_services_enable_text=0x7f060005;
        public static final int common_google_play_services_enable_title=0x7f060004;
        public static final int common_google_play_services_install_button=0x7f060003;
        public static final int common_google_play_services_install_text_phone=0x7f060001;
        public static final int common_google_play_services_install_text_tablet=0x7f060002;
        public static final int common_google_play_services_install_title=0x7f060000;
        public static final int common_google_play_services_invalid_account_text=0x7f06000c;
        public static final int common_google_play_services_invalid_account_title=0x7f06000b;
        public static final int common_google_play_services_network_error_text=0x7f06000a;
        public static final int common_google_play_services_network_error_title=0x7f060009;
        public static final int common_google_play_services_unknown_issue=0x7f06000d;
        public static final int common_google_play_services_unsupported_text=0x7f06000f;
        public static final int common_google_play_services_unsupported_title=0x7f06000e;
        public static final int common_google_play_services_update_button=0x7f060010;
        public static final int common_google_play_services_update_text=0x7f060008;
        public static final int common_google_play_services_update_title=0x7f060007;
        public static final int common_signin_button_text=0x7f060011;
        public static final int common_signin_button_text_long=0x7f060012;
        public static final int couldnt_find_station=0x7f060029;
        public static final int favorite=0x7f060040;
        public static final int favorites=0x7f06004c;
        public static final int find_station=0x7f060027;
        public static final int from_chicago=0x7f060039;
        public static final int google_play_services_conn_failed=0x7f060031;
        public static final int google_play_services_unavailable=0x7f060030;
        public static final int got_it=0x7f060026;
        public static final int holiday_christmas=0x7f060023;
        public static final int holiday_independence_day=0x7f060020;
        public static final int holiday_labor_day=0x7f060021;
        public static final int holiday_memorial_day=0x7f06001f;
        public static final int holiday_new_years_day=0x7f06001e;
        public static final int holiday_none=0x7f060024;
        public static final int holiday_thanksgiving=0x7f060022;
        public static final int info=0x7f060036;
        public static final int its_holiday=0x7f060025;
        public static final int line=0x7f06003e;
        public static final int list=0x7f06002b;
        public static final int map=0x7f06003f;
        public static final int metra_alerts=0x7f060048;
        public static final int metra_map=0x7f06004a;
        public static final int miles_abbr=0x7f06002e;
        public static final int multi_line_station=0x7f060033;
        public static final int nearby=0x7f06002c;
        public static final int next_trains=0x7f060037;
        public static final int no_favorites=0x7f06004d;
        public static final int no_nearby_stations=0x7f060032;
        public static final int parking_contact=0x7f06003c;
        public static final int phone_number=0x7f06003d;
        public static final int please_enter_station=0x7f06002a;
        public static final int recent=0x7f06002d;
        public static final int remove_favorite=0x7f060041;
        public static final int retrieving_stations=0x7f06002f;
        public static final int search=0x7f060028;
        public static final int station_favorite_removed=0x7f060044;
        public static final int station_favorite_removed_msg=0x7f060045;
        public static final int station_favorited=0x7f060042;
        public static final int station_favorited_msg=0x7f060043;
        public static final int stations=0x7f060047;
        public static final int timetables=0x7f060046;
        public static final int to_chicago=0x7f060038;
        public static final int trains_delayed_body=0x7f060035;
        public static final int trains_delayed_title=0x7f060034;
        public static final int version=0x7f060019;
        public static final int view_timetable=0x7f06001d;
        public static final int waiting_room_hrs=0x7f06003a;
    }
    public static final class style {
        public static final int alert=0x7f080002;
        public static final int black=0x7f080001;
        public static final int bold=0x7f080000;
        public static final int header=0x7f080007;
        public static final int home_page_button=0x7f080009;
        public static final int select_line_row_text=0x7f080008;
        public static final int station_detail_key=0x7f080003;
        public static final int station_detail_row=0x7f080004;
        public static final int station_detail_value=0x7f080005;
        public static final int train_time=0x7f080006;
    }
    public static final class styleable {
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#mapType}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:mapType
         */
        public static final int MapAttrs_mapType = 0;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#cameraBearing}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:cameraBearing
         */
        public static final int MapAttrs_cameraBearing = 1;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#cameraTargetLat}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:cameraTargetLat
         */
        public static final int MapAttrs_cameraTargetLat = 2;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#cameraTargetLng}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:cameraTargetLng
         */
        public static final int MapAttrs_cameraTargetLng = 3;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#cameraTilt}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:cameraTilt
         */
        public static final int MapAttrs_cameraTilt = 4;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#cameraZoom}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:cameraZoom
         */
        public static final int MapAttrs_cameraZoom = 5;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiCompass}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiCompass
         */
        public static final int MapAttrs_uiCompass = 6;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiRotateGestures}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiRotateGestures
         */
        public static final int MapAttrs_uiRotateGestures = 7;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiScrollGestures}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiScrollGestures
         */
        public static final int MapAttrs_uiScrollGestures = 8;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiTiltGestures}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiTiltGestures
         */
        public static final int MapAttrs_uiTiltGestures = 9;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiZoomControls}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiZoomControls
         */
        public static final int MapAttrs_uiZoomControls = 10;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#uiZoomGestures}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:uiZoomGestures
         */
        public static final int MapAttrs_uiZoomGestures = 11;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#useViewLifecycle}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:useViewLifecycle
         */
        public static final int MapAttrs_useViewLifecycle = 12;
        /**
         * <p>This symbol is the offset where the {@link selrodex.metrarail.R.attr#zOrderOnTop}
          attribute's value can be found in the unary array.
         * @attr name selrodex.metrarail:zOrderOnTop
         */
        public static final int MapAttrs_zOrderOnTop = 13;
        /**
         * Attributes that can be used with a MapFragment.
         * <p>Includes the following attributes:</p>
         * <table>
         * <colgroup align="left" />
         * <colgroup align="left" />
         * <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #MapAttrs_cameraBearing selrodex.metrarail:cameraBearing}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTargetLat selrodex.metrarail:cameraTargetLat}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTargetLng selrodex.metrarail:cameraTargetLng}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraTilt selrodex.metrarail:cameraTilt}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_cameraZoom selrodex.metrarail:cameraZoom}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_mapType selrodex.metrarail:mapType}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiCompass selrodex.metrarail:uiCompass}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiRotateGestures selrodex.metrarail:uiRotateGestures}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiScrollGestures selrodex.metrarail:uiScrollGestures}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiTiltGestures selrodex.metrarail:uiTiltGestures}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiZoomControls selrodex.metrarail:uiZoomControls}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_uiZoomGestures selrodex.metrarail:uiZoomGestures}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_useViewLifecycle selrodex.metrarail:useViewLifecycle}</code></td><td></td></tr>
         * <tr><td><code>{@link #MapAttrs_zOrderOnTop selrodex.metrarail:zOrderOnTop}</code></td><td></td></tr>
         * </table>
         * @see #MapAttrs_cameraBearing
         * @see #MapAttrs_cameraTargetLat
         * @see #MapAttrs_cameraTargetLng
         * @see #MapAttrs_cameraTilt
         * @see #MapAttrs_cameraZoom
         * @see #MapAttrs_mapType
         * @see #MapAttrs_uiCompass
         * @see #MapAttrs_uiRotateGestures
         * @see #MapAttrs_uiScrollGestures
         * @see #MapAttrs_uiTiltGestures
         * @see #MapAttrs_uiZoomControls
         * @see #MapAttrs_uiZoomGestures
         * @see #MapAttrs_useViewLifecycle
         * @see #MapAttrs_zOrderOnTop
         */
        public static final int[] MapAttrs = {
            0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003,
            0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
            0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b,
            0x7f01000c, 0x7f01000d
        };
    }
}
