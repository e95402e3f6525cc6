/*
 * Holds the service phone number and, in the nested HttpUrl class, two parallel sets of request
 * constants: integer keys that identify each kind of HTTP call, and string endpoint URLs for them.
 * Every URL is built once, while the class initializes, by joining a base host from host() to
 * fixed path segments, so one system property can point all of them at another server at startup.
 * Java runs static initializers in textual order, so each base string must be declared before the
 * strings built from it. Keys and URLs are paired only by their shared name stems; no mapping
 * between them exists in this class.
 */
package com.jallario.kidstuff.util;

/**
 * All members are static, so the class carries no per-instance state.
 */
public class Constant {
	//服务电话
    public final static String SERVICE_TEL="400-000-0000";
	
	/**
	 * The int keys are compile-time constants, so Java copies their values into every class that
	 * uses them; a changed number takes effect there only once that class is recompiled. The
	 * String URLs are not final and are read at run time instead.
	 */
	public static class HttpUrl {
		/**
		 * Key values do not follow declaration order: GET_ALL_SCHOOL_KEY is 1000 yet is declared
		 * before TEACHER_NOTICE_TYPE_LIST_KEY at 100. The taken ranges are 0 to 30, 32 to 34, 51
		 * to 115 and 1000 to 1002, so check a new number against the whole list, not just its
		 * neighbours.
		 */
		public static final int LOGIN_KEY = 0;
		public static final int REGISTER_KEY = 1;
		public static final int SEND_VERCODE_KEY = 2;
		public static final int FORGET_PASSWORD_KEY = 3;
		public static final int DOBIND_KEY = 4;
		public static final int RADIO_LIST_KEY = 5;
		// 专辑列表
		public static final int ALBUM_LIST_KEY = 6;
		// 节目列表
		public static final int PROGRAM_LIST_KEY = 7;
		// 获取孩子位置
		public static final int KID_LOCATION_KEY = 8;
		// 同意验证
		public static final int MES_AGREE_KEY = 9;
		// 验证列表
		public static final int MES_LIST_KEY = 10;
		/**
		 * Pairs with UPLOAD_FILE, which is built on the file host rather than on service_ip.
		 */
		public static final int UPLOAD_FILE_KEY = 11;
		// 修改头像
		public static final int RENEWAL_ICON_KEY = 12;
		// 获取绑定设备的宝贝信息
		public static final int GET_BABY_DETAILS_KEY = 13;
		// 获取可下载的文件信息
		public static final int DOWNLOAD_DEVICE_KEY = 14;
		// 意见反馈
		public static final int ADD_SUGGESTION_KEY = 15;
		// 登录用户角色获取
		public static final int LOGIN_GET_ROLE_KEY = 16;
		// 水犀牛wifi配置码
		public static final int SET_WIFI_KEY = 17;
		// 消息列表接口
		public static final int MESSAGE_LIST_KEY = 18;
		// 删除消息接口
		public static final int MESSAGE_DELETE_KEY = 19;
		// 孩子列表
		public static final int KID_LIST_KEY = 20;
		// 订阅
		public static final int DINGYUE_KEY = 21;
		/**
		 * Its URL, CANCLE_DINGYU, is the same string as RADIO_COLLECT_LIST_DELETE, so the key is
		 * the only thing that tells these two calls apart.
		 */
		public static final int CANCLE_DINGYU_KEY=22;
		public static final int RADIO_COLLECT_LIST_KEY=23;
		public static final int RELIEVE_BINDING_KEY = 24;
		// 收藏列表删除
		public static final  int  RADIO_COLLECT_LIST_DELETE_KEY =24;
		
		// 重新获取宝贝列表
		public static final int RESET_KID_LIST_KEY = 53;
		// 更新主播申请信息
		public static final int UPDATE_PARENT_INFO_KEY = 72;
		
