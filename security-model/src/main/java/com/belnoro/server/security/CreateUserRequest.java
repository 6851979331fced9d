/*
 * Mutable holder of the username, password, first name, last name and email address of a user to
 * create or update. Each field stays null until its setter runs, and no getter or setter checks or
 * changes the value.
 */
package com.belnoro.server.security;

/**
 * The data of a user to create or update.
 */
public class CreateUserRequest {
    private String username;
    /**
     * Kept exactly as the caller set it; nothing in this class encodes or checks it.
     */
    private String password;
    private String name;
    private String lastname;
    private String emailAddress;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }
}
