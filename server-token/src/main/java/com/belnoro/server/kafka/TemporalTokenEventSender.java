/*
 * Turns a generated token and the name of whoever requested it into JSON and sends it to a Kafka
 * topic, keyed by the token's user UID. The bean exists only when spring.kafka.bootstrap-servers
 * is set, and the test shows the token controller still works without it.
 */
package com.belnoro.server.kafka;

import com.belnoro.server.logger.LoggedException;
import com.belnoro.server.token.TemporalToken;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;

/**
 * Publishes each generated token, with who asked for it, as JSON on a Kafka topic. A bean only when
 * spring.kafka.bootstrap-servers is set.
 */
@Service
@ConditionalOnProperty("spring.kafka.bootstrap-servers")
public class TemporalTokenEventSender {
    private final KafkaTemplate<String, String> kafkaTemplate;
    private final ObjectMapper mapper;
    private final String topic;

    /**
     * The event published for a generated token.
     */
    public record TemporalTokenEvent(TemporalToken temporalToken, String executedBy) {
    }

    public TemporalTokenEventSender(KafkaTemplate<String, String> kafkaTemplate, ObjectMapper mapper,
                                    @Value("${kafka.temporal.token.topic:temporal-tokens}") String topic) {
        this.kafkaTemplate = kafkaTemplate;
        this.mapper = mapper;
        this.topic = topic;
    }

    public void sendToken(TemporalToken temporalToken, String executedBy) {
        try {
            // Keying by user UID puts all events of one user on the same partition, so they keep
            // their order. The future returned by send is not awaited, so this method returns
            // before the broker acknowledges.
            kafkaTemplate.send(topic, temporalToken.getUserUUID(), mapper.writeValueAsString(new TemporalTokenEvent(temporalToken, executedBy)));
        } catch (JsonProcessingException e) {
            // Only JSON serialization failures are caught; they are logged as severe with their
            // cause and rethrown unchecked with no HTTP status.
            throw new LoggedException(getClass(), e);
        }
    }
}