		// 获取终端配置
		public static final int GET_VOICE_KEY = 54;
		/**
		 * Pairs with SET_VOICE (client/setVoice), while GET_VOICE_KEY 54 pairs with
		 * client/getTerminalConfig, so getting and setting the voice use different path names.
		 */
		public static final int SET_VOICE_KEY = 52;
		// 获取家长信息(待审核)（家长推送）
		public static final int GET_BINDING_CONTACTS_KEY = 32;
		// 家长推送课程详情
		public static final int PUSH_RADIO_DETAIL_KEY = 33;
		// 家长取消已发布的课程
		public static final int PUSH_TASK_CANCLE_KEY = 34;
		// 检查版本更新
		public static final int CHECK_UPDATA_KEY = 25;
		// 删除联系人接口
		public static final int DELETE_CONTACTS_KEY = 26;
		//提交学生的家庭号码
		public static final int SAVE_FAMILY_NUMBER_KEY = 27;
		//获取所有机构列表
		public static final int GET_ORG_LIST_KEY = 28;
		//提交需要修改的机构ID
		public static final int SAVE_ORG_KEY = 29;
		//孩子的所有机构
		public static final int GET_CHILD_ORG_KEY = 30;
		
		//获取储存数据
		public static final int GET_STORAGE_KEY = 51;
		
		// 儿童版提交订阅
		public static final int CHILDREN_DINGYUE_KEY = 56;

		//儿童版获取关注频道节目列表
		public static final int CHILDREN_PROGRAM_LIST_KEY = 55;
		
		//儿童版取消订阅
		public static final int CHILDREN_CANCLE_DINGYU_KEY = 57;
		
		//儿童版电台收藏节目列表
		public static final int CHILDREN_RADIO_COLLECT_LIST_KEY = 58;
		
		//儿童版电台收藏节目列表删除
		public static final int CHILDREN_RADIO_COLLECT_LIST_DELETE_KEY =59;

		//获取群组聊天成员
		public static final  int GET_GROUP_CHAT_MEMBER_KEY =60;
		
		//获取自己频道的评论
		public static final int GET_COMMENT_LIST_KEY = 61;
		
