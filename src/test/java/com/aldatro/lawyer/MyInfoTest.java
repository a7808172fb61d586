/*
 * Exercises the lawyer's profile screen under Robolectric with native graphics, so bitmaps are
 * really encoded and decoded. Test images are written to the cache directory; uploads are checked
 * through the backend's "uploads" and "users" tables. Camera and album results are delivered by
 * hand to the activity. The chooser helper opens the specialty screen and hands back its request
 * intent so the result can later be routed to MyInfoActivity. Other cases call CommonApi's upload
 * entry points directly with a callback that records the local path and server URL. One case
 * clears a private field of the CommonApi singleton by reflection so earlier cases do not affect
 * it. The last case checks how UserInfoUtils.saveInfo merges a partial model with stored values.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import com.aldatro.lawyer.models.UserModel;
import com.aldatro.lawyer.retrofit.util.CommonApi;
import com.aldatro.lawyer.utils.SPUtils;
import com.aldatro.lawyer.utils.UserInfoUtils;
import com.aldatro.lawyer.view.main.MainActivity;
import com.aldatro.lawyer.view.mine.ChooseCaseTypeActivity;
import com.aldatro.lawyer.view.mine.MyInfoActivity;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** My info with avatar upload and specialties, and the rules under it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyInfoTest extends AppTest {
    /** A PNG of w x h pixels; noisy ones are large. */
    static File png(String name, int w, int h, boolean noise) throws IOException {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        Random r = new Random(1);
        // Noise fills every pixel with an opaque random color from a fixed seed, so output is the
        // same each run but compresses poorly; a 400x400 noisy image exceeds 100 KB (checked in
        // uploadPath).
        for (int x = 0; noise && x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, 0xFF000000 | r.nextInt());
        // Files go to the app's cache directory, so repeated names overwrite earlier files.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    static String tv(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String upload(int i) {
        // Rows are read by insertion index, so upload(1) is the second file the backend accepted.
        return (String) backend.table("uploads").get(i).get("path");
    }

    static boolean round(Bitmap b) {
        // Treats a bitmap as a round avatar when it is wider than 1 px, its top-left corner is
        // fully transparent (0) and its centre pixel is not. A circular crop leaves the corners
        // empty.
        return b != null && b.getWidth() > 1 && b.getPixel(0, 0) == 0 && b.getPixel(b.getWidth() / 2, b.getHeight() / 2) != 0;
    }

    /** Opens the chooser from my info, waits for its rows. */
    static ChooseCaseTypeActivity chooser(MyInfoActivity a, Intent[] request) {
        a.findViewById(R.id.amiLlBeGoodAt).performClick();
        // request is an out-parameter: the caller keeps this intent to deliver the chooser's
        // result to MyInfoActivity as a response to the same request.
        request[0] = started();
        ChooseCaseTypeActivity c = start(ChooseCaseTypeActivity.class, request[0]);
        waitUntil(() -> texts().contains("知识产权"));
        return c;
    }

    // stored profile shown; avatar by camera then album (permission explained first), uploaded under "lawyer";
    // specialties chosen; submit stores profile, tag and resume; the mine tab shows the new round avatar
    @Test
    public void myInfo() throws Exception {
        MainActivity m = HomeTabsTest.launch();
        View mine = HomeTabsTest.tab(m, 2);
        waitUntil(() -> "王明".equals(((TextView) mine.findViewById(R.id.fmTvName)).getText().toString()));
        while (started() != null) ;
        mine.findViewById(R.id.fmLlMyInfo).performClick();
        MyInfoActivity a = start(MyInfoActivity.class, started());
        assertEquals("我的资料", tv(a, R.id.tvTitle));
        assertEquals("王明 13800138000 北京正义律师事务所 合同纠纷,劳动纠纷 执业十年，擅长民商事诉讼与劳动争议。",
                tv(a, R.id.amiTvName) + " " + tv(a, R.id.amiTvPhone) + " " + tv(a, R.id.amiTvCompany) + " "
                        + tv(a, R.id.amiBeGoodAt) + " " + tv(a, R.id.amiEtMark));
        View head = a.findViewById(R.id.amiLlChooseHead);
        head.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        text("拍照或者选择相册需要访问相机及文件存储权限，请授予应用相应权限");
        click("确定");
        Intent ask = started();
        // The permission intent must resolve to an activity declared in the manifest. The first
        // PermissionActivity finishes at once and fires the one that actually asks.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(ask, 0));
        assertTrue(start(PermissionActivity.class, ask).isFinishing());
        PermissionActivity req = start(PermissionActivity.class, started());
        String[] perms = shadowOf(req).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(perms).containsAll(Arrays.asList(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // A new int array is all zeros, and 0 is PERMISSION_GRANTED, so this reports every
        // requested permission as granted.
        req.onRequestPermissionsResult(1, perms, new int[perms.length]);
        assertTrue(req.isFinishing());
        head.performClick();
        click("拍照");
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera result carries no data, so the image is read from
        // RxGalleryFinalApi.fileImagePath; the PNG is copied there before the result is delivered.
        Files.copy(png("shot.png", 40, 20, false).toPath(), RxGalleryFinalApi.fileImagePath.toPath());
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits until exactly one upload exists and the activity's pending image parameter equals
        // its server path.
        waitUntil(() -> backend.table("uploads").size() == 1 && upload(0).equals(a.getParamImg()));
        assertEquals("lawyer", backend.table("uploads").get(0).get("other_path"));
        head.performClick();
        click("从相册选择");
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Unlike the camera, the album result carries the picked image as a file Uri in the data
        // intent.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png("pick.png", 30, 60, false))));
        waitUntil(() -> backend.table("uploads").size() == 2 && upload(1).equals(a.getParamImg()));
        waitUntil(() -> round(HomeTabsTest.shown(a.findViewById(R.id.amiIvHead))));
        Intent[] request = new Intent[1];
        ChooseCaseTypeActivity c = chooser(a, request);
        click("婚姻家庭");
        click("知识产权");
        click("保存");
        assertTrue(c.isFinishing());
        // Routes the chooser's result intent to MyInfoActivity as the answer to the saved request.
        shadowOf(a).receiveResult(request[0], Activity.RESULT_OK, shadowOf(c).getResultIntent());
        assertEquals("婚姻家庭,知识产权", tv(a, R.id.amiBeGoodAt));
        ((TextView) a.findViewById(R.id.amiEtMark)).setText("专注知识产权。");
        a.findViewById(R.id.amiTvSubmit).performClick();
        waitUntil(() -> texts().contains("提交成功"));
        Map<String, Object> user = backend.table("users").get(0);
        // The stored profile is the second upload, so the album photo replaced the camera one.
        assertEquals(upload(1) + " 婚姻家庭,知识产权 专注知识产权。", user.get("profile") + " " + user.get("lawyer_tag") + " " + user.get("resume"));
        // Local storage is updated asynchronously after the server answers, so this waits instead
        // of asserting once.
        waitUntil(() -> upload(1).equals(UserInfoUtils.getProfile()) && "婚姻家庭,知识产权".equals(UserInfoUtils.getLawyerTag()));
        waitUntil(() -> round(HomeTabsTest.shown(mine.findViewById(R.id.fmIvHead))));
        click("确定");
        assertTrue(a.isFinishing());
    }

    // specialties: saving with none selected toasts and stays; toggling off drops both id and title;
    // ids and titles join in the order chosen with commas and no trailing comma, also after rows are rebound
    @Test
    public void caseTypeJoining() {
        login();
        MyInfoActivity a = start(MyInfoActivity.class);
        Intent[] request = new Intent[1];
        ChooseCaseTypeActivity c = chooser(a, request);
        click("保存");
        assertEquals("请选中之后保存", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isFinishing());
        // Picks three rows and then unselects 合同纠纷. The result keeps the order in which rows were
        // chosen: 知识产权 (id 5), then 婚姻家庭 (id 3).
        for (String t : new String[]{"知识产权", "合同纠纷", "婚姻家庭", "合同纠纷"}) click(t);
        RecyclerView rv = ((EasyRecyclerView) c.findViewById(R.id.acctRv)).getRecyclerView();
        // Rebinds every row and lays the list out at 1080x1920, so the selection has to survive
        // views being rebound, not just stay in the first bound views.
        rv.getAdapter().notifyDataSetChanged();
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        click("保存");
        Intent data = shadowOf(c).getResultIntent();
        assertEquals("5,3", data.getStringExtra("ids"));
        assertEquals("知识产权,婚姻家庭", data.getStringExtra("titles"));
        // A reopened chooser starts with no selection, so picking only 合同纠纷 yields "1" with no
        // comma.
        c = chooser(a, request);
        click("合同纠纷");
        click("保存");
        assertEquals("1", shadowOf(c).getResultIntent().getStringExtra("ids"));
    }

    // CommonApi's upload path: a small image is sent as it is, a large one compressed to JPEG, an album Uri copied
    // first; each ends in resultImageUrl(local path, server url); an empty file fails with the server's message, a picked
    // non-image with the upload's failure toast
    @Test
    public void uploadPath() throws Exception {
        login();
        MyInfoActivity a = start(MyInfoActivity.class);
        String[] got = new String[2];
        // got[0] holds the local path and got[1] the server URL. Each step resets got[1] to null
        // so the wait below sees only the next callback.
        CommonApi.UpLoadImageParam cb = (local, url) -> { got[0] = local; got[1] = url; };
        File small = png("small.png", 20, 20, false), big = png("big.png", 400, 400, true);
        CommonApi.getInstance().setPathAndQ(a, "lawyer", small.getPath(), cb);
        waitUntil(() -> got[1] != null);
        assertEquals(small.getPath() + " " + upload(0), got[0] + " " + got[1]);
        // The small image is sent unchanged: the size the backend recorded equals the file's
        // length.
        assertEquals(String.valueOf(small.length()), backend.table("uploads").get(0).get("size"));
        assertTrue(big.length() > 100 * 1024);
        got[1] = null;
        CommonApi.getInstance().setPathAndQ(a, "lawyer", big.getPath(), cb);
        waitUntil(() -> got[1] != null);
        assertEquals(big.getPath() + " " + upload(1), got[0] + " " + got[1]);
        // The large image arrives as a .jpg smaller than the source PNG, so it was re-encoded
        // before upload.
        assertTrue(upload(1).endsWith(".jpg") && Long.parseLong((String) backend.table("uploads").get(1).get("size")) < big.length());
        got[1] = null;
        CommonApi.getInstance().setSelectPhotoPathAndQ(a, Uri.fromFile(small), "user", cb);
        waitUntil(() -> got[1] != null);
        // An album Uri is first copied to AlbumCameraSystem/temp.jpg, and that copy's path is the
        // one reported as local.
        assertTrue(got[0].endsWith("AlbumCameraSystem/temp.jpg") && got[1].equals(upload(2)));
        assertEquals("user", backend.table("uploads").get(2).get("other_path"));
        got[1] = null;
        File empty = new File(small.getParent(), "empty.png");
        empty.createNewFile();
        CommonApi.getInstance().setPathAndQ(a, "lawyer", empty.getPath(), cb);
        // The backend rejects the empty file, and its message shows in an error dialog; the
        // callback must not fire.
        waitUntil(() -> texts().contains("操作失败"));
        text("请选择上传文件");
        assertNull(got[1]);
        CommonApi.getInstance().setSelectPhotoPathAndQ(a, Uri.fromFile(empty), "user", cb);
        // For a picked Uri, the empty file fails before any request, with a toast and no new
        // upload row, so the count stays at 3.
        assertEquals("上传图片失败，请重试...", ShadowToast.getTextOfLatestToast());
        assertNull(got[1]);
        assertEquals(3, backend.table("uploads").size());
    }

    // picture, the first entry point called, explains a needed permission on the calling screen
    @Test
    public void pictureRationale() throws Exception {
        // Clears the singleton's private activity field by reflection, so picture runs as the
        // first call and no screen from an earlier case is held.
        Field last = CommonApi.class.getDeclaredField("activity");
        last.setAccessible(true);
        last.set(CommonApi.getInstance(), null);
        MyInfoActivity a = start(MyInfoActivity.class);
        // Makes the shadow package manager report that the camera permission needs an explanation,
        // which triggers the rationale text.
        shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        CommonApi.getInstance().picture(a, "lawyer", (local, url) -> { });
        start(PermissionActivity.class, started());
        text("请授予应用访问权限,便于系统功能正常使用");
    }

    // UserInfoUtils.saveInfo: non-null fields overwrite the stored ones, null fields keep them
    @Test
    public void saveInfoKeepsStored() {
        login();
        String token = UserInfoUtils.getToken();
        assertFalse(token.isEmpty());
        // Only realname and resume are present in the JSON, so every other field of the model is
        // null; resume is the empty string.
        List<UserModel> ls = Collections.singletonList(new Gson().fromJson("{\"realname\":\"李四\",\"resume\":\"\"}", UserModel.class));
        UserInfoUtils.saveInfo(RuntimeEnvironment.getApplication(), ls);
        assertEquals("李四", UserInfoUtils.getRealname());
        // An empty string is not null, so it still overwrites the stored resume.
        assertEquals("", UserInfoUtils.getResume());
        assertEquals(token, UserInfoUtils.getToken());
        assertEquals("13800138000 北京正义律师事务所 合同纠纷,劳动纠纷", UserInfoUtils.getMobile() + " " + UserInfoUtils.getCompanyName() + " " + UserInfoUtils.getLawyerTag());
        // district is read directly from SPUtils, showing that keys saveInfo did not receive stay
        // as stored.
        assertEquals("朝阳区", SPUtils.get(RuntimeEnvironment.getApplication(), "district", ""));
    }
}
