// Stand-in for RxGalleryFinal's ImageLoaderType (cn.finalteam.rxgalleryfinal), written for this project.
package cn.finalteam.rxgalleryfinal.imageloader;

public enum ImageLoaderType {
    GLIDE
}
