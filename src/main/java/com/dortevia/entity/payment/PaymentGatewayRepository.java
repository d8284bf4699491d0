/*
 * Stores payment gateway rows with the secret encrypted and hands back a decrypted copy on read.
 * save encrypts before delegating to the base save. findPrimary reads the first row of an
 * unfiltered query and decrypts the secret on a new object, leaving the queried instance
 * untouched.
 */
package com.dortevia.entity.payment;

import com.evnt.security.Encryptor;
import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.payment.PaymentGatewayFpo;
import com.dortevia.util.exception.CodeObjectConst;

import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;

import org.springframework.stereotype.Repository;

@Repository
public class PaymentGatewayRepository extends BaseRepository<PaymentGatewayFpo> {

   /**
    * One encryptor instance, shared by save and decryptPaymentGateway, so both directions use the
    * same encryptor.
    */
   private Encryptor encryptor = Encryptor.getInstance();

   @Override
   protected Class<PaymentGatewayFpo> getDataClass() {
      return PaymentGatewayFpo.class;
   }

   @Override
   public CodeObjectConst getCodeObjectConst() {
      return CodeObjectConst.PAYMENT_GATEWAY;
   }

   @Override
   public PaymentGatewayFpo save(PaymentGatewayFpo fpo) {
      // The caller's object is changed in place, so after this call its secret holds the encrypted
      // value, not the plain one.
      fpo.setSecret(encryptor.encrypt(fpo.getSecret()));
      return super.save(fpo);
   }

   public void deleteAll() {
      CriteriaDelete<PaymentGatewayFpo> criteriaDelete = getCriteriaBuilder().createCriteriaDelete(PaymentGatewayFpo.class);
      criteriaDelete.from(PaymentGatewayFpo.class);
      delete(criteriaDelete);
   }

   public PaymentGatewayFpo findPrimary() {
      CriteriaQuery<PaymentGatewayFpo> criteriaQuery = getCriteriaBuilder().createQuery(PaymentGatewayFpo.class);
      // No where or order-by clause, so which row counts as primary depends on the order the
      // database returns rows.
      criteriaQuery.from(PaymentGatewayFpo.class);
      PaymentGatewayFpo paymentGatewayFpo = getFirstResult(criteriaQuery);
      return decryptPaymentGateway(paymentGatewayFpo);
   }

   private PaymentGatewayFpo decryptPaymentGateway(PaymentGatewayFpo paymentGatewayFpo) {
      // No gateway row at all gives null, passed straight back to the caller of findPrimary.
      if (paymentGatewayFpo == null) {
         return null;
      }
      // Decrypts on a copy built by the copy constructor, so the object the query returned keeps
      // its encrypted secret.
      paymentGatewayFpo = new PaymentGatewayFpo(paymentGatewayFpo);
      paymentGatewayFpo.setSecret(encryptor.decrypt(paymentGatewayFpo.getSecret()));
      return paymentGatewayFpo;
   }

}
