package com.example.mylibrary;

public final class R {
    public static final class xml {
        public static final int network_security_config_unity = 0x7f060001;

        private xml() {}
    }

    private R() {}
}
