/*
 * Applies to every Quantity attribute of the mapped entities without a per-field annotation.
 */
package com.dortevia.fbdata;

import com.evnt.util.Quantity;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;

/**
 * Stores a Quantity field in a decimal column.
 */
@Converter(autoApply = true)
public class QuantityConverter implements AttributeConverter<Quantity, BigDecimal> {

    @Override
    public BigDecimal convertToDatabaseColumn(Quantity quantity) {
        // Quantity is itself a BigDecimal, so it is stored unchanged.
        return quantity;
    }

    @Override
    public Quantity convertToEntityAttribute(BigDecimal value) {
        // A NULL column gives null; any other value is wrapped in a new Quantity.
        return value == null ? null : new Quantity(value);
    }
}
