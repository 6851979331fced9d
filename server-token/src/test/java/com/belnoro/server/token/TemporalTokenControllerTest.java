/*
 * Exercises the token controller in a small Spring context built from Jackson and Kafka
 * auto-configuration, the token provider, the controller and the event sender. A mocked user
 * provider knows one user by a random UID. The tests cover single use and replacement of tokens,
 * refusal of expired tokens, unknown users and expired accounts, and the JSON event sent to an
 * embedded Kafka broker.
 */
package com.belnoro.server.token;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.belnoro.server.exceptions.UserExpiredException;
import com.belnoro.server.exceptions.UserNotFoundException;
import com.belnoro.server.kafka.TemporalTokenEventSender;
import com.belnoro.server.security.IAuthenticatedUserProvider;
import com.belnoro.server.security.model.IAuthenticatedUser;
import com.belnoro.server.security.rest.exceptions.InvalidTemporalTokenException;
import com.belnoro.server.security.rest.exceptions.TemporalTokenDoesNotExistsException;
import com.belnoro.server.security.userguard.UserGuardCode;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.junit.jupiter.api.Test;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.autoconfigure.jackson.JacksonAutoConfiguration;
import org.springframework.boot.autoconfigure.kafka.KafkaAutoConfiguration;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.test.EmbeddedKafkaKraftBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

class TemporalTokenControllerTest {
    private final UUID uuid = UUID.randomUUID();
    private final IAuthenticatedUser user = mock(IAuthenticatedUser.class);
    private final IAuthenticatedUserProvider<?> users = mock(IAuthenticatedUserProvider.class);
    /**
     * Without spring.kafka.bootstrap-servers the event sender's condition fails, so contexts from
     * this runner have no sender unless a test adds that property.
     */
    private final ApplicationContextRunner runner = new ApplicationContextRunner()
            .withConfiguration(AutoConfigurations.of(JacksonAutoConfiguration.class, KafkaAutoConfiguration.class))
            .withUserConfiguration(TemporalTokenProvider.class, TemporalTokenController.class, TemporalTokenEventSender.class)
            .withBean(IAuthenticatedUserProvider.class, () -> users);

    TemporalTokenControllerTest() {
        when(user.getUID()).thenReturn(uuid.toString());
        // Only this UID is stubbed; any other UID gets Mockito's default for an Optional return,
        // which is Optional.empty().
        when(users.findByUID(uuid.toString())).then(invocation -> Optional.of(user));
    }

    @Test
    void tokenIsFoundOnceAndReplacedByTheUsersNextToken() {
        runner.run(context -> {
            assertThat(context).doesNotHaveBean(TemporalTokenEventSender.class);
            final TemporalTokenController controller = context.getBean(TemporalTokenController.class);
            final TemporalToken first = controller.generateTemporalToken(uuid, "admin");
            assertThat(first.getContent()).hasSize(10);
            final TemporalToken second = controller.generateTemporalToken(user, "admin");
            // A second token for the same user replaces the first in the provider's pool, which is
            // why the first content is no longer found below.
            assertThat(context.getBean(TemporalTokenProvider.class).findByUser(user)).contains(second);
            assertThatThrownBy(() -> controller.findByContent(first.getContent()))
                    .isInstanceOf(TemporalTokenDoesNotExistsException.class);
            // isSameAs checks that the pooled instance itself is returned, and the next lookup
            // shows that this lookup removed it.
            assertThat(controller.findByContent(second.getContent())).isSameAs(second);
            assertThatThrownBy(() -> controller.findByContent(second.getContent()))
                    .isInstanceOf(TemporalTokenDoesNotExistsException.class);
        });
    }

    @Test
    void expiredTokensAccountsAndUnknownUsersAreRefused() {
        runner.run(context -> {
            final TemporalTokenController controller = context.getBean(TemporalTokenController.class);
            // Expired one second ago, so the lookup must reject it as invalid instead of reporting
            // it missing.
            final TemporalToken pooled = new TemporalToken(user, LocalDateTime.now().minusSeconds(1));
            pooled.setContent("elsewhere");
            controller.addTemporalToken(pooled);
            assertThatThrownBy(() -> controller.findByContent("elsewhere")).isInstanceOf(InvalidTemporalTokenException.class);

            // A fresh random UID is not stubbed, so the user provider finds nothing.
            assertThatThrownBy(() -> controller.generateTemporalToken(UUID.randomUUID(), "admin"))
                    .isInstanceOf(UserNotFoundException.class);
            // An expiry one day in the past makes the account expired, so generating a token for
            // this user is refused.
            when(user.getAccountExpirationTime()).thenReturn(LocalDateTime.now().minusDays(1));
            assertThatThrownBy(() -> controller.generateTemporalToken(user, "admin")).isInstanceOf(UserExpiredException.class);
        });
    }

    @Test
    void generatedTokenIsSentOverKafka() {
        // One broker with one partition and the topic the sender uses by default, so the event can
        // be read without setting the topic property.
        final EmbeddedKafkaKraftBroker broker = new EmbeddedKafkaKraftBroker(1, 1, "temporal-tokens");
        // Started by hand because the broker is not a Spring bean here; the finally block stops it
        // even when an assertion fails.
        broker.afterPropertiesSet();
        try {
            // Setting the bootstrap servers satisfies the sender's condition, so this context
            // includes the sender.
            runner.withPropertyValues("spring.kafka.bootstrap-servers=" + broker.getBrokersAsString()).run(context -> {
                final TemporalToken token = context.getBean(TemporalTokenController.class).generateTemporalToken(user, "admin");
                final Map<String, Object> properties = KafkaTestUtils.consumerProps("tokens", "false", broker);
                // The consumer subscribes after the record was sent; without earliest it would
                // start at the end of the topic and miss the record.
                properties.put(ConsumerConfig.AUTO_OFFSET_RESET_CONFIG, "earliest");
                try (Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(properties,
                        new StringDeserializer(), new StringDeserializer()).createConsumer()) {
                    broker.consumeFromAnEmbeddedTopic(consumer, "temporal-tokens");
                    final JsonNode event = new ObjectMapper().readTree(KafkaTestUtils.getSingleRecord(consumer, "temporal-tokens").value());
                    // The JSON paths follow the record component names of TemporalTokenEvent and
                    // the getters of TemporalToken.
                    assertThat(event.at("/temporalToken/content").asText()).isEqualTo(token.getContent());
                    assertThat(event.at("/temporalToken/userUUID").asText()).isEqualTo(uuid.toString());
                    assertThat(event.get("executedBy").asText()).isEqualTo("admin");
                }
            });
        } finally {
            broker.destroy();
        }
    }

    @Test
    void userGuardCodeStoresAnAbsoluteExpiry() {
        final long before = System.currentTimeMillis();
        // Expects the third argument to be added to the current time. For example, with before at
        // 1000 the expiry must lie between 61000 and the current time plus 60000.
        final UserGuardCode code = new UserGuardCode("user", "code", 60_000);
        assertThat(code.getExpirationTime()).isBetween(before + 60_000, System.currentTimeMillis() + 60_000);
    }
}
