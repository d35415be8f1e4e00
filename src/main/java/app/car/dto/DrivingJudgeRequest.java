/*
 * Identifies one driving judgement by id. The field drivingJudgementId maps to the snake_case key
 * driving_judgement_id, so renaming the field leaves the JSON unchanged.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;
import com.google.gson.annotations.SerializedName;

public class DrivingJudgeRequest extends UserSession {

    @SerializedName("driving_judgement_id")
    private String drivingJudgementId;

    public String getDrivingJudgementId() {
        return drivingJudgementId;
    }

    public void setDrivingJudgementId(String drivingJudgementId) {
        this.drivingJudgementId = drivingJudgementId;
    }
}
