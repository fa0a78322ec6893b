/*
 * Collects the app's shared constants: storage keys, broadcast action strings, result and message
 * codes, paging sizes and server endpoint URLs, plus a few non-final statics that hold
 * process-wide values. Every member is static, so callers read fields straight off the class, and
 * it is final, so it cannot be subclassed. KeyName groups the storage keys, and Interface builds
 * each endpoint URL by appending a path to one private base address. The final String and int
 * fields are compile-time constants, so other classes copy their values in when compiled and must
 * be rebuilt to see a change. The non-final statics keep their declared value until other code
 * assigns one.
 */
package com.solvivo.zf;

/**
 * 常量类主要用于常量或字符串常用于key值 静态变量使用 public static
 */
public final class ZsyConst {

	/** 配置文件名称 */
	public static final String ZsySericeConfigFileName = "com.solvivo.service.zsy";
	// 城市
	public static final String defaultCity = "北京";

	// 输出时用到常量
	public static final String ZSY = "zsy";

	// 分享时的链接
	public static final String LINK_ADDRESS = "http://wap.rent.example/client/index.php?area=bj&from=&os=Android&s=&product=rentclient&version=3g";
	// 发布房源页面的书面文字的URL
	public static final String RELEASE_ROOM_URL = "http://rent.example/zf/intro/delegateindex/i.html";

	/**
	 * 分割符
	 */
	// 定位信息分隔符
	public static final String LocSeparator = "\\|";

	/**
	 * 支付宝支付类型 订单支付：1001 充值：1002
	 */
	public static final String ALIPAY_TYPE_PAY_ORDER = "1001";
	/**
	 * The pay types are Strings, not ints, so a type read from a response or an intent extra must
	 * be compared with equals; for example, "1002".equals(type) picks recharge.
	 */
	public static final String ALIPAY_TYPE_RECHARGE = "1002";

	/**
	 * 支付返回状态
	 */
	// 支付成功
	public static final String ACTION_PAY_SUCCESS = "com.alipay.android.app.pay.ACTION_PAY_SUCCESS";
	// 支付失败
	public static final String ACTION_PAY_FAILED = "com.alipay.android.app.pay.ACTION_PAY_FAILED";

	// 是否已经登陆的标识
	public static final String IsLogOn = "spIslogOn";

	// 获取用户基本信息的json数据
	public static final String LoginAuth = "zsyloginauth";

	/**
	 * The profile keys below are all distinct literals, and the stored key is the literal, not the
	 * field name, so editing a literal leaves entries saved under the old text unreachable.
	 */
	public static final String UserMobile = "spmobile";
	public static final String Username = "spusername";// 网络用户名
	public static final String UserGender = "spgender";// 用户性别
	public static final String UserAge = "spage";// 用户年龄
	public static final String UserQq = "spqq";// 用户QQ
	public static final String UserImageLocal = "spimageLocal";// 本地路径
	public static final String UserImageNet = "spimagenet";// 网络路径
	/**
	 * The literal "spmuserid" does not match the field name, so any lookup must go through this
	 * constant rather than a retyped string.
	 */
	public static final String UserId = "spmuserid";// 用户id
	// 个人中心缓存key值
	public static final String PERSONAL_PAGE = "personalPage";

	// 做一个SharedPreferences文件,主要用于保存数据
	public static final String SharedPrefFileName = "SharedPrefFileName";

