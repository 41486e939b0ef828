package com.garvaro.mc.net;

/**
 * 服务器接口地址，参数依次由 String.format 填入；加密内容 content 为十六进制字符串。
 */
public class HttpApi {

    /**
     * 服务器地址，可用系统属性 mc.server 指定
     */
    public static final String HOST = System.getProperty("mc.server", "http://127.0.0.1:8086/");

    //获取短信验证码：phone, appType
    public static final String SNED_CODE = HOST + "user/sendCode?phone=%s&appType=%s";
    //登录：ksId, content
    public static final String LOGINV2 = HOST + "user/loginV2?ksId=%s&content=%s";
    //扫码登录电脑端：ksId, content
    public static final String QRCODE_LOGIN = HOST + "user/qrcodeLogin?ksId=%s&content=%s";
    //申请加密密钥：ksId, content
    public static final String REQUIRE_KD = HOST + "key/requireKd?ksId=%s&content=%s";
    //上报文件与密钥关系：ksId, content
    public static final String SUBMIT_FILE_KEY_RALATION = HOST + "key/submitFileKeyRelation?ksId=%s&content=%s";
    //确认文件加密成功：ksId, content
    public static final String COMFIRM_FILE_KEY_RALATION = HOST + "key/confirmFileKeyRelation?ksId=%s&content=%s";
    //申请解密密钥：ksId, content
    public static final String REQUIRE_KD_FILE = HOST + "key/requireKdFile?ksId=%s&content=%s";
    //批量申请解密密钥：ksId, content
    public static final String REQUIRE_KD_FILES = HOST + "key/requireKdFiles?ksId=%s&content=%s";
    //查询文件授权的好友：ksId, content
    public static final String QUERY_FRIEND_RECEIVER = HOST + "file/queryReceivers?ksId=%s&content=%s";
    //提交文件授权的好友：ksId, content
    public static final String ADD_RECEIVERS = HOST + "file/addReceivers?ksId=%s&content=%s";
    //通讯录列表：ksId, content
    public static final String GET_ADDRESS_BOOK_LIST = HOST + "addressBook/list?ksId=%s&content=%s";
    //添加好友：ksId, content
    public static final String ADD_ADDRESSBOOK = HOST + "addressBook/add?ksId=%s&content=%s";
    //修改好友：ksId, content
    public static final String UPDATE_ADDRESSBOOK = HOST + "addressBook/update?ksId=%s&content=%s";
    //删除好友：ksId, content
    public static final String DELETE_ADDRESSBOOK = HOST + "addressBook/delete?ksId=%s&content=%s";
    //批量导入好友：ksId, content
    public static final String BATCH_ADD_ADDRESSBOOK = HOST + "addressBook/batchAdd?ksId=%s&content=%s";
    //版本更新：appType, deviceType, version
    public static final String UPDATE_VERSION = HOST + "app/updateVersion?appType=%s&deviceType=%s&version=%s";
}
