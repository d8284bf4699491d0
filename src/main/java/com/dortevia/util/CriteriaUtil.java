/*
 * Builds JPA Criteria predicates and expressions from a supplied CriteriaBuilder: escaped and
 * case-insensitive LIKE and equality tests, inclusive ranges, sums, maxima and named database
 * function calls. The custom-field helpers treat a JsonCustomFields column as a JSON document
 * keyed by the quoted custom field id, each entry holding name, value and type members. They
 * combine paths from customFieldPath with JSON_EXTRACT, JSON_INSERT, JSON_SET and JSON_REMOVE
 * calls. A static lookup maps a record-type table id to the entity class that carries custom
 * fields.
 */
package com.dortevia.util;

import com.evnt.util.Util;
import com.dortevia.fbdata.JsonCustomField;
import com.dortevia.fbdata.JsonCustomFields;
import com.dortevia.fbdata.accounts.CompanyFpo;
import com.dortevia.fbdata.customer.CustomerFpo;
import com.dortevia.fbdata.inventory.XoFpo;
import com.dortevia.fbdata.manufacturing.BomFpo;
import com.dortevia.fbdata.manufacturing.BomInstructionItemFpo;
import com.dortevia.fbdata.manufacturing.BomItemFpo;
import com.dortevia.fbdata.manufacturing.ManufactureOrderFpo;
import com.dortevia.fbdata.manufacturing.WoInstructionFpo;
import com.dortevia.fbdata.manufacturing.WorkOrderFpo;
import com.dortevia.fbdata.part.PartFpo;
import com.dortevia.fbdata.picking.PickFpo;
import com.dortevia.fbdata.product.ProductFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderFpo;
import com.dortevia.fbdata.purchasing.PurchaseOrderItemFpo;
import com.dortevia.fbdata.sales.RmaFpo;
import com.dortevia.fbdata.sales.SalesOrderFpo;
import com.dortevia.fbdata.sales.SalesOrderItemFpo;
import com.dortevia.fbdata.setup.LocationFpo;
import com.dortevia.fbdata.setup.SysUserFpo;
import com.dortevia.fbdata.shipping.ShipFpo;
import com.dortevia.fbdata.vendor.VendorFpo;
import com.dortevia.sdk.constants.RecordTypeConst;

import jakarta.persistence.criteria.CriteriaBuilder;
import jakarta.persistence.criteria.Expression;
import jakarta.persistence.criteria.Path;
import jakarta.persistence.criteria.Predicate;
import jakarta.persistence.criteria.Subquery;
import jakarta.persistence.metamodel.Attribute;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;
import java.util.stream.Stream;

public class CriteriaUtil {

    /**
     * Each method calls get() again, sometimes several times for one predicate, so the pieces of
     * one predicate come from whatever the supplier returns on each call.
     */
    private Supplier<CriteriaBuilder> criteriaBuilder;

    public CriteriaUtil(Supplier<CriteriaBuilder> criteriaBuilder) {
        this.criteriaBuilder = criteriaBuilder;
    }

    // We need to escape the special like characters when building our expression.
    // '_' is for single character wildcards
    // '%' is for multiple character wildcards
    // '!' is the escape char
    private String escapeString(String value, int length) {
        // The search is trimmed before escaping, so added escape characters never count toward the
        // length. '!' is doubled first so the escapes added for '%' and '_' are not escaped again,
        // e.g. "5%_!" becomes "5!%!_!!".
        return Util.trimString(value, length).replace("!", "!!").replace("%", "!%").replace("_", "!_");
    }

    public Predicate likeEscaped(Expression<String> field, String search, MatchModeType matchMode) {
        // Escaping happens before the match mode adds its wildcards, so the caller's '%' and '_'
        // match literally while the added ones stay live.
        String escaped = matchMode.toMatchString(escapeString(search, Integer.MAX_VALUE));
        return criteriaBuilder.get().like(field, escaped, '!');
    }

