/*
 * Org value that queryOrg builds from an org_code and name row; it has no setters, so it stays
 * unchanged after construction, nulls included.
 */
package com.bralemex.framework.security.model;

public class SecurityOrg implements ISecurityOrg
{
    private String orgCode ;
    
    private String name ;
    
    public SecurityOrg(String orgCode, String name)
    {
        this.orgCode = orgCode;
        this.name = name;
    }

    @Override
    public String getOrgCode()
    {
        return orgCode;
    }

    @Override
    public String getName()
    {
        return name;
    }
}
