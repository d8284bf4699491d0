/*
 * Wires the persistence layer as a Spring configuration: a pooled MariaDB DataSource built from
 * ServerProperties feeds the EntityManagerFactory, which in turn feeds the JpaTransactionManager
 * that the scanned repositories use. While the factory bean is built, isEmpty queries the
 * database, and only an empty schema gets generated tables, views.sql and data.sql. start builds
 * one shared context under a lock and then gives the CacheListType lists their loaders, because
 * the repository beans exist only after the refresh.
 */
package com.dortevia;

import com.dortevia.entity.setup.CurrencyRepository;
import com.dortevia.entity.vendor.VendorRepository;
import com.dortevia.fbdata.purchases.VendorSearch;
import com.dortevia.fbdata.setup.CurrencyFpo;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.util.PropertyConst;
import com.dortevia.util.logging.FBLogger;
import com.evnt.common.CacheListType;
import com.evnt.util.Quantity;
import com.evnt.util.ServerProperties;

import jakarta.persistence.EntityManagerFactory;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import javax.sql.DataSource;

import org.hibernate.tool.schema.internal.script.MultiLineSqlScriptExtractor;
import org.mariadb.jdbc.MariaDbPoolDataSource;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;
import org.springframework.orm.jpa.JpaTransactionManager;
import org.springframework.orm.jpa.LocalContainerEntityManagerFactoryBean;
import org.springframework.orm.jpa.vendor.HibernateJpaVendorAdapter;
import org.springframework.transaction.annotation.EnableTransactionManagement;

/**
 * The start of the back end: the DataSource from the settings, the EntityManagerFactory over
 * com.dortevia.fbdata with Envers, annotation-driven JPA transactions and the repositories of
 * com.dortevia.entity. On an empty database it creates the tables, the views of views.sql and the
 * list rows of data.sql.
 */
