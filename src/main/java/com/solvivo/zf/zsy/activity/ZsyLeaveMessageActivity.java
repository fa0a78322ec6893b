/*
 * Runs a message board for one rental listing. It first shows a loading screen while LoadModelTask
 * resolves the listing owner's details, either from intent extras or, for boards opened from a
 * message list, from a background lookup. It then swaps to the board layout. The board pages
 * messages from LeaveMessageActivityManager into zsylist through FetchDataAsyncTask, with a
 * load-more footer and a scroll listener that asks for the next page at the bottom. Sends go
 * through SendMessageTask, which adds the message at the top locally and bumps the shared total.
 * One main-thread Handler carries count updates, the switch to the board layout, face insertion
 * and deletion, and image messages.
 */
package com.solvivo.zf.zsy.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.ClipboardManager;
import android.text.Editable;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnLongClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.ZsyConst;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.FaceGalleryModel;
import com.solvivo.zf.entity.FaceModel;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.entity.ZsyQiuZuModel;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.adapter.LeaveMessageAdapter;
import com.solvivo.zf.zsy.activity.adapter.ViewPagerAdapter;
import com.solvivo.zf.zsy.activity.manager.DetailActivityManager;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;
import com.solvivo.zf.zsy.activity.manager.UploadImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ZsyLeaveMessageActivity extends BaseActivity {
	private ProgressBar head_progressBar;
	private ImageView head_arrowImageView;
	private TextView head_tipsTextView;
	private View pull_header;
	private PullToRefreshListView prl_roomie;
	private LinearLayout ll_more, ll_error, ll_image, ll_chat_camera,
			ll_chat_pic, ll_total_layout;
	/**
	 * Each screen keeps its own list. onCreate clears it, and a first-page load replaces it.
	 */
	public List<ZsyMessageModel> zsylist = new ArrayList<ZsyMessageModel>();
	private ProgressBar pb_loading;
	private TextView tv_more;
	private TextView tv_descrition;
	private TextView tv_action;
	private EditText et_leave_message;
	private Button btn_send, btn_face_send;
	private TextView tv_leave_message_username;
	private TextView tv_leave_message_money;
	private TextView tv_leave_message_address;
	private ImageView iv_leave_message_sex;
	private ImageView iv_leave_message_type;
	private RemoteImageView useriv_leave_message;
	private LinearLayout ll_left_return;
	private String masterName;
	private String masterImage;
	private String masterRent;
	private String masterAdress;
	private String masterSex;
	private String masterType;
	private String masterId;
	private String masterZfid;
	private String leaveUserImage;
	private LeaveMessageAdapter leaveAdapter;
	private RelativeLayout not_leave_message;
	private LinearLayout ll_listView;
	private PageLoadingView plv_loading;
	/**
	 * True while a page fetch is running: set in the background and cleared in
	 * FetchDataAsyncTask.onPostExecute. The scroll listener checks it so that a scroll to the
	 * bottom does not start a second fetch.
	 */
	public boolean isLoading;
	/**
	 * Handler codes: a new total from the server, a local increment after a send, a reset to zero,
	 * and the switch from the loading screen to the board.
	 */
	private static final int UPDATE = 100, ADDCOUNTS = 101, CLEARCOUNTS = 102,
			SUCCESS = 103;
	/**
	 * Handler code whose obj is an image path string, which is sent as the content of an image
	 * message.
	 */
	private static final int UPDATE_PIC = 111;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	/**
	 * Handler codes posted by the face grids: insert the tapped face, or delete backwards from the
	 * cursor.
	 */
	public static final int FACE_CLICKED = 2222;
	public static final int FACE_CANCEL = 2223;
	/**
	 * The server's total message count for this screen, adjusted locally after each send and reset
	 * in onDestroy.
	 */
	private int numbers;
	private LinearLayout ll_totolcount;
	private TextView totalcounts;
	private InputMethodManager imm;
	private ImageButton ib_chat_image, ib_chat_face;
	private String currentUserId, currentUserName;
	/**
	 * Reply state: strikeName is the tapped message's author, strikeSignName is the prefix placed
	 * in the input box, and strikeId is the receiver. reSetStrike empties all three after a
	 * successful send.
	 */
	private String strikeName, strikeSignName;
	private String strikeId;
	ZsyChuZuModel chuZuModel;
	ZsyQiuZuModel qiuZuModel;
	ZsyMessageModel leaveModel;
	ZsyMessageModel message = null;
	private LeaveMessageActivityManager manager = new LeaveMessageActivityManager();
	private boolean isFirst = true;
	/**
	 * Next page to request, starting at 1. Pull-to-refresh resets it to 1, and FetchDataAsyncTask
	 * advances it only when more messages remain.
	 */
	private int PAGE_INDEX = 1;
	/**
	 * Set true when a fetch finishes and false when the scroll listener triggers the next one, so
	 * each completed fetch allows at most one scroll-triggered load.
	 */
	private boolean page = false;
	/**
	 * True from the moment a send starts until SendMessageTask finishes. While it is true the send
	 * buttons do nothing.
	 */
	private boolean isBtnClicked;
	private LinearLayout ll_return_loading;
	private TextView tv_loading;
	private Button btn_refresh;
	private TextView tv_load_error;
	ZsyMessageModel lieBiaoModel;
	private String lieBiaoType;
	/**
	 * True when the latest onScroll reached the last row.
	 */
	private boolean touchstate = false;
	private int scrollPage = 0;
	/**
	 * Divisor for the scroll-page arithmetic only; fetch requests ask for 10 messages each.
	 */
	private final int page_num = 20;
	String imagePath = null;
	private View zfMore;
	ClipboardManager clipboardManager;
	private LayoutInflater mInflater;
	private View topView;

	/**
	 * Shows the loading layout first. The board layout is installed later by init, once
	 * LoadModelTask reports success through the handler. The clipboard and input-method services
	 * are fetched once here for the popup and keyboard helpers.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zsy_loading_detail);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		clipboardManager = (ClipboardManager) this
				.getSystemService(Context.CLIPBOARD_SERVICE);
		mInflater = LayoutInflater.from(mContext);
		zsylist.clear();
		onloading();
		GAnalytics.showPageView(GAnalytics.Page.MessageBoard);
		new LoadModelTask().execute();
	}

	/**
	 * Must run after init sets the board layout, because it looks up top_view there.
	 */
	private void showTopView() {
		topView = findViewById(R.id.top_view);
		TitleBarEntity titleBarEntity = new TitleBarEntity();
		titleBarEntity.left_return = true;
		titleBarEntity.left_menu = false;
		titleBarEntity.title = "留言板";
		titleBarEntity.right_first_id = 0;
		titleBarEntity.right_second_id = 0;
		TitleBarUtil.showTitleBar(topView, titleBarEntity);

	}

	/**
	 * Runs on the main thread from the SUCCESS message, after LoadModelTask has filled the master
	 * fields. Order matters: the board layout must be set before any view lookup, and initViews
	 * must run before addLintener and the list listeners. setData reads masterSex, so this method
	 * must not run before the master fields are filled.
	 */
	private void init() {
		setContentView(R.layout.zsy_leave_message);
		showTopView();
		getCurrentuser();
		initViews();
		addLintener();
		// Resets the shared count in ZsyConst to "0" whenever the board opens.
		ZsyConst.CHUQIUCOUNT = "0";
		prl_roomie
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A pull-to-refresh always restarts from page 1. That page replaces
						// zsylist instead of appending to it.
						PAGE_INDEX = 1;
						ll_error.setVisibility(View.GONE);
						fetchTask();
					}
				});
		prl_roomie.setOnItemClickListener(listener);
		prl_roomie.setOnScrollListener(scrollListener);
		// Starts the first page load directly. Later loads go through fetchTask, which cancels a
		// running fetch first.
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
		pull_header.setVisibility(View.VISIBLE);
		setData();
	}

	/**
	 * Copies the listing owner's details into the header. Any masterSex other than the exact male
	 * value shows the female icon. A masterType that is empty or is neither "qz" nor "cz" leaves
	 * the type badge unchanged.
	 */
	private void setData() {
		tv_leave_message_username.setText(masterName);
		tv_leave_message_money
				.setText(masterRent + "元/月");
		// 详细地址
		tv_leave_message_address.setText(masterAdress);
		// 性别
		if (masterSex.equals("男")) {
			iv_leave_message_sex.setImageResource(R.drawable.zsy_male_icon);
		} else {
			iv_leave_message_sex.setImageResource(R.drawable.zsy_female_icon);
		}
		// 类型:求租，出租
		if (!StringUtils.isNullOrEmpty(masterType)) {
			if (masterType.equals("qz")) {
				iv_leave_message_type.setImageResource(R.drawable.qiu);
			} else if (masterType.equals("cz")) {
				iv_leave_message_type.setImageResource(R.drawable.chu);
			}
		}
		setHeadImage();
	}

	@Override
	public void onDestroy() {
		numbers = 0;
		super.onDestroy();
	}

	/**
	 * Looks up every board view. The load-more footer zfMore is inflated on its own and is
	 * attached to the list only later, by FetchDataAsyncTask. The pull header starts in its
	 * refreshing state, with the arrow and last-updated text hidden, because the first fetch is
	 * already running.
	 */
	private void initViews() {
		pull_header = findViewById(R.id.leave_header);
		head_progressBar = (ProgressBar) pull_header
				.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		// head_lastUpdatedTextView
		TextView head_lastUpdatedTextView = (TextView) pull_header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		// head_tipsTextView
		head_tipsTextView = (TextView) pull_header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		// head_arrowImageView
		head_arrowImageView = (ImageView) pull_header
				.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);
		zfMore = mInflater.inflate(R.layout.leave_message_more, null);
		pb_loading = (ProgressBar) zfMore.findViewById(R.id.pb_loading);
		tv_more = (TextView) zfMore.findViewById(R.id.tv_more);
		ll_more = (LinearLayout) zfMore.findViewById(R.id.ll_more);
		ll_error = (LinearLayout) zfMore.findViewById(R.id.ll_error);
		ll_error.setVisibility(View.GONE);
		tv_descrition = (TextView) zfMore.findViewById(R.id.tv_descrition);
		tv_action = (TextView) zfMore.findViewById(R.id.tv_action);
		prl_roomie = (PullToRefreshListView) findViewById(R.id.main_listview);
		ll_left_return = (LinearLayout) findViewById(R.id.ll_left_return);
		et_leave_message = (EditText) findViewById(R.id.et_leave_message);
		btn_send = (Button) findViewById(R.id.ibtn_leave_message);
		not_leave_message = (RelativeLayout) findViewById(R.id.not_leave_message);
		ll_listView = (LinearLayout) findViewById(R.id.ll_leave_message_view);
		tv_leave_message_username = (TextView) findViewById(R.id.tv_leave_message_username);
		tv_leave_message_money = (TextView) findViewById(R.id.tv_leave_message_money);
		tv_leave_message_address = (TextView) findViewById(R.id.tv_leave_message_address);
		useriv_leave_message = (RemoteImageView) findViewById(R.id.useriv_leave_message);
		iv_leave_message_sex = (ImageView) findViewById(R.id.iv_leave_message_sex);
		iv_leave_message_type = (ImageView) findViewById(R.id.iv_leave_message_type);
		ll_totolcount = (LinearLayout) findViewById(R.id.ll_totolcount);
		totalcounts = (TextView) findViewById(R.id.tv_messages_totalcounts);
		// The total starts at 0 and stays hidden until the handler's UPDATE message reports the
		// server's count.
		totalcounts.setText("0");
		hideTotalCount(0);
		leaveModel = new ZsyMessageModel();
		ll_total_layout = (LinearLayout) findViewById(R.id.ll_total_layout);
		ib_chat_image = (ImageButton) findViewById(R.id.ib_chat_image);
		ib_chat_face = (ImageButton) findViewById(R.id.ib_chat_face);
		ll_image = (LinearLayout) findViewById(R.id.ll_image);
		ll_chat_camera = (LinearLayout) findViewById(R.id.ll_chat_camera);
		ll_chat_pic = (LinearLayout) findViewById(R.id.ll_chat_pic);
		rl_face = (RelativeLayout) findViewById(R.id.rl_face);
		face_viewPager = (ViewPager) findViewById(R.id.face_viewPager);
		ll_dots = (LinearLayout) findViewById(R.id.ll_dots);
		btn_face_send = (Button) findViewById(R.id.btn_face_send);

	}

	/**
	 * Shows the total badge for a positive count and hides it for zero. A negative count leaves
	 * the visibility as it was.
	 */
	private void hideTotalCount(int count) {
		if (count == 0) {

			ll_totolcount.setVisibility(View.GONE);
		} else if (count > 0) {

			ll_totolcount.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * A single shared click listener, which dispatches on view id, serves all the views wired
	 * here.
	 */
	private void addLintener() {

		setKeyBoardAction();
		setFocusChangeListener();
		addPageChangeListener();
		setListViewLongItemClickListener();
		setEditTextLongClickListener();
		et_leave_message.setOnClickListener(onClickListener);
		ib_chat_face.setOnClickListener(onClickListener);
		ib_chat_image.setOnClickListener(onClickListener);
		ll_chat_camera.setOnClickListener(onClickListener);
		ll_chat_pic.setOnClickListener(onClickListener);
		ll_total_layout.setOnClickListener(onClickListener);
		btn_send.setOnClickListener(onClickListener);
		btn_face_send.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
		useriv_leave_message.setOnClickListener(onClickListener);
		iv_leave_message_type.setOnClickListener(onClickListener);

	}

	/** 表情控件初始化 */
	private void initPageViews() {
		// 初始化页卡视图集合
		pageViews = new ArrayList<View>();
		// 添加想要切换的界面
		faceGalleryModels = buildFaceGalleryModel();
		// Rebuilt each time the face panel opens, with one GridView per FaceGalleryModel page.
		// Each grid posts FACE_CLICKED or FACE_CANCEL with the tapped FaceModel to the handler, so
		// all input edits happen in one place. The cancel entry is recognised by its text matching
		// the face_cancel string.
		for (int i = 0; i < faceGalleryModels.size(); i++) {
			GridView gridview = (GridView) LayoutInflater.from(this).inflate(
					R.layout.gridview_face, null);
			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Message msg = new Message();
					FaceModel faceModel = (FaceModel) view.getTag();
					if (faceModel.faceText.equals(mContext.getResources()
							.getString(R.string.face_cancel))) {
						msg.what = FACE_CANCEL;
					} else {
						msg.what = FACE_CLICKED;
					}
					msg.obj = faceModel;
					handler.sendMessage(msg);

				}
			});
			GridViewAdapter adapter = new GridViewAdapter(
					ZsyLeaveMessageActivity.this, faceGalleryModels.get(i).faceModels);
			gridview.setAdapter(adapter);
			pageViews.add(gridview);
		}
		// 创建适配器
		ViewPagerAdapter adapter = new ViewPagerAdapter(pageViews);
		// 加载适配器
		face_viewPager.setAdapter(adapter);
		face_viewPager.setCurrentItem(0);
		// Old dots are removed first, because setDots appends a full set on each call.
		ll_dots.removeAllViews();
		setDots(0);

	}

	/**
	 * Long-pressing the input box offers a paste popup; returning true consumes the event, so the
	 * default text menu does not appear.
	 */
	private void setEditTextLongClickListener() {
		et_leave_message.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				// 弹出popupWindow
				showPopupWindow(findViewById(R.id.rl_message_board), false, "");
				return true;
			}
		});

	}

	/**
	 * Offers a copy popup only for messages whose msgType is "text". Returning false for the
	 * footer lets the long press pass through. List positions run one ahead of zsylist, so
	 * position 1 is zsylist.get(0).
	 */
	private void setListViewLongItemClickListener() {
		prl_roomie.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (zfMore.equals(view))
					return false;
				ZsyMessageModel messageModel = zsylist.get(position - 1);
				String msgType = messageModel.msgType;
				if (!StringUtils.isNullOrEmpty(msgType)
						&& msgType.equals("text")) {
					showPopupWindow(view, true, messageModel.content);
				}
				return true;
			}
		});
	}

	/**
	 * Builds a one-action popup whose root view is a TextView. With isCopy it copies content to
	 * the clipboard; otherwise it pastes clipboard text at the cursor, converting face text to
	 * image spans with FaceParser.addFaceSpans. When the cursor is at the end of the text or
	 * missing, the pasted text is appended. The popup dismisses itself after either action.
	 */
	private void showPopupWindow(View view, final boolean isCopy,
			final String content) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.messageboard_pop, null);

		final PopupWindow popupWindow = setPopup(popView, view, isCopy);

		TextView tv = (TextView) popView;
		if (isCopy) {
			tv.setText("复制");
		} else {
			tv.setText("粘贴");
		}

		tv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isCopy) {
					clipboardManager.setText(content);
				} else {
					CharSequence charSequence = clipboardManager.getText();

					if (!StringUtils.isNullOrEmpty(charSequence.toString())) {
						int index = et_leave_message.getSelectionStart();
						Editable editable = et_leave_message.getEditableText();
						charSequence = FaceParser.addFaceSpans(charSequence);
						// 光标所在位置插入文字
						if (index >= 0 && index < editable.length()) {
							editable.insert(index, charSequence);
						} else {
							editable.append(charSequence);
						}
					}

				}
				popupWindow.dismiss();
			}
		});
	}

	/**
	 * The background drawable, together with the outside-touchable and focusable settings, lets a
	 * tap outside the popup dismiss it. The popup sits at half the anchor's width and is raised by
	 * the anchor's height, plus 60 pixels for paste. For example, a paste popup over a
	 * 100-pixel-high input box is raised 160 pixels.
	 */
	private PopupWindow setPopup(View popView, View view, boolean isCopy) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		// 设置弹出窗体的布局
		popupWindow.setContentView(popView);
		if (isCopy) {
			popupWindow.showAsDropDown(view, view.getWidth() / 2,
					-view.getHeight());
		} else {
			popupWindow.showAsDropDown(view, view.getWidth() / 2,
					-(view.getHeight() + 60));
		}
		return popupWindow;
	}

	/**
	 * Focusing the input box closes both the face and image panels, so they do not share the
	 * screen with the keyboard.
	 */
	private void setFocusChangeListener() {
		et_leave_message.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_face.setVisibility(View.GONE);
					ll_image.setVisibility(View.GONE);
				}

			}
		});
	}

	/**
	 * The keyboard's send action calls the same sendMessage as the send buttons.
	 */
	private void setKeyBoardAction() {

		et_leave_message
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							sendMessage();
							flag = true;
						}
						return flag;
					}
				});
	}

	/**
	 * Acts only while the input method is active. Any view in this window supplies a usable window
	 * token.
	 */
	private void hideKeyBoard(View view) {
		if (imm.isActive()) {
			// 从输入框中隐藏键盘
			imm.hideSoftInputFromWindow(view.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Focus is requested first because showSoftInput targets the focused input box.
	 */
	private void showKeyBoard() {
		et_leave_message.requestFocus();
		et_leave_message.setFocusable(true);
		et_leave_message.setFocusableInTouchMode(true);
		imm.showSoftInput(et_leave_message, 0);

	}

	/**
	 * Validates the trimmed input and sends it as a text message of type "ly". Input over 200
	 * characters, or empty input, only shows a toast. If a reply target is set and the text still
	 * starts with its prefix, the message goes to strikeId with the prefix kept in the content,
	 * and a prefix with nothing after it is refused. If the user has edited the prefix away, the
	 * message goes to the listing owner instead.
	 */
	private void sendMessage() {
		String content = et_leave_message.getText().toString().trim();
		if (content.length() > 200) {
			toast("留言字数最多为200字！");
		} else if (!StringUtils.isNullOrEmpty(content)) {
			if (!StringUtils.isNullOrEmpty(strikeName)
					&& content.startsWith(strikeSignName)) {
				String text = content.substring(strikeSignName.length(),
						content.length());
				if (StringUtils.isNullOrEmpty(text)) {
					toast("回复内容不能为空！");
				} else {
					sendLeaveMessage(buildModel(content, true, "ly", "text"));
				}
			} else {
				sendLeaveMessage(buildModel(content, false, "ly", "text"));
			}
		} else {
			toast("留言内容不能为空！");
		}

	}

	private void reSetStrike() {
		strikeId = "";
		strikeName = "";
		strikeSignName = "";
	}

	/**
	 * isBtnClicked blocks the send buttons until SendMessageTask's onPostExecute clears it.
	 */
	private void sendLeaveMessage(ZsyMessageModel messageModel) {
		isBtnClicked = true;
		new SendMessageTask().execute(messageModel);
	}

	/**
	 * Fills a message from the current user and the listing. Replies go to strikeId and everything
	 * else goes to the listing owner, masterId. messageType separates a text post ("ly") from an
	 * image post ("imgly"). msgType "text" or "img" is what the long-press handler checks.
	 */
	private ZsyMessageModel buildModel(String content, boolean isReply,
			String messageType, String msgType) {
		ZsyMessageModel messageModel = new ZsyMessageModel();
		messageModel.userName = currentUserName;
		messageModel.userId = currentUserId;
		messageModel.userImage = leaveUserImage;
		messageModel.content = content;
		if (isReply) {
			messageModel.receiverId = strikeId;
		} else {
			messageModel.receiverId = masterId;
		}

		messageModel.roomSrcId = null;
		messageModel.type = masterType;
		messageModel.zfid = masterZfid;
		messageModel.messageType = messageType;
		messageModel.msgType = msgType;
		return messageModel;
	}

	/**
	 * Fetches one page of messages for the listing at PAGE_INDEX and merges it into zsylist on the
	 * main thread. The total is sent to the handler from the background thread as an UPDATE
	 * message, so the badge changes on the main thread. Any exception yields a null result, which
	 * onPostExecute treats as a failed load.
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, Object> {
		private boolean isCancel;

		@Override
		protected Object doInBackground(Void... params) {
			ZsyMessageModel model = null;
			if (!isCancel) {
				try {
					isLoading = true;
					model = new ZsyMessageModel();
					// Each request asks for 10 messages.
					message = manager.GetMessageBoard(masterZfid, masterType,
							PAGE_INDEX, 10);
					model.count = message.count;
					model.messageModels = message.messageModels;
					Message msg = handler.obtainMessage();
					msg.what = UPDATE;
					msg.obj = message.count;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					model = null;
				}
			}
			return model;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			// Views are touched only if this task was not cancelled and the activity is not
			// finishing.
			if (!isCancel && !isFinishing()) {
				// Attaches the load-more footer only if none is attached yet.
				if (prl_roomie.getFooterViewsCount() < 1) {
					prl_roomie.addFooterView(zfMore);
				}
				if (result != null) {
					ZsyMessageModel result1 = (ZsyMessageModel) result;
					if (result1.messageModels != null
							&& result1.messageModels.size() > 0) {

						if (1 == PAGE_INDEX) {
							// The first page replaces zsylist with the returned list object, and
							// the new adapter shares it. Later appends and sends therefore change
							// that same list.
							zsylist = result1.messageModels;

							leaveAdapter = new LeaveMessageAdapter(
									ZsyLeaveMessageActivity.this.mContext, zsylist);
							prl_roomie.setAdapter(leaveAdapter);
						} else if (PAGE_INDEX > 1) {
							// Later pages are appended only while the list is still short of the
							// server's total.
							if (zsylist.size() < result1.count) {
								tv_more.setText("点击查看更多");
								zsylist.addAll(result1.messageModels);
								leaveAdapter.notifyDataSetChanged();
							}
						}
						// Example with a total of 25. Page 1 brings 10: the list is replaced, 10 <
						// 25, so the footer is re-added and PAGE_INDEX becomes 2. Page 2 brings 10
						// and the list reaches 20. Page 3 brings 5: the list reaches 25, which is
						// not below 25, so the footer is removed and PAGE_INDEX stays 3.
						if (zsylist.size() >= result1.count) {
							prl_roomie.removeFooterView(zfMore);
						} else {
							// Removing the footer before adding it back keeps exactly one copy, at
							// the end of the list.
							prl_roomie.removeFooterView(zfMore);
							prl_roomie.addFooterView(zfMore);
							PAGE_INDEX++;
						}
					} else {
						// An empty first page shows the error view sized to the screen: its width,
						// and its height minus 100. If the display reports no width, it uses 480
						// by 600 instead. The list is then reset to empty under a new adapter.
						if (1 == PAGE_INDEX) {
							Display display = getWindowManager()
									.getDefaultDisplay();
							LayoutParams params = null;
							if (display.getWidth() > 0) {
								params = new LayoutParams(display.getWidth(),
										display.getHeight() - 100);
							} else {
								params = new LayoutParams(480, 600);
							}
							ll_error.setLayoutParams(params);
							tv_descrition.setText("数据加载失败");
							tv_action.setText("请检查您的网络或下拉刷新试试");
							tv_descrition.setVisibility(View.VISIBLE);
							tv_action.setVisibility(View.VISIBLE);
							ll_more.setVisibility(View.GONE);
							ll_error.setVisibility(View.VISIBLE);
							zsylist.clear();
							leaveAdapter = new LeaveMessageAdapter(
									ZsyLeaveMessageActivity.this.mContext, zsylist);
							prl_roomie.setAdapter(leaveAdapter);

						} else if (prl_roomie.getFooterViewsCount() > 0) {
							prl_roomie.removeFooterView(zfMore);
						}
					}
				} else {
					// A null result comes from an exception. On later pages it marks the footer as
					// failed; on the first page it swaps the list for the no-messages view.
					if (PAGE_INDEX > 1) {
						tv_more.setText("加载失败");
					} else if (1 == PAGE_INDEX) {
						ll_listView.setVisibility(View.GONE);
						not_leave_message.setVisibility(View.VISIBLE);
					}
				}
				// This completion state is what lets the scroll listener trigger the next page.
				prl_roomie.onRefreshComplete();
				page = true;
				isFirst = false;
				isLoading = false;
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only later pages show the footer spinner; the first page relies on the pull header.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			} else {
				pb_loading.setVisibility(View.GONE);
			}
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

	}

	/**
	 * Tapping the footer loads the next page. Tapping a message makes its author the reply target
	 * and fills the input box with the reply prefix. The cursor goes to strikeName.length() + 3,
	 * just past the prefix (a two-character reply word, the name and a colon), so for a
	 * four-letter name it lands at 7. Taps on the error view are ignored.
	 */
	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			if (!ll_error.equals(v)) {
				if (zfMore.equals(v)) {
					fetchTask();
				} else {
					ZsyMessageModel model = zsylist.get(position - 1);
					strikeName = model.userName;
					strikeSignName = "回复" + strikeName + ":";
					et_leave_message.setText(strikeSignName);
					et_leave_message.setSelection(strikeName.length() + 3);
					strikeId = model.userId;
				}

			}
		}
	};

	/**
	 * Fetches more only while the server total in numbers exceeds what is loaded; with 25 in total
	 * and 25 loaded, nothing happens.
	 */
	@Override
	protected void handleOnClickMoreView() {
		if (numbers > zsylist.size()) {
			fetchTask();
		}

	};

	/**
	 * Cancels a running fetch before starting a new one. A cancelled AsyncTask gets onCancelled
	 * instead of onPostExecute, so its page is not merged.
	 */
	private void fetchTask() {
		try {
			if (fetchDataAsyncTask != null
					&& !fetchDataAsyncTask.isCancelled()) {
				fetchDataAsyncTask.cancel(true);
			}
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private FetchDataAsyncTask fetchDataAsyncTask;
	/**
	 * Created with the activity on the main thread, so every case runs there, even for messages
	 * posted from doInBackground. It owns the numbers counter and every edit that the face panel
	 * makes to the input text.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case UPDATE:
				// UPDATE replaces numbers with the server's total.
				int counts = (Integer) msg.obj;
				numbers = counts;
				totalcounts.setText(numbers + "");
				hideTotalCount(numbers);
				break;
			case ADDCOUNTS:
				// ADDCOUNTS counts one locally sent message, and drops the footer once the loaded
				// list covers the total.
				numbers += 1;
				totalcounts.setText(numbers + "");
				hideTotalCount(numbers);
				if (zsylist.size() >= numbers) {
					prl_roomie.removeFooterView(zfMore);
				}
				break;
			case CLEARCOUNTS:
				totalcounts.setText("0");
				hideTotalCount(0);
				break;
			case SUCCESS:
				// SUCCESS means the listing details are loaded, so init replaces the loading
				// layout with the board.
				init();
				break;
			case FACE_CLICKED:
				FaceModel faceModel = (FaceModel) msg.obj;
				// The face text becomes an image span. It is inserted at the cursor, or appended
				// when the cursor is missing or at the end.
				CharSequence span = FaceParser.addFaceSpans(faceModel.faceText);
				// 光标所在位置插入文字
				int index = et_leave_message.getSelectionStart();
				Editable editable = et_leave_message.getEditableText();
				if (index < 0 || index >= editable.length()) {
					editable.append(span);
				} else {
					editable.insert(index, span);
				}
				break;
			case FACE_CANCEL:
				// Deletes backwards from the cursor. If the character before the cursor is ] and
				// an [ appears earlier, the whole face token goes; otherwise one character goes.
				// With text ab[x] and the cursor at 5, the last [ is at 2, so characters 2 to 5
				// are deleted and ab remains. A cursor at 0 deletes nothing.
				int curIndex = et_leave_message.getSelectionStart();
				String content = et_leave_message.getText().toString();
				if (curIndex > 0) {
					String str1 = content.substring(0, curIndex);
					String str2 = content.substring(curIndex - 1, curIndex);

					if ("]".equals(str2) && str1.lastIndexOf("[") >= 0) {
						// 删除光标前的整个表情
						int startIndex = str1.lastIndexOf("[");
						Editable sp = et_leave_message.getText();
						sp.delete(startIndex, curIndex);
					} else {
						Editable sp = et_leave_message.getText();
						sp.delete(curIndex - 1, curIndex);
					}

				}

				break;
			case UPDATE_PIC:
				// The path string becomes the content of an image message ("imgly", "img")
				// addressed to the listing owner.
				String imagePath = (String) msg.obj;
				sendLeaveMessage(buildModel(imagePath, false, "imgly", "img"));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Draws each face as a 45 by 45 bitmap loaded from assets. Each view is tagged with its
	 * FaceModel so the grid's click listener can read it back. A fresh view is inflated for every
	 * position instead of reusing convertView.
	 */
	public class GridViewAdapter extends BaseListAdapter<FaceModel> {

		public GridViewAdapter(Context context, List<FaceModel> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			convertView = mInflater.inflate(R.layout.gridview_face_item, null);
			ImageView imageView = (ImageView) convertView;
			FaceModel faceModel = mValues.get(position);
			Bitmap bitmap = FaceParser.getImageFromAssets(mContext,
					faceModel.faceImgPath);
			bitmap = FaceParser.ZoomToFixShape(bitmap, 45, 45);
			convertView.setTag(faceModel);
			imageView.setImageBitmap(bitmap);
			return convertView;
		}
	}

	private ArrayList<View> pageViews;
	private ViewPager face_viewPager;
	private ArrayList<FaceGalleryModel> faceGalleryModels;
	private RelativeLayout rl_face;
	private LinearLayout ll_dots;

	/**
	 * Posts one message through the manager in the background. Receiver, content, listing id, type
	 * and message type all come from the model that buildModel produced.
	 */
	private class SendMessageTask extends
			AsyncTask<ZsyMessageModel, Void, Boolean> {
		private ZsyMessageModel messageModel;

		@Override
		protected Boolean doInBackground(ZsyMessageModel... params) {
			messageModel = params[0];
			return manager.sendMessage(params[0].receiverId,
					params[0].content, params[0].roomSrcId, params[0].zfid,
					params[0].type, params[0].messageType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On success the message appears at the top of the list with the current local time.
			// The input box is cleared, the no-messages view is swapped for the list, ADDCOUNTS
			// bumps the total and the reply target is reset. An adapter is created here if no page
			// has set one yet. A failure only shows a toast and keeps the typed text.
			super.onPostExecute(result);
			isBtnClicked = false;
			if (result) {
				String nowDate = TimeConversionUtils.getNowDate();
				messageModel.datetime = nowDate;
				zsylist.add(0, messageModel);
				if (leaveAdapter == null) {
					leaveAdapter = new LeaveMessageAdapter(
							ZsyLeaveMessageActivity.this.mContext, zsylist);
					prl_roomie.setAdapter(leaveAdapter);
				} else {
					leaveAdapter.dataChanged(zsylist);
				}
				toast("发送成功！");
				et_leave_message.getText().clear();
				ll_listView.setVisibility(View.VISIBLE);
				not_leave_message.setVisibility(View.GONE);
				handler.sendEmptyMessage(ADDCOUNTS);
				reSetStrike();
			} else {
				toast("发送失败！");
			}

		}
	}

	/**
	 * Serves the clickable views of both the loading layout and the board layout, dispatching on
	 * view id.
	 */
	OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_chat_camera:
				// The camera writes to a temporary file, which is kept in tempFile for
				// onActivityResult; a null path aborts with a toast.
				tempFile = AlbumAndComera.getTempPath();
				if (tempFile == null) {
					toast("sd卡不可用！");
				} else {
					startActivityForResult(IntentUtils.createShotIntent(tempFile),
							CHOOSE_COMERA);
				}
				break;
			case R.id.ll_chat_pic:
				startActivityForResult(IntentUtils.createAlbumIntent(),
						CHOOSE_ALBUM);
				break;
			case R.id.btn_refresh:
				// Retry on the loading screen restarts the listing lookup.
				onloading();
				new LoadModelTask().execute();
				break;
			case R.id.ll_left_return:
				hideKeyBoard(v);
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			case R.id.ll_total_layout:
				hideKeyBoard(v);
				break;
			case R.id.useriv_leave_message:

				Intent detalIntent = new Intent(ZsyLeaveMessageActivity.this,
						MyselfActivity.class);
				detalIntent.putExtra("personalPage", masterId);
				startActivity(detalIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			case R.id.iv_leave_message_type:
				// The type badge goes back to the listing's detail screen. If that screen's static
				// instance is set, finishing this screen returns to it; otherwise the detail
				// screen is opened for masterZfid and this one finishes.
				if (masterType.equals("qz")) {

					QiuZuDetailActivity exist = QiuZuDetailActivity.qiuZuDetailActivity;
					if (exist == null) {
						skipQiuZuDetailActivity();
					} else {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				} else {

					ChuZuDetailActivity exist = ChuZuDetailActivity.chuZuDetailActivity;
					if (exist == null) {
						skipChuZuActivity();
					} else {
						finish();
						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
					}
				}
				break;
			case R.id.ib_chat_image:
				// The image panel and the face panel exclude each other: opening one closes the
				// other and resets its button icon. The keyboard is hidden while a panel is open
				// and shown again when the panel closes.
				if (rl_face.getVisibility() == View.VISIBLE) {
					rl_face.setVisibility(View.GONE);
					ib_chat_face.setBackgroundResource(R.drawable.chat_face_selector);
				}
				if (ll_image.getVisibility() == View.GONE) {
					ll_image.setVisibility(View.VISIBLE);
					ib_chat_image.setBackgroundResource(R.drawable.chat_keyboard_selector);
					hideKeyBoard(v);
				} else {
					ll_image.setVisibility(View.GONE);
					ib_chat_image.setBackgroundResource(R.drawable.chat_more_selector);
					showKeyBoard();
				}
				break;
			case R.id.ib_chat_face:
				if (ll_image.getVisibility() == View.VISIBLE) {
					ll_image.setVisibility(View.GONE);
					ib_chat_image.setBackgroundResource(R.drawable.chat_more_selector);
				}
				if (rl_face.getVisibility() == View.VISIBLE) {
					rl_face.setVisibility(View.GONE);
					ib_chat_face.setBackgroundResource(R.drawable.chat_face_selector);
					showKeyBoard();
				} else {
					hideKeyBoard(v);
					rl_face.setVisibility(View.VISIBLE);
					ib_chat_face.setBackgroundResource(R.drawable.chat_keyboard_selector);
					// The face pages are rebuilt every time the panel opens.
					initPageViews();
				}
				break;
			case R.id.et_leave_message:
				rl_face.setVisibility(View.GONE);
				ll_image.setVisibility(View.GONE);
				ib_chat_face.setBackgroundResource(R.drawable.chat_face_selector);
				ib_chat_image.setBackgroundResource(R.drawable.chat_more_selector);
				break;
			case R.id.ibtn_leave_message:
				// Ignored while an earlier send is still running.
				if (!isBtnClicked) {
					sendMessage();
				}
				break;
			case R.id.btn_face_send:
				if (!isBtnClicked) {
					sendMessage();
				}
				break;
			case R.id.ll_return_loading:
				ZsyLeaveMessageActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;

			default:
				break;
			}

		}

	};
	OnScrollListener scrollListener = new OnScrollListener() {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Loads the next page when scrolling stops, provided a fetch has completed since the
			// last trigger, none is running, and the latest scroll reached the bottom.
			if (page && scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
				// 如果不是正在加载数据 如果拉到最后一行
				if (!isLoading && touchstate) {

					handleOnClickMoreView();
					page = false;
				}
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			prl_roomie.setFirstItemIndex(firstVisibleItem);
			// 根据最后一条可见数据的位置计算当前页数
			int n = (firstVisibleItem + visibleItemCount - 2);
			// Derives a page number from the last visible position minus 2. First 15 with 7
			// visible gives n = 20, an exact multiple, so page 1. First 0 with 10 visible gives n
			// = 8 and page 1. First 30 with 10 visible gives n = 38 and page 2. The special case
			// keeps page 1 when only two rows are visible at the top and n is 0.
			if (n % page_num != 0) {
				scrollPage = n / page_num + 1;
			} else {
				if (firstVisibleItem == 0 && visibleItemCount == 2) {
					scrollPage = n / page_num + 1;
				} else {
					scrollPage = n / page_num;
				}
			}
			// touchstate is recomputed on every scroll, so it reflects only the latest position.
			touchstate = false;
			// 判断是否拖到底部
			if (firstVisibleItem + visibleItemCount >= totalItemCount) {
				touchstate = true;
			}

		}
	};

	/**
	 * The sender's image is the locally stored profile image path if one exists, otherwise the
	 * showImage of the app's user model.
	 */
	private void getCurrentuser() {
		currentUserId = ZsyApp.getMyUserId();
		currentUserName = ZsyApp.getUsername();
		String userImagePath = ZsyApp.getImageOfProfilePath();
		if (StringUtils.isNullOrEmpty(userImagePath)) {
			leaveUserImage = ZsyApp.getZsyAppModel().user.showImage;
		} else {
			leaveUserImage = userImagePath;
		}
	}

	/**
	 * Runs on LoadModelTask's background thread, fills the master fields, and returns a code that
	 * picks the screen. "100" opens the board, "001" means the board does not exist, and anything
	 * else shows the retry screen. When "different" is "liebiao", it looks up the listing by zfid
	 * and returns the code of the lookup result. Otherwise the listing object arrives in the
	 * intent under "userData" and the result is "100".
	 */
	private String getZsyChuQiuZuModel() {
		String code = "000";
		lieBiaoType = getIntent().getStringExtra("different");
		if (lieBiaoType != null && lieBiaoType.equals("liebiao")) {
			lieBiaoModel = (ZsyMessageModel) getIntent().getSerializableExtra(
					"userData");
			String userType = lieBiaoModel.type;
			String zfid = lieBiaoModel.zfid;
			if (userType.equals("qz")) {
				DetailActivityManager deManager = new DetailActivityManager();
				ZsyQiuZuModel model = deManager.getZsyQiuZuModel(zfid);

				if (model != null) {
					// A "000" code or a null model leaves the fields unset and returns the default
					// "000", which shows the retry screen.
					if ("000".equals(model.code)) {

					} else if ("001".equals(model.code)) {
						masterType = "qz";
						code = "001";
					} else {
						masterName = model.userModel.username;
						masterId = model.userModel.userId;
						masterSex = model.userModel.gender;
						masterZfid = model.qzId;
						masterImage = model.userModel.showImage;
						masterType = "qz";
						masterRent = model.rent;
						List<String> areas = model.areas;
						// Only the first area of a seeking listing is used as the address.
						masterAdress = areas.get(0);
						code = model.code;
					}
				}

			} else {

				DetailActivityManager deManager = new DetailActivityManager();
				ZsyChuZuModel model = deManager.getZsyChuZuModel(zfid);
				if (model != null) {
					if ("000".equals(model.code)) {

					} else if ("001".equals(model.code)) {
						masterType = "cz";
						code = "001";
					} else {
						masterName = model.userModel.username;
						masterId = model.userModel.userId;
						masterSex = model.userModel.gender;
						masterRent = model.rent;
						masterZfid = model.czId;
						masterImage = model.userModel.showImage;
						masterType = "cz";
						masterAdress = model.area;
						code = model.code;
					}
				}

			}
		} else {
			// Any type other than "qz" is read as an offering listing.
			masterType = getIntent().getStringExtra("type");

			if (masterType.equals("qz")) {
				qiuZuModel = (ZsyQiuZuModel) getIntent().getSerializableExtra(
						"userData");
				masterImage = qiuZuModel.userModel.showImage;
				masterName = qiuZuModel.userModel.username;
				masterId = qiuZuModel.userModel.userId;
				masterZfid = qiuZuModel.qzId;
				masterRent = qiuZuModel.rent;
				List<String> areas = qiuZuModel.areas;
				masterAdress = areas.get(0);
				masterSex = qiuZuModel.userModel.gender;
				code = "100";

			} else {

				chuZuModel = (ZsyChuZuModel) getIntent().getSerializableExtra(
						"userData");
				masterImage = chuZuModel.userModel.showImage;
				masterName = chuZuModel.userModel.username;
				masterId = chuZuModel.userModel.userId;
				masterZfid = chuZuModel.czId;
				masterRent = chuZuModel.rent;
				masterAdress = chuZuModel.area;
				masterSex = chuZuModel.userModel.gender;
				code = "100";
			}

		}
		return code;
	}

	private class LoadModelTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			return getZsyChuQiuZuModel();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// SUCCESS goes through the handler, so init runs as its own main-thread step.
			if ("100".equals(result)) {
				handler.sendEmptyMessage(SUCCESS);
			} else if ("001".equals(result)) {
				if (masterType.equals("qz")) {
					toast("求租留言板不存在！");
				} else {
					toast("出租留言板不存在！");
				}
				// A missing board shows a toast that depends on its type, then closes this screen.
				ZsyLeaveMessageActivity.this.finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
			} else {
				// Other codes keep the loading screen, stop its animation and show the retry
				// button.
				tv_load_error.setVisibility(View.VISIBLE);
				btn_refresh.setVisibility(View.VISIBLE);
				plv_loading.stopAnimation();
			}
		}
	}

	/**
	 * Shows the default head drawable when there is no image URL. setImage then receives the URL,
	 * with the same drawable as its fallback and 100.0F as its last argument.
	 */
	private void setHeadImage() {
		if (StringUtils.isNullOrEmpty(masterImage)) {
			useriv_leave_message.setImageResource(R.drawable.head);
		}
		useriv_leave_message.setImage(masterImage, R.drawable.head, 100.0F);
	}

	/**
	 * Opens the offering-listing detail for masterZfid and closes this screen, so back does not
	 * return here.
	 */
	private void skipChuZuActivity() {
		Intent detalIntent = new Intent(this, ChuZuDetailActivity.class);
		detalIntent.putExtra("id", masterZfid);
		startActivity(detalIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	/**
	 * Opens the seeking-listing detail for masterZfid and closes this screen, like
	 * skipChuZuActivity.
	 */
	private void skipQiuZuDetailActivity() {
		Intent detalIntent = new Intent(this, QiuZuDetailActivity.class);
		detalIntent.putExtra("id", masterZfid);
		startActivity(detalIntent);
		finish();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	/**
	 * Binds the loading layout's views, restarts its animation and hides the error and retry
	 * controls; it serves both creation and retry. The title is the intent's "name" extra, or a
	 * default when that extra is empty.
	 */
	public void onloading() {
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		Intent intent = getIntent();
		if (StringUtils.isNullOrEmpty(intent.getStringExtra("name"))) {
			tv_loading.setText("留言板");
		} else {
			tv_loading.setText(intent.getStringExtra("name"));
		}
		ll_return_loading.setOnClickListener(onClickListener);
		btn_refresh.setOnClickListener(onClickListener);
	}

	File tempFile = null;

	/**
	 * Resolves the captured or picked image to a path. A non-empty path is passed to
	 * UploadImageManager together with the handler.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == CHOOSE_COMERA) {
			imagePath = AlbumAndComera.getComeraPath(mContext, tempFile);
		} else if (requestCode == CHOOSE_ALBUM) {
			imagePath = AlbumAndComera.getAlbumPath(mContext, data);
		}
		if (!StringUtils.isNullOrEmpty(imagePath)) {
			new UploadImageManager(imagePath, handler);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first closes an open image panel, then an open face panel, returning false without
		// calling super so the screen stays. Only with both panels closed does back reach the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_image != null && ll_image.getVisibility() == View.VISIBLE) {
				ib_chat_image
						.setBackgroundResource(R.drawable.chat_more_selector);
				ll_image.setVisibility(View.GONE);
				return false;
			}
			if (rl_face != null && rl_face.getVisibility() == View.VISIBLE) {
				rl_face.setVisibility(View.GONE);
				ib_chat_face
						.setBackgroundResource(R.drawable.chat_face_selector);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private ArrayList<FaceGalleryModel> buildFaceGalleryModel() {
		ArrayList<FaceGalleryModel> faceGalleryModels = new ArrayList<FaceGalleryModel>();
		// 有多少个gridView就放多少个FaceGalleyModel对象
		int size = FaceParser.mFaceToPath.size();
		// Splits the faces into pages of 20, each ending with a cancel entry. The page count comes
		// from FaceParser.mFaceToPath and the entries from FaceParser.faceModels. With 45 faces,
		// 45 / 20 is 2 remainder 5, so there are 3 pages. Pages 1 and 2 hold 20 faces plus cancel,
		// and page 3 holds faces 40 to 44 plus cancel. With exactly 40 faces there is no
		// remainder, so there are 2 pages.
		int g = size / 20;
		int o = size % 20;
		int item = 1;// 表情页数，每页20个表情
		if (o > 0) {
			item = g + 1;
		} else {
			item = g;
		}
		for (int i = 1; i <= item; i++) {
			FaceGalleryModel faceGalleryModel = new FaceGalleryModel();
			faceGalleryModel.page = i;
			faceGalleryModel.faceModels = new ArrayList<FaceModel>();
			for (int j = 0 + (i - 1) * 20; j < 0 + (i - 1) * 20 + 20; j++) {
				if (j >= FaceParser.faceModels.size()) {
					break;
				}
				faceGalleryModel.faceModels.add(FaceParser.faceModels.get(j));
				// The cancel entry follows the 20th face of a page, or the very last face overall.
				if (i * 20 - 1 == j
						|| j == FaceParser.faceModels.size() - 1) {
					FaceModel faceModel = new FaceModel();
					faceModel.faceImgPath = "face/face_cancel.png";
					faceModel.faceText = getResources().getString(
							R.string.face_cancel);
					faceGalleryModel.faceModels.add(faceModel);
				}
			}
			faceGalleryModels.add(faceGalleryModel);
		}
		return faceGalleryModels;
	}

	private void addPageChangeListener() {
		face_viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Changing face pages redraws the dots with the new page highlighted.
				ll_dots.removeAllViews();
				setDots(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
	}

	/**
	 * Appends one dot per face page, then highlights the dot at index, which must be below the
	 * page count. Callers clear ll_dots first because every call appends a full set.
	 */
	private void setDots(int index) {
		for (int i = 0; i < faceGalleryModels.size(); i++) {
			View view = mInflater.inflate(R.layout.dot_item, null);
			ll_dots.addView(view);
		}
		ImageView iv_dot = (ImageView) ll_dots.getChildAt(index).findViewById(
				R.id.iv_dot);
		iv_dot.setImageResource(R.drawable.dot_p);
	}

}
