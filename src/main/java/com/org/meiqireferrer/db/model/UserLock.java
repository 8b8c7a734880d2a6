package com.org.meiqireferrer.db.model;

/**
 * The gesture lock code saved for a user (userid is the phone number).
 */
public class UserLock {
    private String userid;
    private String lockpwd;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getLockpwd() {
        return lockpwd;
    }

    public void setLockpwd(String lockpwd) {
        this.lockpwd = lockpwd;
    }
}
