/*
 * Shared key strings for intent extras and fragment arguments, such as CAT_ID, QUERY and TITLE,
 * plus integer counts and type codes read as compile-time constants.
 */
package com.cytevel.cytevel;

public interface AppConstant {

    String COMPANY_NAME="Company_Name";
    String PRODUCT_ID="Product_id";
    String PRODUCT_URL="product_url";
    String IMAGE="image";
    String DATA="data";
    String TITLE="Title";
    String POSITION="position";
    String SWIPE_ITEM_ARTICLE="_Swipe_Article";
    String NUM_QUE="num_que";
    String QUERY="query";
    String CAT_ID="cat_id";
    String CORRECT_ANS="correct_ans";
    String WRONG_ANS="wrong_ans";
    String WEB_VIEW="web_view";
    String PRODUCT_VIEW_CLICK="Product_View_Click";
    String PRODUCT_BUY_CLICK="Product_Buy_Click";
    String SEARCH="Search";
    String CATEGORY="Category";
    String CLICK_ITEM_ARTICLE="_Click_Article";

    int NATIVE_ADS_COUNT_LARGE=4;
    int NATIVE_ADS_COUNT_MEDIUM=6;
    int NATIVE_ADS_COUNT_SMALL=8;
    /**
     * NATIVE_ADS_ID and ADS_BANNER both equal 0, so one switch cannot use both as case labels.
     */
    int NATIVE_ADS_ID =0;
    int ADS_BANNER =0;
    int ADS_NATIVE_MED =1;
    int ADS_NATIVE_LARGE =2;
    int ADS_NATIVE_SMALL =3;


}