    public Predicate likeIgnoreCaseEscaped(Expression<String> field, String search, int trimLength, MatchModeType matchMode) {
        // Only the search is lowercased, not the field, so a case-insensitive match needs a field
        // expression that is already lowercase. Locale.US keeps lowercasing independent of the
        // default locale, and the '!' escapes are unaffected by it.
        String escaped = matchMode.toMatchString(escapeString(search, trimLength)).toLowerCase(Locale.US);
        return criteriaBuilder.get().like(field, escaped, '!');
    }

    public Predicate likeIgnoreCase(Expression<String> field, String search, MatchModeType matchMode) {
        if (search == null) search = "";
        // Doubles each backslash not followed by '_' or '%', so "a\b\_" becomes "a\\b\_": a lone
        // backslash matches literally while "\_" and "\%" stay escaped wildcards. Neither the
        // field nor the search is lowercased here.
        search = search.replaceAll("\\\\(?![_%])", "\\\\\\\\");
        return criteriaBuilder.get().like(field, matchMode.toMatchString(search), '\\');
    }

    public Predicate likeIgnoreCase(Expression<String> field, String search) {
        if (search == null) search = "";
        // The search is used as the pattern unchanged: the caller's '%' and '_' act as wildcards,
        // backslash escapes them, and no wildcards are added.
        return criteriaBuilder.get().like(field, search, '\\');
    }

    public Predicate likeIgnoreCase(Path<JsonCustomFields> tableColumn, int id, String search, MatchModeType matchMode) {
        // The match mode wraps the search before the overload below, which does no escaping, so
        // '%' and '_' in the search remain wildcards. A null search reaches toMatchString before
        // the null check below.
        return likeIgnoreCase(tableColumn, id, matchMode.toMatchString(search));
    }

    public Predicate likeIgnoreCase(Path<JsonCustomFields> tableColumn, int id, String search) {
        if (search == null) search = "";
        Expression<String> field = extractCustomFieldValue(tableColumn, id);
        // Both the extracted custom field value and the search are lowercased, so this comparison
        // ignores case. No escape character is given.
        return criteriaBuilder.get().like(criteriaBuilder.get().lower(field), search.toLowerCase(Locale.US));
    }

    public Predicate equalIgnoreCase(Expression<String> field, String search, int trimLength) {
        // The search is trimmed before the null check and lowercasing in the overload below.
        return equalIgnoreCase(field, Util.trimString(search, trimLength));
    }

    public Predicate equalIgnoreCase(Expression<String> field, String search) {
        if (search == null) search = "";
        // A null search becomes "", so it matches empty strings, not NULL columns.
        return criteriaBuilder.get().equal(field, search.toLowerCase(Locale.US));
    }

    public Predicate equalOrIsNull(Expression<?> field, Object search) {
        // SQL NULL = NULL is never true, so a null search needs IS NULL to match anything.
        if (search == null) return criteriaBuilder.get().isNull(field);
        else return criteriaBuilder.get().equal(field, search);
    }

    public <T extends Comparable<T>> Predicate betweenInclusive(Expression<T> field, T lower, T upper) {
        // Both bounds are inclusive; if lower is greater than upper, no row matches.
        return criteriaBuilder.get().and(criteriaBuilder.get().greaterThanOrEqualTo(field, lower), criteriaBuilder.get().lessThanOrEqualTo(field, upper));
    }

    public <T extends Comparable<T>> Predicate betweenInclusive(T value, Expression<T> lower, Expression<T> upper) {
        // Reversed form: tests a constant against two column expressions, e.g. a date lying
        // between start and end columns.
        return criteriaBuilder.get().and(criteriaBuilder.get().greaterThanOrEqualTo(criteriaBuilder.get().literal(value), lower), criteriaBuilder.get().lessThanOrEqualTo(criteriaBuilder.get().literal(value), upper));
    }

