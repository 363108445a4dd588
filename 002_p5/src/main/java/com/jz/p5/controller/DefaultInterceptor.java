/*
 * Runs before each handled request that DefaultInterceptorConfigurer does not exclude. While setup
 * is pending it redirects every such request to /login with status 307. After setup it lets
 * through requests that carry a valid auth cookie or whose path is under an allowed prefix, and
 * redirects the rest. For each request it lets through, it copies the token's user details into
 * the HTTP session for later handlers.
 */
package com.jz.p5.controller;

import com.jz.avu.Base;
import com.jz.p5.auth.AuthToken;
import com.jz.p5.auth.AuthUtil;
import com.jz.p5.db.MetaDataRepository;
import com.jz.p5.io.IOUtils;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.util.StringUtils;
import org.springframework.web.util.UrlPathHelper;

@Component
public class DefaultInterceptor implements HandlerInterceptor{

	/**
	 * Prefixes open without login. isAllowed accepts a path equal to one of them or starting with
	 * it plus a slash.
	 */
	String[] allowed = {"/stream", "/transcode"};
    /**
     * 307 tells the client to repeat the same method and body at the new location, unlike 302,
     * which clients commonly turn into a GET.
     */
    private static int TEMP_REDIRECT = 307;

    @Value("${token.key}")
    String tokenKey;

    @Autowired
    MetaDataRepository mr;

    @Autowired
    IOUtils io;

    @Autowired
    FirstRun fr;

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response,Object handler) {
        boolean isAuthenticated = false;
        boolean isFirstRun = false;
        String redirectUrl=null;

        // Both checks run on every intercepted request, and isFirstRun reads the database each
        // time.
        isAuthenticated = AuthUtil.isAuthenticated(request, tokenKey);
        isFirstRun = fr.isFirstRun();

        // The setup check comes first, so even a valid token is redirected while setup is pending.
        // This does not loop, because /login is among the excluded public paths.
        if(isFirstRun){
            // The context path prefix keeps the redirect correct when the application is not
            // deployed at the server root.
            redirectUrl = response.encodeRedirectURL(request.getContextPath() + "/login");
            response.setStatus( TEMP_REDIRECT );
            response.setHeader( "Location", redirectUrl);
            // Returning false stops handler processing, so the status and Location header are the
            // whole response.
            return false;
        }else{
            if(!isAuthenticated){
                if(! isAllowed(request)){
                    redirectUrl = response.encodeRedirectURL(request.getContextPath() + "/login");
                    response.setStatus( TEMP_REDIRECT );
                    response.setHeader( "Location", redirectUrl);
                    return false;
                }
            }
        }
        // Also runs for allowed requests without a valid token. In that case it finds nothing to
        // copy and leaves the session alone.
        refreshSession(request);
        return true;
    }

    @Override
    public void postHandle(HttpServletRequest request, HttpServletResponse response,
    Object handler, ModelAndView modelAndView) {
    }


    @Override
    public void afterCompletion(HttpServletRequest request, HttpServletResponse response,Object handler, Exception exception) {
    }

    private void logAllowedAccess(HttpServletRequest request){
        String uri = null;
        uri = request.getRequestURI();
        if(uri != null){
            if(uri.startsWith("/stream") || uri.startsWith("/transcode") || uri.startsWith("/player") ){
                for(String s : this.allowed){
                    if(uri.startsWith(s)){
                        Base.console("Remote Client: " + request.getRemoteAddr() + " accessing resource " + uri);
                    }
                }
            }
        }
    }


    /**
     * Uses the path within the application, so the context path is not part of the match.
     * cleanPath resolves "." and inner ".." segments, and any ".." still left is refused. Example:
     * "/stream/../admin" cleans to "/admin" and is refused. "/streamer" fails because it neither
     * equals "/stream" nor starts with "/stream/".
     */
    private boolean isAllowed(HttpServletRequest request){
        String uri = null;
        uri = new UrlPathHelper().getPathWithinApplication(request);
        if(uri != null){
            uri = StringUtils.cleanPath(uri);
            if(uri.contains("..")){
                return false;
            }
            for(String s : this.allowed){
                if(uri.equals(s) || uri.startsWith(s + "/")){
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * For each auth cookie holding a valid token, stores userid, fname, lname and role in the
     * session. getSession() with no argument creates a session if none exists. An
     * IllegalStateException from the session is logged. Returns true when at least one write
     * succeeded.
     */
    private boolean refreshSession(HttpServletRequest request){
        boolean success=false;
        Cookie[] cookies = request.getCookies();
        if(cookies != null){
            for(Cookie c : cookies){
                String cName = c.getName();
                String cValue = c.getValue();
                String token=null;
                if("auth".equalsIgnoreCase(cName)){
                    token = cValue;
                    AuthToken at = AuthUtil.parseToken(tokenKey,token);
                    boolean isAuthenticated = at.isValid();
                    if(isAuthenticated){
                        try{                
                            HttpSession session = request.getSession();
                            if(session != null){
                                session.setAttribute("userid",at.getId());
                                session.setAttribute("fname",at.getFirstName());
                                session.setAttribute("lname",at.getLastName());
                                session.setAttribute("role",at.getRole());                                    
                                success=true;
                            }else{
                                Base.console("Session is null, cannot add attributes.");
                            }
                        }catch(IllegalStateException e){
                            Base.console("Invalid Session State - " + e.toString());
                        }
                    }
                }
            }
        }
        return success;
    }
}
