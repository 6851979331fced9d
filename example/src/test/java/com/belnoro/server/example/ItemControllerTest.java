/*
 * Boots the whole example application and drives ItemController against its database. It checks
 * the stamping of creator, organization and times, all-or-nothing batches, organization-scoped
 * reads and inclusive date ranges. It also covers not-found and page-size refusals, deletes, a
 * plain CrudController, the cache controller, the library beans and the command-line entry point.
 * All tests share one context, one database and one organization provider. Each test therefore
 * uses its own usernames and organizations, or measures counts relative to a starting value.
 */
package com.belnoro.server.example;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.belnoro.server.client.SecurityClient;
import com.belnoro.server.client.ServerUrlConstructor;
import com.belnoro.server.controller.CacheController;
import com.belnoro.server.controller.CrudController;
import com.belnoro.server.email.EmailSendPool;
import com.belnoro.server.email.ServerEmailService;
import com.belnoro.server.exceptions.InvalidPageSizeException;
import com.belnoro.server.exceptions.NotFoundException;
import com.belnoro.server.exceptions.ValidateBadRequestException;
import com.belnoro.server.providers.CrudProvider;
import com.belnoro.server.security.model.UpdatePasswordRequest;
import com.belnoro.server.token.TemporalTokenController;
import com.belnoro.server.token.TemporalTokenProvider;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.cache.CacheManager;
import org.springframework.context.ApplicationContext;
import org.springframework.cache.concurrent.ConcurrentMapCacheManager;
import org.springframework.http.HttpStatus;

@SpringBootTest
class ItemControllerTest {
    @Autowired
    private ItemController controller;
    @Autowired
    private ItemRepository repository;
    @Autowired
    private ItemConverter converter;
    @Autowired
    private InMemoryUserOrganizationProvider organizations;
    @Autowired
    private CacheController cacheController;
    @Autowired
    private ApplicationContext context;

    /**
     * DTOs carrying only a name, with no id, as new items.
     */
    private static List<ItemDTO> items(String... names) {
        return Arrays.stream(names).map(ItemDTO::new).toList();
    }

    @Test
    void createStampsCreatorAndSingleOrganizationAndUpdateStampsUpdater() {
        organizations.addUser("ann", "ann-org");
        // With exactly one organization, the creator's organization is stamped as createdOn.
        final ItemDTO created = controller.create(new ItemDTO("one"), "ann");
        assertThat(created.getId()).isNotNull();
        assertThat(created.getCreatedBy()).isEqualTo("ann");
        assertThat(created.getCreatedOn()).isEqualTo("ann-org");
        assertThat(created.getCreatedAt()).isNotNull();
        assertThat(controller.create(items("two", "three"), "ann")).extracting(ItemDTO::getCreatedOn)
                .containsExactly("ann-org", "ann-org");

        // Now the user has two organizations, so createdOn is left null, since no single one
        // applies.
        organizations.addUser("ann", "second-org");
        assertThat(controller.create(new ItemDTO("four"), "ann").getCreatedOn()).isNull();

        // The updater, not the creator, is stamped as updatedBy.
        assertThat(controller.update(created, "ben").getUpdatedBy()).isEqualTo("ben");
        // updatedAt is stamped when the update is flushed, after update has returned.
        final ItemDTO updated = controller.get(created.getId());
        assertThat(updated.getUpdatedAt()).isNotNull();
        assertThat(controller.getByUpdatedBy("ben")).containsExactly(updated);
        assertThat(controller.countByUpdatedBy("ben")).isEqualTo(1);
    }

    @Test
    void batchWithOneInvalidElementSavesNothing() {
        // Taken first because other tests add rows to the same table.
        final long before = controller.count();
        // "fine" passes but " " is blank; the exception carries 400 and "fine" is not saved
        // either.
        assertThatThrownBy(() -> controller.create(items("fine", " "), "cid"))
                .isInstanceOf(ValidateBadRequestException.class)
                .extracting(e -> ((ValidateBadRequestException) e).getStatus()).isEqualTo(HttpStatus.BAD_REQUEST);
        assertThat(controller.count()).isEqualTo(before);
    }

