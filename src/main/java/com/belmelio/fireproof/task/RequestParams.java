package com.belmelio.fireproof.task;

import java.util.HashMap;

/**
 * All requests must have this parameter configuration
 */
public interface RequestParams {

    /**
     * You can set different keys in each api interface and inform external if needed
     * 在每一个api接口中都可以设置不同的key，如果有需要就把值返回给外部
     */
    String getRequestKey();

    /**
     * API address
     * API地址
     */
    String getUrl();

    /**
     * Server response key
     * 服务器返回的key
     */
    String getResponseKey();

    /**
     * The parameter set of the request
     * 请求所需的参数
     */
    HashMap<String,String> getParams();

}
