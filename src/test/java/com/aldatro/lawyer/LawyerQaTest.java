/*
 * Robolectric tests of the lawyer Q&A flow: the question list, one question's answer thread with
 * sending, and the ask-now form with its category dialog and picture uploads. The helpers force
 * layout on the EasyRecyclerView's inner RecyclerView so its rows exist as views. They start
 * pull-to-refresh through the private listener and read private fields by reflection to inspect
 * the activity's lists. Checks compare screen text and adapter counts with the backend tables,
 * which some tests change between steps.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.aldatro.lawyer.view.main.AskRightNowActivity;
import com.aldatro.lawyer.view.main.AutoChatActivity;
import com.aldatro.lawyer.view.main.LsdyActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

public class LawyerQaTest extends AppTest {
    /**
     * These bytes are written out as every camera and gallery image in the tests.
     */
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGPYceMrAATRAoYk5XpyAAAAAElFTkSuQmCC");

    /**
     * Robolectric does not lay out this list by itself, so it is measured and laid out at a fixed
     * 1080 by 1920 size. This gives it bound child rows for getChildAt and for text lookups.
     */
    static RecyclerView rv(View root, int id) {
        RecyclerView r = ((EasyRecyclerView) root.findViewById(id)).getRecyclerView();
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        return r;
    }

    static void shows(String... s) {
        // The failure message lists everything visible, so a missing string can be compared with
        // what was on screen.
        assertTrue(texts().toString(), texts().containsAll(Arrays.asList(s)));
    }

    static void pull(Activity a, int id) {
        try {
            ((SwipeRefreshLayout.OnRefreshListener) field(((EasyRecyclerView) a.findViewById(id)).getSwipeToRefresh(), "mListener")).onRefresh();
        } catch (Exception e) {
            // Reflection errors are rethrown unchecked so that callers need no throws clause.
            throw new RuntimeException(e);
        }
        // 800 ms of looper time lets the reload requested by onRefresh get going.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    static int count(Activity a, int id) {
        // The adapter is counted, not the laid-out children, so items that are not yet laid out
        // also count.
        return ((EasyRecyclerView) a.findViewById(id)).getAdapter().getItemCount();
    }

    /**
     * row must be 0 or 1 because the list is awaited at exactly two entries.
     */
    AutoChatActivity openQuestion(int row) {
        login();
        LsdyActivity l = start(LsdyActivity.class);
        waitUntil(() -> count(l, R.id.alRv) == 2);
        rv(l.getWindow().getDecorView(), R.id.alRv).getChildAt(row).performClick();
        Intent i = started();
        assertEquals(AutoChatActivity.class.getName(), i.getComponent().getClassName());
        AutoChatActivity c = start(AutoChatActivity.class, i);
        // The thread's answers load after the activity starts, hence the wait for a non-empty
        // list.
        waitUntil(() -> count(c, R.id.aacRv) > 0);
        return c;
    }

    // the question list, a question's answers, sending an answer
    @Test
    public void questionListAnswersAndSend() {
        login();
        LsdyActivity l = start(LsdyActivity.class);
        waitUntil(() -> count(l, R.id.alRv) == 2);
        rv(l.getWindow().getDecorView(), R.id.alRv);
        shows("律师答疑", "婚姻家庭", "离婚时婚前房产如何分割？", "张**", "咨询时间：2024-04-02 14:00:00", "劳动纠纷", "李**");
        // Copying the first question row adds a third entry to the table, and the refresh must
        // then list three.
        backend.table("questions").add(new HashMap<>(backend.table("questions").get(0)));
        pull(l, R.id.alRv);
        waitUntil(() -> count(l, R.id.alRv) == 3);
        // Index 2 is the row that the refresh added.
        rv(l.getWindow().getDecorView(), R.id.alRv).getChildAt(2).performClick();
        AutoChatActivity c = start(AutoChatActivity.class, started());
        waitUntil(() -> count(c, R.id.aacRv) == 2);
        rv(c.getWindow().getDecorView(), R.id.aacRv);
        shows("答疑详情", "劳动纠纷", "公司拖欠工资三个月怎么办？", "咨询时间：2024-04-01 08:30:00",
                "已经催过多次，公司一直不给。", "可向劳动监察大队投诉，或申请劳动仲裁。");
        ((EditText) c.findViewById(R.id.aacEtContent)).setText("请保留工资条");
        click("发送");
        waitUntil(() -> count(c, R.id.aacRv) == 3);
        List<Map<String, Object>> answers = backend.table("answers");
        // The new answer comes after the three seeded ones, at index 3, with the id of the
        // question that was opened.
        assertEquals("请保留工资条", answers.get(3).get("content"));
        assertEquals("1", answers.get(3).get("questions_id"));
        // The input box is cleared once the answer is posted.
        assertEquals("", ((EditText) c.findViewById(R.id.aacEtContent)).getText().toString());
        rv(c.getWindow().getDecorView(), R.id.aacRv);
        assertTrue(texts().contains("请保留工资条"));
    }

    // an empty box toasts "请输入内容" (button and IME send) and posts nothing; IME send posts
    @Test
    public void sendNeedsContentAndImeSends() {
        AutoChatActivity c = openQuestion(0);
        EditText box = c.findViewById(R.id.aacEtContent);
        click("发送");
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // The toast is reset so the IME check cannot pass on the button's toast.
        ShadowToast.reset();
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        // Three is the seeded count, so neither empty attempt reached the backend.
        assertEquals(3, backend.table("answers").size());
        box.setText("谢谢");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> count(c, R.id.aacRv) == 2);
        // The thread opened from row 0 here is question 2, so the IME post carries that id.
        assertEquals("2", backend.table("answers").get(3).get("questions_id"));
        assertEquals("谢谢", backend.table("answers").get(3).get("content"));
    }

    AskRightNowActivity openAsk() {
        login();
        start(LsdyActivity.class);
        click("立即咨询");
        Intent i = started();
        assertEquals(AskRightNowActivity.class.getName(), i.getComponent().getClassName());
        return start(AskRightNowActivity.class, i);
    }

    void camera(AskRightNowActivity a) throws Exception {
        // After the capture intent, the PNG is written to RxGalleryFinalApi.fileImagePath, the
        // file the result is read from. RESULT_OK is then delivered with no data, and the upload
        // must add exactly one picture.
        click("添加图片");
        click("拍照");
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, i.getAction());
        Files.write(RxGalleryFinalApi.fileImagePath.toPath(), PNG);
        int n = count(a, R.id.asrnRv);
        shadowOf(a).receiveResult(i, Activity.RESULT_OK, null);
        waitUntil(() -> count(a, R.id.asrnRv) == n + 1);
    }

    // category dialog of 17 tags 3 a row, closed by a tap outside; permissions asked first, then camera and gallery pictures uploaded; a close removes one
    @Test
    public void askNowTagsAndPictures() throws Exception {
        AskRightNowActivity a = openAsk();
        assertTrue(texts().contains("立即咨询"));
        click("选择咨询类别");
        // The category dialog is the newest window.
        View dialog = windows().get(windows().size() - 1);
        RecyclerView tags = rv(dialog, R.id.dialogTagRv);
        assertEquals(17, tags.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) tags.getLayoutManager()).getSpanCount());
        // dialogRlConPlace is the area around the tags, and a tap on it closes the dialog.
        dialog.findViewById(R.id.dialogRlConPlace).performClick();
        waitUntil(() -> !windows().contains(dialog));

        click("添加图片");
        // With no permissions granted, the button first shows an explanation. Confirming it starts
        // the permission library's activity.
        assertNotNull(text("拍照或者选择相册需要访问相机及文件存储权限，请授予应用相应权限"));
        click("确定");
        assertEquals("com.yanzhenjie.permission.PermissionActivity", started().getComponent().getClassName());
        // That activity never runs, so the permissions are granted directly on the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        camera(a);
        click("添加图片");
        click("从相册选择");
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery image goes in the cache dir and comes back as a file Uri in the result's
        // data.
        File img = new File(a.getCacheDir(), "picked.png");
        Files.write(img.toPath(), PNG);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(img)));
        waitUntil(() -> count(a, R.id.asrnRv) == 2);
        List<Map<String, Object>> up = backend.table("uploads");
        assertEquals(2, up.size());
        // Each picture is uploaded separately, with other_path "user".
        assertEquals("user", up.get(1).get("other_path"));
        // Closing row 0 drops the camera picture, so only the gallery upload's path is left in
        // paramList.
        close(a, 0);
        assertEquals(Arrays.asList(up.get(1).get("path")), field(a, "paramList"));
    }

    static Object field(Object o, String name) throws Exception {
        Class<?> c = o.getClass();
        while (!Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals(name))) c = c.getSuperclass();
        java.lang.reflect.Field f = c.getDeclaredField(name);
        // setAccessible opens private fields for reading.
        f.setAccessible(true);
        return f.get(o);
    }

    static void close(AskRightNowActivity a, int row) {
        int n = count(a, R.id.asrnRv);
        rv(a.getWindow().getDecorView(), R.id.asrnRv).getChildAt(row).findViewById(R.id.suggest_item_close).performClick();
        // The removal is asynchronous, so the helper waits for the count to drop by exactly one.
        waitUntil(() -> count(a, R.id.asrnRv) == n - 1);
    }

    // a close removes that one picture from the adapter, paramList and localList alike
    @Test
    public void deleteKeepsTheThreeListsAligned() throws Exception {
        // Permissions are granted before opening, so no explanation dialog comes up and camera can
        // go straight to the capture intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AskRightNowActivity a = openAsk();
        for (int i = 0; i < 3; i++) camera(a);
        List<Map<String, Object>> up = backend.table("uploads");
        // Removing the middle of three pictures must drop the second upload's path from paramList,
        // localList and the adapter's items. After that, all three hold the same values.
        close(a, 1);
        List<Object> left = Arrays.asList(up.get(0).get("path"), up.get(2).get("path"));
        assertEquals(left, field(a, "paramList"));
        assertEquals(left, field(a, "localList"));
        assertEquals(left, field(field(a, "adapter"), "items"));
        // Index 1 is now the third picture, so only the first is left.
        close(a, 1);
        assertEquals(left.subList(0, 1), field(a, "localList"));
        assertEquals(left.subList(0, 1), field(field(a, "adapter"), "items"));
    }
}
