/*
 * Collects the server endpoint URLs for the HTTP layer as string constants, with no state and no
 * methods; callers only read the fields. Most are built by appending an endpoint name ending in
 * .shtml to one of two private prefixes derived from Api.ECOOK, so changing Api.ECOOK moves all of
 * those endpoints together. RECIPEPIC and GET_MALL_MINE_URL are absolute strings and do not follow
 * it. Constants are grouped by feature, and within a group only the chosen prefix decides which
 * login rule from the class comment applies.
 */
package cn.calsatec.http;

/**
 * 接口地址与常量。
 * 路径含 /public/ 的接口未登录也能用，不带 Authorization；以 Api.ECOOK + "/ecook/" 开头的接口
 * 需要登录，没有本地用户时 HttpRequestUtils 直接放弃请求。
 */
public class Constant {
	/**
	 * Both prefixes end with a slash, so endpoint names are appended without one. They must stay
	 * declared above every field that uses them, because static initializers run in textual order
	 * and a forward reference by simple name does not compile.
	 */
	private static final String PUBLIC = Api.ECOOK + "/public/";
	/**
	 * Moving a constant between this prefix and PUBLIC changes its login handling under the class
	 * rule with no other edit. The prefix is therefore the one place to keep in step with what the
	 * server expects for that endpoint.
	 */
	private static final String ECOOK = Api.ECOOK + "/ecook/";

	/** 图片地址前缀：RECIPEPIC + 图片id + ".jpg" 或带尺寸后缀 ".jpg!s3" */
	public static final String RECIPEPIC = "https://pic.recipesite.example/web/";
	/** 图片上传（multipart 字段 filename），返回 {"count":"图片id"} */
	public static final String UPLOADURL = ECOOK + "uploadImage.shtml";
	/** 语音上传，返回语音地址 */
	public static final String AUDIOUPLOADSERVLET = ECOOK + "uploadAudio.shtml";
	/** 商城"我的"页面，在 WebView 中打开 */
	public static final String GET_MALL_MINE_URL = "https://mall.shop.example/usr/mine";

	/* 账号 */
	public static final String SEND_MOBILE_REGISTER_CODE = PUBLIC + "sendMobileRegisterCode.shtml";
	/**
	 * Sending and verifying codes, account creation, password login and password reset all use
	 * PUBLIC, so they can run before any user is logged in.
	 */
	public static final String VERIFY_MOBILE_REGISTER_CODE = PUBLIC + "verifyMobileRegisterCode.shtml";
	public static final String SEND_MOBILE_VOICE_CODE = PUBLIC + "sendMobileVoiceCode.shtml";
	public static final String SEND_MOBILE_RSET_PASSWORD_CODE = PUBLIC + "sendMobileResetPasswordCode.shtml";
	public static final String RESET_PASSWORD_BY_MOBILE_CODE = PUBLIC + "resetPasswordByMobileCode.shtml";
	public static final String CREATE_USER = PUBLIC + "createUser.shtml";
	public static final String LOGIN_BY_MOBILE_AND_PASSWORD = PUBLIC + "loginByMobileAndPassword.shtml";
	public static final String QQSPACEAUTHOPHONE = PUBLIC + "qqspaceAuthPhone.shtml";
	public static final String RESET_PASSWORD_FROM_PHONE = PUBLIC + "resetPasswordFromPhone.shtml";
	/**
	 * From here the account group switches to ECOOK: these five endpoints act for the logged-in
	 * user.
	 */
	public static final String INSERT_PUSH_MESSAGE = ECOOK + "insertPushMessage.shtml";
	public static final String DELETE_ACCOUNT = ECOOK + "deleteAccount.shtml";
	public static final String GET_MINE_PAGE_DATA = ECOOK + "getMinePageData.shtml";
	public static final String GET_USER_INTERESTS = ECOOK + "getUserInterests.shtml";
	public static final String SUBMIT_USER_INTERESTS = ECOOK + "submitUserInterests.shtml";
	/**
	 * The version check stays under PUBLIC, so it works without a session even though it sits in
	 * the account group.
	 */
	public static final String CHECKVERSION = PUBLIC + "checkVersion.shtml";

