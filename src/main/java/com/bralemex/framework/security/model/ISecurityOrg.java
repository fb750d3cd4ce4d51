/*
 * An organisation as the security layer sees it: a code and a name.
 */
package com.bralemex.framework.security.model;

public interface ISecurityOrg
{
    public String getOrgCode() ;
    
    public String getName() ;
}
