/*
 * Collects intent extra names for groups, conversations, added users, meetings and forwarding. It
 * also holds small constant sets, each with a check method: two-value toggles, types two and
 * three, repeat flags, repeat cycles with display labels, and status codes. The nested helpers
 * only test an int against these sets and keep no state.
 */
package com.melmetec.tchat.messaging.constants;

public class IntentExtras {

    public static final int TIMEOUT_SECONDS = 30;

    public static final long INVALID_ID = -9;

    /**
     * Group Types
     */
    public static final String GROUP_TYPE_KEY = "group_type";

    public static final String GROUP_ID_KEY = "groupId";

    public static final String GROUP_NAME_KEY = "groupName";

    public static final String CONVERSATION_ID_KEY = "conversionId";

    public static final String COMPANY_ID_KEY = "companyId";

    public static final String CONVERSATION_NAME_KEY = "conversName";

    public static final String IS_GROUP_KEY = "isGroup";

    public static final String IS_MODIFY_GROUP_KEY = "isModifyGroup";

    /**
     * added users related fields
     */
    public static final String ADD_USERS_KEY = "addusers";

    public static final String ADD_USERS_INFO_KEY = "addusersInfo";

    public static final String ADD_USERS_NAME_KEY = "addusersName";

    public static final String ADD_USERS_LIST_KEY = "addusersList";

    public static final String METTING_CREATE_KEY = "metting_create";

    public static final String METTING_CREATE_NAME_KEY = "metting_create_name";

    public static final String ROW_ID_KEY = "rowId";

    /**
     * group user related
     */
    public static final String MEMBER_UAID_KEY = "member_uaid";

    public static final String MEMBER_NAME_KEY = "member_name";

    public static final String ACTION_TYPE_KEY = "action_type";

    public static final String ACTION_START_KEY = "action_start";

    public static final String SELECT_GROUP_KEY = "selectGroup";

    public static final String COMMUNICATE_KEY = "communicate";

    public static final String FORWARD_MSG_TO_GROUP_KEY = "forward_msg_to_group";

    public static final String FORWARD_MSG_TYPE_KEY = "forward_msg_type";

    public static final String FORWARD_MSG_CONTENT_KEY = "forward_msg_content";

    public static final String FROM_CONTACT_FRIEND_FRAGMENT_KEY = "from_contact_friend_fragment";

    public static final class ToggleType {
        public static final int OFF = 0;
        public static final int ON = 1;

        /**
         * DEFAULT equals OFF, so an unset toggle reads as off.
         */
        public static final int DEFAULT = 0;

        /**
         * Only 0 and 1 are valid; for example, 2 or -1 returns false.
         */
        public static boolean isValidToggle(int toggleType) {
            switch (toggleType) {
                case OFF:
                case ON:
                    return true;
                default:
                    return false;
            }
        }
    }

    public static final class TypeTwoOrThree {
        public static final int TYPE_TWO = 2;
        public static final int TYPE_THREE = 3;

        /**
         * Returns true for 2 and 3 only; isTypeThree narrows the check to 3.
         */
        public static boolean isTypeTwoOrThree(int type) {
            switch (type) {
                case TYPE_TWO:
                case TYPE_THREE:
                    return true;
                default:
                    return false;
            }
        }

        public static boolean isTypeThree(int type) {
            return (type == TYPE_THREE);
        }

    }

    public static final class PairType {
        public static final int ONE = 1;
        public static final int TWO = 2;
    }

    public static final class RepeatFlag {
        public static final int NEVER = 0;
        public static final int DAILY = 1;
        /**
         * DAILY_ALIAS has the same value as DAILY, so isDaily accepts either one, and NEVER or any
         * other value returns false.
         */
        public static final int DAILY_ALIAS = 1;

        public static boolean isDaily(int repFlag) {
            return repFlag == DAILY;
        }
    }

    public static final class RepeatCycle {
        /**
         * The first two values equal RepeatFlag.NEVER and DAILY, so a repeat flag passed to
         * getRepeatText maps to the matching label.
         */
        public static final int NEVER = 0;
        public static final int DAILY = 1;
        public static final int WEEKLY = 2;
        public static final int MONTHLY = 3;
        public static final int YEARLY = 4;

        /**
         * Maps 0 to 4 to labels for never, daily, weekly, monthly and yearly. Any other value,
         * such as 5 or -1, falls back to the never label, so the result is never null.
         */
        public static String getRepeatText(int cycle) {
            String text;
            switch (cycle) {
                case NEVER:
                    text = "永不";
                    break;
                case DAILY:
                    text = "每天";
                    break;
                case WEEKLY:
                    text = "每周";
                    break;
                case MONTHLY:
                    text = "每月";
                    break;
                case YEARLY:
                    text = "每年";
                    break;
                default:
                    text = "永不";
            }
            return text;
        }
    }

    public static final class StatusCode {
        public static final int STATUS_ONE = 1;
        public static final int STATUS_TWO = 2;
        public static final int STATUS_THREE = 3;
        public static final int STATUS_FOUR = 4;
        public static final int STATUS_FIVE = 5;
        /**
         * Same value as STATUS_TWO, so either constant matches a status of 2.
         */
        public static final int STATUS_TWO_ALIAS = 2;
    }
}