    @Test
    void organizationScopedReadsSeeOnlyTheRequestersOrganizations() {
        // Each user is in one organization, so every item is stamped with exactly one.
        organizations.addUser("dan", "north");
        organizations.addUser("eve", "south");
        final List<ItemDTO> north = controller.create(items("n1", "n2"), "dan");
        final ItemDTO south = controller.create(new ItemDTO("s1"), "eve");

        assertThat(controller.getByUserOrganization(0, 100, "dan")).containsExactlyInAnyOrderElementsOf(north);
        assertThat(controller.countByUserOrganizations("eve")).isEqualTo(1);
        // The south item is dropped because it is outside the requester's organizations.
        assertThat(controller.getByIdsAndOrganization(List.of(north.get(0).getId(), south.getId()), "dan"))
                .containsExactly(north.get(0));
        // Creator first, requester second: items created in south are not visible to a requester
        // from north.
        assertThat(controller.getByCreatedByInUserOrganizations("eve", "dan")).isEmpty();
        assertThat(controller.countByCreatedByInUserOrganizations("dan", "dan")).isEqualTo(2);
        assertThat(controller.getByCreatedBy("dan")).containsExactlyInAnyOrderElementsOf(north);
        assertThat(controller.countByCreatedBy("dan")).isEqualTo(2);
        assertThat(controller.getByCreatedOn("south")).containsExactly(south);
        assertThat(controller.countByCreatedOn("north")).isEqualTo(2);
        assertThat(controller.get(List.of(south.getId()))).containsExactly(south);
    }

    @Test
    void dateRangesIncludeBothBoundsAndAreKeptApart() {
        final ItemDTO created = controller.create(new ItemDTO("dated"), "fay");
        final LocalDateTime createdAt = created.getCreatedAt();
        // Equal lower and upper bounds still match, so both ends are inclusive.
        assertThat(controller.findAllByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(createdAt, createdAt))
                .containsExactly(created);
        assertThat(controller.countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(createdAt, createdAt)).isEqualTo(1);

        controller.update(created, "fay");
        final LocalDateTime updatedAt = controller.get(created.getId()).getUpdatedAt();
        assertThat(controller.findAllByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(updatedAt, updatedAt))
                .containsExactly(created);
        assertThat(controller.countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(updatedAt, updatedAt)).isEqualTo(1);
        // A range built on the update time finds nothing by creation time, and the reverse holds
        // below, so the two time fields are queried separately.
        assertThat(controller.countByCreatedAtGreaterThanEqualAndCreatedAtLessThanEqual(updatedAt, updatedAt)).isZero();
        assertThat(controller.countByUpdatedAtGreaterThanEqualAndUpdatedAtLessThanEqual(createdAt, createdAt)).isZero();
    }

    @Test
    void missingIdAndOversizedPageAreRefused() {
        // No generated id is negative, so -1 is never found, and the exception carries 404.
        assertThatThrownBy(() -> controller.get(-1L)).isInstanceOf(NotFoundException.class)
                .extracting(e -> ((NotFoundException) e).getStatus()).isEqualTo(HttpStatus.NOT_FOUND);
        // 10,001 is refused on both plain and organization-scoped pages, while 10,000 below
        // passes, so the limit is inclusive.
        assertThatThrownBy(() -> controller.get(0, 10_001)).isInstanceOf(InvalidPageSizeException.class);
        assertThatThrownBy(() -> controller.getByUserOrganization(0, 10_001, "dan")).isInstanceOf(InvalidPageSizeException.class);
        assertThat(controller.get(0, 10_000)).isNotNull();
    }

    @Test
    void deleteByIdAndDeleteAll() {
        final ItemDTO item = controller.create(new ItemDTO("gone"), "gil");
        controller.deleteById(item.getId(), "gil");
        assertThat(controller.countByCreatedBy("gil")).isZero();
        controller.create(new ItemDTO("gone too"), "gil");
        // Removes every item in the table, including other tests' items, hence the zero total.
        controller.deleteAll("gil");
        assertThat(controller.count()).isZero();
    }

    @Test
    void crudControllerCreatesGetsAndDeletes() {
        // Built by hand outside Spring, over the same repository, with a no-op validation.
        final ItemCrudController crud = new ItemCrudController(new ItemCrudProvider(repository), converter);
        final ItemDTO created = crud.create(new ItemDTO("crud"), "hal");
        assertThat(created.getCreatedBy()).isEqualTo("hal");
        assertThat(crud.get(created.getId())).isEqualTo(created);
        assertThat(crud.get()).contains(created);
        assertThat(crud.update(created, "ian").getUpdatedBy()).isEqualTo("ian");
        assertThat(crud.create(items("batch"), "hal")).extracting(ItemDTO::getCreatedBy).containsExactly("hal");
        // Delete takes the DTO itself; a later get by its id is not found.
        crud.delete(created, "hal");
        assertThatThrownBy(() -> crud.get(created.getId())).isInstanceOf(NotFoundException.class);
    }

