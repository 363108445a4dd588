/*
 * Static helpers around AuthToken. generateToken puts a user's id, names and role into claims and
 * returns the signed token string. parseToken and isTokenValid verify a token string.
 * isAuthenticated finds the auth cookie on a request and verifies its value. The same base64 key
 * must be used to sign and to verify.
 */
package com.jz.p5.auth;

import com.jz.p5.Base;
import com.jz.p5.model.User;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class AuthUtil extends Base {

    /**
     * The claim names used here are the ones AuthToken's verifying constructor maps back to getId,
     * getFirstName, getLastName and getRole.
     */
    public static String generateToken(String signingKey,String issuer,String subject,int id,String firstName,String lastName,String role,long validForMinutes){
        String token=null;
        Map<String,Object> claims = new HashMap<>();
        claims.put("id",id);
        claims.put("fname",firstName);
        claims.put("lname",lastName);
        claims.put("role",role);
        AuthToken at = new AuthToken(signingKey,issuer,subject,claims,validForMinutes);
        token = at.getToken();
        return token;
    }


    public static AuthToken parseToken(String signingKey,String token){
        return new AuthToken(signingKey,token);
    }

    /**
     * A newly constructed AuthToken is never null, so this returns the token's own validity flag.
     */
    public static boolean isTokenValid(String signingKey,String token){
        boolean isValid=false;
        AuthToken at = new AuthToken(signingKey,token);
        if(at != null){
            isValid = at.isValid();
        }
        return isValid;
    }

    public static User getUser(String userName,String password){
        User user=null;

        return user;
    }

    /**
     * Cookie names are compared ignoring case. If several auth cookies exist, each is parsed and
     * the last one decides the result. No cookies, or none named auth, gives false.
     */
    public static boolean isAuthenticated(HttpServletRequest request, String tokenKey){
        boolean isAuthenticated=false;
        Cookie[] cookies = request.getCookies();
        if(cookies != null){
            for(Cookie c : cookies){
                String cName = c.getName();
                String cValue = c.getValue();
                String token=null;
                if("auth".equalsIgnoreCase(cName)){
                    token = cValue;
                    AuthToken at = AuthUtil.parseToken(tokenKey,token);
                    isAuthenticated = at.isValid();
                }
            }
        }
        return isAuthenticated;
    }
}
