/* Stand-in for Umeng share's Config: holds the Sina redirect URL the app assigns. */
package com.umeng.socialize;

public class Config {
    public static String REDIRECT_URL;
}
