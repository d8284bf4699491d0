package com.dortevia.fbdata.transformers;

import java.util.List;

/**
 * One page of a search: the rows and the number of rows the whole search finds.
 */
public class SearchResultsTransformer<T> {

    private final int resultCount;
    private final List<T> results;

    /**
     * resultCount can exceed results.size(); for example, 250 matches shown 50 per page gives 250
     * and a list of 50. The list is stored as passed.
     */
    public SearchResultsTransformer(int resultCount, List<T> results) {
        this.resultCount = resultCount;
        this.results = results;
    }

    public int getResultCount() {
        return resultCount;
    }

    public List<T> getResults() {
        return results;
    }
}
