/*
 * A read-only detail object with only getters, so any field the answer lacks keeps its default:
 * null strings and false card flags. The school and class fields have the same names as
 * CacheUserInfo's, except className, which the cache holds as classInfo.
 */
package com.valrivel.lib_base.bean;

/**
 * A student's details: identity, school, grade and class, and the student card (card number,
 * provider and which card services are enabled). Also used for the child inside a parent's detail.
 */
public class StudentDetailInfo {

    private String realName;
    private String phone;
    private String studentNumber;
    private String schoolId;
    private String schoolName;
    private String classId;
    private String className;
    private String gradeName;
    private String gradeCode;
    private String studyStageCode;
    private String patCard;
    private String cardProvider;
    /**
     * ESCard and tianBoECard are separate flags, so both, one or neither card service can be on.
     * patCard and cardProvider sit next to them as plain strings.
     */
    private boolean ESCard;
    private boolean tianBoECard;

    public String getRealName() {
        return realName;
    }

    public String getPhone() {
        return phone;
    }

    public String getStudentNumber() {
        return studentNumber;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSchoolName() {
        return schoolName;
    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getGradeCode() {
        return gradeCode;
    }

    public String getStudyStageCode() {
        return studyStageCode;
    }

    public String getPatCard() {
        return patCard;
    }

    public String getCardProvider() {
        return cardProvider;
    }

    public boolean isESCard() {
        return ESCard;
    }

    public boolean isTianBoECard() {
        return tianBoECard;
    }
}
