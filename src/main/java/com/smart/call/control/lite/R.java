package com.smart.call.control.lite;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int btntoggle_selector=0x7f020001;
        public static final int close_button=0x7f020002;
        public static final int closeclicked=0x7f020003;
        public static final int closeunclicked=0x7f020004;
        public static final int edittext_bg=0x7f020005;
        public static final int gradientbg=0x7f020006;
        public static final int helpmenu=0x7f020007;
        public static final int ic_launcher=0x7f020008;
        public static final int market=0x7f020009;
        public static final int market_button=0x7f02000a;
        public static final int marketclicked=0x7f02000b;
        public static final int mute_button=0x7f02000c;
        public static final int off=0x7f02000d;
        public static final int on=0x7f02000e;
        public static final int reject_call_button=0x7f02000f;
        public static final int reject_sms_button=0x7f020010;
        public static final int rejectclicked=0x7f020011;
        public static final int rejectunclicked=0x7f020012;
        public static final int smsclicked=0x7f020013;
        public static final int smsunclicked=0x7f020014;
        public static final int speakerclicked=0x7f020015;
        public static final int speakerunclicked=0x7f020016;
        public static final int splash=0x7f020017;
        public static final int vibrate_button=0x7f020018;
        public static final int vibrateclicked=0x7f020019;
        public static final int vibrateunclicked=0x7f02001a;
    }
    public static final class id {
        public static final int body=0x7f060012;
        public static final int buttonClose=0x7f06000a;
        public static final int buttonMarket=0x7f060004;
        public static final int buttonmute=0x7f060008;
        public static final int buttonreject=0x7f060006;
        public static final int buttonsms=0x7f060007;
        public static final int buttonvibrate=0x7f060009;
        public static final int close=0x7f060011;
        public static final int content=0x7f06000b;
        public static final int corner=0x7f060013;
        public static final int description=0x7f060002;
        public static final int hide=0x7f06000f;
        public static final int icon=0x7f060001;
        public static final int imgLogo=0x7f060000;
        public static final int linearLayout=0x7f060005;
        public static final int maximize=0x7f060010;
        public static final int title=0x7f06000e;
        public static final int titlebar=0x7f06000c;
        public static final int toggleSwitch=0x7f060003;
        public static final int window_icon=0x7f06000d;
    }
    public static final class layout {
        public static final int activity_splash=0x7f030000;
        public static final int drop_down_list_item=0x7f030001;
        public static final int incomingmain=0x7f030002;
        public static final int simple=0x7f030003;
        public static final int system_window_decorators=0x7f030004;
    }
    public static final class string {
        public static final int app_name=0x7f040005;
        public static final int close=0x7f040002;
        public static final int corner=0x7f040003;
        public static final int hide=0x7f040001;
        public static final int maximize=0x7f040004;
        public static final int window_icon=0x7f040000;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f050000;
        public static final int AppTheme=0x7f050001;
        public static final int ButtonDesign=0x7f050005;
        public static final int DateText=0x7f050006;
        public static final int ListTitleText=0x7f050002;
        public static final int MainDesign=0x7f050004;
        public static final int TitleText=0x7f050003;
    }
}
