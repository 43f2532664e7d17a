/*
 * Names of the Bn SDK's resources, which UIManager looks up in the game's package: layouts, view ids
 * and colours.
 */
package com.jaltano.sdk;

/**
 * Each constant is a resource name, not a resource id; UIManager turns it into an int at run time
 * through the game package's resources, where a name with no matching resource gives 0, so a
 * rename here needs the same rename in the game's res folder.
 */
public final class BnR {
    public static final class layout {
        /**
         * Layout names carry two prefixes, bn_ and yh_, and each string has to match its resource
         * file name exactly.
         */
        public static final String exitGame = "bn_dialog_fragment_exitgame";
        public static final String webError = "yh_dialog_fragment_loginerror";
        public static final String webFullscreen = "yh_dialog_fragment_webfullscreen";
        public static final String realName = "bn_fragment_float_verifiname";
    }

    /**
     * Resolved with UIManager.getID and passed to findViewById on the dialog's or screen's
     * inflated content view.
     */
    public static final class id {
        public static final String adImage = "bn_iv_advertisement";
        public static final String content = "yh_tv_content";
        public static final String confirmButton = "yh_btn_left";
        public static final String cancelButton = "yh_btn_right";
        public static final String closeButton = "yh_btn_close";
        public static final String webContainer = "yh_fl_web";
        public static final String accountText = "bn_tv_username";
        public static final String nameEdit = "bn_edt_name";
        public static final String idCardEdit = "bn_edt_verify";
        public static final String submitButton = "bn_btn_verify";
        public static final String actionButton = "bn_btn_dismiss";
        public static final String nameClear = "bn_iv_name_clear";
        public static final String idClear = "bn_iv_code_clear";
        public static final String tipText1 = "bn_tv_hint_one";
        public static final String tipText2 = "bn_tv_hint_two";
        public static final String titleText = "bn_tv_title";
    }

    /**
     * Resolved with UIManager.getColor, which gives a resource id that still has to be read
     * through Resources before it can be set as a text colour.
     */
    public static final class color {
        public static final String errorText = "bn_hint_red";
        public static final String normalText = "bn_float_hint_orange";
    }
}
