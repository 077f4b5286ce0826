/*
 * Has only getters. stuInfo reuses StudentDetailInfo, so the child's school and class are read the
 * same way as a student's.
 */
package com.valrivel.lib_base.bean;

/**
 * A parent's details: the parent's phone and the details of the currently selected child.
 */
public class ParentDetailInfo {

    private String phone;
    private StudentDetailInfo stuInfo;

    public String getPhone() {
        return phone;
    }

    public StudentDetailInfo getStuInfo() {
        return stuInfo;
    }
}
