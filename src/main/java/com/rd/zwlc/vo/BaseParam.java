/*
 * Holds the app's global constants and its shared mutable state. Each request path below is
 * relative and is appended to URL_HOST, whose default ends in a slash, so the full address is host
 * plus path. Static fields such as uid, the real-info record, the bank list and the two Activity
 * slots are process-wide state that any screen can read or overwrite; each starts as null or zero.
 * The two status-image arrays list the same three drawables in different orders, so index 0 means
 * fail in status but audit in apply_status_pic, and both accept only indices 0 to 2.
 */
package com.rd.zwlc.vo;

import java.util.ArrayList;

import android.app.Activity;

import com.rd.zwlc.R;

/**
 * 全局常量与参数：服务器地址、接口路径、界面间传递的键和请求码
 */
public class BaseParam {
	/** 服务器地址，系统属性 zwlc.host 可改，默认本机 */
	public static String URL_HOST = System.getProperty("zwlc.host", "http://localhost:8080/");
	/**
	 * Not final, so any code can overwrite it at runtime. Until then it stays 1.0.
	 */
	public static String versionName = "1.0";
	public static final String AILC_APPKEY = "zwlc_android";
	/**
	 * Starts false. As a non-final static, any assignment to it holds for the rest of the process.
	 */
	public static boolean localData = false;

	/**
	 * The logged-in user's id, null until a login stores it. The test base's loginAs sets it from
	 * the login reply.
	 */
	public static String uid;
	/**
	 * Cached account data shared between screens. Each field is null until some screen stores a
	 * value, so readers must handle null.
	 */
	public static RealInfoParam REALINFOPARAM;
	public static ArrayList<BankParam> PARAM;
	/**
	 * A single BankParam held apart from PARAM. Nothing here ties it to an element of that list.
	 */
	public static BankParam bankparam;
	/**
	 * An Activity stored here stays reachable until the field is set back to null.
	 */
	public static Activity WITHDRAWALACT;
	public static Activity RechargeAct;
	/**
	 * Not computed here. Both stay 0 until some code stores the window size.
	 */
	public static int mWinwidth;
	public static int mWinheight;

	/** 用户 */
	public static final String URL_LAND = "user/login.html";
	public static final String URL_REPLACE = "user/refreshtoken.html";
	public static final String URL_REGISTER = "user/register.html";
	public static final String URL_CHECK_USER = "user/checkusername.html";
	public static final String URL_PHONE_CODE = "user/phonecode.html";
	public static final String URL_GET_PWD = "user/getpwd.html";
	public static final String URL_CHECK_REGISTER_CODE = "user/checkcode.html";
	public static final String URL_RESETPASSWORD = "user/resetpwd.html";
	/** 账户 */
	public static final String URL_BASIC = "account/basic.html";
	public static final String URL_REAL_INFO = "account/realinfo.html";
	public static final String URL_ADD_REAL_INFO = "account/addrealinfo.html";
	public static final String URL_RESET_PASSWORD = "account/modifypwd.html";
	public static final String URL_REAL_PHONE = "account/realphone.html";
	public static final String URL_ACCOUNT_PHONE = "account/phone.html";
	public static final String URL_ACCOUNT_EMAIL = "account/email.html";
	public static final String URL_BANK_LIST = "account/banklist.html";
	public static final String URL_BANK_CANCEL_ = "account/bankcancel.html";
	public static final String URL_INIT_ADD_BANK = "account/initaddbank.html";
	public static final String URL_ADD_BANK = "account/addbank.html";
	public static final String URL_WATER = "account/water.html";
	public static final String URL_WITHDRAWAL = "account/withdrawlist.html";
	public static final String URL_RechargeRecord = "account/rechargelist.html";
	public static final String URL_RecordRefun = "account/repaymentlist.html";
	public static final String URL_HONGBAO_LIST = "account/hongbaolist.html";
	public static final String URL_ANNUALTICKET_LIST = "account/annualticketlist.html";
	public static final String URL_INVEST_TONEWCASH = "account/tonewcash.html";
	/**
	 * Paths without the URL_ prefix are still relative to URL_HOST, like the rest.
	 */
	public static final String INVEST_RECHARGECHECK = "account/rechargecheck.html";
	public static final String INVEST_TORECHARGE = "account/torecharge.html";
	/** 投资 */
	public static final String URL_INVEST_LIST = "invest/list.html";
	public static final String URL_INVEST_INFO = "invest/info.html";
	public static final String URL_INVESTMENTRECORD = "invest/investrecord.html";
	public static final String URL_ReceivableRecord = "invest/collectionlist.html";
	public static final String URL_tender_content = "invest/tendercontent.html";
	/** 借款 */
	public static final String URL_INVEST_LIMIT_BORROW = "borrow/limit.html";
	/**
	 * Sits under common/, although it is grouped with the borrow paths.
	 */
	public static final String URL_COMMON_BORROW_TYPE = "common/borrowtype.html";
	/** 公告、帮助、协议 */
	public static final String URL_NOTICE_LIST = "article/list.html";
	public static final String URL_NOTICE_GETCONTENT = "article/content.html";
	public static final String URL_WEBBIEW = "article/protocol.html";
	/** 理财俱乐部 */
	public static final String URL_CLUB_STATUS = "club/status.html";
	public static final String URL_CLUB_INFO = "club/info.html";
	public static final String URL_CLUB_USER_INFO = "club/userinfo.html";
	public static final String URL_CREATE_CLUB = "club/create.html";
	public static final String URL_CANCEL_APPLY_CLUB = "club/cancelapply.html";
	public static final String URL_IS_CLUB_PROMOTER = "club/ispromoter.html";
	/** 第三方支付页面 */
	public static final String INVEST_RECHARG = "webview/recharge.html";
	public static final String WEB_TONEWCASH = "webview/tonewcash.html";
	public static final String WEB_ADD_BANK = "webview/addbank.html";
	public static final String WEB_ADD_REAL_LIFO = "webview/openaccount.html";
	public static final String WEB_AUTO_BORROW = "webview/autotender.html";

