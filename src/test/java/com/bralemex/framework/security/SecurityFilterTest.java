/*
 * Starts the web application as its deployment would, from src/main/webapp and
 * WEB-INF/applicationContext.xml, then drives the Spring securityFilter bean directly with mock
 * requests. Every test goes through send, which gives each request a fresh response and filter
 * chain and keeps them in fields for the assertions; a null chain request means the filter stopped
 * the request. The context, filter and database are static and shared by all tests, so a test that
 * changes the filter mode or a user's status restores it in a finally block. Expected message
 * texts come from ApplicationMessage, so they follow the message bundle.
 */
package com.bralemex.framework.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bralemex.framework.bean.UserProfile;
import com.bralemex.framework.context.ApplicationSessionContext;
import com.bralemex.framework.context.ApplicationSessionListener;
import com.bralemex.framework.context.FrameworkContextConfig;
import com.bralemex.framework.context.RequestContext;
import com.bralemex.framework.log.ILoginLogService;
import com.bralemex.framework.message.ApplicationMessage;
import com.bralemex.framework.security.encrypt.IEncrypt;

import java.io.InputStream;
import java.util.Iterator;
import java.util.Scanner;
import java.util.concurrent.CompletableFuture;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.sql.DataSource;

import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.ContextLoader;
import org.springframework.web.context.WebApplicationContext;

/**
 * 按web.xml的方式启动应用，驱动securityFilter
 */
public class SecurityFilterTest
{
    private static MockServletContext servletContext ;
    private static WebApplicationContext context ;
    private static SecurityFilter filter ;
    private static JdbcTemplate db ;
    
    /**
     * Replaced on each send; JUnit makes a new instance per test, so these never carry over
     * between tests.
     */
    private MockHttpServletResponse response ;
    private MockFilterChain chain ;

    /**
     * The filter comes from the Spring context, so its dependencies are the configured ones, and
     * init must run before the first doFilter. db uses the application's own dataSource, so its
     * counts see the rows the filter writes.
     */
    @BeforeClass
    public static void start() throws Exception
    {
        servletContext = new MockServletContext("src/main/webapp", new FileSystemResourceLoader()) ;
        servletContext.addInitParameter("contextConfigLocation", "/WEB-INF/applicationContext.xml") ;
        context = new ContextLoader().initWebApplicationContext(servletContext) ;
        filter = (SecurityFilter) context.getBean("securityFilter") ;
        filter.init(new MockFilterConfig(servletContext, "securityFilter")) ;
        db = new JdbcTemplate(context.getBean("dataSource", DataSource.class)) ;
    }
    
    /**
     * params are name, value pairs in turn, and an odd count throws
     * ArrayIndexOutOfBoundsException; a null session leaves none set on the request.
     */
    private MockHttpServletRequest request(String uri, MockHttpSession session, String... params)
    {
        MockHttpServletRequest req = new MockHttpServletRequest(servletContext, "POST", uri) ;
        if(session != null){
            req.setSession(session) ;
        }
        for(int i = 0; i < params.length; i += 2){
            req.addParameter(params[i], params[i + 1]) ;
        }
        return req ;
    }
    
    /**
     * Returns the request so callers can read the attributes and session the filter left on it.
     */
    private MockHttpServletRequest send(MockHttpServletRequest req) throws Exception
    {
        response = new MockHttpServletResponse() ;
        chain = new MockFilterChain() ;
        filter.doFilter(req, response, chain) ;
        return req ;
    }
    
    /**
     * Returns the session the request holds after login.do, which need not be the one passed in,
     * since a successful login invalidates that one.
     */
    private MockHttpSession login(String user, String password) throws Exception
    {
        MockHttpSession session = new MockHttpSession(servletContext) ;
        return (MockHttpSession) send(request("/login.do", session, "username", user, "password", password)).getSession() ;
    }
    
    private int logRows(String userId, String type)
    {
        return db.queryForObject("select count(*) from login_log where user_id = ? and log_type = ?",
                Integer.class, userId, type) ;
    }
    
    /**
     * A refusal is a forward to the page, with the message in the error request attribute and no
     * call down the chain.
     */
    private void assertRefused(String page, String messageText, MockHttpServletRequest req)
    {
        assertEquals(page, response.getForwardedUrl()) ;
        assertEquals(messageText, req.getAttribute("error")) ;
        assertNull(chain.getRequest()) ;
    }

