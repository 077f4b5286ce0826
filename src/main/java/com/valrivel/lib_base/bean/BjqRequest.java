/*
 * A request body that is filled through setters and posted as one JSON object. It nests a list of
 * ShareClassInfo for the target classes and an optional OtherFile. Nothing here checks the values,
 * so an empty class list, null text or a resource with neither form set is sent just as it is.
 * shareSource is a primitive, so an unset one reads 0 rather than null.
 */
package com.valrivel.lib_base.bean;

import java.util.List;

/**
 * A share to the class circle (班级圈), posted as JSON: the classes it goes to, its text and
 * source, and the shared resource (its page, poster and name, or an attached file when it has no
 * page).
 */
public class BjqRequest {
    private List<ShareClassInfo> classList;
    private String content;
    private int shareSource;
    /**
     * This field, resourcePosterUrl and resourceName together describe a resource that has a page.
     * The three are set one by one and are not checked against each other.
     */
    private String resourceMobileUrl;
    private String resourcePosterUrl;
    private String resourceName;
    private OtherFile otherFile;

    public List<ShareClassInfo> getClassList() {
        return classList;
    }

    public void setClassList(List<ShareClassInfo> classList) {
        this.classList = classList;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getShareSource() {
        return shareSource;
    }

    public void setShareSource(int shareSource) {
        this.shareSource = shareSource;
    }

    public String getResourceMobileUrl() {
        return resourceMobileUrl;
    }

    public void setResourceMobileUrl(String resourceMobileUrl) {
        this.resourceMobileUrl = resourceMobileUrl;
    }

    public String getResourcePosterUrl() {
        return resourcePosterUrl;
    }

    public void setResourcePosterUrl(String resourcePosterUrl) {
        this.resourcePosterUrl = resourcePosterUrl;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    public OtherFile getOtherFile() {
        return otherFile;
    }

    public void setOtherFile(OtherFile otherFile) {
        this.otherFile = otherFile;
    }

    /**
     * A shared file by its code and extension (file name).
     */
    public static class OtherFile {
        /**
         * Together with fileExt, which holds the file's name, this alone identifies a file that is
         * shared without a page.
         */
        private String fileCode;
        private String fileExt;

        public String getFileCode() {
            return fileCode;
        }

        public void setFileCode(String fileCode) {
            this.fileCode = fileCode;
        }

        public String getFileExt() {
            return fileExt;
        }

        public void setFileExt(String fileExt) {
            this.fileExt = fileExt;
        }
    }
}
