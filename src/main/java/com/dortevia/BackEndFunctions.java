package com.dortevia;

import org.hibernate.boot.model.FunctionContributions;
import org.hibernate.boot.model.FunctionContributor;
import org.hibernate.type.BasicTypeRegistry;
import org.hibernate.type.StandardBasicTypes;

/**
 * The SQL functions that util/CriteriaUtil names and no database has, registered with Hibernate
 * through META-INF/services.
 */
public class BackEndFunctions implements FunctionContributor {

    /**
     * The names registered here can be used as functions in HQL and criteria queries and render as
     * the SQL patterns given.
     */
    @Override
    public void contributeFunctions(FunctionContributions functionContributions) {
        BasicTypeRegistry types = functionContributions.getTypeConfiguration().getBasicTypeRegistry();
        // For example, CAST_AS_BIG_INTEGER(x) renders as cast(x as signed), the MariaDB integer
        // cast, and is typed BigInteger.
        functionContributions.getFunctionRegistry().registerPattern("CAST_AS_BIG_INTEGER",
                "cast(?1 as signed)", types.resolve(StandardBasicTypes.BIG_INTEGER));
        // The value is only read as a BigDecimal; MariaDB needs no cast for that.
        functionContributions.getFunctionRegistry().registerPattern("IMPLICIT_CAST_AS_BIG_DECIMAL",
                "(?1)", types.resolve(StandardBasicTypes.BIG_DECIMAL));
    }
}
