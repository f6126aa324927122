/*
 * Groups fixed network settings as constants in two nested holder classes: connect, read and write
 * timeouts in one, and a cache size limit with two cache times in the other.
 */
package com.baidu.duer.net.config;

public class NetConstant {

    public static class CONNECT {
        public static final int TIME_CONNECT = 10 * 1000;
        public static final int TIME_READ = 10 * 1000;
        public static final int TIME_WRITE = 15 * 1000;
    }


    public static class CACHE {
        /**
         * Evaluates to 52,428,800; the int product fits in int range before widening to long.
         */
        public static final long CATCHE_MAX_SIZE = 50 * 1024 * 1024;
        public static final int CATCHE_TIME_WIFI = 5 * 60 * 1000;
        public static final int CATCHE_TIME_OTHER = 60 * 60 * 1000;

    }
}
