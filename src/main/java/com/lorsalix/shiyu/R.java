package com.lorsalix.shiyu;

public final class R {
    private R() {}

    public static final class string {
        private string() {}
        public static int app_name = 0x7f090001;
        public static int screen_context_accessibility_description = 0x7f09004f;
    }

    public static final class style {
        private style() {}
        public static int AppTheme = 0x7f0a0000;
    }

    public static final class color {
        private color() {}
        public static int shiyu_primary = 0x7f02000b;
        public static int shiyu_primary_dark = 0x7f02000c;
        public static int shiyu_user_bubble = 0x7f02000e;
        public static int shiyu_assistant_bubble = 0x7f020007;
        public static int shiyu_bg = 0x7f020008;
        public static int shiyu_surface = 0x7f02000d;
        public static int shiyu_ink = 0x7f020009;
        public static int shiyu_muted = 0x7f02000a;
        public static int ic_launcher_background = 0x7f020004;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f0c0000;
        public static int locales_config = 0x7f0c0001;
        public static int screen_context_accessibility_service = 0x7f0c0002;
    }

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher = 0x7f040006;
        public static int ic_launcher_foreground = 0x7f040007;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f080000;
        public static int ic_launcher_round = 0x7f080001;
    }
}
