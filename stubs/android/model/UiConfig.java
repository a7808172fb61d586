// Stand-in for UpdateAppUtils' UiConfig (model), written for this project.
package model;

public class UiConfig {
    public int updateBtnBgColor;
    public String uiType;
}
