/*
 * Keeps the app's package name and its custom push-message permission as shared constants.
 */
package app.config;

public final class PermissionConfig {

  public static final class PushPermission {

    public static final String PACKAGE_NAME = "com.zq.iov";

    public static final String JPUSH_MESSAGE_PERMISSION = "com.zq.iov.permission.JPUSH_MESSAGE";

  }
}
