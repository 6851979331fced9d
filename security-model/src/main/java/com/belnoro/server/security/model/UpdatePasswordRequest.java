/*
 * Mutable holder for an old and a new password. It can be filled either through the two-argument
 * constructor or through the no-argument constructor and the setters.
 */
package com.belnoro.server.security.model;

public class UpdatePasswordRequest {
    private String oldPassword;
    private String newPassword;

    public UpdatePasswordRequest() {

    }

    public UpdatePasswordRequest(String oldPassword, String newPassword) {
        this();
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    /**
     * Both getters return the stored text trimmed, or null when it is unset, while the setters
     * store input unchanged. For example, " abc " is kept as given and read back as "abc".
     */
    public String getOldPassword() {
        if (oldPassword != null) {
            return oldPassword.trim();
        }
        return null;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPassword() {
        if (newPassword != null) {
            return newPassword.trim();
        }
        return null;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