@Configuration
@EnableTransactionManagement
@ComponentScan(basePackages = "com.dortevia.entity", nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class BackEnd {

    /**
     * Null until the first start call; it is read and written only inside the synchronized start,
     * so concurrent callers get the same context.
     */
    private static AnnotationConfigApplicationContext context;

    /**
     * Spring closes the pool when the context closes, which the shutdown hook registered in start
     * triggers on JVM exit.
     */
    @Bean(destroyMethod = "close")
    public MariaDbPoolDataSource dataSource() throws SQLException {
        return new MariaDbPoolDataSource("jdbc:mariadb://" + ServerProperties.getProperty(PropertyConst.DB_HOST)
                + ":" + ServerProperties.getProperty(PropertyConst.DB_PORT)
                + "/" + ServerProperties.getProperty(PropertyConst.DB_NAME)
                + "?user=" + ServerProperties.getProperty(PropertyConst.DB_USER)
                + "&password=" + ServerProperties.getProperty(PropertyConst.DB_PASSWORD)
                + "&maxPoolSize=10");
    }

    @Bean
    public LocalContainerEntityManagerFactoryBean entityManagerFactory(DataSource dataSource) throws SQLException {
        LocalContainerEntityManagerFactoryBean factory = new LocalContainerEntityManagerFactoryBean();
        factory.setDataSource(dataSource);
        // Maps every entity class under com.dortevia.fbdata, including the Envers revision entity
        // AuditEntity.
        factory.setPackagesToScan("com.dortevia.fbdata");
        factory.setJpaVendorAdapter(new HibernateJpaVendorAdapter());
        Map<String, Object> properties = new HashMap<>();
        // History tables take the entity table name plus _Aud, so an audited table Post would keep
        // its revisions in Post_Aud, with the columns rev and revType.
        properties.put("org.hibernate.envers.audit_table_suffix", "_Aud");
        properties.put("org.hibernate.envers.revision_field_name", "rev");
        properties.put("org.hibernate.envers.revision_type_field_name", "revType");
        // Ids of 0 stand for "none" in many columns, so relationships get no foreign-key constraints.
        properties.put("hibernate.hbm2ddl.default_constraint_mode", "NO_CONSTRAINT");
        // The check runs before the properties are handed over; on a schema that already holds any
        // table, none of the generation or load settings below are set.
        if (isEmpty(dataSource)) {
            properties.put("jakarta.persistence.schema-generation.database.action", "create");
            // Tables from the entity metadata come first and views.sql runs after them, so its
            // views can select from those tables.
            properties.put("jakarta.persistence.schema-generation.create-source", "metadata-then-script");
            // requireNonNull turns a script that is missing from the classpath into a
            // NullPointerException at startup.
            properties.put("jakarta.persistence.schema-generation.create-script-source", new InputStreamReader(
                    Objects.requireNonNull(BackEnd.class.getResourceAsStream("/views.sql")), StandardCharsets.UTF_8));
            properties.put("jakarta.persistence.sql-load-script-source", new InputStreamReader(
                    Objects.requireNonNull(BackEnd.class.getResourceAsStream("/data.sql")), StandardCharsets.UTF_8));
            // Lets a statement in views.sql or data.sql span several lines, ending at its
            // semicolon.
            properties.put("hibernate.hbm2ddl.import_files_sql_extractor", MultiLineSqlScriptExtractor.class.getName());
            // A failing statement aborts building the factory instead of being skipped.
            properties.put("hibernate.hbm2ddl.halt_on_error", "true");
        }
        factory.setJpaPropertyMap(properties);
        return factory;
    }

    @Bean
    public JpaTransactionManager transactionManager(EntityManagerFactory entityManagerFactory) {
        return new JpaTransactionManager(entityManagerFactory);
    }

    /**
     * True when the database holds no table yet.
     */
    private static boolean isEmpty(DataSource dataSource) throws SQLException {
        try (Connection connection = dataSource.getConnection();
             PreparedStatement statement = connection.prepareStatement(
                     "SELECT COUNT(*) FROM information_schema.tables WHERE table_schema = ?")) {
            // Uses the same DB_NAME as the URL, so the count covers the schema this pool connects
            // to.
            statement.setString(1, ServerProperties.getProperty(PropertyConst.DB_NAME));
            try (ResultSet resultSet = statement.executeQuery()) {
                resultSet.next();
                // information_schema.tables lists views as well as tables, so a schema holding
                // only a view counts as not empty; a count of 0 gives true and 3 gives false.
                return resultSet.getInt(1) == 0;
            }
        }
    }

    /**
     * Starts the back end once and returns its context; later calls return the running one.
     */
    public static synchronized AnnotationConfigApplicationContext start() {
        if (context == null) {
            // The constructor registers and refreshes in one step, so every bean, including schema
            // creation on an empty database, is finished when it returns.
            context = new AnnotationConfigApplicationContext(BackEnd.class);
            context.registerShutdownHook();
            // Must run after the refresh, since it looks up repository beans in the running
            // context.
            registerCacheLoaders(context);
            FBLogger.info("Back end is up on database " + ServerProperties.getProperty(PropertyConst.DB_NAME));
        }
        return context;
    }

    /**
     * The in-memory lists that PricingRuleRepository reads load a record on its first use.
     */
    private static void registerCacheLoaders(AnnotationConfigApplicationContext context) {
        CurrencyRepository currencies = context.getBean(CurrencyRepository.class);
        VendorRepository vendors = context.getBean(VendorRepository.class);
        CacheListType.CURRENCY.setLoader(currencies::findById);
        // A vendor entry holds only a VendorSearch built from the vendor's currency rate and
        // currency id, not the vendor entity.
        CacheListType.VENDOR.setLoader(vendorId -> {
            VendorFpo vendor = vendors.findById(vendorId);
            if (vendor == null) {
                return null;
            }
            // A vendor without a currency is treated as currency id 0.
            int currencyId = vendor.getCurrencyId() == null ? 0 : vendor.getCurrencyId();
            // Goes through the CURRENCY list, so it relies on the loader set just above.
            CurrencyFpo currency = (CurrencyFpo) CacheListType.CURRENCY.getFbData(currencyId);
            // If no currency is found, the rate is Quantity.ZERO, so a vendor with no currency and
            // no currency row 0 gives VendorSearch(ZERO, 0).
            return new VendorSearch(currency == null ? Quantity.ZERO : currency.getRate(), currencyId);
        });
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        // Joining the current thread never returns, which keeps the process alive; stopping the
        // process runs the shutdown hook.
        Thread.currentThread().join();
    }
}
