/*
 * Defines the user lookup and authentication operations that SecurityService delegates to, along
 * with the user status codes. SecurityService calls login first, then loads roles, URL-to-role and
 * menu-operation maps, and organisations for the user it accepts.
 */
package com.bralemex.framework.security;

import com.bralemex.framework.privilege.model.IGroup;
import com.bralemex.framework.security.encrypt.IEncrypt;
import com.bralemex.framework.security.model.ISecurityOrg;
import com.bralemex.framework.security.model.ISecurityRole;
import com.bralemex.framework.security.model.ISecurityUser;

import java.util.List;
import java.util.Map;

public interface ISecurityUserService
{
    //用户状态   0:正常  1：首次登录  2：锁定
    public static final String user_status_normal = "0" ;
    public static final String user_status_first = "1" ;
    public static final String user_status_locked = "2" ;
    
    /**
     * Called by SecurityService only after login succeeds; a null return makes that login fail.
     */
    public ISecurityUser getUser(String signName) ;
    
    public boolean login(String userSign,String password,IEncrypt encrypt) ;
    
    /**
     * Key is a URL with its leading slash removed, as SecurityFilter passes it; value is the role
     * ids allowed on it.
     */
    public Map<String,List<String>> getAllUrlRoles() ;
    
    /**
     * SecurityService passes the user's id here, not the sign-in name.
     */
    public List<ISecurityRole> getRolesByUser(String userSign) ;
    
    /**
     * Key is a menu id; value is the operations the user holds on that menu.
     */
    public Map<String,List<String>> getUserAllMenuOperates(String userSign) ;
    
    public IGroup getUserGroup(String userId) ;
    /**
     * 获得用户数据Org
     * @param userSign
     * @return
     */
    public ISecurityOrg getUserDataOrg(String userSign) ;
    /**
     * 获得用户管理Org
     * @param userId
     * @return
     */
    public ISecurityOrg getUserManageOrg(String userId) ;
}