		//自己频道评论点赞
		public static final int COMMENT_CLICK_LIKE_KEY = 62;
		// 轮播图
		public static final int GET_BANNER_KEY=63;
		// 取消绑定WIFI
		public static final int DEL_WIFI_KEY = 64;
		// 获取配置过的WIFI列表
		public static final int WIFI_LIST_KEY = 65;
		// 开启或关闭WIFI
		public static final int WIFI_OPEN_OR_CLOSE_KEY = 66;
		// 家长推送
		public static final int PUSH_TASK_SETTIME_KEY = 67;
		/**
		 * Keys with the TP_ prefix pair with URLs on the radio host, and their plain counterparts
		 * use service_ip. For example, 67 maps to service_ip + "push/task/setTime" and 68 maps to
		 * RADIO_DYNAMIC + "tp/push/task/setTime".
		 */
		public static final int TP_PUSH_TASK_SETTIME_KEY = 68;
		// 获取点赞点播放数
		public static final int TP_GET_AUTHOR_CLICKTIMES_KEY = 69;
		// 自己频道节目点赞，点播分享
		public static final int PROGRAM_DO_CLICK_KEY = 70;
		// 社交获取评论
		public static final int GET_OTHER_COMMENT_LIST_KEY = 73;
		// 社交评论点赞
		public static final int COMMENT_OTHER_CLICK_LIKE_KEY = 71;
		// 社交点赞，点播分享
		public static final int TP_PROGRAM_DO_CLICK_KEY = 74;
		// 获取智能设备接口
		public static final int WATER_GET_DEVICE_KEY = 75;
		// 删除推送列表
		public static final int CLEAR_NOTIFICATION_KEY = 76;
		// 删除收藏列表
		public static final int CLEAR_RADIO_KEY = 77;
		// 获取推送列表
		public static final int GET_RADIO_PUSH_LIST_KEY = 78;
		// 获取其他分与人员推送列表
		public static final int GET_OTHER_RADIO_PUSH_LIST_KEY = 79;
		// 取消家长推送
		public static final int CANCEL_RADIO_PUSH_KEY = 80;
		/**
		 * Its URL is RADIO_DYNAMIC + "tp/push/task/cancl". Key 80's URL, CANCEL_RADIO_PUSH, is
		 * service_ip + "push/task/cancl", the same string as PUSH_TASK_CANCLE for key 34.
		 */
		public static final int CANCEL_OTHER_RADIO_PUSH_KEY = 81;
		// 奖章列表
		public static final int MEDAL_LIST_KEY = 82;
		// 切换学校
		public static final int GET_SCHOOL_KEY = 83;
		// 有赞auth验证
		public static final int YOUZAN_AUTH_KEY = 84;
		// 派派专辑详情
		public static final int ABUM_VIEW_KEY = 85;
		// 活动列表
		public static final int ACTIVITY_LIST_KEY = 86;
		public static final int SINGLE_CHILD_INFO_KEY = 87;
		// 校讯通
		public static final int CAMPUS_NOTICE_LIST_KEY = 88;
		// 作者信息
		public static final int AUTHOR_INFO_KEY = 89;
		// 作者专辑列表
		public static final int AUTHOR_ALBUM_LIST_KEY = 90;
		// 搜索派派号专辑
		public static final int TP_SEARCH_ALBUM_KEY = 91;
		public static final int SEARCH_ALBUM_KEY = 92;
		// 学校百科专辑详情
		public static final int SCHOOL_ABUM_VIEW_KEY = 93;
		// 余额查询
		public static final int QUERY_BALANCE_KEY = 94;
		// 请求金额列表
		public static final int REQUEST_AMOUNT_KEY = 95;
		// 请求订单
		public static final int REQUEST_ORDER_KEY = 96;
		// 订单列表
		public static final int QUERY_ORDER_DETAIL_LIST_KEY = 97;
		// 派派专辑订单
		public static final int QUERY_ALBUM_ORDER_LIST_KEY = 98;
		// 获取所有城市
		public static final int GET_ALL_CITY_KEY = 99;
		// 根据城市获取学校列表
		public static final int GET_ALL_SCHOOL_KEY = 1000;
		// 获取该学校的班级列表
		public static final int GET_GRADE_LIST_KEY = 1001;
		// 添加孩子
		public static final int ADD_CHILD_KEY = 1002;
		// 教师通知类型列表
		public static final int TEACHER_NOTICE_TYPE_LIST_KEY = 100;
		// 教师通知列表
		public static final int TEACHER_NOTICE_LIST_KEY = 101;
		// 教师发布通知
		public static final int TEACHER_NOTICE_ADD_KEY = 102;
		// 专辑上传常用列表
		public static final int TEACHER_ALBUM_LIST_KEY = 103;
		// 节目录制中心列表
		public static final int TEACHER_ALBUM_RECORD_CENTER_LIST_KEY = 104;
		// 节目录制中心添加
		public static final int TEACHER_ALBUM_RECORD_CENTER_ADD_KEY = 105;
		// 节目录制中心删除
		public static final int TEACHER_ALBUM_RECORD_CENTER_DELETE_KEY = 106;
		// 教师发布节目
		public static final int TEACHER_PROGRAM_ADD_KEY = 107;
		// 教师频道专辑添加
		public static final int TEACHER_ALBUM_ADD_KEY = 108;
		// 教师个人信息更新
		public static final int UPDATE_USER_INFO_KEY = 109;
		// 获取当前老师的班级及其专辑信息
		public static final int GET_ORGAN_RADIO_LIST_KEY = 110;
		//学校内获取所有老师列表
		public static final int GET_ORG_LIST_BY_ROLE_KEY = 111;
		// 查询节目专辑审核状态
		public static final int PROGRAM_AUDIT_STATUS_KEY = 112;
		// 查询公告专辑审核状态
		public static final int NOTICE_AUDIT_STATUS_KEY = 113;
		// 修改录播节目信息
		public static final int CHANGE_TEACHER_CENTER_VOICE_NAME_KEY = 114;
		// 教师推送节目
		public static final int TEACHER_PUSH_PROGRAM_KEY = 115;
		
		/**
		 * Each of the three base hosts goes through host(), so a set property replaces all of them
		 * with the same value. ACTIVITY_LIST is the only URL here built on service_wisdomrednet.
		 */
		public static String service_wisdomrednet = host("https://portal-a.example/");
		/**
		 * Feeds service_ip, service_water_ip, pay_service and SCHOOL_ABUM_VIEW, so changing it
		 * moves the school, water-device and payment endpoints together.
		 */
		public static String service = host("https://portal-b.example/");
		/**
		 * Feeds RADIO_IP and RADIO_DYNAMIC, and also several URLs that spell out the
		 * "wisdomradio/phone/" path on it directly.
		 */
		public static String radio_service = host("https://portal-c.example/");

