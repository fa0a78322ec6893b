package com.solvivo.zf;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.activity.FDFeedbackActivity;
import com.solvivo.zf.activity.MyNoteForHouseListActivity;
import com.solvivo.zf.activity.NotesInputActivity;
import com.solvivo.zf.activity.RentHouseActivity;
import com.solvivo.zf.activity.SelectXQActivity;
import com.solvivo.zf.entity.ZuNoteInfo;
import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.Session;
import com.solvivo.zf.testsupport.TestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** What a user keeps or sends: viewing notes and feedback. */
@RunWith(RobolectricTestRunner.class)
public class InfoTest {
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void viewingNoteOnACommunityIsStoredAndListed() throws Exception {
		Session.start();
		ActivityController<MyNoteForHouseListActivity> notes = Robolectric.buildActivity(MyNoteForHouseListActivity.class).setup();
		notes.get().findViewById(R.id.ll_header_right).performClick();
		notes.pause();
		SelectXQActivity pick = Robolectric.buildActivity(SelectXQActivity.class,
				Shadows.shadowOf(notes.get()).getNextStartedActivity()).setup().get();
		((EditText) pick.findViewById(R.id.et_search)).setText("望京");
		ListView communities = (ListView) pick.findViewById(R.id.lv_result);
		Await.until(() -> communities.getAdapter() != null && communities.getAdapter().getCount() > 0);
		Shadows.shadowOf(communities).performItemClick(0);
		NotesInputActivity input = Robolectric.buildActivity(NotesInputActivity.class,
				Shadows.shadowOf(pick).getNextStartedActivity()).setup().get();
		((EditText) input.findViewById(R.id.et_linkman)).setText("王先生");
		((EditText) input.findViewById(R.id.et_bz)).setText("采光好，离地铁近");
		input.findViewById(R.id.bt_confirm).performClick();
		Await.until(input::isFinishing);

		Map<String, String> stored;
		synchronized (server.store()) {
			List<Map<String, String>> all = server.store().t("note");
			assertEquals(1, all.size());
			stored = all.get(0);
		}
		assertEquals("望京花园", stored.get("projname"));
		assertEquals("1010001", stored.get("projcode"));
		assertEquals("王先生", stored.get("contactperson"));
		assertEquals("采光好，离地铁近", stored.get("wordnote"));
		// the note is written to the phone's database on a thread of its own
		Await.until(() -> SolvivoApp.getSelf().getDb().getCount(ZuNoteInfo.class) == 1);
		notes.resume();
		ListView list = (ListView) notes.get().findViewById(R.id.lv_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView village = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_village);
		TextView remark = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_beizhu);
		assertEquals("望京花园", village.getText().toString());
		assertEquals("采光好，离地铁近", remark.getText().toString());
	}

	@Test
	public void feedbackFromTheMoreTabIsStored() throws Exception {
		Session.start();
		RentHouseActivity more = Robolectric.buildActivity(RentHouseActivity.class).setup().get();
		more.findViewById(R.id.rl_feedback).performClick();
		Intent next = Shadows.shadowOf(more).getNextStartedActivity();
		FDFeedbackActivity feedback = Robolectric.buildActivity(FDFeedbackActivity.class, next).setup().get();
		EditText text = (EditText) feedback.findViewById(R.id.et_feedback);
		text.setText("地图找房希望能按地铁线筛选");
		text.requestFocus();
		((EditText) feedback.findViewById(R.id.et_emailorphone)).setText("13900000005");
		feedback.findViewById(R.id.ll_header_right).performClick();
		Await.until(feedback::isFinishing);

		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_toast);
		assertEquals("提交成功", toast.getText().toString());
		synchronized (server.store()) {
			List<Map<String, String>> all = server.store().t("feedback");
			assertEquals(1, all.size());
			assertEquals("地图找房希望能按地铁线筛选", all.get(0).get("comment"));
			assertEquals("13900000005", all.get(0).get("tel"));
			assertEquals("北京", all.get(0).get("city"));
		}
	}
}
