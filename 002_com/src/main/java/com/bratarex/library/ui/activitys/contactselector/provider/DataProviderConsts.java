/*
 * Holds the numeric data types that providers return from getDataType, and the names they return
 * from getModelName. getProvider maps a name to a newly built provider.
 */
package com.bratarex.library.ui.activitys.contactselector.provider;

public class DataProviderConsts {
    public static final long PROVIDER_DATA_TYPE_CONTACT = 1;

    public static final long PROVIDER_DATA_TYPE_GROUP = 2;
    ///< 群结构
    public static final long PROVIDER_DATA_TYPE_ORGANIZE = 3;
    ///< 组织结构

    public static final long PROVIDER_DATA_TYPE_PUBLIC = 4;
    ///< 公众号
    public static final long PROVIDER_DATA_TYPE_SESSION = 5;
    ///< 会话
    public static final String PROVIDER_NAME_SESSION = "Session";
    public static final String PROVIDER_NAME_FRIEND = "Friend";
    public static final String PROVIDER_NAME_GROUP = "Group";
    public static final String PROVIDER_NAME_GROUP_MEMBERS = "GroupMembers";
    public static final String PROVIDER_NAME_EAB_MEMBERS = "EABAnotherSelectorProvider";
    public static final String PROVIDER_NAME_EAB_SEARCH_PERSON = "EABSearchPerson";
    public static final String PROVIDER_NAME_ENTERPRISE = "Enterprise";

    public static final String PROVIDER_NAME_ORGANIZE = "Organize";
    public static final String PROVIDER_NAME_ORGANIZE_MEMBERS = "OrganizeMembers";


    /**
     * Works in two steps: the name gives an index, and the index gives a new provider on each
     * call. For example, "Friend" gives index 0 and then a new FriendDataProvider. Only Friend,
     * Group, Enterprise and Organize are mapped. Any other name, including Session, returns null,
     * and a null name throws NullPointerException in the string switch.
     */
    static public BaseDataProvider getProvider(String widgetName) {
        int widgetindex = -1;
        switch (widgetName) {
            case PROVIDER_NAME_FRIEND:
                widgetindex = 0;
                break;
            case PROVIDER_NAME_GROUP:
                widgetindex = 1;
                break;
            case PROVIDER_NAME_ENTERPRISE:
                widgetindex = 2;
                break;
            case PROVIDER_NAME_ORGANIZE:
                widgetindex = 3;
                break;
        }
        switch (widgetindex) {
            case 0:
                return new FriendDataProvider();
            case 1: {
                return new GroupDataProvider();
            }

            case 2: {
                return new EnterpriseDataProvider();
            }

            case 3: {
                return new OrganizeDataProvider();
            }
        }
        return null;
    }
}
