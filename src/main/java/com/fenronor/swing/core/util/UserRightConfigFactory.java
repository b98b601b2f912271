/*
 * Builds a DefaultUserRightConfig from the current user group name on first request and caches it
 * in one static field shared by both getters.
 */
package com.fenronor.swing.core.util;

import com.fenronor.swing.core.UserInfo;

public class UserRightConfigFactory {

    private static IUserRightConfig m_config = null;

    public static IUserRightConfig getUserRightConfig() {
        if (null == m_config) {
            m_config = new DefaultUserRightConfig(UserInfo.getCurrentGroupName());
        }
        return m_config;
    }

    /**
     * Passing true drops the cached config and reloads the group name; passing false reuses any
     * cached config.
     */
    public static IUserRightConfig getUserRightConfig(boolean needReloadGroupName) {
        if (true == needReloadGroupName) {
            m_config = null;
        }
        if (null == m_config) {
            m_config = new DefaultUserRightConfig(UserInfo.getCurrentGroupName(needReloadGroupName));
        }
        return m_config;
    }

}
