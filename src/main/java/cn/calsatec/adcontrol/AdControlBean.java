/*
 * Holds one string, the experiment variable, with a getter and a setter.
 */
package cn.calsatec.adcontrol;

public class AdControlBean {

    /**
     * ab version
     */
    private String experiment_variable;

    public String getExperiment_variable() {
        return experiment_variable;
    }

    public void setExperiment_variable(String experiment_variable) {
        this.experiment_variable = experiment_variable;
    }
}