    /**
     * Checks that startup also set up FrameworkContextConfig: the context path, bean lookup by
     * type and by name, config and web resources, and a web.xml naming DelegatingFilterProxy and
     * the session listener. The database must start with exactly two users.
     */
    @Test
    public void startWiresFilterContextAndServices() throws Exception
    {
        FrameworkContextConfig config = FrameworkContextConfig.getInstance() ;
        assertEquals(servletContext.getContextPath(), config.getContextPath()) ;
        assertTrue(config.getSpringBean(ILoginLogService.class) instanceof ILoginLogService) ;
        assertTrue(config.getSpringBean("encrypt") instanceof IEncrypt) ;
        assertNotNull(config.getConfigFileURL("applicationContext.xml")) ;
        assertNotNull(config.getResourceAsStream("/login.jsp")) ;
        try(InputStream in = config.getConfigFile("web.xml"); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")){
            String webXml = s.next() ;
            assertTrue(webXml.contains("DelegatingFilterProxy") && webXml.contains("ApplicationSessionListener")) ;
        }
        assertEquals(Integer.valueOf(2), db.queryForObject("select count(*) from sys_user", Integer.class)) ;
    }

    @Test
    public void loginBuildsProfileSessionAndLogRow() throws Exception
    {
        // Counts are compared before and after, since earlier tests may already have written rows
        // for user 1.
        int before = logRows("1", "登录") ;
        login("guest", "guest") ;
        // The iterator is taken before the admin login adds a session and drained after it; the
        // loop asserts nothing, so it fails only if advancing over the changed set throws.
        Iterator<HttpSession> listing = ApplicationSessionContext.getInstance().getAllSession().iterator() ;
        MockHttpSession known = new MockHttpSession(servletContext) ;
        MockHttpSession session = (MockHttpSession) send(request("/login.do", known, "username", "admin", "password", "admin")).getSession() ;
        while(listing.hasNext()){
            listing.next() ;
        }
        // The session sent with the login must be invalidated, and the one read back afterwards
        // carries the user attributes and the profile.
        assertTrue(known.isInvalid()) ;
        assertEquals("/index.do", response.getRedirectedUrl()) ;
        assertEquals("1", session.getAttribute("USERID")) ;
        assertEquals("admin", session.getAttribute("USERNAME")) ;
        assertEquals("Administrator", session.getAttribute("USERTEXT")) ;
        assertNotNull(session.getAttribute("IP")) ;
        assertNotNull(session.getAttribute("LOGINTIME")) ;
        UserProfile profile = (UserProfile) session.getAttribute("USER") ;
        assertEquals("admin", profile.getRoles().get(0).getId()) ;
        assertEquals("001", profile.getManagerOrgId()) ;
        assertEquals("总部", profile.getDataOrgName()) ;
        // The profile must still be visible through RequestContext on this thread after doFilter
        // returns.
        assertEquals(profile, RequestContext.getInstance().getCurrentUserProfile()) ;
        assertEquals(session, ApplicationSessionContext.getInstance().getSession(session.getId())) ;
        assertEquals(before + 1, logRows("1", "登录")) ;
    }

    @Test
    public void refusedLoginsShowTheirMessage() throws Exception
    {
        // Checks run in order: empty username, empty password, wrong captcha, wrong password,
        // locked user; each forwards back to /login.jsp with its own message.
        MockHttpServletRequest req = send(request("/login.do", null, "username", "", "password", "admin")) ;
        assertRefused("/login.jsp", ApplicationMessage.getMessage("empty_username"), req) ;
        req = send(request("/login.do", null, "username", "admin", "password", "")) ;
        assertRefused("/login.jsp", ApplicationMessage.getMessage("empty_password"), req) ;
        MockHttpSession session = new MockHttpSession(servletContext) ;
        // rand holds the expected captcha; a mismatch gives a fixed text, not a bundle message.
        session.setAttribute("rand", "ab12") ;
        req = send(request("/login.do", session, "username", "admin", "password", "admin", "authcode", "xx")) ;
        assertRefused("/login.jsp", "验证码不正确", req) ;
        assertNull(session.getAttribute("rand")) ;
        req = send(request("/login.do", null, "username", "admin", "password", "wrong")) ;
        assertRefused("/login.jsp", ApplicationMessage.getMessage("password_error"), req) ;
        // A locked user gets the same password_error text as a wrong password; the status is
        // restored in finally because later tests log in as guest.
        db.update("update sys_user set status = ? where sign = ?", ISecurityUserService.user_status_locked, "guest") ;
        try{
            req = send(request("/login.do", null, "username", "guest", "password", "guest")) ;
            assertRefused("/login.jsp", ApplicationMessage.getMessage("password_error"), req) ;
        }finally{
            db.update("update sys_user set status = ? where sign = ?", ISecurityUserService.user_status_normal, "guest") ;
        }
    }

    @Test
    public void mobileTypeShowsItsLoginPage() throws Exception
    {
        // The dotted type selects the login page path, so android.pad forwards to
        // /mobile/pages/android/pad/login.jsp.
        MockHttpServletRequest req = send(request("/login.do", null, "username", "", "type", "android.pad")) ;
        assertRefused("/mobile/pages/android/pad/login.jsp", ApplicationMessage.getMessage("empty_username"), req) ;
    }

