package com.tms.tmsgamerender;

public final class R {
    public static final class drawable {
        public static final int ic_launcher=0x7f0200ad;
    }
    public static final class string {
        public static final int app_name=0x7f08003d;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f07001a;
        public static final int AppTheme=0x7f07001b;
    }
}
