/*
 * Holds app-wide constants: numeric status and request codes, intent extra keys, broadcast and
 * intent action strings, web page and API paths, default avatar URLs, and input length limits.
 * Most values are compile-time constants that the compiler copies into each class that reads them.
 * The exceptions are the non-final URL strings, STR_CHANNEL and headUrls, which stay in the nested
 * Api class and are read from it at run time.
 */
package com.brimenix.mlreader.global;

import com.brimenix.mlreader.R;

public class Constant {

    /**
     * As a final compile-time constant it is inlined into each reader, so changing it requires
     * recompiling those classes.
     */
    public static final boolean DEBUG = false;

    /**
     * 添加书籍到书架
     */
    public static final int ADD_BOOK_LOGIN = 1;//登录后加书到本地
    /**
     * Add-to-shelf codes: 0 and 1 mark not logged in and logged in, 2 and 3 mark failure in those
     * states, and 5 and 6 mark failures that also upload. The value 4 is not used here and is held
     * by BOOK_NATIVE.
     */
    public static final int ADD_BOOK_UNLOGIN = 0;//未登录加书到本地
    public static final int ADD_BOOK_FAIL_LOGIN = 3;//登录后加书到本地失败
    public static final int ADD_BOOK_FAIL_UNLOGIN = 2;//未登录加书到本地失败

    public static final int ADD_BOOK_FAIL_UNLOGIN_UPLOAD = 5;//未登录加书到本地失败并且上传数据
    public static final int ADD_BOOK_FAIL_LOGIN_UPLOAD = 6;//登录后加书到本地失败并且上传数据


    /**
     * Delete and reading-record codes carry the same numbering on to 7 through 10.
     */
    public static final int DELETE_BOOK = 7;
    public static final int DELETE_BOOK_FAIL_UPLOAD = 8;

    public static final int ADD_READRECORD = 9;
    public static final int UPLOAD_READRECORD = 10;

    /**
     * 远程原生书
     */
    public static final int BOOK_NATIVE = 4;


    /**
     * 意图携带数据
     */
    public static class Name {
        /**
         * fb相关
         */
        public static final String BOOK = "book";
        /**
         * Keys for intent extras; sender and receiver must use the same string.
         */
        public static final String CHAPTER = "chapter";
        public static final String CHAPTER_ID = "chapter_id";

        public static final String ACTION_MLBOOK = "mlbook";
        public static final String FROM = "from";
        public static final String PRICE = "price";
    }

    /*
     * broadcast
     */
    public static final String ACTION_REFRESH_BOOKSHELF = "com.brimenix.mlreader.refresh";
    /**
     * Broadcast action strings; a receiver's filter must match these exactly.
     */
    public static final String ACTION_REFRESH_BOOKSHELF_SYNC = "com.brimenix.mlreader.refresh.sync";
    public static final String ACTION_BOOKSHELF_MERGE_SUCCESS = "com.brimenix.mlreader.combine";
    public static final String LOGIN_SUCCESS = "com.brimenix.mlreader.login_success";
    public static final String ACTION_REFRESH_TOKEN_OUT_OF_DATE = "com.brimenix.mlreader.exit_login";

    /*
     * intentAction
     */
    public static class IntentAction {
        /**
         * Unlike the other actions, this one does not use the app's package prefix.
         */
        public static final String VIEW = "android.fbreader.action.VIEW";

        public static final String ACTION_BOOKSHELF_COLLECT = "com.brimenix.mlreader.action_bookshelf_collect";
        public static final String ACTION_BOOKSHELF_COLLECT_CANCEL = "com.brimenix.mlreader.action_bookshelf_collect_cancel";
        public static final String DOWNLOADING = "com.brimenix.mlreader.downloading";
        public static final String DOWNLOAD_FINISH = "com.brimenix.mlreader.download_finish";
        public static final String DOWNLOAD_ERROR = "com.brimenix.mlreader.download_error";
    }

    /**
     * 没有从商店列表跳转
     */
    public static final String from = Constant.Name.FROM;

    public static class Api {
        /**
         * HTTPS root. The endpoint paths below, such as Login, contain no host.
         */
        public static final String API_URL = "https://www.novelsite.example/";
        public static final String HTML_URL = "http://apph.novelsite.example/";
        /**
         * Not final, unlike the neighbouring URLs, so these three can be reassigned at run time
         * and are not inlined into callers.
         */
        public static String HELP = HTML_URL + "H5/views/account/setting/support.html";
        public static String REGISTER_PROTOCOL = HTML_URL + "H5/views/protocol/agreement.html";
        public static String PRIVACY_POLICY = HTML_URL + "H5/views/protocol/privacy-policy.html";
        public static final String RECHARGE = HTML_URL + "H5/views/account/recharge.html";
        public static final String RECHARGE_IN_READ = HTML_URL + "H5/views/book/readingPageBalance.html";
        public static final String RECHARGE_IN_READ_BATCH = HTML_URL + "H5/views/book/readingPageBalanceLow.html";
        /**
         * The prefix stops before any extension, so startsWith matches both the find.html main
         * page and any page under the find directory.
         */
        public static final String FIND_BASEURL = HTML_URL + "H5/views/find";
        /**
         * The channel id is appended after the trailing equals sign, as in
         * DiscoveryFragment.getUrl.
         */
        public static final String FIND_URL = HTML_URL + "H5/views/find.html?channel=";
        public static final String BOOK_SELECT_URL = HTML_URL + "H5/views/select.html?channel=";

