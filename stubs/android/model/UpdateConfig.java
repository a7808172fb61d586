// Stand-in for UpdateAppUtils' UpdateConfig (model), written for this project.
package model;

public class UpdateConfig {
    public boolean force;
    public boolean checkWifi;
    public boolean needCheckMd5;
    public boolean alwaysShowDownLoadDialog;
    public boolean showNotification = true;
    public boolean showDownloadingToast = true;
}