	/* 菜谱、专辑 */
	public static final String GET_RECIPE_HOME_DATA = PUBLIC + "getRecipeHomeData.shtml";
	/**
	 * Recipe, album and video reads in this group are public; only three entries further down use
	 * ECOOK.
	 */
	public static final String GET_CONTENTS_BY_SUB_CLASSID = PUBLIC + "getContentsBySubClassid.shtml";
	public static final String GET_RECIPE_LIST_BY_TYPE = PUBLIC + "getRecipeListByType.shtml";
	public static final String GET_MORE_CONTENT = PUBLIC + "getMoreContent.shtml";
	public static final String GET_DIFFERENT_DATA_LIST = PUBLIC + "getDifferentDataList.shtml";
	public static final String GETCONTENTVERSION = PUBLIC + "getContentVersion.shtml";
	public static final String GET_RECIPE_LIST_BY_IDS = PUBLIC + "getRecipeListByIds.shtml";
	public static final String GET_RECIPE_INFO_BY_ID = PUBLIC + "getRecipeInfoById.shtml";
	public static final String HASVIDEOORNOT = PUBLIC + "hasVideoOrNot.shtml";
	public static final String GETVIDEOINFO = PUBLIC + "getVideoInfo.shtml";
	public static final String SELECTVIDEORECIPEDIDLIST = PUBLIC + "selectVideoRecipeIdList.shtml";
	public static final String SHOP_BASKET_LOG = PUBLIC + "shopBasketLog.shtml";
	public static final String GET_COLLECTION_SORT_LIST_BY_TYPE = PUBLIC + "getCollectionSortListByType.shtml";
	public static final String GET_COLLECTION_SORT_DETAIL_BY_ID = PUBLIC + "getCollectionSortDetailById.shtml";
	/**
	 * These three deal with a user's own collection and recipe list, so they use ECOOK.
	 */
	public static final String GET_COLLECTION_RECIPELIST_BY_USERID = ECOOK + "getCollectionRecipeListByUserid.shtml";
	public static final String DEL_MY_RECIPE = ECOOK + "delMyRecipe.shtml";
	public static final String INSERT_MY_RECIPE = ECOOK + "insertMyRecipe.shtml";
	public static final String KITCHEN_STORY_LIST = PUBLIC + "kitchenStoryList.shtml";
	public static final String GET_ACT_LIST = PUBLIC + "getActList.shtml";

	/* 个人主页 */
	public static final String GET_ME_CENTER_DATA = PUBLIC + "getMeCenterData.shtml";
	/**
	 * Profile reads (data, talks, recipes, specials) are public, so a user page can be loaded
	 * while logged out; the follow state and friend lists below use ECOOK.
	 */
	public static final String GET_ME_CENTER_TALK = PUBLIC + "getMeCenterTalk.shtml";
	public static final String GET_ME_CENTER_RECIPE_ALL = PUBLIC + "getMeCenterRecipeAll.shtml";
	public static final String GET_ME_CENTER_SPECIAL_ALL = PUBLIC + "getMeCenterSpecialAll.shtml";
	public static final String FOLLOW_SOME_ONE = ECOOK + "followSomeOne.shtml";
	public static final String UNFOLLOW_SOME_ONE = ECOOK + "unfollowSomeOne.shtml";
	public static final String QUERY_CURRENT_FOLLOW_STATE = ECOOK + "queryCurrentFollowState.shtml";
	public static final String GET_REC_FRIENDS = ECOOK + "getRecFriends.shtml";
	public static final String GET_UNFOLLOWED_USER_LIST = ECOOK + "getUnfollowedUserList.shtml";
	public static final String GET_CONTACT_LIST = ECOOK + "getContactList.shtml";
	/**
	 * Friend search returns to PUBLIC after the ECOOK run above.
	 */
	public static final String SEARCH_COOK_FRIENDS = PUBLIC + "searchCookFriends.shtml";

	/* 厨友圈 */
	public static final String GET_TALK_LIST = ECOOK + "getTalkList.shtml";
	/**
	 * GET_TALK_LIST, GET_TALK_DETAIL and GET_TALK_TOPIC_LIST each have a twin with the same
	 * endpoint name under PUBLIC. For example, getTalkList resolves to the /ecook/ form in
	 * GET_TALK_LIST and to the /public/ form here, and the NOT_LOGIN or NON_LOGIN twin is the one
	 * usable without a login.
	 */
	public static final String GET_TALK_LIST_NOT_LOGIN = PUBLIC + "getTalkList.shtml";
	public static final String GET_TALK_DETAIL = ECOOK + "getTalkDetail.shtml";
	public static final String GET_TALK_DETAIL_NOT_LOGIN = PUBLIC + "getTalkDetail.shtml";
	public static final String GET_TALK_TOPIC_LIST = ECOOK + "getTalkTopicList.shtml";
	public static final String GET_TALK_TOPIC_LIST_NON_LOGIN = PUBLIC + "getTalkTopicList.shtml";
	public static final String GET_WORK_LIST = PUBLIC + "getWorkList.shtml";
	public static final String GET_WORK_LIST_INFO = PUBLIC + "getWorkListInfo.shtml";
	public static final String GET_TALK_SQUARE_ADS = PUBLIC + "getTalkSquareAds.shtml";
	/**
	 * The constant name does not match its path; it points to getVideoTimeConfig under PUBLIC.
	 */
	public static final String GET_TIME = PUBLIC + "getVideoTimeConfig.shtml";
	/**
	 * Everything from here to the end of the group reads or writes the current user's talks,
	 * likes, comments and notifications, so it all uses ECOOK.
	 */
	public static final String HAS_FIRST_TALK = ECOOK + "hasFirstTalk.shtml";
	public static final String PUBLISH_TALK = ECOOK + "publishTalk.shtml";
	public static final String SHARE_TO_TALK = ECOOK + "shareToTalk.shtml";
	public static final String DELETE_TALK = ECOOK + "deleteTalk.shtml";
	public static final String PUBLISH_COMMENT = ECOOK + "publishComment.shtml";
	public static final String DELETE_COMMENT = ECOOK + "deleteComment.shtml";
	public static final String TALK_CLICK_LIKE = ECOOK + "talkClickLike.shtml";
	public static final String TALK_ME_RELATED = ECOOK + "talkMeRelated.shtml";
	public static final String GET_MSG_NOTIFICATION = ECOOK + "getMsgNotification.shtml";
	public static final String SET_READ_STATE = ECOOK + "setReadState.shtml";

