/*
 * Maps a JSON response body onto ten string fields through Gson's @SerializedName keys, on top of
 * the fields of ApiResult. Every value stays a string, including the totals, used counts, the
 * expiry date and the is_flow_pool flag, so callers must parse numbers and compare flags
 * themselves. The accessors only read and write the fields and do no checks.
 */
package app.account.response;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class FlowBalanceResponse extends ApiResult
{
    /**
     * The Java field names differ from the JSON keys, so renaming a field leaves parsing
     * unchanged, while editing an annotation string changes which JSON key fills it.
     */
    @SerializedName("balance")
    private String balance;

    @SerializedName("surplus_flows")
    private String surplusFlows;

    @SerializedName("basic_flows_total")
    private String basicFlowsTotal;

    @SerializedName("basic_flows_used")
    private String basicFlowsUsed;

    /**
     * The total and the used amount are kept as a separate pair and nothing is computed here: a
     * caller that wants the remaining amount parses both, so "300" and "120" give 180.
     */
    @SerializedName("basic_call_total")
    private String basicCallTotal;

    @SerializedName("basic_call_used")
    private String basicCallUsed;

    /**
     * Stored as raw text in whatever format the JSON sends, with no date parsing.
     */
    @SerializedName("basic_call_expire_date")
    private String basicCallExpireDate;
    @SerializedName("add_flows_total")
    private String addFlowsTotal;
    @SerializedName("add_flows_used")
    private String addFlowsUsed;
    /**
     * This flag is held as text rather than a boolean, so callers compare its string value, and it
     * is null when the key is missing from the JSON.
     */
    @SerializedName("is_flow_pool")
    private String isFlowPool;

    public String getAddFlowsTotal() {
        return addFlowsTotal;
    }

    public String getAddFlowsUsed() {
        return addFlowsUsed;
    }

    public String getBalance()
    {
        return balance;
    }

    public String getBasicCallExpireDate() {
        return basicCallExpireDate;
    }

    public String getBasicCallTotal() {
        return basicCallTotal;
    }

    public String getBasicCallUsed() {
        return basicCallUsed;
    }

    public String getBasicFlowsTotal() {
        return basicFlowsTotal;
    }

    public String getBasicFlowsUsed() {
        return basicFlowsUsed;
    }

    public String getIsFlowPool() {
        return isFlowPool;
    }

    public String getSurplusFlows() {
        return surplusFlows;
    }

    public void setAddFlowsTotal(String addFlowsTotal) {
        this.addFlowsTotal = addFlowsTotal;
    }

    public void setAddFlowsUsed(String addFlowsUsed) {
        this.addFlowsUsed = addFlowsUsed;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBasicCallExpireDate(String basicCallExpireDate) {
        this.basicCallExpireDate = basicCallExpireDate;
    }

    public void setBasicCallTotal(String basicCallTotal) {
        this.basicCallTotal = basicCallTotal;
    }

    public void setBasicCallUsed(String basicCallUsed) {
        this.basicCallUsed = basicCallUsed;
    }

    public void setBasicFlowsTotal(String basicFlowsTotal) {
        this.basicFlowsTotal = basicFlowsTotal;
    }

    public void setBasicFlowsUsed(String basicFlowsUsed) {
        this.basicFlowsUsed = basicFlowsUsed;
    }

    public void setIsFlowPool(String isFlowPool) {
        this.isFlowPool = isFlowPool;
    }

    public void setSurplusFlows(String surplusFlows) {
        this.surplusFlows = surplusFlows;
    }
}
