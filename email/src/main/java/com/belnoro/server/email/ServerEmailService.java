/*
 * Sends an alert email when an account is accessed from an IP, unless the pool already links that
 * email to the same IP. The SMTP settings and feature flags come from Spring properties, most of
 * them null when unset. The HTML template is read from the classpath, and its placeholder tags are
 * filled with localized messages. The result goes out through SendEmail together with a plain-text
 * variant. Message lookups never throw; a missing key is returned as the text itself.
 */
package com.belnoro.server.email;

import com.belnoro.logger.mail.SendEmail;
import com.belnoro.logger.mail.exceptions.EmailNotSentException;
import com.belnoro.logger.mail.exceptions.InvalidEmailAddressException;
import com.belnoro.server.logger.EmailServiceLogger;
import com.belnoro.utils.file.FileReader;

import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;

@Service
public class ServerEmailService {
    private static final String USER_ACCESS_EMAIL_TEMPLATE = "email-templates/cauldron.html";

    protected static final String EMAIL_TITLE_TAG = "EMAIL:TITLE";
    protected static final String EMAIL_SUBTITLE_TAG = "EMAIL:SUBTITLE";
    protected static final String EMAIL_BODY_TAG = "EMAIL:PARAGRAPH_1";
    protected static final String EMAIL_SECOND_PARAGRAPH = "EMAIL:PARAGRAPH_2";
    protected static final String EMAIL_FOOTER_TAG = "EMAIL:FOOTER";

    /**
     * SpEL wraps the property in a Boolean, so mail is on unless the property is explicitly false.
     */
    @Value("#{new Boolean('${mail.server.enabled:true}')}")
    private boolean mailEnabled;

    @Value("${mail.server.smtp.server:#{null}}")
    private String smtpServer;

    @Value("${mail.server.smtp.port:587}")
    private String smtpPort;

    @Value("${mail.server.smtp.username:#{null}}")
    private String emailUser;

    @Value("${mail.server.smtp.password:#{null}}")
    private String emailPassword;

    @Value("${mail.sender:#{null}}")
    private String emailSender;

    @Value("${mail.copy.address:#{null}}")
    private List<String> mailCopy;

    @Value("${mail.hidden.copy.address:#{null}}")
    private List<String> mailHiddenCopy;

    @Value("${mail.access.account.enabled:false}")
    private boolean mailAccessAccountEnabled;

    @Value("${spring.application.name:#{null}}")
    private String applicationName;

    @Value("${server.domain:#{null}}")
    private String serverDomain;

    private final EmailSendPool emailSendPool;

    private final MessageSource messageSource;

    private final Locale locale = Locale.ENGLISH;

    /**
     * With no EmailSendPool bean the pool is null, and repeat suppression is skipped, so every
     * qualifying access sends a mail.
     */
    public ServerEmailService(Optional<EmailSendPool> emailSendPool, MessageSource messageSource) {
        this.emailSendPool = emailSendPool.orElse(null);
        this.messageSource = messageSource;
    }