		/**
		 * The server address set in the system property kidstuff.server (ending in "/"), else the given host.
		 */
		private static String host(String placeholder) {
			// host() runs only inside static field initializers, so the property is read while
			// HttpUrl initializes; setting it after the class is first used changes no URL. Paths
			// are appended with no separator, so a value S must end in "/": then LOGIN becomes S +
			// "wisdomschool/phone/login/doLogin".
			return System.getProperty("kidstuff.server", placeholder);
		}

		/**
		 * Ends in "/" so that whatever is appended starts a new path segment; UPLOAD_FILE on the
		 * next line has no trailing slash.
		 */
		public static String file_service_url = host("http://files.example/") + "schcommonweb/weedfs/rdownload/";
		public static String UPLOAD_FILE = host("http://files.example/") + "schcommonweb/weedfs/upload";
		/**
		 * AMap web service endpoints (the same server setting points them at the stand-in). Nothing else in this class is built on them.
		 */
		public static String AMAP_STATICMAP_URL = host("http://restapi.amap.com/") + "v3/staticmap";
		public static String AMAP_REGEO_URL= host("http://restapi.amap.com/") + "v3/geocode/regeo";
		
		/**
		 * Must stay below service. If it were declared first, service would still be null when
		 * this line runs, and the concatenation would yield "nullwisdomschool/phone/".
		 */
		public static String service_ip = service + "wisdomschool/phone/";
		/**
		 * Prefix for SET_WIFI, WIFI_LIST and WIFI_OPEN_OR_CLOSE. WATER_GET_DEVICE is written as
		 * service_ip + "water/getdevice", which gives the same result as service_water_ip +
		 * "getdevice".
		 */
		public static String service_water_ip = service + "wisdomschool/phone/water/";
		/**
		 * Prefix for the four "nwjf/" payment URLs: QUERY_BALANCE, REQUEST_AMOUNT, REQUEST_ORDER
		 * and QUERY_ORDER_DETAIL_LIST.
		 */
		public static String pay_service = service + "wisdompay/phone/";

		/**
		 * Ends in "/" so the login actions below can append a bare action name.
		 */
		public static String login_url = service_ip + "login/";

		/**
		 * Unlike every other URL here, it is only a path starting with "/" and has no host. It
		 * matches the tail of RADIO_CHILDREN_TYPE, but names that resource only once a host is put
		 * in front of it.
		 */
		public static String RADIO_TYPE = "/wisdomradio/phone/tp/type/getTypes";
		
		/**
		 * Pairs with CHANGE_TEACHER_CENTER_VOICE_NAME_KEY 114. It is declared far from the other
		 * program/ URLs but still after service_ip, so it initializes with the correct prefix.
		 */
		public static String CHANGE_TEACHER_CENTER_VOICE_NAME = service_ip + "program/update";
		
		/**
		 * Traced through the chain: service + "wisdomschool/phone/" + "login/" + "doLogin".
		 */
		public static String LOGIN = login_url + "doLogin";

        /**
         * Pairs with LOGIN_GET_ROLE_KEY 16.
         */
        public static String LOGIN_GET_ROLE = login_url + "getType";
        
        public static String SEND_VERCODE = login_url + "sendVerCode";

        public static String FORGET_PASSWORD = login_url + "forgetPassword";

        public static String REGISTER = login_url + "doRegister";

        public static String DOBIND = login_url + "doBind";

        public static String RADIO_LIST = service_ip + "radio/list";

        public static String ALBUM_LIST = service_ip + "album/list";

        public static String PROGRAM_LIST = service_ip + "program/list";

        public static String DINGYUE = service_ip + "collection/add";
        
        public static String CANCLE_DINGYU = service_ip + "collection/delete";

        public static String KID_LOCATION = service_ip + "client/getLocation";

