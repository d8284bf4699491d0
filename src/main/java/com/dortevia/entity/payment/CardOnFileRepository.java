/*
 * Queries and bulk-deletes stored card records, filtering on the gateway name and customer id held
 * on each card's wallet rather than on the card itself. Both gateway lookups join card to wallet
 * and pass the built criteria query to the inherited list helper. The wallet lookup reads the
 * card's own wallet id attribute instead. deleteAll issues a single criteria delete.
 */
package com.dortevia.entity.payment;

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
public class CardOnFileRepository extends BaseRepository<CardOnFileFpo> {

   @Override
   protected Class<CardOnFileFpo> getDataClass() {
      return CardOnFileFpo.class;
   }

   @Override
   public CodeObjectConst getCodeObjectConst() {
      return CodeObjectConst.CARD_ON_FILE;
   }

   public List<CardOnFileFpo> findAllByGatewayAndCustomer(String gatewayName, int customerId) {
      CriteriaQuery<CardOnFileFpo> criteriaQuery = getCriteriaBuilder().createQuery(CardOnFileFpo.class);
      Root<CardOnFileFpo> cardOnFile = criteriaQuery.from(CardOnFileFpo.class);
      // Inner join, so a card whose wallet has no matching row is left out of the result.
      Join<CardOnFileFpo, WalletFpo> wallet = cardOnFile.join(CardOnFileFpo_.wallet, JoinType.INNER);
      // Predicates passed together to where are combined with AND: for gateway "x" and customer 7,
      // only cards in customer 7's wallets for "x" are returned.
      criteriaQuery.where(
            getCriteriaBuilder().equal(wallet.get(WalletFpo_.gatewayName), gatewayName),
            getCriteriaBuilder().equal(wallet.get(WalletFpo_.customerId), customerId)
      );
      return list(criteriaQuery);
   }

   public List<CardOnFileFpo> findAllByGateway(String gatewayName) {
      CriteriaQuery<CardOnFileFpo> criteriaQuery = getCriteriaBuilder().createQuery(CardOnFileFpo.class);
      Root<CardOnFileFpo> cardOnFile = criteriaQuery.from(CardOnFileFpo.class);
      Join<CardOnFileFpo, WalletFpo> wallet = cardOnFile.join(CardOnFileFpo_.wallet, JoinType.INNER);
      // Same join as above but with the gateway predicate alone, so cards of every customer on
      // that gateway come back.
      criteriaQuery.where(getCriteriaBuilder().equal(wallet.get(WalletFpo_.gatewayName), gatewayName));
      return list(criteriaQuery);
   }

   public List<CardOnFileFpo> findByWallet(int walletId) {
      // Filters on the card's own wallet id column, so no join to the wallet table is needed here.
      return findAllByAttribute(CardOnFileFpo_.walletId, walletId);
   }

   public void deleteAll() {
      // No where clause is set, so the delete matches every card row.
      CriteriaDelete<CardOnFileFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(CardOnFileFpo.class);
      criteriaDelete.from(CardOnFileFpo.class);
      delete(criteriaDelete);
   }
}
