/*
 * Holds four independent flags telling a client whether request, unrequest, issue and unissue are
 * currently offered for a transfer order. TransferOrderRest carries one as its actions field. Its
 * converting constructor never fills that field.
 */
package com.dortevia.rest.data.transferOrder;

public class TransferOrderActionsRest {
    private boolean request;
    private boolean unrequest;
    private boolean issue;
    private boolean unissue;

    public TransferOrderActionsRest() {
    }

    /**
     * All four arguments are boolean, so passing them out of the order request, unrequest, issue,
     * unissue swaps permissions with no compile error.
     */
    public TransferOrderActionsRest(boolean request, boolean unrequest, boolean issue, boolean unissue) {
        this.request = request;
        this.unrequest = unrequest;
        this.issue = issue;
        this.unissue = unissue;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(boolean request) {
        this.request = request;
    }

    public boolean isUnrequest() {
        return unrequest;
    }

    public void setUnrequest(boolean unrequest) {
        this.unrequest = unrequest;
    }

    public boolean isIssue() {
        return issue;
    }

    public void setIssue(boolean issue) {
        this.issue = issue;
    }

    public boolean isUnissue() {
        return unissue;
    }

    public void setUnissue(boolean unissue) {
        this.unissue = unissue;
    }
}
