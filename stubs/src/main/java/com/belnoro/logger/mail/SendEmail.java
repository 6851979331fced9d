/*
 * Stand-in for the maker's logger library (com.belnoro.logger), which no registry serves: only
 * the members this project calls.
 */
package com.belnoro.logger.mail;

import com.belnoro.logger.mail.exceptions.EmailNotSentException;
import com.belnoro.logger.mail.exceptions.InvalidEmailAddressException;

import jakarta.mail.Authenticator;
import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.PasswordAuthentication;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.AddressException;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.util.List;
import java.util.Properties;

/**
 * Sends one mail, plain text with an HTML alternative, over SMTP through Jakarta Mail.
 */
public final class SendEmail {

    private SendEmail() {
    }

    /**
     * The copy and hidden-copy lists are used when not null. The sender defaults to the user.
     */
    public static void sendEmail(String smtpServer, String smtpPort, String username, String password, String sender,
                                 List<String> to, List<String> copy, List<String> hiddenCopy, String subject,
                                 String html, String plainText) throws EmailNotSentException, InvalidEmailAddressException {
        final Properties properties = new Properties();
        properties.put("mail.smtp.host", smtpServer);
        properties.put("mail.smtp.port", smtpPort);
        properties.put("mail.smtp.auth", "true");
        properties.put("mail.smtp.starttls.enable", "true");
        final MimeMessage message = new MimeMessage(Session.getInstance(properties, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(username, password);
            }
        }));
        try {
            message.setFrom(addresses(List.of(sender != null ? sender : username))[0]);
            message.setRecipients(Message.RecipientType.TO, addresses(to));
            if (copy != null) {
                message.setRecipients(Message.RecipientType.CC, addresses(copy));
            }
            if (hiddenCopy != null) {
                message.setRecipients(Message.RecipientType.BCC, addresses(hiddenCopy));
            }
            message.setSubject(subject, "UTF-8");
            final MimeBodyPart textPart = new MimeBodyPart();
            textPart.setText(plainText, "UTF-8");
            final MimeBodyPart htmlPart = new MimeBodyPart();
            htmlPart.setContent(html, "text/html; charset=UTF-8");
            message.setContent(new MimeMultipart("alternative", textPart, htmlPart));
            Transport.send(message);
        } catch (MessagingException e) {
            throw new EmailNotSentException("Email '" + subject + "' not sent: " + e.getMessage());
        }
    }

    private static InternetAddress[] addresses(List<String> addresses) throws InvalidEmailAddressException {
        try {
            return InternetAddress.parse(String.join(",", addresses), true);
        } catch (AddressException e) {
            throw new InvalidEmailAddressException("Invalid email address: " + e.getMessage());
        }
    }
}
