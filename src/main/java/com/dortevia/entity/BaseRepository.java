/*
 * Provides the shared JPA and Hibernate plumbing for entity repositories: subclasses supply the
 * entity class and an error code object, and the finders here build criteria queries on that class
 * and route them through private helpers. Each read, delete and update clears the persistence
 * context before running, so every call reads current rows and nothing from earlier calls stays
 * managed. Read failures are logged and returned as null or an empty list, while save wraps
 * failures in ExceptionMainFree tagged with the subclass's code object. SessionTransaction lets
 * callers commit or roll back the underlying JDBC connection partway through a transaction.
 */
package com.dortevia.entity;

import com.dortevia.fbdata.FBData;
import com.dortevia.fbdata.FbEntityLong;
import com.dortevia.util.CriteriaUtil;
import com.dortevia.util.exception.CodeErrorConst;
import com.dortevia.util.exception.CodeObjectConst;
import com.dortevia.util.exception.ExceptionMainFree;
import com.dortevia.util.logging.FBLogger;

import jakarta.persistence.EntityGraph;
import jakarta.persistence.EntityManager;
import jakarta.persistence.NoResultException;
import jakarta.persistence.NonUniqueResultException;
import jakarta.persistence.PersistenceContext;
import jakarta.persistence.PersistenceException;
import jakarta.persistence.TypedQuery;
import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.CriteriaDelete;
import jakarta.persistence.criteria.CriteriaQuery;
import jakarta.persistence.criteria.CriteriaUpdate;
import jakarta.persistence.criteria.Root;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.validation.ConstraintViolation;
import jakarta.validation.ConstraintViolationException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.hibernate.Session;
import org.hibernate.envers.AuditReader;
import org.hibernate.envers.AuditReaderFactory;

public abstract class BaseRepository<T extends FBData<T>> {

    @PersistenceContext
    private EntityManager entityManager;

    /**
     * The class returned here is both the query root and the result type of every generic finder
     * and delete, so it must match T.
     */
    protected abstract Class<T> getDataClass();

    /**
     * Tags every ExceptionMainFree thrown from save with the subclass's object code.
     */
    protected abstract CodeObjectConst getCodeObjectConst();

    /**
     * Takes a method reference rather than a builder, because the injected entityManager is still
     * null while field initializers run.
     */
    protected final CriteriaUtil criteriaUtil = new CriteriaUtil(this::getCriteriaBuilder);

    //------------------------------
    //-----------Getters------------
    //------------------------------

    protected final CriteriaBuilder getCriteriaBuilder() {
        return getEntityManager().getCriteriaBuilder();
    }

    protected final EntityManager getEntityManager() {
        return entityManager;
    }

    /**
     * Returns an Envers AuditReader bound to the current entity manager, for querying revision
     * history.
     */
    protected final AuditReader getAuditReader() {
        return AuditReaderFactory.get(getEntityManager());
    }

    /**
     * The current transaction's session: commit makes the work done so far permanent and rollback
     * undoes it; either way the caller goes on in a fresh database transaction.
     */
    protected final SessionTransaction getSessionFactory() {
        return new SessionTransaction(getEntityManager().unwrap(Session.class));
    }

    protected static final class SessionTransaction {
        private final Session session;

        private SessionTransaction(Session session) {
            this.session = session;
        }

        /**
         * Flushing first sends pending entity changes to the database so that the commit includes
         * them.
         */
        public void commit() {
            session.flush();
            session.doWork(Connection::commit);
        }

        /**
         * Clearing detaches all managed entities, so unflushed changes are dropped rather than
         * written after the rollback.
         */
        public void rollback() {
            session.clear();
            session.doWork(Connection::rollback);
        }
    }

    //------------------------------
    //-----Lookup Functionality-----
    //------------------------------

    public List<T> findAll() {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        criteriaQuery.from(getDataClass());

        return list(criteriaQuery);
    }

    public T findById(int id) {
        return findById((long) id);
    }

