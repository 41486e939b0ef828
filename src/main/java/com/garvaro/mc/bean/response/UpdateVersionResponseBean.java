/*
 * Response whose data is a VersionUpdateBean grouping the update fields.
 */
package com.garvaro.mc.bean.response;

public class UpdateVersionResponseBean extends BaseResponse{
    public VersionUpdateBean data;

    /**
     * A non-static inner class, so creating one directly needs an enclosing
     * UpdateVersionResponseBean.
     */
    public class VersionUpdateBean {
        public int type;
        public String path;
        public String typename;
        public String reminder;
        public String tip_en;
        public String lastVersion;
        public String force;
        public long mtime;
        public long ctime;
    }
}
