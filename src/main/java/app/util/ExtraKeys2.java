/*
 * Defines string keys and small integer codes as compile-time constants shared by other code, so
 * that whoever writes a value and whoever reads it use the same literal. Nothing here is computed
 * or stored at run time. Java inlines such constants into the classes that use them, so after a
 * value changes, those callers need recompiling to see it.
 */
package app.util;

public class ExtraKeys2 {

    /**
     * Several codes share values, e.g. MODE_EIGHT and STATE_EIGHT are both 8, and MODE_SIX and
     * STATE_SIX are both 6, so a receiver cannot tell a mode from a state by the number alone.
     */
    public static final int MODE_EIGHT = 8;

    public static final String KEY_ARTICLE_ID = "articleId";
    public static final String KEY_CIRCLE_TYPE = "circle_type";
    /**
     * The key mixes upper and lower case, and string comparison is case-sensitive, so the exact
     * spelling must be kept on both sides.
     */
    public static final String KEY_IS_MY_PUBLISH_OR_OPINION = "key_is_my_Publish_or_Opinion";
    public static final String KEY_NEW_MODEL_WORK = "key_new_model_work";
    public static final String KEY_WORK_LIST="key_work_list";
    public static final String KEY_WORK_TYPE_LIST="key_work_type_list";
    public static final String KEY_WORK_LIST_POSITION="key_work_list_position";
    public static final String KEY_JUMP_TO_COMMENT="key_jump_to_comment";
    public static final int STATE_SIX = 6;
    public static final int STATE_SEVEN = 7;
    public static final int STATE_EIGHT = 8;
    public static final String KEY_IS_SHARE_OR_VISIT = "key_is_share_or_visit";
    public static final String KEY_IS_MY_OR_OTHER_SPACE = "key_is_my_or_other_space";
    public static final String KEY_UPDATE_ACTIONBAR_TITLE = "update_actionbar_title";
    public static final String KEY_ENTRANCE = "entrance";
    public static final int STATE_TWO = 2;
    public static final int STATE_THREE = 3;
    public static final String KEY_ENTER_OFFICE = "enter_moble_office";
    public static final int STATE_ONE = 1;

    /**
     * MODE_NONE is -1, unlike every other MODE_ value, which is positive.
     */
    public static final int MODE_NONE = -1;
    public static final int MODE_ONE = 1;
    public static final int MODE_THREE = 3;
    public static final int MODE_FOUR = 4;
    public static final int MODE_FIVE = 5;
    public static final int MODE_SIX = 6;
    public static final int MODE_SEVEN = 7;
    /**
     * The TYPE_ values below are plain lowercase strings; compare them with equals, not ==.
     */
    public static final String KEY_TYPE=  "type";
    public static final String TYPE_OKR="okr";
    public static final String TYPE_SHARE= "share";
    public static final String TYPE_FLOW="flow";
    public static final String TYPE_CUSTOMER="customer";
    public static final String KEY_PHONE_NUMBER="phoneNumber";
    /**
     * The stored string differs in spelling from the constant name; any code reading it by literal
     * must use this exact value.
     */
    public static final String KEY_HOME_TAB_DATA_NAME="HomeTabDatanName";
}
