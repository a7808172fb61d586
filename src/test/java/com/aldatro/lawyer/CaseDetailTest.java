/*
 * Robolectric tests for the screen of one case and its four tabs: the description with its chat,
 * the litigants, the step timeline and the files. Two more tests cover rotation and leaving a
 * screen during a refresh. Most tests open the seed case through detail(), which logs in and taps
 * it in the completed list. Each test checks both the rendered rows and the backend tables. The
 * helpers shared with CaseDelegateTest come in by static import, and choose and rv here are used
 * back by it.
 */
package com.aldatro.lawyer;

import static com.aldatro.lawyer.CaseDelegateTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldatro.lawyer.view.lawercase.AddProcessActivity;
import com.aldatro.lawyer.view.main.AddCaseActivity;
import com.aldatro.lawyer.view.main.AddCaseFileActivity;
import com.aldatro.lawyer.view.main.AddLitigantActivity;
import com.aldatro.lawyer.view.main.CaseDelegateActivity;
import com.aldatro.lawyer.view.main.CaseDetailActivity;
import com.aldatro.lawyer.view.main.CaseDetailFragment;
import com.aldatro.lawyer.view.main.CaseFileFragment;
import com.aldatro.lawyer.view.main.CaseProcessFragment;
import com.aldatro.lawyer.view.main.LitigantListFragment;
import com.aldatro.lawyer.view.main.WebviewActivity;
import com.aldatro.lawyer.view.print.SealApplyActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.finalteam.rxgalleryfinal.RxGalleryFinalApi;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class CaseDetailTest extends AppTest {

    // the completed case's description, its chat, sending by button and IME, empty box refused
    @Test
    public void description() {
        CaseDetailActivity d = detail();
        TextView status = d.findViewById(R.id.fcdTvStatus);
        // The status arrives with the case reply, so the test waits until it reads completed
        // before checking the colour.
        waitUntil(() -> "已完成".equals(status.getText().toString()));
        assertEquals(0xFF4CAF50, status.getCurrentTextColor());
        int[] ids = {R.id.fcdTvClientName, R.id.fcdTvCaseType, R.id.fcdTvDes, R.id.fcdTvTime, R.id.fcdTvPrice, R.id.fcdTvRiskText, R.id.fcdTvPayStatus};
        String[] shown = {"委托人：张伟", "合同纠纷", "房屋租赁合同纠纷，要求返还押金两万元。", "2024-03-01 10:00:00", "3000.00", "证据充分，胜诉可能性较大", "已支付"};
        // Each view id is checked against the text at the same index.
        for (int i = 0; i < ids.length; i++) assertEquals(shown[i], text(d, ids[i]));
        RecyclerView rv = rv(d, CaseDetailFragment.class, R.id.fcdRv);
        waitUntil(() -> rows(rv) == 1);
        click("发送");
        // With an empty box, send shows a toast and adds no row.
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        TextView box = d.findViewById(R.id.fcdEtContent);
        box.setText("证据已收到");
        click("发送");
        // Success both adds the row and empties the box; the wait covers both because they come
        // with the reply.
        waitUntil(() -> rows(rv) == 2 && box.getText().length() == 0);
        box.setText("下周开庭");
        // The IME send action takes the same path as the send button.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitUntil(() -> rows(rv) == 3 && box.getText().length() == 0);
        lay(rv);
        assertTrue(texts().containsAll(Arrays.asList("王律师您好，案件进展如何？", "证据已收到", "下周开庭")));
        List<Map<String, Object>> chats = backend.table("chats");
        // A message the lawyer sends is stored as type "2", the type ServiceChatRecordViewHolder
        // shows on the right.
        assertEquals(Arrays.asList("证据已收到", "2", "1"), Arrays.asList(chats.get(1).get("content"), chats.get(1).get("type"), chats.get(1).get("law_case_id")));
        assertEquals("下周开庭", chats.get(2).get("content"));
    }

    // litigants listed; add (empty name, then no role refused; role chosen, 企业), list reloads; edit one pre-filled
    @Test
    public void litigants() {
        CaseDetailActivity d = detail();
        click("诉讼参与人");
        RecyclerView rv = rv(d, LitigantListFragment.class, R.id.fllRv);
        waitUntil(() -> rows(rv) == 1);
        lay(rv);
        assertTrue(texts().containsAll(Arrays.asList("赵强", "被告")));
        click("添加当事人");
        AddLitigantActivity a = start(AddLitigantActivity.class, started());
        // The name is checked before the role, so each missing field is refused with its own toast
        // in turn.
        click("保存");
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(a, R.id.aalEtName, "钱七");
        click("保存");
        assertEquals("请选择角色类型", ShadowToast.getTextOfLatestToast());
        click("角色类型");
        pick(a, open(), "第三人");
        choose(a.findViewById(R.id.aalLlType), "企业");
        click("保存");
        waitUntil(() -> texts().contains("提交成功"));
        Map<String, Object> l = backend.table("litigants").get(1);
        // The chosen third-party role is id 3 and the company name type is 2, for case 1.
        assertEquals(Arrays.asList("钱七", "3", "2", "1"), Arrays.asList(l.get("litigant_name"), l.get("litigant_type_id"), l.get("name_type"), l.get("law_case_id")));
        waitUntil(() -> rows(rv) == 2);
        lay(rv);
        // Row 0 is the seed litigant, whose edit form must show its stored name, role and type.
        rv.getChildAt(0).findViewById(R.id.rlEdit).performClick();
        AddLitigantActivity e = start(AddLitigantActivity.class, started());
        assertEquals(Arrays.asList("编辑当事人", "赵强", "被告", "个人"), Arrays.asList(text(e, R.id.tvTitle), text(e, R.id.aalEtName),
                text(e, R.id.aalTvLitigantType), text(e, R.id.aalTvType)));
        type(e, R.id.aalEtName, "赵强强");
        e.findViewById(R.id.aalTvSave).performClick();
        waitUntil(() -> "赵强强".equals(backend.table("litigants").get(0).get("litigant_name")));
        // Saving an edit changes the existing row in place; the table still holds two rows.
        assertEquals(2, backend.table("litigants").size());
        waitUntil(() -> { lay(rv); return "赵强强".equals(text(rv.getChildAt(0), R.id.tvName)); });
    }

    // timeline newest first with the end icon on the first row; add a step (none refused), edit one pre-filled
    @Test
    public void timeline() {
        CaseDetailActivity d = detail();
        click("案件进程");
        RecyclerView rv = rv(d, CaseProcessFragment.class, R.id.fcpRvProcess);
        // The seed case has one step; the new step is expected on top.
        waitUntil(() -> rows(rv) == 1);
        click("添加步骤");
        AddProcessActivity a = start(AddProcessActivity.class, started());
        click("提交");
        assertEquals("请选择步骤", ShadowToast.getTextOfLatestToast());
        choose(a.findViewById(R.id.aapLlStepType), "立案");
        type(a, R.id.aapEtMark, "已提交立案材料");
        click("提交");
        waitUntil(() -> texts().contains("提交成功"));
        Map<String, Object> log = backend.table("logs").get(1);
        // The filing step chosen on the sheet is step id 2.
        assertEquals(Arrays.asList("1", "2", "已提交立案材料"), Arrays.asList(log.get("law_case_id"), log.get("step_id"), log.get("content")));
        waitUntil(() -> rows(rv) == 2);
        lay(rv);
        assertEquals("立案", text(rv.getChildAt(0), R.id.tvProcessTitle));
        // Only the first row, the newest, gets the end icon; the older seed step shows the
        // procedure icon.
        assertEquals(R.mipmap.icon_schedule_end, icon(rv.getChildAt(0)));
        assertEquals(R.mipmap.icon_schedule_procedure, icon(rv.getChildAt(1)));
        rv.getChildAt(1).findViewById(R.id.rlEdit).performClick();
        AddProcessActivity e = start(AddProcessActivity.class, started());
        assertEquals(Arrays.asList("编辑步骤", "接受委托", "已签订委托合同"), Arrays.asList(text(e, R.id.tvTitle), text(e, R.id.aapTvStepType), text(e, R.id.aapEtMark)));
        choose(e.findViewById(R.id.aapLlStepType), "证据交换");
        e.findViewById(R.id.aapTvSubmit).performClick();
        // Editing the seed step to evidence exchange changes its step id to 3 in place.
        waitUntil(() -> "3".equals(backend.table("logs").get(0).get("step_id")));
        assertEquals(2, backend.table("logs").size());
        waitUntil(() -> { lay(rv); return "证据交换".equals(text(rv.getChildAt(1), R.id.tvProcessTitle)); });
    }

    // files with search, a PDF opens the web page; add a PDF (a non-PDF refused, title needed), an album image, a photo; an image opens the viewer
    @Test
    public void files() throws Exception {
        CaseDetailActivity d = detail();
        click("案件资料");
        RecyclerView rv = rv(d, CaseFileFragment.class, R.id.fcfRv);
        waitUntil(() -> rows(rv) == 1);
        TextView search = d.findViewById(R.id.etSearchContent);
        search.setText("判决");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // No file title matches the search, so the list empties; clearing the box on the next line
        // restores it.
        waitUntil(() -> rows(rv) == 0);
        search.setText("");
        waitUntil(() -> rows(rv) == 1);
        lay(rv);
        rv.getChildAt(0).performClick();
        Intent web = started();
        assertEquals(WebviewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("资料详情", web.getStringExtra("title"));
        // A PDF row opens the web page with the file's full URL, which ends in the seed path.
        assertTrue(web.getStringExtra("url").endsWith("/files/seed/contract.pdf"));
        click("上传文件");
        AddCaseFileActivity a = start(AddCaseFileActivity.class, started());
        click("提交");
        assertEquals("请选择文件", ShadowToast.getTextOfLatestToast());
        // The source sheet opens only once camera and storage permissions are granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click("选择文件");
        click("本地文件");
        Intent get = started();
        assertEquals("application/pdf", get.getType());
        shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(doc("说明.docx", 10)));
        // The local picker asks for PDFs; a .docx pick is refused with a toast and sets no file.
        assertEquals("请选择pdf格式文档", ShadowToast.getTextOfLatestToast());
        shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(doc("判决书.pdf", 4096)));
        waitUntil(() -> "判决书.pdf".equals(text(a, R.id.aacfTvFileName)));
        click("提交");
        assertEquals("请输入文件标题", ShadowToast.getTextOfLatestToast());
        type(a, R.id.aacfEtFileName, "一审判决书");
        click("提交");
        waitUntil(() -> texts().contains("提交成功"));
        Map<String, Object> f = backend.table("files").get(1);
        // 4096 bytes are stored as "4.0" kilobytes with type 2, for a document.
        assertEquals(Arrays.asList("1", "一审判决书", "2", "4.0"), Arrays.asList(f.get("law_case_id"), f.get("file_title"), f.get("file_type"), f.get("file_size")));
        assertTrue(f.get("file_path").toString().contains("/files/files/"));
        waitUntil(() -> rows(rv) == 2);
        click("确定");
        d.findViewById(R.id.fcfTvAddFile).performClick();
        AddCaseFileActivity p = start(AddCaseFileActivity.class, started());
        click("选择文件");
        click("从相册选择");
        Intent album = started();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The album path decodes the picked image, so a real 4x4 PNG is written. The form then
        // shows "temp.jpg" rather than the PNG's own name.
        File png = new File(p.getCacheDir(), "p.png");
        try (FileOutputStream o = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        shadowOf(p).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        waitUntil(() -> "temp.jpg".equals(text(p, R.id.aacfTvFileName)));
        click("选择文件");
        click("拍照");
        Intent cam = started();
        // The camera reply carries no data; the app reads the photo from
        // RxGalleryFinalApi.fileImagePath, so bytes are written there first.
        Files.write(RxGalleryFinalApi.fileImagePath.toPath(), new byte[]{1, 2, 3});
        shadowOf(p).receiveResult(cam, Activity.RESULT_OK, null);
        waitUntil(() -> RxGalleryFinalApi.fileImagePath.getName().equals(text(p, R.id.aacfTvFileName)));
        type(p, R.id.aacfEtFileName, "现场照片");
        click("提交");
        waitUntil(() -> rows(rv) == 3);
        // The third file, the photo, is stored as type 1, an image.
        assertEquals("1", backend.table("files").get(2).get("file_type"));
        lay(rv);
        // Tapping the newest row, an image, must open exactly one new window whose content is an
        // ImageView.
        int shown = windows().size();
        rv.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, windows().size());
        assertTrue(((ViewGroup) windows().get(shown).findViewById(android.R.id.content)).getChildAt(0) instanceof ImageView);
    }

    // a rotation recreates the case list and the case detail; each restored tab still loads its own data
    @Test
    public void recreate() {
        login();
        // recreate() destroys and rebuilds the activity, as a rotation does, so the tabs checked
        // below are the restored fragments.
        CaseDelegateActivity l = Robolectric.buildActivity(CaseDelegateActivity.class).setup().recreate().get();
        RecyclerView done = list(l, 1);
        waitUntil(() -> rows(done) == 1);
        CaseDetailActivity d = Robolectric.buildActivity(CaseDetailActivity.class, new Intent(l, CaseDetailActivity.class)
                .putExtra("caseId", "1")).setup().recreate().get();
        lay(d);
        Class<?>[] tabs = {CaseDetailFragment.class, LitigantListFragment.class, CaseProcessFragment.class, CaseFileFragment.class};
        // Each of the four restored tabs must load its single seed row.
        for (int i = 0; i < 4; i++) {
            RecyclerView rv = rv(d, tabs[i], TABS[i]);
            waitUntil(() -> rows(rv) == 1);
        }
    }

    /**
     * The list ids of the four tabs, in the same order as the tab classes in recreate.
     */
    static final int[] TABS = {R.id.fcdRv, R.id.fllRv, R.id.fcpRvProcess, R.id.fcfRv};

    // leaving a list before its pull-to-refresh delay ends: the delayed reload finds its tab gone and does nothing
    @Test
    public void leaveWhileRefreshing() throws Exception {
        login();
        ActivityController<CaseDelegateActivity> l = Robolectric.buildActivity(CaseDelegateActivity.class).setup();
        ActivityController<CaseDetailActivity> d = Robolectric.buildActivity(CaseDetailActivity.class,
                new Intent(l.get(), CaseDetailActivity.class).putExtra("caseId", "1")).setup();
        ActivityController<SealApplyActivity> s = Robolectric.buildActivity(SealApplyActivity.class).setup();
        lay(d.get());
        // The seal screen's list is created after setup, so the test waits for it before pulling.
        waitUntil(() -> s.get().findViewById(R.id.farRv) != null);
        // Each pull leaves its delayed reload pending on the looper.
        pull(l.get().findViewById(R.id.fsdRv));
        for (int id : TABS) pull(d.get().findViewById(id));
        pull(s.get().findViewById(R.id.farRv));
        l.pause().stop().destroy();
        d.pause().stop().destroy();
        s.pause().stop().destroy();
        // The pending reloads run only after all three screens are destroyed; the test passes if
        // none of them throws.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Opens the seed case from the "已完成" list, as a user does. */
    static CaseDetailActivity detail() {
        login();
        CaseDelegateActivity l = start(CaseDelegateActivity.class);
        lay(l);
        RecyclerView rv = list(l, 1);
        waitUntil(() -> rows(rv) == 1);
        lay(rv);
        // The only completed row is the seed case, so the detail intent carries case id 1.
        rv.getChildAt(0).performClick();
        CaseDetailActivity d = start(CaseDetailActivity.class, started());
        lay(d);
        return d;
    }

    static RecyclerView rv(CaseDetailActivity d, Class<?> tab, int id) {
        // Tabs are found by fragment class, so the order in the fragment manager makes no
        // difference. A missing tab fails with its class.
        for (Fragment f : d.getSupportFragmentManager().getFragments())
            if (tab.isInstance(f)) return ((EasyRecyclerView) f.getView().findViewById(id)).getRecyclerView();
        throw new AssertionError(tab);
    }

    /** Opens the option sheet of the row until the options have loaded, then taps one. */
    static void choose(View row, String option) {
        // Options load from the backend, so each try opens the sheet. If the option is not there
        // yet, cancel closes the sheet before waitUntil tries again, so sheets don't pile up.
        waitUntil(() -> {
            row.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            if (texts().contains(option)) return true;
            click("取消");
            return false;
        });
        click(option);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        // Throws ClassCastException if the id is not a TextView.
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int icon(View row) {
        // Robolectric records which resource a drawable was created from, so the result can be
        // compared with mipmap ids.
        return shadowOf(((ImageView) row.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId();
    }
}
