/*
 * Models a judgement reply: a summary, title, URL, score and suggestion, each bound to a
 * snake_case JSON key, plus ApiResult's fields. Every value, the score included, is held as a
 * string, so any numeric or link use needs the caller to parse or check it first.
 */
package app.data.response.car;

import com.welravia.sem.common.base.ApiResult;
import com.google.gson.annotations.SerializedName;

public class Judgement extends ApiResult {

    @SerializedName("judgement_summary")
    private String judgementSummary;

    @SerializedName("judgement_title")
    private String judgementTitle;

    @SerializedName("judgement_url")
    private String judgementUrl;

    /**
     * Held as a string, so comparing or ranking scores requires parsing, and an absent key leaves
     * null.
     */
    @SerializedName("score")
    private String score;

    @SerializedName("suggestion")
    private String suggestion;

    public String getJudgementSummary() {
        return judgementSummary;
    }

    public String getJudgementTitle() {
        return judgementTitle;
    }

    public String getJudgementUrl() {
        return judgementUrl;
    }

    public String getScore() {
        return score;
    }

    public String getSuggestion() {
        return suggestion;
    }

    public void setJudgementSummary(final String judgementSummary) {
        this.judgementSummary = judgementSummary;
    }

    public void setJudgementTitle(final String judgementTitle) {
        this.judgementTitle = judgementTitle;
    }

    public void setJudgementUrl(final String judgementUrl) {
        this.judgementUrl = judgementUrl;
    }

    public void setScore(final String score) {
        this.score = score;
    }

    public void setSuggestion(final String suggestion) {
        this.suggestion = suggestion;
    }
}
