/*
 * Extends Spring Security's UserDetails with UID, name parts, contact details, locale, expiry
 * time, external reference and who created the account and when. The getAuthorities and
 * getUsername declarations repeat UserDetails methods and add no new contract.
 */
package com.belnoro.server.security.model;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Locale;

import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.core.userdetails.UserDetails;

public interface IAuthenticatedUser extends UserDetails {

    Collection<? extends GrantedAuthority> getAuthorities();

    String getUID();

    String getUsername();

    String getFullName();

    String getMobilePhone();

    String getEmailAddress();

    void setPassword(String password);

    String getName();

    String getLastname();

    /**
     * Has the opposite sense to UserDetails.isAccountNonExpired, which this type also carries.
     */
    boolean isAccountExpired();

    LocalDateTime getAccountExpirationTime();

    Locale getLocale();

    String getCreatedBy();

    LocalDateTime getCreatedAt();

    String getExternalReference();

}
