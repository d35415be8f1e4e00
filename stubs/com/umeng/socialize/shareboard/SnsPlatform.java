/* Stand-in for Umeng share's SnsPlatform: used as a type only. */
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
