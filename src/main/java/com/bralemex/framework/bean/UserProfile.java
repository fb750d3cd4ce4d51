/*
 * Holds the logged-in user's details for the session: the three ISecurityUser values (id, name,
 * caption), the role list, and an id and a name for each of two organisations, the managing one
 * and the data one. Every member is a plain field with a getter and setter and no checks, so any
 * field never set reads as null. The login test expects the filter to store one under the session
 * key USER, where WebUtil reads it back.
 */
package com.bralemex.framework.bean;

import com.bralemex.framework.security.model.ISecurityRole;
import com.bralemex.framework.security.model.ISecurityUser;

import java.util.List;

/**
 * 登录用户信息，保存在session的USER中
 */
public class UserProfile implements ISecurityUser
{
    private String id ;
    
    private String name ;
    
    private String caption ;
    
    /**
     * setRoles keeps the caller's list object itself, so later changes to that list show through
     * getRoles.
     */
    private List<ISecurityRole> roles ;
    
    /**
     * The login test expects the org code here, "001" for admin, as ISecurityOrg.getOrgCode gives
     * it.
     */
    private String managerOrgId ;
    
    private String managerOrgName ;
    
    private String dataOrgId ;
    
    private String dataOrgName ;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getCaption()
    {
        return caption;
    }

    public void setCaption(String caption)
    {
        this.caption = caption;
    }

    public List<ISecurityRole> getRoles()
    {
        return roles;
    }

    public void setRoles(List<ISecurityRole> roles)
    {
        this.roles = roles;
    }

    public String getManagerOrgId()
    {
        return managerOrgId;
    }

    public void setManagerOrgId(String managerOrgId)
    {
        this.managerOrgId = managerOrgId;
    }

    public String getManagerOrgName()
    {
        return managerOrgName;
    }

    public void setManagerOrgName(String managerOrgName)
    {
        this.managerOrgName = managerOrgName;
    }

    public String getDataOrgId()
    {
        return dataOrgId;
    }

    public void setDataOrgId(String dataOrgId)
    {
        this.dataOrgId = dataOrgId;
    }

    public String getDataOrgName()
    {
        return dataOrgName;
    }

    public void setDataOrgName(String dataOrgName)
    {
        this.dataOrgName = dataOrgName;
    }
}
