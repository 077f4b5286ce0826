/*
 * Route path strings grouped into nested classes, one per feature area. Each class joins its own
 * basePath with a suffix, so a module prefix is written once per class; for example,
 * CommonRoutes.HOMEWORK_PATH becomes "/common/homework". Because basePath is not final, none of
 * these values is a compile-time constant. They cannot be used as annotation arguments or switch
 * labels.
 */
package com.valrivel.lib_base.constant;

public class RoutePaths {
    // 常用路由
    public static class MainRoutes {
        /**
         * Static fields initialize in textual order, so basePath must stay above every path built
         * from it. Moved below, it would still be null at that point and the path would read
         * "null/fragment".
         */
        private static String basePath = "/main";
        public static String FRAGMENT_PATH = basePath + "/fragment";
    }

    // 常用路由
    public static class HomeRoutes {
        private static String basePath = "/home";
        public static String FRAGMENT_PATH = basePath + "/fragment";
    }

    // 常用路由
    public static class CommonRoutes {
        private static String basePath = "/common";
        /**
         * This field is final but is still computed at class initialization, since the basePath it
         * reads is not final.
         */
        public static final String PERFORMANCE_PATH = basePath + "/performance";
        // 作业练习
        public static String HOMEWORK_PATH = basePath + "/homework";
    }

    // 常用路由
    public static class NotifyRoutes {
        private static String basePath = "/notify";
        // 通知历史
        public static final String HISTORY_PATH = basePath + "/history";
    }

    // 常用路由
    public static class HealthRoutes {
        private static String basePath = "/health";
        // 体温填报
        public static final String TEMPERATURE_PATH = basePath + "/temperature";
        /**
         * The value is "/health/record".
         */
        public static final String RECORD_PATH = basePath + "/record";
    }


    // 个人中心路由
    public static class MeRoutes {
        private static String basePath = "/me";
        // 设置中心
        public static final String SETTINGS_PATH = basePath + "/settings";
        // 学生证
        public static final String STUDENT_CARD_PATH = basePath + "/studentCard";
        // 我的考试
        public static final String TEST_PATH = basePath + "/test";
    }

    // 扫一扫路由
    public static class ScanRoutes {
        private static String basePath = "/scan";
        // 绑定学生证
        public static final String BIND_STUDENT_CARD_PATH = basePath + "/bindstudentcard";
    }
}
