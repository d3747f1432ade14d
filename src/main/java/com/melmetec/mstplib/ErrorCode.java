/*
 * Collects integer result codes: zero means success and every failure is negative, grouped in
 * bands by origin. General system, network and storage errors sit at -1, -2 and -100 to -150, with
 * message sending at -301 and file transfer at -401 to -404. API-call errors run from -198 to
 * -214, call-engine errors from -600 to -616, and group creation uses -500.
 */
package com.melmetec.mstplib;

//mstp相关错误码
public class ErrorCode {
	/**
	 * SUCCESS is the only code that is not negative, so any value below zero here is one of the
	 * failures.
	 */
	public static final int SUCCESS = 0; // 成功
	
	/*
	 * 系统错误码定义
	 */ 
	public static final int ERR_GROUP_PARAM = -1; //分组操作请求时，传递的参数错误
	public static final int ERR_GROUP_HTTP = -2;//分组操作http请求时，链接错误
	public static final int ERR_NETWORK_ERROR = -100;  //网络错误 包括连接失败、网络断开等
	public static final int ERR_REQUEST_TIMEOUT = -101; //请求超时
	public static final int ERR_SERVER_BUSY =  -102;  //服务器繁忙
	public static final int ERR_SERVICE_FAIL = -103; // 通讯失败
	public static final int ERR_SERVER_ERROR = -104; // 通讯异常（服务器异常或类库堵塞）
	public static final int ERR_WRITE_STORAGE = -105;  //存储设备不可写
	public static final int ERR_READ_STORAGE = -106; // 存储设备不可读
	public static final int ERR_SDK_VERSION = -107; // SDK版本错误
	public static final int ERR_DATA_PARSE = -108; // 解析错误
	public static final int ERR_OPERATION_CANCELED = -109; // 上传文件操作被取消
	public static final int ERR_FILE_DIR_NOT_FOUND = -110; // 上传文件夹不存在
	public static final int ERR_NO_READ_AND_WRITE_ACCESS = -111; // 文件夹无读写权限
	public static final int ERR_JSON_PARSE_FAIL = -112; // JSON解析失败
	public static final int ERR_JSON_WRITE_FAIL = -113; // JSON写入失败
	public static final int ERR_NET_WORK_CHANGE = -114; // 网络切换
	public static final int ERR_NO_DATA = -115;  //读不到数据
	public static final int ERR_DATA_FORMAT = -116; // 数据格式错误
	/**
	 * These codes leave the -100 band: -150, then -401 to -404, with the send-message code at -301
	 * declared after them.
	 */
	public static final int ERR_IBC_FAILURE = -150;
	public static final int ERR_DOWNLOAD_FAIL = -401;
	public static final int ERR_FILE_NOT_EXISTS = -402;
	public static final int ERR_FILE_EXISTS = -403; //文件已经存在
	public static final int ERR_UPLOAD_FAIL = -404;
	public static final int ERR_SEND_MESSAGE_FAIL = -301;
	
	/*
	 * API调用错误码定义
	 */
	public static final int ERR_INVALID_APPID = -200; // 无效Appid
	/**
	 * The API band is declared out of numeric order; its values are all distinct and cover -198
	 * through -214, with -199 for an unknown error and -198 for an internal one.
	 */
	public static final int ERR_AUTH_FAIL = -207; // 鉴权失败
	public static final int ERR_AUTH_EXPIRE = -208; //鉴权超时
	public static final int ERR_DUPLICATE_LOGIN = -206; // 多终端多次登录
	public static final int ERR_DUP_INITIALIZED = -205; // 重复初始化
	public static final int ERR_NOT_INITIALIZED = -204; // 未进行初始化
	public static final int ERR_ID_NOT_EXISTS = -202; // ID不存在
	public static final int ERR_USER_FORBINDDEN = -203; //用户登陆权限被禁用  
	public static final int ERR_PARAM_ERROR = -201; //参数错误
	public static final int ERR_LENGTH_EXCEED = -209; //传递参数内容长度超出范围 
	public static final int ERR_UNKNOW_ERROR = -199; //未知错误
	public static final int ERR_SDK_INTERNAL_ERROR = -198; //SDK内部错误
	public static final int ERR_CLIENT_INSTANCE = -211;  //CCPClient实例化失败
	public static final int ERR_SMALL_BUFFER = -210; //缓冲区大小不足
	public static final int ERR_KICKOUT_BY_APPSERVER = -212; //被APP踢掉
	public static final int ERR_NOT_LOGIN = -213; //没有登录
	public static final int ERR_IS_LOGOUTING = -214; //正在注销中
	/*
	 * 引擎错误码定义
	 */
	public static final int ERR_ENGINE_NOT_EXISTS = -600; //引擎不存在
	public static final int ERR_ENGINE_RETURN_ERROR = -601; //引擎返回错误
	public static final int ERR_CANNOT_GET_CALLID = -602; //不能获取CallID
	public static final int ERR_PEER_HANGUP = -603; //对端挂断
	public static final int ERR_CALLING_TIMEOUT = -604; //呼叫超时
	public static final int ERR_MYSELF_HANGUP = -605; //本端挂断
	public static final int ERR_USER_BUSY = -606; //用户忙
	public static final int ERR_CALL_EXIST = -607; //当前已经存在一个呼叫
	public static final int ERR_CALLED_TIMEOUT = -608; //被叫超时
	public static final int ERR_RTC_ERROR = -609; //打开RTC错误
	public static final int ERR_REJECT_BY_USER = -610;  //用户拒绝呼叫
	public static final int ERR_OS_VERSIION_LOW = -611; //操作系统版本过低
	public static final int ERR_CALLID_CURRENT = -612; //操作非当前呼叫  
	public static final int ERR_STATE_INVALID = -613; //呼叫状态无效
	public static final int ERR_HTTP_ERROR = -614; // HTTP通讯错误
	public static final int ERR_BE_KICKED = -615; //被踢
	public static final int ERR_SPEAK_DISABLED = -616; //禁言
	/*
	 * 会议相关错误
	 */
	public static final int ERR_CREATEGROUP_FAIL = -500;
}
