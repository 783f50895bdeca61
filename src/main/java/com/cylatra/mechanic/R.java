package com.cylatra.mechanic;

public final class R {
    public static final class array {
        public static final int backgrounds = 0x7f0e0000;
        public static final int clocks = 0x7f0e0001;
        public static final int locations = 0x7f0e0006;
    }

    public static final class integer {
        public static final int frames = 0x7f0c0006;
        public static final int magic_frames = 0x7f0c0009;
        public static final int magic_states = 0x7f0c000a;
        public static final int movement = 0x7f0c000b;
        public static final int number_of_actors = 0x7f0c000c;
        public static final int scale = 0x7f0c000d;
        public static final int states = 0x7f0c000f;
    }
}
