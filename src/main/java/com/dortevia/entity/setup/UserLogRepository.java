package com.dortevia.entity.setup;

import com.dortevia.entity.BaseRepository;
import com.dortevia.fbdata.setup.UserLogFpo;
import com.dortevia.fbdata.setup.UserLogFpo_;
import com.dortevia.util.exception.CodeObjectConst;

import org.springframework.stereotype.Repository;

@Repository
public class UserLogRepository extends BaseRepository<UserLogFpo> {

   /**
    * Gets the data class.
    *
    * @return the data class
    * @see com.dortevia.entity.BaseRepository#getDataClass()
    */
   @Override
   protected Class<UserLogFpo> getDataClass() {

      return UserLogFpo.class;
   }

   /**
    * Gets the code object const.
    *
    * @return the code object const
    * @see com.dortevia.entity.BaseRepository#getCodeObjectConst()
    */
   @Override
   public CodeObjectConst getCodeObjectConst() {

      return CodeObjectConst.USER_LOG;
   }

   /**
    * Delete user log.
    *
    * @param userId the user id
    */
   public void deleteUserLog(final int userId) {

      deleteByAttribute(UserLogFpo_.userId, userId);
   }

   /**
    * True if the user has at least one log row.
    */
   public boolean existsByUserId(final int userId) {

      return existsByAttribute(UserLogFpo_.userId, userId);
   }
}
