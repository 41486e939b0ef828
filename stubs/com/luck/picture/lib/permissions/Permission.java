// Stand-in for PictureSelector's com.luck.picture.lib.permissions.Permission: one runtime permission's answer.
package com.luck.picture.lib.permissions;

/**
 * Holds only the three fields, with no equals or hashCode, unlike the library's Permission.
 */
public class Permission {
    public final String name;
    public final boolean granted;
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }
}
