/*
 * Robolectric tests for the case delegation flow: the case list and its tabs, the add-case form
 * with its choosers and file uploads, paging and pull-to-refresh, the order of form checks,
 * copying of picked documents, and file type detection. Each test logs in, drives the screens
 * through the AppTest helpers, then checks both the screen and the rows the backend server
 * recorded. Robolectric only records the intents the app starts, so tests launch the target
 * activity themselves from started() and pass chooser results back with receiveResult. The static
 * helpers here are also used by CaseDetailTest.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.aldatro.lawyer.retrofit.util.CommonApi;
import com.aldatro.lawyer.utils.CommonUtils;
import com.aldatro.lawyer.view.main.AddCaseActivity;
import com.aldatro.lawyer.view.main.AddCaseFileActivity;
import com.aldatro.lawyer.view.main.CaseDelegateActivity;
import com.aldatro.lawyer.view.main.CaseDetailActivity;
import com.aldatro.lawyer.view.main.CaseFileFragment;
import com.aldatro.lawyer.view.main.MainActivity;
import com.jude.easyrecyclerview.EasyRecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * AppTest reseeds the backend before each test. A case, litigant, step or file added here is
 * therefore the second row of its table, get(1), after the seed row.
 */
public class CaseDelegateTest extends AppTest {

    // home's case entry opens the list; tabs, a completed row, tapping it, "add case"
    @Test
    public void caseList() {
        login();
        start(MainActivity.class);
        click("案件委托");
        // The tap only records an intent; the list screen is started by hand on the next line.
        Intent i = started();
        assertEquals(CaseDelegateActivity.class.getName(), i.getComponent().getClassName());
        CaseDelegateActivity a = start(CaseDelegateActivity.class, i);
        // Rows are bound only after a layout pass, so the tab texts can be read only after this.
        lay(a);
        assertTrue(texts().containsAll(Arrays.asList("进行中", "已完成")));
        click("已完成");
        RecyclerView rv = list(a, 1);
        // The reply is handled on the main looper, so waitUntil idles the looper until the single
        // completed case arrives.
        waitUntil(() -> rows(rv) == 1);
        lay(a);
        TextView status = rv.getChildAt(0).findViewById(R.id.tvStatus);
        assertEquals("已完成", status.getText().toString());
        assertEquals(0xFF4CAF50, status.getCurrentTextColor());
        assertTrue(texts().containsAll(Arrays.asList("案件类型：合同纠纷", "张伟", "2024-03-01 10:00:00")));
        rv.getChildAt(0).performClick();
        // The row tap records a detail intent carrying the case id as a string extra.
        Intent d = started();
        assertEquals(CaseDetailActivity.class.getName(), d.getComponent().getClassName());
        assertEquals("1", d.getStringExtra("caseId"));
        click("添加案件");
        assertEquals(AddCaseActivity.class.getName(), started().getComponent().getClassName());
    }

