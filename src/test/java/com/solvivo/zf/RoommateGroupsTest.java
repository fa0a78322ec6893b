/*
 * Robolectric tests of the roommate groups: creating a group from the menu, joining one, a leader
 * removing a member, posting on a group's board, and inviting from a poster's profile. Each test
 * logs in a seeded user through RoommatePostsTest.roommateLogin, then reaches screens in one of
 * two ways. It either builds them from the intents the previous activity recorded, or opens seeded
 * rows through RoommatePostsTest.rowOpens with RoommatePostsTest.seeded ids. Await polls until
 * server replies show in the views, and store checks run inside synchronized(server.store())
 * blocks. The static text helper returns null for a view that is absent, which lets Await wait
 * until a screen has laid out.
 */
package com.solvivo.zf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvivo.zf.testsupport.Await;
import com.solvivo.zf.testsupport.TestServer;
import com.solvivo.zf.zsy.activity.AddGroupActivity;
import com.solvivo.zf.zsy.activity.GroupDetailsActivity;
import com.solvivo.zf.zsy.activity.GroupMemberActivity;
import com.solvivo.zf.zsy.activity.MyGroupActivity;
import com.solvivo.zf.zsy.activity.MyselfActivity;
import com.solvivo.zf.zsy.activity.QiuZuDetailActivity;
import com.solvivo.zf.zsy.activity.ZsyAddPicActivity;
import com.solvivo.zf.zsy.activity.ZsyLeaveMessageGroupActivity;
import com.solvivo.zf.zsy.activity.ZsyMenuActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Map;