	/**
	 * 广播的常量
	 */
	public static final String ACTION_ADD_GROUPLEAVERMESSAGE = "action.add.groupleavemessage";
	/**
	 * These action strings have no com.solvivo prefix, unlike several further down; a receiver
	 * matches only the exact literal.
	 */
	public static final String ACTION_CANCEL_ATTENTION = "action.cancel.attention";
	public static final String ACTION_DELETE_XZ_IMAGE = "action.delete.xz.image";
	public static final String ACTION_DELETE_CZ_IMAGE = "action.delete.cz.image";
	public static final String ACTION_DISSOLVE_GROUP = "action.dissolve.group";
	/**
	 * Broadcast and receiver must use this same constant; a one-character difference in the action
	 * means the broadcast is never delivered to that receiver.
	 */
	public static final String ACTION_ATTENTION_SUCCESS = "action.attention.success";
	// 加入群
	public static final String ACTION_JOIN_GROUP = "action.join.group";
	// 密码错误
	public static final String ACTION_PASSWORD_WRONG = "com.solvivo.action.password.wrong";
	// 充值成功
	public static final String ACTION_RECHARGE_SUCCESS = "com.solvivo.action.recharge.success";
	// 提现成功
	public static final String ACTION_WITHDRAW_SUCCESS = "com.solvivo.action.withdraw.success";
	// 钱包充值
	public static final String WALLET_RECHARGE = "wallet.recharge";
	// 钱包提现
	public static final String WALLET_WITHDRAW = "wallet.withdraw";
	// 请求用户绑定QQ
	public static final int QQ_BOUND_SUCCESS = 1000;
	// 用户已绑定过QQ账号
	public static final int QQ_BOUND_FAILE = 2000;
	// QQ账号重复
	public static final int QQ_BOUND_REPETITION = 3000;
	// QQ访问成功
	public static final int QQ_ACCESS_SUCCESS = 4000;
	// 用户绑定新浪微博成功
	public static final int WB_BOUND_SUCCESS = 4000;
	// 用户绑定新浪微博失败
	public static final int WB_BOUND_FAILE = 5000;
	// 新浪微博账号重复绑定
	public static final int WB_BOUND_REPEAT = 5100;
	// 手机号绑定成功
	public static final int PHONE_BOUND_SUCCESS = 6000;
	// 手机号绑定失败
	public static final int PHONE_BOUND_FAILE = 7000;
	// 微博访问成功
	public static final int WEIBO_ACCESS_SUCCESS = 3000;
	// 分享QQ成功
	public static final String ACTION_SHARE_QQ_SUCCESS = "action.share.qq.success";
	/**
	 * SAVE_X1 to SAVE_Y2 are neither final nor initialised, so each is null until some code
	 * assigns it, and every reader must handle null.
	 */
	public static String SAVE_X1;
	public static String SAVE_Y1;
	public static String SAVE_X2;
	public static String SAVE_Y2;
	/** 租金取值范围 */
	public static final int Rent_Max = 20000;
	/**
	 * Paired with Rent_Max, this gives a rent span of 50 to 20000; any range check depends on
	 * Rent_Min staying below Rent_Max.
	 */
	public static final int Rent_Min = 50;
	// 退出群
	public static final String ACTION_QUIT_GROUP = "action.quit.group";
	// 删除出租
	public static final String ACTION_DElETE_CHUZU = "action.delete.chuzu";
	// 删除求租
	public static final String ACTION_DElETE_QIUZU = "action.delete.qiuzu";
	/**
	 * Key for passing a listing id between screens; its text differs from the field name, so
	 * sender and receiver must both use this constant.
	 */
	public static final String qiuZuOrChuZuId = "getDetailInfoId";
	/**
	 * userid and phone are mutable and start as null; code that reads them before login has filled
	 * them in gets null.
	 */
	public static String userid;
	public static String phone;
	// 搜索结果每页条数
	public static int pageSizeSearchResult = 20;
	// 未读消息数
	public static String TOTALCOUNT = "0";
	/**
	 * The unread counts are kept as text starting at "0", so arithmetic needs Integer.parseInt,
	 * which throws NumberFormatException if a non-numeric string has been stored.
	 */
	public static String XIAOZUCOUNT = "0";
	public static String CHUQIUCOUNT = "0";
	// 群私信红点状态
	public static final String UPDATE_MENU_RECOMMED_COUNTS = "UPDATE_MENU_RECOMMED_COUNTS";
	/**
	 * Counterpart of UPDATE_MENU_RECOMMED_COUNTS; the two values differ, so a receiver can tell
	 * whether to refresh the badge or clear it.
	 */
	public static final String CLEAR_MENU_RECOMMED_COUNTS = "CLEAR_MENU_RECOMMED_COUNTS";
	// 获取json格式
	public static final String JSON = "1";
	// 获取xml 格式
	public static final String XML = "2";
	/**
	 * 留言 留言总数 每次请求的是10条数据
	 */
	public static final int leavePageCount = 10;

