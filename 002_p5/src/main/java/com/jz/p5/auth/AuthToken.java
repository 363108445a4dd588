/*
 * Creates and verifies HS256-signed JSON Web Tokens with the jjwt library. One constructor signs a
 * new token from a base64 key, issuer, subject and custom claims. The other checks a token string
 * against a key and records whether it is valid. When it is valid, it copies the registered claims
 * and the id, fname, lname and role claims into fields. Verification failures are caught and
 * recorded as an error code rather than thrown, and the claim fields then stay null.
 */
package com.jz.p5.auth;

import com.jz.p5.Base;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.ExpiredJwtException;
import io.jsonwebtoken.Jws;
import io.jsonwebtoken.JwtBuilder;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.SignatureAlgorithm;
import io.jsonwebtoken.security.SignatureException;

import java.security.Key;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.spec.SecretKeySpec;

public class AuthToken extends Base {
    /**
     * Values stored in error when verification fails. error stays null for a valid token.
     */
    public static final String ERROR_EXPIRED="ERROR_EXPIRED";
    public static final String ERROR_SIGNATURE_INVALID="ERROR_SIGNATURE_INVALID";
    public static final String ERROR_PARSE="ERROR_PARSE";

    private String token;
    private Integer id;
    private Map<String,Object> claims;
    private String subject;
    private String issuer;
    private Date issuedDate;
    private Date expirationDate;
    private String formattedIssuedDate;
    private String formattedExpirationDate;

    private boolean isValid;
    private String error;
    private String firstName;
    private String lastName;
    private String role;

    /**
     * Uses a default lifetime of 30 minutes.
     */
    public AuthToken(String key,String issuer,String subject,Map<String,Object> claims){
        this(key,issuer,subject,claims,30);
    }

    /**
     * Custom claims are added first and iss, sub, iat and exp are set afterward, so a same-named
     * entry in claims is overwritten. The formatted date strings and the id and name fields are
     * filled only by the verifying constructor.
     */
    public AuthToken(String key,String issuer,String subject,Map<String,Object> claims,long minutes){
        Instant now = Instant.now();
        Date issued = Date.from(now);
        // Example: with minutes 30, a token issued at 10:00:00 carries an expiry of 10:30:00.
        Date expired = Date.from(now.plus(minutes, ChronoUnit.MINUTES));

        // The key is base64 text. For HS256, jjwt's signWith rejects decoded keys shorter than 256
        // bits.
        byte[] keyBytes = Base.decode64(key);
        Key hmacKey = new SecretKeySpec(keyBytes, SignatureAlgorithm.HS256.getJcaName());
        JwtBuilder builder = Jwts.builder();
        builder = addClaimsToBuilder(builder,claims);
        builder = builder.setIssuer(issuer); // iss
        builder = builder.setSubject(subject); // sub
        builder = builder.setIssuedAt(issued); // iat
        builder = builder.setExpiration(expired); // exp
        builder = builder.signWith(hmacKey);
        token = builder.compact();
        this.issuer = issuer;
        this.subject = subject;
        this.issuedDate = issued;
        this.expirationDate = expired;
        this.claims = claims;

    }

    public AuthToken(String signingKey,String token){
        byte[] keyBytes = Base.decode64(signingKey);
        Key hmacKey = new SecretKeySpec(keyBytes, SignatureAlgorithm.HS256.getJcaName());
        Jws<Claims> jwsClaims = null;
        try {
            // parseClaimsJws checks both the signature and the exp claim. A well-signed token past
            // its expiry raises ExpiredJwtException, which maps to ERROR_EXPIRED. Any other
            // failure, such as a malformed, unsigned, null or empty token, falls to ERROR_PARSE.
            jwsClaims = Jwts.parserBuilder()
                    .setSigningKey(hmacKey)
                    .build()
                    .parseClaimsJws(token);
            isValid=true;
        } catch(Exception e){
            console(e.toString());
            if(e instanceof ExpiredJwtException){
                error = ERROR_EXPIRED;
                isValid = false;
            }else if(e instanceof SignatureException){
                error = ERROR_SIGNATURE_INVALID;
                isValid = false;
            }else{
                error = ERROR_PARSE;
                isValid = false;
            }
        }

        // Runs only when parsing succeeded. After a failure, claims, subject and the other fields
        // remain null.
        if(jwsClaims != null){
            Claims body = jwsClaims.getBody();
            claims = new HashMap<>();
            for(Map.Entry<String,Object> e : body.entrySet()){
                String name = e.getKey();
                Object val = e.getValue();
                claims.put(name,val);
                if("sub".equalsIgnoreCase(name)){
                    this.subject = (String)val;
                }
                if ("iss".equalsIgnoreCase(name)){
                    this.issuer = (String)val;
                }
                // The cast assumes the parsed numeric claim is an Integer. A value parsed as
                // another Number type would make the cast throw.
                if("iat".equalsIgnoreCase(name) && val != null){
                    this.issuedDate =  getDate((Integer)val);
                    if(this.issuedDate != null){
                        // hh is the 12-hour clock and the pattern has no AM/PM field, so 14:05:09
                        // formats as 02:05:09.
                        this.formattedIssuedDate = getDate(this.issuedDate,"MM/dd/yyyy hh:mm:ss");
                    }
                }
                if("exp".equalsIgnoreCase(name) && val != null){
                    this.expirationDate = getDate((Integer)val);
                    if(this.expirationDate != null){
                        this.formattedExpirationDate = getDate(this.expirationDate,"MM/dd/yyyy hh:mm:ss");
                    }
                }
                // AuthUtil.generateToken stores id as an int, which comes back here as an Integer.
                if("id".equalsIgnoreCase(name) && val != null){
                    this.id = (Integer)val;
                }
                if("fname".equalsIgnoreCase(name) && val != null){
                    this.firstName = (String)val;
                }
                if("lname".equalsIgnoreCase(name) && val != null){
                    this.lastName = (String)val;
                }
                if("role".equalsIgnoreCase(name) && val != null){
                    this.role = (String)val;
                }
            }
        }
    }

    private JwtBuilder addClaimsToBuilder(JwtBuilder builder, Map<String,Object> claims){
        if(builder != null){
            builder.addClaims(claims);
        }
        return builder;
    }

    /**
     * Converts epoch seconds to a Date. The 1000L factor promotes the product to long, so
     * 1700000000 seconds becomes 1700000000000 ms without int overflow.
     */
    private Date getDate(Integer iDate){
        if(iDate != null && iDate instanceof Integer){
            return new Date(iDate.intValue()*1000L);
        }
        return null;
    }

    /**
     * Returns null for a null date. Formats in the JVM default time zone with a new formatter on
     * each call.
     */
    private String getDate(Date date,String pattern){
        String sDate=null;
        if(date != null){
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            sDate = sdf.format(date);
        }
        return sDate;
    }


    public String getToken(){
        return token;
    }

    public Map<String,Object> getClaims(){
        return claims;
    }

    public Date getIssuedDate(){
        return issuedDate;
    }
    public Date getExpirationDate(){
        return expirationDate;
    }

    public boolean isValid(){
        return isValid;
    }

    public String getError(){
        return error;
    }

    public String getFormattedIssuedDate() {
        return formattedIssuedDate;
    }

    public String getFormattedExpirationDate() {
        return formattedExpirationDate;
    }

    public Integer getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getIssuer() {
        return issuer;
    }

    public String getFirstName() {
        return firstName;
    }
    public String getLastName() {
        return lastName;
    }
    public String getRole() {
        return role;
    }

    
}