    public T findById(long id) {
        // Ids of zero or below are treated as unsaved and return null without a query.
        if (id <= 0) {
            return null;
        }

        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        // The id attribute is addressed by name, so any entity used with this class needs a field
        // called id.
        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get("id"), id));

        return getSingleResult(criteriaQuery);
    }

    protected <U> List<T> findAllByAttribute(SingularAttribute<T, U> attribute, U value) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get(attribute), value));

        return list(criteriaQuery);
    }

    protected <U, V> List<T> findAllByAttribute(SingularAttribute<T, U> attribute1, U value1, SingularAttribute<T, V> attribute2, V value2) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        // Both predicates are passed to where, which joins them with AND.
        criteriaQuery.where(getCriteriaBuilder().equal(root.get(attribute1), value1),
                getCriteriaBuilder().equal(root.get(attribute2), value2));

        return list(criteriaQuery);
    }


    /**
     * Returns null when no row or more than one row matches, through getSingleResult.
     */
    protected <U> T findByAttribute(SingularAttribute<T, U> attribute, U value) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get(attribute), value));

        return getSingleResult(criteriaQuery);
    }

    protected <U, V> T findByAttribute(SingularAttribute<T, U> attribute1, U value1, SingularAttribute<T, V> attribute2, V value2) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery.where(getCriteriaBuilder().equal(root.get(attribute1), value1),
                getCriteriaBuilder().equal(root.get(attribute2), value2));

        return getSingleResult(criteriaQuery);
    }

    protected <U, V, W> T findByAttribute(SingularAttribute<T, U> attribute1, U value1, SingularAttribute<T, V> attribute2, V value2, SingularAttribute<T, W> attribute3, W value3) {
        CriteriaQuery<T> criteriaQuery = getCriteriaBuilder().createQuery(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery.where(getCriteriaBuilder().equal(root.get(attribute1), value1),
                getCriteriaBuilder().equal(root.get(attribute2), value2),
                getCriteriaBuilder().equal(root.get(attribute3), value3));

        return getSingleResult(criteriaQuery);
    }

    protected <U> int countByAttribute(SingularAttribute<T, U> attribute, U value) {
        CriteriaQuery<Long> criteriaQuery = getCriteriaBuilder().createQuery(Long.class);
        Root<T> root = criteriaQuery.from(getDataClass());

        // Selecting count(root) makes the query return a single Long row, which is narrowed to int
        // below.
        criteriaQuery.select(getCriteriaBuilder().count(root));
        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get(attribute), value));

        return getSingleResult(criteriaQuery).intValue();
    }

    protected <U> boolean existsByAttribute(SingularAttribute<T, U> attribute, U value) {
        CriteriaQuery<Integer> criteriaQuery = getCriteriaBuilder().createQuery(Integer.class);
        Root<T> root = criteriaQuery.from(getDataClass());

        // Selecting the literal 1 avoids loading entities; getFirstResult limits the result to one
        // row, so any match gives 1 and no match gives null.
        criteriaQuery.select(getCriteriaBuilder().literal(1));
        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get(attribute), value));

        return getFirstResult(criteriaQuery) != null;
    }

    protected <U> void deleteByAttribute(SingularAttribute<T, U> attribute, U value) {
        CriteriaDelete<T> criteriaQuery = getCriteriaBuilder().createCriteriaDelete(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get(attribute), value));

        delete(criteriaQuery);
    }

    //------------------------------
    //------Delete Functionality-----
    //------------------------------

    public void delete(int id) {
        delete((long) id);
    }

    public void delete(long id) {
        // Non-positive ids are ignored without touching the database.
        if (id <= 0) {
            return;
        }

        CriteriaDelete<T> criteriaQuery = getCriteriaBuilder().createCriteriaDelete(getDataClass());
        Root<T> root = criteriaQuery.from(getDataClass());

        criteriaQuery
                .where(getCriteriaBuilder().equal(root.get("id"), id));

        delete(criteriaQuery);
    }

    public void delete(T fpo) {
        if (fpo == null) {
            return;
        }
        // FbEntityLong entities carry a long id read through getLongId; all others use the int id
        // from getId.
        if (fpo instanceof FbEntityLong) {
            delete(((FbEntityLong) fpo).getLongId());
        } else {
            delete(fpo.getId());
        }
    }

    //------------------------------
    //-----Insert Functionality----
    //------------------------------
    public T save(T fpo) {
        // Clearing detaches everything first, so persist or merge works against an empty
        // persistence context.
        getEntityManager().clear();
        // An id below 1 marks a new row: it is reset to -1 and persisted, while any other id is
        // merged into the existing row. Flushing inside the try makes database errors surface here
        // rather than at commit.
        if (fpo.getId() < 1) {
            fpo.setId(-1);

            try {
                getEntityManager().persist(fpo);
                getEntityManager().flush();
            } catch (PersistenceException e) {
                logSaveError(fpo);
                handlePersistenceException(e);
            } catch (ConstraintViolationException e) {
                logSaveError(fpo);
                handleConstraintViolation(e);
            } catch (Exception e) {
                logSaveError(fpo);
                FBLogger.error(e.getMessage(), e);
                throw new ExceptionMainFree(getCodeObjectConst(), CodeErrorConst.DB_SAVE_MESSAGE, e, "", e.getMessage());
            }
        } else {
            try {
                //this part cannot be moved into private method since it will not be actually replacing fpo value there
                fpo = getEntityManager().merge(fpo);
                getEntityManager().flush();
            } catch (PersistenceException e) {
                logSaveError(fpo);
                // handlePersistenceException always throws, so this return never yields a value.
                return handlePersistenceException(e);
            } catch (ConstraintViolationException e) {
                logSaveError(fpo);
                handleConstraintViolation(e);
            } catch (Exception e) {
                logSaveError(fpo);
                FBLogger.error(e.getMessage(), e);
                throw new ExceptionMainFree(getCodeObjectConst(), CodeErrorConst.DB_OUT_OF_DATE_AUTO_REFRESH, e, "");
            }

        }

        // In the update branch this is the managed copy returned by merge, not the object that was
        // passed in.
        return fpo;
    }

    private void logSaveError(T fpo) {
        try {
            // Any RuntimeException from the reflective dump is swallowed so that the error
            // handling which follows still runs.
            FBLogger.debug(ToStringBuilder.reflectionToString(fpo));
        } catch (RuntimeException ignore) {
        }
    }

    private T handlePersistenceException(PersistenceException e) {
        FBLogger.error(e.getMessage(), e);
        // When the cause is Hibernate's constraint violation, the driver's SQL message becomes the
        // detail; other failures use the exception's own message.
        if (e.getCause() instanceof org.hibernate.exception.ConstraintViolationException) {

            SQLException sqlException = ((org.hibernate.exception.ConstraintViolationException) e.getCause())
                    .getSQLException();
            throw new ExceptionMainFree(getCodeObjectConst(), CodeErrorConst.DB_SAVE_MESSAGE, e, "", sqlException.getMessage());
        } else {
            throw new ExceptionMainFree(getCodeObjectConst(), CodeErrorConst.DB_SAVE_MESSAGE, e, "", e.getMessage());
        }
    }

    private void handleConstraintViolation(ConstraintViolationException exception) {
        Set<ConstraintViolation<?>> constraintViolations = exception.getConstraintViolations();
        List<String> violations = new ArrayList<>();
        for (ConstraintViolation<?> violation : constraintViolations) {
            // Each violation becomes one line, for example "Field 'name' must not be null", and
            // the lines are joined with newlines into the error detail.
            violations.add("Field '" + violation.getPropertyPath() + "' " + violation.getMessage());
        }
        String errorMessage = String.join("\n", violations);
        FBLogger.error(exception.getMessage(), exception);
        throw new ExceptionMainFree(getCodeObjectConst(), CodeErrorConst.DB_SAVE_MESSAGE, "", errorMessage, exception);
    }

    //------------------------------
    //-----Inner Functionality----
    //------------------------------

    protected <D> D getSingleResult(CriteriaQuery<D> criteriaQuery) {
        TypedQuery<D> query = getEntityManager().createQuery(criteriaQuery);

        return getSingleResult(query);
    }

    protected <D> D getSingleResult(CriteriaQuery<D> criteriaQuery, EntityGraph<D> entityGraph) {
        // The entity graph is passed as a load graph hint, so the attributes it names are fetched
        // with the result while the others keep their mapped fetch type.
        TypedQuery<D> query = getEntityManager().createQuery(criteriaQuery)
                .setHint("javax.persistence.loadgraph", entityGraph);

        return getSingleResult(query);
    }

    protected <D> D getFirstResult(CriteriaQuery<D> criteriaQuery) {
        // setMaxResults(1) lets the shared single-result helper accept queries that match several
        // rows, returning one of them.
        TypedQuery<D> query = getEntityManager()
                .createQuery(criteriaQuery)
                .setMaxResults(1);

        return getSingleResult(query);
    }

    protected <D> D getFirstResult(CriteriaQuery<D> criteriaQuery, EntityGraph<D> entityGraph) {
        TypedQuery<D> query = getEntityManager()
                .createQuery(criteriaQuery)
                .setMaxResults(1)
                .setHint("javax.persistence.loadgraph", entityGraph);

        return getSingleResult(query);
    }

    private <D> D getSingleResult(TypedQuery<D> query) {
        // Clearing before running means results are loaded fresh instead of being served from
        // entities already held in the context.
        getEntityManager().clear();

        try {
            // NoResultException means no row and yields null quietly; any other failure, including
            // more than one row, is logged and also yields null.
            return query.getSingleResult();
        } catch (NoResultException ignore) {
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return null;
    }

    /**
     * The query is expected to select the id of rows that share a value with the record being
     * checked. The value counts as unique when nothing matches or when the match is id itself:
     * checking id 5 with a match of 5 gives true, but a match of 7 gives false. Several matches,
     * or any other error, give false.
     */
    protected boolean isUnique(CriteriaQuery<Integer> criteriaQuery, int id) {
        getEntityManager().clear();

        TypedQuery<Integer> query = getEntityManager().createQuery(criteriaQuery);
        try {
            Integer resultId = query.getSingleResult();
            return resultId == null || resultId == id;
        } catch (NoResultException ignore) {
            return true;
        } catch (NonUniqueResultException e) {
            return false;
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return false;
    }

    /**
     * Applies the same rule as the int version, for long ids.
     */
    protected boolean isUnique(CriteriaQuery<Long> criteriaQuery, long id) {
        getEntityManager().clear();

        TypedQuery<Long> query = getEntityManager().createQuery(criteriaQuery);
        try {
            Long resultId = query.getSingleResult();
            return resultId == null || resultId == id;
        } catch (NoResultException ignore) {
            return true;
        } catch (NonUniqueResultException e) {
            return false;
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return false;
    }

    protected <D> List<D> list(CriteriaQuery<D> criteriaQuery) {
        TypedQuery<D> query = getEntityManager().createQuery(criteriaQuery);

        return list(query);
    }

    /**
     * List results with start and count which are used to show data page by page
     *
     * @param criteriaQuery - criteriaQuery
     * @param start         - start element
     * @param count         - count records
     * @param <D>           - class of list item
     * @return - list
     */
    protected <D> List<D> list(CriteriaQuery<D> criteriaQuery, Integer start, Integer count) {
        TypedQuery<D> query = getEntityManager().createQuery(criteriaQuery);
        // Null or non-positive values leave that bound unset; start 20 with count 10 returns rows
        // 21 to 30 of the result.
        if (start != null && start > 0) {
            query.setFirstResult(start);
        }
        if (count != null && count > 0) {
            query.setMaxResults(count);
        }
        return list(query);
    }

    protected <D> List<D> list(CriteriaQuery<D> criteriaQuery, EntityGraph<D> entityGraph) {
        TypedQuery<D> query = getEntityManager().createQuery(criteriaQuery)
                .setHint("javax.persistence.loadgraph", entityGraph);

        return list(query);
    }

    private <D> List<D> list(TypedQuery<D> query) {
        getEntityManager().clear();

        try {
            List<D> resultList = query.getResultList();
            // A null list is replaced by an empty one, and errors are logged and also give an
            // empty list, so this method never returns null.
            return resultList != null ? resultList : new ArrayList<>();
        } catch (Exception e) {
            FBLogger.error(e.getMessage(), e);
        }
        return new ArrayList<>();
    }

    protected void delete(CriteriaDelete<T> criteriaDelete) {
        // Bulk deletes run straight against the database and bypass the persistence context, so it
        // is cleared first to avoid holding entities whose rows are gone.
        getEntityManager().clear();

        getEntityManager().createQuery(criteriaDelete).executeUpdate();
    }

    protected int update(CriteriaUpdate<T> criteriaUpdate) {
        getEntityManager().clear();

        // Returns the number of rows the bulk update changed.
        return getEntityManager().createQuery(criteriaUpdate).executeUpdate();
    }
}