	/**
	 * LruCache缓存添加图片问题常量
	 */
	public static final int IMAGE_LODED = 111;
	/**
	 * 111 and 222 differ from each other and from UPDATELIUYAN (110), so a handler that receives
	 * all three codes can still tell them apart.
	 */
	public static final int IMAGE_URL_LOADED = 222;

	/**
	 * 留言板更新通知
	 */
	public static final int UPDATELIUYAN = 110;
	/**
	 * LIUYANGUANGBO and the TONGZHI_ keys below are not final, so they are not compile-time
	 * constants; any code can reassign them, and readers see whatever value is current.
	 */
	public static String LIUYANGUANGBO = "action.update.liuyanguangbo";
	public static String TONGZHI_TUIJIANSHIYOU = "TONGZHI_TUIJIANSHIYOU";
	public static String TONGZHI_LIUYANTONGZHI = "TONGZHI_LIUYANTONGZHI";
	public static String TONGZHI_XIAOXIHEZI = "TONGZHI_XIAOXIHEZI";
	/**
	 * TONGZHI_MUSIC and TONGZHI_ZHENDONG are separate keys, so sound and vibration settings are
	 * stored apart.
	 */
	public static String TONGZHI_MUSIC = "TONGZHI_MUSIC";
	public static String TONGZHI_ZHENDONG = "TONGZHI_ZHENDONG";
	/**
	 * Start and end times use two separate keys, so each bound of the time window is stored and
	 * read on its own.
	 */
	public static String TONGZHI_STARE_TIME = "TONGZHI_STARE_TIME";
	public static String TONGZHI_END_TIME = "TONGZHI_END_TIME";
	/**
	 * The value drops the TONGZHI_ prefix that the field name carries, so the stored key is
	 * "ShouJiNumberPublic" exactly.
	 */
	public static String TONGZHI_ShouJiNumberPublic = "ShouJiNumberPublic";
	// 获取前台版本号的key值
	public static String FRONT_VERSION = "frontVersion";
	// 是否用户第一次安装的标志
	public static boolean IS_FRIST_INSTALL = false;
	/** 是否展示地图上面的某一片小区的图片 **/
	public static boolean IS_SHOW_MAPCOMAREA = false;
	// 邀请好友最大推荐人数
	public static final String Sp_Max_Recommend = "Sp_Max_Recommend";
	/**
	 * The two pairs use different codes: here "2" means popularized and "1" means not, while in
	 * the pair below "1" means promoting and "0" means not. A value of "1" must therefore be read
	 * against the pair for its own field.
	 */
	public static final String HOUSE_IS_POPULARIZE = "2";
	public final static String HOUSE_NOT_POPULARIZE = "1";
	public final static String HOUSE_NOT_PROMOTEING = "0";
	/**
	 * HOUSE_ISPROMOTEING and HOUSE_NOT_POPULARIZE are both "1", so the string alone does not say
	 * which state it stands for.
	 */
	public final static String HOUSE_ISPROMOTEING = "1";
	/**
	 * 订单列表里面发出的广播
	 */
	// 取消支付现在跳转我的账户
	public static final String ACTION_PAY_ORDER_LIST_CANCEL_UPDATE_MY_ACCOUNT_UI = "com.solvivo.action.pay.order.list.update.my.account.ui";
	// 订单支付成功更新状态
	public static final String ACTION_ORDER_LIST_PAY_SUCCESS_STATUS = "com.solvivo.action.order.list.pay.success.update.status";
	/**
	 * Sent alongside the pay-success action above; the two values differ, so a list receiver can
	 * apply either a paid or a cancelled status.
	 */
	public static final String ACTION_ORDER_LIST_CANCEL_STATUS = "com.solvivo.action.order.list.cancel.status";

