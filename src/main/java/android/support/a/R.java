package android.support.a;

public final class R {
    public static final class styleable {

        public static final int[] FontFamily = new int[]{2130772235, 2130772236, 2130772237, 2130772238, 2130772239, 2130772240};
        public static final int FontFamily_fontProviderAuthority = 0;
        public static final int FontFamily_fontProviderCerts = 3;
        public static final int FontFamily_fontProviderFetchStrategy = 4;
        public static final int FontFamily_fontProviderFetchTimeout = 5;
        public static final int FontFamily_fontProviderPackage = 1;
        public static final int FontFamily_fontProviderQuery = 2;
        public static final int[] FontFamilyFont = new int[]{16844082, 16844083, 16844095, 2130772241, 2130772242, 2130772243};
        public static final int FontFamilyFont_android_font = 0; // android.R.attr.font
        public static final int FontFamilyFont_android_fontStyle = 2; // android.R.attr.fontStyle
        public static final int FontFamilyFont_android_fontWeight = 1; // android.R.attr.fontWeight
        public static final int FontFamilyFont_font = 4;
        public static final int FontFamilyFont_fontStyle = 3;
        public static final int FontFamilyFont_fontWeight = 5;
    }

    public static final class id {
        public static final int action_container = 2131558655; // R.id.action_container
        public static final int action_divider = 2131558662; // R.id.action_divider
        public static final int action_image = 2131558656; // R.id.action_image
        public static final int action_text = 2131558657; // R.id.action_text
        public static final int actions = 2131558670; // R.id.actions
        public static final int async = 2131558478; // R.id.async
        public static final int blocking = 2131558479; // R.id.blocking
        public static final int chronometer = 2131558667; // R.id.chronometer
        public static final int forever = 2131558480; // R.id.forever
        public static final int icon = 2131558505; // R.id.icon
        public static final int icon_group = 2131558671; // R.id.icon_group
        public static final int info = 2131558668; // R.id.info
        public static final int italic = 2131558481; // R.id.italic
        public static final int line1 = 2131558407; // R.id.line1
        public static final int line3 = 2131558408; // R.id.line3
        public static final int normal = 2131558439; // R.id.normal
        public static final int notification_background = 2131558669; // R.id.notification_background
        public static final int notification_main_column = 2131558664; // R.id.notification_main_column
        public static final int notification_main_column_container = 2131558663; // R.id.notification_main_column_container
        public static final int right_icon = 2131558672; // R.id.right_icon
        public static final int right_side = 2131558665; // R.id.right_side
        public static final int tag_transition_group = 2131558416; // R.id.tag_transition_group
        public static final int text = 2131558417; // R.id.text
        public static final int text2 = 2131558418; // R.id.text2
        public static final int time = 2131558666; // R.id.time
        public static final int title = 2131558421; // R.id.title
    }
}
