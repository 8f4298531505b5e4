package com.dortevia.rest.data.common;

import lombok.Getter;
import lombok.Setter;

/**
 * Paging of a search: the page asked for, counted from 1, and its size.
 */
@Getter
@Setter
public class SearchParamsRest {
    private int pageNumber = 1;
    private int pageSize = 100;
}
