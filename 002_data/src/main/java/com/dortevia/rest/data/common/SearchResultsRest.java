package com.dortevia.rest.data.common;

import java.util.List;

import lombok.Getter;
import lombok.NoArgsConstructor;

/**
 * One page of a search: the rows of the page asked for, with the total count of rows found.
 */
@Getter
@NoArgsConstructor
public class SearchResultsRest<T> {
    private int totalCount;
    private int totalPages;
    private int pageNumber;
    private int pageSize;
    private List<T> results;

    /** Takes every row found and keeps the page that the params ask for. */
    public SearchResultsRest(List<T> allResults, SearchParamsRest params) {
        this.pageSize = Math.max(1, params.getPageSize());
        this.pageNumber = Math.max(1, params.getPageNumber());
        this.totalCount = allResults.size();
        this.totalPages = (totalCount + pageSize - 1) / pageSize;
        int from = Math.min(totalCount, (pageNumber - 1) * pageSize);
        this.results = allResults.subList(from, Math.min(totalCount, from + pageSize));
    }
}