	/**
	 * Like the other com.solvivo actions, this value must match exactly between the code that
	 * sends it and the code that registers for it.
	 */
	public static final String ACTION_TRAN_ENTITY = "com.solvivo.action.tran.entity";

	// 订单支付成功提升之后将所有activity 关闭
	public static final String ACTION_PAY_TOP_ORDER_SUCCESS_FINISH_ACTIVITY = "com.solvivo.action.top.order.success.finish.all.activiy";
	// 修改房源
	public static final String ACTION_UPDATE_HOUSE = "com.solvivo.action.update.house";
	// 发布房源
	public static final String ACTION_PUBLISH_HOUSE = "com.solvivo.action.publish.house";
	// 房源推广成功
	public static final String ACTION_HOUSE_PROMOTE_SUCCESS = "action.house.promote.success";
	// 用户添加私信通知消消息大厅
	public static final String ACTION_MESSAGE_ADD = "action.message.add";
	/**
	 * CANCEL_AGENT and ACTION_CANCEL_ENTRUST are different strings, so a receiver registered for
	 * one does not get broadcasts sent with the other.
	 */
	public static final String CANCEL_AGENT = "com.solvivo.cancel.agent";
	// 取消委托代理广播
	public static final String ACTION_CANCEL_ENTRUST = "com.solvivo.action.cancel.enteust";

	/**
	 * Holds nine storage keys in one nested static class. Lookups go by the literal text, so each
	 * value must stay unique within the class.
	 */
	public static class KeyName {
		/**
		 * 支持类型的数据：Int字符串,String,boolean,object键值优化取值，key值唯一。
		 */
		public static final String strName = "StringName";
		/**
		 * Only uniqueness matters for this value, so any text works as long as it differs from the
		 * other eight KeyName values.
		 */
		public static final String intName = "此处值只要在KeyName类下不重复即可";
		public static final String booleanName = "booleanName";
		public static final String objName = "objName";

		/**
		 * spCity and spSection are separate keys, so the city and the section inside it can be
		 * saved and cleared apart.
		 */
		public static final String spCity = "spcity";
		public static final String spSection = "spSection";
		/**
		 * 定位坐标的保存key
		 */
		public static final String spLongitude = "spLongitude";
		/**
		 * Longitude and latitude are saved under two keys; a reader must load both to rebuild a
		 * position.
		 */
		public static final String spLatitude = "spLatitude";

		/**
		 * spSite has its own key, so the saved site text can be updated without touching the
		 * stored coordinates.
		 */
		public static final String spSite = "spSite";
	}

	/**
	 * Each endpoint URL here is Base plus a path. Because Base is private, outside code gets only
	 * the full URLs, and changing Base moves every endpoint at once. The few non-URL fields set
	 * paging sizes and collection type codes.
	 */
	public static class Interface {
		/**
		 * Base ends with a slash, so each path is appended without a leading one; Base +
		 * "GetSettings.api" gives the base address followed directly by GetSettings.api.
		 */
		private static final String Base = "https://rent.example/zf/";
		/**
		 * Like every field here, this is a constant expression built from Base, so callers
		 * compiled against it hold the full string.
		 */
		public static final String UnbindAccount = Base + "unbindAccount.api";
		/**
		 * 搜索房源
		 */
		public static final String SearchUrl = Base + "searchZFInfo.api";

		/**
		 * 搜索房源页面大小
		 */
		public static final String SearchPageSize = "20";

		// 推荐房源大小

		public static final int TuiJianSize = 10;

		/**
		 * VcodeComponent：验证码组成部分
		 */

		public static final String VcodeComponent = "YOUR_VCODE_COMPONENT";
		/**
		 * 房屋出租接口 AddOrUpdateChuZuInfo
		 */

		public static final String AddOrUpdateChuZuInfo = Base + "AddOrUpdateChuZuInfo.api";

