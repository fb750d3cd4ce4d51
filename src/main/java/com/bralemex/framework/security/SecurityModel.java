/*
 * Security modes selectable on SecurityFilter through setSecurityModel.
 */
package com.bralemex.framework.security;

public enum SecurityModel
{
    /**
     * 普通安全模式
     */
    NORMAL,
    /**
     * 严格安全模式
     */
    STRICT;
}
