/*
 * Request body that pairs a reservation and its business id with a judgement result and a memo,
 * each held as a raw string that Gson maps from a snake-case JSON key.
 */
package app.reserve.request;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class ReserveJudgeRequest extends UserSession {

	@SerializedName("reserve_id")
	private String reserveId;

	@SerializedName("reserve_business_id")
	private String reserveBusinessId;

	/**
	 * Nothing here restricts judge_result to a fixed set of values; any meaning is given by the
	 * code that reads this request.
	 */
	@SerializedName("judge_result")
	private String judgeResult;

	/**
	 * The memo is optional as far as this class goes, since a missing judge_memo key simply leaves
	 * the field null.
	 */
	@SerializedName("judge_memo")
	private String judgeMemo;

	public String getJudgeMemo() {
		return judgeMemo;
	}

	public String getJudgeResult() {
		return judgeResult;
	}

	public String getReserveBusinessId() {
		return reserveBusinessId;
	}

	public String getReserveId() {
		return reserveId;
	}

	public void setJudgeMemo(String judgeMemo) {
		this.judgeMemo = judgeMemo;
	}

	public void setJudgeResult(String judgeResult) {
		this.judgeResult = judgeResult;
	}

	public void setReserveBusinessId(String reserveBusinessId) {
		this.reserveBusinessId = reserveBusinessId;
	}

	public void setReserveId(String reserveId) {
		this.reserveId = reserveId;
	}

}