/** The roommate section's groups: creating one, joining one and its members, inviting into one, its message board. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RoommateGroupsTest {
	/**
	 * JUnit 4 builds a new instance per test, so each test starts with its own TestServer; a group
	 * made in one test is not seen by another.
	 */
	@Rule
	public TestServer server = new TestServer();

	@Test
	public void createdGroupIsShownAsMineAndInItsDetail() throws Exception {
		RoommatePostsTest.roommateLogin(server, "10005");
		// 菜单 → 我的小组 → 创建小组
		ZsyMenuActivity menu = Robolectric.buildActivity(ZsyMenuActivity.class).setup().get();
		menu.findViewById(R.id.btn_mygroup).performClick();
		ActivityController<MyGroupActivity> mine = Robolectric.buildActivity(MyGroupActivity.class, Shadows.shadowOf(menu).getNextStartedActivity()).setup();
		// 我的小组 fills its layout after a server reply, so the create button may not exist right
		// after setup.
		Await.until(() -> mine.get().findViewById(R.id.btn_creategroup) != null);
		mine.get().findViewById(R.id.btn_creategroup).performClick();
		AddGroupActivity add = Robolectric.buildActivity(AddGroupActivity.class, Shadows.shadowOf(mine.get()).getNextStartedActivity()).setup().get();
		((EditText) add.findViewById(R.id.et_groupName)).setText("望京上班族合租");
		((EditText) add.findViewById(R.id.et_price)).setText("2500");
		((EditText) add.findViewById(R.id.et_detail)).setText("一起租三居");
		// The community picked here is what supplies the group's projcode, asserted as 1010001
		// below.
		RoommatePostsTest.pickCommunity(add, R.id.btn_search, "望京花园", "望京花园"); // 搜索
		add.findViewById(R.id.ll_title_bar_right).performClick(); // 完成
		Await.until(add::isFinishing);
		// Finishing the form hands on to the picture screen, so the next started intent names
		// ZsyAddPicActivity.
		assertEquals(ZsyAddPicActivity.class.getName(), Shadows.shadowOf(add).getNextStartedActivity().getComponent().getClassName());

		Map<String, String> group;
		synchronized (server.store()) {
			group = server.store().find("roomie", "xzname", "望京上班族合租");
		}
		// The row is expected to have type "xz", owner 10005, the picked community's projcode and
		// the typed rent 2500, joined into one string for a single assertion.
		assertEquals("xz 10005 1010001 2500", group.get("type") + " " + group.get("userid") + " " + group.get("projcode") + " " + group.get("rentprice"));

		// back on 我的小组, then its detail
		mine.pause().resume();
		Await.until(() -> "望京上班族合租".equals(text(mine.get(), R.id.tv_group_name)));
		assertEquals("望京花园", text(mine.get(), R.id.tv_place));
		mine.get().findViewById(R.id.rl_create_group).performClick();
		GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, Shadows.shadowOf(mine.get()).getNextStartedActivity()).setup().get();
		Await.until(() -> detail.findViewById(R.id.tv_group_details_group_name) != null);
		assertEquals("望京上班族合租", text(detail, R.id.tv_group_details_group_name));
		// The count is 1 because a new group holds only its creator.
		assertEquals("1", text(detail, R.id.tv_group_details_people_count));
		// The rent is shown with the unit appended: 2500 becomes "2500元/月".
		assertEquals("2500元/月", text(detail, R.id.tv_group_details_expect_rent));
	}

	@Test
	public void joinedGroupListsMeAmongItsMembers() throws Exception {
		RoommatePostsTest.roommateLogin(server, "10005");
		// rowOpens builds the intent a list row would send for the seeded group 4005 in 朝阳 · 国贸,
		// so the test skips browsing.
		GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, RoommatePostsTest.rowOpens("朝阳", "国贸", RoommatePostsTest.seeded(4005))).setup().get();
		Await.until(() -> detail.findViewById(R.id.btn_group_details_join_group) != null);
		assertEquals("3", text(detail, R.id.tv_group_details_people_count));
		detail.findViewById(R.id.btn_group_details_join_group).performClick(); // 加入小组
		// The join button opens the greeting dialog; committing it both joins and posts the
		// greeting.
		Dialog hello = ShadowDialog.getLatestDialog();
		hello.findViewById(R.id.zsy_add_group_dialog_commit_btn).performClick(); // 和小伙伴们打招呼
		// 3 seeded members plus this user gives 4, shown once the join reply is back.
		Await.until(() -> "4".equals(text(detail, R.id.tv_group_details_people_count)));
		synchronized (server.store()) {
			// Membership is a zsymember row pairing the user with the group's xiaozuid; the
			// greeting is this user's first zsyxzmsg row.
			assertTrue(server.store().all("zsymember", "userid", "10005").stream().anyMatch(m -> m.get("xiaozuid").equals(RoommatePostsTest.seeded(4005))));
			assertTrue(server.store().all("zsyxzmsg", "userid", "10005").get(0).get("message").startsWith("大家好"));
		}

		// the members: Tony heads the group, the others below
		MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
		// The member strip is opened by a raw ACTION_UP event at 0,0, not by performClick.
		detail.findViewById(R.id.ry_group_details_group_member_ry).dispatchTouchEvent(up);
		Activity members = Robolectric.buildActivity(GroupMemberActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// Three names are listed under the separate headman field, which makes 4 people with Tony.
		Await.until(() -> RoommatePostsTest.texts(members, R.id.group_member_refresh_listview, R.id.tv_group_member_item_name).size() == 3);
		assertEquals("Tony", text(members, R.id.tv_group_member_headman_name));
		assertEquals(Arrays.asList("阿杰", "晓晓", "小李"), RoommatePostsTest.texts(members, R.id.group_member_refresh_listview, R.id.tv_group_member_item_name));
	}

	@Test
	public void leaderRemovesAMemberByALongPress() throws Exception {
		RoommatePostsTest.roommateLogin(server, "20005"); // Tony, who heads 国贸白领合租群
		GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, RoommatePostsTest.rowOpens("朝阳", "国贸", RoommatePostsTest.seeded(4005))).setup().get();
		Await.until(() -> "3".equals(text(detail, R.id.tv_group_details_people_count)));
		detail.findViewById(R.id.ry_group_details_group_member_ry).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		Activity members = Robolectric.buildActivity(GroupMemberActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// Tony heads the group and is shown in the headman field, so only the other 2 of the 3
		// members are in the list.
		Await.until(() -> RoommatePostsTest.texts(members, R.id.group_member_refresh_listview, R.id.tv_group_member_item_name).size() == 2);
		ListView list = (ListView) members.findViewById(R.id.group_member_refresh_listview);
		// The first position after the headers is the first member row, which is 阿杰.
		int row = list.getHeaderViewsCount(); // 阿杰
		// the press is taken, so the row's click (the member's profile) does not follow it
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(row, null, list), row, list.getAdapter().getItemId(row)));
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick(); // 您确认要删除成员么？
		// After the confirm, the list is fetched again and only 晓晓 is left.
		Await.until(() -> RoommatePostsTest.texts(members, R.id.group_member_refresh_listview, R.id.tv_group_member_item_name).equals(Arrays.asList("晓晓")));
		synchronized (server.store()) {
			// The removed member's id is looked up by name, then none of that user's zsymember
			// rows may point at group 4005.
			String gone = server.store().find("zsyuser", "username", "阿杰").get("userid");
			assertTrue(server.store().all("zsymember", "userid", gone).stream().noneMatch(m -> m.get("xiaozuid").equals(RoommatePostsTest.seeded(4005))));
		}
	}

	@Test
	public void memberMessageIsShownOnTheGroupBoard() throws Exception {
		RoommatePostsTest.roommateLogin(server, "20007");
		GroupDetailsActivity detail = Robolectric.buildActivity(GroupDetailsActivity.class, RoommatePostsTest.rowOpens("朝阳", "国贸", RoommatePostsTest.seeded(4005))).setup().get();
		Await.until(() -> detail.findViewById(R.id.ly_group_details_message) != null);
		detail.findViewById(R.id.ly_group_details_message).performClick(); // 留言
		Activity board = Robolectric.buildActivity(ZsyLeaveMessageGroupActivity.class, Shadows.shadowOf(detail).getNextStartedActivity()).setup().get();
		// The board of group 4005 starts with one seeded message.
		Await.until(() -> RoommatePostsTest.texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 1);
		assertEquals("周末一起去看房吗？", RoommatePostsTest.texts(board, R.id.main_listview, R.id.listView_item_tv_detail).get(0));

		((EditText) board.findViewById(R.id.et_leave_message)).setText("好啊，周六上午");
		board.findViewById(R.id.ibtn_leave_message).performClick();
		Await.until(() -> RoommatePostsTest.texts(board, R.id.main_listview, R.id.listView_item_tv_detail).size() == 2);
		synchronized (server.store()) {
			Map<String, String> sent = server.store().find("zsyxzmsg", "userid", "20007");
			// The sent row must carry the group's id and the typed text, joined into one string
			// for a single assertion.
			assertEquals(RoommatePostsTest.seeded(4005) + " 好啊，周六上午", sent.get("xiaozuid") + " " + sent.get("message"));
		}
		// Reopening with the same intent reloads from the server, proving the message was stored
		// and not only added to the list.
		Activity again = Robolectric.buildActivity(ZsyLeaveMessageGroupActivity.class, board.getIntent()).setup().get();
		Await.until(() -> RoommatePostsTest.texts(again, R.id.main_listview, R.id.listView_item_tv_detail).size() == 2);
		assertEquals(Arrays.asList("好啊，周六上午", "周末一起去看房吗？"), RoommatePostsTest.texts(again, R.id.main_listview, R.id.listView_item_tv_detail));
		// The new message is listed first and under 晓晓, the name of the sender 20007; the seeded
		// one from 阿杰 follows.
		assertEquals(Arrays.asList("晓晓", "阿杰"), RoommatePostsTest.texts(again, R.id.main_listview, R.id.listView_item_tv_name));
	}

	@Test
	public void ownerInvitesAPosterIntoTheGroupFromTheirProfile() throws Exception {
		RoommatePostsTest.roommateLogin(server, "20005"); // Tony, who made 国贸白领合租群
		// Seeded post 4002 is a wanted post in 朝阳 · 望京; posterOf opens the profile of its poster,
		// user 20002.
		Intent wanted = RoommatePostsTest.rowOpens("朝阳", "望京", RoommatePostsTest.seeded(4002));
		MyselfActivity profile = RoommatePostsTest.posterOf(Robolectric.buildActivity(QiuZuDetailActivity.class, wanted).setup().get());
		profile.findViewById(R.id.btn_create_group).performClick(); // 邀请进我的小组
		ShadowDialog.getLatestDialog().findViewById(R.id.zsy_add_group_dialog_commit_btn).performClick(); // 介绍给小伙伴们
		// The toast is the sign that the invite reply came back; the membership row is checked
		// only after it.
		Await.until(() -> "邀请Ta加入小组成功！".equals(AccountTest.toast()));
		synchronized (server.store()) {
			assertTrue(server.store().all("zsymember", "userid", "20002").stream().anyMatch(m -> m.get("xiaozuid").equals(RoommatePostsTest.seeded(4005))));
		}
	}

	@Test
	public void profileOffersAGroupToOneWithoutAndWaitsForIt() throws Exception {
		RoommatePostsTest.roommateLogin(server, "10005");
		// User 10005 has no group in this test's fresh server, so inviting asks whether to create
		// one first.
		MyselfActivity profile = RoommatePostsTest.posterOf(RoommatePostsTest.offeredRoom(RoommatePostsTest.seeded(4001)));
		profile.findViewById(R.id.btn_create_group).performClick(); // 邀请进我的小组
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // 您还没有小组呦！是否马上创建?
		ShadowLooper.idleMainLooper(); // the dialog hands its button on
		IntentForResult create; // the screens started before are listed too
		// The loop takes recorded starts one by one until it finds AddGroupActivity. If none
		// matches, the null returned ends the test with a NullPointerException.
		while (!AddGroupActivity.class.getName().equals((create = Shadows.shadowOf(profile).getNextStartedActivityForResult()).intent.getComponent().getClassName())) {
		}
		// A plain startActivity is recorded with request code -1, so a code of 0 or more shows the
		// form was started for a result.
		assertTrue(create.requestCode >= 0); // the group made (result 300) comes back to the profile
	}

	/**
	 * Returns null when the id is not in the current layout, which lets waits test for a screen
	 * still loading.
	 */
	static String text(Activity screen, int id) {
		TextView v = (TextView) screen.findViewById(id);
		return v == null ? null : v.getText().toString();
	}
}
