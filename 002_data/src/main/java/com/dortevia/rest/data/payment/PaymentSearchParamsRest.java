package com.dortevia.rest.data.payment;

import com.dortevia.rest.data.common.SearchParamsRest;

import jakarta.validation.constraints.NotBlank;

import java.util.Date;

import lombok.Getter;
import lombok.Setter;

import org.springframework.format.annotation.DateTimeFormat;

/**
 * Filters of a payment search. The merchant id is required; other unset values do not filter.
 * Texts match a part, ignoring case; the dates ("yyyy-MM-dd") include their whole day.
 */
@Getter
@Setter
public class PaymentSearchParamsRest extends SearchParamsRest {
    @NotBlank
    private String merchantId;
    private String orderNumber;
    private String customerName;
    private String type;
    private String status;
    private String reference;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateFrom;
    @DateTimeFormat(pattern = "yyyy-MM-dd")
    private Date dateTo;
}
