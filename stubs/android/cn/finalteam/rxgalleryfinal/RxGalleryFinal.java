// Stand-in for RxGalleryFinal (cn.finalteam.rxgalleryfinal), written for this project: it opens the
// system picker; the picked path comes back through deliver(path).
package cn.finalteam.rxgalleryfinal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.finalteam.rxgalleryfinal.bean.MediaBean;
import cn.finalteam.rxgalleryfinal.imageloader.ImageLoaderType;
import cn.finalteam.rxgalleryfinal.rxbus.RxBusResultDisposable;
import cn.finalteam.rxgalleryfinal.rxbus.event.ImageMultipleResultEvent;

import java.util.Collections;

public class RxGalleryFinal {
    public static final int REQUEST_GALLERY = 19002;
    private static RxBusResultDisposable<ImageMultipleResultEvent> pending;
    private final Context context;

    private RxGalleryFinal(Context context) {
        this.context = context;
    }

    public static RxGalleryFinal with(Context context) {
        return new RxGalleryFinal(context);
    }

    public RxGalleryFinal image() {
        return this;
    }

    /**
     * The flag is ignored here, so no crop step follows a pick; the library itself can crop the
     * chosen image.
     */
    public RxGalleryFinal crop(boolean crop) {
        return this;
    }

    public RxGalleryFinal imageLoader(ImageLoaderType type) {
        return this;
    }

    public RxGalleryFinal subscribe(RxBusResultDisposable<ImageMultipleResultEvent> subscriber) {
        pending = subscriber;
        return this;
    }

    public void openGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK).setType("image/*");
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_GALLERY);
        } else {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void deliver(String path) {
        RxBusResultDisposable<ImageMultipleResultEvent> s = pending;
        pending = null;
        if (s == null) return;
        MediaBean bean = new MediaBean();
        bean.setOriginalPath(path);
        s.onNext(new ImageMultipleResultEvent(Collections.singletonList(bean)));
    }
}