		/**
		 * 房屋求租接口
		 */
		public static final String AddOrUpdateQiuZuInfo = Base
				+ "AddOrUpdateQiuZuInfo.api";
		/**
		 * 设置小组消息已读
		 */
		public static final String SetXiaoZuMessageReaded = Base
				+ "SetXiaoZuMessageReaded.api";
		/**
		 * 设置出租求租消息已读
		 */
		public static final String SetChuZuQiuZuMessageReaded = Base
				+ "SetChuZuQiuZuMessageReaded.api";
		/**
		 * 获取租房信息
		 */
		public static final String GetChuZuDetail = Base + "GetChuZuDetail.api";
		/**
		 * 获取求租信息
		 */
		public static final String GetQiuZuDetail = Base + "GetQiuZuDetail.api";
		/**
		 * 获取租房求租当前所在城市
		 */
		public static final String GetChuZuQiuZuCity = Base
				+ "GetChuZuQiuZuCity.api";

		/**
		 * 修改群租信息
		 * */
		public static final String UpdateGroupInfo = Base + "UpdateXiaoZu.api";
		/**
		 * 获取经纪人详情
		 * */
		public static final String GetAgentDetails = Base + "agentinfo.api";
		/**
		 * 获取余额 (保留)
		 * */
		public static final String GetPayHouseRentBonus = Base
				+ "wallet/GetPayHouseRentBonus.api";
		/**
		 * 提现金额 (保留)
		 * */
		public static final String WithdrawalByBonusList = Base
				+ "wallet/WithdrawalByBonusList.api";
		/**
		 * 获取该用户的背景图和头像
		 */
		public static final String GetGlobalUserInfo = Base
				+ "mergings/GetGlobalUserInfo.api";
		/**
		 * 获取设置
		 * */
		public static final String GetSettings = Base + "GetSettings.api";

		/**
		 * 个人中心 获取消息数量
		 */
		public static final String GetMessageCount = Base
				+ "GetMessageCount.api";

		/**
		 * 更新用户头像
		 */
		public static final String UpdateUserImage = Base
				+ "UpdateUserImage.api";

		/**
		 * 更新用户信息
		 */
		public static final String UpdateUserInfo = Base + "UpdateUserInfo.api";

		/**
		 * Path and field name match, so this endpoint can be found by searching for either.
		 */
		public static final String GetOpenList = Base + "GetOpenList.api";

		/**
		 * 第三方账号绑定接口
		 */
		public static final String BindByOther = Base + "BindByOther.api";

		/**
		 * 绑定新浪微博接口
		 */
		public static final String BindSinaWeibo = Base + "BindSinaWeibo.api";

		/**
		 * 获取新浪微博用户授权
		 */
		public static final String GetSinaWeiboUserOauth = Base
				+ "getSinaWeiboUserOauth.api";

		/**
		 * QQ登录
		 */
		public static final String LoginByQq = Base + "LoginByQq.api";

		/**
		 * 新浪微博登录
		 */
		public static final String LoginBySina = Base + "LoginBySina.api";

		/**
		 * Built the same way as the other endpoints, from Base plus a single file name with no
		 * subdirectory.
		 */
		public static final String InviteFromZFB = Base + "InviteFromZFB.api";

		/**
		 * 绑定腾讯QQ接口 BindTecentQQ
		 */
		public static final String BindTecentQQ = Base + "BindTecentQQ.api";

		/**
		 * 用户退出接口
		 */
		public static final String UserExitProgram = Base
				+ "Mergings/UserQuit.api";
		/**
		 * 获取用户基本信息接口
		 */
		public static final String GetUserZFInfo = Base + "GetUserZFInfo.api";

		/**
		 * 修改租房状态接口
		 */
		public static final String UpdateZFStatus = Base + "UpdateZFStatus.api";

		/**
		 * 修改隐私设置接口 SetMobileVisible
		 */
		public static final String SetMobileVisible = Base
				+ "SetMobileVisible.api";