    @Test
    public void loggedInLoginPageRedirectsToIndex() throws Exception
    {
        // A logged-in user asking for the login page is redirected to /index.do, with the type
        // kept as a query parameter.
        MockHttpSession session = login("admin", "admin") ;
        send(request("/login.jsp", session, "type", "ios.phone")) ;
        assertEquals("/index.do?type=ios.phone", response.getRedirectedUrl()) ;
    }

    /**
     * In NORMAL mode no session gives not_login, a mobile login page passes without one, admin may
     * open /index.do, and guest may open /open.do but gets no_authority on /index.do.
     */
    @Test
    public void normalModeChecksRoles() throws Exception
    {
        MockHttpServletRequest req = send(request("/index.do", null)) ;
        assertRefused("/login.jsp", ApplicationMessage.getMessage("not_login"), req) ;
        send(request("/mobile/pages/ios/pad/login.jsp", null)) ;
        assertNotNull(chain.getRequest()) ;
        send(request("/index.do", login("admin", "admin"))) ;
        assertNotNull(chain.getRequest()) ;
        MockHttpSession guest = login("guest", "guest") ;
        send(request("/open.do", guest)) ;
        assertNotNull(chain.getRequest()) ;
        req = send(request("/index.do", guest)) ;
        assertRefused("/login.jsp", ApplicationMessage.getMessage("no_authority"), req) ;
    }

    @Test
    public void strictModeNeedsMenuOperates() throws Exception
    {
        // The filter is shared, so the mode goes back to NORMAL in finally; in STRICT mode even
        // admin is refused /open.do unless a menuId such as m001 is sent.
        filter.setSecurityModel("STRICT") ;
        try{
            MockHttpSession admin = login("admin", "admin") ;
            MockHttpServletRequest req = send(request("/open.do", admin)) ;
            assertRefused("/login.jsp", ApplicationMessage.getMessage("no_authority"), req) ;
            send(request("/open.do", admin, "menuId", "m001")) ;
            assertNotNull(chain.getRequest()) ;
        }finally{
            filter.setSecurityModel("NORMAL") ;
        }
    }

    @Test
    public void ajaxRequestGetsJsonError() throws Exception
    {
        MockHttpServletRequest req = request("/index.do", null) ;
        // The X-Requested-With header turns the refusal into a JSON body with rs_code "-9" instead
        // of a forward.
        req.addHeader("X-Requested-With", "XMLHttpRequest") ;
        send(req) ;
        assertEquals("{\"rs_code\":\"-9\", \"message\":\"" + ApplicationMessage.getMessage("not_login") + "\"}",
                response.getContentAsString()) ;
        assertNull(response.getForwardedUrl()) ;
        assertNull(chain.getRequest()) ;
        //过滤已授权请求时 另一线程上的ajax请求被拒绝
        MockHttpServletRequest authorised = new MockHttpServletRequest(servletContext, "POST", "/index.do"){
            @Override
            public String getServletPath()
            {
                CompletableFuture.runAsync(() -> {
                    try{
                        filter.doFilter(req, new MockHttpServletResponse(), new MockFilterChain()) ;
                    }catch(Exception e){
                        throw new IllegalStateException(e) ;
                    }
                }).join() ;
                return super.getServletPath() ;
            }
        } ;
        authorised.setSession(login("admin", "admin")) ;
        send(authorised) ;
        // chain belongs to the outer send, since the inner call used its own chain.
        assertNotNull(chain.getRequest()) ;
    }

    @Test
    public void logoutInvalidatesAndSessionEndWritesLogoutRow() throws Exception
    {
        MockHttpSession session = login("admin", "admin") ;
        int before = logRows("1", "退出") ;
        // The listener only calls removeSession, so the logout row with type 退出 must be written on
        // that path.
        new ApplicationSessionListener().sessionDestroyed(new HttpSessionEvent(session)) ;
        assertEquals(before + 1, logRows("1", "退出")) ;
        assertNull(ApplicationSessionContext.getInstance().getSession(session.getId())) ;
        // The session is already out of ApplicationSessionContext here, yet logout.do must still
        // invalidate it and forward to the ios.pad login page.
        send(request("/logout.do", session, "type", "ios.pad")) ;
        assertTrue(session.isInvalid()) ;
        assertEquals("/mobile/pages/ios/pad/login.jsp", response.getForwardedUrl()) ;
    }

    @Test
    public void processErrorRethrowsServiceFailure() throws Exception
    {
        // A null password makes login fail inside the service, and the userService bean must
        // surface that as a plain RuntimeException carrying the null_pointer_error text; a normal
        // return reaches the AssertionError below.
        ISecurityUserService userService = context.getBean("userService", ISecurityUserService.class) ;
        try{
            userService.login("admin", null, context.getBean(IEncrypt.class)) ;
        }catch(RuntimeException e){
            assertEquals(RuntimeException.class, e.getClass()) ;
            assertEquals(ApplicationMessage.getMessage("null_pointer_error"), e.getMessage()) ;
            return ;
        }
        throw new AssertionError("no exception") ;
    }
}
