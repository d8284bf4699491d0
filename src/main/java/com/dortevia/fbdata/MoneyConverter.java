/*
 * Applies to every Money attribute of the mapped entities without a per-field annotation.
 */
package com.dortevia.fbdata;

import com.evnt.util.Money;

import jakarta.persistence.AttributeConverter;
import jakarta.persistence.Converter;

import java.math.BigDecimal;

/**
 * Stores a Money field in a decimal column.
 */
@Converter(autoApply = true)
public class MoneyConverter implements AttributeConverter<Money, BigDecimal> {

    @Override
    public BigDecimal convertToDatabaseColumn(Money money) {
        // Money is itself a BigDecimal, so it is stored as is; null stays null.
        return money;
    }

    @Override
    public Money convertToEntityAttribute(BigDecimal value) {
        return value == null ? null : new Money(value);
    }
}
