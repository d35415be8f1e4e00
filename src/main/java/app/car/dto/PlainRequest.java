/*
 * Declares no fields, so its JSON body holds only what UserSession supplies.
 */
package app.car.dto;

import com.welravia.sem.common.base.UserSession;

public class PlainRequest extends UserSession {
    // 这是一个纯请求，不需要添加更多参数了
}
