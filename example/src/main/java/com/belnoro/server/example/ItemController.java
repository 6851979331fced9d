/*
 * Binds CreatedElementController's generic create, read, update, delete and organization-scoped
 * queries to the Item types. It adds the converter-request factory and the name check used on each
 * incoming DTO. The tests show that one failing DTO in a batch makes the whole batch save nothing.
 */
package com.belnoro.server.example;

import com.belnoro.server.controller.CreatedElementController;
import com.belnoro.server.exceptions.ValidateBadRequestException;
import com.belnoro.server.security.IUserOrganizationProvider;
import com.belnoro.server.security.model.IUserOrganization;

import java.util.List;

import org.springframework.stereotype.Controller;

/**
 * Refuses an item with a blank name.
 */
@Controller
public class ItemController extends CreatedElementController<Item, Long, ItemDTO, ItemRepository, ItemProvider,
        ItemConverterRequest, ItemConverter> {

    /**
     * Spring injects every IUserOrganizationProvider bean; in the example that is only the
     * in-memory one.
     */
    public ItemController(ItemProvider provider, ItemConverter converter,
                          List<IUserOrganizationProvider<? extends IUserOrganization>> userOrganizationProviders) {
        super(provider, converter, userOrganizationProviders);
    }

    @Override
    protected ItemConverterRequest createConverterRequest(Item entity) {
        return new ItemConverterRequest(entity);
    }

    @Override
    public void validate(ItemDTO dto) throws ValidateBadRequestException {
        // Null, empty and whitespace-only names such as " " are all refused.
        if (dto.getName() == null || dto.getName().isBlank()) {
            throw new ValidateBadRequestException(getClass(), "An item needs a name.");
        }
    }
}
