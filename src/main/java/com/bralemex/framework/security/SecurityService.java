/*
 * Sits between SecurityFilter and ISecurityUserService. login verifies credentials with the
 * injected encryptor and builds a UserProfile. The lookup methods cache each result in the session
 * through RequestContext under "URL_ROLES", "USER_ROLE" or "USER_MENU_OPS". Each cache is loaded
 * whole on its first miss and reused for the rest of the session. userService and encrypt must be
 * injected before any call.
 */
package com.bralemex.framework.security;

import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.context.RequestContext;
import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.security.encrypt.IEncrypt;
import com.bralemex.framework.security.model.ISecurityOrg;
import com.bralemex.framework.security.model.ISecurityRole;
import com.bralemex.framework.security.model.ISecurityUser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;

public class SecurityService
{
    
    private ISecurityUserService userService ;
    
    private IEncrypt encrypt ;
    
    public SecurityService()
    {
        LvFactory.getInstance().test(LvFactory.getPackageName(this.getClass(), 3)) ;
    }
    
    public void setUserService(ISecurityUserService userService)
    {
        this.userService = userService;
    }
   
    public void setEncrypt(IEncrypt encrypt)
    {
        this.encrypt = encrypt;
    }

    //登录
    public UserProfile login(String sign,String password){
        if(this.userService.login(sign, password, this.encrypt)){
            //登录成功初始化session
            ISecurityUser user = this.userService.getUser(sign) ;
            if(user == null){
                return null ;
            }
            return initUser(user) ;
        }else{
            return null ;
        }
    }
    //初始化用户
    private UserProfile initUser(ISecurityUser user){
        UserProfile profile = new UserProfile() ;
        // Spring copies every property that has a getter on the user and a matching setter on the
        // profile.
        BeanUtils.copyProperties(user, profile) ;
        List<ISecurityRole> list = this.userService.getRolesByUser(user.getId()) ;
        //将角色列表添加到session
        RequestContext.getInstance().setSessionObj("USER_ROLE", list) ;
        profile.setRoles(list) ;
        ISecurityOrg magOrg = this.userService.getUserManageOrg(user.getId()) ;
        // Manage and data organisation fields stay unset when the lookup returns null.
        if(magOrg != null){
            profile.setManagerOrgId(magOrg.getOrgCode()) ;
            profile.setManagerOrgName(magOrg.getName()) ;
        }
        ISecurityOrg dOrg = this.userService.getUserDataOrg(user.getId()) ;
        if(dOrg != null){
            profile.setDataOrgId(dOrg.getOrgCode()) ;
            profile.setDataOrgName(dOrg.getName()) ;
        }
        return profile ;
    }
    
    /**
     * Keeps the list order; duplicate roles give duplicate ids.
     */
    private List<String> getRoleIds(List<ISecurityRole> list){
        List<String> ids = new ArrayList<String>() ;
        for(ISecurityRole role : list){
            ids.add(role.getId()) ;
        }
        return ids ;
    }
    //通过url 查询 角色 验证权限
    public List<String> getRoleIdsByUrl(String url){
        // The map covers all URLs and is loaded once per session. It returns null when the URL has
        // no entry, which NORMAL mode treats as unrestricted.
        Object obj = RequestContext.getInstance().getSessionObj("URL_ROLES") ;
        //如果为空  则查询全部
        if(obj == null){
            obj = this.userService.getAllUrlRoles() ;
            RequestContext.getInstance().setSessionObj("URL_ROLES", obj) ;
        }
        Map<String,List<String>> map = (Map<String,List<String>>)obj ;
        return map.get(url) ;
    }
    //获得用户的角色
    public List<String> getRolesIdByUser(String userId){
        // userId is used only when the cache is empty; otherwise the cached roles are returned
        // whatever id is passed.
        Object list = RequestContext.getInstance().getSessionObj("USER_ROLE") ;
        if(list == null){
           List<ISecurityRole> list2 = this.userService.getRolesByUser(userId) ;
           RequestContext.getInstance().setSessionObj("USER_ROLE", list2) ;
           return getRoleIds(list2) ;
        }else{
            return getRoleIds( (List<ISecurityRole>)list) ;
        }
    }
    //获得用户对于某个菜单的权限
    public List<String> getUserMenuOperates(String userId,String menuId){
        // Holds every menu's operations for the user who loaded it first in this session. It
        // returns null for a menu with no entry.
        Object obj = RequestContext.getInstance().getSessionObj("USER_MENU_OPS") ;
        if(obj == null){
            obj = this.userService.getUserAllMenuOperates(userId) ;
            RequestContext.getInstance().setSessionObj("USER_MENU_OPS", obj) ;
        }
        Map<String,List<String>> map = (Map<String,List<String>>)obj ;
        //在map中 通过menuId 查询该菜单 当前拥有的权限
        return map.get(menuId) ;
    }
    
}
