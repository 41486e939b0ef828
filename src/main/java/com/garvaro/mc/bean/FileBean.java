/*
 * Serializable record of one file: name, size and import time as strings, and int flags for
 * encryption, decryption permission and friend visibility. It also holds the plain and encrypted
 * paths, the folder, a file id and a selection flag. Every field is public, so code can write
 * fields directly without going through the setters.
 */
package com.garvaro.mc.bean;

import java.io.Serializable;

/**
 * Does not override equals or hashCode, so HashSet membership, as in GApp.cutFilePath, goes by
 * object identity.
 */
public class FileBean implements Serializable {


    /**
     * Has no getter or setter and is reachable only as a public field.
     */
    public int  Id;
    public String fileName;//文件名字
    public String fileSize;//文件大小
    public String importTime;//导入时间
    /**
     * Shares its name with the isEncrypt() method, which Java allows because fields and methods
     * are kept apart; getIsEncrypt() reads the same value.
     */
    public int  isEncrypt;//是否加密
    public String fileContact;//联系人
    public String filePath;//文件地址
    public int decryptionPermissions;//是否是自己拥有解密权限的
    public String encryptFilePath;//加密文件地址
    public boolean isSelect;
    public int changeFriendLookPermission;//好友是否能看该文件
    public String folderName;//当前文件夹的名字
    public String encryptFileId;//文件编号

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * getSize/setSize and getFileSize/setFileSize read and write the same field, so either pair
     * gives the same result.
     */
    public String getSize() {
        return fileSize;
    }

    public void setSize(String fileSize) {
        this.fileSize = fileSize;
    }

    /**
     * getTime/setTime work on the same importTime field as getImportTime/setImportTime.
     */
    public String getTime() {
        return importTime;
    }

    public void setTime(String importTime) {
        this.importTime = importTime;
    }


    /**
     * Returns the raw int flag, not a boolean; the meaning of each value is set by whatever code
     * assigns it.
     */
    public int isEncrypt() {
        return isEncrypt;
    }

    public void setEncrypt(int encrypt) {
        isEncrypt = encrypt;
    }


    public String getFileContact() {
        return fileContact;
    }

    public void setFileContact(String fileContact) {
        this.fileContact = fileContact;
    }

    public String getPath() {
        return filePath;
    }

    public void setPath(String filePath) {
        this.filePath = filePath;
    }

    public String getEncryptFilePath() {
        return encryptFilePath;
    }

    public void setEncryptFilePath(String encryptFilePath) {
        this.encryptFilePath = encryptFilePath;
    }

    public int getIsEncrypt() {
        return isEncrypt;
    }

    public void setIsEncrypt(int isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    public int  getDecryptionPermissions() {
        return decryptionPermissions;
    }

    public void setDecryptionPermissions(int ecryptionPermissions) {
        this.decryptionPermissions = ecryptionPermissions;
    }

    public String getImportTime() {
        return importTime;
    }

    public void setImportTime(String importTime) {
        this.importTime = importTime;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int  getChangeFriendLookPermission() {
        return changeFriendLookPermission;
    }

    public void setChangeFriendLookPermission(int changeFriendLookPermission) {
        this.changeFriendLookPermission = changeFriendLookPermission;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEncryptFileId() {
        return encryptFileId;
    }

    public void setEncryptFileId(String encryptFileId) {
        this.encryptFileId = encryptFileId;
    }
}
