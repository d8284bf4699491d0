/*
 * Queries product tree nodes, each with a name and a parentId, on top of the shared BaseRepository
 * helpers. Lookups find a node by name under a parent, list the whole tree ordered for building,
 * and check that a name is not already used among a parent's children.
 */
package com.dortevia.entity.product;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.product.ProductTreeFpo;
import com.dortevia.fbdata.product.ProductTreeFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ProductTreeRepository extends BaseRepository<ProductTreeFpo> {

  @Override
  protected Class<ProductTreeFpo> getDataClass() {
    return ProductTreeFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.PRODUCT_TREE;
  }

  public List<ProductTreeFpo> findByParentId(int id) {
    return findAllByAttribute(ProductTreeFpo_.parentId, id);
  }

  /**
   * The name goes to a LIKE comparison, so any pattern characters it contains act as wildcards
   * instead of literal text.
   */
  public ProductTreeFpo findByNameAndParentId(String name, Integer parentId) {
    CriteriaQuery<ProductTreeFpo> criteriaQuery =
            getCriteriaBuilder().createQuery(ProductTreeFpo.class);
    Root<ProductTreeFpo> productTree = criteriaQuery.from(ProductTreeFpo.class);
    criteriaQuery.where(getCriteriaBuilder().like(productTree.get(ProductTreeFpo_.name), name),
            criteriaUtil.equalOrIsNull(productTree.get(ProductTreeFpo_.parentId), parentId));
    return getSingleResult(criteriaQuery);
  }

  public List<ProductTreeFpo> getProductTreeList() {
    CriteriaQuery<ProductTreeFpo> criteriaQuery =
            getCriteriaBuilder().createQuery(ProductTreeFpo.class);
    Root<ProductTreeFpo> productTree = criteriaQuery.from(ProductTreeFpo.class);
    // Ordering by parentId and then name groups siblings together and keeps each group
    // alphabetical.
    criteriaQuery.orderBy(getCriteriaBuilder().asc(productTree.get(ProductTreeFpo_.parentId)),
            getCriteriaBuilder().asc(productTree.get(ProductTreeFpo_.name)));
    return list(criteriaQuery);
  }

  /**
   * Returns true when no node under parentId has a name matching case-insensitively, or when the
   * match is nodeId itself; for example, renaming node 12 under parent 5 to "Tools" passes if node
   * 12 is already "tools" but fails if node 9 is.
   */
  public boolean isTreeNodeNameUniqueToParentNode(int parentId, int nodeId, String name) {
    CriteriaQuery<Integer> criteriaQuery =
            getCriteriaBuilder().createQuery(Integer.class);
    Root<ProductTreeFpo> productTree = criteriaQuery.from(ProductTreeFpo.class);
    criteriaQuery.select(productTree.get(ProductTreeFpo_.id));
    criteriaQuery.where(
            criteriaUtil.likeIgnoreCase(productTree.get(ProductTreeFpo_.name), name),
            getCriteriaBuilder().equal(productTree.get(ProductTreeFpo_.parentId), parentId));
    Integer id = getSingleResult(criteriaQuery);
    // The null check short-circuits first, so the comparison with the int nodeId never unboxes a
    // null.
    return (id == null || id == nodeId);
  }
}
