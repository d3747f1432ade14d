package com.solrono.sdk.measureoperationapi;

public final class R {
    public static final class attr {
    }
    public static final class dimen {
        public static final int dimenSize1=0x7f040000;
        public static final int dimenSize2=0x7f040001;
    }
    public static final class drawable {
        public static final int drawable1=0x7f020000;
        public static final int drawable2=0x7f020001;
        public static final int drawable3=0x7f020002;
        public static final int drawable4=0x7f020003;
        public static final int drawable5=0x7f020004;
        public static final int drawable6=0x7f020005;
        public static final int drawable7=0x7f020006;
        public static final int drawable8=0x7f020007;
        public static final int drawable9=0x7f020008;
        public static final int drawable10=0x7f020009;
        public static final int drawable11=0x7f02000a;
        public static final int drawable12=0x7f02000b;
        public static final int drawable13=0x7f02000c;
    }
    public static final class id {
        public static final int viewId1=0x7f080002;
        public static final int viewId2=0x7f080000;
        public static final int viewId3=0x7f080001;
    }
    public static final class layout {
        public static final int layout1=0x7f030000;
    }
    public static final class menu {
        public static final int menu1=0x7f070000;
    }
    public static final class string {
        public static final int string1=0x7f050001;
        public static final int string2=0x7f050000;
        public static final int string3=0x7f050002;
    }
    public static final class style {
        public static final int style1=0x7f060000;
        public static final int style2=0x7f060001;
    }
}