        /**
         * KID_LIST and RESET_KID_LIST hold the same "student/list" URL, so only their keys, 20 and
         * 53, separate the two requests.
         */
        public static String KID_LIST = service_ip + "student/list";
        
        public static String RESET_KID_LIST = service_ip + "student/list";
        
        public static String MES_AGREE = service_ip + "parent/doVerify";

        public static String MES_LIST = service_ip + "parent/applyList";

        public static String RENEWAL_ICON = service_ip + "student/modify";

        public static String GET_BABY_DETAILS = service_ip + "student/detail";

        public static String RADIO_COLLECT_LIST = service_ip + "collection/list";
        
        /**
         * Identical to CANCLE_DINGYU; the two calls differ only by key.
         */
        public static String RADIO_COLLECT_LIST_DELETE = service_ip + "collection/delete";

        public static String DOWNLOAD_DEVICE = service_ip + "tonben/downNewFile";
        
        public static String ADD_SUGGESTION = service_ip + "suggestion/add";
        
        /**
         * Built on the water prefix, so it resolves to service +
         * "wisdomschool/phone/water/setwifi"; it pairs with SET_WIFI_KEY 17.
         */
        public static String SET_WIFI = service_water_ip + "setwifi";
        //取消绑定
        public static String RELIEVE_BINDING = service_ip + "login/unBind";
        
        public static String MESSAGE_DELETE = service_ip + "message/delete";
        
        public static String MESSAGE_LIST = service_ip + "message/list";
        
        public static String CHECK_UPDATA = service_ip +"apk/currentApkFile";
        
        /**
         * GET_ATTENDS, GET_QUERY_FAMILY_INFO, GET_FAMILY_LIST and ADD_LINKMAN have no key with a
         * matching name stem in HttpUrl.
         */
        public static String GET_ATTENDS = service_ip + "attend/getAttends";
        
        public static String GET_QUERY_FAMILY_INFO = service_ip + "client/queryFamilyInfo"; // 新增联系家长
        
        public static String GET_FAMILY_LIST = service_ip + "parent/listContacter"; // 新增联系家长
        
        public static String ADD_LINKMAN = service_ip + "parent/addContacter";
        
        public static String GET_BINDING_CONTACTS = service_ip + "parent/plist";
        
        public static String DELETE_CONTACTS = service_ip + "parent/delContacter";
        
        public static String SAVE_FAMILY_NUMBER = service_ip + "student/saveFamilyNumber";
        
        public static String GET_ORG_LIST = service_ip + "organ/getOrgList";
        
        public static String GET_CHILD_ORG = service_ip + "organ/getOrgInfo";
        
        public static String SAVE_ORG = service_ip + "organ/saveStuOrgInfo";
        
        public static String GET_STORAGE = service_ip + "tonben/getStorage";
        
        public static String SET_VOICE = service_ip + "client/setVoice";
        
        public static String GET_VOICE = service_ip + "client/getTerminalConfig";
        // 儿童版
        public static String RADIO_IP = radio_service + "wisdomradio/";
        
        /**
         * Equals RADIO_IP + "phone/", so URLs on RADIO_DYNAMIC + "tp/..." share their prefix with
         * those written as RADIO_IP + "phone/tp/...".
         */
        public static String RADIO_DYNAMIC = radio_service + "wisdomradio/phone/";
        
        public static String RADIO_HOT_LIST = RADIO_IP + "phone/tp/abum/getHotAndLikeList";
        
        public static String RADIO_RECOMMEND_LIST = RADIO_IP + "phone/tp/abum/getRecommendList";
        
        public static String ALBUM_LIST_BY_TYPE = RADIO_IP + "phone/tp/abum/getListByType";
        
        public static String RADIO_CHILDREN_TYPE = RADIO_IP + "phone/tp/type/getTypes";
        
        public static String CHILDREN_PROGRAM_LIST = RADIO_IP + "phone/tp/program/list";
        
        public static String CHILDREN_DINGYUE = RADIO_IP + "phone/tp/abum/collection/add";
        
        public static String CHILDREN_CANCLE_DINGYU = RADIO_IP + "phone/tp/abum/collection/delete";
        
        public static String CHILDREN_RADIO_COLLECT_LIST = RADIO_IP + "phone/tp/abum/collection/list";
        
