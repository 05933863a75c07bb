package com.cydetia.view.step.pojo;

/**
 * The step count of one day (table cydetia_step).
 */
public class StepData {

    private String stepID;
    private String createTime;
    private String stepNumber;

    public String getStepID() {
        return stepID;
    }

    public void setStepID(String stepID) {
        this.stepID = stepID;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getStepNumber() {
        return stepNumber;
    }

    public void setStepNumber(String stepNumber) {
        this.stepNumber = stepNumber;
    }
}
