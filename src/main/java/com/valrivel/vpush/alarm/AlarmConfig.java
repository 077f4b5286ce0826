/*
 * An immutable description of one alarm, made with AlarmConfigBuilder. build copies the builder's
 * fields once, so later changes to the builder do not affect a built config. Unset fields stay 0
 * and targetService stays null; build checks nothing.
 */
package com.valrivel.vpush.alarm;

import android.app.Service;

/**
 * What an alarm of {@link com.valrivel.vpush.util.AlarmScheduler} starts: the target service, the
 * PendingIntent's request code and flags, and the AlarmManager type (0 = RTC_WAKEUP). A cancel
 * matches the alarm with the same request code and target.
 */
public class AlarmConfig {
    private final int requestCode;
    private final Class<? extends Service> targetService;
    /**
     * PendingIntent flags, used as they are given; the builder's default of 0 adds no flags.
     */
    private final int flags;
    /**
     * An AlarmManager type constant; the builder's default, 0, is RTC_WAKEUP.
     */
    private final int alarmType;

    private AlarmConfig(AlarmConfigBuilder builder) {
        this.requestCode = builder.requestCode;
        this.targetService = builder.targetService;
        this.flags = builder.flags;
        this.alarmType = builder.alarmType;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Class<? extends Service> getTargetService() {
        return targetService;
    }

    public int getFlags() {
        return flags;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public static class AlarmConfigBuilder {
        private int requestCode;
        private Class<? extends Service> targetService;
        private int flags;
        private int alarmType;

        public AlarmConfigBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public AlarmConfigBuilder setTargetService(Class<? extends Service> targetService) {
            this.targetService = targetService;
            return this;
        }

        public AlarmConfigBuilder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public AlarmConfigBuilder setAlarmType(int alarmType) {
            this.alarmType = alarmType;
            return this;
        }

        /**
         * One builder can build several configs; each one copies the values the builder holds at
         * that moment.
         */
        public AlarmConfig build() {
            return new AlarmConfig(this);
        }
    }
}
