/*
 * Looks up and bulk-deletes customer wallets, each picked out by customer id and gateway name. It
 * also prunes wallets that have no card records. That pruning runs in two steps: a select of the
 * ids of wallets with no joined card, then a criteria delete limited to those ids. deleteAll
 * removes every wallet row through an unfiltered delete.
 */
package com.dortevia.entity.payment;

import com.evnt.util.Util;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.payment.CardOnFileFpo;
import com.dortevia.fbdata.payment.CardOnFileFpo_;
import com.dortevia.fbdata.payment.WalletFpo;
import com.dortevia.fbdata.payment.WalletFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.Join;
import jakarta.persistence.criteria.JoinType;
import jakarta.persistence.criteria.Root;

import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class WalletRepository extends BaseRepository<WalletFpo> {

   @Override
   protected Class<WalletFpo> getDataClass() {
      return WalletFpo.class;
   }

   @Override
   public CodeObjectConst getCodeObjectConst() {
      return CodeObjectConst.WALLET;
   }

   public WalletFpo findByCustomerAndGateway(int customerId, String gatewayName) {
      CriteriaQuery<WalletFpo> criteriaQuery = getCriteriaBuilder().createQuery(WalletFpo.class);
      Root<WalletFpo> wallet = criteriaQuery.from(WalletFpo.class);
      // Both predicates must hold (AND): customer 7 on gateway "x" ignores customer 7's wallets on
      // any other gateway.
      criteriaQuery.where(
            getCriteriaBuilder().equal(wallet.get(WalletFpo_.customerId), customerId),
            getCriteriaBuilder().equal(wallet.get(WalletFpo_.gatewayName), gatewayName)
      );
      return getSingleResult(criteriaQuery);
   }

   public void deleteAll() {
      CriteriaDelete<WalletFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(WalletFpo.class);
      criteriaDelete.from(WalletFpo.class);
      delete(criteriaDelete);
   }

   public void deleteAllWithoutChildren() {
      CriteriaQuery<Integer> idQuery = getCriteriaBuilder().createQuery(Integer.class);
      Root<WalletFpo> wallet = idQuery.from(WalletFpo.class);
      // Left join keeps wallets with no card, giving them a null card id. Wallet 1 with two cards
      // yields two rows with card ids. Wallet 2 with none yields one row with a null id, so only 2
      // is selected.
      Join<WalletFpo, CardOnFileFpo> cardOnFile = wallet.join(WalletFpo_.cardOnFileList, JoinType.LEFT);
      idQuery.select(wallet.get(WalletFpo_.id));
      idQuery.where(getCriteriaBuilder().isNull(cardOnFile.get(CardOnFileFpo_.id)));
      List<Integer> idList = list(idQuery);
      // When every wallet has at least one card, no delete is issued at all.
      if (Util.isEmpty(idList)) {
         return;
      }
      // A criteria delete takes no joins, so the ids found above are matched with IN instead of
      // repeating the join in the delete.
      CriteriaDelete<WalletFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(WalletFpo.class);
      Root<WalletFpo> deleteWallet = criteriaDelete.from(WalletFpo.class);
      criteriaDelete.where(deleteWallet.get(WalletFpo_.id).in(idList));
      delete(criteriaDelete);
   }


}