	/** 俱乐部状态码 */
	public static final String NO_CLUB_CODE = "6";
	/**
	 * Several constants share a value. 6 stands for NO_CLUB_CODE, NOT_PROMOTER_CODE,
	 * CLUB_NUMBER_MAX and CLUB_APPLY_ENTER, and 1 stands for CALL_SUCCESS and three others. A code
	 * therefore means something only together with the endpoint that returned it. Being strings,
	 * they must be compared with equals.
	 */
	public static final String HAVE_CLUB_CODE = "7";
	public static final String AUDIT_CLUB_CODE = "8";
	public static final String CALL_SUCCESS = "1";
	public static final String IS_PROMOTER_CODE = "1";
	public static final String NOT_PROMOTER_CODE = "6";
	public static final String NOT_JOIN_CLUB = "7";
	public static final String CREATE_CLUB_SUCCESS = "1";
	public static final String CLUB_NUMBER_MAX = "6";
	public static final String CLUB_CANCEL_APPLY_SUCCESS = "1";
	public static final String CLUB_APPLY_ENTER = "6";

	/** 界面间传递的键 */
	public static final String ACT_INTENT_PARAM_PROUCTID = "productid";
	/**
	 * Intent extra keys. Sender and receiver must use the same constant, because a mistyped
	 * literal key just yields a missing extra, not an error.
	 */
	public static final String ACT_INTENT_PARAM_PROUCTID_TITLE = "producttitle";
	public static final String ACT_INTENT_PARAM_URL = "url";
	public static final String ACT_INTENT_PARAM_BARNAME = "barname";
	public static final String ACT_INTENT_PARAM_RESCOCE = "rescode";
	public static final String ACT_INTENT_PARAM_RESMSG = "resmsg";
	/** 回款列表的键 */
	public static final String ACT_INTENT_PARAM_COLLECTION_LIST = "collection_list";
	/** 充值记录列表的键 */
	public static final String URL_RechargeList = "recharge_list";

	/** 请求码 */
	public static final int ACT_FORRESULT_REQUESTCODE_INVEST = 101;
	/**
	 * The request codes run from 101 to 105, and one result code is 106. All are distinct, so a
	 * single number identifies which screen returned.
	 */
	public static final int ACT_FORRESULT_REQUESTCODE_TORECHAGE = 102;
	public static final int ACT_FORRESULT_REQUESTCODE_WITHDRAW = 103;
	public static final int ACT_FORRESULT_REQUESTCODE_REALNAME = 104;
	public static final int ACT_FORRESULT_REQUESTCODE_ADDBANKCARD = 105;
	public static final int ACT_FORRESULT_RESULTCODE_YINGSHENGBAO = 106;

	/** 资金记录下拉列表 */
	public static int[] pup_loglist = { R.string.log_release, R.string.log_rechage, R.string.log_withdraw };
	/** 充值状态图 */
	public static int[] status = { R.drawable.state_fail, R.drawable.state_success, R.drawable.state_audit };
	/** 借款申请状态图 */
	public static int[] apply_status_pic = { R.drawable.state_audit, R.drawable.state_success, R.drawable.state_fail };
}
