/*
 * Needs at least a user, an organization and one item name, then starts the Spring context inside
 * try-with-resources so it is closed on exit. It registers the user in the in-memory organization
 * provider before creating the items through ItemController, so they are stamped with that
 * organization. A refused batch prints the validation message, and the two reads below still
 * print.
 */
package com.belnoro.server.example;

import com.belnoro.server.exceptions.ValidateBadRequestException;

import java.util.Arrays;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Puts a user in an organization, creates one item per name as that user and prints what the user
 * then reads: java -jar example/target/example.jar USER ORGANIZATION NAME...
 */
@SpringBootApplication(scanBasePackages = "com.belnoro.server")
public class ExampleApplication {

    public static void main(String[] args) {
        // E.g. only a user and an organization prints the usage line and never starts Spring.
        if (args.length < 3) {
            System.out.println("Usage: USER ORGANIZATION NAME...");
            return;
        }
        try (ConfigurableApplicationContext context = SpringApplication.run(ExampleApplication.class)) {
            final String user = args[0];
            // Must come before create, or the items would carry no organization.
            context.getBean(InMemoryUserOrganizationProvider.class).addUser(user, args[1]);
            final ItemController controller = context.getBean(ItemController.class);
            try {
                controller.create(Arrays.stream(args, 2, args.length).map(ItemDTO::new).toList(), user);
            } catch (ValidateBadRequestException e) {
                System.out.println("Refused: " + e.getMessage());
            }
            // Reads page 0 with up to 100 items.
            System.out.println("Items of " + user + "'s organizations: " + controller.getByUserOrganization(0, 100, user));
            System.out.println("Items created by " + user + ": " + controller.countByCreatedBy(user));
        }
    }
}