    public <T> Expression<T> sum(Expression<Number> expression) {
        // The raw cast gets past the Number bound of CriteriaBuilder.sum; the caller chooses T
        // without a type check.
        return criteriaBuilder.get().sum((Expression) expression);
    }

    public <T, U> Expression<U> sum(Path<T> field, Attribute<T, U> attribute) {
        return criteriaBuilder.get().sum((Expression) get(field, attribute));
    }

    public <T, U> Path<U> get(Path<T> field, Attribute<T, ?> attribute) {
        // Resolves the attribute by name on the path, so the attribute must belong to the path's
        // type; U is unchecked.
        return field.<U>get(attribute.getName());
    }

    public <T> Expression<BigInteger> castAsBigInteger(Path<T> field, Attribute<T, ?> attribute) {
        // Calls the named database function with the attribute as its only argument, declaring a
        // BigInteger result.
        return criteriaBuilder.get().function("CAST_AS_BIG_INTEGER", BigInteger.class, get(field, attribute));
    }

    public <T> Expression<BigDecimal> getAsBigDecimal(Path<T> field, Attribute<T, ?> attribute) {
        return criteriaBuilder.get().function("IMPLICIT_CAST_AS_BIG_DECIMAL", BigDecimal.class, get(field, attribute));
    }

    @SafeVarargs
    public final <T extends Number> Expression<T> sum(Expression<T>... expressions) {
        // No expressions gives an integer literal 0 and one gives that expression unchanged. More
        // are nested from the left, e.g. a, b, c becomes sum(sum(a, b), c).
        if (expressions.length == 0) return (Expression) criteriaBuilder.get().literal(0);
        if (expressions.length == 1) return expressions[0];
        Expression<T> sum = criteriaBuilder.get().sum(expressions[0], expressions[1]);
        for (int i = 2; i < expressions.length; i++) {
            sum = criteriaBuilder.get().sum(sum, expressions[i]);
        }
        return sum;
    }

    // Used for improved type checking
    public <T> Subquery<T> subquery(Supplier<Subquery<T>> supplier) {
        return supplier.get();
    }

    public <T> Expression<T> max(Expression<Number> field) {
        // Same raw cast as sum: the result type is whatever the caller declares.
        return criteriaBuilder.get().max((Expression) field);
    }

    public <T> Expression<T> jsonExtract(Class<T> clazz, Expression<JsonCustomFields> jsonDoc, Expression<?>... paths) {
        CriteriaBuilder cb = criteriaBuilder.get();
        // The document goes first, then the paths, matching JSON_EXTRACT's argument order;
        // JSON_UNQUOTE strips the JSON string quotes so text values compare as plain strings.
        Expression<?>[] args = Stream.concat(Stream.of(jsonDoc), Stream.of(paths)).toArray(Expression<?>[]::new);
        return cb.function("JSON_UNQUOTE", clazz, cb.function("JSON_EXTRACT", clazz, args));
    }

    public Expression<String> extractCustomFieldValue(Expression<JsonCustomFields> jsonDoc, int customFieldId) {
        // For id 12 the path is $."12".value.
        return jsonExtract(String.class, jsonDoc, customFieldPath(customFieldId, "value"));
    }

    public Expression<JsonCustomFields> setCustomField(Expression<JsonCustomFields> jsonDoc, int customFieldId,
                                                              JsonCustomField value) {

        // "$.\"<customFieldId>\"": { "name": "name", "value": "value", "type": "type" }
        CriteriaBuilder cb = criteriaBuilder.get();
        // The first parameter is the document to change; each later pair is a path followed by the
        // value to set there.
        List<Expression<?>> params = new ArrayList<>();

        // JSON_INSERT adds an empty object at $."id" only when that key is absent, so JSON_SET
        // below has an entry to write the nested members into without replacing an existing one.
        params.add(cb.function(
                "JSON_INSERT",
                JsonCustomFields.class,
                jsonDoc,
                customFieldPath(customFieldId),
                jsonObject()
        ));

        // Null members are skipped, so the entry's stored name, value or type stay as they are;
        // with all three null the result only makes sure the entry exists.
        if (value.getName() != null) {
            params.add(customFieldPath(customFieldId, "name"));
            params.add(cb.literal(value.getName()));
        }

        if (value.getValue() != null) {
            params.add(customFieldPath(customFieldId, "value"));
            params.add(cb.literal(value.getValue()));
        }

        if (value.getType() != null) {
            params.add(customFieldPath(customFieldId, "type"));
            params.add(cb.literal(value.getType()));
        }

        return cb.function(
                "JSON_SET",
                JsonCustomFields.class,
                params.toArray(new Expression<?>[0])
        );
    }