        public static final String DEVICE = "Android";
        /**
         * Loaded from resources when Api initializes. That happens on first use of a non-constant
         * member such as HELP or headUrls, so the application context must already exist by then.
         */
        public static final String STR_CHANNEL = MyApplication.getContext().getResources().getString(R.string.strChannel);

        /**
         * login
         */
        public static final String Login = "message/login";
        /**
         * Key and value checked in a login error response to detect an expired refresh token.
         */
        public static final String KEY_LOGIN_ERROR = "error";
        public static final String VALUE_REFRESH_TOKEN_OUT_OF_DATE = "invalid_grant";

        /**
         * 获取当前章节
         */
        public static final String GET_CHAPTER_CUR = "message/chapter/detail";
        /**
         * 获取上一章节/下一章节
         */
        public static final String GET_CHAPTER_PREORNEXT = "message/chapter/nearly";


        public static final String avatarBaseUrl = "http://resources.novelsite.example/img/member/avatar/";
        /**
         * Nine default avatar URLs, valid indices 0 to 8, all built on avatarBaseUrl.
         */
        public static final String[] headUrls = {avatarBaseUrl + "img_Head-portrait01@3x.png",//默认头像1
                avatarBaseUrl + "img_Head-portrait02@3x.png",//默认头像2
                avatarBaseUrl + "img_Head-portrait03@3x.png",//默认头像3
                avatarBaseUrl + "img_Head-portrait04@3x.png",//默认头像4
                avatarBaseUrl + "img_Head-portrait05@3x.png",//默认头像5
                avatarBaseUrl + "img_Head-portrait06@3x.png",//默认头像6
                avatarBaseUrl + "img_Head-portrait07@3x.png",//默认头像7
                avatarBaseUrl + "img_Head-portrait08@3x.png",//默认头像8
                avatarBaseUrl + "img_Head-portrait09@3x.png",//默认头像9
        };
    }

    /**
     * 书籍推荐
     */
    public static final int RECOMMED_BOOK_DEFAULT_TIMES = 0;//默认推荐的次数
    /**
     * Zero is the starting recommendation count; -1 turns recommendations off.
     */
    public static final int RECOMMED_BOOK_CLOSE_TIMES = -1;//-1不推荐

    /**
     * 章节
     */
    public static class ChapterInfo {
        /**
         * 章节来源
         */
        public static final int CACHE = 0;//来源缓存
        /**
         * Chapter origin codes: 0 means the cache and 1 means a download.
         */
        public static final int DOWNLOAD = 1;//来源下载

    }

    /**
     * Request请求码
     */
    public static final int REQUEST_CODE_OPEN_BOOK = 100;// 打开书籍
    /**
     * Activity request codes; each must be distinct among the results one activity handles.
     */
    public static final int REQUEST_CODE_ADD_BOOK = 101;//添加书籍到书架
    public static final int SUBSCRIBE_LOGIN_REQUEST = 98;
    public static final int REQUEST_CODE_FORGETPASSWORD = 1002; //忘记密码
    public static final int RECHARGE_REQUEST = 105;
    public static final int REQUEST_USER_INFO = 200;         //我的
    public static final int REQUEST_ACCOUNT_SECURITY = 201;  //账号安全
    public static final int REQUEST_MODIFY_NICKNAME = 202;   //修改昵称
    public static final int REQUEST_MODIFY_AVATAR = 203;     //修改头像
    public static final int REQUEST_REGISTER = 204;          //注册
    public static final int REQUEST_FIND_PASSWORD = 205;     //找回密码

    /**
     * Login request code, outside the 100, 200 and 1000 groups used above.
     */
    public static final int REQUEST_LOGIN = 300; //登录请求码

    /**
     * 最大注册手机号长度
     */
    public static final int MOBILE_LENGTH = 11;

    /**
     * 带有+86的手机号长度
     */
    public static final int MOBILE_LENGTH_WITH_EMPTY = 13;

    /**
     * 验证码的长度
     */
    public static final int VERIFICATION_CODE_LENGTH = 4;

    /**
     * 密码最小6位
     */
    public static final int PASSWORD_MIN = 6;
    /**
     * 密码最大16位
     */
    public static final int PASSWORD_MAX = 16;
}