    // client type, client (search), case type, natures, a file uploaded, listed and deleted, another kept;
    // submit sends the natures and the kept file; the list shows the case
    @Test
    public void addCase() {
        login();
        CaseDelegateActivity list = start(CaseDelegateActivity.class);
        // The in-progress list is kept so the test can later check that it reloads with the new
        // case after submit.
        RecyclerView rv = list(list, 0);
        click("添加案件");
        AddCaseActivity a = start(AddCaseActivity.class, started());
        // Tapping the client row before a client type is chosen shows the warning dialog; its
        // confirm button closes it.
        click("委托人");
        assertTrue(texts().contains("请选择委托人类型"));
        click("确定");
        a.findViewById(R.id.aacLlChooseClientType).performClick();
        pick(a, open(), "原告");
        a.findViewById(R.id.aacLlChooseClient).performClick();
        Activity c = open();
        RecyclerView crv = ((EasyRecyclerView) c.findViewById(R.id.accRv)).getRecyclerView();
        // The seed holds three clients; the search for "李" narrows them to one.
        waitUntil(() -> rows(crv) == 3);
        TextView kw = c.findViewById(R.id.accEtSearch);
        // A search with an empty box is refused with a toast and sends no request.
        kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        kw.setText("李");
        kw.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitUntil(() -> rows(crv) == 1);
        // Clearing the box brings all three clients back without another search action.
        kw.setText("");
        waitUntil(() -> rows(crv) == 3);
        pick(a, c, "李娜");
        a.findViewById(R.id.aacLlCaseType).performClick();
        pick(a, open(), "劳动纠纷");
        assertTrue(texts().containsAll(Arrays.asList("原告", "李娜", "劳动纠纷")));
        CaseDetailTest.choose(a.findViewById(R.id.aacLlPlaintiffType), "法人");
        CaseDetailTest.choose(a.findViewById(R.id.aacLlDefendantType), "自然人");
        assertEquals("法人", ((TextView) a.findViewById(R.id.aacTvPlaintiffType)).getText().toString());
        a.findViewById(R.id.aacLlAddFile).performClick();
        Intent get = started();
        assertEquals(Intent.ACTION_GET_CONTENT, get.getAction());
        // The reply must match the started GET_CONTENT intent so the activity receives it under
        // its file request code.
        shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(doc("证据.pdf", 2048)));
        RecyclerView files = a.findViewById(R.id.aacRvFile);
        waitUntil(() -> rows(files) == 1);
        lay(a);
        // A positive height proves the new row was laid out, not just counted by the adapter.
        assertTrue(files.getChildCount() == 1 && files.getChildAt(0).getHeight() > 0);
        assertTrue(texts().containsAll(Arrays.asList("证据.pdf", "2.0KB")));
        // The upload was recorded with the "files" folder value before any case exists.
        assertEquals("files", backend.table("uploads").get(0).get("other_path"));
        click("删除");
        lay(a);
        assertEquals(0, rows(files));
        assertFalse(texts().contains("证据.pdf"));
        // A second pick after the delete is the only file that should reach the new case.
        shadowOf(a).receiveResult(get, Activity.RESULT_OK, new Intent().setData(doc("合同.pdf", 1024)));
        waitUntil(() -> rows(files) == 1);
        type(a, R.id.aacEtPlaintiff, "李娜");
        type(a, R.id.aacEtDefendant, "某公司");
        type(a, R.id.aacEtCourt, "北京市海淀区人民法院");
        type(a, R.id.aacEtMoney, "5000");
        click("提交");
        waitUntil(() -> texts().contains("提交成功"));
        Map<String, Object> k = backend.table("cases").get(1);
        // The values are client 2, client type 1 and case type 2, the positions of the chosen
        // options, plus the typed fields and status 1.
        assertEquals(Arrays.asList("2", "1", "2", "李娜", "某公司", "北京市海淀区人民法院", "5000", "1"),
                Arrays.asList(k.get("client_id"), k.get("client_type"), k.get("law_case_type_id"), k.get("plaintiff_realname"),
                        k.get("defendant_realname"), k.get("court"), k.get("money"), k.get("law_case_status")));
        // Fields left blank are not sent at all, rather than sent empty.
        assertFalse(k.containsKey("content") || k.containsKey("risk") || k.containsKey("plaintiff_no"));
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(k.get("plaintiff_type"), k.get("defendant_type")));
        Map<String, Object> f = backend.table("files").get(1);
        // The kept file is linked to the id the backend gave the new case.
        assertEquals(Arrays.asList(k.get("law_case_id"), "合同.pdf"), Arrays.asList(f.get("law_case_id"), f.get("file_title")));
        waitUntil(() -> rows(rv) == 1);
        // Confirming the success dialog closes the form.
        click("确定");
        assertTrue(a.isFinishing());
    }

    // paging: a full page of 10 keeps load-more, the short next page stops it; pull-to-refresh reloads page 1
    @Test
    public void paging() throws Exception {
        login();
        // Twelve in-progress cases, 2 to 13, are added straight to the table next to the seed
        // case.
        for (int n = 2; n <= 13; n++) addCase(n);
        CaseDelegateActivity a = start(CaseDelegateActivity.class);
        RecyclerView rv = list(a, 0);
        // Eleven rows are the first page of ten, newest first, plus the load-more row, which is
        // why case 13 is on top.
        waitUntil(() -> rows(rv) == 11);
        lay(rv);
        assertEquals("案件13", ((TextView) rv.getChildAt(0).findViewById(R.id.tvDes)).getText().toString());
        // Load-more runs on a delayed post, so a second of looper time lets it send the request
        // for page 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> rows(rv) == 12);
        lay(rv);
        // Two more seconds pass with no change, which proves the short second page ended paging.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(12, rows(rv));
        addCase(14);
        refresh((EasyRecyclerView) rv.getParent().getParent());
        // Pull-to-refresh loads page 1 again and replaces the twelve loaded rows, so the newest
        // case, 14, is on top.
        waitUntil(() -> rows(rv) == 11);
        lay(rv);
        assertEquals("案件14", ((TextView) rv.getChildAt(0).findViewById(R.id.tvDes)).getText().toString());
        // Eleven extra files plus the seed file give case 1 twelve files, so the files tab pages
        // the same way, from 11 rows to 12.
        for (int n = 2; n <= 12; n++) {
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("law_case_id", "1");
            f.put("file_title", "资料" + n);
            backend.table("files").add(f);
        }
        CaseDetailActivity d = start(CaseDetailActivity.class, new Intent(a, CaseDetailActivity.class).putExtra("caseId", "1"));
        lay(d);
        RecyclerView files = CaseDetailTest.rv(d, CaseFileFragment.class, R.id.fcfRv);
        waitUntil(() -> rows(files) == 11);
        lay(files);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitUntil(() -> rows(files) == 12);
    }

    /**
     * Adds an in-progress case straight to the backend table, bypassing the app. Its content "案件n"
     * is what the list row shows as the description.
     */
    static void addCase(int n) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("law_case_id", "" + n);
        c.put("client_id", "1");
        c.put("law_case_type_id", "2");
        c.put("content", "案件" + n);
        c.put("law_case_status", "1");
        backend.table("cases").add(c);
    }

    /** Pulls the list down as a user does: the refresh listener runs, then its delayed reload. */
    static void refresh(EasyRecyclerView list) throws Exception {
        // One second of looper time runs the reload that the refresh listener posts.
        pull(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Pulls the list down; its delayed reload is left pending. */
    static void pull(View list) throws Exception {
        // SwipeRefreshLayout keeps its listener in a private field, so it is read by reflection
        // and called as a pull would call it. A renamed field makes this throw
        // NoSuchFieldException.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(((EasyRecyclerView) list).getSwipeToRefresh())).onRefresh();
    }

    // AddCaseActivity's checks, in order: client, client type, case type, plaintiff, defendant, court
    @Test
    public void addCaseChecks() {
        login();
        AddCaseActivity a = start(AddCaseActivity.class);
        // warn[i] is the message shown while fill[i] has not yet run. Each round fills exactly one
        // more field, so the rounds prove the order of the checks.
        String[] warn = {"请选择委托人", "请选择委托人类型", "请选择案件类型", "请输入原告名称", "请输入被告名称", "请输入法院名称"};
        // The chooser results are passed straight to onActivityResult under the activity's request
        // codes, with no chooser screens.
        Runnable[] fill = {
                () -> result(a, AddCaseActivity.Companion.getREQUEST_CLIENT_CODE(), new Intent().putExtra("clientId", "1").putExtra("clientName", "张伟")),
                () -> result(a, AddCaseActivity.Companion.getREQUEST_LITIGANT_TYPE_CODE(), new Intent().putExtra("litigantId", "1").putExtra("litigantTitle", "原告")),
                () -> result(a, AddCaseActivity.Companion.getREQUEST_CASE_TYPE_CODE(), new Intent().putExtra("caseId", "1").putExtra("caseTitle", "合同纠纷")),
                () -> type(a, R.id.aacEtPlaintiff, "张伟"), () -> type(a, R.id.aacEtDefendant, "赵强"), () -> type(a, R.id.aacEtCourt, "朝阳法院")};
        for (int i = 0; i < warn.length; i++) {
            click("提交");
            assertTrue(warn[i], texts().contains(warn[i]));
            click("确定");
            fill[i].run();
        }
        click("提交");
        waitUntil(() -> texts().contains("提交成功"));
        // After all six fields pass, one case is added to the single seed case.
        assertEquals(2, backend.table("cases").size());
    }

    static void result(Activity host, int code, Intent data) {
        // Unlike receiveResult, this needs no intent started earlier; it calls onActivityResult
        // with RESULT_OK directly.
        shadowOf(host).callOnActivityResult(code, Activity.RESULT_OK, data);
    }

    // uriToFileApiQ (add case, add file) copies a picked document into the pictures folder under its bare name and refuses ".." / "."
    @Test
    public void uriToFile() {
        login();
        AddCaseActivity a = start(AddCaseActivity.class);
        AddCaseFileActivity f = start(AddCaseFileActivity.class, new Intent().putExtra("law_case_id", "1"));
        File dir = a.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // A name of "../x/a.pdf" keeps only "a.pdf" in the pictures folder, and all 5 bytes are
        // copied.
        assertEquals(new File(dir, "a.pdf"), a.uriToFileApiQ(doc("../x/a.pdf", 5), a));
        assertEquals(5, new File(dir, "a.pdf").length());
        assertEquals(new File(dir, "b.pdf"), f.uriToFileApiQ(doc("/tmp/b.pdf", 3), f));
        // Names that are only ".." or "." give null rather than a file.
        for (String bad : new String[]{"..", "."}) {
            assertNull(a.uriToFileApiQ(doc(bad, 1), a));
            assertNull(f.uriToFileApiQ(doc(bad, 1), f));
        }
        assertNull(a.uriToFileApiQ(null, a));
    }

    // a picked document that can't be read (its provider serves no file) is dropped on add case and add file
    @Test
    public void unreadablePick() {
        login();
        AddCaseActivity a = start(AddCaseActivity.class);
        AddCaseFileActivity f = start(AddCaseFileActivity.class, new Intent().putExtra("law_case_id", "1"));
        // This call only creates the "docs" provider; the "gone" Uri has no registered stream, so
        // reading it fails.
        doc("a.pdf", 1);
        Intent gone = new Intent().setData(Uri.parse("content://docs/gone?n=b.pdf"));
        result(a, AddCaseActivity.Companion.getREQUEST_FILE_TYPE_CODE(), gone);
        result(f, CommonApi.LOCAL_SELECT_FILE, gone);
        shadowOf(Looper.getMainLooper()).idle();
        // The failed read adds no row and uploads nothing.
        assertEquals(0, rows(a.findViewById(R.id.aacRvFile)));
        assertTrue(backend.table("uploads").isEmpty());
    }

    // getFileType: image names (any case) are "1", PDFs and everything else "2"
    @Test
    public void fileType() {
        CommonUtils u = CommonUtils.getInstance();
        // The extension check ignores case, as "B.JPEG" shows.
        for (String n : new String[]{"a.jpg", "B.JPEG", "c.png", "d.gif", "e.bmp", "f.webp"}) assertEquals(n, "1", u.getFileType(n));
        // "png" has no dot, so it is not an image. "c.png.pdf" is judged by its last extension.
        for (String n : new String[]{"a.pdf", "b.docx", "png", "c.png.pdf"}) assertEquals(n, "2", u.getFileType(n));
    }

    /** The chooser the host started, running. */
    static Activity open() {
        // The chooser's class is read from the intent the host started, and the chooser is
        // launched with that same intent.
        Intent req = started();
        return start(cls(req), req);
    }

    /** Taps the chooser's row once shown and hands its result back to the host. */
    static void pick(Activity host, Activity c, String row) {
        // The chooser's rows come from the backend, so each round lays it out again until the row
        // is bound.
        waitUntil(() -> { lay(c); return texts().contains(row); });
        click(row);
        // The chooser's own intent is the request the host started, so the host takes the result
        // as the reply to that request.
        shadowOf(host).receiveResult(c.getIntent(), shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @SuppressWarnings("unchecked")
    static Class<Activity> cls(Intent i) {
        try {
            // An intent whose component names no loadable class fails the test.
            return (Class<Activity>) Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A document the system picker hands back: a content Uri with its display name and size in bytes. */
    static Uri doc(String name, int size) {
        // Creates and registers the Docs provider under the authority "docs" on every call, so a
        // Uri built here resolves through it.
        Robolectric.buildContentProvider(Docs.class).create("docs");
        // The display name travels in the query parameter "n", which Docs.query reads back.
        Uri u = Uri.parse("content://docs/d").buildUpon().appendQueryParameter("n", name).build();
        // Opening this exact Uri then yields size zero bytes, so a copy's length shows how many
        // bytes were read.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(u, new ByteArrayInputStream(new byte[size]));
        return u;
    }

    /**
     * Serves only the display name: query returns one row from the Uri's "n" parameter whatever
     * projection is asked for. The other operations return null or zero.
     */
    public static class Docs extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[]{u.getQueryParameter("n")});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    static void lay(Activity a) {
        lay(a.getWindow().getDecorView());
    }

    /** A layout pass of 1080x1920 over the view, so list rows are bound. */
    static void lay(View d) {
        // Pending main-looper work runs first, so adapters updated by replies are measured with
        // their new rows.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1080x1920 pass gives the RecyclerView room to bind its visible rows.
        d.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 1080, 1920);
    }

    static RecyclerView list(CaseDelegateActivity a, int tab) {
        // The tab index is the fragment's place in the fragment manager's list: 0 for in progress,
        // 1 for completed.
        Fragment f = a.getSupportFragmentManager().getFragments().get(tab);
        return ((EasyRecyclerView) f.getView().findViewById(R.id.fsdRv)).getRecyclerView();
    }

    static int rows(RecyclerView rv) {
        // Gives -1 before an adapter is set, so a wait for any count of zero or more cannot pass
        // too early.
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }
}
