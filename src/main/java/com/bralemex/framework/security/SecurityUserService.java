/*
 * Answers the security layer's questions about users from database tables through one
 * JdbcTemplate: it checks a sign-in name and password against sys_user and loads roles, org links
 * and menu operations per user, plus the roles allowed on each URL. Results with several values
 * per key go through queryListMap, and the two org lookups share queryOrg. setDataSource must be
 * called before any query method.
 */
package com.bralemex.framework.security;

import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.privilege.model.IGroup;
import com.bralemex.framework.security.encrypt.IEncrypt;
import com.bralemex.framework.security.model.ISecurityOrg;
import com.bralemex.framework.security.model.ISecurityRole;
import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.security.model.SecurityOrg;
import com.bralemex.framework.security.model.SecurityRole;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 基于数据库的用户服务：除getUser和login按登录名查询外，其余方法的参数都是用户id
 */
public class SecurityUserService implements ISecurityUserService
{
    private JdbcTemplate jdbcTemplate ;
    
    public void setDataSource(DataSource dataSource)
    {
        this.jdbcTemplate = new JdbcTemplate(dataSource) ;
    }

    @Override
    public ISecurityUser getUser(String signName)
    {
        List<UserProfile> list = jdbcTemplate.query("select id, name, caption from sys_user where sign = ?",
                (rs, i) -> {
                    UserProfile user = new UserProfile() ;
                    user.setId(rs.getString("id")) ;
                    user.setName(rs.getString("name")) ;
                    user.setCaption(rs.getString("caption")) ;
                    return user ;
                }, signName) ;
        // Only id, name and caption are filled, so roles and orgs stay null; with duplicate signs
        // the first row wins, and the SQL sets no order.
        return list.isEmpty() ? null : list.get(0) ;
    }

    @Override
    public boolean login(String userSign, String password, IEncrypt encrypt)
    {
        List<Map<String, Object>> list = jdbcTemplate.queryForList(
                "select password, status from sys_user where sign = ?", userSign) ;
        // An unknown sign gives false, the same result as a wrong password.
        if(list.isEmpty()){
            return false ;
        }
        Map<String, Object> row = list.get(0) ;
        //锁定的用户不能登录
        if(user_status_locked.equals(row.get("status"))){
            return false ;
        }
        // The stored password must equal the encrypter's output exactly; with Md5Encrypt that is
        // the lowercase hex MD5 digest. A null password reaches encrypt unchanged, where
        // Md5Encrypt throws.
        return encrypt.encrypt(password).equals(row.get("password")) ;
    }

    @Override
    public Map<String, List<String>> getAllUrlRoles()
    {
        // Keys are URLs and values the role ids allowed on each; a URL with no url_role rows is
        // absent from the map.
        return queryListMap("select url, role_id from url_role") ;
    }

    @Override
    public List<ISecurityRole> getRolesByUser(String userId)
    {
        // A user with no user_role rows gets an empty list, not null.
        return jdbcTemplate.query("select role_id from user_role where user_id = ?",
                (rs, i) -> (ISecurityRole) new SecurityRole(rs.getString("role_id")), userId) ;
    }

    @Override
    public Map<String, List<String>> getUserAllMenuOperates(String userId)
    {
        // Keys are menu ids; operates from all the user's roles are pooled, so an operate granted
        // by two roles appears twice in its list.
        return queryListMap("select m.menu_id, m.operate from role_menu m join user_role u on m.role_id = u.role_id"
                + " where u.user_id = ?", userId) ;
    }

    @Override
    public IGroup getUserGroup(String userId)
    {
        return null ;
    }

    @Override
    public ISecurityOrg getUserDataOrg(String userId)
    {
        return queryOrg("data_org", userId) ;
    }

    @Override
    public ISecurityOrg getUserManageOrg(String userId)
    {
        return queryOrg("manage_org", userId) ;
    }
    
    /**
     * column is joined into the SQL text, so it must be a sys_user column name; only the literals
     * data_org and manage_org are passed here. No match, or a null org column on the user, gives
     * null.
     */
    private ISecurityOrg queryOrg(String column, String userId)
    {
        List<ISecurityOrg> list = jdbcTemplate.query("select o.org_code, o.name from sys_org o join sys_user u on o.org_code = u."
                + column + " where u.id = ?",
                (rs, i) -> (ISecurityOrg) new SecurityOrg(rs.getString("org_code"), rs.getString("name")), userId) ;
        return list.isEmpty() ? null : list.get(0) ;
    }
    
    //查询结果的第一列为键，第二列的值归入列表
    private Map<String, List<String>> queryListMap(String sql, Object... args)
    {
        Map<String, List<String>> map = new HashMap<String, List<String>>() ;
        jdbcTemplate.query(sql, rs -> {
            // Example: rows (/a, r1), (/a, r2), (/b, r1) give {/a=[r1, r2], /b=[r1]}, and no rows
            // give an empty map; only the first two columns are read.
            map.computeIfAbsent(rs.getString(1), k -> new ArrayList<String>()).add(rs.getString(2)) ;
        }, args) ;
        return map ;
    }
}