        /**
         * Same string as CHILDREN_CANCLE_DINGYU; keys 59 and 57 are what distinguish the two
         * calls.
         */
        public static String CHILDREN_RADIO_COLLECT_LIST_DELETE = RADIO_IP + "phone/tp/abum/collection/delete";
        
        public static String GET_GROUP_CHAT_MEMBER = service_ip + "student/getGroupChatMember";
        
        public static String PUSH_RADIO_DETAIL = service_ip + "push/task/detail";
        
        /**
         * Same string as CANCEL_RADIO_PUSH; the pair is told apart only by keys 34 and 80.
         */
        public static String PUSH_TASK_CANCLE = service_ip + "push/task/cancl";
        // 家长设置推送时间
        public static String PUSH_TASK_SETTIME = service_ip + "push/task/setTime";
        // 社交设置推送时间
        public static String TP_PUSH_TASK_SETTIME = RADIO_DYNAMIC + "tp/push/task/setTime";
        // 社交获取点赞播放量等
        public static String TP_GET_AUTHOR_CLICKTIMES = radio_service + "wisdomradio/phone/tp/author/getAuthorClickTimes";
        
        /**
         * Comments on the user's own channel go to service_ip, while GET_OTHER_COMMENT_LIST uses
         * RADIO_DYNAMIC + "tp/comment/list"; the keys are 61 and 73.
         */
        public static String GET_COMMENT_LIST = service_ip + "comment/list";
        // 社交评论列表
        public static String GET_OTHER_COMMENT_LIST = RADIO_DYNAMIC + "tp/comment/list";
        // 社交评论点赞
        public static String COMMENT_OTHER_CLICK_LIKE = RADIO_DYNAMIC + "tp/comment/addLikeNum";
        
