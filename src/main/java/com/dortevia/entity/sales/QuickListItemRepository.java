/*
 * Looks up and deletes quick-list item rows by the list they belong to or by product, each query
 * built through inherited attribute helpers keyed on the generated metamodel fields.
 */
package com.dortevia.entity.sales;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.sales.QuickListItemFpo;
import com.dortevia.fbdata.sales.QuickListItemFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class QuickListItemRepository extends BaseRepository<QuickListItemFpo> {

    @Override
    protected Class<QuickListItemFpo> getDataClass() {
        return QuickListItemFpo.class;
    }

    @Override
    public CodeObjectConst getCodeObjectConst() {
        return CodeObjectConst.QUICK_LIST_ITEM;
    }

    public List<QuickListItemFpo> findAllByListId(int listId) {
        return findAllByAttribute(QuickListItemFpo_.qListId, listId);
    }

    /**
     * Deletes by qListId through the inherited helper, so item rows need not be loaded first.
     */
    public void deleteByListId(int listId) {
        deleteByAttribute(QuickListItemFpo_.qListId, listId);
    }

    public List<QuickListItemFpo> findAllByProductId(int productId) {
        return findAllByAttribute(QuickListItemFpo_.productId, productId);
    }
}
