/*
 * Drives the seal application screen, after login, against the backend's "seals" table, which
 * starts with one seeded record. The tests cover a submit with a picked type and a remark, the
 * checks that block an incomplete submit, the record list and its detail screen, and paging with
 * load-more and pull-to-refresh. Each test reaches the screen through open(). The backend table is
 * read to check what the screen sent, and edited to shape what the list loads next.
 */
package com.aldatro.lawyer;

import static com.aldatro.lawyer.LawyerQaTest.count;
import static com.aldatro.lawyer.LawyerQaTest.rv;
import static com.aldatro.lawyer.LawyerQaTest.shows;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.lawyer.view.print.SealApplyActivity;
import com.aldatro.lawyer.view.print.SeafApplyDetailActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SealApplyTest extends AppTest {

    /**
     * Logs in before starting the screen, then waits until the records list exists and holds at
     * least one row, so assertions never run against an empty list.
     */
    SealApplyActivity open() {
        login();
        SealApplyActivity a = start(SealApplyActivity.class);
        waitUntil(() -> a.findViewById(R.id.farRv) != null && count(a, R.id.farRv) > 0);
        return a;
    }

    // tabs, type picker and remark submit an application, the records tab reloads, a record opens its detail with reviews
    @Test
    public void submitThenRecordsAndDetail() {
        SealApplyActivity a = open();
        shows("提交申请", "申请记录");
        // The table holds only the seeded record, which is one short page, so the list has exactly
        // one row.
        assertEquals(1, count(a, R.id.farRv));
        click("申请类型");
        click("合同专用章");
        assertEquals("合同专用章", ((TextView) a.findViewById(R.id.fsaTvUse)).getText().toString());
        ((EditText) a.findViewById(R.id.fsaEtMark)).setText(" 李娜案合同盖章 ");
        click("提交");
        // The new application is appended after the seeded record, so it is read at index 1.
        waitUntil(() -> backend.table("seals").size() == 2);
        Map<String, Object> s = backend.table("seals").get(1);
        // The picked type reaches the backend as its id, not as its label.
        assertEquals("2", s.get("seal_type_id"));
        assertEquals("李娜案合同盖章", s.get("remarks"));
        waitUntil(() -> count(a, R.id.farRv) == 2);
        assertNotNull(text("提交成功，请等待审核"));
        RecyclerView r = rv(a.getWindow().getDecorView(), R.id.farRv);
        shows("用途：合同专用章", "待审核", "用途：律师函专用章", "审核通过", "申请时间：2024-03-05 11:00:00");
        // The second row opens the seeded record, whose detail intent carries id "1"; the new
        // application occupies the first row.
        r.getChildAt(1).performClick();
        // Robolectric only records the started intent, so the detail screen is started by hand
        // with it.
        Intent i = started();
        assertEquals("1", i.getStringExtra("id"));
        SeafApplyDetailActivity d = start(SeafApplyDetailActivity.class, i);
        waitUntil(() -> count(d, R.id.asadRv) == 1);
        rv(d.getWindow().getDecorView(), R.id.asadRv);
        shows("申请详情", "律师函专用章", "审核通过", "张伟案律师函盖章", "2024-03-05 11:00:00",
                "审核人员：管理员", "同意盖章", "审核时间：2024-03-05 15:00:00");
        assertEquals(Color.parseColor("#4CAF50"), ((TextView) d.findViewById(R.id.asadTvStatus)).getCurrentTextColor());
    }

    // no type, then no remark, each show their toast and create nothing
    @Test
    public void submitNeedsTypeAndRemark() {
        SealApplyActivity a = open();
        click("提交");
        assertEquals("请选择类型", ShadowToast.getTextOfLatestToast());
        click("申请类型");
        click("律所公章");
        click("提交");
        assertEquals("请输入备注信息", ShadowToast.getTextOfLatestToast());
        // Neither failed submit added a row; the seeded record is still the only one.
        assertEquals(1, backend.table("seals").size());
    }

    // records come 10 a page; load-more appends the next page and stops on a short page; pull-to-refresh restarts at page 1
    @Test
    public void recordsPaging() {
        // Copies of the seeded row get seal_ids 2 to 23, giving 23 records: pages of 10, 10 and 3.
        for (int i = 2; i <= 23; i++) {
            Map<String, Object> r = new HashMap<>(backend.table("seals").get(0));
            r.put("seal_id", "" + i);
            r.put("remarks", "r" + i);
            backend.table("seals").add(r);
        }
        SealApplyActivity a = open();
        // The 10 records plus one extra list item. Since the final count equals the 23 records,
        // that extra item is gone once the short last page has loaded.
        assertEquals(10 + 1, count(a, R.id.farRv));
        // Each pass scrolls to the last item and runs a second of main-looper time so load-more
        // fires; n is the least count expected after page 2 and after page 3.
        for (int n : new int[]{20, 23}) {
            rv(a.getWindow().getDecorView(), R.id.farRv).scrollToPosition(count(a, R.id.farRv) - 1);
            rv(a.getWindow().getDecorView(), R.id.farRv);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            waitUntil(() -> count(a, R.id.farRv) >= n);
        }
        assertEquals(23, count(a, R.id.farRv));
        // Only the seeded record is left, so a refresh that starts again at page 1 must shrink the
        // list to one row instead of appending.
        backend.table("seals").subList(1, 23).clear();
        LawyerQaTest.pull(a, R.id.farRv);
        waitUntil(() -> count(a, R.id.farRv) == 1);
    }
}
