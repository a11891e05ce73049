/*
 * Holds the client's shared constants: one host prefix from which every service endpoint is
 * concatenated, the cache directory and file limit, status and request codes, and paging sizes.
 * Everything is static final, so callers read values directly. Changing HTTPHOST changes every
 * endpoint built from it. shareurl, UPDATE_PATH and the contact strings are separate literals and
 * do not follow HTTPHOST.
 */
package com.lantarix.car.httputil;

import android.os.Environment;

public class Config {
	public static final String shareindex = "";

	public static final String shareurl = "http://car.example/hunwater/static/news/other_view.html?newsId=450&sourceUrl=";
	// httphost
	public static final String HTTPHOST = "http://car.example";
	// 获取初始化新闻栏目列表数据
	public static final String COLUMN = HTTPHOST
			+ "/hunwater/infos/leftcolumn?page=1&"+"rows=30";
	// 获取新闻列表数据
	public static final String NEWSLIST = HTTPHOST
			+ "/hunwater/infos/newest";
	// 新闻接口
	public static final String NEWSITEM = HTTPHOST
			+ "/hunwater/api/news/";
	// 获取栏目下的新闻列表
	public static final String GETNEWS = HTTPHOST
			+ "/hunwater/infos/leftcolumnitemlist";
	// 新闻内容获取接口
	public static final String GETNEWSCONTENT = HTTPHOST
			+ "/hunwater/infos/singlenews?pk=";
	public static final int NEWSDETAILSY = 300;

	// app升级
	public static final String UPDATE = HTTPHOST
			+ "/hunwater/system/client_update";
	public static final String UPDATE_PATH = "http://openbox.mobilem.360.cn/index/d/sid/2504042";


	// 评论提交接口
	public static final String SENDCOMMENT = HTTPHOST
			+ "/hunwater/comments/submit";
	// 评论列表接口
	public static final String COMMENT = HTTPHOST
			+ "/hunwater/comments/submtitemlist";


	// 用户反馈接口
	public static final String SENDFEED = HTTPHOST
			+ "/hunwater/system/feedback";
	// 查询用户反馈接口
	public static final String QUERYFEED = HTTPHOST
			+ "/hunwater/system/queryFeedback";

	// 推荐接口
	public static final String SHARE_APP_URL = HTTPHOST
			+ "/app/download.html";
	public static final String SHARE_IMAGE = HTTPHOST
			+ "/images/share_ico.png";
	// 推送相关接口
	public static final String PUSHMODEL = HTTPHOST
			+ "/hunwater/infos/updatePushModel";
	// 登录接口
	public static final String LOGIN = HTTPHOST
			+ "/hunwater/user/login";
	// 注册接口
	public static final String REGISTER = HTTPHOST
			+ "/hunwater/infos/register";
	// 启动图片接口
	public static final String STARTIMAGE = HTTPHOST
			+ "/hunwater/infos/sysimage";
	public static final String USER_ICON_URL = HTTPHOST + "/app/user_icon.png";

	// 联系信息
	public static final String CONTACT_EMAIL = "contact@car.example";
	public static final String CONTACT_WEIXIN = "示例资讯（sampleinfo)";
	public static final String CONTACT_weibo = "示例资讯";

	// cache路径
	public static final String filename = Environment.getExternalStorageDirectory()+"/lanjingcar";
	// cache支持文件个数
	public static final long filesize = 10;

	/**
	 * SUCCESS and FAILURE use 0x10 and 0x11, which keeps them apart from the small values 1 to 4
	 * used by the request and auth codes below.
	 */
	public static final int SUCCESS = 0x10;
	public static final int FAILURE = 0x11;

	// REQUESTCODE

	public final static int WEIBO_LOGIN = 0x1;
	/**
	 * WEIBO_LOGIN and WEIXIN_LOGIN are the logintype values that HttpUtil.register checks before
	 * prefixing the id. Any other logintype leaves the id unchanged.
	 */
	public final static int WEIXIN_LOGIN = 0x2;
	/**
	 * DEEDBACK, RESULT_END and MSG_AUTH_CANCEL all equal 2, so code that receives one of them
	 * cannot tell it from the others by value alone.
	 */
	public static final int DEEDBACK = 2;


	public static final int RESULT_END = 2;

	public final static int MSG_SMSSDK_CALLBACK = 1;

	public final static int MSG_AUTH_CANCEL = 2;
	public final static int MSG_AUTH_ERROR = 3;
	public final static int MSG_AUTH_COMPLETE = 4;
	/**
	 * This RESULT_OK is 1, which differs from Android's Activity.RESULT_OK value of -1.
	 */
	public final static int RESULT_OK = 1;
	// FEEDTYPE
	public static final int FEEDTYPE = 1;

	// 新闻列表每次加载数据的个数
	public final static int news_rows = 15;
	// 评论列表每次加载数据的个数
	public final static int comment_rows = 20;

	// 线程数
	public final static int threadcount = 5;
	public final static int initColumn = 6;

	public final static int COMMENT_WORD_COUNT = 300;// 评论最大字数限制
}
