package com.garvaro.mc;

/**
 * Custom permission name used by the push service; it ends with the package name com.garvaro.mc.
 */
public final class Manifest
{
    public static final class permission
    {

        /**
         * 个推SDK运行需要的权限
         */
        public static final String mc="getui.permission.GetuiService.com.garvaro.mc";
    };
}