        /**
         * The own-channel like goes to service_ip with key 62; COMMENT_OTHER_CLICK_LIKE sends the
         * same "addLikeNum" action under "tp/" on the radio host with key 71.
         */
        public static String COMMENT_CLICK_LIKE = service_ip + "comment/addLikeNum";
        // 自己频道节目点赞，点播分享数
        public static String PROGRAM_DO_CLICK = service_ip + "program/doClick";
        // 社交节目点赞，点播分享
        public static String TP_PROGRAM_DO_CLICK = radio_service + "wisdomradio/phone/tp/program/addCollection";
        // 水犀牛
        public static String DEL_WIFI = service_ip + "tonben/deleteWifi";
        // wifi列表
        public static String WIFI_LIST = service_water_ip + "GetWifiInfo";
        // 开启关闭wifi
        public static String WIFI_OPEN_OR_CLOSE = service_water_ip + "openorclosewifi";
        // 轮播图
        public static String GET_BANNER = RADIO_IP + "phone/tpbanner/list";
        // 获取智能设备列表
        public static String WATER_GET_DEVICE = service_ip + "water/getdevice";
        // 清空推送列表
        public static String CLEAR_NOTIFICATION = service_ip + "water/clearNotification";
        // 清空收藏
        public static String CLEAR_RADIO = service_ip + "water/clearRadio";
        // 更新主播申请信息
        public static String UPDATE_PARENT_INFO = service_ip + "parent/updateParentInfo";
        // 获取推送列表
        public static String GET_RADIO_PUSH_LIST = service_ip + "push/task/rss";
        // 获取其他分与人员推送列表
        public static String GET_OTHER_RADIO_PUSH_LIST = RADIO_DYNAMIC + "tp/push/task/rss";
        // 取消课程推送
        public static String CANCEL_RADIO_PUSH = service_ip + "push/task/cancl";
        // 取消其他人员课程推送
        public static String CANCEL_OTHER_RADIO_PUSH = RADIO_DYNAMIC + "tp/push/task/cancl";
        // 奖章列表
        public static String MEDAL_LIST = service_ip + "medal/list";
        // 切换学校列表
        public static String GET_SCHOOL = service_ip + "organ/schoolInfo";
        // 有赞auth验证
        public static String YOUZAN_AUTH = radio_service + "wisdomradio/youzan/auth";
        // 派派专辑详情
        public static String ABUM_VIEW = RADIO_DYNAMIC + "tp/abum/view";
        // 学校百科专辑详情
        public static String SCHOOL_ABUM_VIEW = service + "wisdomschool/phone/album/view";
        // 活动列表
        public static String ACTIVITY_LIST = service_wisdomrednet + "wisdomrednet/phone/activity/list";
        // 校讯通
        public static String CAMPUS_NOTICE_LIST = service_ip + "notice/mergeList";
        // 作者信息
        public static String AUTHOR_INFO = radio_service + "wisdomradio/phone/tp/user/view";
        // 作者专辑列表
        public static String AUTHOR_ALBUM_LIST = radio_service + "wisdomradio/phone/tp/abum/albumList";
        // 搜索派派号专辑
        public static String TP_SEARCH_ALBUM = radio_service + "wisdomradio/phone/tp/abum/serchAlbum";
        /**
         * Pairs with SEARCH_ALBUM_KEY 92 and searches through service_ip. TP_SEARCH_ALBUM, key 91,
         * sends the same "serchAlbum" action to radio_service under "wisdomradio/phone/tp/abum/".
         * With the property set to S, this URL becomes S + "wisdomschool/phone/album/serchAlbum".
         */
        public static String SEARCH_ALBUM = service_ip + "album/serchAlbum";
        // 获取已开通服务的城市
        public static String GET_ALL_CITY = service_ip + "organ/getCities";
        // 根据城市获取学校列表
        public static String GET_ALL_SCHOOL = service_ip + "organ/getSchoolByCity";
        // 获取该学校的班级列表
        public static String GET_GRADE_LIST = service_ip + "organ/getOrgInfoBySchool";
        // 添加孩子
        public static String ADD_CHILD = service_ip + "student/createStudent";
        // 余额查询
        public static String QUERY_BALANCE = pay_service + "nwjf/query-balance";
        // 请求金额列表
        public static String REQUEST_AMOUNT = pay_service + "nwjf/query-products";
        // 请求订单
        public static String REQUEST_ORDER = pay_service + "nwjf/apply-order";
        // 订单列表
        public static String QUERY_ORDER_DETAIL_LIST = pay_service + "nwjf/query-orders";
        // 派派专辑订单
        public static String QUERY_ALBUM_ORDER_LIST = RADIO_DYNAMIC + "tp/trade/list";
        // 教师通知类型列表
        public static String TEACHER_NOTICE_TYPE_LIST = service_ip + "notice/listOfType";
        // 教师通知列表
        public static String TEACHER_NOTICE_LIST = service_ip + "notice/list";
        // 教师发布通知
        public static String TEACHER_NOTICE_ADD = service_ip + "notice/add";
        // 专辑上传常用列表
        public static String TEACHER_ALBUM_LIST = service_ip + "album/list";
        // 节目录制中心列表
        public static String TEACHER_ALBUM_RECORD_CENTER_LIST = service_ip + "program/reclist";
        // 节目录制中心添加
        public static String TEACHER_ALBUM_RECORD_CENTER_ADD = service_ip + "program/add";
        // 节目录制中心删除
        public static String TEACHER_ALBUM_RECORD_CENTER_DELETE = service_ip + "program/delete";
        // 教师发布节目
        public static String TEACHER_PROGRAM_ADD = service_ip + "program/publish";
        // 教师频道专辑增加专辑
        public static String TEACHER_ALBUM_ADD = service_ip + "album/add";
        // 教师个人信息更新
        public static String UPDATE_USER_INFO = service_ip + "user/updateUserInfo";
        // 学校内获取所有老师列表
        public static String GET_ORG_LIST_BY_ROLE = service_ip + "organ/getOrgListByRole";
        // 获取当前老师的班级及其专辑信息
        public static String GET_ORGAN_RADIO_LIST = service_ip + "radio/organRadioList";
        // 查询节目专辑审核状态
        public static String PROGRAM_AUDIT_STATUS = service_ip + "program/auditStatus";
        // 查询公告专辑审核状态
        public static String NOTICE_AUDIT_STATUS = service_ip + "notice/auditStatus";
        // 教师推送节目
        public static String TEACHER_PUSH_PROGRAM = service_ip + "program/pushProgramToOrgan";

	}
}
