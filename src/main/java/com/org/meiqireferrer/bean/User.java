/*
 * Serializable account record with id, contact, profile, role, region, company, city and an access
 * token. The no-argument constructor leaves every field at its default. The five-argument
 * constructor fills only the login fields, parsing the id from text.
 */
package com.org.meiqireferrer.bean;

import java.io.Serializable;

/**
 * The logged-in (or anonymous) user. userRole is "anonymous_user", "designer", ... and is set by
 * the app.
 */
public class User implements Serializable {
    /**
     * Boxed Integer, so it is null after the no-argument constructor.
     */
    private Integer userId;
    private String phone;
    private String realName;
    private String avatar;
    private int sex;
    private int roleId;
    /**
     * regionId has a getter but no setter.
     */
    private int regionId;
    private int companyId;
    private City city;
    private Company company;
    /**
     * Null until setUserRole is called.
     */
    private String userRole;
    /**
     * Set only by the five-argument constructor; this class has no getter or setter for it.
     */
    private String accessToken;

    public User() {
    }

    public User(String userId, String phone, String realName, String avatar,
                String accessToken) {
        // Integer.valueOf needs a decimal integer string: "42" gives 42, while null, "" or "4a"
        // throw NumberFormatException out of the constructor.
        this.userId = Integer.valueOf(userId);
        this.phone = phone;
        this.realName = realName;
        this.avatar = avatar;
        this.accessToken = accessToken;
    }

    public Integer getUserId() {
        return userId;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    public int getRegionId() {
        return regionId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public City getCity() {
        return city;
    }

    public Company getCompany() {
        return company;
    }

    public void setCompany(Company company) {
        this.company = company;
    }

    public String getUserRole() {
        return userRole;
    }

    public void setUserRole(String userRole) {
        this.userRole = userRole;
    }
}
