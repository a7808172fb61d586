// Stand-in for UpdateAppUtils (update), written for this project: an update dialog whose button
// hands the apk url to the system DownloadManager.
package update;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import model.UiConfig;
import model.UpdateConfig;

public class UpdateAppUtils {
    private static final UpdateAppUtils INSTANCE = new UpdateAppUtils();
    private Context context;
    private String apkUrl;
    private String title;
    private String content;
    private UiConfig uiConfig = new UiConfig();
    private UpdateConfig updateConfig = new UpdateConfig();

    public static void init(Context context) {
        INSTANCE.context = context;
    }

    public static UpdateAppUtils getInstance() {
        return INSTANCE;
    }

    public UpdateAppUtils apkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
        return this;
    }

    public UpdateAppUtils updateTitle(String title) {
        this.title = title;
        return this;
    }

    public UpdateAppUtils updateContent(String content) {
        this.content = content;
        return this;
    }

    public UpdateAppUtils uiConfig(UiConfig uiConfig) {
        this.uiConfig = uiConfig;
        return this;
    }

    public UpdateAppUtils updateConfig(UpdateConfig updateConfig) {
        this.updateConfig = updateConfig;
        return this;
    }

    public void update() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setCancelable(!updateConfig.force)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                });
        if (!updateConfig.force) builder.setNegativeButton("以后再说", null);
        AlertDialog dialog = builder.show();
        // Colours the button text, not the button background as the real UiConfig field does;
        // uiType, needCheckMd5 and alwaysShowDownLoadDialog are ignored.
        if (uiConfig.updateBtnBgColor != 0) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(uiConfig.updateBtnBgColor);
        }
    }

    /**
     * Only queues the file with DownloadManager, and nothing opens the installer afterwards; the
     * real library downloads the apk itself and then installs it.
     */
    private void download() {
        String name = Uri.parse(apkUrl).getLastPathSegment();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(apkUrl))
                .setTitle(title)
                .setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS,
                        name != null && name.endsWith(".apk") ? name : "update.apk");
        request.setNotificationVisibility(updateConfig.showNotification
                ? DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED : DownloadManager.Request.VISIBILITY_VISIBLE);
        if (updateConfig.checkWifi) request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        if (updateConfig.showDownloadingToast) Toast.makeText(context, "正在下载", Toast.LENGTH_SHORT).show();
    }
}
