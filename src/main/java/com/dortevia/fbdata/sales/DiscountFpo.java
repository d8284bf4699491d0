package com.dortevia.fbdata.sales;

import com.dortevia.fbdata.FBData;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Table;

/**
 * A discount that can be applied to sales order items.
 */
@Entity
@Table(name = "Discount")
public class DiscountFpo extends FBData<DiscountFpo> {

    /**
     * The database assigns the id on insert; -1 marks a discount that has not been saved yet.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id = -1;

    /**
     * The only descriptive field; both account links below may stay null.
     */
    private String name;

    /** Accounting account for the expense; null when not linked. */
    private Integer expenseAsAccountId;

    /** Accounting account for the income; null when not linked. */
    private Integer incomeAsAccountId;

    public DiscountFpo() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getExpenseAsAccountId() {
        return expenseAsAccountId;
    }

    public void setExpenseAsAccountId(Integer expenseAsAccountId) {
        this.expenseAsAccountId = expenseAsAccountId;
    }

    public Integer getIncomeAsAccountId() {
        return incomeAsAccountId;
    }

    public void setIncomeAsAccountId(Integer incomeAsAccountId) {
        this.incomeAsAccountId = incomeAsAccountId;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public void setId(int id) {
        this.id = id;
    }
}
