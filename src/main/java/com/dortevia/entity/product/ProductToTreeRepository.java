/*
 * Reads and queries rows that link a product to a product tree node, each row carrying a productId
 * and a productTreeId, on top of the shared BaseRepository helpers. The two getTreeNodeData
 * methods join each link to its product and project the link ids plus product fields into
 * TreeNodeTransformer objects.
 */
package com.dortevia.entity.product;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.product.ProductFpo_;
import com.dortevia.fbdata.product.ProductToTreeFpo;
import com.dortevia.fbdata.product.ProductToTreeFpo_;
import com.dortevia.fbdata.transformers.product.TreeNodeTransformer;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class ProductToTreeRepository extends BaseRepository<ProductToTreeFpo> {

  @Override
  protected Class<ProductToTreeFpo> getDataClass() {
    return ProductToTreeFpo.class;
  }

  @Override
  public CodeObjectConst getCodeObjectConst() {
    return CodeObjectConst.PRODUCT_TO_TREE;
  }

  /**
   * Filters on productTreeId, so the id given is a tree node's id, and the result is every product
   * link filed under that node.
   */
  public List<ProductToTreeFpo> findByParentId(int id) {
    return findAllByAttribute(ProductToTreeFpo_.productTreeId, id);
  }

  public List<ProductToTreeFpo> findAllByProductId(int id) {
    return findAllByAttribute(ProductToTreeFpo_.productId, id);
  }

  public ProductToTreeFpo findByProductIdAndParentId(Integer productId, Integer parentId) {
    return findByAttribute(ProductToTreeFpo_.productId, productId, ProductToTreeFpo_.productTreeId, parentId);
  }

  /**
   * Builds a constructor projection rather than loading entities, returning one
   * TreeNodeTransformer per link of the given product.
   */
  public List<TreeNodeTransformer> getTreeNodeData(int productId) {
    CriteriaQuery<TreeNodeTransformer> criteriaQuery =
            getCriteriaBuilder().createQuery(TreeNodeTransformer.class);
    Root<ProductToTreeFpo> productToTree = criteriaQuery.from(ProductToTreeFpo.class);
    // An inner join drops any link whose product cannot be joined, so such links never appear in
    // the result.
    Join<ProductToTreeFpo, ProductFpo> product =
            productToTree.join(ProductToTreeFpo_.product, JoinType.INNER);
    // With a non-entity result class, JPA feeds these values to a TreeNodeTransformer constructor
    // in this exact order, so adding, removing or reordering columns needs a matching constructor.
    criteriaQuery.multiselect(productToTree.get(ProductToTreeFpo_.id),
            productToTree.get(ProductToTreeFpo_.productId),
            productToTree.get(ProductToTreeFpo_.productTreeId),
            product.get(ProductFpo_.num),
            product.get(ProductFpo_.description));

    criteriaQuery.where(getCriteriaBuilder().equal(productToTree.get(ProductToTreeFpo_.productId), productId));
    return list(criteriaQuery);

  }

  /**
   * Has no where clause, so it returns links for all products, with kitFlag as a sixth column,
   * which needs a six-argument constructor.
   */
  public List<TreeNodeTransformer> getTreeNodeDataWithKit() {
    CriteriaQuery<TreeNodeTransformer> criteriaQuery =
            getCriteriaBuilder().createQuery(TreeNodeTransformer.class);
    Root<ProductToTreeFpo> productToTree = criteriaQuery.from(ProductToTreeFpo.class);
    Join<ProductToTreeFpo, ProductFpo> product =
            productToTree.join(ProductToTreeFpo_.product, JoinType.INNER);
    criteriaQuery.multiselect(productToTree.get(ProductToTreeFpo_.id),
            productToTree.get(ProductToTreeFpo_.productId),
            productToTree.get(ProductToTreeFpo_.productTreeId),
            product.get(ProductFpo_.num),
            product.get(ProductFpo_.description),
            product.get(ProductFpo_.kitFlag));
    // Sorting by product num keeps all links of the same product number next to each other.
    criteriaQuery.orderBy(getCriteriaBuilder().asc(product.get(ProductFpo_.num)));
    return list(criteriaQuery);

  }
}
