/*
 * Holds the integer result codes and JSON key names shared by the SDK layer and the game's
 * callbacks, grouped into login and account, payment, init and server-response sets. A code is
 * unique only within its own group, so a number must be read against the callback that delivered
 * it. For example, 32 means BUY_SUCCESS for a purchase but BIND_TEL_SUCCESS for an account event.
 */
package prj.iyinghun.platform.sdk.common;

public class Constants {
	public static final String TAG = "YINGHUN";

	/**
	 * These codes belong to no single group; NET_WORK_REQUEST_FAIL here is 241, while
	 * User.NET_WORK_REQUEST_FAIL is 170, so the qualifying class matters.
	 */
	public static final int INTERNAL_ERROR = 240;
	public static final int REQ_RETRY = 225;
	public static final int NET_WORK_REQUEST_FAIL = 241;

	/**
	 * 登录回调常量
	 *
	 */
	public final static class User {

		/**
		 * The login codes run from 0 to 8; BN_YingHunSDK forwards LOGIN_SUCCESS and SWITCH_ACCOUNT
		 * along with the session data and reports any login result it does not recognise, such as
		 * NO_NETWORK (4), as LOGIN_FAIL.
		 */
		public final static int LOGIN_SUCCESS 	= 0x00;
		public final static int LOGIN_FAIL 		= 0x01;
		public final static int LOGIN_CANCEL 	= 0x02;
		public final static int LOGIN_INPROGRESS= 0x03;
		public final static int NO_NETWORK 		= 0x04;

		public final static int SWITCH_ACCOUNT 	= 0x05;
		public final static int LOGOUT		 	= 0x06;

		public final static int LOGIN_RSP_SUCCESS= 0x07;
		public final static int LOGIN_RSP_FAIL= 0x08;

		/**
		 * In hex, 0x10 and 0x11 are 16 and 17, and 0x15 and 0x16 are 21 and 22, so these do not
		 * carry on from LOGIN_RSP_FAIL (8).
		 */
		public final static int SIGN_UP_SUCCESS = 0x10;
		public final static int SIGN_UP_FAIL = 0x11;

		public final static int LOGOUT_SUCCESS = 0x15;
		public final static int LOGOUT_FAIL = 0x16;

		/**
		 * BN_YingHunSDK's exit reports only QUIT_GAME (27) back to the game; any other exit result
		 * produces no callback.
		 */
		public final static int NO_QUIT_VIEW = 28;
		public final static int QUIT_GAME 	 = 27;

		/**
		 * 绑定手机
		 */
		public static final int BIND_TEL_SUCCESS = 32;
		public static final int BIND_TEL_FAIL = 33;
		public static final int NO_BIND_TEL = 34;
		public static final int BINDED_TEL = 35;

		/**
		 * 实名认证
		 */
		public static final int REAL_NAME_SUCCESS = 36;
		public static final int REAL_NAME_FAIL = 37;
		public static final int REAL_NAME = 38;
		public static final int NO_REAL_NAME = 39;

		
		/**
		 * Key under which a callback's JSON data carries its message text.
		 */
		public static final String MSG = "msg"; //消息内容

		public final static int NET_WORK_REQUEST_FAIL 	= 170; //网络请求错误
	}

	/**
	 * 支付回调常量
	 *
	 */
	public final static class Buy{

		/**
		 * BN_YingHunSDK passes BUY_SUCCESS and BUY_CANCEL through and reports every other payment
		 * result, including BUY_INPROGRESS and BUY_NET_WORK_ERROR, as BUY_FAIL.
		 */
		public final static int BUY_SUCCESS = 32;
		public final static int BUY_FAIL = 33;
		public final static int BUY_CANCEL = 34;
		public final static int BUY_INPROGRESS = 35;
		
		/**
		 * 支付时无网络...
		 */
		public final static int BUY_NET_WORK_ERROR = 36;
		public final static int BUY_UNKNOWN = 37;

		/** 请求创建订单成功*/
		public final static int GET_ORDER_SUCCESS = 38;
		/** 请求创建订单失败*/
		public final static int GET_ORDER_FAIL = 39;

		/**
		 * These are 48 and 49, while Server.OPEN_BUY and Server.CLOSE_BUY are the raw values 1 and
		 * 0, so the two sets can't be swapped for each other.
		 */
		public static final int OPEN_BUY = 48;
		public static final int CLOSE_BUY = 49;

		
		public static final String MSG = "msg"; //消息内容
		public static final String PAY_TYPE = "type"; //支付渠道的付费方式
		public static final String ORDER = "order"; //订单号
	}

	/**
	 * 初始化回调常量定义
	 *
	 */
	public final static class Init{
		/**
		 * 0x40 and 0x41 are 64 and 65; BN_YingHunSDK checks the init result against INIT_OK only
		 * and reports anything else as INIT_FAIL.
		 */
		public final static int INIT_OK	= 0x40;
		public final static int INIT_FAIL = 0x41;

		public final static int PERMISSION_SUCCESS = 0x42;
		public final static int PERMISSION_FAIL    = 0x43;
	}


	/**
	 * 服务器返回数据常量
	 *
	 */
	public class Server {
		/**
		 * These are values found in server JSON, not callback codes; CODE_OK and ENTER_GAME are
		 * both 0, so each one means something only under its own key, such as RET_CODE.
		 */
		public final static int CODE_OK = 0;
		public final static int CODE_FAIL = 1;

		public final static int ENTER_GAME = 0; //进入游戏
		public final static int NO_OPEN_SERVICE = 1; //未开通服务

		/**
		 * 游戏更新
		 */
		public final static int UPDATE_GAME = 2;

		/**
		 * 切换渠道
		 */
		public final static int SWITCH_CHANNELS = 3;


		public final static int CLOSE_BUY = 0; //关闭支付
		public final static int OPEN_BUY = 1; //开启支付

		public final static String RET_CODE = "ret"; 	
		/** 服务器回调地址 **/
		public final static String YH_NOTIFY_URL = "notifyUrl";
		/** 游戏服务器订单编号 **/
		public final static String ORDER_ID = "orderId";
		public final static String CONTENT = "content";
		public final static String MSG = "msg";
		public final static String SIGN = "sign";
		
		public final static String SWITCH = "switch";
		public final static String Rate = "exchangeRate";
	}

}
