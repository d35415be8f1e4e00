/*
 * Adds nothing to UserInfo and carries the same fields and Gson key mappings.
 */
package app.user.model;

public class UserInfoExt extends UserInfo {
}
