/*
 * Runs ServerEmailService and EmailSendPool in a small Spring context against a GreenMail SMTP
 * server on a dynamic port that requires a login. The first test checks the access warning's
 * subject, recipient, plain text and HTML parts. It then shows that a repeated address and IP pair
 * is not mailed again while a new IP is. The second shows that either disabled flag sends nothing
 * and that missing SMTP settings make the send throw.
 */
package com.belnoro.server.email;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.belnoro.logger.mail.exceptions.EmailNotSentException;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.context.MessageSourceAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;

class ServerEmailServiceTest {
    /**
     * The user and password set here must match the mail.server.smtp properties added by runner.
     */
    @RegisterExtension
    static final GreenMailExtension SMTP = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
            .withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer", "secret"));

    /**
     * Every setting except the SMTP server ones, so it serves as the base for runner and alone as
     * the missing-settings case.
     */
    private final ApplicationContextRunner withoutSmtp = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(MessageSourceAutoConfiguration.class))
            .withUserConfiguration(EmailSendPool.class, ServerEmailService.class)
            .withPropertyValues("mail.access.account.enabled=true", "spring.application.name=Cauldron", "server.domain=example.com");

    private ApplicationContextRunner runner() {
        // withPropertyValues returns a new runner, so withoutSmtp stays free of SMTP settings; the
        // port is read at call time because it is dynamic.
        return withoutSmtp.withPropertyValues("mail.server.smtp.server=127.0.0.1", "mail.server.smtp.port=" + SMTP.getSmtp().getPort(),
                        "mail.server.smtp.username=mailer", "mail.server.smtp.password=secret");
    }

    @Test
    void accessFromANewIpIsWarnedOnce() {
        runner().run(context -> {
            final ServerEmailService service = context.getBean(ServerEmailService.class);
            service.sendAccessAccount("ann@example.com", "10.0.0.1");
            assertThat(SMTP.getReceivedMessages()).hasSize(1);
            final MimeMessage mail = SMTP.getReceivedMessages()[0];
            assertThat(mail.getSubject()).isEqualTo("New access to your account");
            assertThat(mail.getAllRecipients()[0]).hasToString("ann@example.com");
            final MimeMultipart parts = (MimeMultipart) mail.getContent();
            // Part 0 is the text, part 1 the HTML; the HTML must not contain the literal "EMAIL:".
            assertThat((String) parts.getBodyPart(0).getContent()).contains("ann@example.com of Cauldron", "10.0.0.1", "example.com");
            assertThat((String) parts.getBodyPart(1).getContent()).doesNotContain("EMAIL:")
                    .contains("<h2>An access from a new IP address</h2>", "from the IP address 10.0.0.1.");

            // Same address and IP within one context: still one message. A second IP below adds
            // one more.
            service.sendAccessAccount("ann@example.com", "10.0.0.1");
            assertThat(SMTP.getReceivedMessages()).hasSize(1);
            service.sendAccessAccount("ann@example.com", "10.0.0.2");
            assertThat(SMTP.getReceivedMessages()).hasSize(2);
        });
    }

    @Test
    void disabledMailSendsNothingAndMissingSettingsAreRefused() {
        // Each flag is switched off on its own, with SMTP otherwise configured.
        for (final String disabled : new String[]{"mail.server.enabled=false", "mail.access.account.enabled=false"}) {
            runner().withPropertyValues(disabled)
                    .run(context -> context.getBean(ServerEmailService.class).sendAccessAccount("ann@example.com", "10.0.0.1"));
        }
        assertThat(SMTP.getReceivedMessages()).isEmpty();
        // Without SMTP settings the context still starts; the failure comes from the send call as
        // EmailNotSentException.
        withoutSmtp.run(context -> assertThatThrownBy(() -> context
                .getBean(ServerEmailService.class).sendAccessAccount("ann@example.com", "10.0.0.1"))
                .isInstanceOf(EmailNotSentException.class));
    }
}