    /**
     * When mail is disabled this returns quietly, whereas sendTemplate throws in that case.
     */
    public void sendAccessAccount(String email, String ip) throws EmailNotSentException, InvalidEmailAddressException, FileNotFoundException {
        if (!mailEnabled) {
            return;
        }

        if (mailAccessAccountEnabled && email != null
                && (emailSendPool == null || !Objects.equals(ip, emailSendPool.getElement(email)))) {
            // Both properties default to null, so an unconfigured server fails here before the
            // template is loaded.
            if (smtpServer == null || emailUser == null) {
                EmailServiceLogger.debug(this.getClass(), "Email settings not set. Emails will be ignored.");
                EmailServiceLogger.debug(this.getClass(), "Values are smtpServer '{}', emailUser '{}', mailAccessAccountEnabled '{}'.",
                        smtpServer, emailUser, mailAccessAccountEnabled);
                throw new EmailNotSentException("Email settings not set. Emails will be ignored.");
            }
            final String emailTemplate = FileReader.getResource(USER_ACCESS_EMAIL_TEMPLATE, StandardCharsets.UTF_8);

            // MessageFormat placeholders map by position: {0} is the email, {1} the application
            // name, {2} the ip and {3} the server domain.
            final String populatedEmailTemplate = populateUserAccessMailFields(emailTemplate, new String[]{email, applicationName, ip, serverDomain}, locale);

            sendTemplate(email, getMessage("user.access.mail.subject", null, locale), populatedEmailTemplate,
                    getMessage("user.access.mail.text", new String[]{email, applicationName, ip, serverDomain}, locale));
            // The warning is logged only after sendTemplate returns without throwing.
            EmailServiceLogger.warning(this.getClass(), "An access to account '{}' at '{}' from ip '{}' has been detected.", email, applicationName, ip);
            // The pool is updated only after a successful send, so a failed attempt is retried on
            // the next access.
            if (emailSendPool != null) {
                emailSendPool.addElement(ip, email);
            }
        }
    }

    protected void sendTemplate(String email, String mailSubject, String emailTemplate, String plainText) throws EmailNotSentException, InvalidEmailAddressException {
        sendTemplate(email, mailSubject, emailTemplate, plainText, false);
    }

    /**
     * forceSent bypasses only the mailEnabled flag; missing SMTP server or user still throws
     * below.
     */
    protected void sendTemplate(String email, String mailSubject, String emailTemplate, String plainText, boolean forceSent) throws EmailNotSentException,
            InvalidEmailAddressException {
        if (!mailEnabled && !forceSent) {
            throw new EmailNotSentException("Emails are disabled. Emails will be ignored.");
        }

        if (!mailEnabled) {
            EmailServiceLogger.debug(this.getClass(), "Email forced to be sent, settings ignored!");
        }

        if (smtpServer == null || emailUser == null) {
            EmailServiceLogger.warning(this.getClass(), "Email settings not set. Emails will be ignored.");
            EmailServiceLogger.debug(this.getClass(), "Values are smtpServer '{}', emailUser '{}'.", smtpServer, emailUser);
            throw new EmailNotSentException("Email settings not set. Emails will be ignored.");
        }

        // Empty copy lists are passed as null, and the recipient is always a single-element list.
        SendEmail.sendEmail(smtpServer, smtpPort, emailUser, emailPassword,
                emailSender, Collections.singletonList(email), mailCopy != null && !mailCopy.isEmpty() ? mailCopy : null,
                mailHiddenCopy != null && !mailHiddenCopy.isEmpty() ? mailHiddenCopy : null, mailSubject, emailTemplate, plainText);
    }

    /**
     * The replacements are chained, so a message text containing a tag handled by a later replace
     * would have that tag substituted too. Only the two paragraphs receive the arguments.
     */
    private String populateUserAccessMailFields(String html, Object[] args, Locale locale) {
        return html.replace(EMAIL_TITLE_TAG, getMessage("user.access.mail.title", null, locale))
                .replace(EMAIL_SUBTITLE_TAG, getMessage("user.access.mail.subtitle", null, locale))
                .replace(EMAIL_BODY_TAG, getMessage("user.access.mail.body", args, locale))
                .replace(EMAIL_SECOND_PARAGRAPH, getMessage("user.access.mail.body.second.paragraph", args, locale))
                .replace(EMAIL_FOOTER_TAG, getMessage("user.access.mail.footer", null, locale));
    }

    /**
     * Any lookup failure is logged as severe and the raw key is returned, so the mail still goes
     * out with the key as its text.
     */
    protected String getMessage(String key, Object[] args, Locale locale) {
        try {
            return messageSource.getMessage(key, args, locale);
        } catch (Exception e) {
            EmailServiceLogger.severe(this.getClass(), e.getMessage());
            return key;
        }
    }
}