		/**
		 * 获取租房建议或者求租信息接口
		 * 
		 * GetCollectionTypeVisitMe 浏览过我的：0 GetCollectionTypeCollectMe 收藏过我的：1
		 * GetCollectionTypeICollect 我收藏的：2
		 */
		public static final String GetCollectionTypeVisitMe = "0";
		/**
		 * The collection type codes are Strings "0", "1" and "2". Each request to GetCollections
		 * sends one of them, and each response page holds GetCollectionTypePageSize items.
		 */
		public static final String GetCollectionTypeCollectMe = "1";
		public static final String GetCollectionTypeICollect = "2";
		/**
		 * This page size is an int 20, while SearchPageSize is the String "20", so the two cannot
		 * be swapped without a conversion.
		 */
		public static final int GetCollectionTypePageSize = 20;
		/**
		 * A single endpoint serves all three collection views; the type code, not the URL, selects
		 * which list comes back.
		 */
		public static final String GetCollections = Base
				+ "GetCollections.api";

		/**
		 * 获取群推荐信息列表
		 */
		public static final String GetInfoRecommended = Base
				+ "GetInfoRecommended.api";

		/**
		 * 添加图片
		 */
		public static final String AddZFImage = Base + "AddZFImage.api";

		/**
		 * The plural path is a separate endpoint from AddZFImage, so uploading one image and
		 * uploading several use different URLs.
		 */
		public static final String AddZFImages = Base + "AddZFImages.api";

		/** 获取推荐房源 */
		public static final String GetRecomendHouseInfo = Base
				+ "GetRecomendHouseInfo.api";
		/** 获取用户信息 */
		public static final String GetUserInfo = Base + "GetUserInfo.api";

		/**
		 * 获取消息中心列表 GetMessages
		 */
		public static final String GetMessages = Base + "GetMessages.api";

		/**
		 * 获取消息状态
		 */
		public static final String GetMessageStatus = Base
				+ "GetMessageStatus.api";

		/**
		 * 删除一条或全部消息
		 */
		public static final String MenuMessagesDeleteOneOrAllMessages = Base
				+ "Mergings/DeleteMessage.api";

		/**
		 * 是否愿意被分享，当不愿意被分享时，则不显示此文字 IsToShare
		 */
		public static final String IsToShare = Base
				+ "advertisement/istoshare.api";

		/**
		 * 分享图文更新
		 */
		public static final String GetDataToShare = Base
				+ "advertisement/getdatatoshare.api";
		/**
		 * 删除出租信息 DeleteChuZuByID
		 */
		public static final String DeleteChuZuByID = Base
				+ "DeleteChuZuByID.api";
		/**
		 * 删除求租信息 DeleteQiuZuByID
		 */
		public static final String DeleteQiuZuByID = Base
				+ "DeleteQiuZuByID.api";

		/**
		 * 刷新房源 RefreshHouse
		 */
		public static final String RefreshHouse = Base
				+ "ComposeInterfce/RefreshHouse.aspx";
		/**
		 * 取消租金订单
		 */
		public static final String CancelHouseRentOrder = Base
				+ "UpdateOrderStatus.aspx";
		/**
		 * 创建小组 CreateXiaoZu.api
		 */
		public static final String CreateXiaoZu = Base + "CreateXiaoZu.api";
		/**
		 * The path is AddToMyXiaoZu.api, which is a different endpoint from AddToMyGroup.api used
		 * by NewGroupCreateApplyToMyGroup.
		 */
		public static final String AddToMyXiaoZu = Base + "AddToMyXiaoZu.api";
		/**
		 * 小组添加图片 AddImageToXiaoZu.api
		 */
		public static final String AddImageToXiaoZu = Base + "AddImageToXiaoZu.api";
		/**
		 * 获取消息的状态值
		 */
		public static final String GetAllMsgStatus = Base + "GetAllMsgStatus.api";

		/**
		 * The path AddToMyGroup.api does not match the field name, so search by the path when
		 * tracing this call.
		 */
		public static final String NewGroupCreateApplyToMyGroup = Base
				+ "AddToMyGroup.api";
		// 新的申请加入群
		public static final String NewApplyToAddGroup = Base
				+ "ApplyToJoinGroup.api";
		/**
		 * Maps to GetRequestMessageDetail.api, whose path differs from the field name.
		 */
		public static final String GetInvitationMessageInfo = Base
				+ "GetRequestMessageDetail.api";
		/**
		 * 获取全部消息
		 * */
		public static final String GetAllMessages = Base + "GetAllMessages.api";

