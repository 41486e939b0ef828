// Stand-in for PictureSelector's com.luck.picture.lib.entity.LocalMedia: a plain bean for one picture, video or
// audio file, carrying this app's own fields (encryption flag/id, names, permissions, folder); Gson stores it in the
// database and the picker hands it back in an Intent.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Implements Serializable, whereas PictureSelector's LocalMedia is Parcelable. The checked flag
 * can only be written here through setChecked, with no isChecked getter as the library has.
 */
public class LocalMedia implements Serializable {
    private int id;
    private String path;
    private String name;
    private String pictureType;
    private int mimeType;
    private long duration;
    private long imageSize;
    private String addTime;
    private String folderName;
    private boolean checked;
    private int isEncrpt;
    private String encrptId;
    private String encryptedFilePath;
    private String encryptedName;
    private int decryptionPermissions;
    private int changeFriendLookPermission;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }

    public int getMimeType() {
        return mimeType;
    }

    public void setMimeType(int mimeType) {
        this.mimeType = mimeType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getImageSize() {
        return imageSize;
    }

    public void setImageSize(long imageSize) {
        this.imageSize = imageSize;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public int getIsEncrpt() {
        return isEncrpt;
    }

    public void setIsEncrpt(int isEncrpt) {
        this.isEncrpt = isEncrpt;
    }

    public String getEncrptId() {
        return encrptId;
    }

    public void setEncrptId(String encrptId) {
        this.encrptId = encrptId;
    }

    public String getEncryptedFilePath() {
        return encryptedFilePath;
    }

    public void setEncryptedFilePath(String encryptedFilePath) {
        this.encryptedFilePath = encryptedFilePath;
    }

    public String getEncryptedName() {
        return encryptedName;
    }

    public void setEncryptedName(String encryptedName) {
        this.encryptedName = encryptedName;
    }

    public int getDecryptionPermissions() {
        return decryptionPermissions;
    }

    public void setDecryptionPermissions(int decryptionPermissions) {
        this.decryptionPermissions = decryptionPermissions;
    }

    public int getChangeFriendLookPermission() {
        return changeFriendLookPermission;
    }

    public void setChangeFriendLookPermission(int changeFriendLookPermission) {
        this.changeFriendLookPermission = changeFriendLookPermission;
    }
}
