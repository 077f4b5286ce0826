/*
 * Unlike the student and parent details, it keeps the outer wrapper, so readers check isSuccess
 * and go through getData, which is null when the answer had no data. The class data comes in two
 * forms: allClassInfo and allStudyStageCode as single strings, and classList with one entry per
 * class.
 */
package com.valrivel.lib_base.bean;

import java.util.List;

/**
 * Teacher detail response as returned by the server and stored whole, wrapper included: a success
 * flag and the teacher's data (phone, school, the classes taught and their summaries).
 */
public class TeacherDetailInfo {

    private boolean success;
    private Data data;

    public boolean isSuccess() {
        return success;
    }

    public Data getData() {
        return data;
    }

    /**
     * The teacher's own details.
     */
    public static class Data {

        private String phone;
        private String schoolName;
        private String allClassInfo;
        private String allStudyStageCode;
        /**
         * Null when the answer has no list, while an empty list means no classes. Each ClassInfo
         * has the same id, name and grade fields as ShareClassInfo, without its check state.
         */
        private List<ClassInfo> classList;

        public String getPhone() {
            return phone;
        }

        public String getSchoolName() {
            return schoolName;
        }

        public String getAllClassInfo() {
            return allClassInfo;
        }

        public String getAllStudyStageCode() {
            return allStudyStageCode;
        }

        public List<ClassInfo> getClassList() {
            return classList;
        }

        /**
         * One class the teacher teaches.
         */
        public static class ClassInfo {

            private String classId;
            private String className;
            private String gradeName;

            public String getClassId() {
                return classId;
            }

            public String getClassName() {
                return className;
            }

            public String getGradeName() {
                return gradeName;
            }
        }
    }
}
