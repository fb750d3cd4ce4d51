/*
 * Servlet filter that handles login, logout and per-URL authorisation for every request. doFilter
 * binds the session to RequestContext and takes the path from getUrl. It then serves the login
 * page, login action and logout action itself and never passes them down the chain. Other URLs are
 * checked only when filterUrl selects them. legalUrl then checks them against role and menu data
 * from SecurityService under the configured SecurityModel. Failures either forward to the login
 * page or, for AJAX calls, write a JSON error body.
 */
package com.bralemex.framework.security;

import com.bralemex.framework.bean.MobileType;
import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.context.ApplicationSessionContext;
import com.bralemex.framework.context.FrameworkContextConfig;
import com.bralemex.framework.context.RequestContext;
import com.bralemex.framework.exception.ErrorMessage;
import com.bralemex.framework.lv.LvFactory;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.security.model.ISecurityUser;
import com.bralemex.framework.util.FrameUtil;
import com.bralemex.framework.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class SecurityFilter implements Filter
{
    @Autowired
    private SecurityService service ;
    
    /**
     * Comma-separated URL suffixes such as "do,jsp"; it must be set before the first request,
     * because filterUrl iterates the split result.
     */
    private String filterPatten ;
    
    /**
     * Path prefixes or exact paths that bypass authorisation; this must also be set before
     * requests arrive.
     */
    private List<String> exceptUrls ;
    
    private SecurityModel securityModel ;
    
    private String[] filters ;
    
    /**
     * Per-thread marker that an AJAX error body was already written for the current request.
     */
    private ThreadLocal<Boolean> flag_ajax_error = new ThreadLocal<Boolean>() ;
    
    private Logger log = Logger.getLogger(this.getClass()) ;
    
    public SecurityFilter()
    {
        LvFactory.getInstance().test(LvFactory.getPackageName(this.getClass(), 3)) ;
    }
    
    public void setFilterPatten(String filterPatten)
    {
        this.filterPatten = filterPatten;
        // Parts are not trimmed here; filterUrl trims each one when it builds its pattern.
        filters = this.filterPatten.split(",") ;
    }

    public void setExceptUrls(List<String> exceptUrls)
    {
        this.exceptUrls = exceptUrls;
    }
    
    public void setSecurityModel(String model)
    {
        // The value must exactly match NORMAL or STRICT, otherwise Enum.valueOf throws
        // IllegalArgumentException.
        this.securityModel = SecurityModel.valueOf(model) ;
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void doFilter(ServletRequest request, ServletResponse response,
            FilterChain chain) throws IOException, ServletException
    {
        // The filter instance is shared across threads and a pooled thread keeps its ThreadLocal
        // value, so the marker is reset at the start of each request.
        this.flag_ajax_error.set(false) ;
        HttpServletRequest req = (HttpServletRequest)request  ;
        HttpServletResponse resp = (HttpServletResponse)response ;
        
        // Binds this request's session to RequestContext; the session caches in SecurityService
        // are read and written through it.
        RequestContext.getInstance().set(req.getSession()) ;
        String url = getUrl(req) ;
        if(FrameUtil.isEmpty(url)){
            log.debug("doFilter: url is empty!") ;
        }
        //如果登录后 输入了登录页面的连接
        if(loginPage(url) && isLogin(req)){
            gotoIndex(req, resp) ;
            return ;
        }
        //如果是登录动作
        if(loginAction(url)){
            login(req,resp)   ;
            return ;
        }
        //如果是退出动作
        if(logoutAction(url)){
            logout(req,resp)  ;
            return ;
        }
        //判断是否通过过滤验证
        if(filterUrl(url)){
           // legalUrl has already forwarded or written the error response when it returns false.
           if(!legalUrl(req,resp,url)){
               return ;
           }
        }
        if(!flag_ajax_error.get()){
            chain.doFilter(request, response); 
        }
    }

    /**
     * 获得url
     * @param req
     * @return
     */
    private String getUrl(HttpServletRequest req){
        String url = req.getServletPath() ;
        //取不到servletPath时 使用pathInfo
        if(FrameUtil.isEmpty(url)){
            url = req.getPathInfo() ;
        }
        //仍取不到时 从uri中去除contextPath
        if(FrameUtil.isEmpty(url)){
            String uri = req.getRequestURI() ;
            String path = req.getContextPath() ;
            // For example, URI "/app/user/list.do" with context "/app" gives "/user/list.do".
            url = uri.replaceFirst(path, "") ;
        }
        return url ;
    }
    
    private void logout(HttpServletRequest req, HttpServletResponse resp) {
        // The whole session is discarded, including the cached roles, URL roles and menu
        // operations.
        req.getSession().invalidate() ;
        gotoPage(req, resp, "/login.jsp") ;
    }

    private boolean logoutAction(String url) {
        return "/logout.do".equals(url) ;
    }

    private boolean isLogin(HttpServletRequest request){
        //从session中获取用户
        if(request.getSession().getAttribute("USER") != null){
            return true ;
        }
        return false ;
    }
    
    private boolean loginPage(String url){
        return "/login.jsp".equals(url) ;   
    }
    /**
     * Checks run in this order: non-empty username, non-empty password, captcha (only when one is
     * pending), then credentials. Each failure sets "error" and forwards back to the login page.
     */
    private void login(HttpServletRequest request,HttpServletResponse response) throws IOException{
        //通过用户名密码登录
        //用户名和密码非空验证
        if(FrameUtil.isEmpty(request.getParameter("username"))) {
            setErrorMessage(request,response,"empty_username") ;
            gotoPage(request, response, "/login.jsp") ;
            return ;
        }
        if(FrameUtil.isEmpty(request.getParameter("password"))){
            setErrorMessage(request,response,"empty_password") ;
            gotoPage(request, response, "/login.jsp") ;
            return ;
        }
        String userName = request.getParameter("username") ;
        String password = request.getParameter("password") ;
        //验证验证码
        if(request.getSession().getAttribute("rand") != null 
                && !"".equals(request.getSession().getAttribute("rand"))){
            String authcode = request.getParameter("authcode") == null ? "" : request.getParameter("authcode") ;
            String rand = (String)request.getSession().getAttribute("rand") ;
            //验证码只能使用一次
            request.getSession().removeAttribute("rand") ;
            // The input is trimmed and compared without case, so " ab3k" matches "AB3K".
            if(!authcode.trim().equalsIgnoreCase(rand)){
                request.setAttribute("error", "验证码不正确") ;
                // Username and password are put back as request attributes so the login form can
                // be shown again.
                request.setAttribute("username", userName) ;
                request.setAttribute("password", password) ;
                gotoPage(request, response, "/login.jsp") ;
                return ;
            }
        }
        UserProfile user = null ;
        try {
            user = this.service.login(userName, password) ;
        } catch (ErrorMessage e) {
            log.error(e) ;
            request.setAttribute("error", e.getMessage()) ;
            gotoPage(request, response, "/login.jsp") ;
            return ;
        }
        // SecurityService returns null both for rejected credentials and for a user who cannot be
        // loaded, so both show "password_error".
        if(user == null){
            setErrorMessage(request,response,"password_error") ;
            gotoPage(request, response, "/login.jsp") ;
        }else{
            //登录成功后更换session 防止会话固定
            request.getSession().invalidate() ;
            HttpSession session = request.getSession() ;
            RequestContext.getInstance().set(session) ;
            session.setAttribute("USER", user) ;
            session.setAttribute("USERID", user.getId()) ;
            session.setAttribute("USERNAME", user.getName()) ;
            session.setAttribute("USERTEXT", user.getCaption()) ;
            session.setAttribute("IP", request.getRemoteAddr()) ;
            session.setAttribute("LOGINTIME", new Date()) ;
            // Registers the new session with the application-wide session context only after all
            // user attributes are in place.
            ApplicationSessionContext.getInstance().loginSession(session);
            gotoIndex(request, response) ;
        }
    }
    
    /**
     * Uses a client redirect, not a forward, so the browser's URL becomes the index. A "type"
     * parameter is kept, e.g. "type=x" gives "/ctx/index.do?type=x".
     */
    private void gotoIndex(HttpServletRequest request,HttpServletResponse response)throws IOException{
        String path = request.getContextPath() ;
        String url = path + "/index.do" ; 
        String type = request.getParameter("type") ;
        if(!StringUtil.isEmpty(type)){
            url += "?type=" + type ;
        }
        response.sendRedirect(url) ;
    }
    
    private boolean loginAction(String url){
        return "/login.do".equals(url) ;
    }
    
    /**
     * The leading slash is stripped before the role lookup, so "/user/list.do" is looked up as
     * "user/list.do".
     */
    private boolean legalUrl(HttpServletRequest request,HttpServletResponse response,String url){
        if(url.startsWith("/")){
            url = url.substring(1) ;
        }
        Object obj = request.getSession().getAttribute("USER") ;
        if(obj == null){
            gotoErrorPage(request, response, "not_login") ;
            return false ;
        }else{
            //如果非空
            ISecurityUser user = (ISecurityUser) obj ;
            // Role ids come from the session cache, which is loaded once per session on first use.
            List<String> user_roles = service.getRolesIdByUser(user.getId()) ;
            List<String> url_roles = service.getRoleIdsByUrl(url) ;
            //安全规则  如果是普通安全模式
            if(SecurityModel.NORMAL.equals(this.securityModel)){
                //url对应角色为空 表示不需要验证权限
                if(url_roles == null || url_roles.size() == 0){
                    return true ;
                }
            }else if(SecurityModel.STRICT.equals(this.securityModel)){
                //严格模式 
                //url对应角色为空 需验证菜单权限
                if(url_roles == null || url_roles.size() == 0){
                    String menuId = request.getParameter("menuId") ;
                    if(FrameUtil.isEmpty(menuId)){
                        gotoErrorPage(request, response, "no_authority") ;
                        return false ;
                    }
                    List<String> ops = service.getUserMenuOperates(user.getId() , menuId) ;
                    //如果当前菜单下 拥有的权限为空 则无权访问
                    if(ops == null || ops.size() == 0){
                        gotoErrorPage(request, response, "no_authority") ;
                        return false ;
                    }
                    return true ;
                }
                
            }
            //无权限访问的资源
            if(FrameUtil.intersectionList(url_roles, user_roles).size() == 0){
                gotoErrorPage(request, response, "no_authority") ;
                return false ;
            }
            return true ;
        }
    }
    
    private void gotoErrorPage(HttpServletRequest request,HttpServletResponse response,String messageId){
        // This is done first, because the JSON body and the login page both read the "error"
        // request attribute it sets.
        setErrorMessage(request,response,messageId) ;
        //判断请求类型是否为ajax
        String requestType = request.getHeader("X-Requested-With");
        if(requestType!=null && requestType.equals("XMLHttpRequest")){
            this.flag_ajax_error.set(true) ;
            try {
                response.setContentType("text/json; charset=utf-8");
                PrintWriter pw = response.getWriter();
                StringBuffer sb = new StringBuffer();
                
                // The body looks like {"rs_code":"-9", "message":"..."}, with the message taken
                // verbatim from the request attribute.
                sb.append("{\"rs_code\":" + "\"" + -9 + "\"")
                        .append(", \"message\":" + "\"" + request.getAttribute("error") + "\"" + "}" );
                pw.print(sb.toString());
                pw.close();
            } catch (IOException e) {
               log.error(e) ;
            }
        }else{
            gotoPage(request, response, "/login.jsp") ;
        }
    }
    
    /**
     * Forwards on the server side. IO and servlet exceptions are logged and not rethrown, so the
     * caller carries on as if the forward succeeded.
     */
    private void gotoPage(HttpServletRequest request,HttpServletResponse response,String page){
        try {
            if("/login.jsp".equals(page)){
                page = getLoginPage(request, page) ;
            }
            request.getRequestDispatcher(page).forward(request, response);
        } catch (IOException e) {
            log.error(e,e) ;
        } catch (ServletException e) {
            log.error(e,e) ;
        }
    }
    /**
     * 获得登录页面
     * @param request
     * @param page
     * @return
     */
    private String getLoginPage(HttpServletRequest request,String page){
        String type = request.getParameter("type") ;
        // When "type" names no MobileType the plain "/login.jsp" is used; otherwise that type's
        // path is prefixed to it.
        MobileType mt = MobileType.getByName(type) ;
        if(mt == null){
            return page ;
        }
        return mt.getPath() + page ;
    }
    
    private void setErrorMessage(HttpServletRequest request,HttpServletResponse response,String messageId){
        String msg = ApplicationMessage.getMessage(messageId) ;
        StringBuffer errorMessage = new StringBuffer();
        errorMessage.append(msg) ;
        request.setAttribute("error", errorMessage.toString()) ;
    }
    
    /**
     * Exclusions win over suffix filters. An entry matches on case-insensitive equality or as a
     * prefix; an entry without a leading slash also matches after one, so "static/" excludes
     * "/static/a.js".
     */
    private boolean filterUrl(String url){
        //如果等于不需要过滤的url
        for(String s : this.exceptUrls){
            if(s.equalsIgnoreCase(url) || url.startsWith(s)
                    || (!s.startsWith("/") && url.startsWith("/" + s))){
                return false ;
            } 
        }
        for(String s : this.filters){
            // The pattern requires non-space characters, a dot, the suffix and then an optional
            // query at the end. With suffix "do", "/user/list.do" matches but "/user/list.door"
            // does not.
            Pattern pat = Pattern.compile("[^\\s]+\\."+s.trim()+"(\\?[^\\s]*)?$");//默认后缀
            if(pat.matcher(url).find()) {
                return true ;
            }
        }
        return false ;
    }

    @Override
    public void init(FilterConfig config) throws ServletException
    {
        // Puts the servlet context into the framework-wide config singleton once, when the
        // container starts the filter.
        FrameworkContextConfig.getInstance().setServletContext(config.getServletContext()) ;
    }
}