	/* 私信 */
	public static final String GET_PRIVATE_MSG_LIST = ECOOK + "getPrivateMsgList.shtml";
	/**
	 * Private messaging has no public form; all four endpoints use ECOOK.
	 */
	public static final String DELETE_PRIVATE_MSG = ECOOK + "deletePrivateMsg.shtml";
	public static final String GETTALKID = ECOOK + "getTalkId.shtml";
	public static final String SELECTPRIVATEMESSAGEBYTALKID = ECOOK + "selectPrivateMessageByTalkid.shtml";

	/* 问答 */
	public static final String GET_QUESTION_LIST = PUBLIC + "getQuestionList.shtml";
	/**
	 * Question and answer reads and the rewards config are public; answerer lists, status checks,
	 * submitting, adopting and inviting use ECOOK.
	 */
	public static final String GET_QADETAILS = PUBLIC + "getQaDetails.shtml";
	public static final String GET_QUESTION_LIST_BY_USERID = PUBLIC + "getQuestionListByUserid.shtml";
	public static final String GET_ANSWER_LIST_BY_USERID = PUBLIC + "getAnswerListByUserid.shtml";
	public static final String GET_REWARDS_CONFIG = PUBLIC + "getRewardsConfig.shtml";
	public static final String GET_ANSWERER_LIST = ECOOK + "getAnswererList.shtml";
	public static final String GET_QUESTION_STATUS_BY_ID = ECOOK + "getQuestionStatusById.shtml";
	public static final String SUBMIT_QUESTION = ECOOK + "submitQuestion.shtml";
	public static final String SUBMIT_ANSWER = ECOOK + "submitAnswer.shtml";
	public static final String ADOPT_ANSWER = ECOOK + "adoptAnswer.shtml";
	public static final String INVITE_ANSWERER = ECOOK + "inviteAnswerer.shtml";

	/* 课程 */
	public static final String GET_ONLINE_TEACH_BANNER_LIST = PUBLIC + "getOnlineTeachBannerList.shtml";
	/**
	 * Course browsing, comments and search are public; from GET_MY_ONLINE_TEACH_PACKAGE_DETAIL on,
	 * package details, bought lists, posting comments and purchases use ECOOK.
	 */
	public static final String GET_ONLINE_TEACH_CONFIG = PUBLIC + "getOnlineTeachConfig.shtml";
	public static final String GET_ONLINE_TEACH_BY_TEACHER_ID = PUBLIC + "getOnlineTeachByTeacherId.shtml";
	public static final String GET_ONLINE_TEACH_COMMENT = PUBLIC + "getOnlineTeachComment.shtml";
	public static final String GET_VIDEO_TEACH_COMMENT = PUBLIC + "getVideoTeachComment.shtml";
	public static final String SEARCH_ONLINE_TEACH = PUBLIC + "searchOnlineTeach.shtml";
	public static final String GET_OFFLINE_CITY = PUBLIC + "getOfflineCity.shtml";
	public static final String GET_COURSE_BY_CITY_ID = PUBLIC + "getCourseByCityId.shtml";
	public static final String GET_ONLINE_TEACH_PACKAGE_RULE_DETAIL = PUBLIC + "getOnlineTeachPackageRuleDetail.shtml";
	public static final String GET_MY_ONLINE_TEACH_PACKAGE_DETAIL = ECOOK + "getMyOnlineTeachPackageDetail.shtml";
	public static final String GET_BOUGHT_ONLINE_TEACH_LIST = ECOOK + "getBoughtOnlineTeachList.shtml";
	public static final String INSERT_ONLINE_TEACH_COMMENT = ECOOK + "insertOnlineTeachComment.shtml";
	public static final String BUY_ONLINE_TEACH_PACKAGE = ECOOK + "buyOnlineTeachPackage.shtml";
	public static final String CREATE_ONLINE_TEACH_CASH_ORDER = ECOOK + "createOnlineTeachCashOrder.shtml";

	/* 钱包、厨币 */
	public static final String GET_WALLET_PAGE_DATA = ECOOK + "getWalletPageData.shtml";
	/**
	 * The wallet group has no public endpoint; all five use ECOOK.
	 */
	public static final String GET_WALLET_BILL_LIST = ECOOK + "getWalletBillList.shtml";
	public static final String BIND_WALLET_CASH_ACCOUNT = ECOOK + "bindWalletCashAccount.shtml";
	public static final String GETTHIRDAPPLIST = ECOOK + "getThirdAppList.shtml";
	public static final String DEALTHIRDAPPCOIN = ECOOK + "dealThirdAppCoin.shtml";
}