		/**
		 * SetRemind and RemindPayHouseRent sit under the order/ subpath, while ModifyRent sits
		 * under house/; each path is kept exactly as written.
		 */
		public static final String SetRemind = Base + "order/SetRemind.api";
		public static final String ModifyRent = Base + "house/modifyrent.api";
		public static final String RemindPayHouseRent = Base
				+ "order/RemindPayHouseRent.api";
		/**
		 * Under house/, like ModifyRent and GetMyHouse.
		 */
		public static final String SendHouseDelegateAgain = Base
				+ "house/SendHouseDelegateAgain.api";

		// 小组成员列表
		public static final String GetXiaoZuMemberByXiaoZuID = Base
				+ "GetXiaoZuMemberByXiaoZuID.api";

		/**
		 * Takes the same group id as GetXiaoZuMemberByXiaoZuID but returns the group's messages
		 * rather than its members.
		 */
		public static final String GetXiaoZuLiuYanByXiaoZuID = Base
				+ "GetXiaoZuLiuYanByXiaoZuID.api";

		/**
		 * Sends to a group; reading goes through GetXiaoZuLiuYanByXiaoZuID above.
		 */
		public static final String SendXiaoZuMessage = Base
				+ "SendXiaoZuMessage.api";
		// 获取应用信息
		public static final String GetAppInfo = Base + "GetAppInfo.api";

		// 获取全部群
		public static final String GetXiaoZuListByUserID = Base
				+ "GetXiaoZuListByUserID.api";

		// 取消推广
		public static final String CancelPromotion = Base
				+ "order/CancelPromotion.api";
		// 支付宝通知
		public static final String AliNotifications = Base
				+ "order/AliNotifications.api";

		/**
		 * 解散群
		 */
		public static final String JieSanXiaoZu = Base + "JieSanXiaoZu.api";
		/**
		 * 获取留言板信息
		 */
		public static final String GetMessageBoard = Base
				+ "GetMessageBoard.api";
		/**
		 * 设置消息推送
		 * */
		public static final String SetMessageSettings = Base
				+ "SetMessageSettings.api";
		/**
		 * 广告连接 ZFAdvertisementInfo
		 */
		public static final String ZFAdvertisementInfo = Base
				+ "advertisement/GetAdAtMyZu.api";
		// 验证钱包密码
		public static final String JudgeWalletPassword = Base
				+ "wallet/JudgeWalletPassword.api";
		// 出租和求租未读消息
		public static final String GetChuZuQiuZuMessageNotReadCount = Base
				+ "GetChuZuQiuZuMessageNotReadCount.api";

		// 回复一条留言or回复一群留言
		public static final String LeaveMessage = Base
				+ "LeaveMessage.api";

		// 房源委托详情
		public static final String HouseDelegate = Base
				+ "house/housedelegate.api";
		// 申请加入小组
		public static final String ApplyToJoinXiaoZu = Base
				+ "ApplyToJoinXiaoZu.api";
		// 删除小组
		public static final String ShanChuXiaoZu = Base + "ShanChuXiaoZu.api";
		// 查看小组的成员（不含群主）
		public static final String GetXiaoZuMemberWithOutOwnerByXiaoZuID = Base
				+ "GetXiaoZuMemberWithOutOwnerByXiaoZuID.api";

		// 退出小组
		public static final String TuiChuXiaoZu = Base + "TuiChuXiaoZu.api";
		// 获取公告
		public static final String SearchRoommateNotice = Base
				+ "Mergings/GetAnnounce.api";
		// 获取私信主列表（个人中心下的小组列表）
		public static final String GetXiaoZuMessageByUserID = Base
				+ "GetXiaoZuMessageByUserID.api";
		// 出租，求租，小组的未读消息
		public static final String GetChuZuQiuZuAndXiaoZuNotReadMessage = Base
				+ "GetChuZuQiuZuAndXiaoZuNotReadMessage.api";

