package app.user.model;

/**
 * 空信息
 */
public class EmptyInfo {
}