    public Expression<String> jsonObject(String... nameValuePairs) {
        List<String> filteredList = new ArrayList<>();
        // Arguments are read as name, value pairs, and a pair with a null value is dropped, e.g.
        // ("a", "1", "b", null) gives JSON_OBJECT('a', '1'). An odd count throws
        // ArrayIndexOutOfBoundsException on the last name.
        for (int i = 0; i < nameValuePairs.length; i += 2) {
            String name = nameValuePairs[i];
            String value = nameValuePairs[i + 1];
            if (value != null) {
                filteredList.add(name);
                filteredList.add(value);
            }
        }
        CriteriaBuilder cb = criteriaBuilder.get();
        return cb.function("JSON_OBJECT", String.class,
                filteredList.stream().map(cb::literal).toArray(Expression<?>[]::new));
    }

    public Expression<JsonCustomFields> removeCustomField(Expression<JsonCustomFields> jsonDoc, int customFieldId) {
        CriteriaBuilder cb = criteriaBuilder.get();
        // Removes the whole entry for the id, including its name, value and type.
        return cb.function("JSON_REMOVE", JsonCustomFields.class, jsonDoc, customFieldPath(customFieldId));
    }
    public Expression<String> customFieldPath(int customFieldId) {
        return customFieldPath(customFieldId, null);
    }

    public Expression<String> customFieldPath(int customFieldId, String field) {
        // The id is quoted because a JSON path key that starts with a digit must be quoted, e.g.
        // id 7 and field "type" give $."7".type, and a null field gives $."7".
        return criteriaBuilder.get().literal("$.\"" + customFieldId + "\"" + (field == null ? "" : "." + field));
    }
    @SuppressWarnings("rawtypes")
    public static Class getCustomFieldEntityClass(int tableId) {
        // Record types without a case here throw a RuntimeException.
        switch (RecordTypeConst.getConst(tableId)) {
            case BOM:                     return BomFpo.class;
            case BOM_ITEM:                return BomItemFpo.class;
            case BOM_INSTRUCTION_ITEM:    return BomInstructionItemFpo.class;
            case COMPANY:                 return CompanyFpo.class;
            case CUSTOMER:                return CustomerFpo.class;
            case LOCATION:                return LocationFpo.class;
            case MO:                      return ManufactureOrderFpo.class;
            case PO:                      return PurchaseOrderFpo.class;
            case PO_ITEM:                 return PurchaseOrderItemFpo.class;
            case PART:                    return PartFpo.class;
            case PICK:                    return PickFpo.class;
            case PRODUCT:                 return ProductFpo.class;
            case RMA:                     return RmaFpo.class;
            case SO:                      return SalesOrderFpo.class;
            case SO_ITEM:                 return SalesOrderItemFpo.class;
            case SHIP:                    return ShipFpo.class;
            case SYS_USER:                return SysUserFpo.class;
            case VENDOR:                  return VendorFpo.class;
            case WO:                      return WorkOrderFpo.class;
            case WO_INSTRUCTION:          return WoInstructionFpo.class;
            case XO:                      return XoFpo.class;
            default:
                throw new RuntimeException("Tried to look up non-existent custom field");
        }
    }
}