		// 小组未读消息
		public static final String GetXiaoZuMessageNotReadCount = Base
				+ "GetXiaoZuMessageNotReadCount.api";
		// 获取小组的群主信息
		public static final String GetXiaoZuOwnerDetailByXiaoZuID = Base
				+ "GetXiaoZuOwnerDetailByXiaoZuID.api";
		/**
		 * The path wallet/WithdrawBalance.api does not match the field name GetWithdraw.
		 */
		public static final String GetWithdraw = Base
				+ "wallet/WithdrawBalance.api";
		/**
		 * Maps to wallet/GetBindedCardList.api, which lists the cards that BindBankCard adds.
		 */
		public static final String MyBankCardList = Base
				+ "wallet/GetBindedCardList.api";
		/**
		 * The path is lower case, unlike several other wallet/ paths, and is kept as written.
		 */
		public static final String BindBankCard = Base
				+ "wallet/bindbankcard.api";
		// 我的出租房源
		public static final String GetMyHouse = Base + "house/getmyhouse.api";
		// 获取小组详情
		public static final String GetXiaoZuDetail = Base + "GetXiaoZuDetail.api";
		/**
		 * The field name starts with a lower-case letter, unlike most fields here; it maps to
		 * house/canceldelegate.api.
		 */
		public static final String cancelReleaseAgent = Base
				+ "house/canceldelegate.api";
		//删除小组图片
		public static final String DeleteXiaozuImage = Base + "mergings/DeleteXiaozuImage.api";
		//删除出租屋图片
		public static final String DeleteChuzuImage = Base + "mergings/DeleteChuzuImage.api";
		// 个人发布房源
		public static final String PersionReleaseNewHouses = Base
				+ "house/PublishPersonalHouse.api";
		// 代理人发布房源
		public static final String DeleaseReleaseNewHouses = Base
				+ "house/PublishDelegateHouse.api";
		// 设置代理人状态
		public static final String SetDelegateHouseStatus = Base
				+ "order/DeleteDelegateRelease.api";
		/**
		 * Separate from SetDelegateHouseStatus, which points to order/DeleteDelegateRelease.api;
		 * the two change status through different endpoints.
		 */
		public static final String SetHouseStatus = Base
				+ "house/sethousestatus.api";
		/**
		 * Shares the file name getads.api with GetAdvertisement, but sits under Mergings/ rather
		 * than advertisement/, so the two are distinct endpoints.
		 */
		public static final String PullAdvertisementInfo = Base
				+ "Mergings/getads.api";
		// 修改房源联系人信息
		public static final String edithouse = Base + "house/EditHouseinfo.api";
		/**
		 * 推广推荐
		 */
		public static final String RoomInfoRecommed = Base
				+ "GetUserActionAnalysis.api";
		/** 删除小组成员接口 **/
		public static final String DeleteXiaoZuMember = Base
				+ "DeleteXiaoZuMember.api";
		/** 设置收藏或取消收藏 **/
		public static final String SetUserCollectedOrUncollected = Base
				+ "SetUserCollectedOrUncollected.api";
		/**
		 * A separate endpoint from SetUserCollectedOrUncollected, so visited state and collected
		 * state are set independently.
		 */
		public static final String SetUserVisitedOrUnVisited = Base
				+ "SetUserVisitedOrUnVisited.api";
		/**
		 * Built like the others: Base plus a file name with no subdirectory.
		 */
		public static final String SetRoomateSettings = Base
				+ "SetRoomateSettings.api";

		/**
		 * Under advertisement/, unlike PullAdvertisementInfo, which uses the same file name under
		 * Mergings/.
		 */
		public static final String GetAdvertisement = Base
				+ "advertisement/getads.api";
		// 获取群组未读消息的数目
		public static final String GetGroupMessages = Base + "GetXiaoZuMessageCount.api";
		// 联系记录
		public static final String ContactLog = Base
				+ "house/contactlog.api";

	}
}
