// Stand-in for the update library's com.kcode.lib.bean.VersionModel: the new version shown by UpdateWrapper.
package com.kcode.lib.bean;

public class VersionModel {

    private String versionName;
    private String content;
    private String url;
    private boolean force;

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
