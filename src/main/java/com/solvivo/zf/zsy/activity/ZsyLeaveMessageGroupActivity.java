/*
 * A group message-board screen: it first shows a loading layout, gets the group either from the
 * "group" extra or by downloading it, then builds the board and loads messages in pages. When the
 * "different" extra equals "liebiao", DownloadGroupAsy fetches the group and checks membership;
 * otherwise the serialized group is used directly. Both paths post INIT_CREATOR_SUCCESS, and the
 * handler then runs initView, which swaps in the board layout and starts FetchDataAsyncTask.
 * Sending goes sendMessage or the 111 handler case, then buildModel, then SendMessageTask, which
 * prepends to zsylist and posts ADDCOUNTS. The list, the server total in numbers and PAGE_INDEX
 * are shared by the fetch task, the scroll listener and the handler.
 */
package com.solvivo.zf.zsy.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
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
import android.widget.TextView.OnEditorActionListener;

import com.solvivo.zf.BaseActivity;
import com.solvivo.zf.R;
import com.solvivo.zf.ZsyApp;
import com.solvivo.zf.activity.adpater.BaseListAdapter;
import com.solvivo.zf.entity.FaceGalleryModel;
import com.solvivo.zf.entity.FaceModel;
import com.solvivo.zf.entity.TitleBarEntity;
import com.solvivo.zf.entity.ZsyChuZuModel;
import com.solvivo.zf.entity.ZsyGroupModel;
import com.solvivo.zf.entity.ZsyLeaveMessageGroupModel;
import com.solvivo.zf.entity.ZsyLocationModel;
import com.solvivo.zf.entity.ZsyMessageModel;
import com.solvivo.zf.utils.AlbumAndComera;
import com.solvivo.zf.utils.FaceParser;
import com.solvivo.zf.utils.IntentUtils;
import com.solvivo.zf.utils.StringUtils;
import com.solvivo.zf.utils.TimeConversionUtils;
import com.solvivo.zf.utils.TitleBarUtil;
import com.solvivo.zf.view.PageLoadingView;
import com.solvivo.zf.view.PullToRefreshListView;
import com.solvivo.zf.view.PullToRefreshListView.OnRefreshListener;
import com.solvivo.zf.view.RemoteImageView;
import com.solvivo.zf.zsy.activity.adapter.LeaveMessageGroupAdapter;
import com.solvivo.zf.zsy.activity.adapter.ViewPagerAdapter;
import com.solvivo.zf.zsy.activity.manager.GAnalytics;
import com.solvivo.zf.zsy.activity.manager.GroupDetailsManager;
import com.solvivo.zf.zsy.activity.manager.LeaveMessageActivityManager;
import com.solvivo.zf.zsy.activity.manager.UploadImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Every UI change made after background work goes through the handler field. So the order
 * onCreate, handler INIT_CREATOR_SUCCESS, initView holds on both the direct path and the download
 * path.
 */
public class ZsyLeaveMessageGroupActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * What-codes read by the handler. UPDATE carries the server's total count as an Integer in
	 * obj. ADDCOUNTS raises that total by one after a send, CLEARCOUNTS shows zero, and
	 * INIT_CREATOR_SUCCESS builds the board once groupModel is set.
	 */
	private static final int UPDATE = 100;
	private static final int ADDCOUNTS = 101;
	private static final int CLEARCOUNTS = 102;
	private static final int INIT_CREATOR_SUCCESS = 97;
	/**
	 * First set from the "userData" extra in getCreaterInfoAsy, then overwritten from groupModel
	 * in initData.
	 */
	private String groupId;
	/**
	 * The group creator's user id. It is passed to the message fetch and opened as "personalPage"
	 * when the header image is tapped.
	 */
	private String groupHeadId;
	private String groupName;
	private String groupRent;
	private TextView tv_leave_message_username;
	private TextView tv_leave_message_money;
	private TextView tv_leave_message_address;
	private RemoteImageView useriv_leave_message;
	private LeaveMessageGroupAdapter leaveAdapter;
	ZsyGroupModel groupModel;
	ZsyChuZuModel chuZuModel;
	ZsyMessageModel leaveModel;
	ZsyLeaveMessageGroupModel lieBiaoModel;
	private Button ivBtn_send_message;
	private String groupAdress;
	private String groupImage;
	private LinearLayout ll_left_return;
	private String currentUserName;
	private String leaveUserImage;
	private ProgressBar head_progressBar;
	private TextView head_tipsTextView;
	private ImageView head_arrowImageView;
	private String currentUserId;
	private LayoutInflater mInflater;
	private EditText et_leave_message;
	private RelativeLayout not_leave_message;
	private LinearLayout ll_listView;
	private TextView totalcounts;
	private ImageButton ib_chat_image;
	private ImageButton ib_chat_face;
	private LinearLayout ll_image;
	private LinearLayout ll_chat_camera;
	private LinearLayout ll_chat_pic;
	ClipboardManager clipboardManager;
	private ViewPager face_viewPager;
	private RelativeLayout rl_face;
	private LinearLayout ll_dots;
	private ArrayList<View> pageViews;
	private ArrayList<FaceGalleryModel> faceGalleryModels;
	private InputMethodManager imm;
	private LinearLayout ll_more;
	private LinearLayout ll_error;
	private TextView tv_descrition;
	private TextView tv_action;
	private Button btn_face_send;
	private String lieBiaoType;
	/**
	 * Reply target chosen by tapping a row. strikeSignName is the "回复name:" prefix put into the
	 * input, and all three are emptied after a successful send.
	 */
	private String strikeId;
	private String strikeName;
	private String strikeSignName;
	private Button btn_refresh;
	/**
	 * Request codes for the camera and album results, and the what-codes the face grid posts for a
	 * face or the delete key.
	 */
	public static final int CHOOSE_COMERA = 10;
	public static final int CHOOSE_ALBUM = 11;
	public static final int FACE_CLICKED = 2222;
	public static final int FACE_CANCEL = 2223;
	/**
	 * Set in sendLeaveMessage and cleared when SendMessageTask finishes. The send button and the
	 * face-panel send button check it; the keyboard send action calls sendMessage without checking
	 * it.
	 */
	private boolean isBtnClicked;
	private View Messageline;
	private PageLoadingView plv_loading;
	private LinearLayout ll_return_loading;
	private TextView tv_loading;
	private View topView;
	private TextView tv_load_error;
	private LinearLayout ll_totolcount;
	private LinearLayout ll_total_layout;
	private View pull_header;
	private View zfMore;
	private ProgressBar pb_loading;
	private TextView tv_more;
	private PullToRefreshListView prl_roomie;
	private LeaveMessageActivityManager manager = new LeaveMessageActivityManager();
	private boolean isFirst = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		clipboardManager = (ClipboardManager) getSystemService(Activity.CLIPBOARD_SERVICE);
		imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		// The loading layout comes first. onloadingView must run before getGroupModelData, because
		// the direct path calls plv_loading.stopAnimation right away.
		setContentView(R.layout.zsy_loading_detail);
		onloadingView();
		getGroupModelData();
		
	}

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
	 * Runs from the handler once groupModel is set. setContentView replaces the loading layout.
	 * mInflater must be set before initViews, which inflates the footer with it. initData
	 * dereferences groupModel. The first fetch uses PAGE_INDEX, which starts at 1.
	 */
	private void initView() {
		setContentView(R.layout.zsy_leave_message_group);
		showTopView();
		
		getCurrentuser();
		mInflater = LayoutInflater.from(mContext);
		// Clears the list before the first page loads.
		zsylist.clear();
		GAnalytics.showPageView(GAnalytics.Page.MessageBoard);
		initViews();
		initData();
		addLintener();

		prl_roomie.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Going back to page 1 makes the fetch replace the list instead of appending to
				// it.
				PAGE_INDEX = 1;
				ll_error.setVisibility(View.GONE);
				fetchTask();
			}
		});

		prl_roomie.setOnItemClickListener(listener);
		prl_roomie.setOnScrollListener(scrollListener);
		fetchDataAsyncTask = new FetchDataAsyncTask();
		fetchDataAsyncTask.execute();
		// The header is shown as a busy indicator for the first load;
		// FetchDataAsyncTask.onPostExecute hides it.
		pull_header.setVisibility(View.VISIBLE);
	}

	/** 底部总条数 */
	private void hideTotalCount(int count) {
		if (count == 0) {
			ll_totolcount.setVisibility(View.GONE);
		} else if (count > 0) {
			ll_totolcount.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Also used by the refresh button to restart the loading state: the spinner starts again and
	 * the error text and refresh button are hidden until a download fails.
	 */
	private void onloadingView() {
		plv_loading = (PageLoadingView) findViewById(R.id.plv_loading);
		plv_loading.setVisibility(View.VISIBLE);
		plv_loading.startAnimation();
		ll_return_loading = (LinearLayout) findViewById(R.id.ll_return_loading);
		tv_loading = (TextView) findViewById(R.id.tv_title_loading);
		btn_refresh = (Button) findViewById(R.id.btn_refresh);
		tv_load_error = (TextView) findViewById(R.id.tv_load_error);
		btn_refresh.setVisibility(View.GONE);
		tv_load_error.setVisibility(View.GONE);
		tv_loading.setText("留言板");
		btn_refresh.setOnClickListener(onClickListener);
		ll_return_loading.setOnClickListener(onClickListener);
	}

	@Override
	public void onDestroy() {
		// Resets the total so a new instance does not start with this screen's count.
		numbers = 0;
		super.onDestroy();
	}

	private void initViews() {
		// The pull header is set up as a fixed "refreshing" state, with the arrow and the
		// last-updated text hidden.
		pull_header = findViewById(R.id.leave_header);
		head_progressBar = (ProgressBar) pull_header
				.findViewById(R.id.head_progressBar);
		head_progressBar.setVisibility(View.VISIBLE);
		TextView head_lastUpdatedTextView = (TextView) pull_header
				.findViewById(R.id.head_lastUpdatedTextView);
		head_lastUpdatedTextView.setVisibility(View.GONE);
		head_tipsTextView = (TextView) pull_header
				.findViewById(R.id.head_tipsTextView);
		head_tipsTextView.setText("正在刷新...");
		head_arrowImageView = (ImageView) pull_header
				.findViewById(R.id.head_arrowImageView);
		head_arrowImageView.setVisibility(View.GONE);

		// The footer is only inflated here. FetchDataAsyncTask.onPostExecute attaches it to the
		// list and removes it.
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
		ivBtn_send_message = (Button) findViewById(R.id.ibtn_leave_message);
		not_leave_message = (RelativeLayout) findViewById(R.id.not_leave_message);
		ll_listView = (LinearLayout) findViewById(R.id.ll_leave_message_view);
		tv_leave_message_username = (TextView) findViewById(R.id.iv_leave_message_sex);
		tv_leave_message_money = (TextView) findViewById(R.id.tv_leave_message_money);
		tv_leave_message_address = (TextView) findViewById(R.id.tv_leave_message_address);
		useriv_leave_message = (RemoteImageView) findViewById(R.id.useriv_leave_message);
		Messageline =  findViewById(R.id.view_leave_message_line);
		Messageline.setVisibility(View.GONE);
		ll_totolcount = (LinearLayout) findViewById(R.id.ll_totolcount);
		totalcounts = (TextView) findViewById(R.id.tv_messages_totalcounts);
		// The total starts at 0 and stays hidden until the first UPDATE message arrives.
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
		ivBtn_send_message.setOnClickListener(onClickListener);
		btn_face_send.setOnClickListener(onClickListener);
		ll_left_return.setOnClickListener(onClickListener);
		useriv_leave_message.setOnClickListener(onClickListener);
	}

	/**
	 * Focusing the input closes both the face panel and the attachment panel so they do not stay
	 * under the keyboard.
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
	 * Clicks on the footer are not handled here. Other positions are read as zsylist[position -
	 * 1], so adapter position 0 is taken to be the header row. Only "text" messages get a copy
	 * popup, but every non-footer long click is consumed.
	 */
	private void setListViewLongItemClickListener() {
		prl_roomie.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (zfMore.equals(view))
					return false;
				ZsyLeaveMessageGroupModel messageModel = zsylist
						.get(position - 1);
				String msgType = messageModel.msgType;
				if (!StringUtils.isNullOrEmpty(msgType)
						&& msgType.equals("text"))
					showPopupWindow(view, true, messageModel.groupContent);
				return true;
			}
		});
	}

	/**
	 * Consumes the long click and shows a paste popup anchored to the board layout instead of the
	 * default text-selection behaviour.
	 */
	private void setEditTextLongClickListener() {
		et_leave_message.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showPopupWindow(findViewById(R.id.rl_message_board), false, "");
				return true;
			}
		});
	}

	/**
	 * Returns true only for the IME send action, so other editor actions keep their default
	 * handling.
	 */
	private void setKeyBoardAction() {
		et_leave_message
				.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean isChecked = false;
						if (actionId == EditorInfo.IME_ACTION_SEND) {
							isChecked = true;
							sendMessage();
						}
						return isChecked;
					}
				});
	}

	/**
	 * The popup layout's root is used directly as the TextView. Copy puts the given content on the
	 * clipboard. Paste turns face codes in the clipboard text into spans and inserts them at the
	 * cursor. When there is no cursor (-1) or the cursor is at the end, the text is appended,
	 * which gives the same result as inserting there.
	 */
	private void showPopupWindow(View view, final boolean isCopy,
			final String content) {
		View popView = LayoutInflater.from(mContext).inflate(
				R.layout.messageboard_pop, null);
		final PopupWindow popupWindow = setPopup(popView, view,
				isCopy);
		final TextView tv = (TextView) popView;
		if (isCopy)
			tv.setText("复制");
		else
			tv.setText("粘贴");
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isCopy) {
					clipboardManager.setText(content);
				} else {
					CharSequence charSequence = clipboardManager.getText();
					if (charSequence != null
							&& !StringUtils.isNullOrEmpty(charSequence
									.toString())) {
						int index = et_leave_message.getSelectionStart();
						Editable editable = et_leave_message.getEditableText();
						charSequence = FaceParser.addFaceSpans(charSequence);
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
	 * A background drawable is set together with outside-touchable so that touches outside close
	 * the window. With a 100 px anchor, copy uses a y offset of -100, lifting the popup over the
	 * row, and paste uses -160, lifting it 60 px higher.
	 */
	private PopupWindow setPopup(View popView, View view,
			boolean isCopy) {
		PopupWindow popupWindow = new PopupWindow(mContext);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(popView);
		if (isCopy)
			popupWindow.showAsDropDown(view, view.getWidth() / 2,
					-view.getHeight());
		else
			popupWindow.showAsDropDown(view, view.getWidth() / 2,
					-(view.getHeight() + 60));
		return popupWindow;
	}

	private void showKeyBoard() {
		et_leave_message.requestFocus();
		et_leave_message.setFocusable(true);
		et_leave_message.setFocusableInTouchMode(true);
		// Focus is requested before showSoftInput, because the keyboard attaches to the focused
		// view.
		imm.showSoftInput(et_leave_message, 0);
	}

	/**
	 * Rebuilt each time the face panel opens. Each page is a GridView whose item clicks read the
	 * FaceModel from the cell tag and post FACE_CANCEL for the delete cell or FACE_CLICKED
	 * otherwise. The dots are cleared before setDots because setDots only adds.
	 */
	private void initPageViews() {
		pageViews = new ArrayList<View>();
		faceGalleryModels = buildFaceGalleryModel();
		for (int i = 0; i < faceGalleryModels.size(); i++) {
			GridView gridView = (GridView) LayoutInflater.from(this).inflate(
					R.layout.gridview_face, null);
			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Message msg = new Message();
					FaceModel model = (FaceModel) view.getTag();
					if (model.faceText
							.equals(mContext.getResources().getString(
									R.string.face_cancel))) {
						msg.what = FACE_CANCEL;
					} else {
						msg.what = FACE_CLICKED;
					}
					msg.obj = model;
					handler.sendMessage(msg);
				}
			});
			GridViewAdapter adapter = new GridViewAdapter(this,
					faceGalleryModels.get(i).faceModels);
			gridView.setAdapter(adapter);
			pageViews.add(gridView);
		}
		ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
		face_viewPager.setAdapter(viewPagerAdapter);
		face_viewPager.setCurrentItem(0);
		ll_dots.removeAllViews();
		setDots(0);
	}

	/**
	 * The page count is the ceiling of the FaceParser.mFaceToPath size over page_num, and the
	 * items are taken from FaceParser.faceModels. A delete cell follows each page's last face.
	 * With 45 faces and page_num 20 there are 3 pages: faces 0–19 plus delete, 20–39 plus delete,
	 * and 40–44 plus delete, so the pages hold 21, 21 and 6 cells.
	 */
	private ArrayList<FaceGalleryModel> buildFaceGalleryModel() {
		ArrayList<FaceGalleryModel> faceGalleryModels = new ArrayList<FaceGalleryModel>();
		int size = FaceParser.mFaceToPath.size();
		int page_size = size / page_num;
		if (size % page_num > 0) {
			page_size++;
		}
		for (int i = 1; i <= page_size; i++) {
			FaceGalleryModel galleryModel = new FaceGalleryModel();
			galleryModel.page = i;
			galleryModel.faceModels = new ArrayList<FaceModel>();
			for (int j = (i - 1) * page_num; j < ((i - 1) * page_num + page_num)
					&& j < FaceParser.faceModels.size(); j++) {
				galleryModel.faceModels.add(FaceParser.faceModels.get(j));
				if (i * page_num - 1 == j
						|| j == FaceParser.faceModels.size() - 1) {
					FaceModel model = new FaceModel();
					model.faceImgPath = "face/face_cancel.png";
					model.faceText = getResources().getString(
							R.string.face_cancel);
					galleryModel.faceModels.add(model);
				}
			}
			faceGalleryModels.add(galleryModel);
		}
		return faceGalleryModels;
	}

	private void hideKeyBoard(View view) {
		if (imm.isActive()) {
			// The flag 2 is InputMethodManager.HIDE_NOT_ALWAYS. Hiding only happens while the
			// input method is active.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
		}
	}

	/**
	 * The length check runs on the trimmed text before the emptiness check. A reply is sent only
	 * while a reply target is set and the text still starts with its prefix, and the text after
	 * the prefix must not be empty. For example, "回复Tom:   " trims to the bare prefix and is
	 * refused. If the prefix was edited away, the text goes out as an ordinary message with an
	 * empty receiver.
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
				if (StringUtils.isNullOrEmpty(text))
					toast("回复内容不能为空！");
				else
					sendLeaveMessage(buildModel(content, true, "ly", "text"));
			} else {
				sendLeaveMessage(buildModel(content, false, "ly", "text"));
			}
		} else {
			toast("留言内容不能为空！");
		}
	}

	private void sendLeaveMessage(ZsyLeaveMessageGroupModel groupModel) {
		// The flag is set before the task starts, so a second tap on the send buttons is ignored
		// until onPostExecute clears it.
		isBtnClicked = true;
		new SendMessageTask().execute(groupModel);
	}

	/**
	 * Empty strings make sendMessage's isNullOrEmpty check skip the reply path until another row
	 * is tapped.
	 */
	private void reSetStrike() {
		strikeId = "";
		strikeName = "";
		strikeSignName = "";
	}

	/**
	 * b picks strikeId as the receiver; otherwise the receiver is empty. Text messages use "ly"
	 * and "text", while uploaded images use "imgly" and "img", and the long-click copy reads that
	 * msgType. The whole content, reply prefix included, is sent.
	 */
	private ZsyLeaveMessageGroupModel buildModel(String content, boolean b,
			String messageType, String msgType) {
		ZsyLeaveMessageGroupModel groupModel = new ZsyLeaveMessageGroupModel();
		groupModel.userName = currentUserName;
		groupModel.userId = currentUserId;
		groupModel.userImage = leaveUserImage;
		groupModel.groupContent = content;
		groupModel.type = "xz";
		if (b)
			groupModel.receiverId = strikeId;
		else
			groupModel.receiverId = "";
		groupModel.groupId = groupId;
		groupModel.roomSrcId = null;
		groupModel.messageType = messageType;
		groupModel.msgType = msgType;
		return groupModel;
	}

	AdapterView.OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// Clicks on the error block are ignored, and a click on the footer loads the next
			// page.
			if (ll_error.equals(v)) {

			} else if (zfMore.equals(v)) {
				fetchTask();
			}else {

				ZsyLeaveMessageGroupModel model = zsylist.get(position - 1);
				strikeName = model.userName;
				// "回复" is two characters and ":" is one, so the selection strikeName.length() + 3
				// puts the cursor at the end of the prefix. For "Tom", the prefix "回复Tom:" is 6
				// long and the cursor lands at 6.
				strikeSignName = "回复" + strikeName + ":";
				et_leave_message.setText(strikeSignName);
				et_leave_message.setSelection(strikeName.length() + 3);
				strikeId = model.myid;
			}
		}
	};
	OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The two panels are exclusive: opening one closes the other and resets its icon. An
			// open panel shows the keyboard icon and hides the soft keyboard; closing it brings
			// the keyboard back.
			case R.id.ib_chat_image:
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
					initPageViews();
				}
				break;
			case R.id.ll_chat_camera:
				// The temp file is kept in a field because onActivityResult needs it to find the
				// photo. Without storage, only a toast is shown.
				tempFile = AlbumAndComera.getTempPath();
				if(tempFile==null){
					toast("sd卡不可用！");
				}else
				startActivityForResult(IntentUtils.createShotIntent(tempFile),
						CHOOSE_COMERA);
				break;
			case R.id.ll_chat_pic:
				startActivityForResult(IntentUtils.createAlbumIntent(),
						CHOOSE_ALBUM);
				break;
			case R.id.ibtn_leave_message:
				// The flag is held from the send until SendMessageTask finishes.
				if (!isBtnClicked)
					sendMessage();
				break;
			case R.id.btn_face_send:
				if (!isBtnClicked)
					sendMessage();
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
			case R.id.et_leave_message:
				rl_face.setVisibility(View.GONE);
				ll_image.setVisibility(View.GONE);
				ib_chat_face.setBackgroundResource(R.drawable.chat_face_selector);
				ib_chat_image.setBackgroundResource(R.drawable.chat_more_selector);
				break;
			case R.id.useriv_leave_message:
				Intent detalIntent = new Intent(ZsyLeaveMessageGroupActivity.this, MyselfActivity.class);
				detalIntent.putExtra("personalPage", groupHeadId);
				startActivity(detalIntent);
				overridePendingTransition(R.anim.push_left_in,
						R.anim.push_left_out);
				break;
			// The refresh button is made visible only by DownloadGroupAsy's failure branch, so
			// retrying restarts the loading view and downloads the group again.
			case R.id.btn_refresh:
				onloadingView();
				getCreaterInfoAsy();
				break;
			case R.id.ll_return_loading:
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Cancels a running fetch before starting a new one, so a pull-to-refresh replaces an
	 * in-flight page load. A cancelled task gets onCancelled instead of onPostExecute, and the new
	 * task's onPostExecute then resets isLoading and page. Errors from execute are only printed.
	 */
	private void fetchTask() {
		try {
			if (fetchDataAsyncTask != null
					&& !fetchDataAsyncTask.isCancelled())
				fetchDataAsyncTask.cancel(true);
			fetchDataAsyncTask = new FetchDataAsyncTask();
			fetchDataAsyncTask.execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The default head is set when no image exists, and setImage is still called with the same
	 * default as its fallback.
	 */
	private void setHeadImageFromLieBiao() {
		if (StringUtils.isNullOrEmpty(groupImage)) {
			useriv_leave_message.setImageResource(R.drawable.head);
		}

		useriv_leave_message.setImage(groupImage, R.drawable.head, 100);
	}

	private void getCurrentuser() {
		currentUserId = ZsyApp.getMyUserId();
		currentUserName = ZsyApp.getUsername();
		// A local profile image path is preferred; otherwise the user's showImage from the app
		// model is used.
		String userImagePath = ZsyApp.getImageOfProfilePath();
		if (StringUtils.isNullOrEmpty(userImagePath)) {
			leaveUserImage = ZsyApp.getZsyAppModel().user.showImage;
		} else {
			leaveUserImage = userImagePath;
		}
	}

	/**
	 * The direct path posts INIT_CREATOR_SUCCESS instead of calling initView, so the board is
	 * built on a later message loop pass after onCreate returns.
	 */
	private void getGroupModelData() {
		lieBiaoType = getIntent().getStringExtra("different");
		if (lieBiaoType != null && lieBiaoType.equals("liebiao")) {
			getCreaterInfoAsy();
		} else {
			plv_loading.stopAnimation();
			Message msg = handler.obtainMessage();
			msg.what = INIT_CREATOR_SUCCESS;
			groupModel = (ZsyGroupModel) getIntent().getSerializableExtra(
					"group");
			handler.sendEmptyMessage(INIT_CREATOR_SUCCESS);
		}
	}

	/**
	 * The code "100" means success. "001" means the group does not exist, so the screen closes. A
	 * null result or any other code shows the error text and refresh button. A successful result
	 * is rejected when the user is neither creator nor member; otherwise it becomes groupModel and
	 * the board is built.
	 */
	public class DownloadGroupAsy extends AsyncTask<String, Void, ZsyGroupModel> {

		@Override
		protected ZsyGroupModel doInBackground(String... params) {
			return new GroupDetailsManager()
					.getGroupDetailsModel(params[0]);
		}

		@Override
		protected void onPostExecute(ZsyGroupModel result) {
			if (result == null || !result.code.equals("100")) {
				if (result != null && result.code.equals("001")) {
					toast("小组不存在！");
					finish();
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_right_out);
				} else {
					plv_loading.stopAnimation();
					tv_load_error.setVisibility(View.VISIBLE);
					btn_refresh.setVisibility(View.VISIBLE);
				}
			}else if (!result.isGroupCreater && !result.isGroupMember) {
				toast("您不是该小组成员，无法查看留言信息！");
				finish();
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_right_out);

			} else {
				plv_loading.stopAnimation();
				groupModel = result;
				handler.sendEmptyMessage(INIT_CREATOR_SUCCESS);
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Reads the group id from the "userData" extra, which this path requires. Exceptions from
	 * execute are only printed.
	 */
	private void getCreaterInfoAsy() {
		lieBiaoModel = (ZsyLeaveMessageGroupModel) getIntent()
				.getSerializableExtra("userData");
		groupId = lieBiaoModel.groupId;
		try {
			new DownloadGroupAsy().execute(groupId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requires groupModel to be non-null. It copies the group fields the rest of the screen uses,
	 * and the rent is shown with a "元/月" suffix.
	 */
	private void initData() {
		groupName = groupModel.groupName;
		groupHeadId = groupModel.userId;
		groupId = groupModel.groupId;
		groupRent = groupModel.price;
		groupImage = groupModel.createrImage;
		tv_leave_message_username.setText(groupName);
		groupAdress = showPlace(groupModel.locationModel);
		tv_leave_message_address.setText(groupAdress + " ");
		tv_leave_message_money.setText(groupRent + "元/月");
		setHeadImageFromLieBiao();
	}

	/**
	 * Location type 0 gives the community, 1 the business district and 2 the description. A null
	 * model or any other type gives an empty string.
	 */
	private String showPlace(ZsyLocationModel model) {
		if (model == null) {
			return "";
		}
		switch (model.type) {
		case 0:
			return model.community;

		case 1:
			return model.businessDistrict;

		case 2:
			return model.description;

		default:
			break;
		}
		return "";
	}

	/**
	 * Sends an implicit broadcast with the action "action.add.groupleavemessage" and no extras.
	 */
	public void SendBroad() {
		Intent intent = new Intent();
		intent.setAction("action.add.groupleavemessage");
		sendBroadcast(intent);
	}

	/**
	 * Back closes the attachment panel first, then the face panel. Returning false there without
	 * calling super keeps the screen open. The null checks cover the loading layout, before
	 * initView has found these views.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ll_image != null && ll_image.getVisibility() == View.VISIBLE) {
				ib_chat_image.setBackgroundResource(R.drawable.chat_more_selector);
				ll_image.setVisibility(View.GONE);
				return false;
			} else if (rl_face != null && rl_face.getVisibility() == View.VISIBLE) {
				rl_face.setVisibility(View.GONE);
				ib_chat_face.setBackgroundResource(R.drawable.chat_face_selector);
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void addPageChangeListener() {
		face_viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageScrollStateChanged(int state) {
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					}

					@Override
					public void onPageSelected(int position) {
						ll_dots.removeAllViews();
						setDots(position);
					}
				});
	}

	/**
	 * Adds one dot per face page and marks the one at index. Callers clear ll_dots first;
	 * otherwise getChildAt(index) would hit an older dot.
	 */
	private void setDots(int index) {
		for (int i = 0; i < faceGalleryModels.size(); i++) {
			View view = mInflater.inflate(R.layout.dot_item, null);
			ll_dots.addView(view);
		}
		ImageView imageView = (ImageView) ll_dots.getChildAt(index)
				.findViewById(R.id.iv_dot);
		imageView.setImageResource(R.drawable.dot_p);
	}

	/**
	 * On success the sent model gets the local current time and goes to index 0, so the newest is
	 * on top. An adapter is created if no page has loaded yet. The input and reply target are
	 * cleared and ADDCOUNTS is posted. On failure the text stays in the input for a retry; the
	 * send flag is cleared either way.
	 */
	private class SendMessageTask extends
			AsyncTask<ZsyLeaveMessageGroupModel, Void, Boolean> {
		private ZsyLeaveMessageGroupModel messageModel;

		@Override
		protected Boolean doInBackground(ZsyLeaveMessageGroupModel... params) {
			messageModel = params[0];
			return manager.sendGroupMessage(params[0].userId,
					params[0].receiverId,
					params[0].groupContent, params[0].groupId,params[0].messageType);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			isBtnClicked = false;
			if (result) {
				messageModel.grouDateTime = TimeConversionUtils.getNowDate();
				zsylist.add(0, messageModel);
				if(leaveAdapter==null){
					leaveAdapter = new LeaveMessageGroupAdapter(mContext, zsylist);
					prl_roomie.setAdapter(leaveAdapter);
				}else{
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

	String imagePath = null;
	@Override
	protected void handleOnClickMoreView() {
		if (numbers > zsylist.size())
			fetchTask();
	}

	/**
	 * Requests page PAGE_INDEX with 10 rows per page. The total is posted as UPDATE from the
	 * background thread, and the handler applies it on the main thread. isLoading is set here and
	 * cleared in onPostExecute. Any exception yields null.
	 */
	private class FetchDataAsyncTask extends
			AsyncTask<Void, Void, ZsyLeaveMessageGroupModel> {
		private boolean isCancel;

		@Override
		protected ZsyLeaveMessageGroupModel doInBackground(Void... params) {
			if (isCancel) {
				return null;
			}
			try {
				isLoading = true;
				ZsyLeaveMessageGroupModel model = new ZsyLeaveMessageGroupModel();
				message = manager.getOneGroupLeaveMessage(groupHeadId, groupId, PAGE_INDEX, 10);
				model.count = message.count;
				model.list = message.list;
				Message msg = handler.obtainMessage();
				msg.what = UPDATE;
				msg.obj  = message.count;
				handler.sendMessage(msg);
				return model;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ZsyLeaveMessageGroupModel result) {
			super.onPostExecute(result);
			// The footer and error views are reset before the cancel check, so even a late result
			// restores the normal footer.
			pb_loading.setVisibility(View.GONE);
			pull_header.setVisibility(View.GONE);
			ll_more.setVisibility(View.VISIBLE);
			ll_error.setVisibility(View.GONE);
			tv_descrition.setVisibility(View.GONE);
			tv_action.setVisibility(View.GONE);
			if (isCancel || isFinishing()) {
				return;
			}
			// The footer is attached once, after the first completed load.
			if (prl_roomie.getFooterViewsCount() < 1) {
				prl_roomie.addFooterView(zfMore);
			}
			if (result != null) {
				if (result.list != null && result.list.size() > 0) {
					// Page 1 replaces zsylist with the server's list and builds a new adapter.
					// Later pages append only while rows are still missing.
					if (1 == PAGE_INDEX) {
						zsylist = result.list;
						leaveAdapter = new LeaveMessageGroupAdapter(mContext, zsylist);
						prl_roomie.setAdapter(leaveAdapter);
					} else if (PAGE_INDEX > 1) {
						if (zsylist.size() < result.count) {
							tv_more.setText("点击查看更多");
							zsylist.addAll(result.list);
							leaveAdapter.notifyDataSetChanged();
						}
					}
					// With a total of 25: page 1 gives 10 rows and PAGE_INDEX becomes 2; page 2
					// gives 20 and it becomes 3; page 3 reaches 25, so the footer is removed and
					// PAGE_INDEX stays at 3. Removing and re-adding the footer keeps it as the
					// last row.
					if (zsylist.size() >= result.count) {
						prl_roomie.removeFooterView(zfMore);
					} else {
						prl_roomie.removeFooterView(zfMore);
						prl_roomie.addFooterView(zfMore);
						PAGE_INDEX = PAGE_INDEX + 1;
					}
				} else if (1 == PAGE_INDEX) {
					// An empty first page fills the screen with the error block, sized to the
					// display height minus 100 px, or 480×600 when the width reads as 0.
					Display display = getWindowManager().getDefaultDisplay();
					LayoutParams params = null;
					if (display.getWidth() > 0)
						params = new LayoutParams(display.getWidth(),
								display.getHeight() - 100);
					else
						params = new LayoutParams(480, 600);
					ll_error.setLayoutParams(params);
					tv_descrition.setText("数据加载失败");
					tv_action.setText("请检查您的网络或下拉刷新试试");
					tv_descrition.setVisibility(View.VISIBLE);
					tv_action.setVisibility(View.VISIBLE);
					ll_more.setVisibility(View.GONE);
					ll_error.setVisibility(View.VISIBLE);
					zsylist.clear();
					leaveAdapter = new LeaveMessageGroupAdapter(mContext, zsylist);
					prl_roomie.setAdapter(leaveAdapter);
				} else if (prl_roomie.getFooterViewsCount() > 0) {
					prl_roomie.removeFooterView(zfMore);
				}
			} else {
				// A null result marks the footer as failed on later pages. On page 1 it swaps the
				// list for the empty-board layout.
				if (PAGE_INDEX > 1) {
					tv_more.setText("加载失败");
				} else if (1 == PAGE_INDEX) {
					ll_listView.setVisibility(View.GONE);
					not_leave_message.setVisibility(View.VISIBLE);
				}
			}
			prl_roomie.onRefreshComplete();
			// page becomes true only here, so the scroll listener can start at most one load per
			// completed fetch.
			page = true;
			isFirst = false;
			isLoading = false;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The footer spinner shows only for later pages; page 1 uses the pull header.
			if (PAGE_INDEX > 1) {
				tv_more.setText("正在加载...");
				pb_loading.setVisibility(View.VISIBLE);
			} else
				pb_loading.setVisibility(View.GONE);
			ll_error.setVisibility(View.GONE);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			cancel(true);
			isCancel = true;
		}

	}

	OnScrollListener scrollListener = new OnScrollListener() {
		public void onScrollStateChanged(
				android.widget.AbsListView view, int scrollState) {

			// A load starts when scrolling stops at the bottom, a previous fetch has completed and
			// none is running. page is cleared so that further scroll stops do nothing until the
			// next fetch finishes.
			if (page&&scrollState == OnScrollListener.SCROLL_STATE_IDLE&&!isLoading) {

				// 加载数据
				if (touchstate) {
					handleOnClickMoreView();
					page = false;

				}
			}
		};

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			prl_roomie.setFirstItemIndex(firstVisibleItem);
			// Counts visible rows minus 2 and converts that to a page of page_num. For example,
			// first 0 and visible 12 give 10, so page 1. First 30 and visible 12 give 40, so page
			// 2. First 0 and visible 2 give 0, which the special case turns into page 1.
			scrollPage = (firstVisibleItem + visibleItemCount - 2);

			if (scrollPage % page_num != 0) {
				scrollPage = scrollPage / page_num + 1;
			} else {
				if (firstVisibleItem == 0
						&& visibleItemCount == 2)
					scrollPage = scrollPage / page_num + 1;
				else
					scrollPage = scrollPage / page_num;
			}
			touchstate = false;
			// touchstate is true when the last visible row reaches the end of the adapter, footer
			// included.
			if ((firstVisibleItem + visibleItemCount) >= totalItemCount) {
				touchstate = true;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera path is resolved from the stored temp file and the album path from the
		// returned intent. A non-empty path is handed, together with the handler, to
		// UploadImageManager.
		if (requestCode == CHOOSE_COMERA) {
			imagePath = AlbumAndComera.getComeraPath(mContext,tempFile);
		} else if (requestCode == CHOOSE_ALBUM) {
			imagePath = AlbumAndComera.getAlbumPath(mContext,data);
		}
		if (!StringUtils.isNullOrEmpty(imagePath))
			new UploadImageManager(imagePath,handler);
	}

	/**
	 * Faces per page in the face panel, and the divisor for scrollPage; it does not set the
	 * message page size.
	 */
	private final int page_num = 20;
	/**
	 * The next page to request. 1 means the result replaces the list; higher values append.
	 */
	private int PAGE_INDEX = 1;

	
	/**
	 * Created during construction on the main thread, so messages posted from doInBackground are
	 * handled on the UI thread.
	 */
	Handler handler = new Handler() {
		
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE:
				int counts = Integer.valueOf((Integer) msg.obj);
				numbers = counts;
				totalcounts.setText(numbers + "");
				Messageline.setVisibility(View.VISIBLE);
				hideTotalCount(numbers);
				break;
			case ADDCOUNTS:
				numbers = numbers + 1 ;
				totalcounts.setText(numbers + "");
				Messageline.setVisibility(View.VISIBLE);
				// After a local send, the footer is removed once the held rows cover the raised
				// total.
				if (zsylist.size() >= numbers) {
					prl_roomie.removeFooterView(zfMore);
				}
				hideTotalCount(numbers);
				break;
			case CLEARCOUNTS:
				totalcounts.setText("0" + "");
				Messageline.setVisibility(View.GONE);
				hideTotalCount(0);
				break;
			case INIT_CREATOR_SUCCESS:
				initView();
				break;
			case FACE_CLICKED:
				FaceModel faceModel = (FaceModel) msg.obj;
				CharSequence spans = FaceParser.addFaceSpans(faceModel.faceText);
				int index = et_leave_message.getSelectionStart();
				Editable editable = et_leave_message.getEditableText();
				if (index >= 0 && index < editable.length()) {
					editable.insert(index, spans);
				} else {
					editable.append(spans);
				}
				break;
			// Acts as backspace. If the character before the cursor is "]" and a "[" comes before
			// it, the whole bracketed face code is deleted; otherwise one character is. For
			// "ab[smile]" with the cursor at 9, it deletes 2 to 9 and leaves "ab". At cursor 0
			// nothing happens.
			case FACE_CANCEL:
				int selection = et_leave_message.getSelectionStart();
				String content = et_leave_message.getText().toString();
				if (selection > 0) {
					String selString = content.substring(0, selection);
					String text = content.substring(selection - 1, selection);
					if ("]".equals(text)) {
						int start = selString.lastIndexOf("[");
						int end = selection;
						if (start >= 0) {
							et_leave_message.getText().delete(start, end);
							return;
						}
					}
					et_leave_message.getText().delete(selection - 1, selection);
				}
				break;
			// obj is read as a String and sent as an image message, with that string as the
			// content.
			case 111:
				final String url = (String) msg.obj;
				sendLeaveMessage(buildModel(url, false, "imgly", "img"));
				break;
			default:
				break;
			}
		};
	};

	/**
	 * numbers and zsylist belong to this screen. numbers is reset in onDestroy and zsylist is
	 * cleared in onCreate.
	 */
	private int numbers;

	private int scrollPage = 0;
	public boolean isLoading;

	private boolean touchstate = false;
	/**
	 * The last page response read by FetchDataAsyncTask.
	 */
	ZsyLeaveMessageGroupModel message = null;
	private FetchDataAsyncTask fetchDataAsyncTask;
	/**
	 * Starts false, so scrolling cannot trigger a load before the first fetch completes.
	 */
	private boolean page = false;
	
	/**
	 * Shared with the adapter. Page 1 replaces it with the server's list object, and initView
	 * clears it before the first load.
	 */
	public List<ZsyLeaveMessageGroupModel> zsylist = new ArrayList<ZsyLeaveMessageGroupModel>();

	File tempFile = null;

	/**
	 * Inflates a new cell for every position instead of reusing convertView. Each face image is
	 * loaded from assets and scaled to 45×45. The FaceModel is stored as the view tag, which the
	 * grid click listener reads back.
	 */
	public class GridViewAdapter extends BaseListAdapter<FaceModel> {

		public GridViewAdapter(Context context, List<FaceModel> values) {
			super(context, values);
		}

		@Override
		protected View getItemView(View convertView, int position) {
			View view = mInflater.inflate(R.layout.gridview_face_item, null);
			ImageView imageView = (ImageView) view;
			FaceModel faceModel = mValues.get(position);
			Bitmap bitmap = FaceParser.getImageFromAssets(mContext,
					faceModel.faceImgPath);
			bitmap = FaceParser.ZoomToFixShape(bitmap, 45, 45);
			view.setTag(faceModel);
			imageView.setImageBitmap(bitmap);
			return view;
		}
	}
}