    @Test
    void cacheControllerClearsEveryCacheAndIgnoresAMissingManager() {
        // The application's own bean must not throw here; the separate context below then shows
        // that two caches are both emptied.
        cacheController.deleteAllCache();
        new ApplicationContextRunner().withBean(CacheManager.class, () -> new ConcurrentMapCacheManager("a", "b"))
                .withBean(CacheController.class).run(context -> {
                    final CacheManager manager = context.getBean(CacheManager.class);
                    manager.getCache("a").put(1, "x");
                    manager.getCache("b").put(2, "y");
                    context.getBean(CacheController.class).deleteAllCache();
                    assertThat(manager.getCache("a").get(1)).isNull();
                    assertThat(manager.getCache("b").get(2)).isNull();
                });
    }

    @Test
    void startsWithEveryLibraryComponent() {
        // Present because the application scans the whole com.belnoro.server package tree.
        for (final Class<?> component : List.of(CacheController.class, TemporalTokenProvider.class, TemporalTokenController.class,
                SecurityClient.class, ServerUrlConstructor.class, ServerEmailService.class, EmailSendPool.class)) {
            assertThat(context.getBean(component)).isNotNull();
        }
    }

    @Test
    void exampleCreatesAndPrintsTheItems() {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // main prints to System.out, so output is captured here and restored in finally even if
        // main throws.
        System.setOut(new PrintStream(printed));
        try {
            ExampleApplication.main(new String[]{"ivy", "west", "x", "y"});
        } finally {
            System.setOut(out);
        }
        // Both names are created by the same user in the same organization, so the count is 2.
        assertThat(printed.toString()).contains("name='x', createdBy='ivy', createdOn='west'", "Items created by ivy: 2");
    }

    @Test
    void equalityOfElementsAndDtosAndTrimmedPasswords() {
        final Item item = new Item();
        item.setId(1L);
        final Item sameId = new Item();
        sameId.setId(1L);
        sameId.setName("other");
        final Item subclass = new Item() { };
        subclass.setId(1L);
        // Items with the same id are equal whatever their names, but an anonymous subclass is not,
        // so the class is part of equality.
        assertThat(item).isEqualTo(sameId).hasSameHashCodeAs(sameId).isNotEqualTo(subclass);

        final ItemDTO dto = new ItemDTO("a");
        dto.setId(1L);
        final ItemDTO other = new ItemDTO("b");
        other.setId(1L);
        // DTOs with the same id but different names are equal; differing createdAt below makes
        // them unequal.
        assertThat(dto).isEqualTo(other).hasSameHashCodeAs(other);
        other.setCreatedAt(LocalDateTime.now());
        assertThat(dto).isNotEqualTo(other);

        // Both passwords are trimmed; the no-argument form leaves them null.
        final UpdatePasswordRequest request = new UpdatePasswordRequest(" old ", " new ");
        assertThat(request.getOldPassword()).isEqualTo("old");
        assertThat(request.getNewPassword()).isEqualTo("new");
        assertThat(new UpdatePasswordRequest().getNewPassword()).isNull();
    }

    /**
     * Concrete subclass so CrudProvider gets its type arguments.
     */
    static class ItemCrudProvider extends CrudProvider<Item, Long, ItemRepository> {
        ItemCrudProvider(ItemRepository repository) {
            super(repository);
        }
    }

    static class ItemCrudController extends CrudController<Item, ItemDTO, ItemRepository, ItemCrudProvider, ItemConverterRequest, ItemConverter> {
        ItemCrudController(ItemCrudProvider provider, ItemConverter converter) {
            super(provider, converter);
        }

        @Override
        protected ItemConverterRequest createConverterRequest(Item entity) {
            return new ItemConverterRequest(entity);
        }

        /**
         * Accepts any DTO, so these tests exercise only the CRUD paths.
         */
        @Override
        public void validate(ItemDTO dto) {
        }
    }
}
