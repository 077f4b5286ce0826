/*
 * A mutable class entry whose fields are set through setters. checked is transient, so serialisers
 * that honour the keyword, such as Gson and Java serialization, leave it out, and a parsed or
 * deserialised copy always starts unticked.
 */
package com.valrivel.lib_base.bean;

/**
 * A class a share to the class circle goes to (sent in BjqRequest's class list). Whether it is
 * ticked in the class picker is screen state only and is not sent.
 */
public class ShareClassInfo {
    private String classId;
    private String className;
    private String gradeName;
    private transient boolean checked;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
