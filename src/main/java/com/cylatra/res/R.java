package com.cylatra.res;

public final class R {
    public static final class array {
        public static final int backgrounds = 0x7f0e0000;
    }

    public static final class drawable {
        public static final int preview = 0x7f02010c;
    }

    public static final class integer {
        public static final int frames = 0x7f0c0006;
        public static final int movement = 0x7f0c000b;
        public static final int number_of_actors = 0x7f0c000c;
        public static final int states = 0x7f0c000f;
    }

    public static final class mipmap {
        public static final int ic_launcher = 0x7f030000;
    }

    public static final class string {
        public static final int app_name = 0x7f08003b;
        public static final int step1 = 0x7f080063;
    }
}
