package com.taldano.companion;

/**
 * A user's public profile, stored under the user ids node. Role 10 marks a VIP.
 */
public class UserFirebase {
    private String email;
    private String name;
    private String uid;
    private int role = 0;

    public UserFirebase() {
    }

    public UserFirebase(String email, String name, String uid) {
        this.email = email;
        this.name = name;
        this.uid = uid;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    /**
     * The Gravatar image of the email, or null without an email (never "", which image loaders
     * reject).
     */
    public String getGravatarUrl() {
        if (email == null || email.isEmpty()) return null;
        return "http://www.gravatar.com/avatar/" + MD5Util.md5Hex(email) + "?s=102&d=404";
    }
}
