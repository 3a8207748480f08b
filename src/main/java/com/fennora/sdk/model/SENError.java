package com.fennora.sdk.model;

import org.json.JSONException;
import org.json.JSONObject;

/**Error Description*/
public class SENError {

    /**
     * Ad is not valid
     *
     */
    public static final int ERROR_AD_OUT_OF_VALIDITY = 525;


    /** Internal SDK Initialisation Error **/
    public static final int ERROR_CODE_INIT_ERROR = 500;

    /** No Fail-over configuration available*/
    public static final int ERROR_CODE_NO_CONFIGURATION_AVAILABLE = 501;

    /** Using old cached configuration*/
    public static final int ERROR_CODE_USING_CACHED_CONFIGURATION = 502;

    /** App_key is not set */
    public static final int ERROR_CODE_KEY_NOT_SET = 505;

    /** Invalid App_Key value*/
    public static final int ERROR_CODE_INVALID_KEY_VALUE = 506;

    /** SDK failed to initialise */
    public static final int ERROR_CODE_INIT_FAILED = 508;

    /** No ads to show */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
	/**
     * No ads to show in web
     */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW_INWEB = 528;

    /** Not Specified */
    public static final int ERROR_CODE_GENERIC = 510;

    /** No Internet */
    public static final int ERROR_NO_INTERNET_CONNECTION = 520;


    /** ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT = 524
     * 标志当前广告位已经达到上限
     *
     */
    public static final int ERROR_REACHED_CAP_LIMIT_PER_PLACEMENT = 524;

    /** ERROR_INVALID_PLACEMENT = 526
     *
     *当placement状态为无效 ，返回该状态码
     */

    public static final int ERROR_INVALID_PLACEMENT = 526;
    /**
     * NON_EXISTENT_INSTANCE
     */
    public static final int ERROR_NON_EXISTENT_INSTANCE = 527;
    /**
     * PLACEMENT_IS_NOT_OPEN
     */
    public static final int ERROR_PLACEMENT_IS_NOT_OPEN = 529;
	/**
     * ERROR_INVALID_PARAMS
     */
    public static final int ERROR_INVALID_PARAMS = 530;

    /**
     * Resoure is not valid
     */
    public static final int ERROR_RESOURE_NO_AVAILABLE = 531;


    /**
     * Get offer failed
     */
    public static final int ERROR_GETOFFER_FAILED = 532;

    /**
     * Placement is intervalTime
     */
    public static final int ERROR_PLACEMENT_INTERVALTIME = 533;

    /**
     * Placement is Demonstrated
     */
    public static final int ERROR_PLACEMENT_DEMONSTRATED = 534;


    /**
     *offerwall style resource no available
     */
    public static final int ERROR_OFFER_WALL_STYLES_RESOURE_NO_AVAILABLE = 1;

    /**
     * video,offers ads no available
     */
    public static final int ERROR_PLAYICON_OFFERS_NO_AVAILABLE = 1;

    /**
     * show no cache
     */
    public static final int ERROR_PLAYICON_VIDEO_NO_AVAILABLE = 2;

    /**
     *show webh5 no cache
     */
    public static final int ERROR_PLAYICON_H5_NO_AVAILABLE = 3;


    /**
     * offer no available
     */
    public static final int ERROR_APP_WALL_OFFERS_NO_AVAILABLE = 2;

    /**
     * video,offers ads out of validity
     */
    public static final int ERROR_PLAYICON_OFFERS_AD_OUT_OF_VALIDITY = 4;

    /**
     * app wall offers out of validity
     */
    public static final int ERROR_APP_WALL_OFFERS_AD_OUT_OF_VALIDITY = 3;

    /**
     * others
     */
    public static final int ERROR_PLAYICON_NO_AVAILABLE_OTHER = 5;

    /**
     * others
     */
    public static final int ERROR_APP_WALL_NO_AVAILABLE_OTHER = 4;

    /**
     * 成功 理由
     */
    public static final String REASON_SUCCESS = "0";
    /**
     * others reason
     */
    public static final String REASON_OTHERS = "-1";

    /**
     * no video cache reason
     */
    public static final String REASON_PLAYICON_NO_CACHE = "6";

    /**
     * no video h5 reason
     */
    public static final String REASON_PLAYICON_H5_NO_AVAILABLE = "7";

    /**
     * {9, "offer wall styles resoure no available"};
     */
    public static final String REASON_OFFER_WALL_STYLES_RESOURE_NO_AVAILABLE = "9";

    /**
     * {1, "video cam offers no available "};
     */
    public static final String REASON_OFFERS_NO_AVAILABLE = "1";

    /**
     * video reason
     */
    public static final String REASON_VIDEO_NO_AVAILABLE = "8";

    /**
     * 无网络
     */
    public static final String REASON_NO_INTERNET = "5";

    /**
     * {4, "video cam offers expire"};
     */
    public static final String REASON_OFFERS_OUT_OF_VALIDITY = "4";

    /**
     * {2, "web offers  no available"};
     */
    public static final String REASON_WEBSDK_NO_AVAILABLE = "2";

    /**
     * {3, "web offers expire and no return"};
     */
    public static final String REASON_WEBSDK_NORETRUN_AVAILABLE = "3";

	/**
     * {10, "web offers no return and success"};
     */
    public static final String REASON_WEBSDK_RETURNSUCCESS_AVAILABLE = "10";

    private int mErrorCode;
    private String mErrorMsg;

    /**
     * Constructor
     *
     * @param errorCode SDK Error Code
     * @param errorMessage Error Message
     */
    public SENError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMsg = errorMessage == null ? "" : errorMessage;
    }

    /**
     * Get ErrorCode
     * @return Error code
     */
    public int getErrorCode() {
        return mErrorCode;
    }

    /**
     * Get Error Message
     * @return Error Message in string format
     */
    public String getErrorMessage() {
        return mErrorMsg;
    }

    public JSONObject toJson() {
        JSONObject jObject = new JSONObject();
        try {
            jObject.put("mErrorCode", mErrorCode);
            jObject.put("mErrorMsg", mErrorMsg);
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return jObject;
    }
    @Override
    public String toString(){
        return String.format("mErrorCode:%s, mErrorMsg:%s", mErrorCode, mErrorMsg);
    }
}
